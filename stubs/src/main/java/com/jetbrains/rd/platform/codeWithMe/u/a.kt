// Stand-in for the remote-dev platform's (obfuscated-name) reason a host refuses a guest: the values the parts name.
package com.jetbrains.rd.platform.codeWithMe.u

enum class a { UserDeclined, GuestLimitReached, OtherControllerLaunched }
