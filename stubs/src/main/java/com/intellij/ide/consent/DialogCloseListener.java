// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

public class DialogCloseListener {

  public DialogCloseListener(DialogWrapper p0) {
    }
}
