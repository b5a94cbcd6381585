// Listener of the login panel (ConsentPanel), rebuilt from its caller: its body is not in the tree, so it keeps what it is given and does nothing more.
package com.intellij.ide.consent;

final class CardRefresher implements Handler {
  private final ConsentPanel panel;

  CardRefresher(ConsentPanel panel) {
    this.panel = panel;
  }
}
