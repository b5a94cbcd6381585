// Stand-in for the microservices plug-in's destination reference: a destination name of a given type in a string.
package com.intellij.microservices.mq.references

import com.intellij.microservices.mq.MQType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReferenceBase

class MQReference(val type: MQType, element: PsiElement) : PsiReferenceBase<PsiElement>(element, true) {
  /** Destinations are declared where they are named, so there is no one declaration to resolve to. */
  override fun resolve(): PsiElement? = null

  override fun toString() = "MQReference($type: $value)"
}
