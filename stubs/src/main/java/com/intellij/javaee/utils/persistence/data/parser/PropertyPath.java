// Stand-in for the host's property path: a capitalized property text resolved against the fields of a domain class,
// e.g. "AddressCity" to address.city.
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;

public final class PropertyPath {
  private final String path;
  private final PsiType type;

  private PropertyPath(String path, PsiType type) {
    this.path = path;
    this.type = type;
  }

  public static PropertyPath resolve(String text, PsiClass domainClass) {
    PropertyPath found = domainClass == null || text.isEmpty() ? null : find(text, domainClass, 0);
    return found != null ? found : new PropertyPath(uncapitalize(text), null);
  }

  private static PropertyPath find(String text, PsiClass aClass, int depth) {
    if (depth > 10) return null;
    PsiField[] fields = aClass.getAllFields();
    for (PsiField field : fields) {
      if (capitalize(field.getName()).equals(text)) return new PropertyPath(field.getName(), field.getType());
    }
    // A nested path: the longest field name that starts the text, then the rest in the field's class.
    PsiField best = null;
    for (PsiField field : fields) {
      String name = capitalize(field.getName());
      if (text.startsWith(name) && text.length() > name.length() && (best == null || name.length() > best.getName().length())) best = field;
    }
    if (best != null && best.getType() instanceof PsiClassType) {
      PsiClass fieldClass = ((PsiClassType)best.getType()).resolve();
      String rest = text.substring(best.getName().length());
      if (rest.startsWith("_")) rest = rest.substring(1);
      PropertyPath tail = fieldClass == null ? null : find(rest, fieldClass, depth + 1);
      if (tail != null) return new PropertyPath(best.getName() + "." + tail.path, tail.type);
    }
    return null;
  }

  public String getPath() {
    return path;
  }

  public PsiType getType() {
    return type;
  }

  public boolean isResolved() {
    return type != null;
  }

  static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  static String uncapitalize(String s) {
    return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }
}
