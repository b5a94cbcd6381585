/*
 * Finds JMS queue and topic names by collecting calls to createQueue and createTopic on JMS
 * session and context classes, in both the javax and jakarta namespaces. The Factory builds eight
 * resolvers per project, one for each companion collector, and each resolver is paired with a
 * queue or topic type. getVariants turns every call site its collector finds into a target info
 * carrying that type and the access type stored on the collector. The collectors live in the
 * companion object, so all projects share the same instances.
 */
package com.intellij.javaee.messaging.jms

import com.intellij.javaee.messaging.JmsConstants
import com.intellij.javaee.messaging.isJmsAvailable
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

internal class JmsMQResolver(private val project: Project,
                             private val type: MQType,
                             private val collector: ArgumentCallSiteCollector) : MQResolver {
  /**
   * A resolver reports exactly one type, the one its collector was paired with in the Factory.
   */
  override val supportedTypes: List<MQType> = listOf(type)
  /**
   * typeHint is not read; the result depends only on the collector and type. The sequence is
   * mapped lazily, and the !! lookup throws if the collector has no MQAccessType.KEY entry, which
   * is why every companion collector stores UNKNOWN_TYPE when it is built.
   */
  override fun getVariants(typeHint: MQType): Iterable<MQTargetInfo> {
    return collector.getCallSitesSequence(project).map {
      CallSiteMQTargetInfo(it, type, collector.getUserData(MQAccessType.KEY)!!)
    }.asIterable()
  }

  companion object {
    /**
     * Each collector is given an id string, the owning class, the method name and argument index
     * 0, the destination-name argument the call sites are collected from.
     */
    private val JMS_SESSION_QUEUE_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JMS_SESSION_QUEUE", JmsConstants.JMS_SESSION.javax(), listOf("createQueue"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JMS_SESSION_TOPIC_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JMS_SESSION_TOPIC", JmsConstants.JMS_SESSION.javax(), listOf("createTopic"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JMS_CONTEXT_QUEUE_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JMS_CONTEXT_QUEUE", JmsConstants.JMS_CONTEXT.javax(), listOf("createQueue"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JMS_CONTEXT_TOPIC_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JMS_CONTEXT_TOPIC", JmsConstants.JMS_CONTEXT.javax(), listOf("createTopic"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }

    /**
     * Jakarta counterparts of the collectors above, differing only in the jakarta-qualified owning
     * class and the id string.
     */
    private val JAKARTA_JMS_SESSION_QUEUE_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JAKARTA_JMS_SESSION_QUEUE", JmsConstants.JMS_SESSION.jakarta(), listOf("createQueue"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JAKARTA_JMS_SESSION_TOPIC_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JAKARTA_JMS_SESSION_TOPIC", JmsConstants.JMS_SESSION.jakarta(), listOf("createTopic"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JAKARTA_JMS_CONTEXT_QUEUE_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JAKARTA_JMS_CONTEXT_QUEUE", JmsConstants.JMS_CONTEXT.jakarta(), listOf("createQueue"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JAKARTA_JMS_CONTEXT_TOPIC_COLLECTOR: ArgumentCallSiteCollector = ArgumentCallSiteCollector(
      "JAKARTA_JMS_CONTEXT_TOPIC", JmsConstants.JMS_CONTEXT.jakarta(), listOf("createTopic"), 0)
      .apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
  }

  class Factory : MQResolverFactory {
    override fun forProject(project: Project): List<MQResolver> {
      // When isJmsAvailable(project) is false, no resolvers are offered for the project.
      if (!isJmsAvailable(project)) return listOf()
      // Every createQueue collector goes with QUEUE_EXCHANGE_TYPE and every createTopic collector
      // with TOPIC_EXCHANGE_TYPE. For example, a createQueue call on a javax session becomes a
      // queue-typed variant, so swapping a pair would mislabel its targets.
      return listOf(JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JMS_SESSION_QUEUE_COLLECTOR),
                    JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JMS_SESSION_TOPIC_COLLECTOR),
                    JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JMS_CONTEXT_QUEUE_COLLECTOR),
                    JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JMS_CONTEXT_TOPIC_COLLECTOR),
                    JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JAKARTA_JMS_SESSION_QUEUE_COLLECTOR),
                    JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JAKARTA_JMS_SESSION_TOPIC_COLLECTOR),
                    JmsMQResolver(project, MQTypes.QUEUE_EXCHANGE_TYPE, JAKARTA_JMS_CONTEXT_QUEUE_COLLECTOR),
                    JmsMQResolver(project, MQTypes.TOPIC_EXCHANGE_TYPE, JAKARTA_JMS_CONTEXT_TOPIC_COLLECTOR))
    }
  }
}
