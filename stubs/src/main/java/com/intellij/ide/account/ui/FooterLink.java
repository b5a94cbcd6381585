// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.account.ui;

import com.intellij.ide.consent.ConsentHost;
import org.jetbrains.annotations.NotNull;

public class FooterLink {

  public Object setOpaque(boolean p0) {
      return null;
    }

  public FooterLink(char p0, @org.jetbrains.annotations.NotNull ConsentHost p1, int p2, int p3) {
    }
}
