/*
 * Gives abstract factories that open a CipherSpec from a configuration and a passphrase, a
 * name-to-CipherSpec lookup over five digest implementations, and a signature check that hashes
 * data with a spec's digest and compares the result with a recovered signature block. Text the
 * class needs, such as spec names, an encoding argument and an error message, sits in a
 * seven-entry table. The static initializer unpacks that table and decodeString decrypts entries
 * lazily. Most field and method access goes through MemberLookup, which returns reflected members
 * for a numeric id plus a key, so the static methods take key values that feed those lookups.
 * Failures are rethrown unchanged through sneakyThrow, except in verifySignature, which reports
 * any failure as false.
 */
package com.jetbrains.crypto;

import com.jetbrains.codeWithMe.model.MemberLookup;
import com.jetbrains.crypto.signing.shaded.lib.asn1.EncodableValue;
import com.jetbrains.crypto.signing.shaded.lib.asn1.ObjectIdentifier;
import com.jetbrains.crypto.signing.shaded.lib.asn1.structures.AlgorithmIdentifier;
import com.jetbrains.crypto.signing.shaded.lib.asn1.structures.DigestInfo;
import com.jetbrains.crypto.signing.shaded.lib.primitives.HashFunction;
import com.jetbrains.crypto.signing.shaded.lib.primitives.digests.AlgorithmK;
import com.jetbrains.crypto.signing.shaded.lib.primitives.digests.AlgorithmL;
import com.jetbrains.crypto.signing.shaded.lib.primitives.digests.AlgorithmS;
import com.jetbrains.crypto.signing.shaded.lib.primitives.digests.AlgorithmU;
import com.jetbrains.crypto.signing.shaded.lib.primitives.digests.AlgorithmX;
import com.jetbrains.crypto.signing.shaded.lib.primitives.encodings.CipherEngine;
import com.jetbrains.crypto.signing.shaded.lib.primitives.engines.Digest;
import com.jetbrains.crypto.signing.shaded.lib.primitives.params.KeyParameters;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Subclasses supply open; every other member is static and shared by all of them, and the class
 * keeps no per-instance state.
 */
public abstract class CryptoFactory {

  private static volatile String sharedValue;

  /**
   * Public, non-final static slots of the factory type, so any code can replace them after class
   * initialization.
   */
  public static CryptoFactory primary;

  public static CryptoFactory secondary;
  public static CryptoFactory fallback;

  public static CryptoFactory legacy;

  public static CryptoFactory defaultInstance;

  /**
   * Entries produced by the static initializer, still in the masked form that decodeString
   * expects, indexed 0 to 6.
   */
  private static final String[] strings;
  /**
   * Holds the decoded text for each index of strings; a null slot means that entry has not been
   * decoded yet.
   */
  private static final String[] decodedCache;

