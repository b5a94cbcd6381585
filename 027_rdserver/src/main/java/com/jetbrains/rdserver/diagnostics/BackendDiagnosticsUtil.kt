/*
 * Collects diagnostic logs on the backend of a remote-development session, either zipped for the
 * host or sent to a requesting client. collectLogsBackend can first pull logs from each remote
 * client app session concurrently (collectClientLogs → getLogsFromClient). It then zips the host
 * log directory and each received client log tree into one temp zip, and deletes each received
 * tree once it is copied. getLogsFromBackend serves a client request: it asks a non-owner session
 * for consent in a modal dialog on the EDT, builds the zip and sends it through
 * FileTransmissionService. Message keys, file names and log texts come from two EncryptedStrings
 * tables that decode each entry on first use and cache it by slot.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.currentSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.platform.util.progress.reportProgress
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.application
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

// Strings are kept encrypted in packed, length-prefixed segments and decoded on first use
private class EncryptedStrings(
  size: Int,
  private val indexMask: Int,
  private val seeds: IntArray,
  masks: IntArray,
  vararg segments: Triple<String, Int, Int>,
) {
  /**
   * Both arrays are indexed by the same slot: encrypted keeps each entry after the first XOR pass
   * in init, and decoded caches the finished result of the second pass in decode.
   */
  private val encrypted = arrayOfNulls<String>(size)
  private val decoded = arrayOfNulls<String>(size)

  init {
    var count = 0
    // A segment packs several entries back to back; the first entry's length is firstLength, and
    // each later entry is preceded by one char whose code is its length.
    for ((data, firstLength, segmentKey) in segments) {
      var length = firstLength
      // Starting at -1 makes the first increment land on 0; for later entries the increment skips
      // the length char. Example: with firstLength 3 the first entry is chars 0..2, offset becomes
      // 3, a length of 2 is read there, and the next entry is chars 4..5.
      var offset = -1
      while (true) {
        offset++
        val chars = data.substring(offset, offset + length).toCharArray()
        for (j in chars.indices) {
          // The key is segmentKey XOR one of seven masks, chosen by position mod 7, so the mask
          // cycle restarts at each entry.
          chars[j] = (chars[j].code xor (segmentKey xor masks[j % 7])).toChar()
        }
        // count runs on across segments, so slots follow segment order and the total number of
        // entries must not exceed size.
        encrypted[count++] = String(chars).intern()
        offset += length
        // The length char is read only after this check, so the loop never reads past the data.
        if (offset >= data.length) break
        length = data[offset].code
      }
    }
  }

  fun decode(index: Int, seed: Int, key: Int): String {
    // The slot comes from the call-site index, the key and indexMask, keeping only the low 16
    // bits; it has to fall inside the arrays.
    val slot = (index xor key xor indexMask) and 0xffff
    // A cached entry is returned without running the second pass again.
    decoded[slot]?.let { return it }
    val chars = encrypted[slot]!!.toCharArray()
    // The shift is chosen by the low byte of the still-encoded first char and is taken from both
    // starting key bytes, modulo 256.
    val shift = seeds[chars[0].code and 0xff]
    val mixed = seed xor key
    // even starts as the low byte of seed xor key minus shift, wrapped into 0..255. Example: low
    // byte 10 and shift 20 give -10, which becomes 246.
    var even = (mixed and 0xff) - shift
    if (even < 0) even += 256
    var odd = ((mixed and 0xffff) ushr 8) - shift
    if (odd < 0) odd += 256
    // Even and odd positions each keep their own running key. After a char is restored, that key
    // is rotated right by 3 within 8 bits and XORed with the restored char. Each char therefore
    // depends on all earlier chars of the same parity, so the pass must run in order from index 0.
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor even).toChar()
        even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor odd).toChar()
        odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
      }
    }
    val result = String(chars).intern()
    decoded[slot] = result
    return result
  }
}

/**
 * Holds 24 slots used by the log-collection functions; seeds needs all 256 entries because decode
 * indexes it with a low byte.
 */
