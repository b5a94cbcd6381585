// The start of the stand-in host: host.Main [project-folder] [action-id ...]
@file:JvmName("Main")

package host

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import java.nio.file.Path

fun main(args: Array<String>) {
  val folder = Path.of(args.firstOrNull() ?: ".")
  val project = Host.start(folder)
  println("project ${project.name} at ${project.basePath}")
  var failed = 0
  for (part in Descriptors.parts) {
    val failures = ArrayList<String>()
    fun join(what: String, block: () -> Any?) {
      try {
        block()
      } catch (e: Throwable) {
        failures += "  $what: ${(if (e is java.lang.reflect.InvocationTargetException || e is ExceptionInInitializerError) e.cause ?: e else e)}"
      }
    }
    var services = 0
    var extensions = 0
    for (entry in part.extensions) {
      val impl = entry.implementationClass ?: continue
      when (entry.pointName) {
        "com.intellij.applicationService", "com.intellij.projectService" -> {
          services++
          val iface = Class.forName(entry.attributes["serviceInterface"] ?: impl, false, Host.loader)
          val container = if (entry.pointName == "com.intellij.projectService") project else Host.application
          // a client-session service is made by each client's session (none here): its class is loaded
          if (entry.attributes["client"] != null) join(impl) { Class.forName(impl, true, Host.loader) }
          else join(impl) { container.getService(iface) ?: error("no instance") }
        }
        else -> {
          extensions++
          join(impl) { Host.extensionInstance(entry) }
        }
      }
    }
    for (entry in part.listeners) {
      join(entry.className) { (if (entry.projectLevel) project as Container else Host.application).listenerInstance(entry) }
    }
    for (entry in part.actions) join(entry.className) { ActionManager.getInstance().getAction(entry.id) }
    println("${part.id}: $extensions extensions, $services services, ${part.listeners.size} listeners, ${part.actions.size} actions joined" +
            if (failures.isEmpty()) "" else ", ${failures.size} failed to load")
    failures.forEach { println(it) }
    failed += failures.size
  }
  for (id in args.drop(1)) perform(id, project)
  println("${Descriptors.parts.size} parts, $failed classes failed to load")
}

private fun perform(id: String, project: Project) {
  val action = ActionManager.getInstance().getAction(id) ?: return println("action $id: not registered")
  val context = DataContext { if (CommonDataKeys.PROJECT.`is`(it)) project else null }
  val event = AnActionEvent.createEvent(action, context, null, "host.Main")
  action.update(event)
  println("action $id: after update ${event.presentation}")
  if (event.presentation.isEnabled) {
    action.actionPerformed(event)
    println("action $id: performed")
  }
  else {
    println("action $id: not performed (disabled)")
  }
}
