// Stand-in for the licensing dialog framework: only the members its callers use; nothing is shown.
package com.intellij.ide.dialogs;

import com.intellij.ide.licensing.AssetRoot;
import com.intellij.ide.licensing.ComponentHolder;
import com.intellij.ide.licensing.Handle;
import java.util.Collection;

public interface DialogOwner {

  AssetRoot getKey(long n);

  ExecutionContext getContext(long n);

  AssetRoot lookupEntry(long n);

  Collection collectItems(char c, int n, int n2);

  ComponentHolder createEntry(char c, int n, AssetRoot assetRoot, int n2);

  boolean isAccepted(long l, AssetRoot assetRoot);

  Collection listChildren(AssetRoot assetRoot, long l);

  String getLabel(long n, AssetRoot assetRoot);

  ComponentHolder updateEntry(char c, AssetRoot assetRoot, Handle handle, int n, int n2);

  void refresh(AssetRoot assetRoot, long l);

  void scheduleRefresh(boolean bl, long l);
}
