// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.util;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.net.URL;

public class SVGLoader {

  public static Image load(ByteArrayInputStream p0, float p1) {
      return null;
    }

  public static Image load(URL p0, float p1) {
      return null;
    }
}
