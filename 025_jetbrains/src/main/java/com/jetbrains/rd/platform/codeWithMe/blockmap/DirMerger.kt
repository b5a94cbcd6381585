/*
 * DirMerger rebuilds the output directory so that it matches a remote release. It starts three
 * downloads on a network pool: a size record, a compressed directory block map and a compressed
 * chunk list. Each payload is checked against the sizes in the record, then decompressed and
 * decoded with ProtoBuf. Three phases follow, each joined before the next begins: creating every
 * target file, fetching the chunks that findRemoteChunks lists for each file, and copying chunks
 * from local files. Message text and reflected method handles come from decrypt and MethodLookup,
 * keyed by a per-method lookupKey.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap

import com.jetbrains.codeWithMe.model.MethodLookup
import com.jetbrains.rd.platform.codeWithMe.blockmap.misc.decompress

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.nio.file.Paths
import java.util.Base64
import java.util.LinkedHashMap
import java.util.concurrent.ForkJoinPool

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Класс, который, используя данные, собранные, о локализации файлов из директорий,
 * непосредственно "сшивает" их и создаёт актуальную для желаемого релиза версию собранной директории.
 * [localDirs] локальные директории.
 * [desiredVersion] желаемая версия релиза.
 * [outputPath] выходная директория, куда происходит развёртывание.
 */
