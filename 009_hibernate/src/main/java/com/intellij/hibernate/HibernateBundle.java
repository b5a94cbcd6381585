package com.intellij.hibernate;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class HibernateBundle extends DynamicBundle {
  private static final String BUNDLE = "messages.HibernateBundle";
  private static final HibernateBundle INSTANCE = new HibernateBundle();

  private HibernateBundle() {
    super(HibernateBundle.class, BUNDLE);
  }

  public static @NotNull String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
