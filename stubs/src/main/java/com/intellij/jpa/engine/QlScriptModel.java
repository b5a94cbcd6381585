// Stand-in for the host's QL script model: the statements of a QL file.
package com.intellij.jpa.engine;

import com.intellij.database.script.ScriptModel;
import com.intellij.jpa.ql.QlFile;
import com.intellij.util.containers.JBIterable;

import java.util.List;

public class QlScriptModel implements ScriptModel {
  private final QlFile file;
  private final List<Statement> statements;

  public QlScriptModel(QlFile file, List<Statement> statements) {
    this.file = file;
    this.statements = List.copyOf(statements);
  }

  public QlFile getFile() {
    return file;
  }

  @Override
  public JBIterable<Statement> statements() {
    return JBIterable.from(statements);
  }
}
