// Stand-in for the host's Java EE flavour: the javax or the jakarta packages.
package com.intellij.javaee.utils;

public enum JavaeeType {
  JAVAX, JAKARTA
}
