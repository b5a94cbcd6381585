// Stand-in for the Spring plug-in's diagram element: a named wrapper around what a bean-diagram node shows.
package com.intellij.spring.diagrams.perspectives.beans

abstract class SpringElementWrapper<T>(val wrapped: T) {
  abstract val name: String
}
