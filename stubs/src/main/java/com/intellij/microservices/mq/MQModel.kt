// Stand-in for the microservices plug-in's message-queue model: destination types, access types, and the resolvers
// that list a project's destinations (extension point com.intellij.microservices.mqResolverFactory).
package com.intellij.microservices.mq

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

/** A kind of destination, such as a Kafka topic. */
class MQType(val name: String) {
  override fun toString() = name
}

object MQTypes {
  @JvmField val QUEUE_EXCHANGE_TYPE = MQType("Queue")
  @JvmField val TOPIC_EXCHANGE_TYPE = MQType("Topic")
  @JvmField val ACTIVE_MQ_QUEUE_TYPE = MQType("ActiveMQ Queue")
  @JvmField val ACTIVE_MQ_TOPIC_TYPE = MQType("ActiveMQ Topic")
  @JvmField val RABBIT_MQ_QUEUE_TYPE = MQType("RabbitMQ Queue")
  @JvmField val RABBIT_MQ_EXCHANGE_TYPE = MQType("RabbitMQ Exchange")
  @JvmField val RABBIT_MQ_TOPIC_TYPE = MQType("RabbitMQ Topic")
  @JvmField val KAFKA_TOPIC_TYPE = MQType("Kafka Topic")
  @JvmField val AMAZON_SQS_QUEUE_TYPE = MQType("Amazon SQS Queue")
}

/** Whether a destination is sent to, read from, or neither is known. */
class MQAccessType(val name: String) {
  override fun toString() = name

  companion object {
    @JvmField val KEY: Key<MQAccessType> = Key.create("MQAccessType")
  }
}

object MQAccessTypes {
  @JvmField val UNKNOWN_TYPE = MQAccessType("unknown")
}

/** One destination found in a project. */
interface MQTargetInfo {
  val type: MQType
  val accessType: MQAccessType
  val name: String?
}

interface MQResolver {
  val supportedTypes: List<MQType>

  fun getVariants(typeHint: MQType): Iterable<MQTargetInfo>
}

interface MQResolverFactory {
  fun forProject(project: Project): List<MQResolver>

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<MQResolverFactory> = ExtensionPointName("com.intellij.microservices.mqResolverFactory")
  }
}
