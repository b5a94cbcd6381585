// Stand-in for the embedded browser's (JCEF) load handler: only its network error codes (the browser's net error numbers).
package org.cef.handler;

public interface CefLoadHandler {
  enum ErrorCode {
    ERR_NONE(0),
    ERR_FAILED(-2),
    ERR_ABORTED(-3),
    ERR_INVALID_ARGUMENT(-4),
    ERR_FILE_NOT_FOUND(-6),
    ERR_TIMED_OUT(-7),
    ERR_ACCESS_DENIED(-10),
    ERR_CONNECTION_CLOSED(-100),
    ERR_CONNECTION_RESET(-101),
    ERR_CONNECTION_REFUSED(-102),
    ERR_NAME_NOT_RESOLVED(-105),
    ERR_INVALID_URL(-300),
    ERR_INVALID_RESPONSE(-320);

    private final int code;

    ErrorCode(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }

    public static ErrorCode findByCode(int code) {
      for (ErrorCode value : values()) {
        if (value.code == code) return value;
      }
      return null;
    }
  }
}
