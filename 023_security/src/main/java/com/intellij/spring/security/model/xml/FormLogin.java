package com.intellij.spring.security.model.xml;

import com.intellij.util.xml.GenericAttributeValue;

public interface FormLogin {
  GenericAttributeValue<String> getLoginProcessingUrl();
}
