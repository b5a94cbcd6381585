// Stand-in for the host's classes shared by the IDE and the JPA console process; only its name and jar are used.
package com.intellij.jpa.remote;

public final class JpaConsoleCommon {
  private JpaConsoleCommon() {
  }
}
