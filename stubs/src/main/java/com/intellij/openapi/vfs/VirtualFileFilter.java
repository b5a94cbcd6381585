// Stand-in for the host's file filter.
package com.intellij.openapi.vfs;

@FunctionalInterface
public interface VirtualFileFilter {
  boolean accept(VirtualFile file);
}
