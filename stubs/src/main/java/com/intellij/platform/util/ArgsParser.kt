// Stand-in for the host's command-line argument parser: "--name value" options and "--flag" switches.
package com.intellij.platform.util

class ArgsParser(private val args: List<String>) {
  /** The value after "--name", or null when the option is absent. */
  fun stringOrNull(name: String): String? = args.indexOf("--$name").takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }

  fun string(name: String): String = stringOrNull(name) ?: throw IllegalArgumentException("Missing option --$name")

  fun flag(name: String): Boolean = "--$name" in args
}
