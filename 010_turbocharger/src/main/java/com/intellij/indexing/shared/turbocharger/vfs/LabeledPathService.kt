/*
 * Keeps an application-wide map from local file-system URLs to semantic labels, filled either with
 * a label detected for a path or with a name the caller gives. Both add methods first turn the
 * path into a normalized absolute path. They then go through one private step that rejects a label
 * already present and stores the label under a file-protocol URL built from that path. clear
 * empties the map.
 */
package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.codeWithMe.ClientId
import com.intellij.indexing.shared.turbocharger.detectSemanticLabel
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

@Service
class LabeledPathService {
    companion object {
        fun getInstance(): LabeledPathService {
            val serviceClass = LabeledPathService::class.java
            return ApplicationManager.getApplication().getService(serviceClass)
                ?: throw RuntimeException(
                    "Cannot find service ${serviceClass.getName()}" +
                            " (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})"
                )
        }
    }

    val labeledPaths = ConcurrentHashMap<String, SemanticLabel>()

    fun clear() {
        labeledPaths.clear()
    }

    /**
     * Returns null and stores nothing when no label is detected for the normalized path.
     */
    fun addAutoLabel(path: Path): SemanticLabel? =
        path
            .toAbsolutePath()
            .normalize()
            .let { path ->
                path
                    .detectSemanticLabel()
                    ?.also {
                        addSemanticLabel(path, it)
                    }
            }

    /**
     * The stored label always has type "LABEL", and this throws Error if an equal label is already
     * in the map.
     */
    fun addLabel(path: Path, label: String): SemanticLabel =
        path
            .toAbsolutePath()
            .normalize()
            .let { normalizedPath ->
                SemanticLabel(label, "LABEL", null)
                    .also { addSemanticLabel(normalizedPath, it) }
            }

    private fun addSemanticLabel(path: Path, label: SemanticLabel) {
        // Scans every stored value and compares by equality. A repeated label is an Error even for
        // the same path; for example, adding "foo" for /a and then "foo" for /b fails and names
        // both.
        for ((p, l) in labeledPaths) {
            if (label == l) {
                throw Error("Duplicated label $label for paths $p and $path")
            }
        }

        // FileUtil.normalize unifies the separators, so the key has the same form whichever
        // separator style the path string used.
        val url = VirtualFileManager.constructUrl(
            LocalFileSystem.getInstance().protocol,
            FileUtil.normalize(path.toAbsolutePath().toString())
        )
        // An add for an already stored URL with a different label replaces the earlier entry.
        labeledPaths[url] = label
    }
}
