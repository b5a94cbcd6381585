// Stand-in for the host's packaging resolving context: the project in which packaging elements are resolved.
package com.intellij.packaging.elements;

import com.intellij.openapi.project.Project;

public interface PackagingElementResolvingContext {
  Project getProject();
}
