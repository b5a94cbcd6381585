/*
 * Walks a JSON byte array with a Jackson parser, handing object starts and ends, array starts and
 * ends, and scalar values to a JsonVisitor whose boolean answers decide whether to descend, skip
 * or stop. parseJson starts the walk. The reader methods then pass the parser, the visitor and a
 * long key among themselves, and each call to a reader or to the visitor goes through a Method
 * that ReflectionBridge looks up from a constant and that key. Each reader derives the keys it
 * passes on by XOR with fixed constants. A two-entry string table, filled by the static
 * initializer and decoded on demand, supplies the prefix of failure messages.
 */
package com.intellij.ide.licensing;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds only static members; the walk's state lives in the parser and visitor passed from call to
 * call, plus the two constant tables below.
 */
final class JsonStreamReader {
  /**
   * Encoded entries produced by the static initializer, two slots, indexed by decodeConstant.
   */
  static private final String[] strings;

  /**
   * Cache parallel to strings; a null slot means that entry has not been decoded yet.
   */
  static private final String[] decodedStrings;

  // Unpacks the encoded constant table; entries are decoded lazily by decodeConstant.
  static {
    // Two slots, so count can reach at most 2; a third chunk would throw
    // ArrayIndexOutOfBoundsException.
    String[] result = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // Length of the first chunk, 17 chars; each later chunk's length is read from the char that
    // follows the previous chunk.
    char step = '\u0011';
    // Starts at -1 so the increment at the top of the loop makes the first chunk begin at 0; on
    // later rounds the same increment steps over the length char.
    int index = -1;
    chunks:
    while (true) {
      index++;
      char[] chunk = encoded.substring(index, index + step).toCharArray();
      // With more than one char, the first pass skips decoding and reaches the end check below,
      // which sets needsDecode; the loop then alternates check and decode, so each char is XORed
      // exactly once.
      boolean needsDecode = chunk.length <= 1;
      int k = 0;
      int key = 106;
      while (true) {
        if (needsDecode) {
          int mix;
          // The mask for char k is key ^ mix, with mix cycling with period 7 over k; for k = 8, k
          // % 7 = 1, so the mask is 106 ^ 86 = 60.
          switch (k % 7) {
            case 0:
              mix = 41;
              break;
            case 1:
              mix = 86;
              break;
            case 2:
              mix = 96;
              break;
            case 3:
              mix = 93;
              break;
            case 4:
              mix = 64;
              break;
            case 5:
              mix = 4;
              break;
            default:
              mix = 93;
              break;
          }
          chunk[k] = (char) (chunk[k] ^ (key ^ mix));
          k++;
          needsDecode = false;
          continue;
        }
        if (chunk.length <= k) {
          // Interning makes equal entries share one instance; count moves one slot per chunk.
          result[count++] = new String(chunk).intern();
          // Moves index onto the length char after this chunk; once that position is past the end,
          // the table is complete.
          if ((index += step) < encodedLength) {
            step = encoded.charAt(index);
            continue chunks;
          }
          // The final fields are assigned only after the last chunk, and decodedStrings starts
          // with every slot null so decodeConstant decodes each entry on first use.
          strings = result;
          decodedStrings = new String[2];
          break chunks;
        }
        needsDecode = true;
      }
    }
  }

  /**
   * Calls the static Method that ReflectionBridge resolves for the rebuilt key, passing bytes,
   * handle, a key derived by XOR and null, and returns its result unchanged.
   */
  static public Object invokeKeyed(char key1, byte[] bytes, MethodHandleRef handle, int key2, int key3) throws Throwable {
    // Packs three parts into one long: key1 in bits 48-63, key2 in bits 16-47, the low 16 bits of
    // key3 in bits 0-15. For key1 = 0x0001, key2 = 0x00020003, key3 = 0x0004 the key is
    // 0x0001000200030004.
    long key = (long) key1 << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48;
    Object[] args = ReflectionBridge.args(bytes, handle, key ^ 0x4e74ee7a384dL, null);
    Method target = ReflectionBridge.method(4621230218156647714L, key);
    try {
      return target.invoke(null, args);
    } catch (InvocationTargetException e) {
      // Method.invoke wraps whatever the target throws; unwrapping it here means callers see the
      // original exception type.
      throw e.getTargetException();
    }
  }

