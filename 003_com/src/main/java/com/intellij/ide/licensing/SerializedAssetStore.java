package com.intellij.ide.licensing;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.ls.responses.EncodedAsset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.StringTokenizer;

import com.intellij.account.model.Descriptor;
import com.intellij.ide.licensing.AssetNotFoundException;
import com.intellij.ide.licensing.AssetRoot;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one license descriptor in a file and reads it back. save writes a two-byte header, then a
 * text prefix and payload as UTF-16 units, each stored low byte first; the payload is a bundle's
 * string, an encoded form of an entry's three strings, or a kind's value. load reads that text
 * back through readString and lets resolveObject choose a record or entry reader by its prefix.
 * loadBundle parses the same text, or on an IOException takes a fallback value from a field, an
 * environment variable or another lookup, normalized first. Calls go through ReflectionBridge
 * lookups keyed by a 64-bit value packed from char/int/int parts. String literals come from
 * decode, which caches each result in decrypted.
 */
public final class SerializedAssetStore implements AssetStore {

  // start offsets for decode(), chosen by the first character of an encrypted string
  private static final int[] SHIFTS = {
    219, 154, 0, 225, 228, 168, 23, 119, 226, 132,
    142, 61, 2, 85, 36, 241, 44, 185, 145, 122,
    205, 170, 115, 206, 77, 16, 230, 210, 78, 247,
    204, 236, 179, 104, 224, 57, 175, 177, 138, 242,
    165, 105, 217, 75, 19, 20, 3, 63, 193, 81,
    72, 169, 246, 47, 67, 29, 10, 141, 34, 222,
    43, 144, 116, 194, 74, 161, 40, 121, 17, 233,
    172, 110, 87, 189, 135, 51, 11, 248, 117, 32,
    255, 198, 229, 92, 71, 6, 69, 125, 31, 68,
    231, 163, 60, 35, 176, 196, 200, 203, 164, 98,
    167, 25, 65, 123, 118, 56, 107, 5, 187, 14,
    96, 12, 190, 245, 214, 124, 227, 91, 53, 24,
    59, 181, 171, 208, 192, 103, 139, 79, 244, 83,
    39, 249, 95, 149, 240, 153, 130, 97, 15, 18,
    211, 128, 221, 160, 28, 76, 133, 218, 38, 215,
    199, 114, 52, 212, 113, 188, 80, 27, 235, 4,
    94, 48, 58, 180, 158, 70, 155, 46, 162, 30,
    82, 89, 93, 54, 207, 33, 140, 148, 251, 146,
    197, 90, 191, 174, 41, 238, 213, 159, 7, 109,
    129, 195, 250, 136, 73, 243, 102, 86, 49, 152,
    8, 100, 26, 178, 182, 55, 21, 147, 66, 220,
    143, 157, 99, 9, 37, 216, 239, 137, 112, 84,
    209, 202, 64, 101, 106, 120, 108, 184, 156, 183,
    173, 45, 127, 186, 150, 254, 13, 237, 201, 126,
    134, 252, 1, 234, 253, 88, 22, 151, 42, 131,
    111, 62, 232, 166, 50, 223
  };

  /**
   * Set once in the static initializer, from a name produced by decode; read back through
   * reflective field lookups in save, load, createRecord and readEntry.
   */
  private static final Logger LOG;
  /**
   * Root object read reflectively by resolveObject and readEntry and passed on to the entry and
   * record factories; createRecord also asks the object it reads for an identifier string.
   */
  @NotNull
  private final AssetRoot root;
  /**
   * Creation date given to the constructor.
   */
  private final Date created;
  /**
   * Consumption date; may be null.
   */
  private final Date consumed;
  private final String id;
  private final String fileName;
  private final String path;
  /**
   * The 20 table strings the static initializer unpacks; decode reads them by index.
   */
  private static final String[] encrypted;
  /**
   * Lazily filled cache of decoded strings, at the same indices as encrypted; a null slot means
   * not decoded yet.
   */
  private static final String[] decrypted;

