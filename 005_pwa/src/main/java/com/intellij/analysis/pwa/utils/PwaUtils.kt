package com.intellij.analysis.pwa.utils

import com.intellij.AbstractBundle
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntSet

object PwaIntListUtils {
  /** Whether every element is greater than the one before it. */
  @JvmStatic
  fun isSortedDistinct(list: IntArrayList): Boolean = (1 until list.size).all { list.getInt(it - 1) < list.getInt(it) }
}

object PwaHashUtils {
  @JvmStatic
  fun hashText(text: String): Int = text.hashCode()
}

object PwaBundle : AbstractBundle("messages.PwaBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}

/** Adds the ids of the files under [root] (itself included) that some filter accepts. */
fun collectAnalyzableFileIdsUnderRoot(root: VirtualFile, ids: IntSet, filters: List<PwaFileFilter>) {
  VfsUtilCore.iterateChildrenRecursively(root, { true }) { file ->
    if (file is VirtualFileWithId && !file.isDirectory && filters.any { it.acceptFile(file) }) ids.add(file.id)
    true
  }
}
