// Stand-in for the host's light-service annotation and the service look-ups.
package com.intellij.openapi.components

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Service(vararg val value: Level = [Level.APP]) {
  enum class Level { APP, PROJECT }
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> Project.service(): T = getService(T::class.java)

inline fun <reified T : Any> Application.service(): T = getService(T::class.java)

/** A client session's service (made on first use). */
suspend inline fun <reified T : Any> com.intellij.openapi.client.ClientAppSession.serviceAsync(): T = getService(T::class.java)