private val strings = EncryptedStrings(
  24,
  0xfffff6b4.toInt(),
  intArrayOf(
    145, 66, 63, 243, 98, 42, 214, 21, 220, 121,
    64, 122, 11, 108, 8, 76, 203, 234, 142, 92,
    113, 201, 83, 138, 252, 137, 249, 72, 229, 178,
    197, 149, 232, 173, 156, 80, 25, 81, 51, 219,
    74, 3, 75, 82, 179, 101, 119, 39, 40, 34,
    90, 134, 225, 165, 176, 202, 248, 84, 242, 159,
    12, 148, 215, 209, 9, 30, 146, 222, 35, 93,
    210, 231, 65, 141, 124, 127, 16, 246, 69, 36,
    247, 27, 58, 38, 79, 180, 182, 164, 125, 195,
    237, 191, 20, 68, 17, 235, 194, 105, 168, 147,
    227, 240, 23, 55, 218, 60, 28, 95, 184, 100,
    103, 204, 158, 244, 50, 14, 230, 213, 140, 1,
    77, 163, 205, 13, 223, 162, 6, 37, 10, 206,
    29, 132, 131, 97, 33, 196, 120, 89, 144, 123,
    104, 172, 32, 136, 255, 188, 111, 152, 91, 253,
    70, 54, 135, 254, 157, 24, 154, 126, 109, 59,
    143, 85, 19, 239, 53, 41, 150, 183, 94, 106,
    228, 15, 4, 99, 226, 207, 190, 73, 52, 198,
    208, 189, 116, 129, 185, 251, 160, 44, 169, 217,
    167, 155, 151, 61, 245, 62, 212, 46, 128, 102,
    171, 0, 175, 26, 170, 130, 177, 216, 47, 224,
    87, 2, 221, 211, 110, 78, 199, 181, 193, 5,
    133, 88, 236, 187, 115, 174, 139, 186, 241, 118,
    250, 114, 233, 86, 200, 45, 57, 112, 48, 71,
    238, 49, 7, 43, 117, 161, 31, 153, 96, 18,
    67, 192, 56, 22, 107, 166,
  ),
  intArrayOf(5, 57, 101, 85, 81, 94, 50),
  Triple("", 34, 64),
  Triple("", 32, 68),
)

/**
 * Holds the four slots read only by askForLogCollection.
 */
private val dialogStrings = EncryptedStrings(
  4,
  0xffff9324.toInt(),
  intArrayOf(
    137, 185, 36, 156, 34, 101, 239, 127, 247, 214,
    140, 233, 248, 64, 161, 87, 235, 175, 110, 104,
    54, 183, 46, 176, 223, 130, 221, 200, 90, 19,
    217, 231, 181, 44, 154, 158, 237, 148, 102, 224,
    126, 96, 2, 4, 168, 114, 133, 222, 236, 100,
    228, 117, 7, 255, 234, 218, 197, 89, 33, 129,
    177, 59, 30, 145, 188, 14, 141, 159, 206, 109,
    216, 249, 61, 162, 71, 229, 226, 86, 78, 10,
    51, 76, 184, 60, 172, 103, 35, 79, 205, 121,
    203, 134, 77, 70, 251, 108, 193, 171, 73, 163,
    41, 74, 29, 191, 128, 119, 92, 38, 244, 199,
    88, 241, 53, 95, 98, 215, 20, 166, 147, 24,
    227, 115, 254, 202, 22, 1, 13, 124, 18, 26,
    151, 8, 180, 94, 178, 245, 125, 58, 66, 0,
    160, 63, 91, 72, 45, 250, 57, 111, 182, 17,
    207, 198, 6, 97, 213, 139, 75, 12, 179, 143,
    196, 169, 225, 210, 27, 204, 55, 132, 83, 16,
    190, 246, 164, 99, 40, 82, 208, 52, 123, 253,
    131, 25, 230, 152, 173, 149, 138, 68, 42, 194,
    23, 187, 165, 157, 144, 37, 39, 211, 195, 174,
    118, 232, 219, 146, 155, 84, 201, 167, 153, 142,
    106, 5, 192, 67, 112, 135, 242, 220, 240, 238,
    43, 21, 189, 81, 150, 93, 209, 50, 136, 65,
    69, 32, 9, 186, 3, 243, 122, 62, 48, 212,
    56, 15, 31, 49, 107, 120, 47, 116, 252, 113,
    11, 170, 85, 28, 105, 80,
  ),
  intArrayOf(24, 69, 20, 115, 77, 41, 14),
  Triple("", 47, 46),
  Triple("", 24, 91),
)

/**
 * Tied to BackendDiagnosticsHost's class, so messages from these top-level functions are logged
 * under that category.
 */
internal val logger: Logger = Logger.getInstance(BackendDiagnosticsHost::class.java)

/**
 * Returns a temp zip that the caller owns. A null project means the progress steps run without a
 * visible indicator.
 */
