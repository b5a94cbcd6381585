// Stand-in for the host's application implementation class: the stand-in host's application.
package com.intellij.openapi.application.impl

typealias ApplicationImpl = host.ApplicationImpl
