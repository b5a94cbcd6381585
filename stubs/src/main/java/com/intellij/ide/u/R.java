// Stand-in for an obfuscated-name class of the licensing client (its meaning is not recoverable): only the members its callers use.
package com.intellij.ide.u;

import com.intellij.ide.u.x.MK;
import java.util.Date;

public interface R {

  MK M(String id, char keyHigh, long number, String text, String label, int count, int keyMid, String detail, int keyLow, String note, String extra);

  Date M(char keyHigh, int keyMid, int keyLow);

  Date u(long key);

  com.intellij.ide.u.W M();
}