  /**
   * Wraps text in a StringCallRef with a derived key and the handle, and passes it with bytes to
   * the static Method resolved for key. That Method must return a StringCallRef, or the cast below
   * throws ClassCastException.
   */
  static public Object decodeStringField(byte[] bytes, MethodHandleRef handle, long key, String text) throws Throwable {
    Object[] args = ReflectionBridge.args(key ^ 0x106b9c2e603fL, bytes, new StringCallRef(text, key ^ 0x2b93bae843bL, handle));
    Method target = ReflectionBridge.method(9170767843426459747L, key);
    Object result;
    try {
      result = target.invoke(null, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
    StringCallRef ref = (StringCallRef) result;
    // The String is read from a field of the returned object, located by ReflectionBridge with its
    // own constant and the same key.
    return (String) ReflectionBridge.field(9171014786557537907L, key).get(ref);
  }

  /**
   * Two reflective steps: a static Method receives bytes and a new ChainCallRef built from parts
   * and handle and must return a ChainCallRef; an instance Method is then invoked on that object
   * with one more derived key, and its result is returned.
   */
  static public Object invokeChained(char key1, int key2, byte[] bytes, int key3, MethodHandleRef handle, MethodHandleRef... parts) throws Throwable {
    long key = (long) key1 << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48;
    // The three derived keys differ only in their XOR constant, so all of them follow from the
    // same packed key.
    long key4 = key ^ 0x746b03895e66L;
    long key5 = key ^ 0x5e40ff4a0e10L;
    long key6 = key ^ 0x3b5b522a3e94L;
    Object[] args = ReflectionBridge.args(key5, bytes, new ChainCallRef(key4, parts, handle));
    Method target = ReflectionBridge.method(1254906605420809804L, key);
    Object result;
    try {
      result = target.invoke(null, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
    ChainCallRef chain = (ChainCallRef) result;
    Object[] args1 = ReflectionBridge.args(key6);
    Method invoke = ReflectionBridge.method(1255065522178665377L, key);
    try {
      return invoke.invoke(chain, args1);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Creates a parser over bytes and, when the document has a first token, hands parser, visitor
   * and a derived key to the reader resolved for key, with a null name because the root has no
   * field; the argument list matches readObjectValue. A StopWalkException during the walk ends it
   * without error, and the same visitor is returned either way, so callers read results from the
   * visitor.
   */
  static public JsonVisitor parseJson(long key, byte[] bytes, JsonVisitor visitor) throws Throwable {
    long key2 = key ^ 0x1296f7f5001cL;
    int[] flags = AssetStoreSupport.flags();
    try {
      JsonParser parser = new JsonFactory().createParser(bytes);
      if (flags == null) {
        try {
          // nextToken returns null for empty input; nothing is visited then and the parser is
          // simply closed.
          if (parser.nextToken() != null) {
            Object[] args = ReflectionBridge.args(null, parser, visitor, key2);
            Method target = ReflectionBridge.method(2268503818668979435L, key);
            try {
              target.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (Throwable e) {
          // On failure the parser is closed only for a positive key; a close error is attached as
          // suppressed, so the original failure is what propagates.
          if (key > 0L) {
            try {
              parser.close();
            } catch (Throwable suppressed) {
              e.addSuppressed(suppressed);
            }
          }
          throw e;
        }
      }
      // Normal-path close. With a non-null flags array the walk is skipped and the parser is
      // closed untouched; a StopWalkException skips this line and is caught just below.
      parser.close();
    } catch (StopWalkException stop) {
    }
    return visitor;
  }

  /**
   * Handles a value expected to be an object, named key1 (null at the root and for array
   * elements). On START_OBJECT the visitor decides whether to enter; if it does, the parser moves
   * to the first field and a method shaped like readObjectFields walks the members, otherwise
   * skipChildren jumps over them. The object must then end on END_OBJECT: a true exit answer moves
   * past it, false throws StopWalkException. Other tokens go to a method shaped like
   * reportUnexpectedToken.
   */
  static private void readObjectValue(String key1, JsonParser parser, JsonVisitor visitor, long key) throws IOException {
    try {
      // Four child keys, each the incoming key XOR a distinct constant: for the enter check, the
      // fields walk, the exit check and the error report.
      long key2 = key ^ 0x34639a891c70L;
      long key3 = key ^ 0x1b5a0eb7149aL;
      long key4 = key ^ 0x59074a6e9887L;
      long key5 = key ^ 0x60b0fe62bd1L;
      int[] flags = AssetStoreSupport.flags();
      JsonToken token = parser.currentToken();
      if (flags == null && token == JsonToken.START_OBJECT) {
        Object[] enterArgs = ReflectionBridge.args(key2, key1);
        Method enterCheck = ReflectionBridge.method(2262022008857506762L, key);
        boolean entered;
        try {
          entered = (Boolean) enterCheck.invoke(visitor, enterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (entered) {
          parser.nextToken();
          // key3 is split into a char and two ints by the inverse of the packing in
          // readObjectFields (bits 48-63, 16-47 and 0-15), so the callee rebuilds exactly key3.
          Object[] args = ReflectionBridge.args(parser, (char) (key3 >>> 48), (int) (key3 << 16 >>> 32), (int) (key3 << 48 >>> 48), visitor);
          Method target = ReflectionBridge.method(2261994058944749767L, key);
          try {
            target.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          // skipChildren on START_OBJECT leaves the parser on the matching END_OBJECT, so the exit
          // check below still runs for a skipped object.
          parser.skipChildren();
        }
        token = parser.currentToken();
        // With a negative key the method returns here without the exit check, leaving the parser
        // on the closing token.
        if (key < 0L) {
          return;
        }
        if (token == JsonToken.END_OBJECT) {
          Object[] exitArgs = ReflectionBridge.args(key4, key1);
          Method exitCheck = ReflectionBridge.method(2262157024732851768L, key);
          boolean exited;
          try {
            exited = (Boolean) exitCheck.invoke(visitor, exitArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (exited) {
            // Moving past END_OBJECT leaves the parser on the next field or closing token, which
            // the caller's loop needs in order to make progress.
            parser.nextToken();
            return;
          }
          throw new StopWalkException();
        }
        // Reached, for example, when the fields loop stopped on END_ARRAY rather than END_OBJECT.
        Object[] args = ReflectionBridge.args(token, (char) (key5 >>> 48), (int) (key5 << 16 >>> 32), (int) (key5 << 48 >>> 48));
        Method target = ReflectionBridge.method(2262135694789016158L, key);
        try {
          target.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      // A non-object token, such as a string where an object is expected, is reported with the
      // same char and int split of key5.
      Object[] args = ReflectionBridge.args(token, (char) (key5 >>> 48), (int) (key5 << 16 >>> 32), (int) (key5 << 48 >>> 48));
      Method target = ReflectionBridge.method(2262135694789016158L, key);
      try {
        target.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Loops over an object's members with the parser on a FIELD_NAME or a closing token. For each
   * field it records the name, moves to the value and dispatches with arguments shaped like
   * readScalarValue, which must move the parser past the value or the loop sees the same token
   * again. It returns on END_OBJECT or END_ARRAY, leaving that token current for the caller; other
   * tokens are reported. With a non-null flags array the body runs only once.
   */
  static private void readObjectFields(JsonParser parser, char key1, int key2, int key3, JsonVisitor visitor) throws IOException {
    try {
      long key = (long) key1 << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48;
      // key4 travels with each field value, key5 with an unexpected-token report.
      long key4 = key ^ 0x6ab9e576474cL;
      long key5 = key ^ 0x1d5101513f4bL;
      int[] flags = AssetStoreSupport.flags();
      do {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.FIELD_NAME) {
          // The name must be read before nextToken, which moves the parser onto the value.
          String currentName = parser.getCurrentName();
          parser.nextToken();
          Object[] args = ReflectionBridge.args(currentName, key4, parser, visitor);
          Method target = ReflectionBridge.method(864526046618873651L, key);
          try {
            target.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // In a do-while, continue jumps to the flags test, so with flags null the loop goes on
          // to the next token.
          continue;
        }
        if (flags == null && (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY)) {
          return;
        }
        Object[] args = ReflectionBridge.args(token, (char) (key5 >>> 48), (int) (key5 << 16 >>> 32), (int) (key5 << 48 >>> 48));
        Method target = ReflectionBridge.method(864307638728814276L, key);
        try {
          target.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } while (flags == null);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Reads any value under a name. A scalar goes to the visitor's value check with the parser's
   * text; if accepted the parser advances, and if rejected StopWalkException ends the walk. With a
   * positive key and null flags, START_OBJECT goes to a method shaped like readObjectValue and
   * START_ARRAY to one shaped like readArrayValue. Any other token ends in a call shaped like
   * fail, with a decoded prefix followed by the token's enum name.
   */
  static private void readScalarValue(String key1, long key, JsonParser parser, JsonVisitor visitor) throws IOException {
    try {
      // key2 goes to the value check, key3 to the object reader, key4 to the array reader.
      long key2 = key ^ 0x2641efea7669L;
      long key3 = key ^ 0x71e3ebc153d6L;
      long key4 = key ^ 0x2dd0450106d4L;
      int[] flags = AssetStoreSupport.flags();
      JsonToken token = parser.currentToken();
      // isScalarValue holds for strings, numbers, booleans and null, and getText gives their text,
      // such as "true" or "42".
      if (flags == null && token.isScalarValue()) {
        Object[] valueArgs = ReflectionBridge.args(key1, key2, parser.getText());
        Method valueCheck = ReflectionBridge.method(5526333999378539067L, key);
        boolean accepted;
        try {
          accepted = (Boolean) valueCheck.invoke(visitor, valueArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (accepted) {
          parser.nextToken();
          return;
        }
        throw new StopWalkException();
      }
      // Starts as START_OBJECT and becomes START_ARRAY only on the positive-key path, after the
      // object test fails.
      JsonToken arrayStart = JsonToken.START_OBJECT;
      if (key > 0L && flags == null) {
        if (token == JsonToken.START_OBJECT) {
          Object[] args = ReflectionBridge.args(key1, parser, visitor, key3);
          Method target = ReflectionBridge.method(5526263368779163425L, key);
          try {
            target.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        arrayStart = JsonToken.START_ARRAY;
      }
      if (token == arrayStart) {
        // key4 is key ^ 0x2dd0450106d4L, and readArrayValue XORs its key with the same constant
        // before reading elements, so each element is read with this call's key again: (k ^ c) ^ c
        // = k.
        Object[] args = ReflectionBridge.args(key1, parser, key4, visitor);
        Method target = ReflectionBridge.method(5526360275810957418L, key);
        try {
          target.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With non-null flags, control falls through to the failure call even after an array has
        // been read.
        if (flags == null) {
          return;
        }
      }
      // The enum name, such as END_ARRAY, is appended to the decoded prefix to form the message.
      String s = token.name();
      Object[] args = ReflectionBridge.args(decodeConstant(1040957940 + (char) -26225, -1040957940 - 25188, (int) key) + s);
      Method target = ReflectionBridge.method(5526434814293313337L, key);
      try {
        target.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Mirrors readObjectValue for arrays. On START_ARRAY the visitor decides whether to enter; if it
   * does, each element is read with a null name until END_ARRAY, otherwise skipChildren jumps to
   * the matching END_ARRAY. A true exit answer moves past END_ARRAY, false throws
   * StopWalkException, and any other token is reported.
   */
  static private void readArrayValue(String key1, JsonParser parser, long key, JsonVisitor visitor) throws IOException {
    try {
      // key2 is for the enter check, key3 for each element, key4 for the exit check, key5 for an
      // error report.
      long key2 = key ^ 0x34c731a07c0eL;
      long key3 = key ^ 0x2dd0450106d4L;
      long key4 = key ^ 0x654b2f414591L;
      long key5 = key ^ 0x5a38a1267ed3L;
      int[] flags = AssetStoreSupport.flags();
      JsonToken token = parser.currentToken();
      if (flags == null && token == JsonToken.START_ARRAY) {
        Object[] enterArgs = ReflectionBridge.args(key2, key1);
        Method enterCheck = ReflectionBridge.method(5361349560117898550L, key);
        boolean entered;
        try {
          entered = (Boolean) enterCheck.invoke(visitor, enterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (entered) {
          parser.nextToken();
          // Each element call must advance the parser, or this loop repeats on the same token;
          // elements carry no name, hence null.
          while (parser.currentToken() != JsonToken.END_ARRAY) {
            Object[] args = ReflectionBridge.args(null, key3, parser, visitor);
            Method target = ReflectionBridge.method(5361305224583392939L, key);
            try {
              target.invoke(null, args);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } else {
          parser.skipChildren();
        }
        token = parser.currentToken();
        // As in readObjectValue, a negative key returns before the exit check.
        if (key < 0L) {
          return;
        }
        if (token == JsonToken.END_ARRAY) {
          Object[] exitArgs = ReflectionBridge.args(key4, key1);
          Method exitCheck = ReflectionBridge.method(5361449795017937200L, key);
          boolean exited;
          try {
            exited = (Boolean) exitCheck.invoke(visitor, exitArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (exited) {
            parser.nextToken();
            return;
          }
          throw new StopWalkException();
        }
        Object[] args = ReflectionBridge.args(token, (char) (key5 >>> 48), (int) (key5 << 16 >>> 32), (int) (key5 << 48 >>> 48));
        Method target = ReflectionBridge.method(5361223500812070748L, key);
        try {
          target.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      Object[] args = ReflectionBridge.args(token, (char) (key5 >>> 48), (int) (key5 << 16 >>> 32), (int) (key5 << 48 >>> 48));
      Method target = ReflectionBridge.method(5361223500812070748L, key);
      try {
        target.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Rebuilds the key from its char and two ints and passes a message, a decoded prefix plus the
   * token's name, to the single-String method resolved for that key, whose shape matches fail. The
   * token must not be null: name() on null throws NullPointerException, which rethrow passes on
   * unchanged.
   */
  static private void reportUnexpectedToken(JsonToken token, char key1, int key2, int key3) throws IOException {
    try {
      long key = (long) key1 << 48 | (long) key2 << 32 >>> 16 | (long) key3 << 48 >>> 48;
      String s = token.name();
      Object[] args = ReflectionBridge.args(decodeConstant(-634772010 - -(char) -593, 634772010 - (char) -222, (int) key) + s);
      Method target = ReflectionBridge.method(3798400108138692414L, key);
      try {
        target.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Throws WalkException carrying s; its single String parameter matches the message calls in
   * readScalarValue and reportUnexpectedToken.
   */
  static private void fail(String s) throws IOException {
    throw new WalkException(s);
  }

  static private Throwable passThrough(Throwable throwable) {
    return throwable;
  }

  // Decodes and caches one entry of the constant table.
  static private String decodeConstant(int key1, int key2, int key3) {
    // The index must fall in 0..1, the table size, or the array access throws. Only key1 and key3
    // choose the slot, so once a slot is cached, a later call returns it even with a different
    // key2.
    int index = (key1 ^ key3 ^ 4923) & 0xffff;
    // Decoding happens once per slot; later calls return the cached string.
    if (decodedStrings[index] == null) {
      char[] value = strings[index].toCharArray();
      int base;
      // The low byte of the first encoded char selects base from a fixed 256-entry mapping, the
      // default covering 255; that first char is then decoded along with the rest.
      switch (value[0] & 0xff) {
        case 0:
          base = 70;
          break;
        case 1:
          base = 111;
          break;
        case 2:
          base = 18;
          break;
        case 3:
          base = 153;
          break;
        case 4:
          base = 154;
          break;
        case 5:
          base = 27;
          break;
        case 6:
          base = 108;
          break;
        case 7:
          base = 86;
          break;
        case 8:
          base = 14;
          break;
        case 9:
          base = 83;
          break;
        case 10:
          base = 33;
          break;
        case 11:
          base = 84;
          break;
        case 12:
          base = 104;
          break;
        case 13:
          base = 139;
          break;
        case 14:
          base = 198;
          break;
        case 15:
          base = 210;
          break;
        case 16:
          base = 13;
          break;
        case 17:
          base = 12;
          break;
        case 18:
          base = 44;
          break;
        case 19:
          base = 120;
          break;
        case 20:
          base = 52;
          break;
        case 21:
          base = 45;
          break;
        case 22:
          base = 223;
          break;
        case 23:
          base = 68;
          break;
        case 24:
          base = 103;
          break;
        case 25:
          base = 205;
          break;
        case 26:
          base = 67;
          break;
        case 27:
          base = 30;
          break;
        case 28:
          base = 60;
          break;
        case 29:
          base = 101;
          break;
        case 30:
          base = 76;
          break;
        case 31:
          base = 175;
          break;
        case 32:
          base = 107;
          break;
        case 33:
          base = 162;
          break;
        case 34:
          base = 221;
          break;
        case 35:
          base = 169;
          break;
        case 36:
          base = 121;
          break;
        case 37:
          base = 204;
          break;
        case 38:
          base = 142;
          break;
        case 39:
          base = 7;
          break;
        case 40:
          base = 95;
          break;
        case 41:
          base = 212;
          break;
        case 42:
          base = 41;
          break;
        case 43:
          base = 77;
          break;
        case 44:
          base = 144;
          break;
        case 45:
          base = 148;
          break;
        case 46:
          base = 200;
          break;
        case 47:
          base = 158;
          break;
        case 48:
          base = 137;
          break;
        case 49:
          base = 165;
          break;
        case 50:
          base = 126;
          break;
        case 51:
          base = 57;
          break;
        case 52:
          base = 109;
          break;
        case 53:
          base = 66;
          break;
        case 54:
          base = 53;
          break;
        case 55:
          base = 42;
          break;
        case 56:
          base = 40;
          break;
        case 57:
          base = 97;
          break;
        case 58:
          base = 220;
          break;
        case 59:
          base = 151;
          break;
        case 60:
          base = 9;
          break;
        case 61:
          base = 190;
          break;
        case 62:
          base = 253;
          break;
        case 63:
          base = 74;
          break;
        case 64:
          base = 69;
          break;
        case 65:
          base = 140;
          break;
        case 66:
          base = 82;
          break;
        case 67:
          base = 201;
          break;
        case 68:
          base = 38;
          break;
        case 69:
          base = 3;
          break;
        case 70:
          base = 88;
          break;
        case 71:
          base = 51;
          break;
        case 72:
          base = 100;
          break;
        case 73:
          base = 247;
          break;
        case 74:
          base = 1;
          break;
        case 75:
          base = 152;
          break;
        case 76:
          base = 161;
          break;
        case 77:
          base = 28;
          break;
        case 78:
          base = 61;
          break;
        case 79:
          base = 188;
          break;
        case 80:
          base = 63;
          break;
        case 81:
          base = 176;
          break;
        case 82:
          base = 23;
          break;
        case 83:
          base = 118;
          break;
        case 84:
          base = 231;
          break;
        case 85:
          base = 216;
          break;
        case 86:
          base = 106;
          break;
        case 87:
          base = 24;
          break;
        case 88:
          base = 238;
          break;
        case 89:
          base = 160;
          break;
        case 90:
          base = 48;
          break;
        case 91:
          base = 5;
          break;
        case 92:
          base = 146;
          break;
        case 93:
          base = 15;
          break;
        case 94:
          base = 235;
          break;
        case 95:
          base = 72;
          break;
        case 96:
          base = 133;
          break;
        case 97:
          base = 47;
          break;
        case 98:
          base = 227;
          break;
        case 99:
          base = 239;
          break;
        case 100:
          base = 192;
          break;
        case 101:
          base = 156;
          break;
        case 102:
          base = 25;
          break;
        case 103:
          base = 164;
          break;
        case 104:
          base = 21;
          break;
        case 105:
          base = 131;
          break;
        case 106:
          base = 143;
          break;
        case 107:
          base = 135;
          break;
        case 108:
          base = 134;
          break;
        case 109:
          base = 191;
          break;
        case 110:
          base = 113;
          break;
        case 111:
          base = 114;
          break;
        case 112:
          base = 171;
          break;
        case 113:
          base = 149;
          break;
        case 114:
          base = 195;
          break;
        case 115:
          base = 80;
          break;
        case 116:
          base = 91;
          break;
        case 117:
          base = 234;
          break;
        case 118:
          base = 62;
          break;
        case 119:
          base = 0;
          break;
        case 120:
          base = 59;
          break;
        case 121:
          base = 49;
          break;
        case 122:
          base = 65;
          break;
        case 123:
          base = 186;
          break;
        case 124:
          base = 185;
          break;
        case 125:
          base = 8;
          break;
        case 126:
          base = 105;
          break;
        case 127:
          base = 36;
          break;
        case 128:
          base = 166;
          break;
        case 129:
          base = 207;
          break;
        case 130:
          base = 180;
          break;
        case 131:
          base = 214;
          break;
        case 132:
          base = 189;
          break;
        case 133:
          base = 115;
          break;
        case 134:
          base = 255;
          break;
        case 135:
          base = 217;
          break;
        case 136:
          base = 242;
          break;
        case 137:
          base = 173;
          break;
        case 138:
          base = 208;
          break;
        case 139:
          base = 35;
          break;
        case 140:
          base = 233;
          break;
        case 141:
          base = 177;
          break;
        case 142:
          base = 141;
          break;
        case 143:
          base = 117;
          break;
        case 144:
          base = 43;
          break;
        case 145:
          base = 209;
          break;
        case 146:
          base = 248;
          break;
        case 147:
          base = 193;
          break;
        case 148:
          base = 2;
          break;
        case 149:
          base = 224;
          break;
        case 150:
          base = 93;
          break;
        case 151:
          base = 6;
          break;
        case 152:
          base = 150;
          break;
        case 153:
          base = 85;
          break;
        case 154:
          base = 196;
          break;
        case 155:
          base = 250;
          break;
        case 156:
          base = 215;
          break;
        case 157:
          base = 96;
          break;
        case 158:
          base = 99;
          break;
        case 159:
          base = 167;
          break;
        case 160:
          base = 92;
          break;
        case 161:
          base = 163;
          break;
        case 162:
          base = 128;
          break;
        case 163:
          base = 73;
          break;
        case 164:
          base = 26;
          break;
        case 165:
          base = 79;
          break;
        case 166:
          base = 145;
          break;
        case 167:
          base = 125;
          break;
        case 168:
          base = 11;
          break;
        case 169:
          base = 179;
          break;
        case 170:
          base = 112;
          break;
        case 171:
          base = 182;
          break;
        case 172:
          base = 197;
          break;
        case 173:
          base = 29;
          break;
        case 174:
          base = 89;
          break;
        case 175:
          base = 178;
          break;
        case 176:
          base = 225;
          break;
        case 177:
          base = 127;
          break;
        case 178:
          base = 226;
          break;
        case 179:
          base = 157;
          break;
        case 180:
          base = 4;
          break;
        case 181:
          base = 123;
          break;
        case 182:
          base = 245;
          break;
        case 183:
          base = 240;
          break;
        case 184:
          base = 124;
          break;
        case 185:
          base = 58;
          break;
        case 186:
          base = 232;
          break;
        case 187:
          base = 246;
          break;
        case 188:
          base = 147;
          break;
        case 189:
          base = 32;
          break;
        case 190:
          base = 168;
          break;
        case 191:
          base = 94;
          break;
        case 192:
          base = 159;
          break;
        case 193:
          base = 31;
          break;
        case 194:
          base = 202;
          break;
        case 195:
          base = 203;
          break;
        case 196:
          base = 183;
          break;
        case 197:
          base = 170;
          break;
        case 198:
          base = 98;
          break;
        case 199:
          base = 119;
          break;
        case 200:
          base = 222;
          break;
        case 201:
          base = 174;
          break;
        case 202:
          base = 10;
          break;
        case 203:
          base = 184;
          break;
        case 204:
          base = 172;
          break;
        case 205:
          base = 187;
          break;
        case 206:
          base = 211;
          break;
        case 207:
          base = 219;
          break;
        case 208:
          base = 16;
          break;
        case 209:
          base = 132;
          break;
        case 210:
          base = 37;
          break;
        case 211:
          base = 206;
          break;
        case 212:
          base = 78;
          break;
        case 213:
          base = 102;
          break;
        case 214:
          base = 46;
          break;
        case 215:
          base = 19;
          break;
        case 216:
          base = 81;
          break;
        case 217:
          base = 17;
          break;
        case 218:
          base = 243;
          break;
        case 219:
          base = 237;
          break;
        case 220:
          base = 251;
          break;
        case 221:
          base = 75;
          break;
        case 222:
          base = 213;
          break;
        case 223:
          base = 116;
          break;
        case 224:
          base = 110;
          break;
        case 225:
          base = 136;
          break;
        case 226:
          base = 254;
          break;
        case 227:
          base = 64;
          break;
        case 228:
          base = 199;
          break;
        case 229:
          base = 249;
          break;
        case 230:
          base = 229;
          break;
        case 231:
          base = 230;
          break;
        case 232:
          base = 241;
          break;
        case 233:
          base = 54;
          break;
        case 234:
          base = 138;
          break;
        case 235:
          base = 71;
          break;
        case 236:
          base = 90;
          break;
        case 237:
          base = 244;
          break;
        case 238:
          base = 252;
          break;
        case 239:
          base = 22;
          break;
        case 240:
          base = 181;
          break;
        case 241:
          base = 122;
          break;
        case 242:
          base = 20;
          break;
        case 243:
          base = 228;
          break;
        case 244:
          base = 39;
          break;
        case 245:
          base = 87;
          break;
        case 246:
          base = 130;
          break;
        case 247:
          base = 50;
          break;
        case 248:
          base = 155;
          break;
        case 249:
          base = 56;
          break;
        case 250:
          base = 218;
          break;
        case 251:
          base = 236;
          break;
        case 252:
          base = 129;
          break;
        case 253:
          base = 55;
          break;
        case 254:
          base = 194;
          break;
        default:
          base = 34;
          break;
      }
      // Two 8-bit running keys come from key2 ^ key3: lo from its low byte, hi from its second
      // byte, each minus base mod 256. For key2 ^ key3 = 0x1234 and base = 0x10, lo = 0x24 and hi
      // = 0x02.
      int lo = (key2 ^ key3) & 0xff;
      lo = (lo - base) & 0xff;
      int hi = ((key2 ^ key3) & 0xffff) >>> 8;
      hi = (hi - base) & 0xff;
      // Even positions use lo, odd ones hi, and only the low 8 bits of each char change. After
      // each char the key just used becomes the decoded char XOR the old key rotated left by 5
      // within 8 bits, so each char depends on all earlier chars of the same parity; rotating 0x80
      // gives 0x10, and 0x01 gives 0x20.
      for (int i = 0; i < value.length; i++) {
        if (i % 2 == 0) {
          value[i] ^= lo;
          lo = (value[i] ^ (lo << 5 | lo >>> 3)) & 0xff;
        } else {
          value[i] ^= hi;
          hi = (value[i] ^ (hi << 5 | hi >>> 3)) & 0xff;
        }
      }

      // Interned, so every use of the same entry shares one String.
      decodedStrings[index] = new String(value).intern();
    }

    return decodedStrings[index];

  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  static private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so any throwable, checked or not, leaves through methods that
    // declare only IOException; callers write throw rethrow(...) so the statement visibly ends the
    // path.
    throw (T) thrown;
  }
}
