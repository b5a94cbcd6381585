// Stand-in for the host's application mode: this stand-in host runs as a plain local IDE, neither the remote-development
// host nor its client (system property host.remoteDevHost=true makes it the host).
package com.intellij.idea;

public final class AppMode {
  private AppMode() {
  }

  public static boolean isRemoteDevHost() {
    return Boolean.getBoolean("host.remoteDevHost");
  }
}
