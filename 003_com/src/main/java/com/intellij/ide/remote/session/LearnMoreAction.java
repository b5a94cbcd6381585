// Action of the feedback dialog (FeedbackDialogHelper), rebuilt from its caller: its body is not in the tree, so it
// keeps its dialog and name and does nothing when performed.
package com.intellij.ide.remote.session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LearnMoreAction extends AbstractAction {
  private final FeedbackDialogHelper dialog;

  LearnMoreAction(FeedbackDialogHelper dialog, String name) {
    super(name);
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
  }
}
