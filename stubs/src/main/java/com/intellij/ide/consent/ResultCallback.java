// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import java.util.concurrent.CompletableFuture;

public class ResultCallback {

  public ResultCallback(long p0, CompletableFuture p1) {
    }
}
