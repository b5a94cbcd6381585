// Stand-in for the FreeMarker plug-in's built-in descriptor: the names (snake_case and camelCase), the kind of value it
// applies to, its result type and, for a built-in called with arguments, its signatures.
package com.intellij.freemarker;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.util.InheritanceUtil;

import java.util.Set;
import java.util.function.Predicate;

public class FtlBuiltInDescriptor {
  private static final Set<String> NUMBERS = Set.of("int", "long", "short", "byte", "float", "double", "java.lang.Integer", "java.lang.Long",
                                                    "java.lang.Short", "java.lang.Byte", "java.lang.Float", "java.lang.Double");
  static final Predicate<FtlType> ANY = type -> true;
  static final Predicate<FtlType> STRING = type -> javaType(type, "java.lang.String");
  static final Predicate<FtlType> NUMBER = type -> {
    FtlPsiType psiType = type.asInstanceOf(FtlPsiType.class);
    return psiType != null && (NUMBERS.contains(psiType.getPsiType().getCanonicalText()) || javaType(type, "java.lang.Number"));
  };
  static final Predicate<FtlType> SEQUENCE = type -> type.asInstanceOf(FtlCollectionType.class) != null || javaType(type, "java.util.Collection") ||
                                                     type.asInstanceOf(FtlPsiType.class) != null &&
                                                     type.asInstanceOf(FtlPsiType.class).getPsiType() instanceof PsiArrayType;

  private final String snakeCaseName;
  private final String camelCaseName;
  private final Predicate<FtlType> appliesTo;
  private final FtlType resultType;
  private final FtlCallableType[] signatures;
  private final boolean callableOnly;

  FtlBuiltInDescriptor(String snakeCaseName, String camelCaseName, Predicate<FtlType> appliesTo, FtlType resultType,
                       FtlCallableType[] signatures, boolean callableOnly) {
    this.snakeCaseName = snakeCaseName;
    this.camelCaseName = camelCaseName;
    this.appliesTo = appliesTo;
    this.resultType = resultType;
    this.signatures = signatures;
    this.callableOnly = callableOnly;
  }

  private static boolean javaType(FtlType type, String className) {
    FtlPsiType psiType = type.asInstanceOf(FtlPsiType.class);
    return psiType != null && (className.equals(psiType.getPsiType().getCanonicalText()) || InheritanceUtil.isInheritor(psiType.getPsiType(), className));
  }

  public String getSnakeCaseName() {
    return snakeCaseName;
  }

  public String getCamelCaseName() {
    return camelCaseName;
  }

  public boolean isApplicable(FtlType type) {
    return appliesTo.test(type);
  }

  /** For a built-in that must be called with arguments, the callable type; else the value's type. */
  public FtlType getResultType() {
    return callableOnly ? signatures[0] : resultType;
  }

  public FtlCallableType[] getCallableCandidates() {
    return signatures;
  }

  public boolean isCallableOnly() {
    return callableOnly;
  }

  /** Built-ins of hashes (keys, values): a hash is a Java Map. */
  public static class HashBuiltIn extends FtlBuiltInDescriptor {
    HashBuiltIn(String name, FtlType resultType) {
      super(name, name, HashBuiltIn::isHash, resultType, FtlCallableType.EMPTY_ARRAY, false);
    }

    public static boolean isHash(FtlType type) {
      return javaType(type, "java.util.Map");
    }
  }
}
