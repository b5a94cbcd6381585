// Stand-in for the host's "indexes are being built" exception (never thrown here: there is no index).
package com.intellij.openapi.project

class IndexNotReadyException : RuntimeException()
