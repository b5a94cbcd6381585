package com.intellij.jsp;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/** The JSP plug-in's messages (messages/JavaeeJspBundle.properties). */
public final class JavaeeJspBundle extends DynamicBundle {
  public static final String BUNDLE = "messages.JavaeeJspBundle";
  private static final JavaeeJspBundle INSTANCE = new JavaeeJspBundle();

  private JavaeeJspBundle() {
    super(JavaeeJspBundle.class, BUNDLE);
  }

  public static @Nls @NotNull String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
