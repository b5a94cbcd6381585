// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import java.awt.CardLayout;
import javax.swing.JPanel;

public class CardSwitcher {

  public CardSwitcher(ConsentPanel p0, CardLayout p1, JPanel p2) {
    }
}
