// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ide.dialogs.ConnectionStatus;
import com.jetbrains.crypto.ErrorCallback;
import java.util.concurrent.CompletableFuture;

public interface ConsentHost {

  CompletableFuture invokeAsync(char keyHigh, int keyMid, int keyLow);

  void initialize(char keyHigh, ErrorCallback callback, int keyMid, int keyLow);

  void openSessionAsync(long key, boolean flag, String text);

  void notifyObservers(char keyHigh, int keyMid, int keyLow);

  ConsentPage getSettings(long key);

  ConnectionStatus getState(long key);

  void addHandler(long key, Handler handler);

  void removeHandler(Handler handler, long key);

  void addObserver(ConsentCallback observer, long key);

  void removeObserver(long key, ConsentCallback observer);
}
