// Stand-in for the host's XSD namespace reader: the targetNamespace of a schema's root element, read with StAX.
package com.intellij.xml.index

import java.io.InputStream
import javax.xml.stream.XMLInputFactory
import javax.xml.stream.XMLStreamConstants

object XsdNamespaceBuilder {
  /** The root element's targetNamespace, or null when it has none; the stream is closed; malformed XML throws. */
  @JvmStatic
  fun computeNamespace(input: InputStream): String? = input.use {
    val factory = XMLInputFactory.newFactory().apply {
      setProperty(XMLInputFactory.SUPPORT_DTD, false)
      setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
    }
    val reader = factory.createXMLStreamReader(it)
    try {
      while (reader.hasNext()) {
        if (reader.next() == XMLStreamConstants.START_ELEMENT) return@use reader.getAttributeValue(null, "targetNamespace")
      }
      null
    } finally {
      reader.close()
    }
  }
}
