// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import javax.swing.JEditorPane;

public class HyperlinkHandler {

  public HyperlinkHandler(ConsentPanel p0, JEditorPane p1) {
    }
}
