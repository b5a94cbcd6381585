// Stand-in for the host's plug-in loader: reads every META-INF/parts/*.xml descriptor on the class path.
package host

import org.w3c.dom.Element
import java.io.File
import java.net.JarURLConnection
import java.net.URL
import java.util.jar.JarFile
import javax.xml.parsers.DocumentBuilderFactory

/** One registration under an extension point: its attributes and the class it names. */
class ExtensionEntry(val part: String, val pointName: String, val attributes: Map<String, String>) {
  val implementationClass: String?
    get() = CLASS_ATTRIBUTES.firstNotNullOfOrNull { attributes[it] }

  companion object {
    val CLASS_ATTRIBUTES = listOf("implementationClass", "implementation", "instance", "serviceImplementation", "factoryClass", "class", "className", "builderClass")
  }
}

class ListenerEntry(val part: String, val topic: String, val className: String, val projectLevel: Boolean)

class ActionEntry(val part: String, val id: String, val className: String, val text: String?)

class PartDescriptor(val id: String, val source: String) {
  val extensions = ArrayList<ExtensionEntry>()
  val listeners = ArrayList<ListenerEntry>()
  val actions = ArrayList<ActionEntry>()
}

object Descriptors {
  private const val FOLDER = "META-INF/parts"

  val parts: List<PartDescriptor> by lazy { load(Descriptors::class.java.classLoader) }

  fun extensions(pointName: String): List<ExtensionEntry> = parts.flatMap { it.extensions }.filter { it.pointName == pointName }

  fun listeners(projectLevel: Boolean): List<ListenerEntry> = parts.flatMap { it.listeners }.filter { it.projectLevel == projectLevel }

  fun actions(): List<ActionEntry> = parts.flatMap { it.actions }

  fun load(loader: ClassLoader): List<PartDescriptor> {
    val found = sortedMapOf<String, URL>()
    for (url in loader.getResources(FOLDER).toList()) {
      when (url.protocol) {
        "file" -> File(url.toURI()).listFiles { f -> f.name.endsWith(".xml") }?.forEach { found[it.name] = it.toURI().toURL() }
        "jar" -> {
          val jar: JarFile = (url.openConnection() as JarURLConnection).jarFile
          jar.entries().toList().filter { it.name.startsWith("$FOLDER/") && it.name.endsWith(".xml") }.forEach {
            found[it.name.substringAfterLast('/')] = loader.getResource(it.name)!!
          }
        }
      }
    }
    return found.values.map { parse(it) }
  }

  fun parse(url: URL): PartDescriptor {
    val root = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
    val part = PartDescriptor(root.child("id")?.textContent?.trim() ?: url.path.substringAfterLast('/').removeSuffix(".xml"), url.toString())
    for (ext in root.children("extensions")) {
      val ns = ext.getAttribute("defaultExtensionNs")
      for (e in ext.children()) {
        val name = if (ns.isEmpty()) e.tagName else "$ns.${e.tagName}"
        part.extensions += ExtensionEntry(part.id, name, e.attributeMap())
      }
    }
    for ((tag, projectLevel) in listOf("applicationListeners" to false, "projectListeners" to true)) {
      for (group in root.children(tag)) for (l in group.children("listener")) {
        part.listeners += ListenerEntry(part.id, l.getAttribute("topic"), l.getAttribute("class"), projectLevel)
      }
    }
    for (group in root.children("actions")) collectActions(part, group)
    return part
  }

  private fun collectActions(part: PartDescriptor, parent: Element) {
    for (e in parent.children()) {
      if (e.tagName == "action" || e.tagName == "group") {
        if (e.hasAttribute("class") || e.tagName == "action") {
          part.actions += ActionEntry(part.id, e.getAttribute("id").ifEmpty { e.getAttribute("class") }, e.getAttribute("class"),
                                      e.getAttribute("text").ifEmpty { null })
        }
        collectActions(part, e)
      }
    }
  }

  private fun Element.children(tag: String? = null): List<Element> {
    val list = ArrayList<Element>()
    val nodes = childNodes
    for (i in 0 until nodes.length) {
      val n = nodes.item(i)
      if (n is Element && (tag == null || n.tagName == tag)) list += n
    }
    return list
  }

  private fun Element.child(tag: String): Element? = children(tag).firstOrNull()

  private fun Element.attributeMap(): Map<String, String> {
    val map = LinkedHashMap<String, String>()
    for (i in 0 until attributes.length) map[attributes.item(i).nodeName] = attributes.item(i).nodeValue
    // Child elements holding only text (e.g. <intentionAction><className>...</className></intentionAction>) count as attributes.
    for (c in children()) if (c.children().isEmpty()) map.putIfAbsent(c.tagName, c.textContent.trim())
    return map
  }
}
