// Stand-in for the microservices plug-in's presentation of an HTTP endpoint: path, methods, location and icon.
package com.intellij.microservices.endpoints.presentation

import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.colors.TextAttributesKey
import javax.swing.Icon

class HttpMethodPresentation @JvmOverloads constructor(
  val path: String,
  val httpMethods: List<String>,
  override val locationString: String?,
  private val icon: Icon?,
  val textAttributesKey: TextAttributesKey? = null,
) : ItemPresentation {
  @JvmOverloads
  constructor(path: String, httpMethod: String?, location: String?, icon: Icon?, textAttributesKey: TextAttributesKey? = null) :
    this(path, listOfNotNull(httpMethod), location, icon, textAttributesKey)

  /** "GET POST /path". */
  override val presentableText: String get() = (httpMethods + path).joinToString(" ")

  override fun getIcon(unused: Boolean): Icon? = icon
}
