// Stand-in for the remote-dev platform's session fingerprints: each log folder's sessions.json lists the fingerprints
// of the sessions it logged.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import java.nio.file.Files
import java.nio.file.Path

data class Fingerprint(val fingerprint: String)

class FingerprintJsonManager {
  /** The sessions.json of this process's log folder. */
  val projectFingerprintFilePath: Path get() = com.intellij.openapi.application.PathManager.getLogDir().resolve(SESSIONS_JSON)

  /** The fingerprints in a sessions.json file; [strict] makes an unreadable file an error rather than none. */
  fun getFingerprints(file: Path, strict: Boolean): List<Fingerprint> {
    val text = try {
      Files.readString(file)
    } catch (e: java.io.IOException) {
      if (strict) throw e
      return emptyList()
    }
    return FIELD.findAll(text).map { Fingerprint(it.groupValues[1]) }.toList()
  }

  companion object {
    const val SESSIONS_JSON = "sessions.json"
    private val FIELD = Regex("\"fingerprint\"\\s*:\\s*\"([^\"]*)\"")
  }
}
