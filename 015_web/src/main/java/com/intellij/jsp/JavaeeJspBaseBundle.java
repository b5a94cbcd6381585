package com.intellij.jsp;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/** The JSP base plug-in's messages (messages/JavaeeJspBaseBundle.properties). */
public final class JavaeeJspBaseBundle extends DynamicBundle {
  public static final String BUNDLE = "messages.JavaeeJspBaseBundle";
  private static final JavaeeJspBaseBundle INSTANCE = new JavaeeJspBaseBundle();

  private JavaeeJspBaseBundle() {
    super(JavaeeJspBaseBundle.class, BUNDLE);
  }

  public static @Nls @NotNull String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }
}
