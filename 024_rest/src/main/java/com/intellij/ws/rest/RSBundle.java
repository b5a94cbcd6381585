package com.intellij.ws.rest;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class RSBundle {
  @NonNls
  private static final String BUNDLE = "messages.RSBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(RSBundle.class, BUNDLE);

  private RSBundle() {
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
