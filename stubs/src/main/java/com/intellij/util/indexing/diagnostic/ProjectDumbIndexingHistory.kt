// Stand-in for the host's record of one indexing run: totals per file type name and per index name.
package com.intellij.util.indexing.diagnostic

class ProjectDumbIndexingHistory(
  val totalStatsPerFileType: Map<String, StatsPerFileType>,
  val totalStatsPerIndexer: Map<String, StatsPerIndexer>,
) {
  class StatsPerFileType(val totalNumberOfFiles: Int, val totalBytes: Long)

  class StatsPerIndexer(val totalNumberOfFiles: Int)
}
