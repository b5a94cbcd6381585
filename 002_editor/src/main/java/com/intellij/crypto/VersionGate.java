/*
 * Decrypts one date pattern at class load and uses it in `formatAsInt` to turn a `Date` into an
 * integer. The static block derives `key` from `ChainedHashNode`, sets `state` to 0, and decrypts
 * the pattern with a DES key built from `key`. `stateCode` maps the shared `state` to 61 while it
 * is 0 and to 0 otherwise. `setState` can change that value at any time.
 */
package com.intellij.crypto;

import com.intellij.ide.hashing.ChainedHashNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import app.chain.InvalidChainException;

public class VersionGate {

  /**
   * Static, shared by all callers. Class initialization sets it to 0, and only `setState` changes
   * it.
   */
  private static int state;
  private static final long key;
  /**
   * A single decrypted SimpleDateFormat pattern.
   */
  private static final String strings;

  // Formats the date with the decoded pattern and parses the result as an integer
  public static int formatAsInt(Date then, long s1) {
    long s = key ^ s1;
    // `Integer.valueOf` throws NumberFormatException if the formatted text is not a plain integer.
    return Integer.valueOf(new SimpleDateFormat(strings, Locale.US).format(then));
  }

  static {
    key = ChainedHashNode.register(6896349553908538858L, 67945844083086908L, (Object) null).advance(103670901856647L);
    Cipher cipher0;
    try {
      long seed = key ^ 0x22041FFC6306L;
      // Sets `state` to 0 before decryption starts, so `stateCode` returns 61 until `setState`
      // changes it.
      setState(0);
      cipher0 = Cipher.getInstance("DES/CBC/PKCS5Padding");
      // DES key bytes are the eight bytes of the seed, most significant first
      cipher0.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte)(seed >>> 56), (byte)(seed << 8 >>> 56), (byte)(seed << 16 >>> 56), (byte)(seed << 24 >>> 56), (byte)(seed << 32 >>> 56), (byte)(seed << 40 >>> 56), (byte)(seed << 48 >>> 56), (byte)(seed << 56 >>> 56)})), new IvParameterSpec(new byte[8]));
      // The bytes are decrypted and the padding removed. The text is then decoded and interned.
      strings = decodeBytes(cipher0.doFinal(""
          .getBytes("ISO-8859-1"))).intern();
    } catch (Throwable x) {
      // Rethrows any failure unchanged, so loading the class fails.
      throw sneakyThrow(x);
    }
  }

  public static void setState(int state) {
    VersionGate.state = state;
  }
  
  public static int getState() {
    return state;
  }

  /**
   * Returns 61 when `state` is 0 and 0 for any other value.
   */
  public static int stateCode() {
    int current = getState();
    try {
      if (current == 0) {
        return 61;
      }
      return 0;
    } catch (InvalidChainException x) {
      // `wrapError` returns the same exception, so it is rethrown unchanged.
      throw wrapError(x);
    }
  }

  private static InvalidChainException wrapError(InvalidChainException u1) {
    return u1;
  }


  /**
   * Same UTF-8-style decoding as the other classes: bytes below 192 map directly, and 2- and
   * 3-byte forms combine their low bits.
   */
  private static String decodeBytes(byte[] b) {
    int upto = 0;
    int stop = b.length;
    char[] ch = new char[stop];
    for( int i = 0; i < stop; i++ ) {
      int c = 255 & b[i];
      if( c < 192 ) {
        ch[upto++] = (char)c;
      } else if( c < 224 ) {
        ch[upto++] = (char)((char)(31 & c) << 6 | (char)(63 & b[++i]));
      } else if( i < stop - 2 ) {
        ch[upto++] = (char)(
            (char)(15 & c) << 12 | (char)(63 & b[++i]) << 6 | (char)(63 & b[++i])
        );
      }
    }
    return new String(ch, 0, upto);
  }

  /**
   * Throws its argument as an unchecked type, letting checked exceptions through. It never
   * returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable softy) throws T {
    throw (T) softy;
  }
}
