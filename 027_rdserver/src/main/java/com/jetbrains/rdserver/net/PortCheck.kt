package com.jetbrains.rdserver.net

import java.io.File

/** Ids of the processes listening on TCP [port] (Linux: the socket's inode in /proc/net/tcp*, found among /proc/PID/fd). */
internal suspend fun PortCheckAction(port: Int): List<Long> {
  val inodes = listOf("/proc/net/tcp", "/proc/net/tcp6").flatMap { table ->
    File(table).takeIf { it.canRead() }?.readLines()?.drop(1).orEmpty().mapNotNull { line ->
      val cols = line.trim().split(Regex("\\s+"))
      val localPort = cols.getOrNull(1)?.substringAfterLast(':')?.toIntOrNull(16)
      if (localPort == port && cols.getOrNull(3) == "0A") cols.getOrNull(9) else null  // 0A: LISTEN
    }
  }.toSet()
  if (inodes.isEmpty()) return emptyList()
  return File("/proc").listFiles().orEmpty().mapNotNull { dir ->
    val pid = dir.name.toLongOrNull() ?: return@mapNotNull null
    val fds = File(dir, "fd").listFiles() ?: return@mapNotNull null
    pid.takeIf { fds.any { fd -> runCatching { java.nio.file.Files.readSymbolicLink(fd.toPath()).toString() }.getOrNull()?.removeSurrounding("socket:[", "]") in inodes } }
  }
}

/** The command line of process [pid] (Linux), or null when it is gone. */
internal suspend fun ListenAction(pid: Long): String? =
  File("/proc/$pid/cmdline").takeIf { it.canRead() }?.readText()?.replace('\u0000', ' ')?.trim()
