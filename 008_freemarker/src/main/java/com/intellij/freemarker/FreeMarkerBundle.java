package com.intellij.freemarker;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/** The FreeMarker plug-in's messages (messages/FreeMarkerBundle.properties). */
public final class FreeMarkerBundle extends DynamicBundle {
  public static final String BUNDLE = "messages.FreeMarkerBundle";
  private static final FreeMarkerBundle INSTANCE = new FreeMarkerBundle();

  private FreeMarkerBundle() {
    super(FreeMarkerBundle.class, BUNDLE);
  }

  public static @Nls @NotNull String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
