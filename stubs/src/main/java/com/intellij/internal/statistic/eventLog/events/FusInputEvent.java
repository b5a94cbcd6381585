// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.internal.statistic.eventLog.events;

import java.awt.event.ActionEvent;

public class FusInputEvent {

  public static Object from(ActionEvent p0) {
      return null;
    }
}
