package com.intellij.spring.messaging;

import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.semantic.SemService;
import com.intellij.spring.messaging.jam.SpringMessageMapping;
import com.intellij.spring.messaging.jam.SpringSendTo;
import com.intellij.spring.messaging.jam.mq.SpringJmsListener;
import com.intellij.spring.messaging.jam.mq.SpringJmsListeners;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class SpringMessagingTest {
  private static final String MESSAGE_MAPPING = "org.springframework.messaging.handler.annotation.MessageMapping";

  @TempDir Path dir;

  private Project project;
  private final PsiDirectory src = new PsiDirectory("src", null);

  private void start() {
    project = Host.start(dir);
    ModuleManager.getInstance(project).newModule("app", src);
  }

  private void library(String fqn) {
    PsiClassImpl aClass = new PsiClassImpl(fqn);
    new PsiFileImpl(project, aClass.getName() + ".class", JavaLanguage.INSTANCE, null).add(aClass);
    JavaPsiFacade.getInstance(project).addClass(aClass);
  }

  private PsiClassImpl source(String fqn, PsiElement... annotations) {
    PsiClassImpl aClass = new PsiClassImpl(fqn);
    aClass.add(new PsiModifierListImpl().add(annotations));
    new PsiFileImpl(project, aClass.getName() + ".java", JavaLanguage.INSTANCE, src).add(aClass);
    JavaPsiFacade.getInstance(project).addClass(aClass);
    return aClass;
  }

  private static PsiMethodImpl method(PsiClassImpl owner, String name, PsiElement... annotations) {
    PsiMethodImpl method = new PsiMethodImpl(name);
    method.add(new PsiModifierListImpl().add(annotations));
    owner.add(method);
    return method;
  }

  @Test
  void jamModelsOfMessagingAnnotationsOnlyWithTheMessagingLibrary() {
    start();
    PsiClassImpl chat = source("chat.ChatController", new PsiAnnotationImpl(MESSAGE_MAPPING));
    PsiMethodImpl send = method(chat, "send", new PsiAnnotationImpl(MESSAGE_MAPPING),
                                new PsiAnnotationImpl("org.springframework.messaging.handler.annotation.SendTo"));
    PsiAnnotationImpl first = new PsiAnnotationImpl("org.springframework.jms.annotation.JmsListener");
    PsiAnnotationImpl second = new PsiAnnotationImpl("org.springframework.jms.annotation.JmsListener");
    PsiMethodImpl onOrder = method(chat, "onOrder", new PsiAnnotationImpl("org.springframework.jms.annotation.JmsListeners")
      .addAttribute("value", first).addAttribute("value", second));
    SemService sem = SemService.getSemService(project);
    assertNull(sem.getSemElement(SpringMessageMapping.MethodMapping.META.getJamKey(), send));

    library(MESSAGE_MAPPING);
    assertSame(send, sem.getSemElement(SpringMessageMapping.MethodMapping.META.getJamKey(), send).getPsiElement());
    assertSame(chat, sem.getSemElement(SpringMessageMapping.ClassMapping.META.getJamKey(), chat).getPsiElement());
    assertNotNull(sem.getSemElement(SpringSendTo.META.getJamKey(), send));
    assertNull(sem.getSemElement(SpringSendTo.META.getJamKey(), onOrder));
    assertNotNull(sem.getSemElement(SpringJmsListeners.META.getJamKey(), onOrder));
    assertNull(sem.getSemElement(SpringJmsListener.META.getJamKey(), onOrder));
    assertSame(second, sem.getSemElement(SpringJmsListener.REPEATABLE_ANNO_JAM_KEY, second).getPsiElement());
  }

  @Test
  void handlersAndTheComponentsDeclaringThemAreImplicitlyUsed() {
    start();
    ImplicitUsageProvider provider = new ExtensionPointName<ImplicitUsageProvider>("com.intellij.implicitUsageProvider").getExtensionList()
      .stream().filter(p -> p.getClass().getName().endsWith("SpringMessagingImplicitUsageProvider")).findFirst().orElseThrow();
    PsiClassImpl plain = source("chat.Plain");
    PsiMethodImpl mapped = method(plain, "mapped", new PsiAnnotationImpl(MESSAGE_MAPPING));
    PsiClassImpl inbound = source("chat.Inbound", new PsiAnnotationImpl(MESSAGE_MAPPING));
    PsiClassImpl service = source("chat.Receiver", new PsiAnnotationImpl("org.springframework.stereotype.Service"));
    PsiMethodImpl composed = method(service, "composed", new PsiAnnotationImpl(inbound.getQualifiedName()));
    PsiMethodImpl single = method(service, "single", new PsiAnnotationImpl("org.springframework.kafka.annotation.KafkaListener"));

    // a direct mapping counts anywhere; the composed one only in a bean class of a Spring project
    assertTrue(provider.isImplicitUsage(mapped));
    assertTrue(provider.isImplicitRead(mapped) && provider.isImplicitWrite(mapped));
    assertFalse(provider.isImplicitUsage(composed));
    assertFalse(provider.isImplicitUsage(service));
    assertFalse(provider.isImplicitUsage(plain));

    library("org.springframework.context.ApplicationContext");
    assertTrue(provider.isImplicitUsage(composed));
    assertTrue(provider.isImplicitUsage(service));
    assertFalse(provider.isImplicitUsage(single));
    assertFalse(provider.isImplicitRead(service));
  }
}
