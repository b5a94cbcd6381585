// Stand-in for the host's implicit accessor method of a record component.
package com.intellij.psi.impl.light;

import com.intellij.psi.impl.source.PsiMethodImpl;

public class LightRecordMethod extends PsiMethodImpl {
  public LightRecordMethod(String name) {
    super(name);
  }
}
