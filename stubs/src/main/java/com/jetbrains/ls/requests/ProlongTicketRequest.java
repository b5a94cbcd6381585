// Stand-in for the licence server's request and response types: plain data; no server is reached, and nothing answers OK.
package com.jetbrains.ls.requests;

public class ProlongTicketRequest {

  public ProlongTicketRequest(long p0, String p1, String p2, String p3, String p4, String p5, String p6) {
    }
}
