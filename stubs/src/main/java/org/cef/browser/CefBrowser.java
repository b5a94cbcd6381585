// Stand-in for the embedded browser's (JCEF) browser handle: a renderer that is not rebuilt; only its id is read.
package org.cef.browser;

public interface CefBrowser {
  int getIdentifier();
}
