/*
 * Looks up localized Jakarta Data messages from the messages.JakartaDataBundle resource bundle
 * through one shared DynamicBundle. message resolves the text at once, while messagePointer
 * returns a Supplier that resolves it when called.
 */
package com.intellij.javaee.jakarta.data;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JakartaDataBundle {
  @NonNls
  private static final String BUNDLE = "messages.JakartaDataBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(JakartaDataBundle.class, BUNDLE);

  /**
   * The private constructor keeps this a holder for static lookups only.
   */
  private JakartaDataBundle() {

  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
