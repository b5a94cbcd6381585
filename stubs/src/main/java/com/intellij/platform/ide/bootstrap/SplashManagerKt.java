// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.platform.ide.bootstrap;

public class SplashManagerKt {

  public static void hideSplash() {
    }
}
