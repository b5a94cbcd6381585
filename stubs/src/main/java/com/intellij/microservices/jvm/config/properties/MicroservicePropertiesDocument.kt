// Stand-in for the microservices plug-in's document of a multi-document .properties file: its properties in order.
package com.intellij.microservices.jvm.config.properties

import com.intellij.lang.properties.IProperty

class MicroservicePropertiesDocument(val properties: List<IProperty>)
