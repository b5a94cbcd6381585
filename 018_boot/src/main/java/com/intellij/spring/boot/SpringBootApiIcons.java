package com.intellij.spring.boot;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

/** The Spring Boot plug-in's icons (blank placeholders: the art is not part of this build). */
public final class SpringBootApiIcons {
  private SpringBootApiIcons() {
  }

  public static final Icon SpringBoot = AllIcons.placeholder("SpringBoot.SpringBoot");
  public static final Icon SpringCloud = AllIcons.placeholder("SpringBoot.SpringCloud");
}
