// Stand-in for the host's logical-structure model of a Spring bean: the bean's class and the bean.
package com.intellij.spring.model.logical

import com.intellij.psi.PsiClass
import com.intellij.spring.model.CommonSpringBean

class SpringBeanLogicalModel(val psiClass: PsiClass, val springBean: CommonSpringBean)

/** The logical-structure model of a bean a member produces (a @Bean method). */
class SpringProducedBeanLogicalModel(val springBean: CommonSpringBean)
