/*
 * Supplies semantic roots for JDK installations found on the machine, leaving out used install
 * dirs and configured JDKs. Each home that passes the JDK check and has detectable version info
 * becomes a pair of a file-protocol URL of its normalized path and an "SDK" label named after the
 * version's suggested name. Homes without version info are dropped.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.projectRoots.JdkUtil
import com.intellij.openapi.projectRoots.impl.JavaHomeFinder
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.persistent.RootSemanticAddressProvider
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import org.jetbrains.jps.model.java.JdkVersionDetector

class SdkHomesSemanticAddressProvider : RootSemanticAddressProvider {

    override fun getPredefinedSemanticRoots(): List<Pair<String, SemanticLabel>> {
        val javaHomes = JavaHomeFinder.getFinder()
            .checkUsedInstallDirs(false)
            .checkConfiguredJdks(false)
            .findExistingJdks()
            .filter(JdkUtil::checkForJdk)
            .mapNotNull { javaHome ->
                val versionInfo = JdkVersionDetector.getInstance().detectJdkVersionInfo(javaHome)
                versionInfo?.let {
                    val url = VirtualFileManager.constructUrl("file", FileUtil.normalize(javaHome))
                    return@mapNotNull Pair(url, SemanticLabel(it.suggestedName(), "SDK", null))
                }
                return@mapNotNull null
            }
        return javaHomes
    }
}
