// Stand-in for the host's semantic service (a project service): asks the registered contributors that are available in the
// project for their providers, and gives the elements whose pattern accepts a PSI element. Nothing is cached.
package com.intellij.semantic;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class SemService {
  public static final ExtensionPointName<SemContributor> EP_NAME = new ExtensionPointName<>("com.intellij.semContributor");

  private record Provider(SemKey<?> key, ElementPattern<?> place, Function<Object, ?> function) {
  }

  private final Project project;

  public SemService(Project project) {
    this.project = project;
  }

  public static SemService getSemService(Project project) {
    return project.getService(SemService.class);
  }

  private List<Provider> providers() {
    List<Provider> providers = new ArrayList<>();
    SemRegistrar registrar = new SemRegistrar() {
      @Override
      @SuppressWarnings("unchecked")
      public <T extends SemElement, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place,
                                                                                          Function<? super V, ? extends T> provider) {
        providers.add(new Provider(key, place, o -> provider.apply((V)o)));
      }
    };
    for (SemContributor contributor : EP_NAME.getExtensionList()) {
      if (contributor.isAvailable(project)) contributor.registerSemProviders(registrar, project);
    }
    return providers;
  }

  @SuppressWarnings("unchecked")
  public <T extends SemElement> List<T> getSemElements(SemKey<T> key, PsiElement psi) {
    List<T> result = new ArrayList<>();
    for (Provider provider : providers()) {
      if (provider.key() == key && provider.place().accepts(psi)) {
        Object element = provider.function().apply(psi);
        if (element != null) result.add((T)element);
      }
    }
    return result;
  }

  public <T extends SemElement> T getSemElement(SemKey<T> key, PsiElement psi) {
    List<T> list = getSemElements(key, psi);
    return list.isEmpty() ? null : list.get(0);
  }
}
