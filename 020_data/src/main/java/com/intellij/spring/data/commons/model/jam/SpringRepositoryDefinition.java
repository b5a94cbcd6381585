package com.intellij.spring.data.commons.model.jam;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.util.PsiUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.model.CommonSpringBean;

import org.jetbrains.annotations.Nullable;

/**
 * A repository declared with @RepositoryDefinition(domainClass = ..., idClass = ...) instead of extending Repository; it
 * is a Spring bean of its interface.
 */
public final class SpringRepositoryDefinition extends JamBaseElement<PsiClass> implements CommonSpringBean {
  public static final JamClassMeta<SpringRepositoryDefinition> META =
    new JamClassMeta<>(SpringRepositoryDefinition.class, SpringRepositoryDefinition::new);

  private SpringRepositoryDefinition(PsiElementRef<?> ref) {
    super(ref);
  }

  public @Nullable PsiClass getDomainClass() {
    return getClassAttribute("domainClass");
  }

  public @Nullable PsiClass getIdClass() {
    return getClassAttribute("idClass");
  }

  private @Nullable PsiClass getClassAttribute(String name) {
    PsiClass psiClass = getPsiElement();
    PsiAnnotation annotation = psiClass == null ? null : psiClass.getAnnotation(SpringDataCommonsConstants.REPOSITORY_ANNOTATION);
    PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue(name);
    return value instanceof PsiClassObjectAccessExpression classLiteral
           ? PsiUtil.resolveClassInClassTypeOnly(classLiteral.getOperand().getType()) : null;
  }

  @Override
  public PsiClass getBeanClass() {
    return getPsiElement();
  }
}
