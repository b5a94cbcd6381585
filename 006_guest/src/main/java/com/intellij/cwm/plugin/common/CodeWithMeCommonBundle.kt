package com.intellij.cwm.plugin.common

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.CodeWithMeCommonBundle"

/** Remote collaboration's common messages (messages/CodeWithMeCommonBundle.properties). */
object CodeWithMeCommonBundle : DynamicBundle(CodeWithMeCommonBundle::class.java, BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
