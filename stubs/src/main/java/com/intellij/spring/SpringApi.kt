// Stand-in for the host's Spring plug-in core: its icons (blank placeholders), the Spring library check and the Spring
// model's modification trackers.
package com.intellij.spring

import com.intellij.icons.AllIcons
import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.util.PsiModificationTracker
import javax.swing.Icon

object SpringApiIcons {
  @JvmField val SpringBean: Icon = AllIcons.placeholder("Spring.SpringBean")
  @JvmField val SpringData: Icon = AllIcons.placeholder("Spring.SpringData")
  @JvmField val SpringWeb: Icon = AllIcons.placeholder("Spring.SpringWeb")
  @JvmField val RequestMapping: Icon = AllIcons.placeholder("Spring.RequestMapping")
  @JvmField val SpringProfile: Icon = AllIcons.placeholder("Spring.SpringProfile")
}

object SpringLibraryUtil {
  private const val SPRING_CORE_CLASS = "org.springframework.context.ApplicationContext"

  /** Whether one of the modules has the Spring library (its application-context class) on its class path. */
  @JvmStatic
  fun hasSpringLibrary(modules: Collection<Module>?): Boolean =
    modules != null && modules.any { JavaLibraryUtil.hasLibraryClass(it, SPRING_CORE_CLASS) }

  /** Whether the project has the Spring library on its class path. */
  @JvmStatic
  fun hasSpringLibrary(project: Project): Boolean = JavaLibraryUtil.hasLibraryClass(project, SPRING_CORE_CLASS)
}

class SpringModificationTrackersManager(private val project: Project) {
  /** Changes when the code the Spring models are built from changes (any PSI change here). */
  fun getOuterModelsModificationTracker(): ModificationTracker = PsiModificationTracker.MODIFICATION_COUNT

  /** The dependencies of values computed from the Spring models. */
  fun getOuterModelsDependencies(): Array<Any> = arrayOf(getOuterModelsModificationTracker())

  /** Changes when the code endpoints are read from changes (any PSI change here). */
  val endpointsModificationTracker: ModificationTracker get() = PsiModificationTracker.MODIFICATION_COUNT

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SpringModificationTrackersManager = project.getService(SpringModificationTrackersManager::class.java)
  }
}
