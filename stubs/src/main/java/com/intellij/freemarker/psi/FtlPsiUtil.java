// Stand-in for the FreeMarker plug-in's PSI helpers; getReference gives the part's FtlQualifiedReference.
package com.intellij.freemarker.psi;

import com.intellij.freemarker.FtlBuiltInDescriptor;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlMethodType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.beanProperties.BeanPropertyElement;
import com.intellij.psi.util.InheritanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class FtlPsiUtil {
  private static final Pattern VARIABLE_NAME = Pattern.compile("[\\p{L}_$@][\\p{L}\\p{Nd}_$@]*");
  private static final Set<String> NUMBERS = Set.of("byte", "short", "int", "long", "float", "double");

  private FtlPsiUtil() {
  }

  public static <T extends FtlType> T asInstanceOf(FtlType type, Class<T> aClass) {
    return type == null ? null : type.asInstanceOf(aClass);
  }

  /** The type itself, or each component of a composite type, of the given kind. */
  public static <T extends FtlType> List<T> getAllTypeComponents(FtlType type, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (type instanceof FtlCompositeType composite) {
      for (FtlType component : composite.getTypes()) result.addAll(getAllTypeComponents(component, aClass));
    }
    else if (aClass.isInstance(type)) {
      result.add(aClass.cast(type));
    }
    return result;
  }

  /** The type of a resolve target: a variable's type, a method's callable type, a property's, field's or definition's type. */
  public static FtlType getFtlTypeByPsiElement(PsiElement element, PsiSubstitutor substitutor) {
    if (element instanceof FtlVariable variable) return variable.getType();
    if (element instanceof FtlSignatureDirective directive) return directive.getType();
    if (element instanceof PsiMethod method) return new FtlMethodType(method, substitutor);
    if (element instanceof BeanPropertyElement property) {
      PsiType type = property.getPropertyType();
      return type == null ? null : new FtlPsiType(substitutor.substitute(type));
    }
    if (element instanceof PsiField field) return new FtlPsiType(substitutor.substitute(field.getType()));
    return null;
  }

  /** The FTL reference of a name or index expression, or null. */
  public static FtlQualifiedReference getReference(PsiElement element) {
    if (element instanceof FtlReferenceExpression reference) return reference.getReference();
    if (element instanceof FtlIndexExpression index) return index.getQualifiedReference();
    return null;
  }

  public static boolean hasFtlViewProvider(PsiFile file) {
    return file.getViewProvider().getAllFiles().stream().anyMatch(FtlFile.class::isInstance);
  }

  /** A Java number (primitive or java.lang.Number); any component of a composite type counts. */
  public static boolean isNumeric(FtlType type, PsiElement context) {
    for (FtlPsiType psiType : getAllTypeComponents(type, FtlPsiType.class)) {
      PsiType t = psiType.getPsiType();
      if (NUMBERS.contains(t.getCanonicalText()) || "java.lang.Number".equals(t.getCanonicalText()) ||
          InheritanceUtil.isInheritor(t, "java.lang.Number")) {
        return true;
      }
    }
    return false;
  }

  /** The file already writes a built-in whose camelCase name differs from its snake_case one in camelCase. */
  public static boolean isUsingCamelCase(FtlFile file) {
    return file != null && usesCamelCase(file);
  }

  private static boolean usesCamelCase(PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof FtlBuiltIn builtIn) {
        FtlBuiltInDescriptor d = builtIn.getBuiltInDescriptor();
        String name = builtIn.getBuiltInName();
        if (d != null && name != null && name.equals(d.getCamelCaseName()) && !name.equals(d.getSnakeCaseName())) return true;
      }
      if (usesCamelCase(child)) return true;
    }
    return false;
  }

  public static boolean isValidVariableName(String name) {
    return VARIABLE_NAME.matcher(name).matches();
  }

  /** The Java class of a Java-typed value, or null. */
  public static PsiClass resolveClassInType(FtlType type) {
    FtlPsiType psiType = asInstanceOf(type, FtlPsiType.class);
    return psiType != null && psiType.getPsiType() instanceof PsiClassType classType ? classType.resolve() : null;
  }
}
