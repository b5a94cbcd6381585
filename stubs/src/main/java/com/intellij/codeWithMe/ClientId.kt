// Stand-in for the host's client id: which participant (the local user or a remote guest) a call is made for.
package com.intellij.codeWithMe

data class ClientId(val value: String)
