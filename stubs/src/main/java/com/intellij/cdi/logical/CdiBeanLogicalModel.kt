// Stand-in for the host's logical-structure model of a CDI bean.
package com.intellij.cdi.logical

import com.intellij.cdi.beans.CdiBeanDescriptor

open class CdiBeanLogicalModel(val cdiBean: CdiBeanDescriptor)
