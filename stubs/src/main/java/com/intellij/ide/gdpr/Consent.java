// Stand-in for the host's data-sharing consent: an id, its text and whether it is accepted.
package com.intellij.ide.gdpr;

public class Consent {
  private final String id;
  private final String text;
  private final boolean accepted;

  public Consent(String id, String text, boolean accepted) {
    this.id = id;
    this.text = text;
    this.accepted = accepted;
  }

  public String getId() {
    return id;
  }

  public String getText() {
    return text;
  }

  public boolean isAccepted() {
    return accepted;
  }
}
