/*
 * Declares a read-only view of a resource that groups beans under one context, with text and an
 * icon for display, lookups that turn it into a source element or navigation target, and tests
 * that match it against an XML file or a class.
 */
package com.intellij.spring.boot.run.lifecycle.beans.model;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.boot.run.SpringBootRuntimeResourceContext;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LiveResource {


  @NotNull
  @NlsSafe
  String getDescription();

  @NotNull
  LiveContext getContext();

  @NotNull
  List<LiveBean> getBeans();

  boolean hasDescription();

  @NotNull
  @NlsSafe
  String getDisplayName();

  /**
   * Returns null when no target is found, so callers must check before navigating.
   */
  @Nullable
  Navigatable findResourceNavigatable(@NotNull SpringBootRuntimeResourceContext context);

  /**
   * Needs the runtime resource context for the lookup; the result may be null.
   */
  @Nullable
  PsiElement findResourceElement(@NotNull SpringBootRuntimeResourceContext context);

  @NotNull
  String getResourcePath();

  @Nullable
  Icon getIcon();

  boolean matchesXmlConfig(@NotNull XmlFile xmlFile);

  /**
   * The flag tells implementations whether superclasses of the given class may also count as a
   * match.
   */
  boolean matchesClass(@NotNull PsiClass psiClass, boolean searchInSuperClass);
}
