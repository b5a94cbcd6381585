// Stand-in for the remote-dev platform's (obfuscated-name) connection state: the base of the states below.
package com.jetbrains.rd.platform.codeWithMe.M.x

abstract class x
