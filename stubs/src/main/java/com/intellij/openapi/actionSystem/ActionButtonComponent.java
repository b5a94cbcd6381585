// Stand-in for the host's action button: its pop state.
package com.intellij.openapi.actionSystem;

public interface ActionButtonComponent {
  int NORMAL = 0;
  int POPPED = 1;
  int PUSHED = -1;
  int SELECTED = 2;
  int FOCUSED = 3;

  int getPopState();
}
