// Stand-in for the FreeMarker plug-in's Java-typed value. Its members are the Java class's methods (by name, for calls),
// its getters (as bean properties) and, when the FtlReferencesInspection option fieldsExposed is on, its public fields.
// A "static" type (Foo.static) holds the class itself: its members that are not static come with a STATIC resolve error.
// For a call, only the overloads whose parameters fit the argument types are given; when none of that name fits, all
// come with a RESOLVE error.
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlMethodCallExpression;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlVariantsProcessor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.beanProperties.BeanPropertyElement;
import com.intellij.psi.resolve.JavaMethodResolveHelper;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.PropertyUtilBase;
import host.Descriptors;
import host.ExtensionEntry;
import host.Host;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class FtlPsiType extends FtlType {
  private final PsiType psiType;
  private final boolean isStatic;

  public FtlPsiType(PsiType psiType) {
    this(psiType, false);
  }

  public FtlPsiType(PsiType psiType, boolean isStatic) {
    this.psiType = psiType;
    this.isStatic = isStatic;
  }

  public PsiType getPsiType() {
    return psiType;
  }

  public boolean isStatic() {
    return isStatic;
  }

  @Override
  public String getPresentableText() {
    return psiType.getPresentableText() + (isStatic ? ".static" : "");
  }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, PsiElement place, ResolveState state) {
    if (!(psiType instanceof PsiClassType classType) || classType.resolve() == null) return true;
    boolean fields = fieldsExposed();
    PsiType[] arguments = place != null && place.getParent() instanceof FtlMethodCallExpression call && call.getMethodExpression() == place
                          ? call.getArgumentTypes() : null;
    Set<PsiClass> classes = classAndSupers(classType.resolve());
    for (PsiClass aClass : classes) {
      for (PsiMethod method : aClass.getMethods()) {
        if (!method.hasModifierProperty(PsiModifier.PUBLIC)) continue;
        if (arguments != null && !fits(method, arguments)) {
          if (classes.stream().anyMatch(c -> Arrays.stream(c.getMethods()).anyMatch(m -> m.getName().equals(method.getName()) && fits(m, arguments)))) continue;
          if (!processor.execute(method, state.put(FtlVariantsProcessor.RESOLVE_ERROR, JavaMethodResolveHelper.ErrorType.RESOLVE))) return false;
          continue;
        }
        if (!processor.execute(method, withError(state, method))) return false;
        if (PropertyUtilBase.isSimplePropertyGetter(method)) {
          BeanPropertyElement property = new BeanPropertyElement(method, PropertyUtilBase.getPropertyName(method.getName()));
          if (!processor.execute(property, withError(state, method))) return false;
        }
      }
      for (PsiField field : aClass.getFields()) {
        if (field.hasModifierProperty(PsiModifier.PUBLIC) && (fields || isStatic && field.hasModifierProperty(PsiModifier.STATIC))) {
          if (!processor.execute(field, withError(state, field))) return false;
        }
      }
    }
    return true;
  }

  /** The method takes as many parameters as there are arguments, each argument's type (where known) fitting. */
  private static boolean fits(PsiMethod method, PsiType[] arguments) {
    PsiParameter[] parameters = method.getParameterList().getParameters();
    if (parameters.length != arguments.length) return false;
    for (int i = 0; i < arguments.length; i++) {
      if (arguments[i] != null && !parameters[i].getType().isAssignableFrom(arguments[i])) return false;
    }
    return true;
  }

  private ResolveState withError(ResolveState state, PsiMember member) {
    boolean error = isStatic && !member.hasModifierProperty(PsiModifier.STATIC);
    return state.put(FtlVariantsProcessor.RESOLVE_ERROR, error ? JavaMethodResolveHelper.ErrorType.STATIC : JavaMethodResolveHelper.ErrorType.NONE);
  }

  private static Set<PsiClass> classAndSupers(PsiClass aClass) {
    Set<PsiClass> all = new LinkedHashSet<>();
    ArrayDeque<PsiClass> queue = new ArrayDeque<>();
    queue.add(aClass);
    while (!queue.isEmpty()) {
      PsiClass c = queue.poll();
      if (!all.add(c)) continue;
      for (PsiClassType superType : c.getSuperTypes()) if (superType.resolve() != null) queue.add(superType.resolve());
    }
    return all;
  }

  /** The fieldsExposed option of the FtlReferencesInspection the descriptors register (off when none is registered). */
  private static boolean fieldsExposed() {
    for (ExtensionEntry entry : Descriptors.INSTANCE.extensions("com.intellij.localInspection")) {
      if (!"FtlReferencesInspection".equals(entry.getAttributes().get("shortName"))) continue;
      try {
        Object tool = Host.INSTANCE.extensionInstance(entry);
        return tool.getClass().getField("fieldsExposed").getBoolean(tool);
      }
      catch (ReflectiveOperationException e) {
        return false;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FtlPsiType && ((FtlPsiType)o).psiType.equals(psiType) && ((FtlPsiType)o).isStatic == isStatic;
  }

  @Override
  public int hashCode() {
    return Objects.hash(psiType, isStatic);
  }
}
