package com.intellij.analysis.pwa.storage;

import com.intellij.analysis.pwa.analyser.FileIdList;
import com.intellij.analysis.pwa.analyser.FileIdSet;

import java.io.IOException;

/**
 * The persisted queue of files to analyse.
 */
public interface PwaTaskStorage {
  void markAnalyzeFilesInvalidatingDependencies(FileIdSet files);

  void markAnalyzeFilesOnly(FileIdSet files);

  void removeAnalysisStatus(FileIdList filesToAnalyseOnly, FileIdList filesToAnalyseInvalidatingDeps);

  RawAnalysisBatch getAllFilesToAnalyse();

  void clear() throws IOException;

  void close();
}
