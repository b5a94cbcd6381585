package com.jetbrains.codeWithMe.certificate;

/** A token or its certificate chain failed verification. */
public class TokenException extends Exception {
  public TokenException(String message) {
    super(message);
  }

  public TokenException(String message, Throwable cause) {
    super(message, cause);
  }
}
