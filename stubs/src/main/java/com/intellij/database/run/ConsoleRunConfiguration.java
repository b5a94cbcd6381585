// Stand-in for the host's console run configuration: builds the parameters of a console's separate Java process from
// its run context (SDK, main class, class path, tuning). No process is started here.
package com.intellij.database.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

public class ConsoleRunConfiguration {
  private final Project project;
  private final RunContext context;

  public ConsoleRunConfiguration(Project project, RunContext context) {
    this.project = project;
    this.context = context;
  }

  public Project getProject() {
    return project;
  }

  public RunContext getRunContext() {
    return context;
  }

  public SimpleJavaParameters createJavaParameters() throws ExecutionException {
    SimpleJavaParameters params = new SimpleJavaParameters();
    params.setJdk(context.getSdk());
    params.setMainClass(context.getMainClassName());
    context.collectClassPath(params.getClassPath());
    context.tuneParams(project, params);
    return params;
  }

  /** What a console process needs: its SDK, main class and class path, and a last look at the parameters. */
  public interface RunContext {
    Tuners PARAMETERS_TUNERS = new Tuners();

    Sdk getSdk();

    String getMainClassName();

    void collectClassPath(PathsList classPath) throws ExecutionException;

    void tuneParams(Project project, SimpleJavaParameters params);
  }

  /** The registered parameter tuners (com.intellij.database.consoleRunContextParametersTuner). */
  public static final class Tuners {
    private final ExtensionPointName<ConsoleRunContextParametersTuner> name =
      new ExtensionPointName<>("com.intellij.database.consoleRunContextParametersTuner");

    public ConsoleRunContextParametersTuner[] getExtensions() {
      return name.getExtensionList().toArray(new ConsoleRunContextParametersTuner[0]);
    }
  }
}
