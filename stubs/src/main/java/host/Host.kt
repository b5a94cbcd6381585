// Stand-in for the host platform's core: the application, open projects, services, extensions, listeners and actions
// joined from the loaded descriptors.
package host

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Modifier
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities

/** A container of services: the application (project == null) or one project. */
abstract class Container(private val level: String) : ComponentManager {
  private val services = HashMap<Class<*>, Any>()
  private val listenerInstances = ConcurrentHashMap<ListenerEntry, Any>()
  private var disposed = false
  val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  abstract val project: Project?

  private val bus = MessageBus { topic -> listenersFor(topic) }

  private fun listenersFor(topic: Topic<*>): List<Any> =
    Descriptors.listeners(projectLevel = project != null).filter { it.topic == topic.listenerClass.name }.mapNotNull { entry ->
      Host.orLogged(entry.className) { listenerInstances.getOrPut(entry) { Host.instantiate(entry.className, project) } }
    }

  override val messageBus: MessageBus get() = bus

  override val isDisposed: Boolean get() = disposed

  override fun dispose() {
    disposed = true
  }

  /** The implementation class registered for [serviceClass] at this level, or the class itself when it is concrete. */
  fun implementationOf(serviceClass: Class<*>): String? {
    val entry = Descriptors.extensions("com.intellij.$level").firstOrNull {
      it.attributes["serviceInterface"] == serviceClass.name ||
      (it.attributes["serviceInterface"] == null && it.attributes["serviceImplementation"] == serviceClass.name)
    }
    if (entry != null) return entry.attributes["serviceImplementation"]
    val concrete = !serviceClass.isInterface && !Modifier.isAbstract(serviceClass.modifiers)
    return if (concrete) serviceClass.name else null
  }

  override fun <T> getServiceIfCreated(serviceClass: Class<T>): T? = synchronized(services) { serviceClass.cast(services[serviceClass]) }

  override fun <T> getService(serviceClass: Class<T>): T {
    synchronized(services) { services[serviceClass]?.let { return serviceClass.cast(it) } }
    val impl = implementationOf(serviceClass) ?: return null as T
    val created = Host.instantiate(impl, project, scope)
    synchronized(services) {
      return serviceClass.cast(services.getOrPut(serviceClass) { created })
    }
  }

  fun listenerEntries(): List<ListenerEntry> = Descriptors.listeners(projectLevel = project != null)

  fun listenerInstance(entry: ListenerEntry): Any = listenerInstances.getOrPut(entry) { Host.instantiate(entry.className, project) }
}

class ApplicationImpl : Container("applicationService"), Application,
  com.intellij.openapi.util.UserDataHolder by com.intellij.openapi.util.UserDataHolderBase() {
  private val pool = Executors.newCachedThreadPool { r -> Thread(r, "ApplicationImpl pooled thread").apply { isDaemon = true } }
  override val project: Project? get() = null
  override val isDispatchThread get() = SwingUtilities.isEventDispatchThread()
  override val isUnitTestMode get() = java.lang.Boolean.getBoolean("host.unitTestMode")
  override val isHeadlessEnvironment get() = java.awt.GraphicsEnvironment.isHeadless()
  override fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)
  override fun invokeAndWait(runnable: Runnable) = if (isDispatchThread) runnable.run() else SwingUtilities.invokeAndWait(runnable)
  override fun executeOnPooledThread(runnable: Runnable): Future<*> = pool.submit(runnable)
}

class ProjectImpl(val path: Path) : Container("projectService"), Project {
  override val project: Project get() = this
  override val name: String get() = path.fileName?.toString() ?: path.toString()
  override val basePath: String get() = path.toString().replace('\\', '/')
  override fun toString() = "Project(name=$name, basePath=$basePath)"
}

private class ProjectManagerImpl : ProjectManager() {
  val projects = ArrayList<ProjectImpl>()
  private val default by lazy { ProjectImpl(Path.of(System.getProperty("java.io.tmpdir"), "default")) }
  override val openProjects: Array<Project> get() = synchronized(projects) { projects.toTypedArray() }
  override val defaultProject: Project get() = default
}

private class ActionManagerImpl : ActionManager() {
  private val actions = ConcurrentHashMap<String, AnAction>()
  override fun getAction(actionId: String): AnAction? {
    actions[actionId]?.let { return it }
    val entry = Descriptors.actions().firstOrNull { it.id == actionId } ?: return null
    val action = Host.instantiate(entry.className, null) as AnAction
    if (entry.text != null && action.templatePresentation.text == null) action.templatePresentation.text = entry.text
    return actions.getOrPut(actionId) { action }
  }

