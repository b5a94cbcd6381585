// Stand-in for the host's script model helpers.
package com.intellij.database.script;

import com.intellij.util.Function;

public final class ScriptModelUtilCore {
  /** A statement's query text. */
  public static final Function<ScriptModel.Statement, String> TO_QUERY = ScriptModel.Statement::text;

  private ScriptModelUtilCore() {
  }
}
