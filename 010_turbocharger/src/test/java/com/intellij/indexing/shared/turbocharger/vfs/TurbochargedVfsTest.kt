package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.CacheSwitcher
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem
import com.intellij.openapi.vfs.newvfs.persistent.FsRootDataLoader
import com.intellij.openapi.vfs.newvfs.persistent.PersistentFSImpl
import com.intellij.openapi.vfs.newvfs.persistent.RootSemanticAddressProvider
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime
import java.security.MessageDigest

class TurbochargedVfsTest {
  @TempDir
  lateinit var dir: Path

  /** This JVM's home, as the SDK provider names it. */
  private val javaHome: String = FileUtil.normalize(Path.of(System.getProperty("java.home")).toRealPath().toString())

  private fun sdkLabel(): SemanticLabel =
    SdkHomesSemanticAddressProvider().getPredefinedSemanticRoots().single { it.first == "file://$javaHome" }.second

  @AfterEach
  fun tearDown() {
    System.clearProperty("intellij.hash.as.local.file.timestamp")
    LabeledPathService.getInstance().clear()
  }

  @Test
  fun sdkHomesAreRegisteredAsSemanticRoots() {
    val provider = ExtensionPointName<RootSemanticAddressProvider>("com.intellij.semanticRootProvider").extensionList
      .single { it is SdkHomesSemanticAddressProvider }
    val label = provider.predefinedSemanticRoots.single { it.first == "file://$javaHome" }.second
    assertEquals("SDK", label.type)
    assertTrue(label.name.contains(Runtime.version().feature().toString()))
  }

  @Test
  fun partitionerWritesPathsUnderAnSdkHomeByItsLabelAndBack() {
    val partitioner = LocalFileSystemRootPartitioner.getInstance()
    partitioner.reset()
    val macro = sdkLabel().let { "[${it.type}](${it.name})" }
    val entry = "$javaHome/lib/jrt-fs.jar!/module-info.class"
    assertEquals("$macro/lib/jrt-fs.jar!/module-info.class", partitioner.getSemanticAddress(entry, ArchiveFileSystem.JAR))
    assertEquals(macro, partitioner.asSemanticRoot(javaHome, LocalFileSystem.getInstance()))
    assertNull(partitioner.getSemanticAddress(dir.toString(), LocalFileSystem.getInstance()))
    assertEquals(listOf("file://$javaHome/lib"), partitioner.resolveSemanticAddress("file://$macro/lib"))
  }

  @Test
  fun rootDataLoaderKeepsSemanticRootsAcrossConnections() {
    val vfs = dir.resolve("vfs")
    CacheSwitcher.switchIndexAndVfs(vfs, dir.resolve("index"), "test")
    val loader = ApplicationManager.getApplication().getService(FsRootDataLoader::class.java) as SemanticFsRootDataLoader
    assertTrue(loader.isLoaded())
    val fs = LocalFileSystem.getInstance()
    val parent = Path.of(javaHome).parent
    // a folder that is no semantic root gets no record; an SDK home below it does
    val parentId = PersistentFSImpl.findRoot(FileUtil.normalize(parent.toString()), fs)
    val homeId = PersistentFSImpl.findChildDirectory(parentId, VirtualFile(parent), Path.of(javaHome).fileName.toString(), fs)
    PersistentFSImpl.findChildDirectory(homeId, VirtualFile(Path.of(javaHome)), "lib", fs)
    val semanticUrl = "file://[SDK](${sdkLabel().name})"
    assertEquals(listOf(SemanticFsRootDataLoader.Root(homeId, semanticUrl, "file://$javaHome")), loader.allRoots())

    // closing the connection flushes the roots and unloads them; the next connection reads them again
    CacheSwitcher.switchIndexAndVfs(vfs, dir.resolve("index"), "test again")
    assertEquals(listOf("$homeId $semanticUrl;file://$javaHome"), Files.readAllLines(vfs.resolve("roots.semantic")))
    assertEquals(1, loader.allRoots().size)
    // the home found again as a root takes over the old record and its child folders
    val newRootId = PersistentFSImpl.findRoot(javaHome, fs)
    assertEquals(listOf(SemanticFsRootDataLoader.Root(newRootId, semanticUrl, "file://$javaHome")), loader.allRoots())
    assertEquals(setOf("lib"), PersistentFSImpl.childNames(newRootId))
    CacheSwitcher.switchIndexAndVfs(reason = "test done")
  }

  @Test
  fun labelsAreUniqueAcrossPaths() {
    val service = LabeledPathService.getInstance()
    val a = Files.createDirectories(dir.resolve("a"))
    assertEquals(SemanticLabel("main", "LABEL", null), service.addLabel(a, "main"))
    assertThrows(Error::class.java) { service.addLabel(Files.createDirectories(dir.resolve("b")), "main") }
    assertEquals("a", service.addAutoLabel(a.resolve("x/..").resolve("."))!!.name)
    assertNull(service.addAutoLabel(dir.resolve("missing")))
    assertEquals(setOf("file://" + FileUtil.normalize(a.toString())), service.labeledPaths.keys)
  }

  @Test
  fun contentHashStandsForTheTimestampWhenEnabled() {
    val file = dir.resolve("a.txt")
    Files.writeString(file, "hello")
    Files.setLastModifiedTime(file, FileTime.fromMillis(1_000_000))
    val virtualFile = VirtualFile(file)
    assertEquals(1_000_000, LocalFileSystem.getInstance().getTimeStamp(virtualFile))

    System.setProperty("intellij.hash.as.local.file.timestamp", "true")
    val digest = MessageDigest.getInstance("SHA-256").digest("hello".toByteArray())
    val expected = ByteBuffer.wrap(digest, 0, 8).order(ByteOrder.LITTLE_ENDIAN).long
    assertEquals(expected, LocalFileSystem.getInstance().getTimeStamp(virtualFile))
    // folders keep their own timestamp
    assertNotEquals(expected, LocalFileSystem.getInstance().getTimeStamp(VirtualFile(dir)))
    assertFalse(VirtualFileManager.getInstance().refreshAndFindFileByUrl("file://$dir/missing") != null)
  }
}
