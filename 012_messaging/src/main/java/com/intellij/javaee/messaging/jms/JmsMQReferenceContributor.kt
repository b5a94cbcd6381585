/*
 * Registers references from strings to message destinations for JMS, ActiveMQ and RabbitMQ JMS
 * code. A string held in a variable resolves as a queue, topic or exchange name wherever it is
 * used as the first argument of a matching call. Each register method builds the same pair of UAST
 * patterns, one for the string's declaration and one for its usage, both gated by a per-project
 * availability check for that library. It then registers a by-usage provider for each call shape,
 * and RabbitMQ alone decides queue versus exchange per call.
 */
package com.intellij.javaee.messaging.jms

import com.intellij.javaee.messaging.JmsConstants.JMS_CONTEXT
import com.intellij.javaee.messaging.JmsConstants.JMS_QUEUE_SESSION
import com.intellij.javaee.messaging.JmsConstants.JMS_SESSION
import com.intellij.javaee.messaging.JmsConstants.JMS_TOPIC_SESSION
import com.intellij.javaee.messaging.JmsConstants.JMS_XA_QUEUE_SESSION
import com.intellij.javaee.messaging.JmsConstants.JMS_XA_SESSION
import com.intellij.javaee.messaging.JmsConstants.JMS_XA_TOPIC_SESSION
import com.intellij.javaee.messaging.isActiveAvailable
import com.intellij.javaee.messaging.isJmsAvailable
import com.intellij.javaee.messaging.isRabbitAvailable
import com.intellij.javaee.messaging.isRabbitQueueExpression
import com.intellij.microservices.jvm.mq.uastMqReferenceProvider
import com.intellij.microservices.jvm.mq.uastMqReferenceProviderByUsage
import com.intellij.microservices.mq.MQTypes.ACTIVE_MQ_QUEUE_TYPE
import com.intellij.microservices.mq.MQTypes.ACTIVE_MQ_TOPIC_TYPE
import com.intellij.microservices.mq.MQTypes.QUEUE_EXCHANGE_TYPE
import com.intellij.microservices.mq.MQTypes.RABBIT_MQ_EXCHANGE_TYPE
import com.intellij.microservices.mq.MQTypes.RABBIT_MQ_QUEUE_TYPE
import com.intellij.microservices.mq.MQTypes.TOPIC_EXCHANGE_TYPE
import com.intellij.microservices.mq.references.MQReference
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.PsiJavaPatterns.psiClass
import com.intellij.patterns.uast.callExpression
import com.intellij.patterns.uast.injectionHostOrReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.registerReferenceProviderByUsage
import com.intellij.psi.uInjectionHostInVariable
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.getUastParentOfType

