// Stand-in for the host's JPA console provider: the checks and runner bases that framework console providers share.
package com.intellij.jpa;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.database.script.ScriptModel;
import com.intellij.jpa.engine.JpaConsole;
import com.intellij.jpa.engine.QlScriptModel;
import com.intellij.jpa.ql.QlFile;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public final class JpaConsoleProvider {
  private JpaConsoleProvider() {
  }

  /** A console process finds its unit again by name, so the unit must be valid and named. */
  public static boolean canOpenConsoleInSeparatedProcess(PersistencePackage unit) {
    return unit != null && unit.isValid() && unit.getName().getValue() != null && !unit.getName().getValue().isEmpty();
  }

  /** The QL file holding the element's query: the file itself when it is a QL file (no injection here), else null. */
  public static QlFile findQlFile(PsiFile file, PsiElement element) {
    return file instanceof QlFile ? (QlFile)file : null;
  }

  /** The statements of the QL text, split at ';' (blank ones dropped). */
  public static QlScriptModel createScriptModel(PsiFile file, QlFile qlFile) {
    List<ScriptModel.Statement> statements = new ArrayList<>();
    for (String part : qlFile.getText().split(";")) {
      if (!part.isBlank()) statements.add(new ScriptModel.Statement(part.trim()));
    }
    return new QlScriptModel(qlFile, statements);
  }

  /** Opens a new console for one unit. */
  public abstract static class MyRunner implements PersistenceConsoleProvider.Runner {
    private final Project project;
    private final PersistencePackagePointer unit;

    protected MyRunner(Project project, PersistencePackagePointer unit) {
      this.project = project;
      this.unit = unit;
    }

    protected abstract void runInner(ConsoleRunConfiguration configuration);

    @Override
    public void run() {
      runInner(new ConsoleRunConfiguration(project, null));
    }
  }

  /** Runs a script in a new console of one of the units (the first here, where the host offers the choice). */
  public abstract static class MyQueryRunner implements PersistenceConsoleProvider.Runner {
    private final Project project;
    private final List<PersistencePackagePointer> units;
    private final QlScriptModel model;

    protected MyQueryRunner(Project project, List<PersistencePackagePointer> units, QlScriptModel model) {
      this.project = project;
      this.units = units;
      this.model = model;
    }

    public List<PersistencePackagePointer> getUnits() {
      return units;
    }

    protected abstract void runInner(PersistencePackagePointer unit, ConsoleRunConfiguration configuration, QlScriptModel model);

    @Override
    public void run() {
      if (!units.isEmpty()) runInner(units.get(0), new ConsoleRunConfiguration(project, null), model);
    }
  }

  /** Shows an open console and runs the script (if any) in it. */
  public static class MyConsoleRunner implements PersistenceConsoleProvider.Runner {
    private final JpaConsole console;
    private final QlScriptModel model;

    public MyConsoleRunner(JpaConsole console, QlScriptModel model) {
      this.console = console;
      this.model = model;
    }

    public JpaConsole getConsole() {
      return console;
    }

    @Override
    public String getDisplayName() {
      return console.getTitle();
    }

    @Override
    public Icon getIcon() {
      return null;
    }

    @Override
    public void run() {
      console.showConsole(true);
      if (model != null && console.beforeExecuteQueries(model)) console.executeQueries(model);
    }
  }
}
