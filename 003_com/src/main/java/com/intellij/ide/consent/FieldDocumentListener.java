// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

public class FieldDocumentListener {

  public FieldDocumentListener(ConsentPanel p0, JBTextField p1) {
    }
}
