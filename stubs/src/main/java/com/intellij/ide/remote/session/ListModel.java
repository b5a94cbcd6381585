// Stand-in for the licensing client's remote dialog and session framework: only the members its callers use.
package com.intellij.ide.remote.session;

public interface ListModel {

  void updateModel(long key);

  void startSession(long key);

  void stopSession(long key);

  void openBrowserPage(long key);

  void showHelp(char keyHigh, int keyMid, int keyLow);
}
