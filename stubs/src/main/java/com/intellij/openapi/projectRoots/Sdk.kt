// Stand-in for the host's SDK model: the table of configured SDKs, their types and Java versions.
package com.intellij.openapi.projectRoots

import com.intellij.openapi.application.ApplicationManager

interface SdkTypeId {
  val name: String
}

abstract class SdkType(override val name: String) : SdkTypeId

interface Sdk {
  val name: String
  val sdkType: SdkTypeId
  val homePath: String?
  val versionString: String?
}

interface JavaSdkType {
  fun getVMExecutablePath(sdk: Sdk): String?
}

open class JavaSdk : SdkType("JavaSDK"), JavaSdkType {
  override fun getVMExecutablePath(sdk: Sdk): String? = sdk.homePath?.let { "$it/bin/java" }

  companion object {
    @JvmStatic
    fun getInstance(): JavaSdk = ApplicationManager.getApplication().getService(JavaSdk::class.java)
  }
}

open class ProjectJdkTable {
  private val jdks = java.util.concurrent.CopyOnWriteArrayList<Sdk>()

  fun getSdksOfType(type: SdkTypeId): List<Sdk> = jdks.filter { it.sdkType.name == type.name }

  fun addJdk(sdk: Sdk) {
    jdks += sdk
  }

  companion object {
    @JvmStatic
    fun getInstance(): ProjectJdkTable = ApplicationManager.getApplication().getService(ProjectJdkTable::class.java)
  }
}

enum class JavaSdkVersion(val feature: Int) {
  JDK_1_6(6), JDK_1_7(7), JDK_1_8(8), JDK_1_9(9), JDK_10(10), JDK_11(11), JDK_12(12), JDK_13(13), JDK_14(14), JDK_15(15), JDK_16(16),
  JDK_17(17), JDK_18(18), JDK_19(19), JDK_20(20), JDK_21(21), JDK_22(22), JDK_23(23), JDK_24(24), JDK_25(25);

  /** "1.8" for eight and older, the feature number from nine on. */
  val description: String get() = if (feature <= 8) "1.$feature" else feature.toString()

  companion object {
    /** The version in an SDK's version string such as `java version "1.8.0_292"` or `17.0.2`, or null. */
    @JvmStatic
    fun fromVersionString(versionString: String): JavaSdkVersion? {
      val match = Regex("""(\d+)(?:\.(\d+))?""").find(versionString) ?: return null
      val first = match.groupValues[1].toInt()
      val feature = if (first == 1 && match.groupValues[2].isNotEmpty()) match.groupValues[2].toInt() else first
      return entries.firstOrNull { it.feature == feature }
    }
  }
}
