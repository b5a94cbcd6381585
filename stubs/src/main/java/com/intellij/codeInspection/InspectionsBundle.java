// Stand-in for the host's inspection messages: messages/InspectionsBundle.properties.
package com.intellij.codeInspection;

import com.intellij.DynamicBundle;

public final class InspectionsBundle extends DynamicBundle {
  private static final InspectionsBundle INSTANCE = new InspectionsBundle();

  private InspectionsBundle() {
    super(InspectionsBundle.class, "messages.InspectionsBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
