// Stand-in for the licensing dialog framework: only the members its callers use; nothing is shown.
package com.intellij.ide.dialogs;

public interface DialogService {

  void dispatch(long $key_SEED, DialogOwner dialogOwner);

  void showDialog(long key, ModuleEntry entry);
}
