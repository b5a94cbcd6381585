package com.intellij.spring.boot.initializr;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

/** The Spring Initializr wizard's icons (blank placeholders: the art is not part of this build). */
public final class SpringBootInitializrIcons {
  private SpringBootInitializrIcons() {
  }

  public static final Icon SpringInitializr = AllIcons.placeholder("SpringBootInitializr.SpringInitializr");
}
