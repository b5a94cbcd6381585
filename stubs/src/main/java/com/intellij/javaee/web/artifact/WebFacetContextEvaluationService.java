// Stand-in for the web facet framework's evaluation service (a project service): maps a web facet's resources to
// paths in the deployed application output.
package com.intellij.javaee.web.artifact;

import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public abstract class WebFacetContextEvaluationService {
  public abstract List<VirtualFile> getOutputFiles(WebFacet webFacet, String relativePathInOutput);

  public abstract boolean processChildren(WebFacet webFacet, String relativePathInOutput,
                                          WebDirectoryElement.WebDirectoryProcessor processor) throws Exception;

  public abstract String getRelativeOutputPathForFile(WebFacet webFacet, VirtualFile file);
}
