// Stand-in for the host's usage-statistics input event: the action event it came from.
package com.intellij.internal.statistic.eventLog.events;

import java.awt.event.ActionEvent;

public final class FusInputEvent {
  private final ActionEvent event;

  private FusInputEvent(ActionEvent event) {
    this.event = event;
  }

  public static FusInputEvent from(ActionEvent event) {
    return new FusInputEvent(event);
  }
}
