/*
 * Builds the tree for the Spring Boot runtime environment tab from a RuntimeEnvironmentModel. The
 * root shows an active-profiles leaf when there are profiles, then one node per property source,
 * and each source expands into leaf nodes for its properties. The root reads the model field each
 * time its children are requested, so a newly assigned model shows on the next rebuild, and a null
 * model gives an empty tree. Source and property nodes navigate by wrapping their description,
 * path and location in a RuntimePropertyNavigatable, which resolves the file through the run
 * configuration and narrows the target to a line and column or a document offset.
 */
package com.intellij.spring.boot.run.lifecycle.env.tab

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.startOffset
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.boot.SpringBootApiIcons
import com.intellij.spring.boot.model.SpringBootModelConfigFileContributor
import com.intellij.spring.boot.run.SpringBootApplicationRunConfigurationBase
import com.intellij.spring.boot.run.SpringBootRunBundle
import com.intellij.spring.boot.run.lifecycle.RuntimeResource
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimeEnvironmentModel
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimeProperty
import com.intellij.spring.boot.run.lifecycle.env.model.RuntimePropertySource
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.treeStructure.SimpleNode
import com.intellij.ui.treeStructure.SimpleTreeStructure
import com.intellij.util.OpenSourceUtil
import javax.swing.Icon

class EnvironmentTreeStructure(private val runConfiguration: SpringBootApplicationRunConfigurationBase) : SimpleTreeStructure() {
  /**
   * Read lazily by the root node on every getChildren call; null means no environment is loaded
   * yet.
   */
  internal var model: RuntimeEnvironmentModel? = null

  private val rootNode = object : SimpleNode() {
    override fun getChildren(): Array<SimpleNode> {
      val model = model ?: return NO_CHILDREN
      return buildList {
        if (model.activeProfiles.isNotEmpty()) {
          add(ActiveProfilesNode(model.activeProfiles))
        }

        // Recomputed on each call so that sources sharing a file path get a document number in
        // their label.
        val multiDocumentPropertySources = getMultiDocumentPropertySources(model)
        addAll(model.propertySources.map { RuntimePropertySourceNode(it, multiDocumentPropertySources.contains(it)) })
      }.toTypedArray()
    }
  }

  override fun getRootElement(): Any = rootNode

  private fun navigate(requestFocus: Boolean, navigatable: Navigatable) {
    // The navigatable and the project go into a data context, which OpenSourceUtil reads to open
    // the target, optionally taking focus.
    val context = SimpleDataContext.builder()
      .add(CommonDataKeys.NAVIGATABLE, navigatable)
      .add(CommonDataKeys.PROJECT, runConfiguration.project)
      .build()

    OpenSourceUtil.openSourcesFrom(context, requestFocus)
  }

  // Property sources that share a path with another source, i.e. separate documents of one file
  private fun getMultiDocumentPropertySources(model: RuntimeEnvironmentModel): Collection<RuntimePropertySource> {
    val result = HashSet<RuntimePropertySource>()
    val paths = HashMap<String, RuntimePropertySource>()
    // Example: sources A and B with path p, C with path q and D without a path. A and C are stored
    // first, B finds A so both go into the result, and D is skipped, giving {A, B}. A later E with
    // path p adds E, and re-adding A has no effect in the set.
    for (propertySource in model.propertySources) {
      val path = propertySource.path ?: continue
      val processed = paths[path]
      if (processed != null) {
        result.add(processed)
        result.add(propertySource)
        continue
      }

      paths[path] = propertySource
    }

    return result
  }

  private class ActiveProfilesNode(private val activeProfiles: List<String>) : SimpleNode(), Navigatable {
    init {
      val presentationData = templatePresentation
      presentationData.addText(
        SpringBootRunBundle.message("spring.boot.application.endpoints.env.active.profiles"),
        SimpleTextAttributes.GRAY_ATTRIBUTES
      )
      presentationData.addText(
        " " + activeProfiles.joinToString(", "),
        SimpleTextAttributes.REGULAR_ATTRIBUTES
      )
      setIcon(SpringApiIcons.SpringProfile)
    }

    override fun getChildren(): Array<SimpleNode> = NO_CHILDREN

    override fun isAlwaysLeaf(): Boolean = true

    /**
     * Two nodes are equal only when both the profile list and the parent match.
     */
    override fun getEqualityObjects(): Array<Any?> = arrayOf(activeProfiles, parent)
  }

  abstract class RuntimePropertyNavigatable(
    private val description: String?,
    private val path: String?,
    private val location: String?,
    private val runConfiguration: SpringBootApplicationRunConfigurationBase
  ) : Navigatable {
    /**
     * Returns null when the description or path is missing. Otherwise it resolves the resource
     * and, for a PSI element with a location, tries a file-level descriptor, falling back to the
     * element's own request when there is no containing file or no descriptor.
     */
    override fun navigationRequest(): NavigationRequest? {
      val description = description ?: return null
      val path = path ?: return null
      val resource = RuntimeResource(description, path)

      val navigatable = resource.findNavigatable(runConfiguration.resourceContext) ?: return null
      if (navigatable is PsiElement && location != null) {
        val containingFile = navigatable.containingFile ?: return navigatable.navigationRequest()
        val project = runConfiguration.project
        val descriptor = getDescriptor(project, containingFile, location)
        if (descriptor != null) {
          return descriptor.navigationRequest()
        }
      }

      return navigatable.navigationRequest()
    }

    /**
     * Turns the location string into a precise position in the file, or returns null so the caller
     * uses the resolved element instead.
     */
    protected abstract fun getDescriptor(project: Project, psiFile: PsiFile, location: String): OpenFileDescriptor?
  }

