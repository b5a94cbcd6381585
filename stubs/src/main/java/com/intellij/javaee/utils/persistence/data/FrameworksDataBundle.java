// Stand-in for the host's persistence-frameworks message bundle.
package com.intellij.javaee.utils.persistence.data;

import com.intellij.DynamicBundle;

public final class FrameworksDataBundle {
  private static final DynamicBundle INSTANCE = new DynamicBundle(FrameworksDataBundle.class, "messages.FrameworksDataBundle");

  private FrameworksDataBundle() {
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
