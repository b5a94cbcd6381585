// Stand-in for the licensing client's remote dialog and session framework: a node of a remote dialog model.
package com.intellij.ide.remote.dialogs.session;

public interface RemoteNode {
}
