// Stand-in for the remote-dev platform's (obfuscated-name) closed state: an exit code (M()) and a message (u()).
package com.jetbrains.rd.platform.codeWithMe.M.x

class a(private val exitCode: Int, private val message: String?) : x() {
  fun M(): Int = exitCode

  fun u(): String? = message
}
