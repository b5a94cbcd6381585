package com.intellij.javaee.messaging

/** JMS session and context types, each under the javax.jms and the jakarta.jms package. */
object JmsConstants {
  class JmsClassName(private val simpleName: String) {
    fun javax(): String = "javax.jms.$simpleName"

    fun jakarta(): String = "jakarta.jms.$simpleName"
  }

  @JvmField val JMS_SESSION = JmsClassName("Session")
  @JvmField val JMS_XA_SESSION = JmsClassName("XASession")
  @JvmField val JMS_QUEUE_SESSION = JmsClassName("QueueSession")
  @JvmField val JMS_XA_QUEUE_SESSION = JmsClassName("XAQueueSession")
  @JvmField val JMS_TOPIC_SESSION = JmsClassName("TopicSession")
  @JvmField val JMS_XA_TOPIC_SESSION = JmsClassName("XATopicSession")
  @JvmField val JMS_CONTEXT = JmsClassName("JMSContext")
}
