// Stand-in for the licence server's request and response types: plain data; no server is reached, and nothing answers OK.
package com.jetbrains.ls.requests;

public class ObtainTicketRequest {

  public ObtainTicketRequest(long p0, String p1, int p2, int p3, boolean p4, String p5, String p6, String p7, String p8) {
    }
}