  override fun getId(action: AnAction): String? = actions.entries.firstOrNull { it.value === action }?.key
}

object Host {
  val application: ApplicationImpl by lazy { ApplicationImpl() }
  private val projects = ProjectManagerImpl()
  val projectManager: ProjectManager get() = projects
  val actionManager: ActionManager by lazy { ActionManagerImpl() }
  private val extensionInstances = ConcurrentHashMap<ExtensionEntry, Any>()
  private var appStarted = false

  val loader: ClassLoader get() = Host::class.java.classLoader

  /** Makes an instance of a registered class: a Kotlin object's instance, or through a constructor that takes the project, a scope, or nothing. */
  fun instantiate(className: String, project: Project?, scope: CoroutineScope? = null): Any {
    val cls = Class.forName(className, true, loader)
    cls.declaredFields.firstOrNull { it.name == "INSTANCE" && Modifier.isStatic(it.modifiers) && it.type == cls }?.let { return it.get(null) }
    val serviceScope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val available = mapOf(Project::class.java to project, CoroutineScope::class.java to serviceScope)
    val ctor = cls.declaredConstructors.filter { c -> c.parameterTypes.all { it in available.keys && (it != Project::class.java || project != null) } }
      .maxByOrNull { it.parameterCount } ?: error("$className has no constructor the host can call")
    ctor.isAccessible = true
    return ctor.newInstance(*ctor.parameterTypes.map { available[it] }.toTypedArray())
  }

  fun extensionInstance(entry: ExtensionEntry): Any =
    extensionInstances.getOrPut(entry) { instantiate(entry.implementationClass ?: error("${entry.pointName} names no class"), null) }

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> extensions(pointName: String): List<T> = Descriptors.extensions(pointName).filter { it.implementationClass != null }.mapNotNull {
    try {
      extensionInstance(it) as T
    } catch (e: Throwable) {
      com.intellij.openapi.diagnostic.Logger.getInstance(Host::class.java).error("Cannot create ${it.implementationClass}", e)
      null
    }
  }

  /** The block's value, or null when a registered class cannot be created (as the host does, the error is logged). */
  fun <T> orLogged(className: String, block: () -> T): T? = try {
    block()
  } catch (e: Throwable) {
    com.intellij.openapi.diagnostic.Logger.getInstance(Host::class.java).error("Cannot create $className", e)
    null
  }

  /** Starts the application (once) and opens [folder] as a project (once per folder), running its startup activities. */
  @JvmStatic
  @Synchronized
  fun start(folder: Path): Project {
    val path = folder.toAbsolutePath().normalize()
    if (!appStarted) {
      appStarted = true
      application.listenerEntries().forEach { entry ->
        val listener = orLogged(entry.className) { application.listenerInstance(entry) } ?: return@forEach
        if (entry.topic == "com.intellij.ide.AppLifecycleListener") callIfPresent(listener, "appStarted")
      }
      for (listener in extensions<com.intellij.ide.ApplicationLoadListener>("com.intellij.applicationLoadListener")) {
        runBlocking { listener.beforeApplicationLoaded(application, com.intellij.openapi.application.PathManager.getConfigDir()) }
      }
    }
    synchronized(projects.projects) { projects.projects.firstOrNull { it.path == path }?.let { return it } }
    val project = ProjectImpl(path)
    synchronized(projects.projects) { projects.projects += project }
    project.listenerEntries().forEach { entry ->
      val listener = orLogged(entry.className) { project.listenerInstance(entry) } ?: return@forEach
      if (entry.topic == "com.intellij.openapi.project.ProjectManagerListener") callIfPresent(listener, "projectOpened", project)
    }
    for (point in listOf("com.intellij.startupActivity", "com.intellij.postStartupActivity", "com.intellij.backgroundPostStartupActivity")) {
      for (activity in extensions<Any>(point)) {
        when (activity) {
          is ProjectActivity -> runBlocking { activity.execute(project) }
          is StartupActivity -> activity.runActivity(project)
        }
      }
    }
    return project
  }

  /** Closes an open project: the application's close listeners hear of it, then its services go. */
  @JvmStatic
  fun closeProject(project: Project): Boolean {
    if (!synchronized(projects.projects) { projects.projects.remove(project) }) return false
    application.messageBus.syncPublisher(com.intellij.openapi.project.ProjectCloseListener.TOPIC).projectClosed(project)
    project.dispose()
    return true
  }

  private fun callIfPresent(target: Any, name: String, vararg args: Any) {
    target.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size }?.invoke(target, *args)
  }
}
