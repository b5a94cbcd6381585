// Stand-in for the embedded browser's (JCEF) continuation callback of a resource request.
package org.cef.callback;

public interface CefCallback {
  void Continue();

  void cancel();
}
