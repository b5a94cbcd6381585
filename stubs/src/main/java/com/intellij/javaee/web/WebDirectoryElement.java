// Stand-in for the web facet framework's web directory element: a folder of the deployed web application, walked
// child by child with a processor.
package com.intellij.javaee.web;

public interface WebDirectoryElement {
  interface WebDirectoryProcessor {
    /** Returns false to stop the walk. */
    boolean execute(String name, boolean isDirectory) throws Exception;
  }
}