suspend fun collectLogsBackend(project: Project?, collectClientLogs: Boolean): File {
  val stringKey = 78421489035494L.toInt()
  // The client phase can be cancelled; the later zipping phase cannot.
  val userLogs = if (collectClientLogs) {
    withProgress(project, IdeBundle.message(strings.decode(318762240 + (-3758 and 0xffff), 318893310 - (-1840 and 0xffff), stringKey)), true) {
      collectClientLogs()
    }
  }
  else emptyList()

  val logNamePrefix = if (UnattendedHostManager.getInstance().isUnattendedMode)
    strings.decode(318762240 + (-3760 and 0xffff), -318762240 - (-27849 and 0xffff), stringKey)
  else
    strings.decode(318762240 + (-3759 and 0xffff), -318762240 - (-15057 and 0xffff), stringKey)
  // The timestamp makes each archive name distinct; the third argument marks the temp file for
  // deletion on JVM exit.
  val currentDateTime = SimpleDateFormat(strings.decode(318762240 + (-3754 and 0xffff), 318762240 + (-22008 and 0xffff), stringKey)).format(Date())
  val zippedLogsFile = FileUtil.createTempFile(
    logNamePrefix + strings.decode(318762240 + (-3753 and 0xffff), -318762240 - (-20266 and 0xffff), stringKey) + currentDateTime,
    strings.decode(318762240 + (-3756 and 0xffff), -318762240 - (-20666 and 0xffff), stringKey),
    true,
  )

  withProgress(project, IdeBundle.message(strings.decode(318762240 + (-3750 and 0xffff), -318762240 - (-13891 and 0xffff), stringKey)), false) {
    // Zipping and file copying run on the IO dispatcher, off the caller's thread.
    withContext(Dispatchers.IO) {
      Compressor.Zip(zippedLogsFile).use { zip ->
        val prefixGenerator = UniqueNameGenerator()
        // The host log directory takes its name from the generator first, so a client whose name
        // matches it gets a distinct prefix in archiveUserLogs.
        zip.addAllFromZip(PathManager.getLogDir(), prefixGenerator.generateUniqueName(PathManager.getLogDir().fileName.toString()))
        archiveUserLogs(userLogs, prefixGenerator, zip)
      }
    }
  }

  return zippedLogsFile
}

/**
 * With a project, the action runs under a background progress in the UI; without one, it runs in a
 * plain coroutineScope.
 */
private suspend fun <T> withProgress(
  project: Project?,
  title: String,
  cancellable: Boolean,
  action: suspend CoroutineScope.() -> T,
): T {
  return if (project != null) {
    withBackgroundProgress(project, title, cancellable, action)
  }
  else {
    coroutineScope(action)
  }
}

/**
 * Each triple holds a received log directory (null when transmission failed), the client name and
 * an optional failure message.
 */
internal fun archiveUserLogs(
  userLogs: List<Triple<File?, String, String?>>,
  prefixGenerator: UniqueNameGenerator,
  compressor: Compressor.Zip,
) {
  val stringKey = 64725896288430L.toInt()
  for ((logDir, clientShortName, exceptionMessage) in userLogs) {
    // The name is sanitized for use as a zip path, and the shared generator keeps a repeated name
    // from colliding with an earlier prefix.
    val logDirZipPrefix = prefixGenerator.generateUniqueName(FileUtil.sanitizeFileName(clientShortName))
    logDir?.let {
      compressor.addAllFromZip(it.toPath(), logDirZipPrefix)
      // The received directory is deleted as soon as it is copied, so a list can be archived only
      // once.
      it.toPath().deleteTempDirectory()
    }
    // A failed client is reported as an error naming the client; its logs are missing from the
    // zip.
    exceptionMessage?.let {
      logger.error(strings.decode(-739103730 - 32250, -739103730 - (-25958 and 0xffff), stringKey) + clientShortName +
                   strings.decode(-739103730 - 32249, 739103730 + 24754, stringKey) + it)
    }
  }
}

/**
 * Reads the project fingerprint file through FingerprintJsonManager and returns only the
 * fingerprint values.
 */
fun getFingerprints(): FingerprintsData {
  val manager = FingerprintJsonManager()
  val projectFingerprintFilePath = manager.projectFingerprintFilePath
  val fingerprints = manager.getFingerprints(projectFingerprintFilePath, true)
  return FingerprintsData(fingerprints.map { it.fingerprint })
}

/**
 * Returns null when the user declines or when any failure occurs while collecting or starting the
 * send.
 */
