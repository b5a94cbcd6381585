package com.intellij.indexing.shared.turbocharger

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.ultimate.project.ProjectSharedIndexSetting
import com.intellij.openapi.ui.Messages
import com.intellij.util.io.delete
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipInputStream
import kotlin.io.path.isDirectory
import kotlin.io.path.name

/**
 * One way to get shared (index+vfs) caches for a project: run() fills the project's cache folder.
 */
sealed class SharedCachesRequest {
  abstract val presentableString: String

  internal abstract fun run(paths: IsolatedCachePaths)

  override fun toString() = presentableString
}

/** Caches packed as an .ijx file (zip, possibly compressed) or unpacked in a folder. */
class SharedCachesIjxRequest(val source: Path) : SharedCachesRequest() {
  override val presentableString: String get() = "Use shared caches from $source"

  override fun run(paths: IsolatedCachePaths) {
    if (source.isDirectory()) copyFolder(source, paths.dataPath) else unpack(source, paths.dataPath)
  }
}

class SharedCachesCopyRequest(val fromDataPath: Path) : SharedCachesRequest() {
  override val presentableString: String get() = "Copy caches of a similar project from $fromDataPath"

  override fun run(paths: IsolatedCachePaths) = copyFolder(fromDataPath, paths.dataPath)
}

class SharedCachesCdnRequest(val setting: ProjectSharedIndexSetting) : SharedCachesRequest() {
  override val presentableString: String get() = "Download shared caches for ${setting.projectKey} from ${setting.url}"

  override fun run(paths: IsolatedCachePaths) {
    val downloaded = Files.createTempFile("shared-caches", setting.url.substringAfterLast('/'))
    try {
      URI(setting.url).toURL().openStream().use { Files.copy(it, downloaded, StandardCopyOption.REPLACE_EXISTING) }
      unpack(downloaded, paths.dataPath)
    }
    finally {
      Files.deleteIfExists(downloaded)
    }
  }
}

/** Keeps the caches this project already has. */
object SharedCachesExistingDataRequest : SharedCachesRequest() {
  override val presentableString: String get() = "Use the caches this project already has"

  override fun run(paths: IsolatedCachePaths) {}
}

/** Starts with empty caches: the project is indexed from scratch. */
object SharedCachesNoDataRequest : SharedCachesRequest() {
  override val presentableString: String get() = "Index the project from scratch"

  override fun run(paths: IsolatedCachePaths) {
    paths.dataPath.delete()
    Files.createDirectories(paths.vfsPath)
    Files.createDirectories(paths.indexPath)
  }
}

fun createRequestForIjx(path: String?): SharedCachesRequest? =
  path?.takeIf { it.isNotBlank() }?.let { Path.of(it) }?.takeIf { Files.exists(it) }?.let { SharedCachesIjxRequest(it) }

fun createRequestIfDataExists(projectPath: Path): SharedCachesRequest? =
  SharedCachesExistingDataRequest.takeIf { IsolatedCachePaths.forProjectPath(projectPath).hasData() }

fun createRequestIfNoData(projectPath: Path): SharedCachesRequest? =
  SharedCachesNoDataRequest.takeUnless { IsolatedCachePaths.forProjectPath(projectPath).hasData() }

suspend fun runAndWait(request: SharedCachesRequest, paths: IsolatedCachePaths) {
  withContext(Dispatchers.IO) { request.run(paths) }
}

/** Asks the user which request to apply; null when declined. */
fun showDownloadRequestChooser(requests: List<SharedCachesRequest>): SharedCachesRequest? {
  if (requests.isEmpty()) return null
  val options = requests.map { it.presentableString }.toTypedArray()
  val chosen = Messages.showChooseDialog("Shared caches are available for this project", "Shared Caches", options, options[0], null)
  return requests.getOrNull(chosen)
}

private fun copyFolder(from: Path, to: Path) {
  to.delete()
  Files.walk(from).use { files ->
    files.forEach { file ->
      val target = to.resolve(from.relativize(file).toString())
      if (Files.isDirectory(file)) Files.createDirectories(target) else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING)
    }
  }
}

/** Unpacks a zip, first decompressed by the compression its name ends with. */
private fun unpack(archive: Path, to: Path) {
  val compression = SharedIndexCompression.forFileName(archive.name)
  val zip = if (compression == SharedIndexCompression.NONE) archive else Files.createTempFile("shared-caches", ".ijx").also { compression.decompress(archive, it) }
  try {
    to.delete()
    Files.createDirectories(to)
    ZipInputStream(Files.newInputStream(zip)).use { input ->
      generateSequence { input.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
        val target = to.resolve(entry.name).normalize()
        if (!target.startsWith(to.normalize())) throw IOException("Entry ${entry.name} is outside $to")
        Files.createDirectories(target.parent)
        Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING)
      }
    }
  }
  finally {
    if (zip != archive) Files.deleteIfExists(zip)
  }
}
