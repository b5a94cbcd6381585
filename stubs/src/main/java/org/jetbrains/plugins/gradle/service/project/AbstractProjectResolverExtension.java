// Stand-in for the Gradle plug-in's project-resolver extension: hooks called when Gradle tasks are run or imported.
package org.jetbrains.plugins.gradle.service.project;

import com.intellij.util.Consumer;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractProjectResolverExtension {
  /** Called before tasks run; may hand init scripts to the consumer. */
  public void enhanceTaskProcessing(@NotNull List<String> taskNames,
                                    @Nullable String jvmParametersSetup,
                                    @NotNull Consumer<String> initScriptConsumer) {
  }
}
