package com.jetbrains.rd.platform.codeWithMe.lifetime

import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

/** The state of one connection. */
sealed class ConnectionState {
  override fun toString(): String = javaClass.simpleName
}

object ConnectingState : ConnectionState()
object ConnectedState : ConnectionState()
object DisconnectedState : ConnectionState()
object ClosedState : ConnectionState()
class ErrorState(val error: Throwable) : ConnectionState() {
  override fun toString(): String = "ErrorState($error)"
}

/** The state of a connection as it changes; once closed or failed it stays so. */
class ConnectedProperty : Property<ConnectionState>(ConnectingState) {
  fun update(state: ConnectionState) {
    val current = value
    if (current !is ClosedState && current !is ErrorState) value = state
  }

  val isConnected: Boolean get() = value === ConnectedState

  companion object {
    fun isConnected(property: IPropertyView<ConnectionState>): Boolean = property.value === ConnectedState
  }
}

/** The state of a client wire as the connection widget shows it. */
enum class WireConnectionState { Unknown, Connecting, Connected, Disconnected }

/** The obfuscator's guard table: absent (null) in the normal flow. */
class ClassInitGuard private constructor() {
  companion object {
    @Volatile
    private var guards: Array<ClassInitGuard?>? = null

    @JvmStatic
    fun store(table: Array<ClassInitGuard?>) {
      guards = table
    }

    @JvmStatic
    fun load(): Array<ClassInitGuard?>? = guards
  }
}
