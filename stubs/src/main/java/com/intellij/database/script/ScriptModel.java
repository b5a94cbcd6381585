// Stand-in for the host's script model: the statements of a script (plain data).
package com.intellij.database.script;

import com.intellij.util.containers.JBIterable;

public interface ScriptModel {
  JBIterable<Statement> statements();

  /** One statement: its text. */
  record Statement(String text) {
  }
}
