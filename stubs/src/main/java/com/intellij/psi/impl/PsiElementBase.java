// Stand-in for the host's PSI element implementation: a node of a plain data tree that a test or the start builds.
// A leaf holds text; a composite's text is its children's text. Offsets come from the position in the tree.
package com.intellij.psi.impl;

import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class PsiElementBase implements PsiElement {
  private PsiElement parent;
  private final List<PsiElement> children = new ArrayList<>();
  private final String leafText;
  private IElementType elementType;
  private Language language;
  private boolean valid = true;
  private final UserDataHolderBase userData = new UserDataHolderBase();

  /** A composite element: its text is its children's. */
  public PsiElementBase() {
    this.leafText = null;
  }

  /** A leaf element with the given text. */
  public PsiElementBase(String text) {
    this.leafText = text;
  }

  public PsiElementBase(String text, IElementType elementType) {
    this.leafText = text;
    this.elementType = elementType;
  }

  /** Appends children (builder style); returns this. */
  public PsiElementBase add(PsiElement... kids) {
    for (PsiElement kid : kids) addChild(children.size(), kid);
    return this;
  }

  public void addChild(int index, PsiElement kid) {
    children.add(index, kid);
    if (kid instanceof PsiElementBase) ((PsiElementBase)kid).parent = this;
    PsiModificationTracker.psiChanged();
  }

  public void removeChild(PsiElement kid) {
    children.remove(kid);
    PsiModificationTracker.psiChanged();
  }

  public int indexOfChild(PsiElement kid) {
    return children.indexOf(kid);
  }

  public void setParent(PsiElement parent) {
    this.parent = parent;
  }

  public void setElementType(IElementType elementType) {
    this.elementType = elementType;
  }

  public void setLanguage(Language language) {
    this.language = language;
  }

  @Override
  public Project getProject() {
    PsiFile file = getContainingFile();
    if (file == null || file == this) throw new IllegalStateException("No project for " + this);
    return file.getProject();
  }

  @Override
  public Language getLanguage() {
    if (language != null) return language;
    if (elementType != null && elementType.getLanguage() != null) return elementType.getLanguage();
    return parent != null ? parent.getLanguage() : null;
  }

  @Override
  public PsiElement getParent() {
    return parent;
  }

  @Override
  public PsiElement[] getChildren() {
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement getFirstChild() {
    return children.isEmpty() ? null : children.get(0);
  }

  @Override
  public PsiElement getLastChild() {
    return children.isEmpty() ? null : children.get(children.size() - 1);
  }

  private PsiElement sibling(int delta) {
    if (!(parent instanceof PsiElementBase)) return null;
    List<PsiElement> list = ((PsiElementBase)parent).children;
    int i = list.indexOf(this) + delta;
    return i >= 0 && i < list.size() ? list.get(i) : null;
  }

  @Override
  public PsiElement getNextSibling() {
    return sibling(1);
  }

  @Override
  public PsiElement getPrevSibling() {
    return sibling(-1);
  }

  @Override
  public PsiFile getContainingFile() {
    PsiElement e = this;
    while (e != null && !(e instanceof PsiFile)) e = e.getParent();
    return (PsiFile)e;
  }

  protected int getStartOffset() {
    if (!(parent instanceof PsiElementBase)) return 0;
    PsiElementBase p = (PsiElementBase)parent;
    int offset = p.getStartOffset();
    for (PsiElement sibling : p.children) {
      if (sibling == this) break;
      offset += sibling.getTextLength();
    }
    return offset;
  }

  @Override
  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Override
  public int getTextLength() {
    return getText().length();
  }

  @Override
  public String getText() {
    if (leafText != null) return leafText;
    StringBuilder sb = new StringBuilder();
    for (PsiElement child : children) sb.append(child.getText());
    return sb.toString();
  }

  @Override
  public boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }

  @Override
  public ASTNode getNode() {
    PsiElement self = this;
    return new ASTNode() {
      @Override
      public IElementType getElementType() {
        return elementType;
      }

      @Override
      public String getText() {
        return self.getText();
      }

      @Override
      public PsiElement getPsi() {
        return self;
      }
    };
  }

  /** The deepest element whose range holds the offset (relative to this element's start). */
  @Override
  public PsiElement findElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    int start = 0;
    for (PsiElement child : children) {
      int length = child.getTextLength();
      if (offset < start + length) {
        PsiElement found = child.findElementAt(offset - start);
        return found != null ? found : child;
      }
      start += length;
    }
    return this;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child : getChildren()) child.accept(visitor);
  }

  @Override
  public void delete() {
    if (parent instanceof PsiElementBase) ((PsiElementBase)parent).removeChild(this);
    parent = null;
    valid = false;
  }

  @Override
  public boolean isValid() {
    return valid;
  }

  @Override
  public <T> T getUserData(Key<T> key) {
    return userData.getUserData(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    userData.putUserData(key, value);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getText() + ")";
  }
}
