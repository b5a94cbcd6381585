// Stand-in for the host's application: the one application-level container; threading helpers run the block.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.Computable
import java.util.concurrent.Future

interface Application : ComponentManager, com.intellij.openapi.util.UserDataHolder {
  /** Internal mode (the idea.is.internal system property). */
  val isInternal: Boolean get() = java.lang.Boolean.getBoolean("idea.is.internal")
  val isDispatchThread: Boolean
  val isUnitTestMode: Boolean
  val isHeadlessEnvironment: Boolean
  fun invokeLater(runnable: Runnable)
  fun invokeLater(runnable: Runnable, state: ModalityState) = invokeLater(runnable)
  fun invokeAndWait(runnable: Runnable)
  fun invokeAndWait(runnable: Runnable, state: ModalityState) = invokeAndWait(runnable)
  fun executeOnPooledThread(runnable: Runnable): Future<*>
  fun runReadAction(runnable: Runnable) = runnable.run()
  fun <T> runReadAction(computable: Computable<T>): T = computable.compute()
  fun runWriteAction(runnable: Runnable) = runnable.run()
  fun <T> runWriteAction(computable: Computable<T>): T = computable.compute()
}

object ApplicationManager {
  @JvmStatic
  fun getApplication(): Application = host.Host.application
}

/** Modality of a Swing event; there is one modality here. */
class ModalityState private constructor(private val name: String) {
  override fun toString() = name

  /** With one modality, no state dominates another. */
  fun dominates(other: ModalityState): Boolean = false

  companion object {
    @JvmField val NON_MODAL = ModalityState("NON_MODAL")
    @JvmStatic fun any() = NON_MODAL
    @JvmStatic fun nonModal() = NON_MODAL
    @JvmStatic fun current() = NON_MODAL
  }
}
