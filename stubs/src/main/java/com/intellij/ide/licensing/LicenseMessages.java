// Stand-in for the licensing client's core (controller, ticket plumbing, states, assets, key queries): only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

public class LicenseMessages {

  public static String describeState(LicenseState p0, String p1) {
      return null;
    }

  public static String describeState(LicenseState p0, Object p1) {
      return null;
    }

  public static String withDetails(String p0, Object p1) {
      return null;
    }

  public static boolean textEquals(String p0, Object p1) {
      return false;
    }
}