class DirMerger(localDirs: Map<String, DirBlockMap>, desiredVersion: DesiredVersion, outputPath: String,
            NET_PARALLELISM:Int = 3, WRITE_PARALLELISM:Int = 5,) {
        /**
         * NET_PARALLELISM sets the thread count of the download pool, and WRITE_PARALLELISM sets
         * the copy pool. The file-creation pool uses twice WRITE_PARALLELISM.
         */
        private val localDirs: Map<String, DirBlockMap> = localDirs
        private val desiredVersion: DesiredVersion = desiredVersion
        private val outputPath: String = outputPath
        private val NET_PARALLELISM:Int = NET_PARALLELISM
        private val WRITE_PARALLELISM:Int = WRITE_PARALLELISM

    @OptIn(ExperimentalSerializationApi::class)
    fun merge() {
        // The same key feeds timestamp as a Long and decrypt as its truncated Int, so the two must
        // stay paired with the ids used below.
        val lookupKey = 27942251604136L
        val start_time = timestamp(lookupKey)
        // This pool runs the three downloads here and later every NetFileTask.
        val pool = ForkJoinPool(NET_PARALLELISM)
        val getter = ReleaseGetter(desiredVersion)

        val bytesFileTask = DownloadFile(decrypt(805633312, 805607098, lookupKey.toInt()), getter)
        // The downloads are only submitted, not awaited, so they overlap with building the local
        // chunk maps below.
        pool.submit(bytesFileTask)

        val bytesDirectoryTask = DownloadFile(decrypt(805633319, 805621822, lookupKey.toInt()), getter)
        pool.submit(bytesDirectoryTask)

        val bytesChunkTask = DownloadFile(decrypt(805633318, -805611516, lookupKey.toInt()), getter)
        pool.submit(bytesChunkTask)

        val remoteDirBlockMap: DirBlockMap

        val localChunkMap = createLocalBlockMaps(localDirs)

        val localMap: MutableMap<FileInfo, List<Chunk>> = LinkedHashMap<FileInfo, List<Chunk>>()

        // getSizes blocks on the record download. The first pair gives the directory map's
        // decompressed and compressed sizes, and the second pair gives the same for the chunk
        // list.
        val sizes = getSizes(bytesFileTask)
        var innerSize = sizes.first.first
        var outerSize = sizes.first.second
        var arr: ByteArray = bytesDirectoryTask.get()
        // The compressed length must equal the recorded size exactly, otherwise the merge aborts
        // before decompressing.
        if (arr.size != outerSize) throw RuntimeException(decrypt(805633317, -805631495, lookupKey.toInt()))
        // The target buffer is sized to the recorded decompressed length, and decompress writes
        // into it.
        var decompressed = ByteArray(innerSize)
        decompress(arr, decompressed)
        remoteDirBlockMap = ProtoBuf.decodeFromByteArray<DirBlockMap>(decompressed)


        val basePath = Paths.get(outputPath).toAbsolutePath().normalize()
        for (fileInfo in remoteDirBlockMap.fileInfos) {
            // Each name is resolved under outputPath and normalized. A name such as "../x" ends up
            // outside basePath and throws, while files for earlier entries already exist on disk.
            if (!Paths.get(outputPath, fileInfo.name).toAbsolutePath().normalize().startsWith(basePath)) {
                throw RuntimeException("File name points outside of the output directory: ${fileInfo.name}")
            }
            val file: File = Paths.get(outputPath, fileInfo.name).toFile()
            // Missing files and their parent directories are created empty so that later tasks can
            // open them. Existing files are left untouched.
            if (!file.exists()) {
                file.getParentFile()?.mkdirs()
                file.createNewFile()
            }
            // LinkedHashMap keeps the remote file order. Each value lists the chunks this file
            // still needs from the network.
            localMap[fileInfo] = findRemoteChunks(remoteDirBlockMap, fileInfo, localChunkMap)
        }

        // The second pair describes the chunk list download.
        innerSize = sizes.second.first
        outerSize = sizes.second.second
        arr = bytesChunkTask.get()
        if (arr.size != outerSize) throw RuntimeException(decrypt(805633316, 805621037, lookupKey.toInt()))
        decompressed = ByteArray(innerSize)
        decompress(arr, decompressed)
        val remoteChunks = ProtoBuf.decodeFromByteArray<List<Chunk>>(decompressed)
        // The map is keyed by chunk hash. If two chunks share a hash, the later one in the list
        // wins.
        val remoteChunkMap = remoteChunks.associateBy({ it.hash }, { it })
        // Elapsed time is the timestamp difference divided by 1000, so a difference of 2500 prints
        // 2.5.
        println("${decrypt(805633323, 805628492, lookupKey.toInt())}${(timestamp(lookupKey) - start_time) / 1000.0f}")
        var switch_time = timestamp(lookupKey)
        // With the default WRITE_PARALLELISM of 5, this pool has 10 threads.
        val createFileHierarchyPool = ForkJoinPool(WRITE_PARALLELISM * 2)
        // map submits every task before forEach joins them, so the tasks run concurrently. join
        // then rethrows the first failure it meets.
        remoteDirBlockMap.fileInfos.map {
            createFileHierarchyPool.submit(CreateFileTask(it, outputPath))
        }.forEach { it.join() }
        println("${decrypt(805633322, 805615570, lookupKey.toInt())}${(timestamp(lookupKey) - switch_time) / 1000.0f}")

        switch_time = timestamp(lookupKey)

        // недостающие куски скачиваются только для файлов, где они есть
        localMap.filter { it.value.isNotEmpty() }.map {
            // Network fetching reuses the download pool and the same ReleaseGetter.
            pool.submit(NetFileTask(it.key, it.value, remoteChunkMap, getter, outputPath))
        }.forEach { it.join() }
        println("${decrypt(805633321, -805631693, lookupKey.toInt())}${(timestamp(lookupKey) - switch_time) / 1000.0f}")

        switch_time = timestamp(lookupKey)
        val copyPool = ForkJoinPool(WRITE_PARALLELISM)
        remoteDirBlockMap.fileInfos.map {
            // Every remote file gets a copy task, including files whose chunk list from
            // findRemoteChunks was empty.
            copyPool.submit(CopyChunksFromFileTask(localDirs, remoteDirBlockMap, localChunkMap, it, outputPath))
        }.forEach { it.join() }
        println("${decrypt(805633320, -805628592, lookupKey.toInt())}${(timestamp(lookupKey) - switch_time) / 1000.0f}")
    }

    /**
     * getSizes reads the record as UTF-8 fields separated by ';' and requires exactly five of
     * them. It joins the first four fields as text, digests that text with a reflected digester,
     * Base64-encodes the result and compares it with the fifth field. For "10;4;20;8;h", the
     * digest input is "104208", and on a match the method returns ((10,4),(20,8)).
     */
    private fun getSizes(bytesFileTask: DownloadFile): Pair<Pair<Int, Int>, Pair<Int, Int>> {
        val lookupKey = 123234044687003L
        val parts = String(bytesFileTask.get() as ByteArray, StandardCharsets.UTF_8).split(';')
        if (parts.size == 5)
        {
            val key = parts[0] + parts[1] + parts[2] + parts[3]
            val encoderArgs = MethodLookup.noArgs()
            val encoderMethod: Method = MethodLookup.resolve(3486978272971874838L, lookupKey)
            // The reflected static method is expected to return a Base64.Encoder.
            val encoder = try {
                encoderMethod.invoke(null, *encoderArgs) as Base64.Encoder
            } catch (e: InvocationTargetException) {
                // Unwrapping InvocationTargetException lets callers see the exception the target
                // method threw.
                throw e.targetException
            }
            // The digester factory is called with a single decrypted string argument.
            val digesterArgs = MethodLookup.argsOf(decrypt(1451943711, -1451944011, lookupKey.toInt()))
            val digesterMethod: Method = MethodLookup.resolve(3487136120080720549L, lookupKey)
            val digester = try {
                digesterMethod.invoke(null, *digesterArgs)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            val digestArgs = MethodLookup.argsOf(key.toByteArray())
            val digestMethod: Method = MethodLookup.resolve(3487076071953170201L, lookupKey)
            val digest = try {
                digestMethod.invoke(digester, *digestArgs) as ByteArray
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            val hash = encoder.encodeToString(digest)
            if (hash != parts[4]) throw RuntimeException(decrypt(1451943681, 1451920484, lookupKey.toInt()))
        }
        else throw RuntimeException(decrypt(1451943710, 1451917825, lookupKey.toInt()))
        // toInt runs only after the check passes. Non-numeric fields still throw
        // NumberFormatException here.
        return Pair(Pair(parts[0].toInt(), parts[1].toInt()), Pair(parts[2].toInt(), parts[3].toInt()))
    }

    // Отметка времени, получаемая через отражение.
    private fun timestamp(lookupKey: Long): Long {
        val args = MethodLookup.noArgs()
        val method: Method = MethodLookup.resolve(3014808117398503280L, lookupKey)
        return try {
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    // Таблица зашифрованных строк и их расшифровка по требованию.
    private companion object {
        /**
         * These seven masks are cycled by character index when the stored chunks are decoded in
         * init.
         */
        private val CHUNK_MASKS = intArrayOf(99, 48, 92, 49, 71, 57, 52)

        /**
         * The 256 entries are indexed by the low byte of an encoded string's first character,
         * giving the shift used in decrypt.
         */
        private val SUBSTITUTION = intArrayOf(
            219, 106, 48, 178, 109, 84, 135, 68, 176, 8,
            190, 11, 32, 96, 152, 229, 137, 149, 182, 50,
            121, 40, 1, 223, 189, 31, 232, 210, 181, 70,
            52, 129, 185, 212, 58, 175, 5, 145, 253, 205,
            66, 228, 101, 194, 119, 28, 200, 214, 46, 82,
            124, 125, 57, 179, 140, 90, 213, 231, 146, 35,
            172, 53, 26, 17, 27, 115, 89, 132, 2, 18,
            110, 220, 63, 192, 141, 61, 25, 87, 16, 73,
            239, 20, 233, 163, 65, 227, 211, 147, 142, 159,
            203, 238, 215, 225, 51, 100, 24, 78, 56, 23,
            247, 111, 241, 108, 158, 222, 81, 128, 103, 6,
            116, 85, 173, 206, 120, 44, 76, 71, 45, 105,
            62, 154, 243, 104, 4, 0, 49, 29, 183, 19,
            235, 201, 74, 15, 221, 157, 10, 126, 37, 22,
            248, 79, 236, 217, 136, 180, 191, 164, 33, 216,
            113, 153, 60, 77, 156, 168, 197, 97, 249, 188,
            234, 9, 224, 91, 150, 165, 198, 171, 151, 123,
            155, 230, 204, 161, 114, 3, 94, 75, 252, 187,
            144, 38, 209, 218, 131, 93, 202, 92, 244, 242,
            130, 98, 118, 42, 207, 80, 127, 122, 199, 30,
            69, 169, 138, 245, 133, 13, 254, 12, 208, 36,
            195, 174, 112, 240, 250, 167, 7, 95, 54, 166,
            55, 184, 143, 134, 14, 186, 170, 83, 196, 88,
            139, 72, 39, 64, 117, 99, 251, 193, 102, 86,
            148, 160, 226, 43, 41, 107, 177, 237, 34, 246,
            67, 47, 59, 162, 255, 21,
        )

        /**
         * Holds the decoded chunks that decrypt reads from. decodedStrings is filled lazily, one
         * slot per index.
         */
        private val encodedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(18)
            var count = 0
            val sources = arrayOf("", "")
            val firstLengths = charArrayOf('\t', '\r')
            val sourceKeys = intArrayOf(55, 119)
            // Each source is read as a run of chunks. The first chunk's length comes from
            // firstLengths, and each following chunk's length is the code of the character just
            // before it. Every character is XORed with the source key and the mask for its
            // position.
            for (part in sources.indices) {
                val source = sources[part]
                var chunkLength = firstLengths[part].code
                var position = 0
                while (true) {
                    val chars = source.substring(position, position + chunkLength).toCharArray()
                    var index = 0
                    // The do-while loop touches at least one character, so a chunk of length zero
                    // would fail at chars[0].
                    do {
                        chars[index] = (chars[index].code xor (sourceKeys[part] xor CHUNK_MASKS[index % 7])).toChar()
                        index++
                    } while (index < chars.size)
                    strings[count++] = String(chars).intern()
                    position += chunkLength
                    if (position >= source.length) break
                    chunkLength = source[position].code
                    position++
                }
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(18)
        }

        private fun decrypt(id: Int, seed: Int, key: Int): String {
            // The index is the low 16 bits of id, key and a constant XORed together, and it must
            // fall within the 18 slots.
            val index = (id xor key xor 0xffffd58b.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                val shift = SUBSTITUTION[chars[0].code and 0xff]
                val mixed = seed xor key
                // The low byte of seed xor key minus the shift gives the even key, wrapped into
                // the range 0..255. For example, 10 − 30 becomes 236.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The second byte of seed xor key gives the odd key, wrapped the same way.
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys. After each character is decoded, its
                // key is rotated right by 3 within 8 bits and XORed with that decoded character.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // The result is cached, so later calls with the same index skip decoding.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
