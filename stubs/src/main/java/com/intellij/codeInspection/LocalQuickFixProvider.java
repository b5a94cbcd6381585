// Stand-in for the host's provider of quick fixes (a reference that offers fixes when it is reported).
package com.intellij.codeInspection;

public interface LocalQuickFixProvider {
  LocalQuickFix[] getQuickFixes();
}
