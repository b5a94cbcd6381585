// Stand-in for the host's type presentation service: an object's name, icon and type name from the presentation
// provider its class names in @Presentation.
package com.intellij.ide;

import com.intellij.ide.presentation.Presentation;
import com.intellij.ide.presentation.PresentationProvider;

import javax.swing.Icon;

public final class TypePresentationService {
  private static final TypePresentationService INSTANCE = new TypePresentationService();

  public static TypePresentationService getService() {
    return INSTANCE;
  }

  public String getObjectName(Object o) {
    PresentationProvider<Object> provider = provider(o);
    return provider == null ? null : provider.getName(o);
  }

  public Icon getIcon(Object o) {
    PresentationProvider<Object> provider = provider(o);
    return provider == null ? null : provider.getIcon(o);
  }

  public String getTypeName(Object o) {
    PresentationProvider<Object> provider = provider(o);
    return provider == null ? null : provider.getTypeName(o);
  }

  @SuppressWarnings("unchecked")
  private static PresentationProvider<Object> provider(Object o) {
    Presentation presentation = o == null ? null : o.getClass().getAnnotation(Presentation.class);
    if (presentation == null && o instanceof Enum<?> e) presentation = e.getDeclaringClass().getAnnotation(Presentation.class);
    if (presentation == null || presentation.provider() == PresentationProvider.class) return null;
    try {
      return presentation.provider().getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
