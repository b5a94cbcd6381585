// Stand-in for the host's framework version model: "major.minor.patch" with an optional qualifier (M1, RC2, SNAPSHOT,
// RELEASE), ordered milestone < release candidate < snapshot < release; ranges "[low,high)", "(low,high]" or "low" (and up).
package com.intellij.microservices.jvm.dependencies

class Version private constructor(
  private val text: String,
  val major: Int,
  val minor: Int,
  val patch: Int,
  val qualifier: String?,
  val qualifierNumber: Int,
) : Comparable<Version> {

  class InvalidVersionException(message: String) : IllegalArgumentException(message)

  companion object {
    private val PATTERN = Regex("""(\d+)\.(\d+|x)(?:\.(\d+|x))?(?:[.-]([A-Za-z][A-Za-z-]*?)(\d*))?""")

    @JvmStatic
    fun parse(text: String): Version {
      val match = PATTERN.matchEntire(text.trim()) ?: throw InvalidVersionException("Invalid version: $text")
      fun number(s: String?): Int = if (s.isNullOrEmpty()) 0 else if (s == "x") Int.MAX_VALUE else s.toInt()
      val (major, minor, patch, qualifier, qualifierNumber) = match.destructured
      return Version(text.trim(), number(major), number(minor), number(patch), qualifier.ifEmpty { null }, number(qualifierNumber))
    }
  }

  private val qualifierRank: Int
    get() = when (qualifier?.uppercase()) {
      null, "RELEASE", "GA", "FINAL" -> 3
      "SNAPSHOT", "BUILD-SNAPSHOT" -> 2
      "RC", "CR" -> 1
      else -> 0
    }

  override fun compareTo(other: Version): Int =
    compareValuesBy(this, other, { it.major }, { it.minor }, { it.patch }, { it.qualifierRank }, { it.qualifierNumber })

  override fun equals(other: Any?): Boolean = other is Version && compareTo(other) == 0

  override fun hashCode(): Int = listOf(major, minor, patch, qualifierRank, qualifierNumber).hashCode()

  fun displayText(): String = text

  override fun toString(): String = text
}

class VersionRange(
  private val lower: Version?,
  private val lowerInclusive: Boolean,
  private val upper: Version?,
  private val upperInclusive: Boolean,
) {
  companion object {
    @JvmStatic
    fun parse(text: String): VersionRange {
      val range = text.trim()
      if (!range.startsWith("[") && !range.startsWith("(")) return VersionRange(Version.parse(range), true, null, false)
      val bounds = range.substring(1, range.length - 1).split(",")
      if (bounds.size != 2 || !(range.endsWith("]") || range.endsWith(")"))) throw Version.InvalidVersionException("Invalid range: $text")
      return VersionRange(Version.parse(bounds[0]), range.startsWith("["), Version.parse(bounds[1]), range.endsWith("]"))
    }
  }

  fun match(version: Version): Boolean {
    if (lower != null) {
      val c = version.compareTo(lower)
      if (c < 0 || (c == 0 && !lowerInclusive)) return false
    }
    if (upper != null) {
      val c = version.compareTo(upper)
      if (c > 0 || (c == 0 && !upperInclusive)) return false
    }
    return true
  }

  fun displayText(): String {
    val low = lower?.let { (if (lowerInclusive) ">=" else ">") + it.displayText() }
    val high = upper?.let { (if (upperInclusive) "<=" else "<") + it.displayText() }
    return listOfNotNull(low, high).joinToString(" and ")
  }

  override fun toString(): String = displayText()
}
