/*
 * Holds nine encrypted strings and hands each one out decrypted when `select` is called with a
 * selector and a case number. At class load the static block derives `key` from `ChainedHashNode`,
 * makes a DES key from it and decrypts length-prefixed chunks into `strings`. `select` mixes the
 * caller's long with `key`, and each case passes a number and a second DES key to `decrypt`.
 * `decrypt` turns these into a table index, decrypts that entry with a per-thread cipher and
 * stores the text in `cache`. All later calls return the stored text.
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

public class StringDecoder {

  /**
   * Computed once at class load. The static block XORs it with a constant to get the first DES
   * key, and `select` XORs it with the caller's value.
   */
  private static final long key;
  /**
   * Entries are still encrypted here. Each is decrypted a second time by `decrypt`, with a key
   * that comes from `select`.
   */
  private static final String strings[];
  /**
   * Indexed like `strings`. A slot stays null until `decrypt` first fills it.
   */
  private static final String[] cache;
  /**
   * Maps a thread id to an array of Cipher, SecretKeyFactory and IvParameterSpec. Because
   * `Cipher.init` changes the cipher, each thread gets its own.
   */
  private static final Map threadCache = new HashMap(13);

  static {
    key = ChainedHashNode.register(1781999903450975312L, -2445189104817890520L, (Object) null).advance(159130169906529L);
    Cipher cipher0;
    try {
      long seed = key ^ 0x2AD9F0A5C791L;
      cipher0 = Cipher.getInstance("DES/CBC/PKCS5Padding");
      // DES key bytes are the eight bytes of the seed, most significant first
      cipher0.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte)(seed >>> 56), (byte)(seed << 8 >>> 56), (byte)(seed << 16 >>> 56), (byte)(seed << 24 >>> 56), (byte)(seed << 32 >>> 56), (byte)(seed << 40 >>> 56), (byte)(seed << 48 >>> 56), (byte)(seed << 56 >>> 56)})), new IvParameterSpec(new byte[8]));
      // Both passes below write into this one array, one after the other, through the shared
      // `index`.
      String[] decoded = new String[9];
      int index;
      String cur;
      int stop;
      char step;
      int i;
      index = 0;
      cur = "";
      stop = cur.length();
      // The first chunk's length has no prefix char, so it starts here: `' '` is char 32.
      step = ' ';
      // every chunk after the first is preceded by its length
      i = -1;
      while (true) {
        // Moves past the length char, or from -1 to 0 on the first pass. For example, the first
        // chunk is read from [0,32), the char at 32 gives the next length, and the next chunk
        // starts at 33.
        i++;
        // ISO-8859-1 turns each char 0–255 into one byte, so the chars give back the encrypted
        // bytes. `doFinal` decrypts them and removes the PKCS5 padding.
        String r = decodeBytes(cipher0.doFinal(cur.substring(i, i + step).getBytes("ISO-8859-1"))).intern();
        decoded[index++] = r;
        if ((i += step) >= stop) {
          break;
        }
        step = cur.charAt(i);
      }
      // Resets the position and first length but keeps `index`, so this pass fills the slots after
      // the first pass.
      cur = "";
      stop = cur.length();
      step = ' ';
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
      strings = decoded;
    } catch (Throwable x) {
      // `sneakyThrow` rethrows any checked failure unchanged, so class initialization fails.
      throw sneakyThrow(x);
    }
    cache = new String[9];
  }

  /**
   * `s` is XORed with `key`, and the result is mixed into each case's DES key. `n` outside 0–7
   * throws.
   */
  public static String select(long s, int n) {
    long s1 = key ^ s;
    try {
      switch (n) {
        case 0:
          return decrypt(1725, 0x1043442D052B70CDL ^ s1);
        case 1:
          return decrypt(27253, 0x60274087C96E1C06L ^ s1);
        case 2:
          return decrypt(30506, 0x5A0B5115C812015EL ^ s1);
        case 3:
          return decrypt(4045, 0xE5B4ba25a2679BCL ^ s1);
        case 4:
          return decrypt(10981, 0x61690EF9CB07DC90L ^ s1);
        case 5:
          return decrypt(25311, 0x2E8DBE3BB2AA14ADL ^ s1);
        case 6:
          return decrypt(23230, 0x119B27DBAFE62CC8L ^ s1);
        case 7:
          return decrypt(15221, 0x4586A121D0F9CD02L ^ s1);
      }
      // The message is itself a table entry, followed by the bad `n`.
      throw new IllegalArgumentException(decrypt(7028, 0x3696574F8E956D0CL ^ s1) + n);
    } catch (IllegalArgumentException x) {
      throw wrapError(x);
    }
  }

  /**
   * Returns the same exception object, so the caller rethrows it unchanged.
   */
  private static IllegalArgumentException wrapError(IllegalArgumentException u1) {
    return u1;
  }


  /**
   * Decodes UTF-8-style byte sequences into chars. Bytes below 192 become the same char. A 2-byte
   * form such as C3 A9 gives (3<<6)|0x29 = 0xE9, and a 3-byte form such as E2 82 AC gives
   * (2<<12)|(2<<6)|0x2C = 0x20AC.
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
    // `upto` counts the decoded chars, which can be fewer than the input bytes.
    return new String(ch, 0, upto);
  }

  // Decrypts the table entry selected by n and keyhigh, caching the result
  private static String decrypt(int n, long keyhigh) {
    try {
      // Uses the low 15 bits of `keyhigh` and a fixed constant to turn the case number into the
      // real index into `strings` and `cache`.
      n = n ^ (int)(keyhigh & 0x7fff) ^ 0x1D77;
      // Only the first call for an index decrypts. Later calls return the cached text.
      if( cache[n] == null ) {
        Object[] activeKey = null;
        try {
          // The thread id is the `threadCache` key, so each thread reuses its own cipher objects.
          Long x = Thread.currentThread().getId();
          activeKey = (Object[])threadCache.get(x);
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
   * Casts to the inferred unchecked type so checked exceptions can pass through without a `throws`
   * clause. It never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable softy) throws T {
    throw (T) softy;
  }
}
