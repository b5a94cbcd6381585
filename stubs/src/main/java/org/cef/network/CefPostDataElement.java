// Stand-in for the embedded browser's (JCEF) request body element: bytes.
package org.cef.network;

public class CefPostDataElement {
  private byte[] bytes = new byte[0];

  public void setToBytes(int size, byte[] bytes) {
    this.bytes = java.util.Arrays.copyOf(bytes, size);
  }

  public int getBytesCount() {
    return bytes.length;
  }

  public int getBytes(int size, byte[] out) {
    int n = Math.min(size, bytes.length);
    System.arraycopy(bytes, 0, out, 0, n);
    return n;
  }
}
