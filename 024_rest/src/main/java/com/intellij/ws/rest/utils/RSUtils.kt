package com.intellij.ws.rest.utils

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.ws.rest.constants.RSAnnotations
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo

object RSUtils {
  /** A REST library is there when the javax or the jakarta @Path annotation is on the class path. */
  @JvmStatic
  fun hasRestLibrary(module: Module?): Boolean =
    module != null && RSAnnotations.PATH.all().any { JavaLibraryUtil.hasLibraryClass(module, it) }

  @JvmStatic
  fun hasRestLibrary(project: Project): Boolean = RSAnnotations.PATH.all().any { JavaLibraryUtil.hasLibraryClass(project, it) }

  @JvmStatic
  fun hasJersey(project: Project): Boolean =
    JavaLibraryUtil.hasLibraryClass(project, "org.glassfish.jersey.server.ResourceConfig")
    || JavaLibraryUtil.hasLibraryClass(project, "com.sun.jersey.api.core.ResourceConfig")

  @JvmStatic
  fun hasRestEasy(project: Project): Boolean = JavaLibraryUtil.hasLibraryClass(project, "org.jboss.resteasy.spi.ResteasyDeployment")

  /** The mapping's full path (application, class and method paths). */
  @JvmStatic
  fun getResourcePath(info: RSHttpMappingInfo): String = info.path
}
