// Stand-in for the host's localisation-context annotations (no behaviour).
package com.intellij.openapi.util;

public interface NlsContexts {
  @interface Command {
  }
}
