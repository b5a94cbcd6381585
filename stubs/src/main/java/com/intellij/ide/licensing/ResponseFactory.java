// Stand-in for the licensing client's core: only the members its callers use; it holds no licence and grants nothing.
package com.intellij.ide.licensing;

import java.util.Map;

public interface ResponseFactory<T> {
  T create(Map<String, String> parameters, boolean retry) throws Throwable;
}
