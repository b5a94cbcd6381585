/*
 * Turns the caches of a backend action update session into remote models for the client: action
 * presentations, group children and inline actions. dumpUpdateSessionCaches visits every cached
 * entry, skips separators, empty actions, wrapper groups and frontend-only actions, resolves an id
 * for each action, and routes the value by its cache key into a presentation list or a
 * group-children list. Groups whose children were cached without a presentation get one computed
 * afterwards, in parallel. When a target group is given, checkResultForTargetGroup logs an error
 * if nothing was collected or if some of its groups were never recorded. Text constants come from
 * decodeString, which decodes stringTable entries on first use and caches them in stringCache.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionConstraintModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Strings are kept encrypted: the packed table is unpacked once when the file class loads,
// each entry is decoded on first use and cached
private val stringTable: Array<String?> = run {
  // The table has 16 slots, the same size as stringCache, so any slot decodeString computes must
  // stay below 16.
  val table = arrayOfNulls<String>(16)
  var count = 0
  var packed = ""
  var segmentLength = 'W'.code
  var xorSeed = 33
  var position = -1
  var lastPart = false
  while (true) {
    position++
    val chars = packed.substring(position, position + segmentLength).toCharArray()
    var index = 0
    do {
      // Each char is XORed with xorSeed combined with one of seven masks, chosen by the char's
      // position modulo 7.
      val mask = when (index % 7) {
        0 -> 37
        1 -> 79
        2 -> 7
        3 -> 87
        4 -> 89
        5 -> 54
        else -> 48
      }
      chars[index] = (chars[index].code xor (xorSeed xor mask)).toChar()
      index++
    } while (index < chars.size)
    table[count++] = String(chars).intern()
    position += segmentLength
    // The char right after a segment holds the next segment's length; when none is left, a second
    // pass runs with its own length and seed, and the loop stops after that pass.
    if (position < packed.length) {
      segmentLength = packed[position].code
      continue
    }
    if (lastPart) break
    packed = ""
    segmentLength = '\u001a'.code
    position = -1
    xorSeed = 41
    lastPart = true
  }
  table
}
private val stringCache = arrayOfNulls<String>(16)

private val LOG = logger<BackendAsyncActionHost>()
private val CompositeIdWrapperGroupKey = Key.create<List<AnAction>>(decodeString(-1340846100 - 9489, 1340846100 + 11957, 93979520269210L.toInt()))
/**
 * Returns presentations, group children and inline actions, in that order; every model is keyed by
 * the action id resolved inside the visitor.
 */
