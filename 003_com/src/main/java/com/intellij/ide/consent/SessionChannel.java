// Stand-in for the account login and consent framework: only the members its callers use; no account is signed in.
package com.intellij.ide.consent;

import com.intellij.ide.licensing.ClientChannel;

public class SessionChannel {

  public SessionChannel(RemoteSessionProxy p0, ClientChannel p1) {
    }
}
