// Stand-in for the licence server client: no server is reached, every call refuses.
package com.jetbrains.licensing.client;

public class ServerUnavailableException extends RuntimeException {
  public ServerUnavailableException() {
  }

}
