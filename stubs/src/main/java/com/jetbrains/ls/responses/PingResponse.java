// Stand-in for the licence server's request and response types: plain data; no server is reached, and nothing answers OK.
package com.jetbrains.ls.responses;

public class PingResponse {

  public ResponseCode getResponseCode() {
      return ResponseCode.REFUSED;
    }
}
