// Stand-in for the Spring Boot plug-in's configuration value found in a config file: key and value elements, the
// index or map key, the value text, the document it is in and the key it binds to.
package com.intellij.spring.boot.model;

import com.intellij.microservices.jvm.config.MetaConfigKey;
import com.intellij.microservices.jvm.config.MetaConfigKeyReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class ConfigurationValueResult {
  private final PsiElement keyElement;
  private final String keyIndexText;
  private final PsiElement valueElement;
  private final String valueText;
  private final int documentId;
  private final MetaConfigKey metaConfigKey;

  public ConfigurationValueResult(PsiElement keyElement, String keyIndexText, PsiElement valueElement, String valueText, int documentId,
                                  MetaConfigKey metaConfigKey) {
    this.keyElement = keyElement;
    this.keyIndexText = keyIndexText;
    this.valueElement = valueElement;
    this.valueText = valueText;
    this.documentId = documentId;
    this.metaConfigKey = metaConfigKey;
  }

  public PsiElement getKeyElement() {
    return keyElement;
  }

  public String getKeyIndexText() {
    return keyIndexText;
  }

  public PsiElement getValueElement() {
    return valueElement;
  }

  public String getValueText() {
    return valueText;
  }

  public int getDocumentId() {
    return documentId;
  }

  public MetaConfigKey getMetaConfigKey() {
    return metaConfigKey;
  }

  /** The key reference the key element holds. */
  public MetaConfigKeyReference<?> getMetaConfigKeyReference() {
    for (PsiReference reference : keyElement.getReferences()) {
      if (reference instanceof MetaConfigKeyReference<?> keyReference) return keyReference;
    }
    throw new IllegalStateException("No config key reference on " + keyElement.getText());
  }

  @Override
  public String toString() {
    return metaConfigKey.getName() + (keyIndexText == null ? "" : "[" + keyIndexText + "]") + "=" + valueText + " (document " + documentId + ")";
  }
}
