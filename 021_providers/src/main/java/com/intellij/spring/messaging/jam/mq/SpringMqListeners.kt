package com.intellij.spring.messaging.jam.mq

import com.intellij.jam.JamBaseElement
import com.intellij.jam.reflect.JamMethodMeta
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementRef
import com.intellij.psi.PsiMethod
import com.intellij.semantic.SemKey

/**
 * A JMS, Rabbit or Kafka listener: a method annotated with the listener annotation, or one listener annotation itself
 * (each entry of the repeated form).
 */
abstract class SpringMqListener(ref: PsiElementRef<*>) : JamBaseElement<PsiElement>(ref) {
  constructor(annotation: PsiAnnotation) : this(PsiElementRef.real(annotation))
}

class SpringJmsListener : SpringMqListener {
  constructor(ref: PsiElementRef<*>) : super(ref)
  constructor(annotation: PsiAnnotation) : super(annotation)

  companion object {
    @JvmField
    val META: JamMethodMeta<SpringJmsListener> = JamMethodMeta(SpringJmsListener::class.java) { SpringJmsListener(it) }

    @JvmField
    val REPEATABLE_ANNO_JAM_KEY: SemKey<SpringJmsListener> = SemKey.createKey("SpringJmsListener.annotation")
  }
}

class SpringRabbitListener : SpringMqListener {
  constructor(ref: PsiElementRef<*>) : super(ref)
  constructor(annotation: PsiAnnotation) : super(annotation)

  companion object {
    @JvmField
    val META: JamMethodMeta<SpringRabbitListener> = JamMethodMeta(SpringRabbitListener::class.java) { SpringRabbitListener(it) }

    @JvmField
    val REPEATABLE_ANNO_JAM_KEY: SemKey<SpringRabbitListener> = SemKey.createKey("SpringRabbitListener.annotation")
  }
}

class SpringKafkaListener : SpringMqListener {
  constructor(ref: PsiElementRef<*>) : super(ref)
  constructor(annotation: PsiAnnotation) : super(annotation)

  companion object {
    @JvmField
    val META: JamMethodMeta<SpringKafkaListener> = JamMethodMeta(SpringKafkaListener::class.java) { SpringKafkaListener(it) }

    @JvmField
    val REPEATABLE_ANNO_JAM_KEY: SemKey<SpringKafkaListener> = SemKey.createKey("SpringKafkaListener.annotation")
  }
}

/** The container annotation of repeated listeners (@JmsListeners, @RabbitListeners, @KafkaListeners) on a method. */
class SpringJmsListeners(ref: PsiElementRef<*>) : JamBaseElement<PsiMethod>(ref) {
  companion object {
    @JvmField
    val META: JamMethodMeta<SpringJmsListeners> = JamMethodMeta(SpringJmsListeners::class.java) { SpringJmsListeners(it) }
  }
}

class SpringRabbitListeners(ref: PsiElementRef<*>) : JamBaseElement<PsiMethod>(ref) {
  companion object {
    @JvmField
    val META: JamMethodMeta<SpringRabbitListeners> = JamMethodMeta(SpringRabbitListeners::class.java) { SpringRabbitListeners(it) }
  }
}

class SpringKafkaListeners(ref: PsiElementRef<*>) : JamBaseElement<PsiMethod>(ref) {
  companion object {
    @JvmField
    val META: JamMethodMeta<SpringKafkaListeners> = JamMethodMeta(SpringKafkaListeners::class.java) { SpringKafkaListeners(it) }
  }
}
