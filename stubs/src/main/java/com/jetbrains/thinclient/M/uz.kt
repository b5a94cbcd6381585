// Stand-in for the thin client's (obfuscated-name) connection close codes: the values the parts name; M() is the code.
package com.jetbrains.thinclient.M

enum class uz {
  SESSION_USED, SESSION_RESTARTING, CWM_DISCONNECTED, CONNECTION_DISCONNECTED, GUEST_LIMIT_REACHED, CONNECTION_ERROR,
  NO_RETRIES_LEFT, SESSION_NOT_FOUND, CONNECTION_DECLINED, FREE_SESSION_ENDED, KICKED_BY_HOST, SESSION_ENDED_BY_HOST,
  CWM_HOST_IS_EXITING, CWM_ERROR, OTHER_CONTROLLER_LAUNCHED;

  fun M(): Int = ordinal
}
