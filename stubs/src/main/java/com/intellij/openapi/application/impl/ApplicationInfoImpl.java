// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationInfoEx;

public class ApplicationInfoImpl {

  public static ApplicationInfoEx getShadowInstance() {
      return null;
    }
}
