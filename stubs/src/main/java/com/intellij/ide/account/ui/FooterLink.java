// Stand-in for the host's account footer link: a label of the consent host's panel.
package com.intellij.ide.account.ui;

import com.intellij.ide.consent.ConsentHost;

import javax.swing.JLabel;

public class FooterLink extends JLabel {
  private final ConsentHost host;

  public FooterLink(char keyHigh, ConsentHost host, int keyMid, int keyLow) {
    this.host = host;
  }
}
