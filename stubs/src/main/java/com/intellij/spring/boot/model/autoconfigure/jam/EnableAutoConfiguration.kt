// Stand-in for the Spring Boot plug-in's @EnableAutoConfiguration JAM element: the annotated class.
package com.intellij.spring.boot.model.autoconfigure.jam

import com.intellij.psi.PsiClass

class EnableAutoConfiguration(val psiClass: PsiClass)
