// Stand-in for the account login and consent framework: the host of the login panel (providers, login start, pages,
// listeners), implemented by RemoteSessionProxy.
package com.intellij.ide.consent;

import com.intellij.ide.dialogs.ConnectionStatus;
import com.jetbrains.crypto.ErrorCallback;
import com.jetbrains.account.provider.AuthProvider;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface ConsentHost {

  CompletableFuture<List<AuthProvider>> invokeAsync(char keyHigh, int keyMid, int keyLow);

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
