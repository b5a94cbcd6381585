// Stand-in for the host's imported external project data: a node holding one datum.
package com.intellij.openapi.externalSystem.model

class DataNode<T>(val data: T)
