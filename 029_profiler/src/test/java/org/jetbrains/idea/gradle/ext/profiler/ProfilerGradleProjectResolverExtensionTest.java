package org.jetbrains.idea.gradle.ext.profiler;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import host.Host;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.gradle.service.project.AbstractProjectResolverExtension;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ProfilerGradleProjectResolverExtensionTest {
  private static List<String> scripts(String jvmParameters) {
    AbstractProjectResolverExtension extension =
      new ExtensionPointName<AbstractProjectResolverExtension>("org.jetbrains.plugins.gradle.projectResolve").getExtensionList().get(0);
    List<String> scripts = new ArrayList<>();
    extension.enhanceTaskProcessing(List.of("run", ":app:test"), jvmParameters, scripts::add);
    return scripts;
  }

  @Test
  void writesAnInitScriptThatFailsOnOldJava(@TempDir Path dir) {
    Host.start(dir);
    ProjectJdkTable.getInstance().addJdk(new ProjectJdkImpl("8", JavaSdk.getInstance(), "/opt/jdk8", "java version \"1.8.0_292\""));
    ProjectJdkTable.getInstance().addJdk(new ProjectJdkImpl("odd", JavaSdk.getInstance(), "/opt/odd", "unknown"));

    List<String> scripts = scripts("-Xmx1g -XX:+FlightRecorder -XX:StartFlightRecording:filename=\"/tmp/run.jfr\",settings=profile");

    assertEquals(1, scripts.size());
    String script = scripts.get(0);
    assertTrue(script.contains("if (javaPath.equals(\"/opt/jdk8/bin/java\")) return \"1.8\""), script);
    assertFalse(script.contains("/opt/odd"), script);
    assertTrue(script.contains("[\"run\", \":app:test\"].contains(task.name)"), script);
    assertTrue(script.contains("new File(\"/tmp/run.jfr.error.txt\").write('" + ProfilerGradleProjectResolverExtension.Companion.getOLD_JAVA_MESSAGE()), script);
    assertTrue(script.contains("throw new IllegalStateException(\"Java Flight Recorder profiling needs Java 11"), script);
  }

  @Test
  void noScriptWithoutFlightRecorderAndAPlaceholderWithoutDumpFile(@TempDir Path dir) {
    Host.start(dir);
    assertTrue(scripts("-Xmx1g -XX:StartFlightRecording:filename=\"/tmp/run.jfr\"").isEmpty());
    assertTrue(scripts(null).isEmpty());

    List<String> scripts = scripts("-XX:+FlightRecorder -XX:StartFlightRecording:settings=profile");
    assertEquals(1, scripts.size());
    assertTrue(scripts.get(0).contains("// failed to generate file with error message"));
    assertFalse(scripts.get(0).contains("new File("));
  }
}
