// Stand-in for the host's int serializer.
package com.intellij.util.io;

public final class EnumeratorIntegerDescriptor extends IntInlineKeyDescriptor {
  public static final EnumeratorIntegerDescriptor INSTANCE = new EnumeratorIntegerDescriptor();
}
