/*
 * Lists RabbitMQ queue and topic targets from the call sites of one shared collector set up for
 * RMQDestination with argument index 0. The factory builds two resolvers over that collector when
 * Rabbit is available. They differ only in type and the isQueue flag. Each resolver keeps the call
 * sites whose isRabbitQueueDeclaration result matches its flag and maps them to
 * CallSiteMQTargetInfo with the collector's stored access type.
 */
package com.intellij.javaee.messaging.rabbit

import com.intellij.javaee.messaging.isRabbitAvailable
import com.intellij.javaee.messaging.isRabbitQueueDeclaration
import com.intellij.microservices.jvm.callsites.ArgumentCallSiteCollector
import com.intellij.microservices.jvm.mq.CallSiteMQTargetInfo
import com.intellij.microservices.mq.MQAccessType
import com.intellij.microservices.mq.MQAccessTypes
import com.intellij.microservices.mq.MQResolver
import com.intellij.microservices.mq.MQResolverFactory
import com.intellij.microservices.mq.MQTargetInfo
import com.intellij.microservices.mq.MQType
import com.intellij.microservices.mq.MQTypes
import com.intellij.openapi.project.Project

internal class JmsRabbitMQResolver(private val project: Project,
                                   private val type: MQType,
                                   private val collector: ArgumentCallSiteCollector,
                                   private val isQueue: Boolean) : MQResolver {
  override val supportedTypes: List<MQType> = listOf<MQType>(type)

  /**
   * Because the check compares a boolean to isQueue, every call site lands in exactly one
   * resolver. Where isRabbitQueueDeclaration returns true, it goes to the queue resolver (isQueue
   * = true). Where it returns false, it goes to the topic resolver. Each resolver walks the
   * collector's sequence on its own.
   */
  override fun getVariants(typeHint: MQType): Iterable<MQTargetInfo> {
    return collector.getCallSitesSequence(project)
      .filter { callSite -> isRabbitQueueDeclaration(callSite) == isQueue }
      .map { CallSiteMQTargetInfo(it, type, collector.getUserData(MQAccessType.KEY)!!) }.asIterable()
  }

  companion object {
    /**
     * The access type is stored once here, so both resolvers tag every target UNKNOWN_TYPE, and
     * the `!!` in getVariants finds it.
     */
    @JvmStatic
    private val collector = ArgumentCallSiteCollector("JMS_RABBIT_MQ_DESTINATION", "com.rabbitmq.jms.admin.RMQDestination", 0).apply {
      putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) // TODO: collect by using c'tor
    }
  }

  class Factory : MQResolverFactory {
    override fun forProject(project: Project): List<MQResolver> {
      // Without Rabbit, neither resolver is created.
      if (!isRabbitAvailable(project)) return emptyList()

      // Both resolvers share the collector, so the queue and topic lists split one set of call
      // sites by the flag.
      return listOf(JmsRabbitMQResolver(project, MQTypes.RABBIT_MQ_QUEUE_TYPE, collector, true),
                    JmsRabbitMQResolver(project, MQTypes.RABBIT_MQ_TOPIC_TYPE, collector, false))
    }
  }
}
