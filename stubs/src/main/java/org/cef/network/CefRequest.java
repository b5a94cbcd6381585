// Stand-in for the embedded browser's (JCEF) request: url, method, headers and body as plain data.
package org.cef.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class CefRequest {
  private String url;
  private String method = "GET";
  private final Map<String, String> headers = new LinkedHashMap<>();
  private CefPostData postData;

  public String getURL() {
    return url;
  }

  public void setURL(String url) {
    this.url = url;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void getHeaderMap(Map<String, String> out) {
    out.putAll(headers);
  }

  public void setHeaderMap(Map<String, String> map) {
    headers.clear();
    headers.putAll(map);
  }

  public CefPostData getPostData() {
    return postData;
  }

  public void setPostData(CefPostData postData) {
    this.postData = postData;
  }
}
