// Stand-in for the licensing client's remote dialog and session framework: only the members its callers use.
package com.intellij.ide.remote.session;

public class ViewProperty {

  public static String mode() {
      return null;
    }
}
