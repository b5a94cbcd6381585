// Stand-in for the host's text range: [start, end) offsets.
package com.intellij.openapi.util;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int start;
  private final int end;

  public TextRange(int start, int end) {
    if (start > end) throw new IllegalArgumentException("Invalid range [" + start + "," + end + ")");
    this.start = start;
    this.end = end;
  }

  public static TextRange create(int start, int end) {
    return new TextRange(start, end);
  }

  public static TextRange from(int offset, int length) {
    return new TextRange(offset, offset + length);
  }

  public int getStartOffset() {
    return start;
  }

  public int getEndOffset() {
    return end;
  }

  public int getLength() {
    return end - start;
  }

  public boolean isEmpty() {
    return start == end;
  }

  public boolean contains(int offset) {
    return start <= offset && offset < end;
  }

  public boolean containsOffset(int offset) {
    return start <= offset && offset <= end;
  }

  public String substring(String text) {
    return text.substring(start, end);
  }

  public TextRange shiftRight(int delta) {
    return new TextRange(start + delta, end + delta);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && ((TextRange)o).start == start && ((TextRange)o).end == end;
  }

  @Override
  public int hashCode() {
    return 31 * start + end;
  }

  @Override
  public String toString() {
    return "(" + start + "," + end + ")";
  }
}
