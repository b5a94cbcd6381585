// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.internal.statistic.eventLog.fus;

public class MachineIdManager {

  public static Object INSTANCE;
}
