/*
 * Decrypts and hands out ten table strings chosen by `select(int, long)`. The static block derives
 * `key` from `ChainedHashNode`, builds a DES key from it, and decrypts length-prefixed chunks into
 * `strings`. Each case of `select` passes a number and a second DES key, mixed from the caller's
 * long and `key`, to `decrypt`. `decrypt` maps these to an index, decrypts that entry with a
 * per-thread cipher and keeps the result in `cache`.
 */
package com.intellij.crypto;

import com.intellij.ide.hashing.ChainedHashNode;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringTable {

  /**
   * Derived once at class load and reused by `select` to mix with caller input.
   */
  private static final long key;
  /**
   * Holds entries still encrypted under their per-entry keys. `decrypt` undoes that layer.
   */
  private static final String strings[];
  /**
   * Parallel to `strings`. A slot is filled the first time its index is asked for.
   */
  private static final String[] cache;
  /**
   * Thread id to [Cipher, SecretKeyFactory, IvParameterSpec]. Each thread re-inits only its own
   * cipher.
   */
  private static final Map threadCache = new HashMap(13);

  static {
    key = ChainedHashNode.register(581962501673991124L, -7449811481965663426L, (Object) null).advance(117607170821066L);
    Cipher cipher0;
    try {
      long seed = key ^ 0x7514722E5589L;
      cipher0 = Cipher.getInstance("DES/CBC/PKCS5Padding");
      // DES key bytes are the eight bytes of the seed, most significant first
      cipher0.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte)(seed >>> 56), (byte)(seed << 8 >>> 56), (byte)(seed << 16 >>> 56), (byte)(seed << 24 >>> 56), (byte)(seed << 32 >>> 56), (byte)(seed << 40 >>> 56), (byte)(seed << 48 >>> 56), (byte)(seed << 56 >>> 56)})), new IvParameterSpec(new byte[8]));
      // Ten slots, filled in order across the two passes.
      String[] decoded = new String[10];
      int index;
      String cur;
      int stop;
      char step;
      int i;
      index = 0;
      cur = "";
      stop = cur.length();
      // The length of the first chunk, 16, because that chunk has no length char in front of it.
      step = '\u0010';
      // every chunk after the first is preceded by its length
      i = -1;
      while (true) {
        // Skips the length char before each chunk. On entry it moves the -1 start to 0.
        i++;
        // ISO-8859-1 keeps one byte per char, so the encrypted bytes come back exactly before
        // `doFinal` decrypts and unpads them.
        String r = decodeBytes(cipher0.doFinal(cur.substring(i, i + step).getBytes("ISO-8859-1"))).intern();
        decoded[index++] = r;
        // `i` now points at the next chunk's length char. The loop stops once that position
        // reaches the end of the text.
        if ((i += step) >= stop) {
          break;
        }
        step = cur.charAt(i);
      }
      // The second pass starts again at position 0 with length 16 but continues the shared
      // `index`.
      cur = "";
      stop = cur.length();
      step = '\u0010';
      i = -1;
      while (true) {
        i++;
        String r = decodeBytes(cipher0.doFinal(cur.substring(i, i + step).getBytes("ISO-8859-1"))).intern();
        decoded[index++] = r;
        if ((i += step) >= stop) {
          break;
        }
        step = cur.charAt(i);
      }
      // Published only after both passes have succeeded.
      strings = decoded;
    } catch (Throwable x) {
      // Any failure, checked or not, is rethrown unchanged and stops class initialization.
      throw sneakyThrow(x);
    }
    cache = new String[10];
  }

  /**
   * Accepts only `n` of 1 or 4 through 11. Any other value throws an IllegalArgumentException
   * whose text is a decrypted entry plus `n`.
   */
  public static String select(int n, long s) {
    long s1 = key ^ s;
    try {
      switch (n) {
        case 1:
          return decrypt(8623, 0x5F0ED8FCA3ADE1EEL ^ s1);
        case 4:
          return decrypt(27179, 0x3B40750D34482A6BL ^ s1);
        case 5:
          return decrypt(30298, 0x8FA4519B0083619L ^ s1);
        case 6:
          return decrypt(19811, 0x75883FECE1D58D21L ^ s1);
        case 7:
          return decrypt(15369, 0x5E6166BE2D96FC4CL ^ s1);
        case 8:
          return decrypt(16248, 0x732235028716ff3cL ^ s1);
        case 9:
          return decrypt(19410, 0x7275947330128B95L ^ s1);
        case 10:
          return decrypt(20329, 0x83BE82059B70F2FL ^ s1);
        case 11:
          return decrypt(9965, 0x6b92514659d766a4L ^ s1);
      }
      throw new IllegalArgumentException(decrypt(18084, 0x6D737AC39AED86ECL ^ s1) + n);
    } catch (IllegalArgumentException x) {
      throw wrapError(x);
    }
  }

  /**
   * Identity: returns its argument so `select` rethrows the same exception.
   */
  private static IllegalArgumentException wrapError(IllegalArgumentException u1) {
    return u1;
  }


  /**
   * Decodes UTF-8-style sequences. For example, C3 A9 becomes 0xE9 and E2 82 AC becomes 0x20AC.
   * Bytes below 192 map straight to chars.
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

  // Decrypts the table entry selected by n and keyhigh, caching the result
  private static String decrypt(int n, long keyhigh) {
    try {
      // XORs the case number with the low 15 bits of `keyhigh` and 0x12AD to get the slot in
      // `strings` and `cache`.
      n = n ^ (int)(keyhigh & 0x7fff) ^ 0x12AD;
      // Decrypts only on a cache miss. The stored text is returned on every later call.
      if( cache[n] == null ) {
        Object[] activeKey = null;
        try {
          Long x = Thread.currentThread().getId();
          activeKey = (Object[])threadCache.get(x);
          // This thread's first use creates and stores its cipher, key factory and IV.
          if( activeKey == null ) {
            activeKey = new Object[]{
              Cipher.getInstance("DES/CBC/PKCS5Padding"),
              SecretKeyFactory.getInstance("DES"),
              new IvParameterSpec(new byte[8])
            };
            threadCache.put(x, activeKey);
          }
        } catch (Exception x) {
          throw new RuntimeException("", x);
        }
        // The eight key bytes are taken from `keyhigh`, most significant first, as in the static
        // block.
        DESKeySpec ks = new DESKeySpec(new byte[]{(byte)(keyhigh >>> 56), (byte)(keyhigh << 8 >>> 56), (byte)(keyhigh << 16 >>> 56), (byte)(keyhigh << 24 >>> 56), (byte)(keyhigh << 32 >>> 56), (byte)(keyhigh << 40 >>> 56), (byte)(keyhigh << 48 >>> 56), (byte)(keyhigh << 56 >>> 56)});
        SecretKey k = ((SecretKeyFactory)activeKey[1]).generateSecret(ks);
        Object[] cur = activeKey;
        ((Cipher)cur[0]).init(Cipher.DECRYPT_MODE, k, (IvParameterSpec)cur[2]);
        byte[] b = strings[n].getBytes("ISO-8859-1");
        cache[n] = decodeBytes(((Cipher)cur[0]).doFinal(b));
      }
      return cache[n];
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Throws `softy` as the unchecked type parameter so callers need no `throws` clause. It never
   * returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable softy) throws T {
    throw (T) softy;
  }
}
