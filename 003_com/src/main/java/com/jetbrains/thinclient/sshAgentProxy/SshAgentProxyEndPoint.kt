/*
 * Answers SSH agent requests that arrive over the session protocol model (listing identities and
 * signing) by deciding, for each request, whether to give access to an SSH agent and which one.
 * appSessionInitialized registers both handlers on a background scheduler and mirrors the
 * forwarding setting into the model. Each handler goes through
 * configureConnectionWithUserNotification, which either reuses valid session parameters or shows a
 * modal dialog and records the choice. createConnectionFromParams then picks an isolated agent
 * holding one key or the agent from SshConnectionService. Failures become notifications plus empty
 * or failure results instead of exceptions sent to the peer, and texts come from decryptString,
 * which caches each entry on first use.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.NlsContexts
import com.intellij.ssh.SshConnectionService
import com.intellij.util.application
import com.intellij.util.text.nullize
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.SignRequestResult
import com.jetbrains.codeWithMe.model.SshAgentProxyModel
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import com.jetbrains.rd.framework.createBackgroundScheduler
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.platform.codeWithMe.context.SessionContext
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.state.SshAgentForwardingSettings
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor scope is only handed to SshAuthRequestDialog when a dialog is shown.
 */
class SshAgentProxyEndPoint(
  private val coroutineScope: CoroutineScope
) : ClientSessionListener {
  /**
   * Built on first use and then shared by all later requests, so its key set carries over between
   * calls unless it is cleared first.
   */
  private val getIsolatedAgentConnector: IsolatedSshAgentConnector by lazy {
    IsolatedSshAgentConnector.createConnector(
      IsolatedSshAgentConnector.createIdeaAskPassSupport(),
      { MsysSshAgentBinariesLocator.msysSshAgentDirectory.toFile() })
  }

  /**
   * Wraps the first element of the connector factory's pair in an AgentProxy, and only logs the
   * second element; with no connector it returns null, and in the default flow it also shows an
   * information notification.
   */
  private fun getSshAgentConnection(): SshAgentConnection? {
    val stringKey = 53351109892411L
    val defaultFlow = IsolatedSshAgentConnector.isDefaultFlow()
    val connectionOverMsysAgent = SshConnectionService.getInstance().agentProxyConnectorFactory.get()

    if (connectionOverMsysAgent != null) {
      if (defaultFlow && logger.isTraceEnabled) {
        logger.trace(decryptString(-973837506, 973834928, stringKey.toInt()) + connectionOverMsysAgent.second)
      }
      return SshAgentConnectionOverProxy(AgentProxy(connectionOverMsysAgent.first))
    }
    else {
      if (!defaultFlow) {
        return null
      }
      if (logger.isDebugEnabled) {
        logger.debug(decryptString(-973837507, 973834045, stringKey.toInt()), null)
      }
      notify(
        PlatformFrontendSplitBundle.message(decryptString(-973837508, 973862091, stringKey.toInt())),
        NotificationType.INFORMATION
      )
      return null
    }
  }

  /**
   * Handlers are registered before the enabled flag is first set, so they are already in place
   * when the flag reaches the peer.
   */
  override fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
    // The scheduler is bound to the session lifetime; handler work, including the blocking dialog
    // wait, runs on it and not on the protocol thread.
    val scheduler = createBackgroundScheduler(lifetime, this::class.java.name)
    val agentProxyModel = session.protocol.sshAgentProxyModel
    initCallbacks(agentProxyModel, scheduler)

    // The model starts from the persisted setting, and the listener below keeps it in step later
    // on.
    val enabled = SshAgentForwardingSettings.getInstance().forwardingEnabled
    agentProxyModel.enabled.set(enabled)

    // Subscribe to application-level TOPIC for immediate settings updates
    application.messageBus.connect(lifetime.createNestedDisposable()).subscribe(
      SshAgentForwardingSettingsListener.TOPIC,
      object : SshAgentForwardingSettingsListener {
        override fun forwardingEnabledChanged(enabled: Boolean) {
          agentProxyModel.enabled.set(enabled)
        }
      }
    )
  }

  /**
   * Both handlers follow the same pattern: resolve a connection, delegate to it, and on any
   * Throwable notify, log and send a neutral result so the remote call still completes normally.
   */
  private fun initCallbacks(agentProxyModel: SshAgentProxyModel, scheduler: IScheduler) {
    agentProxyModel.requestIdentities.set(null, scheduler) { _, requestIdentitiesArg ->
      val stringKey = 44179705765209L
      val alternateFlow = IsolatedSshAgentConnector.isAlternateFlow()
      if (!alternateFlow && logger.isTraceEnabled) {
        logger.trace(decryptString(1672179520, -1672166211, stringKey.toInt()))
      }
      if (alternateFlow) {
        return@set RdTask.fromResult(emptyList())
      }
      // A null connection (forwarding off, valid parameters missing, dialog declined or connection
      // failure) yields an empty identity list without a notification from this handler.
      val agentConnection = configureConnectionWithUserNotification(
        decryptString(1672179523, -1672162947, stringKey.toInt()),
        requestIdentitiesArg.requesterProcess
      ) ?: return@set RdTask.fromResult(emptyList())

      try {
        RdTask.fromResult(agentConnection.requestIdentities(requestIdentitiesArg))
      }
      catch (e: Throwable) {
        notify(
          PlatformFrontendSplitBundle.message(
            decryptString(1672179522, 1672167876, stringKey.toInt()),
            if (!alternateFlow) (e.message ?: decryptString(1672179535, -1672161844, stringKey.toInt())) else null
          ),
          NotificationType.WARNING
        )
        logger.warn(decryptString(1672179581, -1672156764, stringKey.toInt()), e)
        RdTask.fromResult(emptyList())
      }
    }

    agentProxyModel.signRequest.set(null, scheduler) { _, signRequestArg ->
      val stringKey = 73886269686289L
      val alternateFlow = IsolatedSshAgentConnector.isAlternateFlow()
      if (!alternateFlow && logger.isTraceEnabled) {
        logger.trace(decryptString(-52711370, 52704299, stringKey.toInt()) + signRequestArg)
      }
      if (alternateFlow) {
        return@set RdTask.fromResult(FailureSignRequestResult())
      }
      // As with identities, no connection means a FailureSignRequestResult rather than an error.
      val agentConnection = configureConnectionWithUserNotification(
        decryptString(-52711375, 52700235, stringKey.toInt()),
        signRequestArg.requesterProcess
      ) ?: return@set RdTask.fromResult(FailureSignRequestResult())

      try {
        val sshAgentSignRequestResult: SignRequestResult = agentConnection.sign(signRequestArg)
        if (!alternateFlow && logger.isTraceEnabled) {
          logger.trace(decryptString(-52711376, -52708417, stringKey.toInt()))
        }
        RdTask.fromResult(sshAgentSignRequestResult)
      }
      catch (e: Throwable) {
        notify(
          PlatformFrontendSplitBundle.message(
            decryptString(-52711373, 52712114, stringKey.toInt()),
            if (!alternateFlow) (e.message ?: decryptString(-52711417, 52693636, stringKey.toInt())) else null
          ),
          NotificationType.WARNING
        )
        logger.warn(decryptString(-52711374, 52717954, stringKey.toInt()), e)
        RdTask.fromResult(FailureSignRequestResult())
      }
    }
  }

  /**
   * Checks in order: forwarding disabled returns null; stored session parameters that pass
   * validation are reused with no dialog; otherwise a modal dialog decides, and only an accepted
   * dialog produces a connection.
   */
  private fun configureConnectionWithUserNotification(
    operationComment: String,
    requesterProcess: SshRequesterProcessInfo?
  ): SshAgentConnection? {
    val stringKey = 96567438994733L
    val alternateFlow = IsolatedSshAgentConnector.isAlternateFlow()
    val forwardingSettingsPersistentState = SshAgentForwardingSettings.getInstance()

    // If forwarding is not enabled, don't provide agent connection
    if (!forwardingSettingsPersistentState.forwardingEnabled) {
      if (!alternateFlow && logger.isTraceEnabled) {
        logger.trace(decryptString(-605708498, 605715776, stringKey.toInt()))
      }
      return null
    }

    // Written inside the invokeAndWait block; invokeAndWait returns only after that block has run,
    // so the value read afterwards is final.
    var accepted = false

    if (SessionContext.instance.current().value() == null) {
      if (alternateFlow || logger.isTraceEnabled) {
        logger.trace(decryptString(-605708511, 605695646, stringKey.toInt()))
      }
    }

    // Try to get settings from application level persistence
    val frontendSshAgentSettings = forwardingSettingsPersistentState.lastDialogAuthState ?: AuthDialogState()

    // First priority: Use current session parameters if available
    val currentSessionParams = forwardingSettingsPersistentState.currentSessionParams
    // Session parameters take priority only while they stay valid, e.g. a SpecifiedKey entry whose
    // key file was deleted falls through to the dialog.
    if (currentSessionParams != null && isConnectionParametersValid(currentSessionParams)) {
      if (!alternateFlow && logger.isTraceEnabled) {
        logger.trace(decryptString(-605708512, 605714697, stringKey.toInt()) + currentSessionParams)
      }
      return createConnectionFromParams(currentSessionParams)
    }

    if (alternateFlow) {
      if (logger.isTraceEnabled) {
        forwardingSettingsPersistentState.currentSessionParams = frontendSshAgentSettings.connectionParams
      }
      throw NoWhenBranchMatchedException()
    }

    // Second priority: Show dialog
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(-605708509, 605695723, stringKey.toInt()))
    }
    // Runs the dialog on the UI thread and blocks this background handler until the user answers.
    application.invokeAndWait {
      val dialog = SshAuthRequestDialog(coroutineScope, frontendSshAgentSettings, requesterProcess)
      val alternateFlowInDialog = IsolatedSshAgentConnector.isAlternateFlow()
      val exitCode = dialog.show()
      // In the default flow only exit code 0 counts as accepted; otherwise the lowest bit decides,
      // so exit code 1 is accepted there but rejected in the default flow.
      accepted = if (alternateFlowInDialog) (exitCode and 1) != 0 else exitCode == 0
      if (accepted) {
        // Changes go into the state only when the dialog was accepted.
        dialog.applyChangesToState()
      }
    }

    if (!accepted) {
      if (logger.isDebugEnabled) {
        // operationComment names the request that was refused.
        logger.debug(operationComment + decryptString(-605708510, 605711841, stringKey.toInt()), null)
      }
      return null
    }

    forwardingSettingsPersistentState.lastDialogAuthState = frontendSshAgentSettings
    when (frontendSshAgentSettings.accessType) {
      // Storing the parameters lets later requests in this session pass the validity check and
      // skip the dialog.
      ProvideAccessType.AllowForSession -> {
        forwardingSettingsPersistentState.currentSessionParams = frontendSshAgentSettings.connectionParams
      }

      // Nothing is stored, so the next request shows the dialog again.
      ProvideAccessType.AllowForThisRequest -> {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(-605708507, 605705927, stringKey.toInt()))
        }
      }
    }

    return createConnectionFromParams(frontendSshAgentSettings.connectionParams)
  }

  /**
   * SpecifiedKey selects the isolated connector loaded with one key file; LocalAgent uses the
   * agent from SshConnectionService through getSshAgentConnection.
   */
  private fun createConnectionFromParams(connectionParams: ConnectionParams): SshAgentConnection? {
    val stringKey = 81066639683030L
    val alternateFlow = IsolatedSshAgentConnector.isAlternateFlow()
    val useIsolatedAgent = if (alternateFlow) false else when (connectionParams.forwardingType) {
      ForwardingType.LocalAgent -> false
      ForwardingType.SpecifiedKey -> true
    }

    if (useIsolatedAgent) {
      try {
        val connector = getIsolatedAgentConnector
        // The connector is shared, so clearing first leaves it holding only this request's key.
        connector.clearKeys()
        connector.addSshKey(File(connectionParams.resolvedKeyPath))
        return SshAgentConnectionOverProxy(AgentProxy(connector))
      }
      catch (e: Throwable) {
        logger.warn(decryptString(-868048958, 868037638, stringKey.toInt()), e)
        notify(
          PlatformFrontendSplitBundle.message(
            decryptString(-868048957, 868043653, stringKey.toInt()),
            if (!alternateFlow) (e.message ?: decryptString(-868048960, 868033859, stringKey.toInt())) else null
          ),
          NotificationType.INFORMATION
        )
        return null
      }
    }

    try {
      if (alternateFlow) {
        return null
      }
      return getSshAgentConnection()
    }
    catch (e: Throwable) {
      logger.warn(decryptString(-868048929, 868055166, stringKey.toInt()), e)
      notify(
        PlatformFrontendSplitBundle.message(
          decryptString(-868048932, -868036577, stringKey.toInt()),
          if (!alternateFlow) (e.message ?: decryptString(-868048931, 868050626, stringKey.toInt())) else null
        ),
        NotificationType.INFORMATION
      )
      return null
    }
  }

  private fun notify(
    message: @NlsContexts.NotificationContent String,
    notificationType: NotificationType
  ) {
    val stringKey = 117525071113232L
    // The notification group id and the bundle title are the same for every message; only the
    // content and type vary.
    val notification = Notification(
      decryptString(1881005575, 1880994066, stringKey.toInt()),
      PlatformFrontendSplitBundle.message(decryptString(1881005568, 1881013552, stringKey.toInt())),
      message, notificationType
    )
    // No project is passed, so the notification is not bound to a project.
    notification.notify(null)
  }

  /**
   * In the default flow LocalAgent parameters are always valid; SpecifiedKey needs a non-blank key
   * path that points to a file that is not known to be missing.
   */
  private fun isConnectionParametersValid(connectionParams: ConnectionParams): Boolean {
    val stringKey = 60027314916189L
    val defaultFlow = IsolatedSshAgentConnector.isDefaultFlow()
    if (defaultFlow && logger.isTraceEnabled) {
      logger.trace(decryptString(851982668, 851972657, stringKey.toInt()) + connectionParams)
    }

    if (!defaultFlow) {
      return logger.isTraceEnabled
    }

    if (connectionParams.forwardingType == ForwardingType.SpecifiedKey) {
      // nullize(true) treats a blank filePath as null, so a filePath of only spaces falls back to
      // autodetectedKeyPath; if both are blank, validation fails.
      val providedKeyPath = connectionParams.filePath.nullize(true) ?: connectionParams.autodetectedKeyPath

      if (providedKeyPath.isNullOrBlank()) {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(851982671, -851977558, stringKey.toInt()) + connectionParams)
        }
        return false
      }

      val path = Path.of(providedKeyPath)
      // Files.notExists is false when existence cannot be determined, so such a path passes this
      // check.
      if (Files.notExists(path)) {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(851982657, 851975161, stringKey.toInt()) + providedKeyPath)
        }
        return false
      }
    }

    if (logger.isTraceEnabled) {
      logger.trace(decryptString(851982656, -851975216, stringKey.toInt()))
    }
    return true
  }

  /**
   * Holds the string tables, the string cache and the logger shared by all instances.
   */
  companion object {
    // Per-position mask applied to the packed string blocks
    private val blockMask = intArrayOf(29, 60, 8, 108, 43, 90, 55)

    // Substitution table deriving the per-string key from the first encoded character
    private val keyTable = intArrayOf(
      147, 126, 169, 101, 199, 188, 39, 16, 142, 110, 158, 122, 161, 166, 32, 127,
      191, 90, 47, 171, 53, 70, 20, 215, 95, 43, 104, 115, 85, 123, 207, 62,
      217, 17, 151, 51, 80, 137, 173, 163, 77, 156, 5, 181, 2, 64, 14, 182,
      42, 178, 186, 15, 218, 72, 19, 106, 134, 254, 226, 65, 48, 172, 107, 0,
      223, 154, 230, 100, 187, 239, 170, 211, 40, 69, 216, 98, 237, 238, 143, 177,
      83, 84, 103, 138, 197, 235, 200, 232, 224, 128, 23, 131, 67, 4, 96, 68,
      13, 221, 244, 242, 22, 231, 11, 251, 56, 79, 167, 76, 148, 130, 249, 73,
      175, 152, 116, 192, 36, 105, 205, 86, 246, 133, 234, 162, 30, 194, 9, 54,
      240, 78, 124, 55, 114, 89, 184, 29, 250, 112, 209, 195, 111, 60, 31, 34,
      75, 203, 129, 44, 180, 160, 81, 157, 26, 140, 159, 228, 33, 183, 141, 87,
      38, 82, 6, 165, 118, 88, 119, 125, 219, 52, 3, 241, 18, 145, 201, 58,
      168, 99, 185, 49, 247, 93, 233, 174, 222, 198, 229, 164, 97, 255, 190, 12,
      27, 121, 243, 253, 144, 66, 41, 153, 227, 176, 37, 46, 92, 225, 135, 59,
      1, 8, 7, 28, 132, 108, 109, 149, 248, 204, 155, 71, 189, 236, 146, 24,
      212, 210, 25, 57, 113, 213, 61, 35, 120, 214, 206, 102, 74, 220, 139, 50,
      63, 136, 208, 196, 117, 245, 202, 252, 45, 179, 10, 91, 193, 21, 94, 150
    )

    /**
     * Must be initialized before the decryptString calls below, because companion initializers run
     * top to bottom.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Sized like the unpacked table; every index decryptString computes must be below 43.
     */
    private val decryptedStrings = arrayOfNulls<String>(43)

    private val notificationGroupId = decryptString(627182370, -627194145, 77039455598863L.toInt())
    private val unknownError = decryptString(627182369, -627186391, 77039455598863L.toInt())

    private val logger = logger<SshAgentProxyEndPoint>()

    // Two packed blocks; every entry is preceded by its length, the first one has length 14
    private fun unpackStrings(): Array<String?> {
      // Entries from both blocks are stored one after another in one 43-slot array.
      val result = arrayOfNulls<String>(43)
      var count = 0
      for ((packed, blockKey) in listOf("" to 72, "" to 32)) {
        // Layout per block: the first entry is 14 chars long; after each entry, one char holds the
        // length of the next entry, and the offset increment at the top of the loop steps over it.
        var length = 14
        var offset = -1
        while (true) {
          offset++
          val chars = packed.substring(offset, offset + length).toCharArray()
          for (i in chars.indices) {
            // Each char is xored with the block key combined with a mask that repeats every 7
            // positions.
            chars[i] = (chars[i].code xor (blockKey xor blockMask[i % 7])).toChar()
          }
          result[count++] = String(chars).intern()
          offset += length
          if (offset >= packed.length) {
            break
          }
          // The char right after an entry is read as the next length, not as text.
          length = packed[offset].code
        }
      }
      return result
    }

    // Decodes an entry on first use and caches it
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The table index comes from xoring id, key and a fixed constant and keeping the low 16
      // bits.
      val index = (id xor key xor 0x7204) and 0xffff
      // Cached results are returned directly, so each entry is decoded at most once while it stays
      // cached.
      decryptedStrings[index]?.let { return it }

      val chars = encryptedStrings[index]!!.toCharArray()
      // The first encoded char, masked to one byte, picks the shift from keyTable.
      val shift = keyTable[chars[0].code and 0xff]
      val mixed = seed xor key
      // A negative result wraps into 0..255; for example, a low byte of 10 with shift 30 gives
      // -20, which becomes 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The second byte of the mixed value gives the starting key for odd positions.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys, so each output char depends on the
      // earlier outputs of the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // (k ushr 3) or (k shl 5), masked to 8 bits, rotates the key right by 3; for example, 1
          // becomes 32, and the result is then xored with the output char.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      // The decoded value is stored so later calls with the same index return it at once.
      decryptedStrings[index] = decoded
      return decoded
    }
  }
}