internal class JmsMQReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    registerJms(registrar)
    registerActive(registrar)
    registerRabbit(registrar)
  }

  private fun registerJms(registrar: PsiReferenceRegistrar) {
    // The filter runs against each candidate element, so in a project without the JMS library the
    // patterns never match and no references are created.
    val psiFilter: (PsiElement) -> Boolean = { isJmsAvailable(it.project) }
    // Matches the string that receives the reference: an injection host assigned to a variable,
    // whose usages are then checked against the usage pattern.
    val pattern = uInjectionHostInVariable().sourcePsiFilter(psiFilter)
    // Matches where the value is used, as the literal itself or as a reference to the variable;
    // callParameter below narrows it to argument 0 of a given call.
    val usagePattern = injectionHostOrReferenceExpression().sourcePsiFilter(psiFilter)

    // Queues come from plain, XA and queue sessions or from the context type, under both javax and
    // jakarta names, and each usage yields a QUEUE_EXCHANGE_TYPE reference.
    registrar
      .registerReferenceProviderByUsage(
        pattern,
        usagePattern.callParameter(
          0,
          callExpression().withMethodName("createQueue").withReceiver(
            psiClass().withQualifiedName(
              StandardPatterns.string().oneOf(
                JMS_SESSION.javax(),
                JMS_XA_SESSION.javax(),
                JMS_QUEUE_SESSION.javax(),
                JMS_XA_QUEUE_SESSION.javax(),
                JMS_CONTEXT.javax(),

                JMS_SESSION.jakarta(),
                JMS_XA_SESSION.jakarta(),
                JMS_QUEUE_SESSION.jakarta(),
                JMS_XA_QUEUE_SESSION.jakarta(),
                JMS_CONTEXT.jakarta()
              )
            )
          )
        ),
        uastMqReferenceProvider(QUEUE_EXCHANGE_TYPE)
      )

    // Same shape for createTopic, except that topic sessions replace queue sessions in the
    // receiver list and references get TOPIC_EXCHANGE_TYPE.
    registrar
      .registerReferenceProviderByUsage(
        pattern,
        usagePattern.callParameter(
          0,
          callExpression().withMethodName("createTopic").withReceiver(
            psiClass().withQualifiedName(
              StandardPatterns.string().oneOf(
                JMS_SESSION.javax(),
                JMS_XA_SESSION.javax(),
                JMS_TOPIC_SESSION.javax(),
                JMS_XA_TOPIC_SESSION.javax(),
                JMS_CONTEXT.javax(),

                JMS_SESSION.jakarta(),
                JMS_XA_SESSION.jakarta(),
                JMS_TOPIC_SESSION.jakarta(),
                JMS_XA_TOPIC_SESSION.jakarta(),
                JMS_CONTEXT.jakarta()
              )
            )
          )
        ),
        uastMqReferenceProvider(TOPIC_EXCHANGE_TYPE)
      )
  }

  private fun registerRabbit(registrar: PsiReferenceRegistrar) {
    val psiFilter: (PsiElement) -> Boolean = { isRabbitAvailable(it.project) }
    val pattern = uInjectionHostInVariable().sourcePsiFilter(psiFilter)
    val usagePattern = injectionHostOrReferenceExpression().sourcePsiFilter(psiFilter)

    // An RMQDestination name can denote a queue or an exchange, so instead of a fixed-type
    // provider this one inspects each usage.
    registrar
      .registerReferenceProviderByUsage(
        pattern,
        usagePattern.callParameter(
          0,
          callExpression().constructor("com.rabbitmq.jms.admin.RMQDestination")),
        uastMqReferenceProviderByUsage { _, psi, usagePsi ->
          val callExpr = usagePsi.getUastParentOfType<UCallExpression>()

          // The type comes from the call enclosing the usage: if isRabbitQueueExpression accepts
          // it the string is a RABBIT_MQ_QUEUE_TYPE reference, otherwise RABBIT_MQ_EXCHANGE_TYPE;
          // the reference sits on the original string psi, not on the usage.
          arrayOf<PsiReference>(
            MQReference(
              if (isRabbitQueueExpression(callExpr)) RABBIT_MQ_QUEUE_TYPE else RABBIT_MQ_EXCHANGE_TYPE,
              psi
            )
          )
        },
        priority = 100.0
      )
  }

  private fun registerActive(registrar: PsiReferenceRegistrar) {
    val psiFilter: (PsiElement) -> Boolean = { isActiveAvailable(it.project) }
    val pattern = uInjectionHostInVariable().sourcePsiFilter(psiFilter)
    val usagePattern = injectionHostOrReferenceExpression().sourcePsiFilter(psiFilter)

    // ActiveMQ queues and topics are separate classes, so the constructor alone fixes the type and
    // no per-usage check is needed.
    registrar
      .registerReferenceProviderByUsage(
        pattern,
        usagePattern.callParameter(
          0,
          callExpression().constructor("org.apache.activemq.command.ActiveMQQueue")),
        uastMqReferenceProvider(ACTIVE_MQ_QUEUE_TYPE),
        priority = 100.0
      )

    // Uses the same priority 100.0 as the queue constructor and the RabbitMQ provider, while both
    // JMS registrations leave priority at its default.
    registrar
      .registerReferenceProviderByUsage(
        pattern,
        usagePattern.callParameter(
          0,
          callExpression().constructor("org.apache.activemq.command.ActiveMQTopic")),
        uastMqReferenceProvider(ACTIVE_MQ_TOPIC_TYPE),
        priority = 100.0
      )
  }
}
