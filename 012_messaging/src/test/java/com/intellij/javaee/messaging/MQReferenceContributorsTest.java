package com.intellij.javaee.messaging;

import com.intellij.microservices.mq.references.MQReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UVariable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.javaee.messaging.MqSource.literal;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MQReferenceContributorsTest {
  private static List<String> refs(PsiElement element) {
    List<String> result = new ArrayList<>();
    for (PsiReference ref : element.getReferences()) {
      MQReference mq = (MQReference)ref;
      result.add(mq.getType() + ":" + mq.getValue() + (mq.getElement() == element ? "" : " on another element"));
    }
    return result;
  }

  @Test
  void jmsActiveAndRabbitDestinationNames(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "jakarta.jms.Session", "jakarta.jms.QueueSession", "org.apache.activemq.command.ActiveMQQueue",
                                "com.rabbitmq.jms.admin.RMQDestination");
    ULiteralExpression queue = literal("orders");
    src.call("jakarta.jms.QueueSession", "createQueue", queue);
    UVariable topic = src.variable("name", "alerts");
    src.call("jakarta.jms.Session", "createTopic", MqSource.ref(topic));
    ULiteralExpression active = literal("news");
    src.newCall("org.apache.activemq.command.ActiveMQTopic", active);
    ULiteralExpression rabbitQueue = literal("tasks");
    src.newCall("com.rabbitmq.jms.admin.RMQDestination", rabbitQueue, literal(true), literal(false));
    ULiteralExpression rabbitExchange = literal("prices");
    src.newCall("com.rabbitmq.jms.admin.RMQDestination", rabbitExchange, literal(false), literal(false));

    assertEquals(List.of("Queue:orders"), refs(queue.getSourcePsi()));
    assertEquals(List.of("Topic:alerts"), refs(topic.getUastInitializer().getSourcePsi()));
    assertEquals(List.of("ActiveMQ Topic:news"), refs(active.getSourcePsi()));
    assertEquals(List.of("RabbitMQ Queue:tasks"), refs(rabbitQueue.getSourcePsi()));
    assertEquals(List.of("RabbitMQ Exchange:prices"), refs(rabbitExchange.getSourcePsi()));
  }

  @Test
  void kafkaTopicNames(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "org.apache.kafka.clients.producer.ProducerRecord");
    ULiteralExpression topic = literal("clicks");
    ULiteralExpression value = literal("payload");
    src.newCall("org.apache.kafka.clients.producer.ProducerRecord", topic, value);
    assertEquals(List.of("Kafka Topic:clicks"), refs(topic.getSourcePsi()));
    assertEquals(List.of(), refs(value.getSourcePsi()));
  }

  @Test
  void amazonSqsQueueNames(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "com.amazonaws.services.sqs.AmazonSQS", "com.amazonaws.services.sqs.model.CreateQueueRequest");
    ULiteralExpression created = literal("mail");
    src.newCall("com.amazonaws.services.sqs.model.CreateQueueRequest", created);
    ULiteralExpression set = literal("audit");
    src.call("com.amazonaws.services.sqs.model.CreateQueueRequest", "withQueueName", set);
    ULiteralExpression other = literal("x");
    src.call("com.amazonaws.services.sqs.AmazonSQS", "deleteQueue", other);
    assertEquals(List.of("Amazon SQS Queue:mail"), refs(created.getSourcePsi()));
    assertEquals(List.of("Amazon SQS Queue:audit"), refs(set.getSourcePsi()));
    assertEquals(List.of(), refs(other.getSourcePsi()));
  }

  @Test
  void noReferencesWithoutTheLibrary(@TempDir Path dir) {
    MqSource src = new MqSource(dir, "jakarta.jms.Session");
    ULiteralExpression kafka = literal("clicks");
    src.newCall("org.apache.kafka.clients.producer.ProducerRecord", kafka);
    assertEquals(List.of(), refs(kafka.getSourcePsi()));
  }
}
