package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.intellij.util.messages.Topic
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.platform.codeWithMe.clientwire.ClientWireRegistry
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration

/** A tab of the control centre on one side of the connection. */
interface ConnectionConfigInternalWidgetCustomizationSingleSide {
  fun isAvailable(project: Project): Boolean
  fun getControl(lifetime: Lifetime, project: Project): BeControl
}

/** Whether connection tuning is switched on; the tab is offered while client wires are connected. */
class ConnectionConfigurationWidgetService {
  var isEnabled: Boolean = false
    set(value) {
      if (field == value) return
      field = value
      application.messageBus.syncPublisher(ConnectionConfigurationWidgetInternalListener.TOPIC).onStateChanged(value)
    }

  val isAvailable: Boolean get() = service<ClientWireRegistry>().getAllEntries().isNotEmpty()
}

fun interface ConnectionConfigurationWidgetInternalListener {
  fun onStateChanged(state: Boolean)

  companion object {
    @JvmField
    val TOPIC: Topic<ConnectionConfigurationWidgetInternalListener> =
      Topic(ConnectionConfigurationWidgetInternalListener::class.java)
  }
}

/** The two kinds of ping the widget shows. */
enum class PingKind(val description: String) {
  DIRECT("Direct ping"),
  UI("UI ping"),
}

/** Runs the UI thread's queued work after an artificial delay. */
class ConnectionWidgetDelayableUiProcessor(private val scope: CoroutineScope) {
  @Volatile
  private var delay: Duration = Duration.ZERO
  private val queue = kotlinx.coroutines.channels.Channel<() -> Unit>(kotlinx.coroutines.channels.Channel.UNLIMITED)

  fun setDelay(value: Duration) {
    delay = value
  }

  fun submit(action: () -> Unit) {
    queue.trySend(action)
  }

  fun launchUiDelaysProcessor() {
    scope.launch {
      for (action in queue) {
        kotlinx.coroutines.delay(delay)
        withContext(Dispatchers.Main) { action() }
      }
    }
  }
}
