// The consent host's channel over a client channel (created by RemoteSessionProxy), rebuilt from its caller: its body
// is not in the tree, so it is a plain channel of that host.
package com.intellij.ide.consent;

import com.intellij.ide.licensing.ClientChannel;

final class SessionChannel extends Channel {
  private final ClientChannel channel;

  SessionChannel(RemoteSessionProxy host, ClientChannel channel) {
    super(host);
    this.channel = channel;
  }
}
