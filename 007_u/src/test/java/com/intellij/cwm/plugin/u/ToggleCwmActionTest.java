package com.intellij.cwm.plugin.u;

import com.intellij.cwm.plugin.q.UsageCounter;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import host.Host;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ToggleCwmActionTest {
  @Test
  void updateShowsTheActionWhileTheSettingIsOnAndCountsOnlyWhileTheToggleIsOff(@TempDir Path dir) {
    Project project = Host.start(dir);
    AnAction action = ActionManager.getInstance().getAction("ToggleCwmAction");
    AnActionEvent event = AnActionEvent.createEvent(action, id -> CommonDataKeys.PROJECT.is(id) ? project : null, null, "test");

    Registry.get("remote.collaboration.available").setValue(false);
    action.update(event);
    assertFalse(event.getPresentation().isEnabledAndVisible(), "hidden while the setting is off");
    Registry.get("remote.collaboration.available").setValue(true);
    action.update(event);
    assertTrue(event.getPresentation().isEnabledAndVisible());
    // the toggle is set when the class loads, so this update is not counted
    assertTrue(ToggleCwmAction.getToggleState());
    assertEquals(0, UsageCounter.getCount());

    ToggleCwmAction.setToggleState(false);
    action.update(event);
    assertEquals(1, UsageCounter.getCount());
    // performing flips the toggle
    action.actionPerformed(event);
    assertTrue(ToggleCwmAction.getToggleState());
    UsageCounter.setCount(0);
  }
}