public suspend fun dumpUpdateSessionCaches(
  updateSession: SuspendingUpdateSession,
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?,
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  // Supplies ids for actions that have neither a provider id nor a merge id.
  val dynamicIdsHolder = session.serviceAsync<DynamicActionsIdHolder>()
  // Ids that already got a presentation from the cache, so the parallel pass below does not
  // compute theirs again.
  val actionsWithPresentationSet = HashSet<String>()
  // Keeps the group object for each id, so its presentation can be requested later and
  // checkResultForTargetGroup can see which groups were recorded.
  val childrenMap = HashMap<String, AnAction>()
  val childrenList = ArrayList<GroupIdAndChildrenModel>()
  val presentationList = ArrayList<ActionIdAndPresentationModel>()
  val inlineActionsList = ArrayList<GroupIdAndChildrenModel>()

  updateSession.visitCaches { action: AnAction, key: String, value: Any ->
    val stringKey = 123142417376790L.toInt()
    if (action is Separator) return@visitCaches
    if (action is EmptyAction) return@visitCaches
    if (action is CompositeIdWrapperGroup) return@visitCaches
    if (action is ActionRemoteBehaviorSpecification && action.behavior == ActionRemoteBehavior.FrontendOnly) return@visitCaches

    // Ids are tried in order: provider id, then merge id, then a dynamic id created on demand.
    val id = BackendActionIdProvider.getId(action, session) ?: (action as? ActionWithMergeId)?.getMergeId() ?: dynamicIdsHolder.getOrCreateId(action)
    // A key matching neither decoded constant leaves the entry out of all three lists.
    when (key) {
      decodeString(-1410051060 - -25415, -1410051060 - -15105, stringKey) -> {
        val pres = value as Presentation
        val presModel = pres.toModel(action)
        presentationList.add(ActionIdAndPresentationModel(id, presModel))
        actionsWithPresentationSet.add(id)

        // gather inline actions for any action/group with updated presentation
        val inlineActions = pres.getClientProperty(ActionUtil.INLINE_ACTIONS) ?: return@visitCaches
        // Children the converter cannot model come back as null and are dropped; the inline group
        // carries no constraints.
        val models = inlineActions.mapNotNull { converter.createModel(it, options) }
        inlineActionsList.add(GroupIdAndChildrenModel(id, models, listOf()))
      }
      decodeString(-1410051060 - -25414, 1410051060 - (-25905).toChar().code, stringKey) -> {
        @Suppress("UNCHECKED_CAST")
        val children = value as List<AnAction>
        val dg = action as? DefaultActionGroup
        // Constraints are gathered only for DefaultActionGroup. An entry is added only when a
        // child model is created, so the constraints stay aligned index by index with modelsList.
        val constraintsList: MutableList<ActionConstraintModel?>? = if (dg != null) ArrayList() else null
        val modelsList = ArrayList<ActionRegistrationModel>()
        for (childAction in children) {
          // Frontend-only children are dropped, and so are children for which the converter
          // returns null.
          val childModel = if (childAction is ActionRemoteBehaviorSpecification && childAction.behavior == ActionRemoteBehavior.FrontendOnly) {
            null
          }
          else {
            converter.createModel(childAction, options)?.also { childActionRegistrationModel ->
              if (dg != null && constraintsList != null) {
                val childConstraints = dg.getConstraints(childAction)
                constraintsList.add(childConstraints?.toModel())
              }
            }
          }
          if (childModel != null) {
            modelsList.add(childModel)
          }
        }
        // Groups that are not DefaultActionGroup get an empty constraints list.
        childrenList.add(GroupIdAndChildrenModel(id, modelsList, constraintsList ?: listOf()))
        childrenMap[id] = action
      }
    }
  }

  // coroutineScope returns only after every async finishes. Example: if groups A and B both cached
  // children but only A cached a presentation, one async computes B's, and it is appended after
  // the cached ones.
  coroutineScope {
    childrenList.filter { !actionsWithPresentationSet.contains(it.id) }
      .map { childModel ->
        async {
          // getValue finds the group, because each childrenList entry was put into childrenMap
          // under the same id.
          val childAction = childrenMap.getValue(childModel.id)
          ActionIdAndPresentationModel(childModel.id, updateSession.presentation(childAction).toModel(childAction))
        }
      }
      .awaitAll()
      .toCollection(presentationList)
  }
  if (targetGroup != null) {
    checkResultForTargetGroup(targetGroup, session, presentationList, childrenList, childrenMap)
  }
  return Triple(presentationList, childrenList, inlineActionsList)
}

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  session: ClientAppSession,
  presentationList: MutableList<ActionIdAndPresentationModel>,
  childrenList: MutableList<GroupIdAndChildrenModel>,
  childrenMap: HashMap<String, AnAction>,
) {
  val stringKey = 103090036518005L.toInt()
  // Both lists being empty means the session produced nothing for the target group.
  if (presentationList.isEmpty() && childrenList.isEmpty()) {
    // A wrapper group reports its own id; any other group reports the id from
    // BackendActionIdProvider.
    val targetId = (targetGroup as? CompositeIdWrapperGroup)?.id ?: BackendActionIdProvider.getId(targetGroup, session)
    LOG.error(decodeString(2063435010 + (-1994).toChar().code, -2063435010 + -(-7138).toChar().code, stringKey) +
              targetGroup.javaClass.name +
              decodeString(2063435010 + (-1993).toChar().code, -2063435010 + -(-30454).toChar().code, stringKey) +
              targetId)
  }
  else {
    // A wrapper group is checked through the actions it wraps; any other target is checked on its
    // own.
    val actions = (targetGroup as? CompositeIdWrapperGroup)?.actions ?: listOf(targetGroup)
    val missed = actions.asSequence()
      .filterIsInstance<ActionGroup>()
      .mapNotNull { backedGroup ->
        val id = BackendActionIdProvider.getId(backedGroup, session)
        // Groups whose ids never showed up as a children cache entry are collected and joined with
        // a decoded separator.
        if (childrenMap[id] == null) id else null
      }.joinToString(decodeString(2063435010 + (-1987).toChar().code, -2063435010 + -(-12019).toChar().code, stringKey))
    if (missed.isNotEmpty()) {
      LOG.error(decodeString(2063435010 + (-1990).toChar().code, -2063435010 + -(-18111).toChar().code, stringKey) + missed)
    }
  }
}

