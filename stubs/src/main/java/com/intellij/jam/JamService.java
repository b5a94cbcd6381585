// Stand-in for the host's JAM service (a project service): JAM elements of PSI elements, through the semantic service.
package com.intellij.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public class JamService {
  private final Project project;

  public JamService(Project project) {
    this.project = project;
  }

  public static JamService getJamService(Project project) {
    return project.getService(JamService.class);
  }

  /** The first JAM element one of the metas gives for the element. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T extends JamElement> T getJamElement(PsiElement element, JamMemberMeta... metas) {
    if (!(element instanceof PsiModifierListOwner)) return null;
    for (JamMemberMeta meta : metas) {
      Object jam = meta.getJamElement((PsiModifierListOwner)element);
      if (jam != null) return (T)jam;
    }
    return null;
  }

  /** The JAM elements registered under the key for the class's methods and fields (those of its super classes too). */
  public <T extends JamElement> List<T> getAnnotatedMembersList(PsiClass psiClass, com.intellij.semantic.SemKey<T> key, int flags) {
    List<T> result = new ArrayList<>();
    for (PsiElement member : psiClass.getAllMethods()) {
      T element = getJamElement(key, member);
      if (element != null) result.add(element);
    }
    for (PsiElement member : psiClass.getAllFields()) {
      T element = getJamElement(key, member);
      if (element != null) result.add(element);
    }
    return result;
  }

  /** The JAM element registered under the key for the element. */
  public <T extends JamElement> T getJamElement(com.intellij.semantic.SemKey<T> key, PsiElement element) {
    return com.intellij.semantic.SemService.getSemService(project).getSemElement(key, element);
  }

  /** The JAM elements of the project's classes in the scope that carry the annotation. */
  public <T extends JamElement> List<T> getJamClassElements(JamClassMeta<T> meta, String annotationQualifiedName, GlobalSearchScope scope) {
    List<T> result = new ArrayList<>();
    for (PsiClass aClass : JavaPsiFacade.getInstance(project).getKnownClasses()) {
      if (!aClass.hasAnnotation(annotationQualifiedName) || !scope.contains(aClass)) continue;
      T jam = meta.getJamElement(aClass);
      if (jam != null) result.add(jam);
    }
    return result;
  }
}
