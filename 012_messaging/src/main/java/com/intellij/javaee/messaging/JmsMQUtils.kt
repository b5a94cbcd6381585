/*
 * Answers whether given messaging libraries are on a project's classpath, each by probing for one
 * known library class, and whether a RabbitMQ-style declaration call targets a queue, judged by
 * its second argument.
 */
package com.intellij.javaee.messaging

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.microservices.jvm.callsites.ArgumentCallSite
import com.intellij.openapi.project.Project
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.getUastParentOfType

/**
 * Either the javax or the jakarta name of the JMS session class is enough, so projects on either
 * namespace count as having JMS.
 */
fun isJmsAvailable(project: Project): Boolean =
  JavaLibraryUtil.hasLibraryClass(project, JmsConstants.JMS_SESSION.javax()) || JavaLibraryUtil.hasLibraryClass(project, JmsConstants.JMS_SESSION.jakarta())


fun isActiveAvailable(project: Project): Boolean = JavaLibraryUtil.hasLibraryClass(project, "org.apache.activemq.command.ActiveMQQueue")

fun isRabbitAvailable(project: Project): Boolean = JavaLibraryUtil.hasLibraryClass(project, "com.rabbitmq.jms.admin.RMQDestination")

fun isAmazonSqsAvailable(project: Project): Boolean = JavaLibraryUtil.hasLibraryClass(project, "com.amazonaws.services.sqs.AmazonSQS")

fun isKafkaAvailable(project: Project): Boolean = JavaLibraryUtil.hasLibraryClass(project, "org.apache.kafka.clients.producer.ProducerRecord")

/**
 * True only when the argument evaluates to the Boolean true; a null argument, a false one or one
 * whose value cannot be evaluated all give false.
 */
private fun isRabbitQueue(isQueueArg: UExpression?) = isQueueArg?.evaluate() == true

fun isRabbitQueueDeclaration(callSite: ArgumentCallSite): Boolean {
  val call = callSite.psiElement?.getUastParentOfType<UCallExpression>()
  // Index 1 is the second parameter; if no enclosing call is found, the null propagates and the
  // result is false.
  val isQueueArg = call?.getArgumentForParameter(1)
  return isRabbitQueue(isQueueArg)
}

fun isRabbitQueueExpression(call: UCallExpression?): Boolean {
  val isQueueArg = call?.getArgumentForParameter(1)
  return isRabbitQueue(isQueueArg)
}
