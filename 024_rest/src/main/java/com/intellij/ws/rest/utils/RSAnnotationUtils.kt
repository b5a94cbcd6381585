/*
 * Finds the annotation on a UAST parameter that binds it to a path segment, query parameter,
 * cookie, header or form field. Each lookup accepts three qualified names: the standard one that
 * RSAnnotations gives for the jeeType, plus the RESTEasy classic and RESTEasy Reactive names held
 * in the private constants. The first matching annotation in declaration order is returned, or
 * null when none match.
 */
package com.intellij.ws.rest.utils

import com.intellij.javaee.utils.JavaeeType
import com.intellij.ws.rest.constants.RSAnnotations
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.UParameter

/**
 * Each pair gives the RESTEasy classic jaxrs name and the RESTEasy Reactive Rest* name for one
 * binding kind, compared by exact string equality.
 */
private const val PATH_PARAM_ANNO_FQN = "org.jboss.resteasy.annotations.jaxrs.PathParam"
private const val REST_PATH_ANNO_FQN = "org.jboss.resteasy.reactive.RestPath"
private const val QUERY_PARAM_ANNO_FQN = "org.jboss.resteasy.annotations.jaxrs.QueryParam"
private const val REST_QUERY_ANNO_FQN = "org.jboss.resteasy.reactive.RestQuery"
private const val COOKIE_PARAM_ANNO_FQN = "org.jboss.resteasy.annotations.jaxrs.CookieParam"
private const val REST_COOKIE_ANNO_FQN = "org.jboss.resteasy.reactive.RestCookie"
private const val HEADER_PARAM_ANNO_FQN = "org.jboss.resteasy.annotations.jaxrs.HeaderParam"
private const val REST_HEADER_ANNO_FQN = "org.jboss.resteasy.reactive.RestHeader"
private const val FORM_PARAM_ANNO_FQN = "org.jboss.resteasy.annotations.jaxrs.FormParam"
private const val REST_FORM_ANNO_FQN = "org.jboss.resteasy.reactive.RestForm"

internal fun getPathParamAnno(uParam: UParameter, jeeType: JavaeeType): UAnnotation? {
  // The standard name depends on jeeType, so a standard annotation from another jeeType is not
  // matched by this call.
  val pathParamFqn = RSAnnotations.PATH_PARAM.fqn(jeeType)
  return uParam.uAnnotations
    .find {
      // An annotation whose qualifiedName is null equals none of the three names, so it is skipped
      // rather than failing.
      it.qualifiedName == pathParamFqn
      || it.qualifiedName == PATH_PARAM_ANNO_FQN
      || it.qualifiedName == REST_PATH_ANNO_FQN
    }
}

internal fun getQueryParamAnno(uParam: UParameter, jeeType: JavaeeType): UAnnotation? {
  val pathParamFqn = RSAnnotations.QUERY_PARAM.fqn(jeeType)
  return uParam.uAnnotations
    .find {
      it.qualifiedName == pathParamFqn
      || it.qualifiedName == QUERY_PARAM_ANNO_FQN
      || it.qualifiedName == REST_QUERY_ANNO_FQN
    }
}

internal fun getCookieParamAnno(uParam: UParameter, jeeType: JavaeeType): UAnnotation? {
  val pathParamFqn = RSAnnotations.COOKIE_PARAM.fqn(jeeType)
  return uParam.uAnnotations
    .find {
      it.qualifiedName == pathParamFqn
      || it.qualifiedName == COOKIE_PARAM_ANNO_FQN
      || it.qualifiedName == REST_COOKIE_ANNO_FQN
    }
}

internal fun getHeaderParamAnno(uParam: UParameter, jeeType: JavaeeType): UAnnotation? {
  val pathParamFqn = RSAnnotations.HEADER_PARAM.fqn(jeeType)
  return uParam.uAnnotations
    .find {
      it.qualifiedName == pathParamFqn
      || it.qualifiedName == HEADER_PARAM_ANNO_FQN
      || it.qualifiedName == REST_HEADER_ANNO_FQN
    }
}

internal fun getFormParamAnno(uParam: UParameter, jeeType: JavaeeType): UAnnotation? {
  // Because find stops at the first hit, a parameter with both a standard and a RESTEasy form
  // annotation yields whichever is declared first.
  val formParamFqn = RSAnnotations.FORM_PARAM.fqn(jeeType)
  return uParam.uAnnotations
    .find {
      it.qualifiedName == formParamFqn
      || it.qualifiedName == FORM_PARAM_ANNO_FQN
      || it.qualifiedName == REST_FORM_ANNO_FQN
    }
}
