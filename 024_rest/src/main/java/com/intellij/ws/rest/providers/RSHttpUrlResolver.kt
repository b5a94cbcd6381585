/*
 * Builds one query-parameter support for each REST query-parameter annotation name, all reading
 * parameters through the REST URL path specification.
 */
package com.intellij.ws.rest.providers

import com.intellij.microservices.jvm.url.AnnotationQueryParameterSupport
import com.intellij.ws.rest.constants.RSAnnotations
import com.intellij.ws.rest.model.jam.RsUrlPathSpecification

val annotationQueryParameterSupports: List<AnnotationQueryParameterSupport> =
  RSAnnotations.QUERY_PARAM.all().map { annoFqn ->
    AnnotationQueryParameterSupport(RsUrlPathSpecification, annoFqn)
  }
