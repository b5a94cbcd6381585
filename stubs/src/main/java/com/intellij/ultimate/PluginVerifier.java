// Stand-in for the host's licence verification of bundled plug-ins. There is no licence here, so it always refuses.
package com.intellij.ultimate;

public final class PluginVerifier {
  private PluginVerifier() {
  }

  public static void verifyUltimatePlugin() {
    throw new IllegalStateException("Plug-in verification refused: no licence");
  }
}
