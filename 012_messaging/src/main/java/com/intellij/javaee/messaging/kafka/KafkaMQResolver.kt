/*
 * Lists Kafka topic targets for a project from the call sites found by one shared
 * ArgumentCallSiteCollector set up for ProducerRecord with argument index 0. The factory checks
 * once per project that Kafka is available, then returns a single resolver of the Kafka topic
 * type. That resolver turns each collected call site into a CallSiteMQTargetInfo. Each target
 * carries the access type stored on the collector's user data.
 */
package com.intellij.javaee.messaging.kafka

import com.intellij.javaee.messaging.isKafkaAvailable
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

internal class KafkaMQResolver(private val project: Project,
                               private val type: MQType,
                               private val collector: ArgumentCallSiteCollector) : MQResolver {
  override val supportedTypes: List<MQType> = listOf<MQType>(type)

  /**
   * The typeHint is ignored. The result is a lazy view over the collector's sequence, so call
   * sites are mapped only as the caller iterates. The `!!` relies on the access type put on the
   * collector in the companion.
   */
  override fun getVariants(typeHint: MQType): Iterable<MQTargetInfo> {
    return collector.getCallSitesSequence(project).map { CallSiteMQTargetInfo(it, type, collector.getUserData(MQAccessType.KEY)!!) }.asIterable()
  }

  companion object {
    /**
     * One collector is shared by every resolver and project, and its access type is set once when
     * it is created. Every target it yields therefore reports UNKNOWN_TYPE.
     */
    @JvmStatic
    private val KAFKA_PRODUCER_RECORD = ArgumentCallSiteCollector(
      "KAFKA_PRODUCER_RECORD", "org.apache.kafka.clients.producer.ProducerRecord", 0).apply {
      putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) // TODO: collect by using c'tor
    }
  }

  class Factory : MQResolverFactory {
    override fun forProject(project: Project): List<MQResolver> {
      // Without Kafka the project gets no resolvers, so the collector is never scanned for it.
      if (!isKafkaAvailable(project)) return emptyList<MQResolver>()

      return listOf<MQResolver>(KafkaMQResolver(project, MQTypes.KAFKA_TOPIC_TYPE, Companion.KAFKA_PRODUCER_RECORD))
    }
  }
}
