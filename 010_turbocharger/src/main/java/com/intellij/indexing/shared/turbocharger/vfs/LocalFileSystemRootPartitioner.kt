/*
 * Translates VFS paths to and from semantic addresses, in which a known root's path is replaced by
 * a "[type](name)" macro of its label. Roots are loaded lazily from every semanticRootProvider
 * extension on the first public lookup, and reset drops them so the next lookup loads them again.
 * usedSemanticRoots binds each label to the first root URL that claims it. Once that happens,
 * other roots carrying the same label are neither encoded nor expanded with it. getSemanticAddress
 * and asSemanticRoot encode paths, while resolveSemanticAddress expands an address back into
 * candidate URLs.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem
import com.intellij.openapi.vfs.newvfs.persistent.RootSemanticAddressProvider
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.ConcurrentHashMap

@Service
@ApiStatus.Internal
class LocalFileSystemRootPartitioner {
    companion object {
        private val LOG = Logger.getInstance(LocalFileSystemRootPartitioner::class.java)

        private val SEMANTIC_ROOT_PROVIDER_EP = ExtensionPointName<RootSemanticAddressProvider>("com.intellij.semanticRootProvider")

        fun getInstance(): LocalFileSystemRootPartitioner {
            val serviceClass = LocalFileSystemRootPartitioner::class.java
            return ApplicationManager.getApplication().getService(serviceClass)
                ?: throw RuntimeException(
                    "Cannot find service ${serviceClass.getName()}" + " (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})"
                )
        }
    }

    @Volatile
    private var connected = false

    /**
     * Root URl => Semantic Label
     */
    private val roots = ConcurrentHashMap<String, SemanticLabel>()

    /**
     * Semantic Label => Root URL that corresponds to this label
     */
    private val usedSemanticRoots = ConcurrentHashMap<SemanticLabel, String>()

    /**
     * Matches a path under a root of the same protocol or, for archive file systems, an archive
     * whose local file lies under a local root. Returns null if no root matches, or if every
     * matching root's label is bound to another URL. ConcurrentHashMap iteration order is
     * unspecified, so when roots are nested it is not fixed which one matches first.
     */
    fun getSemanticAddress(path: String, fs: NewVirtualFileSystem): String? {
        ensureConnected()

        for ((rootUrl, semanticLabel) in roots) {
            // Roots whose URL carries no protocol are skipped.
            val rootProtocol = VirtualFileManager.extractProtocol(rootUrl) ?: continue
            val rootPath = VirtualFileManager.extractPath(rootUrl)
            // isAncestor with strict=false also accepts the root path itself.
            if (rootProtocol == fs.protocol && FileUtil.isAncestor(rootPath, path, false)) {
                if (acquireSemanticLabel(semanticLabel, rootUrl)) {
                    return replaceRootToLabel(path, fs, rootProtocol, rootPath, semanticLabel)
                }
                // The label is held by another root, so the remaining roots are tried.
                continue
            }
            if (fs is ArchiveFileSystem && rootProtocol == LocalFileSystem.getInstance().protocol) {
                val localRootPath = rootPath
                // For an archive entry this gives the path of the archive file on the local disk,
                // which is then tested against the local root.
                val filePathInArchive = fs.getLocalPath(path)
                if (FileUtil.isAncestor(localRootPath, filePathInArchive, false)) {
                    if (acquireSemanticLabel(semanticLabel, rootUrl)) {
                        return replaceRootToLabel(path, fs, rootProtocol, rootPath, semanticLabel)
                    }
                    continue
                }
            }
        }

        return null
    }

    /**
     * True when the label was free (it is now bound to rootUrl) or is already bound to this same
     * URL. Only reset removes a binding.
     */
    private fun acquireSemanticLabel(semanticLabel: SemanticLabel, rootUrl: String): Boolean {
        return usedSemanticRoots
            .putIfAbsent(semanticLabel, rootUrl)
            .let { it == null || it == rootUrl }
    }

    private fun replaceRootToLabel(
        path: String,
        fs: NewVirtualFileSystem,
        rootProtocol: String,
        rootPath: String,
        semanticLabel: SemanticLabel
    ): String? {
        // replace rewrites every occurrence of rootPath, not only the prefix. For example, root
        // "/opt/jdk" with type SDK and name main turns "/opt/jdk/lib/x" into "[SDK](main)/lib/x".
        val result = path.replace(rootPath, semanticLabel.toMacros(), ignoreCase = false)
        // An unchanged string means the ancestor test passed but the root text does not literally
        // occur in the path, so nothing is encoded.
        if (result != path) {
            return result
        }
        else {
            val rootUrl = VirtualFileManager.constructUrl(rootProtocol, rootPath)
            val pathUrl = VirtualFileManager.constructUrl(fs.protocol, path)
            LOG.warn("By some reason $rootUrl should but was not replaced in $pathUrl to ${semanticLabel.toMacros()}")
            return null
        }
    }

    /**
     * Matches only an exact root: the fs protocol and path must form a key of roots. Returns the
     * bare macro, but only if the label can be claimed for that URL.
     */
    fun asSemanticRoot(path: String, fs: NewVirtualFileSystem): String? {
        ensureConnected()
        val rootUrl = VirtualFileManager.constructUrl(fs.protocol, path)
        return roots[rootUrl]?.takeIf { acquireSemanticLabel(it, rootUrl) }?.toMacros()
    }

    /**
     * After this, labels can be claimed anew by whichever root asks first.
     */
    fun reset() {
        roots.clear()
        usedSemanticRoots.clear()
        connected = false
    }

    fun resolveSemanticAddress(address: String): List<String> {
        ensureConnected()

        val result = arrayListOf<String>()
        for ((rootUrl, semanticLabel) in roots) {
            val usedRoot = usedSemanticRoots[semanticLabel]
            if (usedRoot != null && usedRoot != rootUrl) {
                continue
            }
            val addressProtocol = VirtualFileManager.extractProtocol(address) ?: continue

            val noProtocolAddress = VirtualFileManager.extractPath(address)
            val noProtocolRootUrl = VirtualFileManager.extractPath(rootUrl)
            val expanded = noProtocolAddress.replace(semanticLabel.toMacros(), noProtocolRootUrl, ignoreCase = false)
            if (expanded != noProtocolAddress) {
                val url = VirtualFileManager.constructUrl(addressProtocol, expanded)
                result.add(url)
            }
        }
        return result
    }

    /**
     * Encoding and expansion both use this exact form, so changing it breaks existing stored
     * addresses.
     */
    private fun SemanticLabel.toMacros(): String {
        return "[$type]($name)"
    }

    /**
     * Provider pairs are (root URL, label); a later provider overwrites an earlier entry for the
     * same URL.
     */
    private fun ensureConnected() {
        if (!connected) {
            for (rootSemanticAddressProvider in SEMANTIC_ROOT_PROVIDER_EP.extensionList) {
                for (predefinedSemanticRoot in rootSemanticAddressProvider.predefinedSemanticRoots) {
                    val rootPath = predefinedSemanticRoot.first
                    val semanticRoot = predefinedSemanticRoot.second
                    LOG.info("$semanticRoot is provided for $rootPath")
                    roots[rootPath] = semanticRoot
                }
            }
            connected = true
        }
    }
}
