/*
 * Wraps a byte channel so that writes are queued and sent later, while reads, close and the open
 * check go straight to the wrapped channel. write copies the caller's remaining bytes into a queue
 * and returns at once. A daemon thread takes buffers from that queue, waits flushDelay so that
 * more writes can pile up, and sends each batch with one gathering write. If a write fails in a
 * way not handled as closure, the flush thread stores the error, and every later write throws it.
 * When the lifetime ends, the thread is stopped from a pool task so the termination callback does
 * not block.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.trace
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.codeWithMe.socket.FrameTransportApi
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit
import tlschannel.NeedsWriteException

internal class AsyncByteChannel<T>(
  private val lifetime: Lifetime,
  private val channelName: String,
  private val channel: T,
  private val flushDelay: Duration,
) : FrameTransportApi, ByteChannel where T : ByteChannel, T : GatheringByteChannel {
  /**
   * Unbounded queue shared by the callers of write, which add to it, and the flush thread, which
   * drains it.
   */
  private val pending: BlockingQueue<ByteBuffer> = LinkedBlockingQueue<ByteBuffer>()
  /**
   * Set only by recordFailure on the flush thread; write and both flush loops read it, and once it
   * is set they stop or throw.
   */
  private val failure: AtomicReference<Throwable?> = AtomicReference<Throwable?>()
  private val displayName: String

  init {
    val seed = 102749025076278L.toInt()
    displayName = decode(-522445020 - 24845, 522445020 + 13727, seed) + channelName
    // Daemon thread at the highest priority, so it does not keep the JVM alive and is favoured
    // when scheduled.
    val flushThread = thread(
      isDaemon = true,
      name = decode(-522445020 - 24852, 522445020 + 24626, seed) + channelName,
      priority = 10,
    ) {
      val writerSeed = 34248252454963L.toInt()
      getLogger().debug(decode(-183235860 - -14108, -183235860 - -18548, writerSeed) + channelName +
                        decode(-183235860 - -14111, 183235860 - 24628, writerSeed))
      try {
        while (failure.get() == null && !Thread.currentThread().isInterrupted) {
          getLogger().trace {
            decode(-183235860 - -14127, 183235860 - 1073, writerSeed) + channelName +
            decode(-183235860 - -14110, -183235860 - -10307, writerSeed)
          }
          // Blocks for up to one second, so the loop checks the failure and interrupt flags at
          // least once a second; on timeout the result is null.
          val firstElement = pending.poll(1000L, TimeUnit.MILLISECONDS)
          getLogger().trace {
            decode(-183235860 - -14127, 183235860 - 1073, writerSeed) + channelName +
            decode(-183235860 - -14113, 183235860 - 29218, writerSeed) + pending.size
          }
          // The sleep runs even after a timeout; the writes made during it are then picked up by
          // drainTo in the same batch. With a 5 ms delay, writes in the first 5 ms after a wake-up
          // go out together.
          Thread.sleep(flushDelay.toLong(DurationUnit.MILLISECONDS))
          // A null result from poll is allowed, because flushBuffers returns early when the
          // drained list is empty.
          flushBuffers(firstElement)
          // Keep flushing while more data arrives and no failure was recorded
          while (!pending.isEmpty() && failure.get() == null) {
            flushBuffers()
          }
        }
      }
      catch (e: InterruptedException) {
        getLogger().debug(decode(-183235860 - -14127, 183235860 - 1073, writerSeed) + channelName +
                          decode(-183235860 - -14112, 183235860 - 342, writerSeed))
      }
      catch (t: Throwable) {
        getLogger().error(decode(-183235860 - -14127, 183235860 - 1073, writerSeed) + channelName +
                          decode(-183235860 - -14115, 183235860 - 26984, writerSeed) + t.message, t)
      }
      getLogger().debug(decode(-183235860 - -14127, 183235860 - 1073, writerSeed) + channelName +
                        decode(-183235860 - -14114, -183235860 - -4787, writerSeed))
    }

    // The stop is only registered while the lifetime is still alive.
    lifetime.onTerminationIfAlive {
      stopFlushThreadAsync(flushThread)
    }
  }

  override fun getName(): String {
    return displayName
  }

  override fun isOpen(): Boolean {
    return channel.isOpen
  }

  override fun close() {
    val seed = 135752415060805L.toInt()
    getLogger().trace {
      decode(-1383705990 - 47385, 1383705990 + 44412, seed) + channelName +
      decode(-1383705990 - 47386, -1383705990 - 31199, seed)
    }
    // Once the channel is closed, isOpen is false, and later calls to write throw
    // ClosedChannelException.
    channel.close()
  }

  override fun read(dst: ByteBuffer): Int {
    return channel.read(dst)
  }

  override fun write(src: ByteBuffer): Int {
    val seed = 113148749792828L.toInt()
    // Checked before the stored failure, so a closed channel or an ended lifetime reports closure
    // even when a failure was also stored.
    if (!isOpen || lifetime.isNotAlive) {
      getLogger().trace {
        decode(-2131329270 - 758, 2131329270 + 19958, seed) + channelName +
        decode(-2131329270 - 757, 2131329270 + 13544, seed) + isOpen +
        decode(-2131329270 - 760, -2131329270 - 22670, seed) + lifetime.isAlive
      }
      throw ClosedChannelException()
    }

    val cause = failure.get()
    if (cause != null) {
      getLogger().trace {
        decode(-2131329270 - 758, 2131329270 + 19958, seed) + channelName +
        decode(-2131329270 - 759, 2131329270 + 23409, seed)
      }
      // Every caller gets the same Throwable object that the flush thread stored.
      throw cause
    }

    val bytesWritten = src.remaining()
    // An empty source buffer returns 0 and adds nothing, so the flush thread never gets
    // zero-length entries.
    if (bytesWritten > 0) {
      // put does not block here because the LinkedBlockingQueue has no capacity limit. The method
      // returns the number of bytes queued, not the number written to the wrapped channel; 10
      // remaining bytes queue one buffer and return 10.
      pending.put(ByteBuffer.wrap(src.copyRemaining()))
      getLogger().trace {
        decode(-2131329270 - 758, 2131329270 + 19958, seed) + channelName +
        decode(-2131329270 - 762, -2131329270 - 937, seed) + bytesWritten +
        decode(-2131329270 - 761, 2131329270 + 27374, seed)
      }
      return bytesWritten
    }
    else {
      return 0
    }
  }

  // Called only from the flush thread
  private fun flushBuffers(firstElement: ByteBuffer? = null) {
    val seed = 97256514436043L.toInt()
    // The element taken by poll goes first, followed by everything drained, so bytes keep the
    // order in which write queued them.
    val buffers = mutableListOf<ByteBuffer>()
    if (firstElement != null) buffers.add(firstElement)
    pending.drainTo(buffers)
    if (buffers.isEmpty()) return

    try {
      val buffersArray = buffers.toTypedArray()
      getLogger().trace {
        decode(-1275048960 + 46563, 1274917890 + 65305, seed) + channelName +
        decode(-1275048960 + 46585, 1275048960 - 55405, seed) + buffers.sumOf { it.remaining() } +
        decode(-1275048960 + 46584, -1274917890 - 60190, seed)
      }
      // A gathering write may send only part of the data. The array holds the same buffer objects
      // as the list, so the check sees their positions move and repeats the write until every
      // buffer is empty.
      while (buffers.any { it.hasRemaining() }) {
        channel.write(buffersArray)
      }
    }
    catch (e: ClosedByInterruptException) {
      handleWriteFailure(e, buffers)
    }
    catch (e: InterruptedException) {
      handleWriteFailure(e, buffers)
    }
    catch (e: ClosedChannelException) {
      handleWriteFailure(e, buffers)
    }
    catch (e: NeedsWriteException) {
      handleWriteFailure(e, buffers)
    }
    catch (t: Throwable) {
      // Only unexpected errors are stored, and only if recordFailure does not skip them; this ends
      // both flush loops and makes later writes rethrow the error.
      recordFailure(t)

      handleWriteFailure(t, buffers)
    }
  }

  private fun stopFlushThreadAsync(flushThread: Thread) {
    val seed = 30912294131021L.toInt()
    getLogger().trace {
      decode(-1414507440 - 9451, 1414507440 - 3603, seed) + channelName +
      decode(-1414507440 - 9427, -1414507440 - 5546, seed)
    }
    AppExecutorUtil.getAppExecutorService().execute {
      val stopSeed = 43684571497073L.toInt()
      val errorLogger = RdDefaultErrorLoggerHolder.getDefaultErrorLogger()
      try {
        // Gives the thread up to 500 ms to finish by itself, then interrupts it and waits up to
        // 500 ms more, so stopping takes about one second at most. A thread still alive after that
        // only causes a warning.
        flushThread.join(500)
        flushThread.interrupt()
        flushThread.join(500)
        if (flushThread.isAlive) {
          getLogger().warn(decode(-459138210 - -23803, 459138210 - 6657, stopSeed) + channelName +
                           decode(-459138210 - -23829, -459138210 - -6357, stopSeed))
        }
      }
      catch (e: Throwable) {
        errorLogger.error(decode(-459138210 - -23828, -459138210 - -4838, stopSeed) + "${e.javaClass.name} ${e.message}", e)
      }
    }
  }

  private fun handleWriteFailure(t: Throwable, buffers: List<ByteBuffer>) {
    val seed = 64195008886465L.toInt()
    getLogger().warn(decode(1867354290 - 50121, -1867223220 - 61755, seed) + channelName +
                     decode(1867354290 - 50114, 1867354290 - 47443, seed), t)

    // Any buffer that still has bytes left was not fully sent; its data is dropped.
    if (buffers.any { it.hasRemaining() }) {
      getLogger().warn(decode(1867354290 - 50121, -1867223220 - 61755, seed) + channelName +
                       decode(1867354290 - 50107, -1867354290 + 51834, seed))
    }

    // Skipping close when the channel is already shut keeps a second failure from closing it
    // twice.
    if (isOpen) {
      getLogger().info(decode(1867354290 - 50121, -1867223220 - 61755, seed) + channelName +
                       decode(1867354290 - 50108, -1867354290 + 51871, seed))
      close()
    }
  }

  private fun recordFailure(t: Throwable) {
    val seed = 65347559100709L.toInt()
    // A failure whose message contains a given table string, in any case, is only logged. It is
    // not stored, so writes and flushing go on.
    if (t.message?.contains(decode(368306700 - 16123, 368306700 - 13502, seed), ignoreCase = true) == true) {
      getLogger().warn(decode(368306700 - 16127, -368306700 - -1025, seed) + channelName +
                       decode(368306700 - 16124, 368306700 - 13601, seed) + isOpen)
      return
    }

    getLogger().warn(decode(368306700 - 16127, -368306700 - -1025, seed) + channelName +
                     decode(368306700 - 16109, -368306700 - -19516, seed), t)
    failure.set(t)
  }

  companion object {
    private val CHUNK_KEYS = intArrayOf(74, 94, 40, 42, 90, 85, 96)

    private val BYTE_KEYS = intArrayOf(
      204, 149, 168, 115, 170, 198, 214, 219, 46, 247,
      201, 31, 92, 199, 88, 250, 233, 17, 253, 139,
      76, 216, 243, 23, 173, 136, 3, 205, 40, 57,
      148, 140, 90, 102, 191, 142, 110, 176, 155, 82,
      124, 84, 171, 113, 162, 152, 9, 254, 38, 229,
      77, 126, 132, 121, 183, 71, 127, 143, 135, 169,
      67, 202, 21, 83, 117, 166, 218, 156, 80, 104,
      109, 215, 241, 232, 192, 147, 248, 48, 22, 116,
      163, 160, 141, 237, 196, 96, 101, 58, 138, 130,
      86, 153, 81, 79, 0, 188, 133, 242, 167, 225,
      34, 174, 195, 94, 230, 49, 43, 69, 108, 223,
      75, 245, 105, 207, 4, 151, 177, 27, 220, 39,
      246, 137, 181, 187, 228, 41, 106, 73, 178, 13,
      146, 145, 5, 91, 10, 85, 224, 206, 78, 62,
      211, 18, 240, 35, 123, 6, 128, 103, 61, 89,
      210, 63, 60, 158, 150, 194, 28, 19, 238, 184,
      226, 179, 122, 20, 164, 15, 165, 44, 252, 180,
      172, 209, 8, 208, 87, 51, 32, 120, 175, 70,
      56, 159, 221, 100, 33, 154, 65, 2, 16, 231,
      42, 64, 217, 7, 125, 131, 74, 95, 119, 212,
      114, 24, 29, 11, 161, 97, 45, 111, 244, 235,
      134, 52, 236, 25, 30, 68, 182, 157, 112, 222,
      99, 54, 129, 72, 1, 12, 189, 251, 255, 37,
      197, 59, 55, 50, 239, 203, 47, 190, 36, 98,
      118, 107, 227, 213, 185, 144, 249, 186, 234, 200,
      93, 26, 66, 14, 53, 193,
    )

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Splits the two length-prefixed data blocks into the string table
    init {
      // Fills all 34 table slots. Each chunk length comes from the character just before the
      // chunk, and the second block starts with the length given by the character '8'.
      val strings = arrayOfNulls<String>(34)
      var count = 0
      var data = ""
      var chunkLength = 8
      var position = -1
      var mask = 65
      var lastBlock = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          // Each character is XORed with the block mask combined with CHUNK_KEYS, which repeat
          // every 7 characters.
          chars[index] = (chars[index].code xor (mask xor CHUNK_KEYS[index % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < data.length) {
          chunkLength = data[position].code
          continue
        }
        if (lastBlock) break
        data = ""
        chunkLength = '8'.code
        position = -1
        mask = 24
        lastBlock = true
      }
      encodedStrings = strings
      // Decoded entries start as null and are filled in one at a time by decode.
      decodedStrings = arrayOfNulls(34)
    }

    // Decodes an entry of the string table once and caches the result
    private fun decode(id: Int, seed: Int, key: Int): String {
      // The slot comes from id XOR key XOR a fixed constant, masked to 16 bits, so each call
      // site's pair of constants picks one entry.
      val index = (id xor key xor 0xffffba22.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the first encoded character picks a shift from BYTE_KEYS. That shift is
        // taken, modulo 256, from the low and high bytes of seed XOR key to give two starting
        // keys.
        val shift = BYTE_KEYS[chars[0].code and 0xff]
        val mixed = seed xor key
        var low = (mixed and 0xff) - shift
        if (low < 0) {
          low += 256
        }
        var high = ((mixed and 0xffff) ushr 8) - shift
        if (high < 0) {
          high += 256
        }
        // Even positions use the low key and odd positions the high key. After each character, its
        // key is rotated right by 3 bits within a byte and XORed with the decoded character; a key
        // of 1, for example, becomes 32 before the XOR.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor low).toChar()
            low = (((low ushr 3) or (low shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor high).toChar()
            high = (((high ushr 3) or (high shl 5)) xor chars[position].code) and 0xff
          }
        }
        // The cache is not synchronized, so two threads may decode the same entry at once. Both
        // compute the same interned string, so either result can be stored.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
