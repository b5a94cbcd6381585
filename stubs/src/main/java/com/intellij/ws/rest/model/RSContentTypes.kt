// Stand-in for the REST plug-in's content types: the media types a resource method consumes (@Consumes on the method,
// else on its class; comma-separated values are split).
package com.intellij.ws.rest.model

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteral
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifierListOwner

fun PsiElement?.getConsumedContentTypesSet(): Set<String> {
  val owners = listOfNotNull(this as? PsiModifierListOwner, (this as? PsiMember)?.containingClass)
  for (owner in owners) {
    val annotation = owner.annotations.firstOrNull { it.qualifiedName == "javax.ws.rs.Consumes" || it.qualifiedName == "jakarta.ws.rs.Consumes" } ?: continue
    val value = (annotation.findDeclaredAttributeValue("value") as? PsiLiteral)?.value as? String ?: continue
    return value.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
  }
  return emptySet()
}
