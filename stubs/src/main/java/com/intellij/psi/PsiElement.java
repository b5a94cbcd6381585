// Stand-in for the host's PSI element: a node of a plain data tree (see impl/PsiElementBase), no parser.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.Icon;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  Language getLanguage();

  PsiElement getParent();

  PsiElement[] getChildren();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  PsiFile getContainingFile();

  TextRange getTextRange();

  int getTextLength();

  String getText();

  boolean textMatches(CharSequence text);

  ASTNode getNode();

  PsiElement findElementAt(int offset);

  void accept(PsiElementVisitor visitor);

  void acceptChildren(PsiElementVisitor visitor);

  void delete();

  boolean isValid();

  /** Where the element belongs: its parent here, or the host of an injected file (see PsiFileImpl.setContext). */
  default PsiElement getContext() {
    return getParent();
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default Icon getIcon(int flags) {
    return null;
  }

  /** Elements that keep no user data (PsiElementBase keeps it) give null. */
  @Override
  default <T> T getUserData(Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(Key<T> key, T value) {
    throw new UnsupportedOperationException("No user data in " + this);
  }

  /** The first of the element's references, or null. */
  default PsiReference getReference() {
    PsiReference[] references = getReferences();
    return references.length == 0 ? null : references[0];
  }

  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  /** Feeds the declarations this element makes visible at the place to the processor; false when it stopped. */
  default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                                      PsiElement place) {
    return true;
  }

  default boolean isWritable() {
    return true;
  }
}
