// Stand-in for the microservices plug-in's JVM message-queue helpers: UAST reference providers that put MQReferences
// on destination names, and the target found at an argument call site.
package com.intellij.microservices.jvm.mq

import com.intellij.microservices.jvm.callsites.ArgumentCallSite
import com.intellij.microservices.mq.MQAccessType
import com.intellij.microservices.mq.MQTargetInfo
import com.intellij.microservices.mq.MQType
import com.intellij.microservices.mq.references.MQReference
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.USAGE_PSI_ELEMENT
import com.intellij.psi.UastReferenceProvider
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression

/** Gives references built from the string expression, its PSI element and the PSI element where the value is used. */
fun uastMqReferenceProviderByUsage(provider: (UExpression, PsiElement, PsiElement) -> Array<PsiReference>): UastReferenceProvider =
  object : UastReferenceProvider() {
    override fun getReferencesByElement(element: UElement, context: ProcessingContext): Array<PsiReference> {
      val expression = element as? UExpression ?: return PsiReference.EMPTY_ARRAY
      val psi = element.sourcePsi ?: return PsiReference.EMPTY_ARRAY
      val usage = context.get(USAGE_PSI_ELEMENT) as? PsiElement ?: psi
      return provider(expression, psi, usage)
    }
  }

/** Gives one MQReference of the type on the string. */
fun uastMqReferenceProvider(type: MQType): UastReferenceProvider =
  uastMqReferenceProviderByUsage { _, psi, _ -> arrayOf(MQReference(type, psi)) }

/** The destination named by the argument at a call site: its constant value, or its text when it is not constant. */
class CallSiteMQTargetInfo(val callSite: ArgumentCallSite, override val type: MQType, override val accessType: MQAccessType) : MQTargetInfo {
  override val name: String? get() = callSite.value

  override fun toString() = "$type $name"
}
