/*
 * Labels each method group with the localized repository-methods text, a colon and the group
 * title, so FIND shows that text followed by ": find". It also picks a Spring Data icon for each
 * group.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.spring.data.utils.SpringDataBundle
import javax.swing.Icon

class SpringRepositoryMethodTypeGroupPresentationProvider : PresentationProvider<SpringRepositoryMethodTypeGroup>() {
    override fun getName(t: SpringRepositoryMethodTypeGroup): String {
        return SpringDataBundle.message("logical.spring.repo.methods") + ": " + t.title
    }

    override fun getIcon(t: SpringRepositoryMethodTypeGroup): Icon {
        // The when covers every enum constant with no else branch, so a new group fails to compile
        // until it gets an icon here.
        return when(t) {
            SpringRepositoryMethodTypeGroup.FIND -> JpaIcons.SpringData.FindInstance
            SpringRepositoryMethodTypeGroup.COUNT -> JpaIcons.SpringData.Count
            SpringRepositoryMethodTypeGroup.MODIFY -> JpaIcons.SpringData.Update
            SpringRepositoryMethodTypeGroup.DELETE -> JpaIcons.SpringData.Delete
        }
    }

    /**
     * Groups never show a type name.
     */
    override fun getTypeName(t: SpringRepositoryMethodTypeGroup?): String {
        return ""
    }
}
