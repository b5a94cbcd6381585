/*
 * Makes string literals that name Amazon SQS queues act as references to SQS queue targets. Two
 * registrations share one provider and two UAST patterns, each filtered to projects that have the
 * SQS client class. One covers queue names passed to request and resource constructors. The other
 * covers names passed as the first argument of client and request methods. Both register at higher
 * priority than the default.
 */
package com.intellij.javaee.messaging.amazon

import com.intellij.javaee.messaging.isAmazonSqsAvailable
import com.intellij.microservices.jvm.mq.uastMqReferenceProvider
import com.intellij.microservices.mq.MQTypes
import com.intellij.patterns.PsiJavaPatterns.psiClass
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.StandardPatterns.string
import com.intellij.patterns.uast.UastPatterns
import com.intellij.patterns.uast.callExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.registerReferenceProviderByUsage
import com.intellij.psi.uInjectionHostInVariable

class AmazonSqsReferenceContributor : PsiReferenceContributor() {
  /**
   * Constructor matches depend on the argument index: GetQueueUrlRequest and CreateQueueRequest
   * take the queue name at index 0, SQSQueueResource at index 1, so new
   * CreateQueueRequest("orders") links "orders" while a string at index 0 of SQSQueueResource is
   * not linked.
   */
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    // The lambda runs for each element tested, on that element's own project, so availability
    // follows the current classpath rather than a value fixed at registration.
    val isAvailable = { element: PsiElement -> isAmazonSqsAvailable(element.project) }

    // Matches a string host stored in a variable and is handed to both registrations alongside the
    // usage pattern that follows it.
    val stringTemplate =
      uInjectionHostInVariable()
        .sourcePsiFilter(isAvailable)
    // Matches an injection host or a reference expression; every usage pattern below is built from
    // it, narrowed by argument position.
    val stringPlain = UastPatterns.injectionHostOrReferenceExpression()
      .sourcePsiFilter(isAvailable)
    // Shared by both registrations. For method calls only argument 0 counts, and the receiver's
    // class must be one of the names listed for that method. These are setQueueName and
    // withQueueName on the request classes and AwsSqsQueueDetails, createQueueAsync and
    // getQueueUrlAsync on async clients, and createQueue and getQueueUrl on sync and buffered
    // clients. For example, sqs.getQueueUrl("orders") on an AmazonSQS receiver links "orders".
    val createMqReferenceProvider = uastMqReferenceProvider(MQTypes.AMAZON_SQS_QUEUE_TYPE)

    // Constructors
    registrar.registerReferenceProviderByUsage(
      stringTemplate,
      stringPlain.andOr(
        stringPlain.constructorParameter(0, "com.amazonaws.services.sqs.model.GetQueueUrlRequest"),
        stringPlain.constructorParameter(1, "com.amazonaws.auth.policy.resources.SQSQueueResource"),
        stringPlain.constructorParameter(0, "com.amazonaws.services.sqs.model.CreateQueueRequest"),
      ),
      createMqReferenceProvider,
      PsiReferenceRegistrar.HIGHER_PRIORITY
    )

    // Methods in clients
    registrar.registerReferenceProviderByUsage(
      stringTemplate,
      stringPlain.callParameter(0,
                                StandardPatterns.or(
                                  callExpression().withMethodNames(listOf("setQueueName", "withQueueName"))
                                    .withReceiver(
                                      psiClass().withQualifiedName(string().oneOf("com.amazonaws.services.sqs.model.GetQueueUrlRequest",
                                                                                  "com.amazonaws.services.securityhub.model.AwsSqsQueueDetails",
                                                                                  "com.amazonaws.services.sqs.model.CreateQueueRequest"))),
                                  callExpression().withMethodName("createQueueAsync")
                                    .withReceiver(
                                      psiClass().withQualifiedName(string().oneOf("com.amazonaws.services.sqs.AbstractAmazonSQSAsync",
                                                                                  "com.amazonaws.services.sqs.AmazonSQSAsyncClient",
                                                                                  "com.amazonaws.services.sqs.AmazonSQSAsync",
                                                                                  "com.amazonaws.services.sqs.buffered.AmazonSQSBufferedAsyncClient",
                                      ))),
                                  callExpression().withMethodName("getQueueUrlAsync")
                                    .withReceiver(
                                      psiClass().withQualifiedName(string().oneOf("com.amazonaws.services.sqs.AmazonSQSAsync",
                                                                                  "com.amazonaws.services.sqs.buffered.AmazonSQSBufferedAsyncClient",
                                      ))),
                                  callExpression().withMethodNames(listOf("createQueue", "getQueueUrl"))
                                    .withReceiver(
                                      psiClass().withQualifiedName(string().oneOf("com.amazonaws.services.sqs.AmazonSQSClient",
                                                                                  "com.amazonaws.services.sqs.AbstractAmazonSQS",
                                                                                  "com.amazonaws.services.sqs.AmazonSQS",
                                                                                  "com.amazonaws.services.sqs.buffered.AmazonSQSBufferedAsyncClient"))))
      ),
      createMqReferenceProvider,
      PsiReferenceRegistrar.HIGHER_PRIORITY
    )
  }
}
