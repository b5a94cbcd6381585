// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ui;

import com.intellij.jbaccount.AuthStateListener;
import com.intellij.jbaccount.LicenseKind;
import com.intellij.jbaccount.LicenseeType;

public class JBAccountInfoService {

  public static Object LicenseeType;

  public static Object LicenseKind;

  public static Object AuthStateListener;

  public static class LicenseListResult {
  }
}
