// Stand-in for the host's data output stream.
package com.intellij.util.io;

import java.io.OutputStream;

public class DataOutputStream extends java.io.DataOutputStream {
  public DataOutputStream(OutputStream out) {
    super(out);
  }
}
