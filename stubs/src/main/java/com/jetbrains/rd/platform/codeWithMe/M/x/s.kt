// Stand-in for the remote-dev platform's (obfuscated-name) closing state: the connection closes for a reason (u()).
package com.jetbrains.rd.platform.codeWithMe.M.x

class s(private val reason: com.jetbrains.rd.platform.codeWithMe.u.a) : x() {
  fun u(): com.jetbrains.rd.platform.codeWithMe.u.a = reason
}
