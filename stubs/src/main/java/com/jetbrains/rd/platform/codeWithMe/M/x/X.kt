// Stand-in for the remote-dev platform's (obfuscated-name) wake-up reason: u is a connection attempt.
package com.jetbrains.rd.platform.codeWithMe.M.x

enum class X { u }
