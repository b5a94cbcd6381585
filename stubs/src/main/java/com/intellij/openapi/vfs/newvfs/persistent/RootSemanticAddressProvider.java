// Stand-in for the host's extension that names root folders by semantic labels (root URL to label).
package com.intellij.openapi.vfs.newvfs.persistent;

import com.intellij.openapi.util.Pair;

import java.util.List;

public interface RootSemanticAddressProvider {
  List<Pair<String, SemanticLabel>> getPredefinedSemanticRoots();
}
