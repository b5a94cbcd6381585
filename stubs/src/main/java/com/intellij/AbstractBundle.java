// Stand-in for the host's message bundles: texts read from a .properties resource bundle, formatted with MessageFormat.
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class AbstractBundle {
  private final ClassLoader loader;
  private final String pathToBundle;
  private ResourceBundle bundle;

  public AbstractBundle(Class<?> bundleClass, String pathToBundle) {
    this.loader = bundleClass.getClassLoader();
    this.pathToBundle = pathToBundle;
  }

  protected AbstractBundle(String pathToBundle) {
    this(AbstractBundle.class, pathToBundle);
  }

  public ResourceBundle getResourceBundle() {
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(pathToBundle, Locale.ROOT, loader);
    }
    return bundle;
  }

  public String getMessage(String key, Object... params) {
    return message(getResourceBundle(), key, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }

  public boolean containsKey(String key) {
    return getResourceBundle().containsKey(key);
  }

  public static String message(ResourceBundle bundle, String key, Object... params) {
    String text = bundle.getString(key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
