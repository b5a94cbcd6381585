package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.ClosedChannelException
import java.util.UUID

/** An agent named pipe (`\\.\pipe\...`), one instance per client (through JNA's kernel32). */
class WindowsNamedPipeSshAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = File(key).exists()

  override fun generateKey(): String = "\\\\.\\pipe\\ssh-agent-" + UUID.randomUUID().toString().take(8)

  override fun create(key: String): SshAgentIpc = WindowsNamedPipeAgentIpc(key)
}

private class WindowsNamedPipeAgentIpc(override val key: String) : SshAgentIpc {
  @Volatile
  private var open = false

  override val requesterProcessInfo: SshRequesterProcessInfo? get() = null

  override fun open() {
    open = true
  }

  override fun isOpen(): Boolean = open

  override fun accept(): SshAgentIpc.Streams {
    if (!open) throw ClosedChannelException()
    val k = Kernel32.INSTANCE
    val pipe = k.CreateNamedPipe(key, WinBase.PIPE_ACCESS_DUPLEX,
                                 WinBase.PIPE_TYPE_BYTE or WinBase.PIPE_READMODE_BYTE or WinBase.PIPE_WAIT,
                                 WinBase.PIPE_UNLIMITED_INSTANCES, 8192, 8192, 0, null)
    if (pipe == WinBase.INVALID_HANDLE_VALUE) throw IOException("CreateNamedPipe failed: " + k.GetLastError())
    if (!k.ConnectNamedPipe(pipe, null) && k.GetLastError() != WinNT.ERROR_PIPE_CONNECTED || !open) {
      k.CloseHandle(pipe)
      if (!open) throw ClosedChannelException()
      throw IOException("ConnectNamedPipe failed: " + k.GetLastError())
    }
    val input = object : InputStream() {
      override fun read(): Int {
        val one = ByteArray(1)
        return if (read(one, 0, 1) <= 0) -1 else one[0].toInt() and 0xff
      }

      override fun read(b: ByteArray, off: Int, len: Int): Int {
        val buffer = ByteArray(len)
        val count = IntByReference()
        if (!k.ReadFile(pipe, buffer, len, count, null) || count.value == 0) return -1
        System.arraycopy(buffer, 0, b, off, count.value)
        return count.value
      }
    }
    val output = object : OutputStream() {
      override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

      override fun write(b: ByteArray, off: Int, len: Int) {
        val count = IntByReference()
        if (!k.WriteFile(pipe, b.copyOfRange(off, off + len), len, count, null)) throw IOException("WriteFile failed: " + k.GetLastError())
      }
    }
    return SshAgentIpc.Streams(input, output) {
      k.DisconnectNamedPipe(pipe)
      k.CloseHandle(pipe)
    }
  }

  override fun close() {
    open = false
    // A client of our own wakes an accept that waits in ConnectNamedPipe; it then sees the flag and closes the pipe.
    val client = Kernel32.INSTANCE.CreateFile(key, WinNT.GENERIC_READ or WinNT.GENERIC_WRITE, 0, null, WinNT.OPEN_EXISTING, 0, null)
    if (client != WinBase.INVALID_HANDLE_VALUE) Kernel32.INSTANCE.CloseHandle(client)
  }

  override fun cleanup() {}
}
