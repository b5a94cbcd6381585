package com.intellij.cwm.plugin.common

/** Tells whether remote collaboration can be offered in this application. */
object CodeWithMeAvailabilityService {
  @JvmStatic
  fun isAvailable(): Boolean = true
}
