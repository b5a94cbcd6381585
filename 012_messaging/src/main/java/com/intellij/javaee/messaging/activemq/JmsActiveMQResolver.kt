/*
 * Exposes ActiveMQ queues and topics as messaging targets by collecting the first constructor
 * argument of ActiveMQQueue and ActiveMQTopic. The factory returns nothing unless the ActiveMQ
 * queue class is on the classpath. Otherwise it builds one resolver per type, each paired with its
 * own shared collector. getVariants maps every collected call site to a target carrying that
 * resolver's type and the collector's access type.
 */
package com.intellij.javaee.messaging.activemq

import com.intellij.javaee.messaging.isActiveAvailable
import com.intellij.microservices.jvm.callsites.ArgumentCallSiteCollector
import com.intellij.microservices.jvm.callsites.ConstructorArgument
import com.intellij.microservices.jvm.mq.CallSiteMQTargetInfo
import com.intellij.microservices.mq.MQAccessType
import com.intellij.microservices.mq.MQAccessTypes
import com.intellij.microservices.mq.MQResolver
import com.intellij.microservices.mq.MQResolverFactory
import com.intellij.microservices.mq.MQTargetInfo
import com.intellij.microservices.mq.MQType
import com.intellij.microservices.mq.MQTypes
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PackageScope

class JmsActiveMQResolver(
  private val project: Project,
  private val type: MQType,
  private val collector: ArgumentCallSiteCollector,
) : MQResolver {
  override val supportedTypes: List<MQType> = listOf(type)

  companion object {
    // Collectors live in the companion, so every resolver created for that type uses the same one.
    // The UNKNOWN_TYPE access type put into user data here is read back with !! in getVariants, so
    // dropping it would make that call throw.
    private val JMS_ACTIVE_MQ_QUEUE_COLLECTOR: ArgumentCallSiteCollector =
      ArgumentCallSiteCollector("JMS_ACTIVE_MQ_QUEUE", listOf(ConstructorArgument("org.apache.activemq.command.ActiveMQQueue", 0))) {
        getActiveMqPackageScope(it)
      }.apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }
    private val JMS_ACTIVE_MQ_TOPIC_COLLECTOR: ArgumentCallSiteCollector =
      ArgumentCallSiteCollector("JMS_ACTIVE_MQ_TOPIC", listOf(ConstructorArgument("org.apache.activemq.command.ActiveMQTopic", 0))) {
        getActiveMqPackageScope(it)
      }.apply { putUserData(MQAccessType.KEY, MQAccessTypes.UNKNOWN_TYPE) }      
    // The scope covers org.apache.activemq together with its subpackages and library code; it is
    // null when that package does not resolve in the project.
    private fun getActiveMqPackageScope(project: Project): GlobalSearchScope? {
      val javaPsiFacade = JavaPsiFacade.getInstance(project)
      val pp = javaPsiFacade.findPackage("org.apache.activemq") ?: return null
      return PackageScope(pp, true, true)
    }
  }

  class Factory : MQResolverFactory {
    override fun forProject(project: Project): List<MQResolver> {
      if (!isActiveAvailable(project)) return emptyList()

      return listOf(
        JmsActiveMQResolver(project, MQTypes.ACTIVE_MQ_QUEUE_TYPE, JMS_ACTIVE_MQ_QUEUE_COLLECTOR),
        JmsActiveMQResolver(project, MQTypes.ACTIVE_MQ_TOPIC_TYPE, JMS_ACTIVE_MQ_TOPIC_COLLECTOR)
      )
    }
  }

  override fun getVariants(typeHint: MQType): Iterable<MQTargetInfo> {
    // typeHint is not consulted, and the resolver's own type is always used; mapping a sequence is
    // lazy, so targets are built only as the result is iterated.
    return collector.getCallSitesSequence(project).map { CallSiteMQTargetInfo(it, type, collector.getUserData(MQAccessType.KEY)!!) }.asIterable()
  }
}
