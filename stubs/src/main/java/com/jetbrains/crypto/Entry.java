// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

public class Entry {

  public Entry(String p0, String p1, String p2, String p3) {
    }
}
