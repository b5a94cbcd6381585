// Stand-in for the host's ORM type name: a class name, its package and its type arguments (List<Order> and so on).
package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

data class Fqn(val className: String, val packageName: String, val generics: List<Fqn> = emptyList()) {
  /** The name with its package and without type arguments, as a class look-up takes it. */
  val externalFullName: String get() = if (packageName.isEmpty()) className else "$packageName.$className"

  /** The element type of a generic type (the first type argument), else the type itself. */
  val inner: Fqn get() = generics.firstOrNull() ?: this

  /** The name with its type arguments, short (no packages) or full. */
  fun getName(full: Boolean): String {
    val base = if (full) externalFullName else className
    return if (generics.isEmpty()) base else base + generics.joinToString(", ", "<", ">") { it.getName(full) }
  }

  override fun toString(): String = getName(true)

  companion object {
    /** Parses "a.b.C" or "a.b.C<x.Y, z.W>". */
    @JvmStatic
    fun ofFullName(name: String): Fqn {
      val lt = name.indexOf('<')
      val raw = if (lt < 0) name.trim() else name.substring(0, lt).trim()
      val generics = if (lt < 0) emptyList() else splitArguments(name.substring(lt + 1, name.lastIndexOf('>'))).map { ofFullName(it) }
      val dot = raw.lastIndexOf('.')
      return Fqn(raw.substring(dot + 1), if (dot < 0) "" else raw.substring(0, dot), generics)
    }

    /** The name of a PSI type (class types with their arguments, arrays as "T[]", primitives by name). */
    @JvmStatic
    fun ofType(type: PsiType, context: PsiElement?, contextClass: PsiClass?): Fqn = when (type) {
      is PsiClassType -> {
        val resolved = type.resolve()
        val parameters = type.parameters
        if (resolved == null || parameters.isEmpty()) ofFullName(resolved?.qualifiedName ?: type.canonicalText)
        else ofFullName(resolved.qualifiedName!!).copy(generics = parameters.map { ofType(it, context, contextClass) })
      }
      is PsiArrayType -> ofType(type.componentType, context, contextClass).let { it.copy(className = it.className + "[]") }
      else -> Fqn(type.canonicalText, "")
    }

    private fun splitArguments(text: String): List<String> {
      val result = mutableListOf<String>()
      var depth = 0
      var start = 0
      text.forEachIndexed { i, c ->
        when (c) {
          '<' -> depth++
          '>' -> depth--
          ',' -> if (depth == 0) { result += text.substring(start, i); start = i + 1 }
        }
      }
      result += text.substring(start)
      return result.map { it.trim() }.filter { it.isNotEmpty() }
    }
  }
}
