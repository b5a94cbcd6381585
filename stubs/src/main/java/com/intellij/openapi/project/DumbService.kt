// Stand-in for the host's dumb mode: true while indexes are being built; there are no indexes here, so never (unless
// a test sets it).
package com.intellij.openapi.project

class DumbService(val project: Project) {
  /** Whether the object may run now: always when not building indexes, else when it is dumb-aware. */
  fun isUsableInCurrentContext(o: Any?): Boolean = !isDumb || isDumbAware(o)

  @Volatile
  var isDumb: Boolean = false

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DumbService = project.getService(DumbService::class.java)

    @JvmStatic
    fun isDumb(project: Project): Boolean = getInstance(project).isDumb

    /** Whether the object works while indexes are built (it says so by implementing DumbAware). */
    @JvmStatic
    fun isDumbAware(o: Any?): Boolean = o is com.intellij.openapi.project.DumbAware
  }
}
