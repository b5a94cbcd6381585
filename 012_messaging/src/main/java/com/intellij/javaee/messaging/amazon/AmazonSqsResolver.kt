/*
 * Supplies candidate Amazon SQS queue names to the message-queue resolver framework by scanning
 * project call sites where a queue name is passed to com.amazonaws request constructors, setters
 * or client methods. The nested Factory creates a resolver only for projects where SQS is
 * detected, handing it the one collector built in the companion object. getVariants walks that
 * collector's call sites and wraps each as an SQS queue target, reading the access type the
 * companion stored on the collector as user data.
 */
package com.intellij.javaee.messaging.amazon

import com.intellij.javaee.messaging.isAmazonSqsAvailable
import com.intellij.microservices.jvm.callsites.ArgumentCallSiteCollector
import com.intellij.microservices.jvm.callsites.ConstructorArgument
import com.intellij.microservices.jvm.callsites.MethodArgument
import com.intellij.microservices.jvm.mq.CallSiteMQTargetInfo
import com.intellij.microservices.mq.MQAccessType
import com.intellij.microservices.mq.MQAccessTypes
import com.intellij.microservices.mq.MQResolver
import com.intellij.microservices.mq.MQResolverFactory
import com.intellij.microservices.mq.MQTargetInfo
import com.intellij.microservices.mq.MQType
import com.intellij.microservices.mq.MQTypes.AMAZON_SQS_QUEUE_TYPE
import com.intellij.openapi.project.Project

internal class AmazonSqsResolver(
  private val project: Project,
  private val collector: ArgumentCallSiteCollector,
) : MQResolver {
  override val supportedTypes: List<MQType> = listOf(AMAZON_SQS_QUEUE_TYPE)

  /**
   * typeHint is not consulted, so the result is always SQS queue targets; because Sequence.map is
   * lazy, call sites are collected and wrapped only as the caller iterates the returned Iterable.
   */
  override fun getVariants(typeHint: MQType): Iterable<MQTargetInfo> {
    return collector.getCallSitesSequence(project).map {
      CallSiteMQTargetInfo(it, AMAZON_SQS_QUEUE_TYPE, collector.getUserData(MQAccessType.KEY)!!)
    }.asIterable()
  }

  class Factory : MQResolverFactory {
    override fun forProject(project: Project): List<MQResolver> {
      if (!isAmazonSqsAvailable(project)) return emptyList()

      // Every project's resolver shares the same companion collector instance; the project is
      // passed separately so call sites are searched within that project.
      return listOf(AmazonSqsResolver(project, AMAZON_SQS_QUEUE_OPERATIONS))
    }
  }

  companion object {
    /**
     * Covers request objects, policy and Security Hub model classes, and the sync, async, abstract
     * and buffered clients; some methods appear twice with a different last number, and each entry
     * is matched on its own.
     */
    private val AMAZON_SQS_QUEUE_OPERATIONS = ArgumentCallSiteCollector(
      "AMAZON_SQS_QUEUE_OPERATIONS",
      listOf(
        ConstructorArgument("com.amazonaws.services.sqs.model.GetQueueUrlRequest", 0, 1),
        MethodArgument("com.amazonaws.services.sqs.model.GetQueueUrlRequest", listOf("setQueueName", "withQueueName"), 0, 1),
        ConstructorArgument("com.amazonaws.auth.policy.resources.SQSQueueResource", 1, 2),
        MethodArgument("com.amazonaws.services.securityhub.model.AwsSqsQueueDetails", listOf("setQueueName", "withQueueName"), 0, 1),
        ConstructorArgument("com.amazonaws.services.sqs.model.CreateQueueRequest", 0, 1),
        MethodArgument("com.amazonaws.services.sqs.model.CreateQueueRequest", listOf("setQueueName", "withQueueName"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.AbstractAmazonSQSAsync", listOf("createQueueAsync"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.AbstractAmazonSQSAsync", listOf("createQueueAsync"), 0, 2),
        MethodArgument("com.amazonaws.services.sqs.AmazonSQSAsyncClient", listOf("createQueueAsync"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.AmazonSQSAsyncClient", listOf("createQueueAsync"), 0, 2),
        MethodArgument("com.amazonaws.services.sqs.AmazonSQSAsync", listOf("createQueueAsync", "getQueueUrlAsync"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.AmazonSQSAsync", listOf("createQueueAsync", "getQueueUrlAsync"), 0, 2),
        MethodArgument("com.amazonaws.services.sqs.AmazonSQSClient", listOf("createQueue", "getQueueUrl"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.AmazonSQS", listOf("createQueue", "getQueueUrl"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.AbstractAmazonSQS", listOf("createQueue", "getQueueUrl"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.buffered.AmazonSQSBufferedAsyncClient", listOf("createQueue", "createQueueAsync", "getQueueUrl", "getQueueUrlAsync"), 0, 1),
        MethodArgument("com.amazonaws.services.sqs.buffered.AmazonSQSBufferedAsyncClient", listOf("createQueueAsync", "getQueueUrlAsync"), 0, 2),
      )
    ).apply {
      // Runs once when the companion is initialised, before the Factory can hand the collector to
      // a resolver, which is what lets getVariants read this value with !! without failing.
      putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE)
    }
  }
}
