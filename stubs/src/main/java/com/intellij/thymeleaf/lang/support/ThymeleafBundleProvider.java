// Stand-in for the Thymeleaf plug-in's bundle providers (com.intellij.thymeleaf.bundleProvider): the properties files a
// template's message expressions can name.
package com.intellij.thymeleaf.lang.support;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collection;

public abstract class ThymeleafBundleProvider {
  public static final ExtensionPointName<ThymeleafBundleProvider> EP_NAME = new ExtensionPointName<>("com.intellij.thymeleaf.bundleProvider");

  public abstract Collection<PropertiesFile> getPropertiesFile(PsiElement contextElement);
}
