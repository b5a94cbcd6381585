// Stand-in for the host's registry: keys the loaded descriptors declare under com.intellij.registryKey (key, defaultValue);
// a value can be set while the program runs. An undeclared key is an error, as in the host.
package com.intellij.openapi.util.registry;

import host.Descriptors;
import host.ExtensionEntry;

import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class Registry {
  private static final ConcurrentMap<String, RegistryValue> VALUES = new ConcurrentHashMap<>();

  private Registry() {
  }

  public static RegistryValue get(String key) {
    return VALUES.computeIfAbsent(key, k -> {
      for (ExtensionEntry entry : Descriptors.INSTANCE.extensions("com.intellij.registryKey")) {
        if (k.equals(entry.getAttributes().get("key"))) return new RegistryValue(k, entry.getAttributes().get("defaultValue"));
      }
      throw new MissingResourceException("Registry key " + k + " is not declared", Registry.class.getName(), k);
    });
  }

  public static int intValue(String key) {
    return get(key).asInteger();
  }

  public static boolean is(String key, boolean defaultValue) {
    try {
      return get(key).asBoolean();
    }
    catch (MissingResourceException e) {
      return defaultValue;
    }
  }

  public static int intValue(String key, int defaultValue, int minValue, int maxValue) {
    int value;
    try {
      value = get(key).asInteger();
    }
    catch (MissingResourceException | NumberFormatException e) {
      value = defaultValue;
    }
    return Math.max(minValue, Math.min(maxValue, value));
  }

  public static boolean is(String key) {
    return get(key).asBoolean();
  }

  public static String stringValue(String key) {
    return get(key).asString();
  }
}
