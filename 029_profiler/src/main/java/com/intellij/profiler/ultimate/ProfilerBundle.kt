package com.intellij.profiler.ultimate

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.ProfilerBundle"

private object ProfilerBundle : DynamicBundle(ProfilerBundle::class.java, BUNDLE)

@Nls
fun profilerMessage(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String =
  ProfilerBundle.getMessage(key, *params)
