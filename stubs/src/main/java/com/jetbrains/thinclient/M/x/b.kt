// Stand-in for the thin client's (obfuscated-name) refusal text: the message (M()) for a reason the host gave.
package com.jetbrains.thinclient.M.x

class b(private val reason: com.jetbrains.rd.platform.codeWithMe.u.a) {
  fun M(): String = reason.name
}