/**
 * The slot is index XOR key XOR a constant, cut to 16 bits. Decoding happens once per slot, and
 * later calls return the cached string.
 */
private fun decodeString(index: Int, seed: Int, key: Int): String {
  val slot = (index xor key xor 0xffffd14f.toInt()) and 0xffff
  if (stringCache[slot] == null) {
    val chars = stringTable[slot]!!.toCharArray()
    val shifts = intArrayOf(
      93, 106, 218, 79, 63, 73, 163, 2, 128, 179,
      74, 172, 21, 240, 208, 158, 185, 29, 241, 50,
      134, 118, 71, 169, 88, 77, 198, 13, 18, 174,
      234, 192, 87, 0, 108, 193, 80, 26, 175, 19,
      159, 227, 9, 114, 154, 238, 215, 42, 187, 11,
      201, 156, 211, 195, 233, 105, 23, 92, 28, 166,
      124, 31, 245, 22, 81, 52, 176, 97, 24, 155,
      103, 216, 116, 181, 68, 45, 40, 226, 46, 141,
      107, 115, 138, 41, 180, 39, 194, 44, 140, 205,
      30, 206, 189, 27, 75, 6, 122, 184, 214, 182,
      125, 228, 37, 200, 165, 190, 61, 242, 16, 151,
      35, 149, 78, 183, 70, 237, 143, 221, 253, 147,
      49, 123, 83, 164, 34, 244, 132, 255, 142, 47,
      197, 58, 95, 171, 247, 160, 60, 144, 167, 145,
      157, 210, 254, 69, 220, 223, 112, 231, 153, 202,
      188, 38, 232, 136, 196, 120, 252, 137, 178, 150,
      66, 98, 48, 1, 191, 109, 5, 248, 130, 25,
      199, 177, 43, 82, 102, 168, 207, 10, 85, 99,
      139, 133, 84, 212, 94, 72, 204, 8, 217, 54,
      3, 249, 146, 33, 170, 230, 161, 186, 250, 224,
      76, 236, 100, 51, 36, 117, 67, 57, 14, 152,
      131, 126, 135, 246, 127, 213, 111, 251, 56, 96,
      4, 225, 17, 104, 90, 91, 121, 53, 32, 113,
      59, 235, 129, 15, 101, 62, 110, 55, 203, 20,
      7, 12, 89, 162, 119, 173, 222, 148, 243, 229,
      64, 209, 65, 239, 219, 86,
    )
    // The low byte of the first encoded char picks the shift from the table.
    val shift = shifts[chars[0].code and 0xff]
    val mixed = seed xor key
    // Subtracting the shift can go below zero, so 256 is added to wrap it. Example: low byte 10
    // with shift 20 gives -10, which becomes 246.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    // The odd-position key is taken from the second byte of seed XOR key, wrapped the same way.
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      // Even and odd positions use separate running keys. After each char, its key is rotated
      // right by 3 within 8 bits and XORed with the decoded char, so each char depends on the
      // earlier chars of the same parity.
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // Interning and caching let later calls for the same slot skip decoding.
    stringCache[slot] = String(chars).intern()
  }
  return stringCache[slot]!!
}
