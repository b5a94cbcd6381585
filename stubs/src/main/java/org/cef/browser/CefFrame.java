// Stand-in for the embedded browser's (JCEF) frame handle: plain data.
package org.cef.browser;

public interface CefFrame {
  String getIdentifier();

  String getName();

  String getURL();

  boolean isMain();
}
