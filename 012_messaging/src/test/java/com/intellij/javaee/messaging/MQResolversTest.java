package com.intellij.javaee.messaging;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.intellij.javaee.messaging.MqSource.literal;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MQResolversTest {
  @Test
  void jmsListsJavaxAndJakartaDestinationsOnce(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "javax.jms.Session", "jakarta.jms.JMSContext");
    src.call("javax.jms.Session", "createQueue", literal("orders"));
    src.call("jakarta.jms.JMSContext", "createTopic", literal("alerts"));
    src.call("javax.jms.Session", "createConsumer", literal("ignored"));
    assertEquals(List.of("Queue:orders", "Topic:alerts"), src.destinations());
  }

  @Test
  void activeMqListsQueuesAndTopics(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "org.apache.activemq.command.ActiveMQQueue", "org.apache.activemq.command.ActiveMQTopic");
    src.newCall("org.apache.activemq.command.ActiveMQTopic", literal("news"));
    src.newCall("org.apache.activemq.command.ActiveMQQueue", literal("jobs"));
    assertEquals(List.of("ActiveMQ Queue:jobs", "ActiveMQ Topic:news"), src.destinations());
  }

  @Test
  void rabbitSplitsQueuesFromTopicsByTheQueueFlag(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "com.rabbitmq.jms.admin.RMQDestination");
    src.newCall("com.rabbitmq.jms.admin.RMQDestination", literal("prices"), literal(false), literal(false));
    src.newCall("com.rabbitmq.jms.admin.RMQDestination", literal("tasks"), literal(true), literal(false));
    assertEquals(List.of("RabbitMQ Queue:tasks", "RabbitMQ Topic:prices"), src.destinations());
  }

  @Test
  void kafkaListsProducerRecordTopics(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "org.apache.kafka.clients.producer.ProducerRecord");
    src.newCall("org.apache.kafka.clients.producer.ProducerRecord", MqSource.ref(src.variable("topic", "clicks")), literal("v"));
    assertEquals(List.of("Kafka Topic:clicks"), src.destinations());
  }

  @Test
  void amazonSqsListsQueueNamesByOverload(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "com.amazonaws.services.sqs.AmazonSQS", "com.amazonaws.auth.policy.resources.SQSQueueResource");
    src.call("com.amazonaws.services.sqs.AmazonSQS", "getQueueUrl", literal("mail"));
    src.call("com.amazonaws.services.sqs.AmazonSQS", "getQueueUrl", literal("two"), literal("args"));
    src.newCall("com.amazonaws.auth.policy.resources.SQSQueueResource", literal("acct"), literal("audit"));
    assertEquals(List.of("Amazon SQS Queue:mail", "Amazon SQS Queue:audit"), src.destinations());
  }

  @Test
  void noLibraryNoResolvers(@TempDir Path dir) {
    MqSource src = new MqSource(dir);
    src.call("javax.jms.Session", "createQueue", literal("orders"));
    src.newCall("org.apache.kafka.clients.producer.ProducerRecord", literal("t"));
    assertEquals(List.of(), src.destinations());
  }
}
