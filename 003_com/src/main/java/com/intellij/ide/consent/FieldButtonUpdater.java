// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;
import javax.swing.JButton;
import javax.swing.JEditorPane;

public class FieldButtonUpdater {

  public FieldButtonUpdater(ConsentPanel p0, JEditorPane p1, JBTextField p2, JButton p3) {
    }
}
