/*
 * Registers a usage-based reference provider that treats strings as Kafka topic names. These are
 * strings in variables whose usage is argument 0 of a ProducerRecord constructor call. Both
 * patterns pass through a filter that checks Kafka availability in the element's own project.
 */
package com.intellij.javaee.messaging.kafka

import com.intellij.javaee.messaging.isKafkaAvailable
import com.intellij.microservices.jvm.mq.uastMqReferenceProvider
import com.intellij.microservices.mq.MQTypes
import com.intellij.patterns.uast.UastPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.UastReferenceRegistrar
import com.intellij.psi.uInjectionHostInVariable

class KafkaReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    // The filter runs per element and uses that element's project, so the same contributor stays
    // inactive in projects without Kafka.
    val filter = { element: PsiElement -> isKafkaAvailable(element.project) }

    val strings = uInjectionHostInVariable()
      .sourcePsiFilter(filter)
    val kafka = UastPatterns.injectionHostOrReferenceExpression()
      .sourcePsiFilter(filter)

    // The first pattern picks string injection hosts held in variables. The second matches an
    // injection host or reference expression used as the first constructor argument of
    // ProducerRecord. References resolve as Kafka topic type, with priority 100.0.
    UastReferenceRegistrar.registerReferenceProviderByUsage(registrar,
                                                            strings,
                                                            kafka.callParameter(0,
                                                                                UastPatterns.callExpression().constructor("org.apache.kafka.clients.producer.ProducerRecord"))
                                                            , uastMqReferenceProvider(MQTypes.KAFKA_TOPIC_TYPE), 100.0)
  }
}
