package com.intellij.analysis.pwa.utils;

import java.nio.ByteBuffer;

/**
 * Reads an int list stored as IntArrayListExternalizer writes it (size, then the values) straight from a buffer.
 */
public final class ByteBufferListAccessor implements ListAccessor {
  private final ByteBuffer buffer;
  private final int start;
  private final int size;
  private int index;

  public ByteBufferListAccessor(ByteBuffer buffer) {
    this.buffer = buffer;
    this.start = buffer.position() + Integer.BYTES;
    this.size = buffer.getInt(buffer.position());
  }

  @Override
  public boolean isValid() {
    return index < size;
  }

  @Override
  public int current() {
    return buffer.getInt(start + index * Integer.BYTES);
  }

  @Override
  public void advance() {
    index++;
  }

  @Override
  public int getIndex() {
    return index;
  }
}
