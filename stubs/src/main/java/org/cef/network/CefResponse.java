// Stand-in for the embedded browser's (JCEF) response: status, mime type and headers as plain data.
package org.cef.network;

import java.util.LinkedHashMap;
import java.util.Map;
import org.cef.handler.CefLoadHandler;

public class CefResponse {
  private CefLoadHandler.ErrorCode error = CefLoadHandler.ErrorCode.ERR_NONE;
  private int status;
  private String statusText;
  private String mimeType;
  private final Map<String, String> headers = new LinkedHashMap<>();

  public CefLoadHandler.ErrorCode getError() {
    return error;
  }

  public void setError(CefLoadHandler.ErrorCode error) {
    this.error = error;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getStatusText() {
    return statusText;
  }

  public void setStatusText(String statusText) {
    this.statusText = statusText;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getHeaderByName(String name) {
    return headers.get(name);
  }

  public void setHeaderByName(String name, String value, boolean overwrite) {
    if (overwrite || !headers.containsKey(name)) headers.put(name, value);
  }

  public void getHeaderMap(Map<String, String> out) {
    out.putAll(headers);
  }

  public void setHeaderMap(Map<String, String> map) {
    headers.clear();
    headers.putAll(map);
  }
}
