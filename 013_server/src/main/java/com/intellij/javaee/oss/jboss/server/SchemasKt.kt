/*
 * Finds XSD files among the given files whose namespace starts with "urn:jboss:" and is not yet
 * registered with the IDE's external resource manager. It then opens the external resources
 * settings dialog prefilled with each such namespace and its file path. The scan is a suspending
 * task run under a modal progress dialog tied to the parent component, with one progress step per
 * file.
 */
package com.intellij.javaee.oss.jboss.server

import com.intellij.javaee.ExternalResourceConfigurable
import com.intellij.javaee.ExternalResourceManagerEx
import com.intellij.javaee.NameLocationPair
import com.intellij.javaee.oss.jboss.JBossBundle
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.platform.util.progress.reportProgress
import com.intellij.xml.index.XsdNamespaceBuilder
import java.awt.Component
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

fun registerSchemas(files: List<File>, parent: Component) {
  val url2path = runWithModalProgressBlocking(
    ModalTaskOwner.component(parent),
    JBossBundle.getText("progress.title.searching.for.schemas")
  ) {
    computeSchemas(files)
  }

  val nameLocationPairs = url2path.map { (k, v) -> NameLocationPair(k, v, true) }

  ShowSettingsUtil.getInstance().editConfigurable(
    parent,
    ExternalResourceConfigurable(null, nameLocationPairs)
  )
}

private suspend fun computeSchemas(files: List<File>): Map<String, String> {
  return reportProgress(files.size) { reporter ->
    val url2path: MutableMap<String, String> = HashMap()
    // The registered URLs are read once before the loop, so any file whose namespace is already
    // known adds nothing.
    val registeredUrls = ExternalResourceManagerEx.getInstanceEx().getResourceUrls(null, true).toSet()

    files.forEach { f ->
      reporter.itemStep {
        try {
          val namespace = XsdNamespaceBuilder.computeNamespace(FileInputStream(f))
          if (namespace != null && namespace.startsWith("urn:jboss:")) {
            if (!registeredUrls.contains(namespace)) {
              // If two files declare the same namespace, the later file's path replaces the
              // earlier one.
              url2path.put(namespace, f.absolutePath)
            }
          }
        } catch (e: FileNotFoundException) {
          // files that can't be opened are skipped
        }
      }
    }

    url2path
  }
}
