package com.jetbrains.rdserver

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.SplitBackendBundle"

/** The split backend's messages (messages/SplitBackendBundle.properties); its callers hide their keys. */
object SplitBackendBundle : DynamicBundle(SplitBackendBundle::class.java, BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
