// Stand-in for the remote-dev platform's id holder: a number for each object sent to the client, the same one each time
// (ids count up from 1; a project service).
package com.jetbrains.rd.platform.codeWithMe

import java.util.HashMap

class ThreadSafeIdHolder {
  private val ids = HashMap<Any, Long>()
  private var next = 1L

  fun getId(value: Any): Long = synchronized(ids) { ids.getOrPut(value) { next++ } }
}
