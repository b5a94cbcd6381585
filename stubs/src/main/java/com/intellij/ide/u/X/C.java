// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u.X;

import com.intellij.openapi.application.Application;

public interface C {
  void M(Application application);
}
