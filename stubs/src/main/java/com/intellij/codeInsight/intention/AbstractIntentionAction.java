// Stand-in for the host's base intention: the family name is the text.
package com.intellij.codeInsight.intention;

public abstract class AbstractIntentionAction implements IntentionAction {
  @Override
  public String getFamilyName() {
    return getText();
  }
}
