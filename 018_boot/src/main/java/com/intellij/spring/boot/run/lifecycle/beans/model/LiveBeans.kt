package com.intellij.spring.boot.run.lifecycle.beans.model

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.boot.run.lifecycle.RuntimeResource

/** An application context of a running application (as its actuator beans endpoint reports it), with its parent. */
class LiveContext(val id: String, val parent: LiveContext?)

/** A bean of a running application: its class, where it was defined, and the beans it depends on and is injected into. */
class LiveBean(val name: String, val className: String?, val context: LiveContext, val resource: LiveResource?) {
  val dependencies: MutableList<LiveBean> = ArrayList()
  val injectedInto: MutableList<LiveBean> = ArrayList()

  fun findBeanClass(project: Project, scope: GlobalSearchScope): PsiClass? = className?.let { RuntimeResource.findClass(it, project, scope) }

  override fun toString(): String = name
}
