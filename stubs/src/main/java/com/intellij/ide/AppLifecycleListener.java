// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide;

public class AppLifecycleListener {

  public static Object TOPIC;
}
