// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;
import java.awt.Color;
import java.awt.event.ActionListener;
import javax.swing.JButton;

public class PanelUtil {

  public static JButton createButton(String p0, long p1, ActionListener p2) {
      return null;
    }

  public static void setupTextField(JBTextField p0) {
    }

  public static Color SECONDARY_FOREGROUND;
}
