// Stand-in for the host's int key serializer: four bytes, big-endian.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IntInlineKeyDescriptor implements KeyDescriptor<Integer> {
  @Override
  public void save(DataOutput out, Integer value) throws IOException {
    out.writeInt(value);
  }

  @Override
  public Integer read(DataInput in) throws IOException {
    return in.readInt();
  }
}
