/*
 * Registers the Jakarta Data repository annotation's qualified name with CDI support as an extra
 * bean annotation.
 */
package com.intellij.javaee.jakarta.data.cdi

import com.intellij.cdi.beans.CdiAnnotationsProvider

class JakartaDataCdiAnnotationsProvider : CdiAnnotationsProvider {
  override fun getCustomBeanAnnotations(): List<String?> {
    return listOf("jakarta.data.repository.Repository")
  }
}
