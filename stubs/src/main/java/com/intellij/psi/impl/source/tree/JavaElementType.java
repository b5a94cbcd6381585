// Stand-in for the host's Java composite element types: one element type per syntax-tree node kind.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

public interface JavaElementType {
  IElementType CLASS = type("CLASS");
  IElementType METHOD = type("METHOD");
  IElementType FIELD = type("FIELD");
  IElementType PACKAGE_STATEMENT = type("PACKAGE_STATEMENT");
  IElementType IMPORT_LIST = type("IMPORT_LIST");
  IElementType MODIFIER_LIST = type("MODIFIER_LIST");
  IElementType ANNOTATION = type("ANNOTATION");
  IElementType TYPE = type("TYPE");
  IElementType PARAMETER_LIST = type("PARAMETER_LIST");
  IElementType PARAMETER = type("PARAMETER");
  IElementType THROWS_LIST = type("THROWS_LIST");
  IElementType REFERENCE_PARAMETER_LIST = type("REFERENCE_PARAMETER_LIST");
  IElementType JAVA_CODE_REFERENCE = type("JAVA_CODE_REFERENCE");
  IElementType CODE_BLOCK = type("CODE_BLOCK");
  IElementType RETURN_STATEMENT = type("RETURN_STATEMENT");
  IElementType EXPRESSION_STATEMENT = type("EXPRESSION_STATEMENT");
  IElementType SWITCH_STATEMENT = type("SWITCH_STATEMENT");
  IElementType REFERENCE_EXPRESSION = type("REFERENCE_EXPRESSION");
  IElementType LITERAL_EXPRESSION = type("LITERAL_EXPRESSION");
  IElementType BINARY_EXPRESSION = type("BINARY_EXPRESSION");
  IElementType POLYADIC_EXPRESSION = type("POLYADIC_EXPRESSION");
  IElementType METHOD_CALL_EXPRESSION = type("METHOD_CALL_EXPRESSION");
  IElementType NEW_EXPRESSION = type("NEW_EXPRESSION");
  IElementType EXPRESSION_LIST = type("EXPRESSION_LIST");

  private static IElementType type(String name) {
    return new IElementType(name, JavaLanguage.INSTANCE);
  }
}
