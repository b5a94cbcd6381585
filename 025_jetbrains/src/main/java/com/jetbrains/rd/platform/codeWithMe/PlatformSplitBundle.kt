package com.jetbrains.rd.platform.codeWithMe

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.PlatformSplitBundle"

/** The split-mode platform's messages (messages/PlatformSplitBundle.properties); its callers hide their keys. */
object PlatformSplitBundle : DynamicBundle(PlatformSplitBundle::class.java, BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
