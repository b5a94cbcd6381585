/*
 * Builds a machine identifier string by passing the anonymized form of a raw machine id through
 * two methods resolved at run time through ReflectionIndex, then prepending one of two table
 * strings. Which prefix is used depends on whether a pair of platform strings, read per operating
 * system (two files on Linux, IOKit properties on macOS, a WMI query on Windows), is matched by
 * run-time lookups or by prefix tests. All literal text comes from a masked table that the static
 * initializer builds and decodeString decodes lazily into a cache. A seed passed in by the caller
 * is XOR-mixed at each step and feeds every table and reflection lookup, so each constant must
 * stay paired with the seed it was built for.
 */
package com.intellij.ide.licensing;

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.system.OS;
import com.jetbrains.codeWithMe.model.ReflectionIndex;
import com.sun.jna.Native;
import com.sun.jna.platform.mac.IOKit;
import com.sun.jna.platform.mac.IOKitUtil;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Holds only static state; every member is static, so the class is used without creating an
 * instance.
 */
final class HardwareIdProvider {
  private static final Logger LOG;
  /**
   * Masked table entries, 27 slots, filled once by the static initializer and never written again.
   */
  private static final String[] encodedStrings;
  /**
   * Lazily filled cache parallel to encodedStrings: a slot stays null until decodeString first
   * decodes the entry at the same index.
   */
  private static final String[] decodedStrings;
  /**
   * The result is always a table prefix followed by derivedId. machineIdIn must be non-null,
   * because isEmpty is called on it when no flag array is present. cacheKeySeed selects both the
   * table entries and the reflective methods, so a different seed resolves different entries.
   */
  static String composeMachineId(String machineIdIn, long cacheKeySeed) {
    // The mixed seed goes only to matchesKnownPlatform, which XORs it with its own constant before
    // splitting it.
    long mixed = cacheKeySeed ^ 0x7919ac073422L;
    // a non-null flag array bypasses the checks below
    int[] flags = ControlFlags.snapshot();
    String anonymizedId;
    if (flags != null) {
      anonymizedId = machineIdIn;
    }
    else {
      // When no flag array is present, an empty id is rejected with an IllegalArgumentException
      // whose message is a table entry.
      if (machineIdIn.isEmpty()) {
        throw new IllegalArgumentException(decodeString(-1213839270 + (-(char) -24166), -1213839270 + (-(char) -19275), (int)(cacheKeySeed)));
      }
      // The anonymized id from MachineIdManager is the only value fed to the reflective steps
      // below, so the raw id never reaches them directly.
      anonymizedId = MachineIdManager.INSTANCE.getAnonymizedMachineId(machineIdIn);
    }
    String derivedId;
    if (flags != null) {
      derivedId = anonymizedId;
    }
    else if (anonymizedId == null) {
      // A null anonymized id does not fail; a fixed table string stands in for the derived text.
      derivedId = decodeString(-1213839270 + (-(char) -24167), 1213839270 + ((char) -14638), (int)(cacheKeySeed));
    }
    else {
      try {
        // Two reflective calls: a static method takes the UTF-8 bytes, and a no-argument instance
        // method is then called on its result to get text. A non-String result raises
        // ClassCastException, which the second catch rethrows.
        Object[] deriveArgs = ReflectionIndex.args(anonymizedId.getBytes(StandardCharsets.UTF_8));
        Method derive = ReflectionIndex.method(-1927705039620805268L, cacheKeySeed);
        Object derived = derive.invoke(null, deriveArgs);
        Object[] toTextArgs = ReflectionIndex.noArgs();
        Method toText = ReflectionIndex.method(-1858238102872223287L, cacheKeySeed);
        derivedId = (String) toText.invoke(derived, toTextArgs);
      }
      catch (InvocationTargetException e) {
        throw sneakyThrow(e.getTargetException());
      }
      catch (Throwable t) {
        throw sneakyThrow(t);
      }
    }
    // The prefix is picked by the platform test; the derived text itself does not depend on which
    // branch is taken.
    String prefix = matchesKnownPlatform(mixed) ? (decodeString(-1213839270 + (-(char) -24168), 1213839270 + ((char) -31745), (int)(cacheKeySeed))) : (decodeString(-1213839270 + (-(char) -24169), 1213839270 + ((char) -16517), (int)(cacheKeySeed)));
    return prefix + derivedId;
  }
  /**
   * Returns true on the first test that matches, in this order: a run-time lookup of the first
   * platform value, a second lookup of the second value, then prefix tests whose extent depends on
   * the sign of the seed. When no flag array is present, a null platform pair gives false.
   */
  private static boolean matchesKnownPlatform(long cacheKeySeed) {
    long mixed = cacheKeySeed ^ 0x2900ed077491L;
    int[] flags = ControlFlags.snapshot();
    // The seed is split into a 16-bit high part, the 32 bits below it, and the low 16 bits. For
    // 0x0001000000020003 that gives high 1, mid 2 and low 3, and readPlatformInfo puts them back
    // together into the same value.
    Pair<String, String> platformInfo = readPlatformInfo((char)(mixed >>> 48), (int)(mixed << 16 >>> 32), (int)(mixed << 48 >>> 48));
    Object first;
    if (flags != null) {
      first = platformInfo;
    }
    else {
      if (platformInfo == null) return false;
      first = platformInfo.first;
    }
    String firstValue = (String) first;
    String secondValue = platformInfo.second;
    boolean matches;
    try {
      Object[] firstCandidateArgs = ReflectionIndex.args(
        decodeString(463594590 + (char) -20856, -463594590 + -(char) -16453, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20855, -463594590 + -(char) -14476, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20858, -463725660 - -(char) -5924, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20857, 463594590 + (char) -16461, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20852, -463594590 + -(char) -2257, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20851, 463594590 + (char) -24333, (int) cacheKeySeed));
      // A static method is called with six table strings to build a candidate collection, and the
      // lookup method is then called on that collection with the first platform value; the Boolean
      // result is unboxed.
      Method collect = ReflectionIndex.method(-3378571720196604640L, cacheKeySeed);
      Object firstCandidates = collect.invoke(null, firstCandidateArgs);
      Object[] firstLookupArgs = ReflectionIndex.args(firstValue);
      Method lookup = ReflectionIndex.method(-3359905050917144772L, cacheKeySeed);
      matches = (Boolean) lookup.invoke(firstCandidates, firstLookupArgs);
      // With a flag array present, only the first lookup decides the result.
      if (flags != null) return matches;
      if (matches) return true;
      // The second collection is built from four other table strings and is searched with the
      // second platform value, using the same lookup id as the first search.
      Object[] secondCandidateArgs = ReflectionIndex.args(
        decodeString(463594590 + (char) -20854, 463594590 + (char) -2758, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20853, 463594590 + (char) -5536, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20848, 463725660 - (char) -2121, (int) cacheKeySeed),
        decodeString(463594590 + (char) -20847, -463594590 + -(char) -7881, (int) cacheKeySeed));
      Method collectSecond = ReflectionIndex.method(-3286782236459463177L, cacheKeySeed);
      Object secondCandidates = collectSecond.invoke(null, secondCandidateArgs);
      Object[] secondLookupArgs = ReflectionIndex.args(secondValue);
      Method lookupSecond = ReflectionIndex.method(-3359905050917144772L, cacheKeySeed);
      matches = (Boolean) lookupSecond.invoke(secondCandidates, secondLookupArgs);
      if (matches) return true;
    }
    catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
    // The prefix tests run only when neither lookup matched.
    matches = firstValue.startsWith(decodeString(463594590 + (char) -20850, -463594590 + -(char) -22745, (int) cacheKeySeed));
    // A negative seed returns the result of this single prefix test on the first value.
    if (cacheKeySeed >= 0L) {
      // Only a positive seed tests the first-value prefix against the second value, then replaces
      // the first-value test with another prefix before the shared checks below.
      if (cacheKeySeed > 0L) {
        if (matches) {
          matches = secondValue.startsWith(decodeString(463594590 + (char) -20849, -463594590 + -(char) -13160, (int) cacheKeySeed));
          if (matches) return true;
        }
        matches = firstValue.startsWith(decodeString(463594590 + (char) -20844, 463725660 - (char) -6806, (int) cacheKeySeed));
      }
      // Reached with a zero or positive seed: a matching first value accepts either a second-value
      // prefix or a substring of the second value.
      if (matches) {
        if (secondValue.startsWith(decodeString(463594590 + (char) -20843, 463594590 + (char) -19666, (int) cacheKeySeed))) return true;
        if (secondValue.contains(decodeString(463594590 + (char) -20846, 463725660 - (char) -3601, (int) cacheKeySeed))) return true;
      }
      // The last check on the second value alone decides the result when nothing above returned
      // true.
      matches = secondValue.startsWith(decodeString(463594590 + (char) -20845, -463594590 + -(char) -16601, (int) cacheKeySeed));
    }
    return matches;
  }
  /**
   * Dispatches on OS.CURRENT and returns null for any other platform. Every Throwable from the
   * readers, such as an unreadable file or a missing native library, is logged at debug level and
   * becomes null instead of propagating.
   */
  private static Pair<String, String> readPlatformInfo(char high, int mid, int low) {
    // Inverse of the split in matchesKnownPlatform. mid is widened, shifted up 32 bits, then
    // shifted down 16 logically, which drops any sign extension and places it at bits 16 to 47.
    long seed = ((long) high << 48) | ((long) mid << 32 >>> 16) | ((long) low << 48 >>> 48);
    // Each platform reader gets its own seed, so its table lookups differ from those of the other
    // readers.
    long p1 = seed ^ 0x58ecf01ffd2fL;
    long p2 = seed ^ 0x7ecce2a60471L;
    long p3 = seed ^ 0x11e99e6da382L;
    try {
      return switch (OS.CURRENT) {
        case Linux -> readLinuxInfo(p1);
        case macOS -> readMacInfo(p2);
        case Windows -> readWindowsInfo(p3);
        default -> null;
      };
    }
    catch (Throwable t) {
      LOG.debug(t);
    }
    return null;
  }
  private static Pair<String, String> readLinuxInfo(long seed) throws Exception {
    Path baseDir = Path.of(decodeString(1757910840 + ((char) -20815), -1757910840 + (-(char) -8011), (int)(seed)));
    // Both values are read whole from two files in one base directory and trimmed of surrounding
    // whitespace. A missing file throws, and readPlatformInfo turns that into null.
    String firstValue = Files.readString(baseDir.resolve(decodeString(1757910840 + ((char) -20816), 1757910840 + ((char) -20004), (int)(seed)))).trim();
    String secondValue = Files.readString(baseDir.resolve(decodeString(1757910840 + ((char) -20813), -1757910840 - 27801, (int)(seed)))).trim();
    return new Pair<>(firstValue, secondValue);
  }
  /**
   * Returns the first two string properties of the first WMI result row, or null when there are no
   * rows or either value is not a String (with no flag array present).
   */
  private static Pair<String, String> readWindowsInfo(long seed) throws Exception {
    int[] flags = ControlFlags.snapshot();
    // Initializes COM for this thread in apartment-threaded mode (value 2) before the WMI query;
    // the returned status is not checked.
    Ole32.INSTANCE.CoInitializeEx(null, 2);
    // The query text comes from the table, and execute waits up to 2000 milliseconds for results.
    WbemcliUtil.WmiResult<WmiProperty> wmiResult =
      new WbemcliUtil.WmiQuery<>(decodeString(112851270 + (8706), -112851270 - 30874, (int)(seed)), WmiProperty.class).execute(2000);
    Object firstValue;
    if (flags != null) {
      firstValue = wmiResult;
    }
    else {
      if (wmiResult.getResultCount() <= 0) return null;
      // The property constants are fetched through static reflective field lookups, so they must
      // match the ids paired with this seed.
      firstValue = wmiResult.getValue((WmiProperty) ReflectionIndex.field(6389624316217079042L, seed).get(null), 0);
    }
    // Both values come from row 0; any further rows are ignored.
    Object secondValue = wmiResult.getValue((WmiProperty) ReflectionIndex.field(6389888462446859238L, seed).get(null), 0);
    if (flags == null && !(firstValue instanceof String)) return null;
    if (flags == null && !(secondValue instanceof String)) return null;
    return new Pair<>((String) firstValue, (String) secondValue);
  }
  /**
   * Reads two byte-array properties from the first IOKit service that matches a table name and
   * converts each to a UTF-8 string with Native.toString.
   */
  private static Pair<String, String> readMacInfo(long seed) {
    int[] flags = ControlFlags.snapshot();
    IOKit.IOService dict = IOKitUtil.getMatchingService(decodeString(335801340 - 2533, 335801340 - 15342, (int)(seed)));
    if (flags == null && dict == null) return null;
    // A missing property gives null bytes, and with no flag array present that is kept as a null
    // string rather than converted.
    byte[] firstBytes = dict.getByteArrayProperty((decodeString(335801340 - 2536, -335801340 + (10328), (int)(seed))));
    String firstValue = flags == null && firstBytes == null ? null : Native.toString(firstBytes, StandardCharsets.UTF_8);
    byte[] secondBytes = dict.getByteArrayProperty(decodeString(335801340 - 2535, 335801340 - 16480, (int)(seed)));
    String secondValue = flags == null && secondBytes == null ? null : Native.toString(secondBytes, StandardCharsets.UTF_8);
    // The service is released only after both properties have been read.
    dict.release();
    String required = firstValue;
    // A positive seed requires both values to be non-null; any other seed requires only the first
    // value.
    if (seed > 0L && flags == null) {
      if (firstValue == null) return null;
      required = secondValue;
    }
    return required != null ? new Pair<>(firstValue, secondValue) : null;
  }
  static {
    // The string table is stored as two blobs of length-prefixed chunks, each masked with its own key.
    String[] table = new String[27];
    // count is the next free slot in table; each decoded chunk takes one slot, in blob order.
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    // Length of the first chunk of the current blob; each later chunk length is read from the
    // character that follows the previous chunk.
    char chunkLength = '\u0019';
    int offset = -1;
    int key = 60;
    boolean lastBlob = false;
    while (true) {
      // offset starts at -1, so this step lands on 0 for the first chunk and skips the length
      // character for each later one.
      offset++;
      char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        // The per-position mask cycles with period 7 and is XORed with the blob key. For example,
        // at position 9 the index is 9 % 7 = 2, so with key 60 each character is XORed with 60 ^
        // 106 = 86.
        int mask = switch (pos % 7) {
          case 0 -> 51;
          case 1 -> 73;
          case 2 -> 106;
          case 3 -> 54;
          case 4 -> 124;
          case 5 -> 33;
          default -> 79;
        };
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      }
      while (pos < chars.length);
      // Interning means equal decoded entries share one String instance.
      table[count++] = new String(chars).intern();
      // After the chunk, offset points at the next length character; reaching blobLength ends the
      // current blob.
      if ((offset += chunkLength) < blobLength) {
        chunkLength = blob.charAt(offset);
        continue;
      }
      // The second blob is the last, so running out of it ends the loop.
      if (lastBlob) {
        break;
      }
      // Resets the state for the second blob, which uses key 121 and a first chunk length of 10.
      blob = "";
      blobLength = "".length();
      chunkLength = '\n';
      offset = -1;
      key = 121;
      lastBlob = true;
    }
    // Assigned only after both blobs are consumed, so decodeString never sees a partly filled
    // table.
    encodedStrings = table;
    decodedStrings = new String[27];
    // LOG is set last in the initializer; readPlatformInfo logs through it.
    LOG = Logger.getInstance(HardwareIdProvider.class);
  }
  // Decodes an entry of the string table once and caches it.
  private static String decodeString(int index, int keyBits, int seed) {
    // The slot depends on the index, the seed and a constant, and only the low 16 bits are kept.
    // Callers must pass pairs that land in 0..26, otherwise the array access throws. A cached slot
    // is returned as is, whatever keyBits is passed later.
    int si = (index ^ seed ^ 0x4138) & 0xFFFF;
    // The cache is filled without locking, so two threads may decode the same slot; each writes
    // the result of the same calculation.
    if (decodedStrings[si] == null) {
      char[] data = encodedStrings[si].toCharArray();
      // The low byte of the still-masked first character selects a shift from a fixed 256-entry
      // table. It is read before the loop below overwrites data[0].
      int shift =
             (data[0] & 0xFF) == 0 ? 11 :
             (data[0] & 0xFF) == 1 ? 225 :
             (data[0] & 0xFF) == 2 ? 163 :
             (data[0] & 0xFF) == 3 ? 123 :
             (data[0] & 0xFF) == 4 ? 8 :
             (data[0] & 0xFF) == 5 ? 15 :
             (data[0] & 0xFF) == 6 ? 215 :
             (data[0] & 0xFF) == 7 ? 12 :
             (data[0] & 0xFF) == 8 ? 214 :
             (data[0] & 0xFF) == 9 ? 10 :
             (data[0] & 0xFF) == 10 ? 135 :
             (data[0] & 0xFF) == 11 ? 41 :
             (data[0] & 0xFF) == 12 ? 33 :
             (data[0] & 0xFF) == 13 ? 111 :
             (data[0] & 0xFF) == 14 ? 35 :
             (data[0] & 0xFF) == 15 ? 51 :
             (data[0] & 0xFF) == 16 ? 174 :
             (data[0] & 0xFF) == 17 ? 104 :
             (data[0] & 0xFF) == 18 ? 23 :
             (data[0] & 0xFF) == 19 ? 112 :
             (data[0] & 0xFF) == 20 ? 194 :
             (data[0] & 0xFF) == 21 ? 196 :
             (data[0] & 0xFF) == 22 ? 235 :
             (data[0] & 0xFF) == 23 ? 171 :
             (data[0] & 0xFF) == 24 ? 22 :
             (data[0] & 0xFF) == 25 ? 167 :
             (data[0] & 0xFF) == 26 ? 62 :
             (data[0] & 0xFF) == 27 ? 9 :
             (data[0] & 0xFF) == 28 ? 218 :
             (data[0] & 0xFF) == 29 ? 75 :
             (data[0] & 0xFF) == 30 ? 221 :
             (data[0] & 0xFF) == 31 ? 125 :
             (data[0] & 0xFF) == 32 ? 184 :
             (data[0] & 0xFF) == 33 ? 232 :
             (data[0] & 0xFF) == 34 ? 100 :
             (data[0] & 0xFF) == 35 ? 95 :
             (data[0] & 0xFF) == 36 ? 29 :
             (data[0] & 0xFF) == 37 ? 122 :
             (data[0] & 0xFF) == 38 ? 131 :
             (data[0] & 0xFF) == 39 ? 226 :
             (data[0] & 0xFF) == 40 ? 134 :
             (data[0] & 0xFF) == 41 ? 147 :
             (data[0] & 0xFF) == 42 ? 227 :
             (data[0] & 0xFF) == 43 ? 98 :
             (data[0] & 0xFF) == 44 ? 0 :
             (data[0] & 0xFF) == 45 ? 202 :
             (data[0] & 0xFF) == 46 ? 63 :
             (data[0] & 0xFF) == 47 ? 115 :
             (data[0] & 0xFF) == 48 ? 34 :
             (data[0] & 0xFF) == 49 ? 234 :
             (data[0] & 0xFF) == 50 ? 118 :
             (data[0] & 0xFF) == 51 ? 83 :
             (data[0] & 0xFF) == 52 ? 252 :
             (data[0] & 0xFF) == 53 ? 161 :
             (data[0] & 0xFF) == 54 ? 192 :
             (data[0] & 0xFF) == 55 ? 20 :
             (data[0] & 0xFF) == 56 ? 216 :
             (data[0] & 0xFF) == 57 ? 70 :
             (data[0] & 0xFF) == 58 ? 31 :
             (data[0] & 0xFF) == 59 ? 129 :
             (data[0] & 0xFF) == 60 ? 18 :
             (data[0] & 0xFF) == 61 ? 47 :
             (data[0] & 0xFF) == 62 ? 182 :
             (data[0] & 0xFF) == 63 ? 183 :
             (data[0] & 0xFF) == 64 ? 79 :
             (data[0] & 0xFF) == 65 ? 38 :
             (data[0] & 0xFF) == 66 ? 77 :
             (data[0] & 0xFF) == 67 ? 86 :
             (data[0] & 0xFF) == 68 ? 229 :
             (data[0] & 0xFF) == 69 ? 56 :
             (data[0] & 0xFF) == 70 ? 25 :
             (data[0] & 0xFF) == 71 ? 59 :
             (data[0] & 0xFF) == 72 ? 110 :
             (data[0] & 0xFF) == 73 ? 189 :
             (data[0] & 0xFF) == 74 ? 105 :
             (data[0] & 0xFF) == 75 ? 5 :
             (data[0] & 0xFF) == 76 ? 57 :
             (data[0] & 0xFF) == 77 ? 84 :
             (data[0] & 0xFF) == 78 ? 44 :
             (data[0] & 0xFF) == 79 ? 236 :
             (data[0] & 0xFF) == 80 ? 90 :
             (data[0] & 0xFF) == 81 ? 89 :
             (data[0] & 0xFF) == 82 ? 27 :
             (data[0] & 0xFF) == 83 ? 157 :
             (data[0] & 0xFF) == 84 ? 204 :
             (data[0] & 0xFF) == 85 ? 144 :
             (data[0] & 0xFF) == 86 ? 190 :
             (data[0] & 0xFF) == 87 ? 169 :
             (data[0] & 0xFF) == 88 ? 93 :
             (data[0] & 0xFF) == 89 ? 132 :
             (data[0] & 0xFF) == 90 ? 103 :
             (data[0] & 0xFF) == 91 ? 17 :
             (data[0] & 0xFF) == 92 ? 39 :
             (data[0] & 0xFF) == 93 ? 180 :
             (data[0] & 0xFF) == 94 ? 140 :
             (data[0] & 0xFF) == 95 ? 146 :
             (data[0] & 0xFF) == 96 ? 42 :
             (data[0] & 0xFF) == 97 ? 126 :
             (data[0] & 0xFF) == 98 ? 37 :
             (data[0] & 0xFF) == 99 ? 201 :
             (data[0] & 0xFF) == 100 ? 243 :
             (data[0] & 0xFF) == 101 ? 130 :
             (data[0] & 0xFF) == 102 ? 58 :
             (data[0] & 0xFF) == 103 ? 85 :
             (data[0] & 0xFF) == 104 ? 19 :
             (data[0] & 0xFF) == 105 ? 220 :
             (data[0] & 0xFF) == 106 ? 250 :
             (data[0] & 0xFF) == 107 ? 209 :
             (data[0] & 0xFF) == 108 ? 143 :
             (data[0] & 0xFF) == 109 ? 64 :
             (data[0] & 0xFF) == 110 ? 159 :
             (data[0] & 0xFF) == 111 ? 191 :
             (data[0] & 0xFF) == 112 ? 114 :
             (data[0] & 0xFF) == 113 ? 45 :
             (data[0] & 0xFF) == 114 ? 116 :
             (data[0] & 0xFF) == 115 ? 212 :
             (data[0] & 0xFF) == 116 ? 82 :
             (data[0] & 0xFF) == 117 ? 154 :
             (data[0] & 0xFF) == 118 ? 162 :
             (data[0] & 0xFF) == 119 ? 160 :
             (data[0] & 0xFF) == 120 ? 178 :
             (data[0] & 0xFF) == 121 ? 137 :
             (data[0] & 0xFF) == 122 ? 80 :
             (data[0] & 0xFF) == 123 ? 49 :
             (data[0] & 0xFF) == 124 ? 107 :
             (data[0] & 0xFF) == 125 ? 81 :
             (data[0] & 0xFF) == 126 ? 30 :
             (data[0] & 0xFF) == 127 ? 113 :
             (data[0] & 0xFF) == 128 ? 91 :
             (data[0] & 0xFF) == 129 ? 66 :
             (data[0] & 0xFF) == 130 ? 108 :
             (data[0] & 0xFF) == 131 ? 208 :
             (data[0] & 0xFF) == 132 ? 73 :
             (data[0] & 0xFF) == 133 ? 238 :
             (data[0] & 0xFF) == 134 ? 156 :
             (data[0] & 0xFF) == 135 ? 50 :
             (data[0] & 0xFF) == 136 ? 240 :
             (data[0] & 0xFF) == 137 ? 141 :
             (data[0] & 0xFF) == 138 ? 14 :
             (data[0] & 0xFF) == 139 ? 179 :
             (data[0] & 0xFF) == 140 ? 68 :
             (data[0] & 0xFF) == 141 ? 2 :
             (data[0] & 0xFF) == 142 ? 198 :
             (data[0] & 0xFF) == 143 ? 188 :
             (data[0] & 0xFF) == 144 ? 177 :
             (data[0] & 0xFF) == 145 ? 153 :
             (data[0] & 0xFF) == 146 ? 55 :
             (data[0] & 0xFF) == 147 ? 200 :
             (data[0] & 0xFF) == 148 ? 233 :
             (data[0] & 0xFF) == 149 ? 13 :
             (data[0] & 0xFF) == 150 ? 217 :
             (data[0] & 0xFF) == 151 ? 72 :
             (data[0] & 0xFF) == 152 ? 121 :
             (data[0] & 0xFF) == 153 ? 242 :
             (data[0] & 0xFF) == 154 ? 228 :
             (data[0] & 0xFF) == 155 ? 109 :
             (data[0] & 0xFF) == 156 ? 241 :
             (data[0] & 0xFF) == 157 ? 197 :
             (data[0] & 0xFF) == 158 ? 40 :
             (data[0] & 0xFF) == 159 ? 145 :
             (data[0] & 0xFF) == 160 ? 255 :
             (data[0] & 0xFF) == 161 ? 175 :
             (data[0] & 0xFF) == 162 ? 166 :
             (data[0] & 0xFF) == 163 ? 128 :
             (data[0] & 0xFF) == 164 ? 224 :
             (data[0] & 0xFF) == 165 ? 249 :
             (data[0] & 0xFF) == 166 ? 127 :
             (data[0] & 0xFF) == 167 ? 69 :
             (data[0] & 0xFF) == 168 ? 52 :
             (data[0] & 0xFF) == 169 ? 48 :
             (data[0] & 0xFF) == 170 ? 199 :
             (data[0] & 0xFF) == 171 ? 71 :
             (data[0] & 0xFF) == 172 ? 106 :
             (data[0] & 0xFF) == 173 ? 168 :
             (data[0] & 0xFF) == 174 ? 207 :
             (data[0] & 0xFF) == 175 ? 231 :
             (data[0] & 0xFF) == 176 ? 164 :
             (data[0] & 0xFF) == 177 ? 101 :
             (data[0] & 0xFF) == 178 ? 219 :
             (data[0] & 0xFF) == 179 ? 237 :
             (data[0] & 0xFF) == 180 ? 155 :
             (data[0] & 0xFF) == 181 ? 142 :
             (data[0] & 0xFF) == 182 ? 211 :
             (data[0] & 0xFF) == 183 ? 165 :
             (data[0] & 0xFF) == 184 ? 172 :
             (data[0] & 0xFF) == 185 ? 46 :
             (data[0] & 0xFF) == 186 ? 102 :
             (data[0] & 0xFF) == 187 ? 65 :
             (data[0] & 0xFF) == 188 ? 136 :
             (data[0] & 0xFF) == 189 ? 21 :
             (data[0] & 0xFF) == 190 ? 16 :
             (data[0] & 0xFF) == 191 ? 78 :
             (data[0] & 0xFF) == 192 ? 173 :
             (data[0] & 0xFF) == 193 ? 43 :
             (data[0] & 0xFF) == 194 ? 223 :
             (data[0] & 0xFF) == 195 ? 152 :
             (data[0] & 0xFF) == 196 ? 206 :
             (data[0] & 0xFF) == 197 ? 54 :
             (data[0] & 0xFF) == 198 ? 92 :
             (data[0] & 0xFF) == 199 ? 139 :
             (data[0] & 0xFF) == 200 ? 24 :
             (data[0] & 0xFF) == 201 ? 176 :
             (data[0] & 0xFF) == 202 ? 36 :
             (data[0] & 0xFF) == 203 ? 253 :
             (data[0] & 0xFF) == 204 ? 74 :
             (data[0] & 0xFF) == 205 ? 193 :
             (data[0] & 0xFF) == 206 ? 186 :
             (data[0] & 0xFF) == 207 ? 88 :
             (data[0] & 0xFF) == 208 ? 254 :
             (data[0] & 0xFF) == 209 ? 133 :
             (data[0] & 0xFF) == 210 ? 222 :
             (data[0] & 0xFF) == 211 ? 170 :
             (data[0] & 0xFF) == 212 ? 205 :
             (data[0] & 0xFF) == 213 ? 158 :
             (data[0] & 0xFF) == 214 ? 187 :
             (data[0] & 0xFF) == 215 ? 99 :
             (data[0] & 0xFF) == 216 ? 53 :
             (data[0] & 0xFF) == 217 ? 245 :
             (data[0] & 0xFF) == 218 ? 239 :
             (data[0] & 0xFF) == 219 ? 97 :
             (data[0] & 0xFF) == 220 ? 148 :
             (data[0] & 0xFF) == 221 ? 117 :
             (data[0] & 0xFF) == 222 ? 67 :
             (data[0] & 0xFF) == 223 ? 26 :
             (data[0] & 0xFF) == 224 ? 244 :
             (data[0] & 0xFF) == 225 ? 119 :
             (data[0] & 0xFF) == 226 ? 247 :
             (data[0] & 0xFF) == 227 ? 138 :
             (data[0] & 0xFF) == 228 ? 246 :
             (data[0] & 0xFF) == 229 ? 61 :
             (data[0] & 0xFF) == 230 ? 28 :
             (data[0] & 0xFF) == 231 ? 7 :
             (data[0] & 0xFF) == 232 ? 32 :
             (data[0] & 0xFF) == 233 ? 1 :
             (data[0] & 0xFF) == 234 ? 210 :
             (data[0] & 0xFF) == 235 ? 150 :
             (data[0] & 0xFF) == 236 ? 120 :
             (data[0] & 0xFF) == 237 ? 151 :
             (data[0] & 0xFF) == 238 ? 60 :
             (data[0] & 0xFF) == 239 ? 87 :
             (data[0] & 0xFF) == 240 ? 4 :
             (data[0] & 0xFF) == 241 ? 251 :
             (data[0] & 0xFF) == 242 ? 213 :
             (data[0] & 0xFF) == 243 ? 203 :
             (data[0] & 0xFF) == 244 ? 185 :
             (data[0] & 0xFF) == 245 ? 195 :
             (data[0] & 0xFF) == 246 ? 230 :
             (data[0] & 0xFF) == 247 ? 181 :
             (data[0] & 0xFF) == 248 ? 3 :
             (data[0] & 0xFF) == 249 ? 149 :
             (data[0] & 0xFF) == 250 ? 94 :
             (data[0] & 0xFF) == 251 ? 6 :
             (data[0] & 0xFF) == 252 ? 248 :
             (data[0] & 0xFF) == 253 ? 124 :
             (data[0] & 0xFF) == 254 ? 76 :
                                       96;
      // Characters at even and odd positions are decoded with separate rolling keys taken from the
      // low and second bytes of keyBits ^ seed.
      int mixedKey = keyBits ^ seed;
      // Subtraction wraps modulo 256: a low byte of 5 with shift 11 gives -6, which becomes 250.
      int evenKey = (mixedKey & 0xFF) - shift;
      if (evenKey < 0) evenKey += 256;
      int oddKey = ((mixedKey & 0xFFFF) >>> 8) - shift;
      if (oddKey < 0) oddKey += 256;
      for (int p = 0; p < data.length; p++) {
        char c = data[p];
        if (p % 2 == 0) {
          data[p] = (char) (c ^ evenKey);
          // After each character, its key is rotated right by 3 within 8 bits and XORed with the
          // decoded character. For example, key 1 rotates to 32 before the XOR, so each output
          // depends on the earlier characters at the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ data[p]) & 0xFF;
        }
        else {
          data[p] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ data[p]) & 0xFF;
        }
      }
      // Decoded text is interned and cached, so later calls return it without decoding again.
      decodedStrings[si] = new String(data).intern();
    }
    return decodedStrings[si];
  }
  /**
   * Rethrows any Throwable, checked ones included, without declaring it: T is inferred as an
   * unchecked type at each call site and the cast is erased. The RuntimeException return type lets
   * callers write throw sneakyThrow(...), so the compiler treats the branch as ending; the method
   * never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
