// Stand-in for the licensing dialog framework: a service that shows the licensing dialogs; each implementation
// handles one of the two requests and refuses the other.
package com.intellij.ide.dialogs;

public interface DialogService {
  default void dispatch(long key, DialogOwner dialogOwner) {
    throw new UnsupportedOperationException("this dialog service does not dispatch");
  }

  default void showDialog(long key, ModuleEntry entry) {
    throw new UnsupportedOperationException("this dialog service shows no module dialog");
  }
}
