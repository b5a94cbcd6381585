/*
 * Renders a repository method as name(parameter types): return type, with an icon picked from the
 * method name. Methods flagged fromParent also get a type suffix naming their declaring class.
 * Each type name comes from Fqn.ofType, resolved against the method or parameter and the
 * repository class, which may be null.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiParameter
import javax.swing.Icon

class SpringRepositoryMethodPresentationProvider : PresentationProvider<SpringRepositoryMethodLogicalModel>() {
    override fun getName(t: SpringRepositoryMethodLogicalModel): String {
        val method = t.navigationElement
        val repoClass = t.getPsiClass()
        // A method with no return type is labelled Void. For example, a method named count with no
        // parameters and no return type renders as count(): Void.
        val returnType = method.returnType?.let { Fqn.ofType(it, method, repoClass).getName(false) } ?: "Void"
        val paramNames = method.parameterList.parameters.joinToString(", ") {
            paramName(repoClass, it)
        }

        return method.name + "(" + paramNames + "): " + returnType
    }

    override fun getIcon(t: SpringRepositoryMethodLogicalModel): Icon {
        val method = t.navigationElement
        return JpaUiUtil.getIconForRepositoryMethod(method.name)
    }

    override fun getTypeName(t: SpringRepositoryMethodLogicalModel): String {
        // Only fromParent methods get a suffix, for example "| BaseRepository". Other methods, and
        // methods whose containing class has no name, return an empty string.
        if (!t.fromParent) return ""
        val method = t.navigationElement
        val className = method.containingClass?.name ?: return ""
        return "| $className"
    }

    private fun paramName(repoClass: PsiClass?, param: PsiParameter): CharSequence {
        val paramType = param.type
        return Fqn.ofType(paramType, param, repoClass).getName(false)
    }
}
