// Stand-in for the host's action event: the place, the presentation and the data (project and others) it carries.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project

fun interface DataContext {
  fun getData(dataId: String): Any?

  companion object {
    @JvmField val EMPTY_CONTEXT = DataContext { null }
  }
}

@Suppress("UNCHECKED_CAST")
fun <T> DataContext.getData(key: DataKey<T>): T? = getData(key.name) as T?

class DataKey<T> private constructor(val name: String) {
  fun getData(context: DataContext): T? = context.getData(this)

  fun `is`(dataId: String) = name == dataId

  override fun toString() = name

  companion object {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, DataKey<*>>()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> create(name: String): DataKey<T> = keys.getOrPut(name) { DataKey<T>(name) } as DataKey<T>
  }
}

object CommonDataKeys {
  @JvmField val PROJECT: DataKey<Project> = DataKey.create("project")
  @JvmField val EDITOR: DataKey<com.intellij.openapi.editor.Editor> = DataKey.create("editor")
  @JvmField val PSI_FILE: DataKey<com.intellij.psi.PsiFile> = DataKey.create("psi.File")
  @JvmField val NAVIGATABLE: DataKey<com.intellij.pom.Navigatable> = DataKey.create("Navigatable")
  @JvmField val PSI_ELEMENT: DataKey<com.intellij.psi.PsiElement> = DataKey.create("psi.Element")
  @JvmField val NAVIGATABLE_ARRAY: DataKey<Array<com.intellij.pom.Navigatable>> = DataKey.create("NavigatableArray")
  @JvmField val VIRTUAL_FILE: DataKey<com.intellij.openapi.vfs.VirtualFile> = DataKey.create("virtualFile")
}

object PlatformCoreDataKeys {
  @JvmField val HELP_ID: DataKey<String> = DataKey.create("helpId")
  @JvmField val MODULE: DataKey<com.intellij.openapi.module.Module> = DataKey.create("module")
}

/** Where an action is shown. */
enum class ActionUiKind { TOOLBAR, POPUP, MAIN_MENU, NONE }

class AnActionEvent(val dataContext: DataContext, val presentation: Presentation, val place: String) {
  /** The input event that triggered the action, if any. */
  var inputEvent: java.awt.event.InputEvent? = null
    private set

  val project: Project? get() = getData(CommonDataKeys.PROJECT)
  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)

  companion object {
    @JvmStatic
    fun createEvent(action: AnAction, dataContext: DataContext, presentation: Presentation?, place: String): AnActionEvent =
      AnActionEvent(dataContext, presentation ?: action.templatePresentation.clone(), place)

    @JvmStatic
    fun createEvent(dataContext: DataContext, presentation: Presentation, place: String, uiKind: ActionUiKind,
                    event: java.awt.event.InputEvent?): AnActionEvent =
      AnActionEvent(dataContext, presentation, place).also { it.inputEvent = event }
  }
}
