/*
 * Tells the IDE's unused-code checks that Spring messaging handler methods, and the Service or
 * Component classes holding them, are used even without visible callers. A method qualifies if it
 * carries one of the listed handler or listener-container annotations itself, or if it sits in a
 * Spring bean candidate class and is meta-annotated with MessageMapping. Such a method is reported
 * as implicitly used, read and written alike.
 */
package com.intellij.spring.messaging.providers;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInsight.MetaAnnotationUtil;
import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SpringMessagingImplicitUsageProvider implements ImplicitUsageProvider {

  /**
   * Checked only on the class itself. A class with neither annotation is never marked used by this
   * provider.
   */
  private static final List<String> REGULAR_COMPONENT_ANNOTATIONS = List.of("org.springframework.stereotype.Service",
                                                                            "org.springframework.stereotype.Component");

  /**
   * A method with any of these counts as a handler whatever its class, with no bean-candidate
   * check.
   */
  private static final List<String> ANNOTATIONS = List.of("org.springframework.messaging.handler.annotation.MessageMapping",
                                                          "org.springframework.messaging.simp.annotation.SubscribeMapping",
                                                          "org.springframework.messaging.handler.annotation.MessageExceptionHandler",
                                                          "org.springframework.jms.annotation.JmsListeners",
                                                          "org.springframework.amqp.rabbit.annotation.RabbitListeners",
                                                          "org.springframework.kafka.annotation.KafkaListeners");

  @Override
  public boolean isImplicitUsage(@NotNull PsiElement element) {
    return hasWriteAnnotations(element) || isComponentWithListener(element);
  }

  @Override
  public boolean isImplicitRead(@NotNull PsiElement element) {
    return hasReadAnnotations(element);
  }

  private static boolean hasReadAnnotations(PsiElement element) {
    return element instanceof PsiMethod && isMessageMethod((PsiMethod)element);
  }

  @Override
  public boolean isImplicitWrite(@NotNull PsiElement element) {
    return hasWriteAnnotations(element);
  }

  private static boolean hasWriteAnnotations(PsiElement element) {
    return element instanceof PsiMethod && isMessageMethod((PsiMethod)element);
  }

  private static boolean isComponentWithListener(PsiElement element) {
    if (!(element instanceof PsiClass psiClass)) return false;
    // The cheap stereotype test runs first, so the bean-candidate check and the scan of every
    // method through isMessageMethod only happen for Service or Component classes.
    return AnnotationUtil.isAnnotated(psiClass, REGULAR_COMPONENT_ANNOTATIONS, 0) &&
           SpringCommonUtils.isSpringBeanCandidateClassInSpringProject(psiClass) &&
           ContainerUtil.exists(psiClass.getMethods(), method -> isMessageMethod(method));
  }

  private static boolean isMessageMethod(@NotNull PsiMethod element) {
    if (AnnotationUtil.isAnnotated(element, ANNOTATIONS, 0)) return true;
    final PsiClass psiClass = element.getContainingClass();
    // This is reached only when no listed annotation was found. For example, a method in a class
    // that is not a bean candidate gives false here, even if it has a custom annotation that
    // carries MessageMapping.
    if (!SpringCommonUtils.isSpringBeanCandidateClassInSpringProject(psiClass)) return false;
    return isMessageMappingAnnotated(element);
  }

  private static boolean isMessageMappingAnnotated(@NotNull PsiModifierListOwner element) {
    if (element instanceof PsiClass) return false;
    // Meta-annotation lookup also matches annotations that are themselves annotated with
    // MessageMapping, such as a composed annotation.
    return MetaAnnotationUtil.isMetaAnnotated(element, Collections.singletonList("org.springframework.messaging.handler.annotation.MessageMapping"));
  }
}
