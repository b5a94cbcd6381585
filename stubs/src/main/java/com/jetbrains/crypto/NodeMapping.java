// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

import java.lang.reflect.Method;

public class NodeMapping {

  public NodeMapping(String p0, Class<?> p1, Method p2, Method p3, long p4) {
    }
}
