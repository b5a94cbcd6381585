// Stand-in for the host's Maven plug-in entry of a POM: coordinates and its <configuration> element.
package org.jetbrains.idea.maven.model

import org.jdom.Element

class MavenPlugin(val groupId: String, val artifactId: String, val version: String? = null, val configurationElement: Element? = null)
