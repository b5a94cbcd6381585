// Stand-in for the licence server's request and response types: plain data; no server is reached, and nothing answers OK.
package com.jetbrains.ls.responses;

public enum ResponseCode {
  OK,
  /** What every response of this stand-in answers: there is no licence server, so each request is refused. */
  REFUSED
}
