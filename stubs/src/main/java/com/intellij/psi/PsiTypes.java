// Stand-in for the host's primitive types.
package com.intellij.psi;

public final class PsiTypes {
  private static final PsiPrimitiveType BOOLEAN = new PsiPrimitiveType("boolean");
  private static final PsiPrimitiveType NULL = new PsiPrimitiveType("null");
  private static final PsiPrimitiveType VOID = new PsiPrimitiveType("void");
  private static final PsiPrimitiveType INT = new PsiPrimitiveType("int");
  private static final PsiPrimitiveType LONG = new PsiPrimitiveType("long");
  private static final PsiPrimitiveType DOUBLE = new PsiPrimitiveType("double");

  private PsiTypes() {
  }

  public static PsiPrimitiveType voidType() {
    return VOID;
  }

  /** The type of the null literal. */
  public static PsiPrimitiveType nullType() {
    return NULL;
  }

  public static PsiPrimitiveType booleanType() {
    return BOOLEAN;
  }

  public static PsiPrimitiveType intType() {
    return INT;
  }

  public static PsiPrimitiveType longType() {
    return LONG;
  }

  public static PsiPrimitiveType doubleType() {
    return DOUBLE;
  }
}
