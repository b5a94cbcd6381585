/*
 * Supplies the structure-view text and icon for one repository method model. The row shows gray
 * short names of the method's recognised annotations, then the formatted signature. When the model
 * came from a parent type, the declaring class name is added as a type suffix.
 */
package com.intellij.javaee.jakarta.data.cdi.logical

import com.intellij.ide.structureView.logical.model.LogicalModelPresentationProvider
import com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment
import com.intellij.javaee.jakarta.data.JakartaDataConstants
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.util.PsiFormatUtil
import com.intellij.ui.SimpleTextAttributes

import javax.swing.Icon

internal class JakartaDataMethodPresentationProvider : LogicalModelPresentationProvider<JakartaDataRepositoryMethodLogicalModel>() {
  override fun getName(t: JakartaDataRepositoryMethodLogicalModel): String {

    // With an empty substitutor, generic types print as declared; the two integer options are
    // passed through unchanged.
    return PsiFormatUtil.formatMethod(t.navigationElement,
                                      PsiSubstitutor.EMPTY,
                                      7,
                                      2)
  }

  override fun getColoredText(t: JakartaDataRepositoryMethodLogicalModel): List<ColoredFragment> {
    val coloredText: MutableList<ColoredFragment> = ArrayList()

    // Prefixes follow the order of METHOD_ANNOTATIONS; for example, a present annotation
    // "a.b.Query" becomes the gray fragment "@Query ".
    for (anno in JakartaDataConstants.METHOD_ANNOTATIONS) {
      t.navigationElement.modifierList.findAnnotation(anno)?.qualifiedName?.let { fqn ->
        StringUtil.getShortName(fqn)?.let {
          coloredText.add(ColoredFragment("@$it ", SimpleTextAttributes.GRAY_ATTRIBUTES))
        }
      }
    }
    // The signature always comes last, after all annotation prefixes.
    coloredText.add(ColoredFragment(getName(t), SimpleTextAttributes.REGULAR_ATTRIBUTES))

    return coloredText
  }

  override fun getIcon(t: JakartaDataRepositoryMethodLogicalModel): Icon? {
    return t.navigationElement.getIcon(0)
  }

  override fun getTypeName(t: JakartaDataRepositoryMethodLogicalModel): String? {
    // For example, a method declared in BaseRepo shows "| BaseRepo". A null class or name, or a
    // model not from a parent, gives an empty string.
    return if (!t.fromParent) "" else t.navigationElement.containingClass?.name?.let { "| $it" } ?: ""
  }

}
