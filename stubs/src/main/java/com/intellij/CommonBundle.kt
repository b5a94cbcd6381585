// Stand-in for the host's common message bundle (messages/CommonBundle.properties; the keys the parts use are hidden).
package com.intellij

object CommonBundle : DynamicBundle(CommonBundle::class.java, "messages.CommonBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)

  @JvmStatic
  fun getCancelButtonText(): String = "Cancel"
}