suspend fun getLogsFromBackend(projectId: RdProjectId?, session: ClientAppSession): LogFileData? {
  val stringKey = 47911533727063L.toInt()
  logger.info(strings.decode(-1173600780 + (-2561 and 0xffff), 1173469710 + (-3981 and 0xffff), stringKey))
  if (!askForLogCollection(projectId, session, session.name)) {
    return null
  }

  try {
    val file = collectLogsBackend(projectId?.toProject(), true)
    // The session service is looked up on the EDT.
    val transmissionHost = withContext(Dispatchers.EDT) {
      session.getService(FileTransmissionService::class.java)
    }
    // A random UUID identifies the transfer, and the returned LogFileData carries the same name
    // and UUID so the client can match the incoming file.
    val request = FileTransmissionRequest(strings.decode(-1173600780 + (-2562 and 0xffff), 1173469710 + (-4274 and 0xffff), stringKey), UUID.randomUUID())
    // handleAsync runs whether the send succeeds or fails, so the zip is always removed; this
    // function returns before the send completes.
    transmissionHost.sendFileAsync(file, request).handleAsync { _, _ ->
      file.toPath().deleteTempDirectory()
    }
    return LogFileData(request.name, request.uuid)
  }
  catch (e: Throwable) {
    logger.warn(strings.decode(-1173600780 + (-2564 and 0xffff), 1173469710 + (-11253 and 0xffff), stringKey), e)
    return null
  }
}

private suspend fun askForLogCollection(projectId: RdProjectId?, session: ClientAppSession, clientDescription: String): Boolean {
  // The owner session is trusted to collect logs without a dialog.
  if (session.isOwner) {
    return true
  }

  // The dialog runs on the EDT under the local client id inside a write-intent read action, so it
  // appears on the host's own UI.
  return withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
    writeIntentReadAction {
      val stringKey = 42973674407087L.toInt()
      // The project may be null, and the dialog is then not parented to a project.
      val projectForModalDialog = projectId?.toProject()
      val result = Messages.showOkCancelDialog(
        projectForModalDialog,
        SplitBackendBundle.message(dialogStrings.decode(1768396440 - (-242 and 0xffff), 1768396440 - (-19719 and 0xffff), stringKey),
                                   clientDescription, PathManager.getLogPath()),
        PlatformSplitBundle.message(dialogStrings.decode(1768396440 - (-241 and 0xffff), -1768265370 - (-5137 and 0xffff), stringKey)),
        SplitBackendBundle.message(dialogStrings.decode(1768396440 - (-240 and 0xffff), 1768396440 - (-1132 and 0xffff), stringKey)),
        CommonBundle.getCancelButtonText(),
        Messages.getWarningIcon(),
      )
      // Cancel or closing the dialog both count as a refusal.
      result == Messages.OK
    }
  }
}

/**
 * Finds the remote sessions in every project of the current session and fetches their logs
 * concurrently.
 */
private suspend fun collectClientLogs(): List<Triple<File?, String, String?>> {
  val currentSession = application.currentSession
  // the current client's own project sessions are skipped when it is a remote one
  val excludedClientId = if (currentSession.isRemote) currentSession.clientId else null
  val sessions = currentSession.getProjectSessions()
    .flatMap { ClientSessionsManager.getProjectSessions(it.project, ClientKind.REMOTE) }
    .filter { it.clientId != excludedClientId }
    .map { it.appSession }
    .distinct()

  // Progress is split evenly, one item step per session.
  return reportProgress(sessions.size) { reporter ->
    sessions.mapConcurrent { session ->
      reporter.itemStep {
        try {
          Triple<File?, String, String?>(getLogsFromClient(session), session.name, null)
        }
        catch (e: LogTransmissionException) {
          // Only LogTransmissionException is turned into a failure entry; any other exception
          // propagates and aborts the whole collection.
          Triple<File?, String, String?>(null, session.name, e.message)
        }
      }
    }
  }.toList()
}

/**
 * Asks the client's diagnostics host for its log and receives the file under an indeterminate
 * progress step.
 */
internal suspend fun getLogsFromClient(session: ClientAppSession): File {
  val stringKey = 74013804717283L.toInt()
  val host = BackendDiagnosticsHost.getInstance(session)
  val clientShortDescription = session.name
  // A null answer throws LogTransmissionException, which collectClientLogs records as a failure
  // entry.
  val logs = host.getLog() ?: throw LogTransmissionException(strings.decode(1366666890 + 25528, 1366666890 + (-24810 and 0xffff), stringKey))

  return indeterminateStep(IdeBundle.message(strings.decode(1366666890 + 25527, -1366666890 - (-27762 and 0xffff), stringKey))) {
    session.getService(FileTransmissionService::class.java).receiveFile(logs, clientShortDescription)
  }
}
