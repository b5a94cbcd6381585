package com.intellij.javaee.oss.jboss;

import com.intellij.DynamicBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JBossBundle {
  @NonNls
  private static final String BUNDLE = "messages.JBossBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(JBossBundle.class, BUNDLE);

  private JBossBundle() {
  }

  @NotNull
  public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
