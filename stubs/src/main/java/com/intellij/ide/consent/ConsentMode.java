// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import org.jetbrains.annotations.NotNull;

public class ConsentMode {

  public String getTitle(char p0, int p1, String p2, int p3) {
      return null;
    }

  public String getPageName(long p0, @org.jetbrains.annotations.NotNull ConsentHost p1) {
      return null;
    }

  public static boolean WITHOUT_CONSENT;

  public static Object FIXED;
}
