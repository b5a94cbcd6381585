// Stand-in for the licensing client's WMI property enum (two properties read from one WMI query). The property names
// are among the client's hidden strings and are not written here, so the constants are named by position.
package com.intellij.ide.licensing;

public enum WmiProperty {
  FIRST, SECOND
}
