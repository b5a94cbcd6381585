package com.jetbrains.rdserver.unattendedHost

import com.intellij.DynamicBundle

private const val BUNDLE = "messages.CodeWithMeUnattendedHostBundle"

/** The unattended host's messages (messages/CodeWithMeUnattendedHostBundle.properties; the keys it uses are hidden). */
object CodeWithMeUnattendedHostBundle : DynamicBundle(CodeWithMeUnattendedHostBundle::class.java, BUNDLE) {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
