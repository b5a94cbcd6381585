// Stand-in for the remote-dev platform's embedded-browser helpers: a request body read out as bytes.
package com.jetbrains.rd.platform.codeWithMe.cef

import java.io.ByteArrayOutputStream
import org.cef.network.CefPostData
import org.cef.network.CefPostDataElement

fun CefPostData?.asByteArray(): ByteArray? {
  if (this == null) return null
  val elements = ArrayList<CefPostDataElement>()
  getElements(elements)
  val out = ByteArrayOutputStream()
  for (element in elements) {
    val bytes = ByteArray(element.bytesCount)
    out.write(bytes, 0, element.getBytes(bytes.size, bytes))
  }
  return out.toByteArray()
}
