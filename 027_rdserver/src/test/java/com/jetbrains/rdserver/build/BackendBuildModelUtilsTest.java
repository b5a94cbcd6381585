package com.jetbrains.rdserver.build;

import com.intellij.build.DefaultBuildDescriptor;
import com.intellij.build.FilePosition;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.FailureResultImpl;
import com.intellij.build.events.impl.FileMessageEventImpl;
import com.intellij.build.events.impl.FinishBuildEventImpl;
import com.intellij.build.events.impl.OutputBuildEventImpl;
import com.intellij.build.events.impl.StartBuildEventImpl;
import com.intellij.openapi.project.Project;
import com.jetbrains.rd.ide.model.BuildResultKindModel;
import com.jetbrains.rd.ide.model.FinishBuildEventModel;
import com.jetbrains.rd.ide.model.MessageEventKind;
import com.jetbrains.rd.ide.model.MessageEventModel;
import com.jetbrains.rd.ide.model.OutputBuildEventModel;
import com.jetbrains.rd.ide.model.StartBuildEventModel;
import com.jetbrains.rd.ide.model.TextControlId;
import host.Host;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class BackendBuildModelUtilsTest {
  @Test
  void buildEventsBecomeProtocolModelsWithOneIdPerObject(@TempDir Path dir) throws Exception {
    Project project = Host.start(dir);
    Object buildId = new Object();
    DefaultBuildDescriptor descriptor = new DefaultBuildDescriptor(buildId, "Build", dir.toString(), 1000L);
    descriptor.setActivateToolWindowWhenAdded(true);
    TextControlId console = new TextControlId("console");

    StartBuildEventModel start = (StartBuildEventModel) BackendBuildModelUtilsKt.toProtocolModel(
      new StartBuildEventImpl(descriptor, "started"), project, buildId, console);
    assertEquals(start.getBuildId(), start.getId());
    assertEquals(start.getBuildId(), start.getBuildDescriptor().getId());
    assertEquals(Boolean.TRUE, start.getBuildDescriptor().getActivateToolWindowWhenAdded());
    assertSame(console, start.getConsoleTextControlId());
    assertNull(start.getParentId());

    File source = Files.writeString(dir.resolve("Main.java"), "class Main {}").toFile();
    MessageEventModel message = (MessageEventModel) BackendBuildModelUtilsKt.toProtocolModel(
      new FileMessageEventImpl(buildId, MessageEvent.Kind.ERROR, "javac", "cannot find symbol", "details",
                               new FilePosition(source, 3, 7)), project, buildId, null);
    assertEquals(MessageEventKind.Error, message.getKind());
    assertEquals(start.getBuildId(), message.getParentId());
    assertEquals("details", message.getDetails());
    assertTrue(message.getNavigatable().getFilePath().endsWith("Main.java"));
    assertEquals(3, message.getNavigatable().getLine());
    assertEquals(7, message.getNavigatable().getColumn());
    assertNotEquals(start.getId(), message.getId());

    OutputBuildEventModel output = (OutputBuildEventModel) BackendBuildModelUtilsKt.toProtocolModel(
      new OutputBuildEventImpl(buildId, "BUILD FAILED", false), project, buildId, null);
    assertFalse(output.isStdOut());

    FinishBuildEventModel finish = (FinishBuildEventModel) BackendBuildModelUtilsKt.toProtocolModel(
      new FinishBuildEventImpl(buildId, null, 2000L, "failed", new FailureResultImpl()), project, buildId, null);
    assertEquals(BuildResultKindModel.Failure, finish.getResult());
    assertEquals(start.getId(), finish.getId());
  }
}