  // Unpacks the encoded string table and installs the five implementations.
  static {
    try {
      // Passed with each numeric id to MemberLookup.field when the five instances are stored at
      // the end of this block.
      final long key = 73975862664295L;
      final String[] parts = new String[7];
      // Each decoded chunk is appended at partIndex, so the two passes together must yield no more
      // than seven chunks or the store throws.
      int partIndex = 0;
      String encoded = "";
      // encodedLength marks the end of the current pass's text; it is reloaded together with
      // encoded when the second pass starts.
      int encodedLength = ""
        .length();
      // Each chunk after the first is preceded by one char that gives its length, while partLength
      // already holds the first chunk's length; pos starts at -1 so the pre-increment lands on the
      // first data char.
      char partLength = '!';
      int pos = -1;
      // xorKey is combined with a seven-step cycle of constants, so the mask for a char depends on
      // both the pass and the char's position within its chunk.
      int xorKey = 53;
      boolean lastBlock = false;
      while (true) {
        pos++;
        // pos has just been advanced past the length char, so this takes exactly partLength chars
        // following it.
        final char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
        int i = 0;
        do {
          int key0;
          switch (i % 7) {
            case 0:
              key0 = 84;
              break;
            case 1:
              key0 = 88;
              break;
            case 2:
              key0 = 125;
              break;
            case 3:
              key0 = 48;
              break;
            case 4:
              key0 = 67;
              break;
            case 5:
              key0 = 117;
              break;
            default:
              key0 = 59;
              break;
          }
          // The mask is xorKey ^ key0; with xorKey 53 and i = 0 (key0 84) it is 53 ^ 84 = 97, so a
          // stored char 98 becomes 98 ^ 97 = 3.
          chars[i] = (char) (chars[i] ^ (xorKey ^ key0));
          i++;
        } while (i < chars.length);
        // Interned so that equal entries share one String instance.
        parts[partIndex++] = new String(chars).intern();
        // Skips past the chunk; if the new position is still inside this pass's text, the char
        // there is the next chunk's length, and the loop's pre-increment skips over it.
        if ((pos += partLength) < encodedLength) {
          partLength = encoded.charAt(pos);
          continue;
        }
        // Reaching the end of the second pass ends the loop; reaching the end of the first
        // switches to the second text with its own first length, mask and start position.
        if (lastBlock) {
          break;
        }
        encoded = "";
        encodedLength = ""
          .length();
        partLength = '\r';
        // pos restarts at -1 for the same reason as at the start of the first pass.
        pos = -1;
        xorKey = 104;
        lastBlock = true;
      }
      strings = parts;
      // Same length as strings, so decodeString can cache a result under the index it decoded.
      decodedCache = new String[7];
      // Each new instance is written into a field that MemberLookup resolves; set(null, ...) means
      // the target fields are static.
      final KeyHolderOne keyHolderOne = new KeyHolderOne();
      // The next four pairs follow the same pattern, each with its own field id and the same key.
      MemberLookup.field(2206719142213813371L, key).set(null, keyHolderOne);
      final KeyHolderTwo keyHolderTwo = new KeyHolderTwo();
      MemberLookup.field(2235963530993992737L, key).set(null, keyHolderTwo);
      final KeyHolderThree keyHolderThree = new KeyHolderThree();
      MemberLookup.field(2145494932118559353L, key).set(null, keyHolderThree);
      final KeyHolderFour keyHolderFour = new KeyHolderFour();
      MemberLookup.field(2235116215374921868L, key).set(null, keyHolderFour);
      final KeyHolderFive keyHolderFive = new KeyHolderFive();
      MemberLookup.field(2278623055795248380L, key).set(null, keyHolderFive);
    } catch (Throwable t) {
      // The original failure is rethrown unchanged; because this happens inside static
      // initialization, the JVM wraps anything that is not an Error in
      // ExceptionInInitializerError.
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds one long from the three key parts, uses it to look up a static field, and assigns
   * string to that field.
   */
  public static void setStaticString(char key1, int key2, int key3, String string) {
    try {
      // key1 fills bits 48-63, the low 32 bits of key2 fill bits 16-47, and the low 16 bits of
      // key3 fill bits 0-15; key1 1, key2 2 and key3 3 give 0x0001000000020003. The shift pairs
      // drop sign-extension bits and the high bits of key3.
      MemberLookup.field(-2625223509063068623L,
        (long) key1 << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48).set(null, string);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Package-private, so only classes in this package can subclass the factory.
   */
  CryptoFactory() {}

  /**
   * Each subclass turns a configuration string, a passphrase and a mode value into a CipherSpec,
   * and reports failure as CryptoException.
   */
  public abstract CipherSpec open(String cipherConfig, String passphrase, long cipherMode) throws CryptoException;

  /**
   * Turns a string of hex digit pairs into bytes, asking a method resolved through MemberLookup
   * for the value of each char.
   */
  private static byte[] decodeHex(char key1, int key2, String s, int key3) throws CryptoException {
    try {
      // Uses the same three-part packing as setStaticString; digitKey is derived from the result
      // and passed along with every char.
      final long secondaryMagic = (long) key1 << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48;
      final long digitKey = secondaryMagic ^ 0x7cbc10edc30cL;
      // Input of odd length drops its last char, and empty input yields an empty array.
      final byte[] data = new byte[s.length() / 2];
      int pos = 0;
      for (int i = 0; i < data.length; i++) {
        // The high nibble comes from the char at the even position and the low nibble from the
        // char after it.
        final Object[] highArgs = MemberLookup.args(digitKey, s.charAt(pos++));
        final Method highDigit = MemberLookup.method(-6964637301289971302L, secondaryMagic);
        int high;
        try {
          high = (Integer) highDigit.invoke(null, highArgs);
        } catch (InvocationTargetException e) {
          // Unwrapping InvocationTargetException lets the digit method's own exception reach the
          // outer catch and be rethrown as-is, not inside a reflection wrapper.
          throw e.getTargetException();
        }
        final Object[] lowArgs = MemberLookup.args(digitKey, s.charAt(pos++));
        final Method lowDigit = MemberLookup.method(-6964637301289971302L, secondaryMagic);
        int low;
        try {
          low = (Integer) lowDigit.invoke(null, lowArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // For "7f": 7 << 4 plus 15 gives 127; for "ff" the sum is 255, which is stored as byte -1.
        data[i] = (byte) ((high << 4) + low);
      }
      return data;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Accepts both letter cases, so 'C' and 'c' both give 12 (67 - 65 + 10 and 99 - 97 + 10);
   * secondaryMagic is used only to decode the error text.
   */
  private static int hexDigitValue(long secondaryMagic, char ch) throws CryptoException {
    if ('0' <= ch && ch <= '9') {
      return ch - 48;
    }
    if ('A' <= ch && ch <= 'F') {
      return ch - 65 + 10;
    }
    if ('a' <= ch && ch <= 'f') {
      return ch - 97 + 10;
    }
    // Any other char, including whitespace or a sign, raises CryptoException with a message taken
    // from the string table; only the low 32 bits of secondaryMagic are passed on.
    throw new CryptoException(decodeString(428074620 + 23435, 428074620 + (char) -28861, (int) secondaryMagic));
  }

  /**
   * Hashes iv with the spec's digest, recovers a block from signature through a fresh engine,
   * encodes the expected block from the hash, and compares the two, returning false on any
   * failure.
   */
  public static boolean verifySignature(CipherSpec cipherSpec, KeyParameters key, byte[] iv, byte[] signature, long secondaryMagic) {
    // Each call-specific key is secondaryMagic XORed with its own constant, so this single input
    // drives every lookup and extra argument below.
    final long digestKey = secondaryMagic ^ 0x753353c4457bL;
    // Splits digestKey back into the three parts that setStaticString packs: the top 16 bits, the
    // middle 32 bits and the low 16 bits.
    final int digestKey1 = (int) (digestKey >>> 48);
    final int digestKey2 = (int) (digestKey << 16 >>> 32);
    final int digestKey3 = (int) (digestKey << 48 >>> 48);
    final long updateKey = secondaryMagic ^ 0x282a146016b2L;
    final long engineKey = secondaryMagic ^ 0x49964198d4b2L;
    final long initKey = secondaryMagic ^ 0x21b63046e6ebL;
    final int initKey1 = (int) (initKey >>> 48);
    final int initKey2 = (int) (initKey << 16 >>> 32);
    final int initKey3 = (int) (initKey << 48 >>> 48);
    final long finishKey = secondaryMagic ^ 0x623ea6053383L;
    final long processKey = secondaryMagic ^ 0x1273aa8d03b6L;
    final long algorithmKey = secondaryMagic ^ 0x5d75b5d11ee3L;
    final long digestInfoKey = secondaryMagic ^ 0xb4e0d492646L;
    final long encodeKey = secondaryMagic ^ 0x64daeacbf133L;
    final long compareKey = secondaryMagic ^ 0x5662124ed5fbL;
    try {
      // The digest object is read from a field of cipherSpec, so this call works on that spec's
      // own instance; prepare, update and finish are applied to it in that order.
      final HashFunction digest = (HashFunction) MemberLookup.field(-1033780979293418461L,
        secondaryMagic).get(cipherSpec);
      // prepare receives the three split parts of digestKey, with the top part cast to char.
      final Object[] prepareArgs = MemberLookup.args((char) digestKey1, digestKey2, digestKey3);
      final Method prepare = MemberLookup.method(-934257613105694037L, secondaryMagic);
      try {
        prepare.invoke(digest, prepareArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The whole iv array is hashed from offset 0; a null iv throws here, and the outer catch
      // turns that into false.
      final Object[] updateArgs = MemberLookup.args(iv, 0, updateKey, iv.length);
      final Method update = MemberLookup.method(-933600579325020278L, secondaryMagic);
      try {
        update.invoke(digest, updateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A new engine is built for each call and initialised with false as its first argument and
      // the caller's key.
      final CipherEngine cipherEngine = new CipherEngine(new Digest(), engineKey);
      final Object[] initArgs = MemberLookup.args(false, (char) initKey1, key, initKey2, initKey3);
      final Method init = MemberLookup.method(-933550075056521361L, secondaryMagic);
      try {
        init.invoke(cipherEngine, initArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The hash buffer is sized by asking the digest for its output length, so it fits what
      // finish writes.
      final Object[] sizeArgs = MemberLookup.noArgs();
      final Method digestSize = MemberLookup.method(-933466554890822994L, secondaryMagic);
      int size;
      try {
        size = (Integer) digestSize.invoke(digest, sizeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final byte[] hash = new byte[size];
      // finish writes the hash into the buffer at offset 0, with finishKey as an extra argument.
      final Object[] finishArgs = MemberLookup.args(hash, finishKey, 0);
      final Method finish = MemberLookup.method(-933395387625379820L, secondaryMagic);
      try {
        finish.invoke(digest, finishArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      byte[] decrypted;
      byte[] expected;
      try {
        // The whole signature array, from offset 0 to its length, goes through the engine, and the
        // recovered block is checked below.
        final Object[] processArgs = MemberLookup.args(signature, processKey, 0, signature.length);
        final Method process = MemberLookup.method(-933898088533125486L, secondaryMagic);
        try {
          decrypted = (byte[]) process.invoke(cipherEngine, processArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The expected block wraps the computed hash with an algorithm identifier built from the
        // spec's object identifier and a parameter value read from a static field, then is encoded
        // with a mode string from the table.
        final DigestInfo digestInfo = new DigestInfo(digestInfoKey,
          new AlgorithmIdentifier(algorithmKey,
            (ObjectIdentifier) MemberLookup.field(-1035259301253059795L, secondaryMagic).get(cipherSpec),
            (EncodableValue) MemberLookup.field(-933862044475410553L, secondaryMagic)
              .get(null)), hash);
        final Object[] encodeArgs = MemberLookup.args(
          decodeString(1874956350 + 23833, 1874956350 + 8088, (int) secondaryMagic), encodeKey);
        final Method encode = MemberLookup.method(-933757551153906639L, secondaryMagic);
        try {
          expected = (byte[]) encode.invoke(digestInfo, encodeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Exception e) {
        // Failures while recovering or encoding return false at this point, including a null
        // signature, which throws when its length is read.
        return false;
      }
      // When the lengths are equal, a reflected compare that takes both arrays and a key decides
      // the result.
      if (decrypted.length == expected.length) {
        final Object[] compareArgs = MemberLookup.args(decrypted, expected, compareKey);
        final Method compare = MemberLookup.method(-933680991771370198L, secondaryMagic);
        try {
          return (Boolean) compare.invoke(null, compareArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (decrypted.length == expected.length - 2) {
        // The decrypted block is two bytes shorter: adjust the expected header lengths and compare the rest
        expected[1] -= 2;
        expected[3] -= 2;
        // If expected[3] is 11 after the decrement, sigOffset is 15 and expectedOffset is 17, so
        // expected bytes 15 and 16 are skipped and decrypted[15..] is matched against
        // expected[17..].
        final int sigOffset = 4 + expected[3];
        final int expectedOffset = sigOffset + 2;
        // Differences are ORed together and every byte is visited, so neither loop stops at the
        // first mismatch.
        int nonEqual = 0;
        for (int i = 0; i < expected.length - expectedOffset; i++) {
          nonEqual |= decrypted[sigOffset + i] ^ expected[expectedOffset + i];
        }
        for (int i = 0; i < sigOffset; i++) {
          nonEqual |= decrypted[i] ^ expected[i];
        }
        // True only when every compared byte matched.
        return nonEqual == 0;
      }
      // Any other length difference fails.
      return false;
    } catch (Throwable t) {
      // Failures outside the inner try, such as a failed lookup or a null argument, are reported
      // as false.
      return false;
    }
  }

  /**
   * Maps a spec name to a new CipherSpec holding a fresh digest and its object identifier, or
   * returns null for an unknown name.
   */
  public static CipherSpec forName(long secondaryMagic, String cipherSpec) {
    try {
      // The name is checked against five table entries in turn, and the first match wins. The five
      // stringIndex values are consecutive, so they select different entries. equals is called on
      // the decoded text, so a null cipherSpec matches nothing.
      if (decodeString(-6029220 - -22686, 6029220 - 4428, (int) secondaryMagic).equals(cipherSpec)) {
        // Each match creates a new digest instance, so callers never share digest state through
        // this method; the identifier is read from a static field.
        return new CipherSpec<>(new AlgorithmX(),
          (ObjectIdentifier) MemberLookup.field(5092370999463523401L, secondaryMagic).get(null));
      }
      if (decodeString(-6029220 - -22687, -6029220 - -9816, (int) secondaryMagic).equals(cipherSpec)) {
        return new CipherSpec<>(new AlgorithmS(),
          (ObjectIdentifier) MemberLookup.field(5091959546470341915L, secondaryMagic).get(null));
      }
      if (decodeString(-6029220 - -22688, -6029220 - -6266, (int) secondaryMagic).equals(cipherSpec)) {
        return new CipherSpec<>(new AlgorithmK(),
          (ObjectIdentifier) MemberLookup.field(5091895289202214464L, secondaryMagic).get(null));
      }
      if (decodeString(-6029220 - -22689, 6029220 - 5905, (int) secondaryMagic).equals(cipherSpec)) {
        return new CipherSpec<>(new AlgorithmU(),
          (ObjectIdentifier) MemberLookup.field(5092156409160236809L, secondaryMagic).get(null));
      }
      if (decodeString(-6029220 - -22690, -6029220 - -9299, (int) secondaryMagic).equals(cipherSpec)) {
        return new CipherSpec<>(new AlgorithmL(),
          (ObjectIdentifier) MemberLookup.field(5092072604309465333L, secondaryMagic).get(null));
      }
      // Unknown names return null rather than throwing.
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decrypts the table entry selected by the keys once and caches the result.
  private static String decodeString(int stringIndex, int key1, int key2) {
    // Only the low 16 bits of the XOR are kept, and the result must fall in 0 to 6 or the array
    // access throws, so stringIndex is meaningful only together with key2.
    final int stringIdx = (stringIndex ^ key2 ^ 0x1dab) & 0xffff;
    // Once a slot is filled, later calls for that index return the cached text without using key1
    // again, so the keys of the first call decide what the slot holds.
    if (decodedCache[stringIdx] == null) {
      final char[] chars = strings[stringIdx].toCharArray();
      int baseX;
      // The low byte of the first stored char picks baseX from a fixed 256-entry table, and this
      // char is read before it is itself decoded.
      switch (chars[0] & 0xff) {
        case 0:
          baseX = 20;
          break;
        case 1:
          baseX = 139;
          break;
        case 2:
          baseX = 164;
          break;
        case 3:
          baseX = 25;
          break;
        case 4:
          baseX = 137;
          break;
        case 5:
          baseX = 155;
          break;
        case 6:
          baseX = 166;
          break;
        case 7:
          baseX = 126;
          break;
        case 8:
          baseX = 104;
          break;
        case 9:
          baseX = 253;
          break;
        case 10:
          baseX = 143;
          break;
        case 11:
          baseX = 67;
          break;
        case 12:
          baseX = 180;
          break;
        case 13:
          baseX = 65;
          break;
        case 14:
          baseX = 101;
          break;
        case 15:
          baseX = 201;
          break;
        case 16:
          baseX = 34;
          break;
        case 17:
          baseX = 98;
          break;
        case 18:
          baseX = 84;
          break;
        case 19:
          baseX = 91;
          break;
        case 20:
          baseX = 124;
          break;
        case 21:
          baseX = 184;
          break;
        case 22:
          baseX = 163;
          break;
        case 23:
          baseX = 10;
          break;
        case 24:
          baseX = 129;
          break;
        case 25:
          baseX = 1;
          break;
        case 26:
          baseX = 35;
          break;
        case 27:
          baseX = 154;
          break;
        case 28:
          baseX = 202;
          break;
        case 29:
          baseX = 150;
          break;
        case 30:
          baseX = 116;
          break;
        case 31:
          baseX = 32;
          break;
        case 32:
          baseX = 171;
          break;
        case 33:
          baseX = 249;
          break;
        case 34:
          baseX = 234;
          break;
        case 35:
          baseX = 8;
          break;
        case 36:
          baseX = 77;
          break;
        case 37:
          baseX = 241;
          break;
        case 38:
          baseX = 151;
          break;
        case 39:
          baseX = 69;
          break;
        case 40:
          baseX = 63;
          break;
        case 41:
          baseX = 128;
          break;
        case 42:
          baseX = 103;
          break;
        case 43:
          baseX = 108;
          break;
        case 44:
          baseX = 219;
          break;
        case 45:
          baseX = 36;
          break;
        case 46:
          baseX = 106;
          break;
        case 47:
          baseX = 44;
          break;
        case 48:
          baseX = 200;
          break;
        case 49:
          baseX = 197;
          break;
        case 50:
          baseX = 95;
          break;
        case 51:
          baseX = 7;
          break;
        case 52:
          baseX = 243;
          break;
        case 53:
          baseX = 183;
          break;
        case 54:
          baseX = 140;
          break;
        case 55:
          baseX = 203;
          break;
        case 56:
          baseX = 189;
          break;
        case 57:
          baseX = 205;
          break;
        case 58:
          baseX = 52;
          break;
        case 59:
          baseX = 117;
          break;
        case 60:
          baseX = 97;
          break;
        case 61:
          baseX = 210;
          break;
        case 62:
          baseX = 199;
          break;
        case 63:
          baseX = 120;
          break;
        case 64:
          baseX = 186;
          break;
        case 65:
          baseX = 185;
          break;
        case 66:
          baseX = 68;
          break;
        case 67:
          baseX = 231;
          break;
        case 68:
          baseX = 125;
          break;
        case 69:
          baseX = 176;
          break;
        case 70:
          baseX = 153;
          break;
        case 71:
          baseX = 43;
          break;
        case 72:
          baseX = 195;
          break;
        case 73:
          baseX = 85;
          break;
        case 74:
          baseX = 146;
          break;
        case 75:
          baseX = 14;
          break;
        case 76:
          baseX = 214;
          break;
        case 77:
          baseX = 12;
          break;
        case 78:
          baseX = 105;
          break;
        case 79:
          baseX = 41;
          break;
        case 80:
          baseX = 250;
          break;
        case 81:
          baseX = 173;
          break;
        case 82:
          baseX = 167;
          break;
        case 83:
          baseX = 42;
          break;
        case 84:
          baseX = 99;
          break;
        case 85:
          baseX = 86;
          break;
        case 86:
          baseX = 212;
          break;
        case 87:
          baseX = 89;
          break;
        case 88:
          baseX = 92;
          break;
        case 89:
          baseX = 62;
          break;
        case 90:
          baseX = 9;
          break;
        case 91:
          baseX = 244;
          break;
        case 92:
          baseX = 118;
          break;
        case 93:
          baseX = 218;
          break;
        case 94:
          baseX = 133;
          break;
        case 95:
          baseX = 3;
          break;
        case 96:
          baseX = 206;
          break;
        case 97:
          baseX = 148;
          break;
        case 98:
          baseX = 248;
          break;
        case 99:
          baseX = 232;
          break;
        case 100:
          baseX = 90;
          break;
        case 101:
          baseX = 114;
          break;
        case 102:
          baseX = 0;
          break;
        case 103:
          baseX = 109;
          break;
        case 104:
          baseX = 119;
          break;
        case 105:
          baseX = 221;
          break;
        case 106:
          baseX = 237;
          break;
        case 107:
          baseX = 45;
          break;
        case 108:
          baseX = 247;
          break;
        case 109:
          baseX = 209;
          break;
        case 110:
          baseX = 239;
          break;
        case 111:
          baseX = 70;
          break;
        case 112:
          baseX = 74;
          break;
        case 113:
          baseX = 83;
          break;
        case 114:
          baseX = 225;
          break;
        case 115:
          baseX = 81;
          break;
        case 116:
          baseX = 220;
          break;
        case 117:
          baseX = 94;
          break;
        case 118:
          baseX = 28;
          break;
        case 119:
          baseX = 170;
          break;
        case 120:
          baseX = 78;
          break;
        case 121:
          baseX = 217;
          break;
        case 122:
          baseX = 226;
          break;
        case 123:
          baseX = 252;
          break;
        case 124:
          baseX = 53;
          break;
        case 125:
          baseX = 46;
          break;
        case 126:
          baseX = 100;
          break;
        case 127:
          baseX = 55;
          break;
        case 128:
          baseX = 50;
          break;
        case 129:
          baseX = 48;
          break;
        case 130:
          baseX = 80;
          break;
        case 131:
          baseX = 107;
          break;
        case 132:
          baseX = 33;
          break;
        case 133:
          baseX = 11;
          break;
        case 134:
          baseX = 223;
          break;
        case 135:
          baseX = 37;
          break;
        case 136:
          baseX = 16;
          break;
        case 137:
          baseX = 224;
          break;
        case 138:
          baseX = 227;
          break;
        case 139:
          baseX = 152;
          break;
        case 140:
          baseX = 198;
          break;
        case 141:
          baseX = 168;
          break;
        case 142:
          baseX = 38;
          break;
        case 143:
          baseX = 228;
          break;
        case 144:
          baseX = 72;
          break;
        case 145:
          baseX = 204;
          break;
        case 146:
          baseX = 235;
          break;
        case 147:
          baseX = 49;
          break;
        case 148:
          baseX = 149;
          break;
        case 149:
          baseX = 238;
          break;
        case 150:
          baseX = 216;
          break;
        case 151:
          baseX = 59;
          break;
        case 152:
          baseX = 122;
          break;
        case 153:
          baseX = 40;
          break;
        case 154:
          baseX = 181;
          break;
        case 155:
          baseX = 130;
          break;
        case 156:
          baseX = 88;
          break;
        case 157:
          baseX = 27;
          break;
        case 158:
          baseX = 102;
          break;
        case 159:
          baseX = 30;
          break;
        case 160:
          baseX = 246;
          break;
        case 161:
          baseX = 127;
          break;
        case 162:
          baseX = 147;
          break;
        case 163:
          baseX = 6;
          break;
        case 164:
          baseX = 123;
          break;
        case 165:
          baseX = 79;
          break;
        case 166:
          baseX = 111;
          break;
        case 167:
          baseX = 162;
          break;
        case 168:
          baseX = 26;
          break;
        case 169:
          baseX = 193;
          break;
        case 170:
          baseX = 245;
          break;
        case 171:
          baseX = 211;
          break;
        case 172:
          baseX = 182;
          break;
        case 173:
          baseX = 230;
          break;
        case 174:
          baseX = 233;
          break;
        case 175:
          baseX = 157;
          break;
        case 176:
          baseX = 39;
          break;
        case 177:
          baseX = 175;
          break;
        case 178:
          baseX = 165;
          break;
        case 179:
          baseX = 142;
          break;
        case 180:
          baseX = 255;
          break;
        case 181:
          baseX = 158;
          break;
        case 182:
          baseX = 73;
          break;
        case 183:
          baseX = 31;
          break;
        case 184:
          baseX = 47;
          break;
        case 185:
          baseX = 172;
          break;
        case 186:
          baseX = 132;
          break;
        case 187:
          baseX = 207;
          break;
        case 188:
          baseX = 110;
          break;
        case 189:
          baseX = 161;
          break;
        case 190:
          baseX = 21;
          break;
        case 191:
          baseX = 222;
          break;
        case 192:
          baseX = 57;
          break;
        case 193:
          baseX = 64;
          break;
        case 194:
          baseX = 215;
          break;
        case 195:
          baseX = 96;
          break;
        case 196:
          baseX = 169;
          break;
        case 197:
          baseX = 191;
          break;
        case 198:
          baseX = 2;
          break;
        case 199:
          baseX = 56;
          break;
        case 200:
          baseX = 23;
          break;
        case 201:
          baseX = 141;
          break;
        case 202:
          baseX = 138;
          break;
        case 203:
          baseX = 29;
          break;
        case 204:
          baseX = 51;
          break;
        case 205:
          baseX = 24;
          break;
        case 206:
          baseX = 13;
          break;
        case 207:
          baseX = 160;
          break;
        case 208:
          baseX = 61;
          break;
        case 209:
          baseX = 240;
          break;
        case 210:
          baseX = 22;
          break;
        case 211:
          baseX = 60;
          break;
        case 212:
          baseX = 144;
          break;
        case 213:
          baseX = 121;
          break;
        case 214:
          baseX = 82;
          break;
        case 215:
          baseX = 18;
          break;
        case 216:
          baseX = 19;
          break;
        case 217:
          baseX = 112;
          break;
        case 218:
          baseX = 134;
          break;
        case 219:
          baseX = 194;
          break;
        case 220:
          baseX = 156;
          break;
        case 221:
          baseX = 229;
          break;
        case 222:
          baseX = 113;
          break;
        case 223:
          baseX = 174;
          break;
        case 224:
          baseX = 159;
          break;
        case 225:
          baseX = 254;
          break;
        case 226:
          baseX = 251;
          break;
        case 227:
          baseX = 213;
          break;
        case 228:
          baseX = 188;
          break;
        case 229:
          baseX = 236;
          break;
        case 230:
          baseX = 177;
          break;
        case 231:
          baseX = 58;
          break;
        case 232:
          baseX = 15;
          break;
        case 233:
          baseX = 71;
          break;
        case 234:
          baseX = 136;
          break;
        case 235:
          baseX = 187;
          break;
        case 236:
          baseX = 87;
          break;
        case 237:
          baseX = 208;
          break;
        case 238:
          baseX = 196;
          break;
        case 239:
          baseX = 66;
          break;
        case 240:
          baseX = 145;
          break;
        case 241:
          baseX = 93;
          break;
        case 242:
          baseX = 5;
          break;
        case 243:
          baseX = 54;
          break;
        case 244:
          baseX = 190;
          break;
        case 245:
          baseX = 192;
          break;
        case 246:
          baseX = 242;
          break;
        case 247:
          baseX = 135;
          break;
        case 248:
          baseX = 179;
          break;
        case 249:
          baseX = 76;
          break;
        case 250:
          baseX = 178;
          break;
        case 251:
          baseX = 131;
          break;
        case 252:
          baseX = 115;
          break;
        case 253:
          baseX = 4;
          break;
        case 254:
          baseX = 17;
          break;
        default:
          baseX = 75;
          break;
      }
      // The masks come from key1 ^ key2: its low byte seeds evenKey and the next byte seeds
      // oddKey, each minus baseX and wrapped into 0 to 255.
      final int hash = key1 ^ key2;
      int evenKey = (hash & 0xff) - baseX;
      // A low byte of 16 with baseX 20 gives -4, which becomes 252.
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((hash & 0xffff) >>> 8) - baseX;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        // Even and odd positions keep separate running keys.
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // After each use the key is rotated right by three bits within one byte and mixed with
          // the char just decoded, so each mask depends on all earlier output on that track; a key
          // of 1 rotates to 32 before that XOR.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and cached, so every later call for this index returns the same instance.
      decodedCache[stringIdx] = new String(chars).intern();
    }
    return decodedCache[stringIdx];
  }

  /**
   * T is erased to Throwable at run time, so the cast never fails and checked exceptions escape
   * without being declared. The RuntimeException return type lets callers write throw
   * sneakyThrow(t), and the method never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
