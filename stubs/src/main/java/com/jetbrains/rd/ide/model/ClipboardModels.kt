// Stand-in for the protocol's generated clipboard model: plain data.
package com.jetbrains.rd.ide.model

/** Which side of a split IDE a file lives on. */
enum class SplitIde { Host, Client }

data class RemoteFileAddress(val path: String, val origin: SplitIde)

data class ClipboardContent(val text: String, val remoteFiles: List<RemoteFileAddress>, val internal: Boolean)
