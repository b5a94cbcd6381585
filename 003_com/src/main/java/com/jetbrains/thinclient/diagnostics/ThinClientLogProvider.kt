/*
 * Sorts the per-session subdirectories of the IDE log root into two upload groups: sessions whose
 * recorded fingerprints match the host fingerprints for the current project, and all the others.
 * getAdditionalLogFiles finds the root and asks ThinClientDiagnosticsService for host fingerprints
 * with a timeout. It then reads each subdirectory's sessions JSON through FingerprintJsonManager
 * and classifies it with hasMatchingFp. Labels, the directory pattern and the error text come from
 * decodeString, which fills a per-index cache in the companion object on first use.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.ide.logsUploader.LogProvider
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import java.nio.file.Path
import kotlin.io.path.name
import kotlin.io.resolve
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull

private val LOG = logger<ThinClientLogProvider>()

class ThinClientLogProvider : LogProvider {
  override fun getAdditionalLogFiles(project: Project?): List<LogProvider.LogsEntry> {
    // The Long-to-Int conversion keeps only the low 32 bits, and this value is passed as the key
    // to every decodeString call below.
    val stringKey = 66257250310848L.toInt()
    val nestedLogDirMatcher = Regex(decodeString(1210169310 + 790, -1210169310 - -4458, stringKey))
    var logDir: Path? = PathManager.getLogDir()!!
    val logRoot: Path
    // If the current log dir's name does not fit the nested pattern, that dir is itself the root,
    // and logDir is cleared so that no sibling can be matched by name at the check further down.
    if (!nestedLogDirMatcher.matches(logDir!!.name)) {
      logRoot = logDir
      logDir = null
    }
    else {
      // Otherwise the current dir is one session among its siblings, so the parent is scanned.
      logRoot = logDir.parent
    }
    try {
      // With no project, or when the service does not answer within GET_FINGERPRINTS_TIMEOUT
      // seconds, this ends up null.
      val fingerprintsData = if (project != null) {
        runBlockingCancellable {
          withTimeoutOrNull(GET_FINGERPRINTS_TIMEOUT.seconds) {
            ThinClientDiagnosticsService.getInstance(project).getFingerprints()
          }
        }
      } else {
        null
      }
      val hostFingerprints = fingerprintsData?.fingerprints

      val clientFpFiles = mutableListOf<Path>()
      val hostFpFiles = mutableListOf<Path>()
      // listFiles returns null when the root is not a readable directory; the whole root is then
      // returned as one entry instead of two groups.
      val logDirFiles = logRoot.toFile().listFiles() ?: return listOf(LogProvider.LogsEntry("", listOf(logRoot)))
      logDirFiles.forEach { file ->
        if (file.isDirectory && nestedLogDirMatcher.matches(file.name))  {
          val sessionsJson = file.resolve(FingerprintJsonManager.SESSIONS_JSON)
          // A subdirectory without a sessions file parses to an empty list, so it can only land in
          // the client group through the name check.
          val parsedFingerprints = if (sessionsJson.exists()) {
            FingerprintJsonManager().getFingerprints(sessionsJson.toPath(), false)
          }
          else emptyList()

          val fpMatchExists = hasMatchingFp(clientFingerprints = parsedFingerprints, hostFingerprints = hostFingerprints)
          // without host fingerprints, the current log dir itself counts as a client log dir
          val fileIsClientLogByGateway = hostFingerprints == null && file.name == logDir?.name
          // Every matching subdirectory that is not client-side, including one whose fingerprint
          // lookup failed, goes to the host group.
          if (fpMatchExists || fileIsClientLogByGateway) {
            clientFpFiles.add(file.toPath())
          }
          else {
            hostFpFiles.add(file.toPath())
          }
        }
      }

      // The first entry holds the client directories and the second the host directories; either
      // list may be empty.
      return listOf(
        LogProvider.LogsEntry(decodeString(1210169310 + 792, -1210169310 - -11599, stringKey), clientFpFiles),
        LogProvider.LogsEntry(decodeString(1210169310 + 793, -1210169310 - -692, stringKey), hostFpFiles)
      )
    }
    catch (e: Exception) {
      // A failure anywhere after the root is chosen is logged, and the method falls through to an
      // empty result.
      LOG.error(decodeString(1210169310 + 786, -1210169310 - 16460, stringKey), e)
    }
    return emptyList()
  }

  // The result is true only if some parsed fingerprint string appears in the host list; for
  // example, host ["a","b"] with one client fingerprint "b" gives true. A null or empty host list,
  // or a null client list, gives false.
  private fun hasMatchingFp(clientFingerprints: List<Fingerprint>?, hostFingerprints: List<String>?): Boolean {
    if (hostFingerprints.isNullOrEmpty()) return false
    return clientFingerprints?.any { hostFingerprints.contains(it.fingerprint) } == true
  }

  companion object {
    /**
     * Measured in seconds, through Duration.Companion.seconds.
     */
    const val GET_FINGERPRINTS_TIMEOUT = 10

    // per-position masks used while unpacking the string table
    private val CHUNK_MASKS = intArrayOf(38, 112, 39, 4, 6, 109, 8)

    // offset table indexed by the low byte of a string's first character
    private val SUBSTITUTION = intArrayOf(
      221, 231, 247, 191, 175, 26, 18, 234, 5, 173,
      189, 106, 190, 46, 163, 216, 128, 186, 40, 47,
      196, 233, 23, 95, 229, 139, 11, 77, 116, 72,
      211, 206, 148, 212, 52, 56, 28, 61, 165, 16,
      64, 226, 102, 110, 108, 73, 213, 87, 198, 202,
      250, 238, 41, 218, 171, 38, 155, 111, 180, 96,
      236, 45, 184, 158, 248, 147, 44, 214, 126, 122,
      51, 97, 7, 220, 192, 27, 225, 132, 167, 86,
      141, 242, 113, 166, 17, 230, 66, 159, 193, 0,
      1, 65, 104, 150, 37, 144, 179, 80, 13, 154,
      207, 160, 112, 33, 114, 94, 204, 79, 78, 157,
      62, 103, 76, 244, 10, 136, 4, 125, 15, 75,
      194, 32, 59, 131, 89, 93, 14, 121, 156, 245,
      34, 130, 39, 176, 235, 117, 99, 127, 201, 48,
      174, 70, 255, 68, 9, 90, 241, 85, 3, 142,
      6, 19, 43, 109, 164, 30, 69, 145, 120, 138,
      60, 12, 223, 123, 210, 187, 92, 246, 153, 152,
      24, 74, 240, 107, 8, 118, 134, 228, 81, 31,
      36, 63, 21, 22, 162, 199, 124, 2, 67, 222,
      203, 105, 227, 151, 133, 177, 219, 182, 169, 115,
      91, 208, 135, 232, 100, 58, 243, 200, 83, 57,
      101, 181, 252, 183, 137, 129, 35, 88, 185, 237,
      98, 50, 71, 249, 197, 215, 53, 205, 49, 42,
      253, 188, 209, 25, 149, 251, 146, 168, 20, 119,
      254, 170, 239, 178, 29, 140, 55, 143, 172, 54,
      82, 217, 224, 195, 161, 84
    )

    // text used by this provider is stored packed and unpacked on first use
    private val encodedStrings: Array<String> = ArrayList<String>(5).also {
      unpackChunks("", '5'.code, 40, it)
      unpackChunks("", 5, 108, it)
    }.toTypedArray()

    /**
     * This holds one cached result per string index and stays null until decodeString first
     * decodes that index.
     */
    private val decodedStrings = arrayOfNulls<String>(5)

    // splits a packed blob into length-prefixed chunks and unmasks each of them
    private fun unpackChunks(packed: String, firstLength: Int, key: Int, out: MutableList<String>) {
      // Each chunk is read, unmasked in place and added to out; the character right after it gives
      // the next chunk's length, so chunk indices follow the order of the calls.
      var length = firstLength
      var start = 0
      while (true) {
        val chars = packed.substring(start, start + length).toCharArray()
        for (index in chars.indices) {
          // The mask cycles every 7 positions; for example, position 8 is XORed with key xor
          // CHUNK_MASKS[1], which is key xor 112.
          chars[index] = (chars[index].code xor (key xor CHUNK_MASKS[index % 7])).toChar()
        }
        out.add(String(chars).intern())
        start += length
        if (start >= packed.length) break
        length = packed[start].code
        start++
      }
    }

    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // Only the low 16 bits count, and they must fall within the five stored strings.
      val index = (selector xor key xor 0xffffe034.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index].toCharArray()
      // The first stored character picks an offset that is subtracted from both running keys.
      val offset = SUBSTITUTION[chars[0].code and 0xff]
      val mixedSeed = seed xor key
      // Subtraction wraps into 0..255; for example, a low byte of 10 with an offset of 30 gives
      // -20, which becomes 236.
      var evenKey = (mixedSeed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixedSeed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After each character its key is rotated right by 3 within 8 bits and XORed with the
          // decoded character, so each even position depends on the even positions before it.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      // Later calls with the same selector return this interned instance without decoding again.
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
