/*
 * For a Spring bean that is a SpringRepository, builds a "Repository Methods" structure-view
 * container that groups the repository class's methods by SpringRepositoryMethodTypeGroup.
 * Inherited methods are included, but those declared in java.lang.Object are not.
 * getGroupedElements first gives every group an empty list in enum order, so the LinkedHashMap
 * keeps that order. It then puts each method into the first group whose condition accepts it and
 * finally drops the groups that stayed empty.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.structureView.logical.ContainerGroupedElementsProvider
import com.intellij.psi.PsiClass
import com.intellij.spring.model.jam.stereotype.SpringRepository
import com.intellij.spring.model.logical.SpringBeanLogicalModel

class SpringRepositoryMethodsProvider : ContainerGroupedElementsProvider<SpringBeanLogicalModel, SpringRepositoryMethodTypeGroup, SpringRepositoryMethodLogicalModel> {

  override fun isApplicable(parent: SpringBeanLogicalModel): Boolean = parent.springBean is SpringRepository

  override fun getGroupedElements(parent: SpringBeanLogicalModel): LinkedHashMap<SpringRepositoryMethodTypeGroup, List<SpringRepositoryMethodLogicalModel>> {
    val groupedElements = LinkedHashMap<SpringRepositoryMethodTypeGroup, List<SpringRepositoryMethodLogicalModel>>()
    // The safe cast returns an empty map for non-repository beans, matching what isApplicable
    // rejects.
    val repo = parent.springBean as? SpringRepository ?: return groupedElements

    // Pre-seeding every group fixes the map's iteration order and guarantees the later
    // lookup-and-cast to MutableList finds a list.
    SpringRepositoryMethodTypeGroup.entries.forEach { group -> groupedElements[group] = ArrayList() }
    val repoClass: PsiClass = repo.getPsiElement()
    repoClass.allMethods
      .filterNot { it.containingClass?.qualifiedName == "java.lang.Object" }
      .forEach {
        val name = it.name
        val isModifying = it.hasAnnotation("org.springframework.data.jpa.repository.Modifying")
        // A method matching several groups lands only in the first in declaration order; one
        // matching none is left out. The last model argument is true when the method is declared
        // in a supertype rather than the repository class itself.
        SpringRepositoryMethodTypeGroup.entries
          .firstOrNull { group -> group.condition(name, isModifying, it) }
          ?.let { group ->
            (groupedElements[group] as MutableList<SpringRepositoryMethodLogicalModel>)
              .add(SpringRepositoryMethodLogicalModel(repo.psiElement!!, it, it.containingClass != repoClass))
          }
      }

    // Only groups that received at least one method are returned.
    groupedElements.entries.removeIf { it.value.isEmpty() }

    return groupedElements
  }

  override val containerName: String = "Repository Methods"
}
