/*
 * Sorts repository methods into find, count, modify and delete groups, each using a predicate over
 * the method name, a modifying flag and the PsiMethod. The predicates overlap: a modifying method
 * named removeX matches both MODIFY and DELETE.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.presentation.Presentation
import com.intellij.psi.PsiMethod

@Presentation(provider = SpringRepositoryMethodTypeGroupPresentationProvider::class)
enum class SpringRepositoryMethodTypeGroup(val title: String, val condition: (String, Boolean, PsiMethod) -> Boolean) {
    /**
     * A Query annotation only places a method in find when the method is not modifying.
     */
    FIND("find", { name, isModifying, method ->
        (!isModifying && (listOf("find", "get", "search", "query", "read", "stream", "exists").any { name.startsWith(it) } || method.hasAnnotation("org.springframework.data.jpa.repository.Query")))
    }),
    COUNT("count", { name, isModifying, _ -> !isModifying && name.startsWith("count") }),
    /**
     * Save and update prefixes match whatever the flag says. A modifying method starting with
     * delete is left to DELETE.
     */
    MODIFY("modify", { name, isModifying, _ -> name.startsWith("save") || name.startsWith("update") || (!name.startsWith("delete") && isModifying) }),
    DELETE("delete", { name, _, _ -> name.startsWith("delete") || name.startsWith("remove") }),
}
