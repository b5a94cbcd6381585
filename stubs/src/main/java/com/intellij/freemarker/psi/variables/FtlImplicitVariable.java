// Stand-in for the FreeMarker plug-in's variable declared by a comment <#-- @ftlvariable name="x" type="T" -->; the
// comment is its navigation element. getDeclaredType reads the Java type text (a trailing ".static" means the class
// itself); the classes come from JavaPsiFacade.
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeCodeFragment;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;

public class FtlImplicitVariable extends PsiElementBase implements FtlVariable {
  private final String name;
  private final FtlType type;
  private final PsiComment comment;

  public FtlImplicitVariable(String name, FtlType type, PsiComment comment) {
    this.name = name;
    this.type = type;
    this.comment = comment;
    setParent(comment);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public FtlType getType() {
    return type;
  }

  @Override
  public String getText() {
    return comment.getText();
  }

  @Override
  public PsiElement getNavigationElement() {
    return comment;
  }

  public static FtlType getDeclaredType(String text, PsiElement context) throws PsiTypeCodeFragment.IncorrectTypeException {
    String typeText = text.trim();
    boolean isStatic = typeText.endsWith(".static");
    if (isStatic) typeText = typeText.substring(0, typeText.length() - ".static".length());
    if (typeText.isEmpty()) throw new PsiTypeCodeFragment.NoTypeException("Type expected");
    for (int i = 0; i < typeText.length(); i++) {
      char c = typeText.charAt(i);
      boolean ok = i == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c) || ".<>,[]? ".indexOf(c) >= 0;
      if (!ok) throw new PsiTypeCodeFragment.TypeSyntaxException("Unexpected '" + c + "' in type", i);
    }
    int dimensions = 0;
    while (typeText.endsWith("[]")) {
      dimensions++;
      typeText = typeText.substring(0, typeText.length() - 2).trim();
    }
    PsiType type = primitive(typeText);
    if (type == null) {
      int generic = typeText.indexOf('<');
      String className = generic < 0 ? typeText : typeText.substring(0, generic);
      PsiClass aClass = JavaPsiFacade.getInstance(context.getProject()).findClass(className, GlobalSearchScope.allScope(context.getProject()));
      type = aClass != null ? new PsiClassType(aClass) : new PsiClassType(typeText);
    }
    for (int i = 0; i < dimensions; i++) type = new PsiArrayType(type);
    return new FtlPsiType(type, isStatic);
  }

  private static PsiType primitive(String name) {
    return switch (name) {
      case "boolean" -> PsiTypes.booleanType();
      case "int" -> PsiTypes.intType();
      case "long" -> PsiTypes.longType();
      case "double" -> PsiTypes.doubleType();
      default -> null;
    };
  }
}
