/*
 * Binds JAM semantic models for Spring messaging annotations to the PSI elements that carry them,
 * so other code can look them up by key. It is available only in projects whose libraries contain
 * Spring's MessageMapping class. Class and method patterns attach MessageMapping,
 * SubscribeMapping, SendTo and SendToUser models. For JMS, RabbitMQ and Kafka, three registrations
 * are made: one for the plural container annotation on a method, one for the single annotation on
 * a method, and one provider that builds a listener model straight from each annotation of that
 * name.
 */
package com.intellij.spring.messaging.providers;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiClassPattern;
import com.intellij.patterns.PsiMethodPattern;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.spring.messaging.jam.SpringMessageMapping;
import com.intellij.spring.messaging.jam.SpringSendTo;
import com.intellij.spring.messaging.jam.SpringSendToUser;
import com.intellij.spring.messaging.jam.SpringSubscribeMapping;
import com.intellij.spring.messaging.jam.mq.SpringJmsListener;
import com.intellij.spring.messaging.jam.mq.SpringJmsListeners;
import com.intellij.spring.messaging.jam.mq.SpringKafkaListener;
import com.intellij.spring.messaging.jam.mq.SpringKafkaListeners;
import com.intellij.spring.messaging.jam.mq.SpringRabbitListener;
import com.intellij.spring.messaging.jam.mq.SpringRabbitListeners;

import org.jetbrains.annotations.NotNull;

import static com.intellij.patterns.PsiJavaPatterns.psiAnnotation;
import static com.intellij.patterns.PsiJavaPatterns.psiClass;
import static com.intellij.patterns.PsiJavaPatterns.psiMethod;

final class SpringMessagingSemContributor extends SemContributor {

  @Override
  protected boolean isAvailable(@NotNull Project project) {
    // Only the messaging MessageMapping class is looked for, not the JMS, RabbitMQ or Kafka
    // annotations registered below.
    return JavaLibraryUtil.hasLibraryClass(project, "org.springframework.messaging.handler.annotation.MessageMapping");
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // MessageMapping is registered twice, through separate metas for annotated classes and
    // annotated methods, so each element kind gets its own model type.
    PsiClassPattern classPattern = psiClass().withAnnotation("org.springframework.messaging.handler.annotation.MessageMapping");
    SpringMessageMapping.ClassMapping.META.register(registrar, classPattern);
    PsiMethodPattern pattern = psiMethod().withAnnotation("org.springframework.messaging.handler.annotation.MessageMapping");
    SpringMessageMapping.MethodMapping.META.register(registrar, pattern);
    pattern = psiMethod().withAnnotation("org.springframework.messaging.simp.annotation.SubscribeMapping");
    SpringSubscribeMapping.META.register(registrar, pattern);
    pattern = psiMethod().withAnnotation("org.springframework.messaging.handler.annotation.SendTo");
    SpringSendTo.META.register(registrar, pattern);
    pattern = psiMethod().withAnnotation("org.springframework.messaging.simp.annotation.SendToUser");
    SpringSendToUser.META.register(registrar, pattern);

    // The container form is matched on the method so it gets a model of its own. The next pattern
    // covers a method that carries a single JmsListener directly.
    pattern = psiMethod().withAnnotation("org.springframework.jms.annotation.JmsListeners");
    SpringJmsListeners.META.register(registrar, pattern);
    pattern = psiMethod().withAnnotation("org.springframework.jms.annotation.JmsListener");
    SpringJmsListener.META.register(registrar, pattern);
    // Matching on the annotation rather than on the method builds a SpringJmsListener for every
    // annotation of that name, under the repeatable key. For example, both JmsListener entries
    // nested inside one JmsListeners array match this pattern.
    registrar.registerSemElementProvider(SpringJmsListener.REPEATABLE_ANNO_JAM_KEY,
                                         psiAnnotation().qName("org.springframework.jms.annotation.JmsListener"),
                                         annotation -> new SpringJmsListener(annotation));

    pattern = psiMethod().withAnnotation("org.springframework.amqp.rabbit.annotation.RabbitListeners");
    SpringRabbitListeners.META.register(registrar, pattern);
    pattern = psiMethod().withAnnotation("org.springframework.amqp.rabbit.annotation.RabbitListener");
    SpringRabbitListener.META.register(registrar, pattern);
    // Same per-annotation registration as for JMS, here for RabbitListener, including entries
    // nested in a RabbitListeners container.
    registrar.registerSemElementProvider(SpringRabbitListener.REPEATABLE_ANNO_JAM_KEY,
                                         psiAnnotation().qName("org.springframework.amqp.rabbit.annotation.RabbitListener"),
                                         annotation -> new SpringRabbitListener(annotation));

    pattern = psiMethod().withAnnotation("org.springframework.kafka.annotation.KafkaListeners");
    SpringKafkaListeners.META.register(registrar, pattern);
    pattern = psiMethod().withAnnotation("org.springframework.kafka.annotation.KafkaListener");
    SpringKafkaListener.META.register(registrar, pattern);
    // Same per-annotation registration as for JMS, here for KafkaListener, including entries
    // nested in a KafkaListeners container.
    registrar.registerSemElementProvider(SpringKafkaListener.REPEATABLE_ANNO_JAM_KEY,
                                         psiAnnotation().qName("org.springframework.kafka.annotation.KafkaListener"),
                                         annotation -> new SpringKafkaListener(annotation));
  }
}
