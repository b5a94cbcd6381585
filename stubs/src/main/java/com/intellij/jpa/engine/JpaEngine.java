// Stand-in for the host's JPA engine: here only the class whose jar holds the JPA console server classes.
package com.intellij.jpa.engine;

public final class JpaEngine {
  private JpaEngine() {
  }
}
