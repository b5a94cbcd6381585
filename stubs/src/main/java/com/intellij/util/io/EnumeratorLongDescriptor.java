// Stand-in for the host's long serializer: eight bytes, big-endian.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class EnumeratorLongDescriptor implements KeyDescriptor<Long> {
  public static final EnumeratorLongDescriptor INSTANCE = new EnumeratorLongDescriptor();

  @Override
  public void save(DataOutput out, Long value) throws IOException {
    out.writeLong(value);
  }

  @Override
  public Long read(DataInput in) throws IOException {
    return in.readLong();
  }
}
