/*
 * Opens a RocksDB database at a path, creating the directory first and turning RocksDBException
 * into IOException so that callers handle a single exception type.
 */
package com.intellij.analysis.pwa.storage.rocksDb

import com.intellij.openapi.util.io.FileUtil
import org.rocksdb.RocksDB
import org.rocksdb.RocksDBException
import java.io.IOException
import java.nio.file.Path

object PwaRocksDbUtils {
  @Throws(IOException::class)
  fun open(path: Path): RocksDB {
    FileUtil.createDirectory(path.toFile())
    try {
      return RocksDB.open(path.toString())
    }
    catch (e: RocksDBException) {
      throw IOException(e)
    }
  }
}
