package com.intellij.cwm.plugin.u;

import com.intellij.cwm.plugin.q.UsageCounter;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import host.Host;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ToggleCwmActionTest {
  @Test
  void updateShowsTheActionAndPerformingLeavesTheToggleAsItIs(@TempDir Path dir) {
    Project project = Host.start(dir);
    AnAction action = ActionManager.getInstance().getAction("ToggleCwmAction");
    AnActionEvent event = AnActionEvent.createEvent(action, id -> CommonDataKeys.PROJECT.is(id) ? project : null, null, "test");

    action.update(event);
    assertTrue(event.getPresentation().isEnabledAndVisible());
    // the toggle is set when the class loads, so updates are not counted and performing returns early
    assertTrue(ToggleCwmAction.getToggleState());
    assertEquals(0, UsageCounter.getCount());

    action.actionPerformed(event);
    assertTrue(ToggleCwmAction.getToggleState());
  }
}
