/*
 * Exposes Spring MVC model attributes to Velocity templates as global variables.
 * getGlobalVariables finds the template's module and returns nothing unless the module has the
 * Spring MVC or WebFlux library. SpringMvcUtils.processVariables then feeds each model variable to
 * a processor, which wraps the usable ones in ModelAttributeVtlVariable. That wrapper is a fake
 * PSI element: it reports the template as its containing file, but its name, type, rename and
 * navigation all go to the underlying Java variable.
 */
package com.intellij.spring.mvc.velocity;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.spring.mvc.SpringMvcBundle;
import com.intellij.spring.mvc.SpringMvcLibraryUtil;
import com.intellij.spring.mvc.services.SpringMvcUtils;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.velocity.VtlGlobalVariableProvider;
import com.intellij.velocity.java.reference.VtlPsiType;
import com.intellij.velocity.psi.VtlVariable;
import com.intellij.velocity.psi.VtlVariableType;
import com.intellij.velocity.psi.files.VtlFile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SpringMvcVtlGlobalVariableProvider extends VtlGlobalVariableProvider {

  @Override
  public @NotNull Collection<VtlVariable> getGlobalVariables(@NotNull VtlFile file) {
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    if (module == null) return Collections.emptyList();
    if (!SpringMvcLibraryUtil.hasSpringMvcLibrary(module) && !SpringMvcLibraryUtil.hasWebfluxLibrary(module)) {
      return Collections.emptyList();
    }

    List<VtlVariable> result = new SmartList<>();
    // A variable is kept only if it has a name and its type resolves to a class with a qualified
    // name, so a primitive such as int, which has no PsiClass, is skipped. Returning true
    // continues the walk.
    Processor<PsiVariable> collectProcessor = variable -> {
      final String name = variable.getName();
      final PsiClass variableClass = PsiTypesUtil.getPsiClass(variable.getType());
      if (name != null && variableClass != null && variableClass.getQualifiedName() != null) {
        result.add(new ModelAttributeVtlVariable(file, variable));
      }
      return true;
    };
    SpringMvcUtils.processVariables(file, collectProcessor, null);
    return result;
  }

  /**
   * Each instance pairs the template file with the Java variable. The same attribute seen from two
   * templates gives two unequal objects.
   */
  private static final class ModelAttributeVtlVariable extends RenameableFakePsiElement implements VtlVariable {
    private final PsiFile myParent;
    private final PsiVariable myVariable;

    private ModelAttributeVtlVariable(PsiFile parent, PsiVariable variable) {
      super(variable);
      myParent = parent;
      myVariable = variable;
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
      // Equivalence also accepts the wrapped Java variable itself, so an element matching the
      // declaration counts as this template variable.
      return super.isEquivalentTo(another) ||
             PsiManager.getInstance(getProject()).areElementsEquivalent(myVariable, another);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ModelAttributeVtlVariable variable = (ModelAttributeVtlVariable)o;
      return myParent.equals(variable.myParent) &&
             myVariable.equals(variable.myVariable);
    }

    @Override
    public int hashCode() {
      // The hash covers the same two fields as equals, which keeps the two consistent for use in
      // sets and maps.
      return Objects.hash(myParent, myVariable);
    }

    @Override
    public PsiFile getContainingFile() {
      // The template is reported here, not the Java file of the variable passed to super.
      return myParent;
    }

    @Override
    public @NotNull PsiElement getNavigationElement() {
      // Navigation lands on the Java declaration rather than on this fake element.
      final PsiElement variable = myVariable.getNavigationElement();
      return variable;
    }

    @Override
    public String getName() {
      return myVariable.getName();
    }

    @Override
    public PsiElement setName(final @NonNls @NotNull String name) throws IncorrectOperationException {
      // Renaming writes through to the Java variable, so a rename from the template changes the
      // source declaration. The wrapper is returned because its name is read from that variable.
      myVariable.setName(name);
      return this;
    }

    @Override
    public String getTypeName() {
      return SpringMvcBundle.message("SpringMvcVtlGlobalVariableProvider.model.attribute");
    }

    @Override
    public @NotNull Icon getIcon() {
      return IconManager.getInstance().getPlatformIcon(PlatformIcons.Variable);
    }

    @Override
    public @Nullable VtlVariableType getPsiType() {
      // The Velocity type is built from the Java variable's type, so the template sees the
      // attribute as that Java type.
      return VtlPsiType.of(myVariable.getType());
    }

    @Override
    public @Nullable PsiComment getDocComment() {
      return null;
    }
  }
}
