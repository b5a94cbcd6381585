// Stand-in for the host's array helpers.
package com.intellij.util;

import java.util.Collection;

public final class ArrayUtil {
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  private ArrayUtil() {
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }

  public static Object[] toObjectArray(Collection<?> collection) {
    return collection.toArray();
  }
}
