package com.jetbrains.thinclient

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.PlatformFrontendSplitBundle"

/** The remote-development frontend's messages (messages/PlatformFrontendSplitBundle.properties). */
object PlatformFrontendSplitBundle : DynamicBundle(PlatformFrontendSplitBundle::class.java, BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