  static {
    // Only the low 32 bits count, because the value is cast to int when passed to decode for the
    // logger name.
    long seed = 81124355815483L;
    // unpacks the length-prefixed string table, first block with key 21, second with key 104
    int[] masks = {85, 37, 96, 33, 102, 98, 48};
    // Room for 20 strings in all, across both blocks.
    String[] decoded = new String[20];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    // The first segment's length is fixed; each later length is read from the character just after
    // the previous segment.
    int segmentLength = 4;
    int position = -1;
    int key = 21;
    boolean lastBlock = false;
    while (true) {
      position++;
      // position was moved one past the length character, so the segment starts right after it.
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        // Each char is XORed with the block key combined with one of the seven masks, picked in
        // turn by its position; a segment longer than seven chars reuses them from the start.
        chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
        index++;
      } while (index < chars.length);
      // Interning lets equal unpacked strings share one instance.
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      // While data remains, the char at position gives the next segment's length, and the loop
      // goes on.
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      // The second block ends the loop; reaching the end of the first block switches to the second
      // below.
      if (lastBlock) {
        break;
      }
      // The second block restarts with its own data, a first length of 22, position -1 and key
      // 104.
      data = "";
      dataLength = ""
        .length();
      segmentLength = 22;
      position = -1;
      key = 104;
      lastBlock = true;
    }
    // Both tables exist before LOG is built, because decode reads encrypted and writes decrypted.
    encrypted = decoded;
    decrypted = new String[20];
    // The two constant expressions pick the table slot and salt; with the seed they decide which
    // string names the logger.
    LOG = Logger.getInstance(decode(-1013564310 - -(char) -32589, 1013564310 - (char) -31987, (int) seed));
  }

  public SerializedAssetStore(@NotNull char high, @NotNull AssetRoot root, Date created, @Nullable Date consumed,
                              @Nullable @NonNls String id, @NonNls int middle, int low, @NonNls String fileName, @NonNls String path) {
    long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
    // The root, both dates, the id, the file name and the path are stored as given; the store
    // keeps no other state per instance.
    this.root = root;
    this.fileName = fileName;
    this.path = path;
    this.created = created;
    this.consumed = consumed;
    this.id = id;
  }

  /**
   * Builds a File from a String field read by reflection and reports whether it exists; any
   * failure is rethrown unchecked through sneakyThrow.
   */
  @Override
  public boolean exists(long key) {
    try {
      return new File((String) ReflectionBridge.field(-92978249340249672L, key).get(this)).exists();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Deletes the file named by the reflectively read path with FileUtil.delete and returns its
   * result; failures are rethrown unchecked.
   */
  @Override
  public boolean delete(long key) {
    try {
      return FileUtil.delete(new File((String) ReflectionBridge.field(-591719913699831612L, key).get(this)));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Writes the descriptor to the store's file; the char/int/int triple is packed into one key that
   * drives every reflective lookup, and each helper gets its own key from it by XOR with a
   * constant.
   */
  @Override
  public void save(Descriptor descriptor, char high, int middle, int low) throws AssetException {
    try {
      // Packs high into bits 48–63, middle into bits 16–47 and the low 16 bits of low into bits
      // 0–15; e.g. high 1, middle 2, low 3 give 0x0001000000020003. The shifts drop the sign bits
      // of middle and low.
      long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
      long bundleKey = key ^ 0x17526ce82754L;
      long writeKey = key ^ 0x476f60ff294bL;
      // Splits writeKey back into char, int and int in the same bit layout, so the write helper
      // can repack it to the same value.
      int writeHigh = (int) (writeKey >>> 48);
      int writeMiddle = (int) (writeKey << 16 >>> 32);
      int writeLow = (int) (writeKey << 48 >>> 48);
      long entryKey = key ^ 0x66919d166d66L;
      long kindKey = key ^ 0x55c5208c4651L;
      // A null result from ControlFlags.get() leads to the normal path through the checks below; a
      // non-null one skips the bundle and entry branches.
      int[] flags = ControlFlags.get();
      try {
        // try-with-resources closes and flushes the buffered stream on every exit, including the
        // early returns after a branch has written.
        try (OutputStream stream = new BufferedOutputStream(new FileOutputStream((String) ReflectionBridge.field(686216067378343560L,
          key).get(this)))) {
          // two-byte header
          stream.write(255);
          stream.write(255);
          // Descriptor kinds are tried in turn: bundle, then entry, then kind; each branch that
          // writes returns, so one payload follows the header.
          boolean matches = descriptor instanceof AssetBundle;
          if (flags == null) {
            if (matches) {
              AssetBundle bundle = (AssetBundle) descriptor;
              // The bundle's string form is taken from a method found by id and called on the
              // bundle with bundleKey.
              Object[] arguments = ReflectionBridge.args(bundleKey);
              Method method = ReflectionBridge.method(811446073519799223L, key);
              String value;
              try {
                value = (String) method.invoke(bundle, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              // Writes a decoded prefix joined to the bundle's string, through a static helper
              // called with the same argument shape as writeString: stream, text, then the
              // unpacked write key.
              arguments = ReflectionBridge.args(stream, decode(457827510 - 21756, 457827510 - 2563, (int) key) + value,
                (char) writeHigh, writeMiddle, writeLow);
              method = ReflectionBridge.method(686127143970236420L, key);
              try {
                method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              if (flags == null) {
                return;
              }
            }
            // Reached only when the descriptor is not a bundle, since the bundle branch returns.
            matches = descriptor instanceof AssetEntry;
          }
          if (high >= '\0' && flags == null) {
            if (matches) {
              // Entry payload: a decoded prefix, then the entry's bytes run through an encoder
              // object, written as a second string.
              Object[] arguments = ReflectionBridge.args(stream, decode(457827510 - 21755, -457827510 - -18312, (int) key),
                (char) writeHigh, writeMiddle, writeLow);
              Method method = ReflectionBridge.method(686127143970236420L, key);
              try {
                method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              arguments = ReflectionBridge.noArgs();
              method = ReflectionBridge.method(692652511045060645L, key);
              Object encoder;
              try {
                encoder = method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              // The arguments (entryKey, entry) match toBytes, which yields the three UTF strings
              // that readEntry later reads back in the same order.
              arguments = ReflectionBridge.args(entryKey, (AssetEntry) descriptor);
              method = ReflectionBridge.method(685768047192466538L, key);
              byte[] bytes;
              try {
                bytes = (byte[]) method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              arguments = ReflectionBridge.args(bytes);
              method = ReflectionBridge.method(685985378509173144L, key);
              Object encoded;
              try {
                // The encoder is called with the raw bytes; its result is handed to the write
                // helper as the text to write.
                encoded = method.invoke(encoder, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              arguments = ReflectionBridge.args(stream, encoded, (char) writeHigh, writeMiddle, writeLow);
              method = ReflectionBridge.method(686127143970236420L, key);
              try {
                method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              if (flags == null) {
                return;
              }
            }
            // Reached only when the descriptor is neither bundle nor entry.
            matches = descriptor instanceof ItemKind;
          }
          // Kind payload: a decoded prefix, then the value a method returns for kindKey, both
          // written through the same helper.
          if (matches) {
            Object[] arguments = ReflectionBridge.args(stream, decode(457827510 - 21758, -457827510 - -16349, (int) key),
              (char) writeHigh, writeMiddle, writeLow);
            Method method = ReflectionBridge.method(686127143970236420L, key);
            try {
              method.invoke(null, arguments);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            arguments = ReflectionBridge.args(kindKey);
            method = ReflectionBridge.method(819739777005347383L, key);
            Object value;
            try {
              value = method.invoke(descriptor, arguments);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            arguments = ReflectionBridge.args(stream, value, (char) writeHigh, writeMiddle, writeLow);
            method = ReflectionBridge.method(686127143970236420L, key);
            try {
              method.invoke(null, arguments);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          }
        }
        // If no branch matched, the file keeps just the two-byte header.
        return;
      } catch (Throwable e) {
        // The logger comes from a static field looked up by id, so get(null) needs no instance.
        Logger logger = (Logger) ReflectionBridge.field(686549385412443665L, key).get(null);
        String message = e.getMessage();
        // Logs a decoded prefix plus the failure's message at info level, then wraps the failure
        // with this store in an AssetStoreException.
        logger.info(decode(457827510 - 21757, 457827510 - 13439, (int) key) + message);
        throw new AssetStoreException(this, e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Serializes an entry as three writeUTF strings in a fixed order: two read from the entry, then
   * one read from an object the entry returns. readEntry reads them in that order, so the two must
   * change together.
   */
  private static byte[] toBytes(long key, AssetEntry entry) throws IOException {
    try {
      long firstKey = key ^ 0x567efc382705L;
      long secondKey = key ^ 0x317c3efb99a9L;
      long ownerKey = key ^ 0x3d950783c9dbL;
      int[] flags = ControlFlags.get();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (DataOutputStream out = new DataOutputStream(bytes)) {
        Object[] arguments = ReflectionBridge.args(firstKey);
        Method method = ReflectionBridge.method(7370124165577242561L, key);
        String first;
        try {
          first = (String) method.invoke(entry, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // writeUTF fails on a null argument and on text that encodes to more than 65535 bytes;
        // this first value is written without a null check.
        out.writeUTF(first);
        arguments = ReflectionBridge.args(secondKey);
        method = ReflectionBridge.method(7369628878677784658L, key);
        String second;
        try {
          second = (String) method.invoke(entry, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // A missing second value is written as an empty string, so readEntry gets "" and not null.
        if (flags == null && second == null) {
          second = "";
        }
        out.writeUTF(second);
        arguments = ReflectionBridge.args(ownerKey);
        // The third value is taken in two steps: first an owner object from the entry, then a
        // string from that owner.
        method = ReflectionBridge.method(7369657778538078392L, key);
        Object owner;
        try {
          owner = method.invoke(entry, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        arguments = ReflectionBridge.noArgs();
        method = ReflectionBridge.method(7269505411801158708L, key);
        String third;
        try {
          third = (String) method.invoke(owner, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // A null third value is written as "", just like the second.
        if (flags == null && third == null) {
          third = "";
        }
        out.writeUTF(third);
      }
      // The DataOutputStream is closed by now, so everything written is in the byte array.
      return bytes.toByteArray();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Chooses a reader by the stored text's prefix: the first prefix leads to an entry, the second
   * to a license record, and any other text gives null.
   */
  @Nullable
  private Descriptor resolveObject(char high, int middle, String value, int low) {
    try {
      // Same packing as in save; entryKey and recordKey are derived from it for the two readers.
      long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
      long entryKey = key ^ 0x379c9247475aL;
      long recordKey = key ^ 0x191ed1bf81b0L;
      int[] flags = ControlFlags.get();
      boolean matches = value.startsWith(decode(1946389500 + 61, -1946389500 - 12117, (int) key));
      if (flags == null) {
        if (matches) {
          // Strips the prefix and passes the rest, entryKey and two fields to a method whose
          // argument order matches readEntry(String, long, Date, Date).
          Object[] arguments = ReflectionBridge.args(value.substring(decode(1946389500 + 61,
              -1946389500 - 12117, (int) key).length()), entryKey,
            ReflectionBridge.field(721576125481267463L, key).get(this),
            ReflectionBridge.field(724046075746332478L, key).get(this));
          Method method = ReflectionBridge.method(723995541882143796L, key);
          try {
            return (AssetEntry) method.invoke(this, arguments);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        // Tested only when the first prefix did not match, since that branch returns.
        matches = value.startsWith(decode(1946389500 + 60, 1946389500 + 8773, (int) key));
      }
      if (matches) {
        // Argument order here (text, field, recordKey, field) matches createRecord(String, Date,
        // long, Date), unlike the entry branch.
        Object[] arguments = ReflectionBridge.args(value.substring(decode(1946389500 + 60, 1946389500 + 8773,
            (int) key).length()), ReflectionBridge.field(721576125481267463L, key).get(this),
          recordKey, ReflectionBridge.field(724046075746332478L, key).get(this));
        Method method = ReflectionBridge.method(724228684996200977L, key);
        try {
          return (LicenseKey) method.invoke(this, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Writes each char of value as two bytes, low byte first; e.g. the char '€' (U+20AC) becomes
   * 0xAC then 0x20. readString reverses this.
   */
  private static void writeString(OutputStream stream, String value, char high, int middle, int low) throws IOException {
    long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
    int[] flags = ControlFlags.get();
    int index = 0;
    // each character is written low byte first
    while (index < value.length()) {
      char c = value.charAt(index);
      byte lowByte = (byte) (c & 0xff);
      byte highByte = (byte) (c >> 8 & 0xff);
      stream.write(lowByte);
      stream.write(highByte);
      index++;
      // With non-null control flags only the first char is written.
      if (flags != null) {
        break;
      }
    }
  }

  @Override
  @Nullable
  public Descriptor load(long key) {
    try {
      // readKey goes to a reflective reader called on this with one long, the shape of readString;
      // resolveKey is split into char/int/int for resolveObject.
      long readKey = key ^ 0x1ea4ccb16aa4L;
      long resolveKey = key ^ 0x4230c360435aL;
      int resolveHigh = (int) (resolveKey >>> 48);
      int resolveMiddle = (int) (resolveKey << 16 >>> 32);
      int resolveLow = (int) (resolveKey << 48 >>> 48);
      try {
        Object[] arguments = ReflectionBridge.args(readKey);
        Method method = ReflectionBridge.method(5285875867254643408L, key);
        Object content;
        try {
          content = method.invoke(this, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // Argument order (char, int, text, int) matches resolveObject's own parameter order.
        arguments = ReflectionBridge.args((char) resolveHigh, resolveMiddle, content, resolveLow);
        method = ReflectionBridge.method(5285444992608745760L, key);
        try {
          return (Descriptor) method.invoke(this, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      } catch (FileNotFoundException e) {
        // a missing file is not logged
      } catch (Throwable e) {
        ((Logger) ReflectionBridge.field(5285650267385052876L, key).get(null)).info(e.getMessage());
      }
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  @Nullable
  public AssetBundle loadBundle(long key) {
    try {
      long readKey = key ^ 0x2be47bab5dcaL;
      long parseKey = key ^ 0x2d64cb8522a3L;
      long normalizeKey = key ^ 0x16ed4bc559fdL;
      long fallbackParseKey = key ^ 0x43eab67f44a3L;
      int[] flags = ControlFlags.get();
      try {
        Object[] arguments = ReflectionBridge.args(readKey);
        Method method = ReflectionBridge.method(9094176503328927166L, key);
        Object content;
        try {
          content = method.invoke(this, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // (content, parseKey) matches parseBundle(String, long); a null parse result is returned
        // as is.
        arguments = ReflectionBridge.args(content, parseKey);
        method = ReflectionBridge.method(9094282929977879727L, key);
        try {
          return (AssetBundle) method.invoke(null, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      } catch (IOException e) {
        // without a readable file the value is looked up elsewhere
        Object[] arguments = ReflectionBridge.args(normalizeKey,
          ReflectionBridge.field(9094342973266978336L, key).get(this));
        Method method = ReflectionBridge.method(9094435894949360671L, key);
        String value;
        try {
          value = (String) method.invoke(null, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        Object result;
        // Labelled blocks order the fallbacks: break found stores the current value and parses it;
        // break selected parses result without storing again; break parsed skips the parse.
        parsed:
        {
          selected:
          {
            found:
            {
              result = value;
              if (flags != null) {
                break selected;
              }
              if (result != null) {
                break found;
              }
              // Second fallback: an environment variable whose name comes from decode, normalized
              // the same way; tried only if the first gave null.
              arguments = ReflectionBridge.args(normalizeKey,
                EnvironmentUtil.getValue(decode(7995270 - 1911, 7995270 - 19819, (int) key)));
              method = ReflectionBridge.method(9094435894949360671L, key);
              try {
                value = (String) method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              result = value;
              // When key is not positive, the parse step is skipped and the normalized value or
              // null becomes the result.
              if (key <= 0L) {
                break parsed;
              }
              if (flags != null) {
                break selected;
              }
              if (result != null) {
                break found;
              }
              // Third fallback: a static lookup called with a decoded name and null, normalized
              // the same way; its result is parsed even when null.
              arguments = ReflectionBridge.args(decode(7995270 - 1912, -7995270 - -16127, (int) key), null);
              method = ReflectionBridge.method(8984677870052481213L, key);
              Object property;
              try {
                property = method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              arguments = ReflectionBridge.args(normalizeKey, property);
              method = ReflectionBridge.method(9094435894949360671L, key);
              try {
                value = (String) method.invoke(null, arguments);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            }
            result = value;
          }
          // The chosen value is parsed with fallbackParseKey by a static helper found by id.
          arguments = ReflectionBridge.args(result, fallbackParseKey);
          method = ReflectionBridge.method(9094459364288516117L, key);
          try {
            result = method.invoke(null, arguments);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        return (AssetBundle) result;
      } catch (Throwable e) {
        // Any failure in the fallback chain, parse errors included, ends in null.
        return null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Normalizes a path value: null stays null; other text is stripped of surrounding whitespace and
   * lower-cased, e.g. "  Abc " becomes "abc", then accepted only if it starts with one of two
   * decoded prefixes.
   */
  private static String normalizePath(long key, String s) {
    int[] flags = ControlFlags.get();
    String value = s;
    if (key >= 0L && flags == null) {
      if (value == null) {
        return null;
      }
      // Strings.toLowerCase and strip run only when key is non-negative and the flags are null;
      // otherwise the raw value goes on to the prefix checks.
      s = Strings.toLowerCase(s.strip());
      value = s;
    }
    if (flags != null) {
      return value;
    }
    // A value that fails the first prefix is checked against the second; failing both gives null.
    if (!value.startsWith(decode(1270592580 + (char) -4680, 1270592580 + (char) -2024, (int) key))) {
      value = s;
      if (flags != null) {
        return value;
      }
      if (!value.startsWith(decode(1270592580 + (char) -4679, 1270723650 - (char) -17922, (int) key))) {
        return null;
      }
    }
    return s;
  }

  @Nullable
  private static AssetBundle parseBundle(String line, long key) {
    try {
      long parseKey = key ^ 0x6e8e7dfa6600L;
      int[] flags = ControlFlags.get();
      StringTokenizer tokenizer = new StringTokenizer(line,
        decode(-872664060 - -(char) -22884, -872664060 - -(char) -23432, (int) key));
      if (flags == null) {
        Object[] arguments = ReflectionBridge.noArgs();
        Method method = ReflectionBridge.method(6673190444374910411L, key);
        boolean hasMore;
        try {
          // hasMoreTokens is called through a method found by id; false means the line has no
          // token to parse.
          hasMore = (Boolean) method.invoke(tokenizer, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        if (!hasMore) {
          return null;
        }
      }
      Object[] arguments = ReflectionBridge.noArgs();
      Method method = ReflectionBridge.method(6672691598029756802L, key);
      String token;
      try {
        token = (String) method.invoke(tokenizer, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      if (key >= 0L && flags == null && token == null) {
        return null;
      }
      int start = -872664060 - -(char) -22883;
      // For a positive key the token must start with a decoded prefix; the prefix is stripped
      // before parsing, so start becomes the prefix's length.
      if (key > 0L) {
        String prefix = decode(start, -872664060 - -(char) -29964, (int) key);
        if (flags == null) {
          if (!token.startsWith(prefix)) {
            return null;
          }
          prefix = decode(-872664060 - -(char) -22883, -872664060 - -(char) -29964, (int) key);
        }
        start = prefix.length();
      }
      // The rest of the token and parseKey go to a static parser found by id, whose result is cast
      // to AssetBundle.
      arguments = ReflectionBridge.args(token.substring(start), parseKey);
      method = ReflectionBridge.method(6671291198287737526L, key);
      try {
        return (AssetBundle) method.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reverses save's encoding: skips the two header bytes, then joins each low/high byte pair into
   * one char.
   */
  private String readString(long key) throws IOException {
    try {
      int[] flags = ControlFlags.get();
      try (InputStream stream = new BufferedInputStream(new FileInputStream((String) ReflectionBridge.field(2590495051355770465L,
        key).get(this)))) {
        // skip the two-byte header
        stream.read();
        stream.read();
        StringBuilder builder = new StringBuilder();
        while (true) {
          // End of stream before a low byte ends the text; an empty file, or one with just the
          // header, gives "".
          int low = stream.read();
          if (low == -1) {
            break;
          }
          int high = stream.read();
          if (key >= 0L && flags == null) {
            // A trailing odd byte has no high byte and is dropped.
            if (high == -1) {
              break;
            }
            // E.g. low 0xAC and high 0x20 give (0x20 << 8) + 0xAC = 0x20AC, the char '€'.
            builder.append((char) ((high << 8) + low));
          }
          if (flags != null) {
            break;
          }
        }
        return builder.toString();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a LicenseKey from the stored text, the two dates and an identifier the root object
   * returns for idKey. If that object throws AssetNotFoundException, the failure is logged and
   * null is returned.
   */
  private LicenseKey createRecord(String description, Date created, long key, Date consumedDate) {
    try {
      long idKey = key ^ 0x4a0d7345263aL;
      long recordKey = key ^ 0x35cc8704ee35L;
      long messageKey = key ^ 0x3775a33fbc5L;
      int messageHigh = (int) (messageKey >>> 48);
      int messageMiddle = (int) (messageKey << 16 >>> 32);
      int messageLow = (int) (messageKey << 48 >>> 48);
      int[] flags = ControlFlags.get();
      try {
        Object owner = ReflectionBridge.field(-8380981309429706656L, key).get(this);
        Object[] arguments = ReflectionBridge.args(idKey);
        Method method = ReflectionBridge.method(-8519577073133567137L, key);
        String value;
        try {
          value = (String) method.invoke(owner, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // recordKey is derived from key, so the record gets a different key from the one this
        // method received.
        return new LicenseKey(description, value, recordKey, created, consumedDate);
      } catch (AssetNotFoundException e) {
        // The exception itself supplies a detail string through a method called with the unpacked
        // message key.
        Object[] arguments = ReflectionBridge.args((char) messageHigh, messageMiddle, messageLow);
        Method method = ReflectionBridge.method(-8573008854209798234L, key);
        String detail;
        try {
          detail = (String) method.invoke(e, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        StringBuilder builder = new StringBuilder(e.getMessage());
        if (flags != null) {
          return null;
        }
        // For a positive key a non-null detail is appended after a decoded separator, and the
        // logger is read from the static field; the built text is logged at info level.
        Object log = detail;
        if (key > 0L) {
          if (log != null) {
            builder.append(decode(-1514382780 - 19651, -1514382780 - -2063, (int) key)).append(detail);
          }
          log = ReflectionBridge.field(-8381130977590576090L, key).get(null);
        }
        ((Logger) log).info(builder.toString());
        return null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Decodes the stored text back into bytes, then reads the three UTF strings that toBytes wrote
   * and builds an AssetEntry from them; each failure is logged and gives null.
   */
  private AssetEntry readEntry(String value, long key, Date created, Date consumedDate) {
    try {
      long entryKey = key ^ 0x7d4fd8592e56L;
      long messageKey = key ^ 0x2df519cb3d2fL;
      int messageHigh = (int) (messageKey >>> 48);
      int messageMiddle = (int) (messageKey << 16 >>> 32);
      int messageLow = (int) (messageKey << 48 >>> 48);
      int[] flags = ControlFlags.get();
      try {
        Object[] arguments = ReflectionBridge.noArgs();
        Method method = ReflectionBridge.method(5519856141274195453L, key);
        Object decoder;
        try {
          // A decoder object is taken from a no-arg static method, then called on the text to get
          // the raw bytes.
          decoder = method.invoke(null, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        arguments = ReflectionBridge.args(value);
        method = ReflectionBridge.method(5573977793300516533L, key);
        byte[] bytes;
        try {
          bytes = (byte[]) method.invoke(decoder, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        AssetEntry entry;
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
          // The read order must match the write order in toBytes: first, second, third.
          String first = stream.readUTF();
          String second = stream.readUTF();
          String third = stream.readUTF();
          // The factory gets the second string before the first, then the root field, both dates,
          // the third string wrapped in EncodedAsset, and entryKey.
          arguments = ReflectionBridge.args(second, first,
            ReflectionBridge.field(5574026307944699530L, key).get(this), created, consumedDate,
            new EncodedAsset(third), entryKey);
          method = ReflectionBridge.method(5487885658989866910L, key);
          try {
            entry = (AssetEntry) method.invoke(null, arguments);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        return entry;
      } catch (AssetNotFoundException e) {
        // An AssetNotFoundException is logged like in createRecord: its message, then a decoded
        // separator and the detail when present.
        Object[] arguments = ReflectionBridge.args((char) messageHigh, messageMiddle, messageLow);
        Method method = ReflectionBridge.method(5759157639828412748L, key);
        String detail;
        try {
          detail = (String) method.invoke(e, arguments);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        StringBuilder builder = new StringBuilder(e.getMessage());
        if (flags != null) {
          return null;
        }
        Object log = detail;
        if (key > 0L) {
          if (log != null) {
            builder.append(decode(-431744580 - -(char) -20050, -431744580 - -(char) -8173, (int) key))
              .append(detail);
          }
          log = ReflectionBridge.field(5573788678905936588L, key).get(null);
        }
        ((Logger) log).info(builder.toString());
      } catch (Throwable e) {
        ((Logger) ReflectionBridge.field(5573788678905936588L, key).get(null))
          .info(decode(-431744580 - -(char) -20051, 431744580 - (char) -7603, (int) key));
      }
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns table string number index, decoded once and then served from the cache. The start
   * values come from salt and seed, and each decoded char feeds the next value for its parity.
   */
  private static String decode(int id, int salt, int seed) {
    // The low 16 bits of id ^ seed ^ constant pick the slot, so a given (id, seed) pair always
    // names the same string; the slot must be below 20 to exist.
    int index = (id ^ seed ^ 0xffff8529) & 0xffff;
    if (decrypted[index] == null) {
      char[] chars = encrypted[index].toCharArray();
      // The low byte of the first char selects a start offset from SHIFTS.
      int shift = SHIFTS[chars[0] & 0xff];
      int mask = salt ^ seed;
      // The even start is the low byte of salt ^ seed minus the offset, wrapped into 0..255; e.g.
      // low byte 5 and offset 10 give 5 − 10 + 256 = 251. The odd start uses the next byte up in
      // the same way.
      int even = (mask & 0xff) - shift;
      if (even < 0) {
        even += 256;
      }
      int odd = ((mask & 0xffff) >>> 8) - shift;
      if (odd < 0) {
        odd += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ even);
          // The running value is rotated right by 3 within 8 bits and XORed with the char just
          // decoded; e.g. 0x10 becomes 0x02 before the XOR.
          even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ odd);
          odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
        }
      }
      // The cached string is interned; once a slot is filled it is never decoded again, so later
      // salt or seed values for that slot have no effect.
      decrypted[index] = new String(chars).intern();
    }
    return decrypted[index];
  }

  /**
   * The unchecked cast to T lets a checked Throwable leave methods that don't declare it; the
   * method never returns normally, and its return type lets callers write throw sneakyThrow(t).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
