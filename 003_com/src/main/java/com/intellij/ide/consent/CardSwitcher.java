// Listener of the login panel (ConsentPanel), rebuilt from its caller: its body is not in the tree, so it keeps what it is given; on a page change it shows that page's card.
package com.intellij.ide.consent;

import java.awt.CardLayout;

import javax.swing.JPanel;

final class CardSwitcher implements Handler, ConsentCallback {
  private final ConsentPanel panel;
  private final CardLayout layout;
  private final JPanel cards;

  CardSwitcher(ConsentPanel panel, CardLayout layout, JPanel cards) {
    this.panel = panel;
    this.layout = layout;
    this.cards = cards;
  }

  @Override
  public void pageChanged(ConsentPage page) {
    layout.show(cards, page.name());
  }
}