  private inner class RuntimePropertyNode(private val property: RuntimeProperty) : SimpleNode(), Navigatable {
    init {
      val presentationData = templatePresentation
      presentationData.addText(property.name + ": ", SimpleTextAttributes.GRAY_ATTRIBUTES)
      presentationData.addText(property.value, SimpleTextAttributes.REGULAR_ATTRIBUTES)
      if (property.isHidden) {
        presentationData.setTooltip(SpringBootRunBundle.message("spring.boot.application.endpoints.env.hidden.value.tooltip"))
      }
    }

    override fun getChildren(): Array<SimpleNode> = NO_CHILDREN

    override fun isAlwaysLeaf(): Boolean = true

    /**
     * Equality combines the property with its parent node, so the same property under another
     * source is a different node.
     */
    override fun getEqualityObjects(): Array<Any?> = arrayOf(property, parent)

    override fun navigate(requestFocus: Boolean) {
      val navigatable = object : RuntimePropertyNavigatable(property.description, property.path, property.offset, runConfiguration) {
        // location is "line:column", both 1-based
        override fun getDescriptor(project: Project, psiFile: PsiFile, location: String): OpenFileDescriptor? {
          val virtualFile = psiFile.virtualFile ?: return null
          try {
            val line = Integer.parseInt(location.substringBefore(':'))
            val column = Integer.parseInt(location.substringAfter(':'))
            return OpenFileDescriptor(project, virtualFile, line - 1, column - 1)
          }
          catch (e: NumberFormatException) {
            return null
          }
        }
      }
      navigate(requestFocus, navigatable)
    }

    override fun canNavigate(): Boolean = canNavigateToSource()

    /**
     * Navigation is offered only when both the description and the path are known, the same fields
     * navigationRequest needs before it can return anything.
     */
    override fun canNavigateToSource(): Boolean = property.description != null && property.path != null
  }

  private inner class RuntimePropertySourceNode(private val propertySource: RuntimePropertySource, multiDocument: Boolean) : SimpleNode(), Navigatable {
    init {
      val presentationData = templatePresentation
      // For a path such as "file:./config/app.yml" the label becomes "./config/app.yml". A source
      // without a path shows its name and gets no tooltip.
      val text = propertySource.path?.removePrefix("file:")?.removePrefix("//") ?: propertySource.name
      presentationData.addText(text, SimpleTextAttributes.REGULAR_ATTRIBUTES)
      if (propertySource.path != null) {
        presentationData.setTooltip(propertySource.name)
      }
      // The document index is appended only for sources whose file also holds other sources, and
      // only if the index is known.
      if (multiDocument && propertySource.document != null) {
        presentationData.addText(" (document #${propertySource.document})", SimpleTextAttributes.GRAY_ATTRIBUTES)
      }

      when {
        propertySource.name.startsWith("configserver:") -> setIcon(SpringBootApiIcons.SpringCloud)
        else -> {
          // For "app.yml" this gives "yml". A path with no dot gives an empty string, which
          // becomes null, and so does a missing path; both get the JSON icon.
          val extension = propertySource.path?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
          setIcon(getIconByExtension(extension))
        }
      }
    }

    private fun getIconByExtension(extension: String?): Icon {
      if (extension == null) return AllIcons.FileTypes.Json

      val fileType = FileTypeManager.getInstance().getFileTypeByExtension(extension)
      // Any registered config-file contributor for this file type gives the Spring Boot icon;
      // otherwise the file type's own icon is used.
      val modelContributor = SpringBootModelConfigFileContributor.EP_NAME.extensionList.any { it.fileType == fileType }
      if (modelContributor) return SpringBootApiIcons.SpringBoot

      return fileType.icon
    }

    override fun getChildren(): Array<SimpleNode> {
      // New property nodes are created on each call from the current property list.
      return propertySource.properties.map { RuntimePropertyNode(it) }.toTypedArray()
    }

    /**
     * Equality uses only the property source, since these nodes all sit directly under the single
     * root.
     */
    override fun getEqualityObjects(): Array<Any?> = arrayOf(propertySource)

    override fun navigate(requestFocus: Boolean) {
      val navigatable = object : RuntimePropertyNavigatable(propertySource.description, propertySource.path, propertySource.document, runConfiguration) {
        // location is the index of the document within the file
        override fun getDescriptor(project: Project, psiFile: PsiFile, location: String): OpenFileDescriptor? {
          val virtualFile = psiFile.virtualFile ?: return null
          try {
            // The location is a 0-based document index. For "1" in a file with three document
            // anchors, navigation goes to the start offset of the second anchor. A file without a
            // contributor or an index outside the anchor list gives null, and the caller then
            // falls back to the element.
            val documentId = Integer.parseInt(location)
            val contributor = SpringBootModelConfigFileContributor.getContributor(virtualFile) ?: return null
            val documents = contributor.getDocumentAnchors(psiFile, runConfiguration.module)
            if (documentId !in 0..< documents.size) return null
            val document = documents[documentId]
            return OpenFileDescriptor(project, virtualFile, document.startOffset)
          }
          catch (e: NumberFormatException) {
            return null
          }
        }
      }
      navigate(requestFocus, navigatable)
    }

    override fun canNavigate(): Boolean = canNavigateToSource()

    /**
     * Same rule as for property nodes: both the description and the path must be present.
     */
    override fun canNavigateToSource(): Boolean = propertySource.description != null && propertySource.path != null
  }

}
