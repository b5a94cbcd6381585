package com.intellij.indexing.shared.turbocharger.qodana

/** Shared caches are made during a static-analysis run when the system property qodana.turbocharged.caches is true. */
internal fun isEnabled(): Boolean = java.lang.Boolean.getBoolean("qodana.turbocharged.caches")
