package com.jetbrains.rd.platform.codeWithMe.blockmap

import kotlinx.serialization.Serializable
import java.io.File
import java.io.RandomAccessFile
import java.net.URI
import java.nio.file.Paths
import java.util.concurrent.RecursiveAction
import java.util.concurrent.RecursiveTask

/** A piece of a file, known by the hash of its bytes: its place in the file and its length. */
@Serializable
data class Chunk(val hash: String, val offset: Long, val length: Int)

/** A file of a directory as the chunks it is made of. */
@Serializable
data class FileInfo(val name: String, val chunks: List<Chunk>) {
  val size: Long get() = chunks.sumOf { it.length.toLong() }
}

/** A directory as the block maps of its files. */
@Serializable
data class DirBlockMap(val fileInfos: List<FileInfo>)

/** The release to assemble, and where its files are served. */
data class DesiredVersion(val version: String, val baseUrl: String)

/** Downloads the files of a release. */
class ReleaseGetter(private val desiredVersion: DesiredVersion) {
  fun get(name: String): ByteArray =
    URI(desiredVersion.baseUrl.trimEnd('/') + "/" + desiredVersion.version + "/" + name).toURL().openStream().use { it.readBytes() }

  /** The bytes of one chunk, served under its hash. */
  fun getChunk(chunk: Chunk): ByteArray = get(CHUNKS_FOLDER + chunk.hash)

  private companion object {
    const val CHUNKS_FOLDER = "chunks/"
  }
}

class DownloadFile(private val name: String, private val getter: ReleaseGetter) : RecursiveTask<ByteArray>() {
  override fun compute(): ByteArray = getter.get(name)
}

/** Where a chunk can be read locally: the directory, the file in it and the chunk. */
data class LocalChunk(val dir: String, val file: FileInfo, val chunk: Chunk)

/** Every chunk of the local directories by its hash. */
fun createLocalBlockMaps(localDirs: Map<String, DirBlockMap>): Map<String, LocalChunk> {
  val result = HashMap<String, LocalChunk>()
  for ((dir, blockMap) in localDirs) {
    for (file in blockMap.fileInfos) {
      for (chunk in file.chunks) result.putIfAbsent(chunk.hash, LocalChunk(dir, file, chunk))
    }
  }
  return result
}

/** The chunks of the file that no local directory holds, so that they have to be downloaded. */
@Suppress("UNUSED_PARAMETER")
fun findRemoteChunks(remote: DirBlockMap, fileInfo: FileInfo, localChunkMap: Map<String, LocalChunk>): List<Chunk> =
  fileInfo.chunks.filter { it.hash !in localChunkMap }

/** Creates the file with its final size. */
class CreateFileTask(private val fileInfo: FileInfo, private val outputPath: String) : RecursiveAction() {
  override fun compute() {
    val file = Paths.get(outputPath, fileInfo.name).toFile()
    file.parentFile?.mkdirs()
    RandomAccessFile(file, "rw").use { it.setLength(fileInfo.size) }
  }
}

/** Downloads the given chunks of a file and writes them in place. */
class NetFileTask(
  private val fileInfo: FileInfo,
  private val chunks: List<Chunk>,
  private val remoteChunkMap: Map<String, Chunk>,
  private val getter: ReleaseGetter,
  private val outputPath: String,
) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { out ->
      for (chunk in chunks) {
        val bytes = getter.getChunk(remoteChunkMap[chunk.hash] ?: chunk)
        out.seek(chunk.offset)
        out.write(bytes, 0, chunk.length)
      }
    }
  }
}

/** Copies the chunks of a file that local directories hold into place. */
@Suppress("UNUSED_PARAMETER")
class CopyChunksFromFileTask(
  private val localDirs: Map<String, DirBlockMap>,
  private val remote: DirBlockMap,
  private val localChunkMap: Map<String, LocalChunk>,
  private val fileInfo: FileInfo,
  private val outputPath: String,
) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { out ->
      for (chunk in fileInfo.chunks) {
        val local = localChunkMap[chunk.hash] ?: continue
        val bytes = ByteArray(local.chunk.length)
        RandomAccessFile(File(local.dir, local.file.name), "r").use { input ->
          input.seek(local.chunk.offset)
          input.readFully(bytes)
        }
        out.seek(chunk.offset)
        out.write(bytes)
      }
    }
  }
}
