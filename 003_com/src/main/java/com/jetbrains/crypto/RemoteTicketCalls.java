/*
 * Client-side calls to a remote ticket service, each driven by a 64-bit setup key. Every call XORs
 * that key with fixed constants to get per-purpose keys, resolves its helpers through
 * ReflectionBridge by numeric id and the key, builds or fills a request, and passes it with the
 * URI to a sending helper. sendRequest also checks an OK response's message against a timestamp
 * from a resolved helper. decodeString turns masked entries of a static table into strings for
 * error texts and name lookups, caching each one after first use. Checked exceptions from
 * reflective calls are unwrapped and rethrown as-is through rethrow.
 */
package com.jetbrains.crypto;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.ls.requests.AbstractRequest;
import com.jetbrains.ls.requests.ObtainTicketRequest;
import com.jetbrains.ls.requests.PingRequest;
import com.jetbrains.ls.requests.ProlongTicketRequest;
import com.jetbrains.ls.requests.ReleaseTicketRequest;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RemoteTicketCalls extends RpcSupport {

  /**
   * Filled once by the static initializer; each entry is still masked and is only readable after
   * decodeString.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache parallel to encodedStrings: slot i holds the decoded form of encodedStrings[i], or
   * null until decodeString first asks for it.
   */
  private static final String[] decodedStrings;

  static {
    String s = "";
    String[] encoded = new String[3];
    int n = 0;
    int k = 75;
    int i = -1;
    while (true) {
      i++;
      int from = i;
      int to = i + k;
      // Each pass copies one chunk of the packed source, starting one past the previous chunk's
      // end, into a char array so it can be unmasked in place.
      char[] merged = s.substring(from, to).toCharArray();
      int j = 0;
      // every chunk gets at least its first character unmasked
      do {
        // Each character is XORed with 107 and with one of seven values picked by its position
        // modulo 7, so positions 0, 7 and 14 share a value.
        merged[j] ^= 107 ^ switch (j % 7) {
          case 0 -> 27;
          case 1 -> 82;
          case 2 -> 122;
          case 3 -> 96;
          case 4 -> 30;
          case 5 -> 107;
          default -> 88;
        };
        j++;
      } while (j < merged.length);
      // Interning means equal decoded chunks share a single String instance.
      encoded[n++] = new String(merged).intern();
      if ((i += k) >= "".length()) {
        break;
      }
      // The character just after a chunk gives the length of the next chunk, so lengths and
      // contents share the one source string.
      k = s.charAt(i);
    }
    encodedStrings = encoded;
    decodedStrings = new String[3];
  }

  /**
   * Decodes and caches one table entry. The index is unmasked with escapingKey, and key mixed with
   * escapingKey seeds two 8-bit keys. Callers pass the low 32 bits of their setup key as
   * escapingKey, so a different key selects a different slot and yields different characters.
   */
  private static String decodeString(int index, int key, final int escapingKey) {
    char[] result;
    int tk;
    int mask;
    // Only the low 16 bits survive, so index and escapingKey must together name a slot from 0 to
    // 2; any other result throws ArrayIndexOutOfBoundsException.
    index = (index ^ escapingKey ^ 0x56f1) & 0xffff;
    // A slot is decoded at most once, and later calls return the cached interned string whatever
    // key they pass.
    if (decodedStrings[index] == null) {
      result = encodedStrings[index].toCharArray();
      // The low byte of the first masked character picks one of 256 table values that offsets both
      // starting keys.
      int ct = switch (result[0] & 0xff) {
        case 0 -> 116;
        case 1 -> 91;
        case 2 -> 239;
        case 3 -> 150;
        case 4 -> 216;
        case 5 -> 54;
        case 6 -> 31;
        case 7 -> 52;
        case 8 -> 166;
        case 9 -> 43;
        case 10 -> 117;
        case 11 -> 248;
        case 12 -> 142;
        case 13 -> 159;
        case 14 -> 208;
        case 15 -> 176;
        case 16 -> 213;
        case 17 -> 15;
        case 18 -> 154;
        case 19 -> 101;
        case 20 -> 42;
        case 21 -> 22;
        case 22 -> 49;
        case 23 -> 181;
        case 24 -> 29;
        case 25 -> 140;
        case 26 -> 1;
        case 27 -> 169;
        case 28 -> 250;
        case 29 -> 128;
        case 30 -> 168;
        case 31 -> 203;
        case 32 -> 232;
        case 33 -> 2;
        case 34 -> 51;
        case 35 -> 0;
        case 36 -> 238;
        case 37 -> 30;
        case 38 -> 25;
        case 39 -> 152;
        case 40 -> 224;
        case 41 -> 215;
        case 42 -> 134;
        case 43 -> 18;
        case 44 -> 200;
        case 45 -> 185;
        case 46 -> 223;
        case 47 -> 100;
        case 48 -> 247;
        case 49 -> 171;
        case 50 -> 163;
        case 51 -> 178;
        case 52 -> 129;
        case 53 -> 66;
        case 54 -> 107;
        case 55 -> 126;
        case 56 -> 68;
        case 57 -> 98;
        case 58 -> 118;
        case 59 -> 137;
        case 60 -> 71;
        case 61 -> 103;
        case 62 -> 36;
        case 63 -> 90;
        case 64 -> 95;
        case 65 -> 50;
        case 66 -> 151;
        case 67 -> 218;
        case 68 -> 79;
        case 69 -> 127;
        case 70 -> 214;
        case 71 -> 114;
        case 72 -> 115;
        case 73 -> 80;
        case 74 -> 87;
        case 75 -> 177;
        case 76 -> 249;
        case 77 -> 84;
        case 78 -> 188;
        case 79 -> 219;
        case 80 -> 9;
        case 81 -> 13;
        case 82 -> 97;
        case 83 -> 244;
        case 84 -> 65;
        case 85 -> 173;
        case 86 -> 75;
        case 87 -> 211;
        case 88 -> 113;
        case 89 -> 138;
        case 90 -> 76;
        case 91 -> 220;
        case 92 -> 228;
        case 93 -> 17;
        case 94 -> 204;
        case 95 -> 156;
        case 96 -> 57;
        case 97 -> 160;
        case 98 -> 86;
        case 99 -> 64;
        case 100 -> 131;
        case 101 -> 255;
        case 102 -> 119;
        case 103 -> 237;
        case 104 -> 191;
        case 105 -> 67;
        case 106 -> 110;
        case 107 -> 40;
        case 108 -> 199;
        case 109 -> 77;
        case 110 -> 144;
        case 111 -> 39;
        case 112 -> 48;
        case 113 -> 180;
        case 114 -> 104;
        case 115 -> 135;
        case 116 -> 88;
        case 117 -> 74;
        case 118 -> 226;
        case 119 -> 73;
        case 120 -> 120;
        case 121 -> 164;
        case 122 -> 41;
        case 123 -> 136;
        case 124 -> 221;
        case 125 -> 19;
        case 126 -> 241;
        case 127 -> 12;
        case 128 -> 121;
        case 129 -> 231;
        case 130 -> 11;
        case 131 -> 20;
        case 132 -> 124;
        case 133 -> 26;
        case 134 -> 5;
        case 135 -> 172;
        case 136 -> 206;
        case 137 -> 123;
        case 138 -> 133;
        case 139 -> 202;
        case 140 -> 59;
        case 141 -> 222;
        case 142 -> 23;
        case 143 -> 130;
        case 144 -> 94;
        case 145 -> 34;
        case 146 -> 149;
        case 147 -> 93;
        case 148 -> 16;
        case 149 -> 28;
        case 150 -> 78;
        case 151 -> 230;
        case 152 -> 112;
        case 153 -> 155;
        case 154 -> 21;
        case 155 -> 234;
        case 156 -> 109;
        case 157 -> 3;
        case 158 -> 33;
        case 159 -> 58;
        case 160 -> 182;
        case 161 -> 252;
        case 162 -> 89;
        case 163 -> 253;
        case 164 -> 63;
        case 165 -> 196;
        case 166 -> 162;
        case 167 -> 175;
        case 168 -> 27;
        case 169 -> 246;
        case 170 -> 187;
        case 171 -> 225;
        case 172 -> 69;
        case 173 -> 35;
        case 174 -> 193;
        case 175 -> 190;
        case 176 -> 254;
        case 177 -> 132;
        case 178 -> 10;
        case 179 -> 47;
        case 180 -> 146;
        case 181 -> 105;
        case 182 -> 207;
        case 183 -> 141;
        case 184 -> 192;
        case 185 -> 32;
        case 186 -> 217;
        case 187 -> 243;
        case 188 -> 8;
        case 189 -> 161;
        case 190 -> 147;
        case 191 -> 24;
        case 192 -> 111;
        case 193 -> 153;
        case 194 -> 61;
        case 195 -> 6;
        case 196 -> 194;
        case 197 -> 242;
        case 198 -> 70;
        case 199 -> 125;
        case 200 -> 4;
        case 201 -> 205;
        case 202 -> 83;
        case 203 -> 201;
        case 204 -> 157;
        case 205 -> 7;
        case 206 -> 148;
        case 207 -> 102;
        case 208 -> 212;
        case 209 -> 96;
        case 210 -> 210;
        case 211 -> 14;
        case 212 -> 170;
        case 213 -> 56;
        case 214 -> 195;
        case 215 -> 183;
        case 216 -> 165;
        case 217 -> 189;
        case 218 -> 197;
        case 219 -> 38;
        case 220 -> 62;
        case 221 -> 72;
        case 222 -> 99;
        case 223 -> 55;
        case 224 -> 251;
        case 225 -> 85;
        case 226 -> 81;
        case 227 -> 145;
        case 228 -> 184;
        case 229 -> 209;
        case 230 -> 235;
        case 231 -> 233;
        case 232 -> 186;
        case 233 -> 158;
        case 234 -> 179;
        case 235 -> 108;
        case 236 -> 92;
        case 237 -> 45;
        case 238 -> 229;
        case 239 -> 198;
        case 240 -> 236;
        case 241 -> 245;
        case 242 -> 44;
        case 243 -> 122;
        case 244 -> 240;
        case 245 -> 60;
        case 246 -> 139;
        case 247 -> 53;
        case 248 -> 143;
        case 249 -> 106;
        case 250 -> 174;
        case 251 -> 82;
        case 252 -> 46;
        case 253 -> 167;
        case 254 -> 37;
        default -> 227;
      };
      // Example: if mixed is 0x1234 and ct is 0x40, tk is 0x34 - 0x40 = -12, lifted to 244, and
      // mask is 0x12 - 0x40 = -46, lifted to 210.
      int mixed = key ^ escapingKey;
      tk = (mixed & 0xff) - ct;
      if (tk < 0) {
        tk += 256;
      }
      mask = ((mixed & 0xffff) >>> 8) - ct;
      if (mask < 0) {
        mask += 256;
      }
      // even and odd positions run two separate rolling keys
      for (int j = 0; j < result.length; j++) {
        char c = result[j];
        if (j % 2 == 0) {
          result[j] = (char) (c ^ tk);
          // The key is rotated right by 3 within 8 bits and mixed with the character just decoded,
          // so each output depends on all earlier ones of the same parity; for example 0x01
          // rotates to 0x20.
          tk = ((tk >>> 3 | tk << 5) ^ result[j]) & 0xff;
        } else {
          result[j] = (char) (c ^ mask);
          mask = ((mask >>> 3 | mask << 5) ^ result[j]) & 0xff;
        }
      }
      // Cached interned, so the identity check against decodedStrings on later calls stays cheap.
      decodedStrings[index] = new String(result).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Returns its argument unchanged; callers write throw passThrough(...) so the throw stays a
   * plain statement.
   */
  private static Exception passThrough(Exception exception) {
    return exception;
  }

  /**
   * The unchecked cast to T is erased, so any Throwable, checked ones included, leaves without
   * wrapping. The RuntimeException return type lets callers write throw rethrow(t), which shows
   * the compiler that the method ends there.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Builds an ObtainTicketRequest from a salt and four tokens, adds two more values through
   * resolved instance methods, then sends it. The response is cast to ObtainTicketResponse, so a
   * different response type surfaces as ClassCastException through rethrow.
   */
  public static ObtainTicketResponse obtainTicket(String uri, String userId, int clientId, int sessionId, boolean grant, Map params, long setupKey) throws RemoteFailureException, IOException {
    try {
      long userKey = setupKey ^ 0xb5db4cc8b4eL;
      // A derived key is split into its top 16 bits (passed as a char), its middle 32 bits and its
      // low 16 bits; for 0x0001_00000002_0003 the parts are 1, 2 and 3.
      int userKeyHigh = (int) (userKey >>> 48);
      int userKeyMiddle = (int) (userKey << 16 >>> 32);
      int userKeyLow = (int) (userKey << 48 >>> 48);
      long clientKey = setupKey ^ 0x7a415d6e0b75L;
      int clientKeyHigh = (int) (clientKey >>> 48);
      int clientKeyMiddle = (int) (clientKey << 16 >>> 32);
      int clientKeyLow = (int) (clientKey << 48 >>> 48);
      long hashKey = setupKey ^ 0x61e1682728c2L;
      long extraKey = setupKey ^ 0x6f2bd3964dc4L;
      long metaKey = setupKey ^ 0x654e48690636L;
      long sendKey = setupKey ^ 0x7c29c6fe6550L;
      ObtainTicketRequest request;
      Object oms;
      try {
        // The salt comes from a resolved static helper with no arguments and is the constructor's
        // first value.
        long salt = (Long) ReflectionBridge.resolveMethod(4032968958337311057L, setupKey).invoke(null, ReflectionBridge.noArgs());
        // userId travels both as plain text in the request and as a token derived from it with the
        // split user key.
        String userToken = (String) ReflectionBridge.resolveMethod(3986887114227226349L, setupKey).invoke(null, ReflectionBridge.packArgs(userId, (char) userKeyHigh, userKeyMiddle, userKeyLow));
        String keyToken = (String) ReflectionBridge.resolveMethod(3782108531295804941L, setupKey).invoke(null, ReflectionBridge.packArgs((char) clientKeyHigh, clientKeyMiddle, clientKeyLow));
        String hashToken = (String) ReflectionBridge.resolveMethod(3781911124441949374L, setupKey).invoke(null, ReflectionBridge.packArgs(hashKey));
        String extraToken = (String) ReflectionBridge.resolveMethod(3782617262132355794L, setupKey).invoke(null, ReflectionBridge.packArgs(extraKey));
        request = new ObtainTicketRequest(salt, userId, clientId, sessionId, grant, userToken, keyToken, hashToken, extraToken);
        // oms is reused: here it holds a value derived from metaKey that the next line hands to
        // the request.
        oms = ReflectionBridge.resolveMethod(3782836762357625140L, setupKey).invoke(null, ReflectionBridge.packArgs(metaKey));
        // These two calls run on the built request, so the constructor has to come first; the
        // second one attaches the caller's params map.
        ReflectionBridge.resolveMethod(3782905869188424026L, setupKey).invoke(request, ReflectionBridge.packArgs(oms));
        ReflectionBridge.resolveMethod(3782462993887424926L, setupKey).invoke(request, ReflectionBridge.packArgs(params));
        // The static sending helper gets the URI, the filled request and sendKey, and its return
        // value is the response.
        oms = ReflectionBridge.resolveMethod(3782584556956046956L, setupKey).invoke(null, ReflectionBridge.packArgs(uri, request, sendKey));
      } catch (InvocationTargetException oms2) {
        // Reflection wraps whatever a helper throws; unwrapping lets RemoteFailureException and
        // IOException reach callers as themselves.
        throw oms2.getTargetException();
      }
      return (ObtainTicketResponse) oms;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Unlike the other ticket calls, it starts from an empty PingRequest and fills every value
   * through resolved instance methods. It derives user, hash, client, extra and send keys from
   * setupKey, and the response is cast to PingResponse.
   */
  public static PingResponse ping(String uri, String userId, Map params, long setupKey) throws RemoteFailureException, IOException {
    try {
      long userKey = setupKey ^ 0x1b87cd4c4be3L;
      int userKeyHigh = (int) (userKey >>> 48);
      int userKeyMiddle = (int) (userKey << 16 >>> 32);
      int userKeyLow = (int) (userKey << 48 >>> 48);
      long hashKey = setupKey ^ 0x713b11a7e86fL;
      long clientKey = setupKey ^ 0x6a9b24eecbd8L;
      int clientKeyHigh = (int) (clientKey >>> 48);
      int clientKeyMiddle = (int) (clientKey << 16 >>> 32);
      int clientKeyLow = (int) (clientKey << 48 >>> 48);
      long extraKey = setupKey ^ 0x759431e9c69bL;
      long sendKey = setupKey ^ 0x6cf3bf7ea5fdL;
      PingRequest request = new PingRequest();
      Object oms;
      try {
        // Each static helper's result is handed straight to an instance method on request, so
        // these calls run in pairs, and the order of the pairs sets the order the values are
        // applied.
        oms = ReflectionBridge.resolveMethod(-578338243526240704L, setupKey).invoke(null, ReflectionBridge.packArgs(userId, (char) userKeyHigh, userKeyMiddle, userKeyLow));
        ReflectionBridge.resolveMethod(-805901205031329334L, setupKey).invoke(request, ReflectionBridge.packArgs(oms));
        oms = ReflectionBridge.resolveMethod(-805830993390525421L, setupKey).invoke(null, ReflectionBridge.packArgs(hashKey));
        ReflectionBridge.resolveMethod(-805724929792419546L, setupKey).invoke(request, ReflectionBridge.packArgs(oms));
        oms = ReflectionBridge.resolveMethod(-805669955027820896L, setupKey).invoke(null, ReflectionBridge.packArgs((char) clientKeyHigh, clientKeyMiddle, clientKeyLow));
        ReflectionBridge.resolveMethod(-805625484964907596L, setupKey).invoke(request, ReflectionBridge.packArgs(oms));
        // The raw userId is set directly, in addition to the token derived from it two pairs
        // earlier.
        ReflectionBridge.resolveMethod(-805533832979946530L, setupKey).invoke(request, ReflectionBridge.packArgs(userId));
        oms = ReflectionBridge.resolveMethod(-805505361114189415L, setupKey).invoke(null, ReflectionBridge.packArgs(extraKey));
        ReflectionBridge.resolveMethod(-805436238714134025L, setupKey).invoke(request, ReflectionBridge.packArgs(oms));
        // The salt is fetched late here, after the tokens, and then applied with its own instance
        // call.
        long salt = (Long) ReflectionBridge.resolveMethod(-622926954997243396L, setupKey).invoke(null, ReflectionBridge.noArgs());
        ReflectionBridge.resolveMethod(-805320950939950947L, setupKey).invoke(request, ReflectionBridge.packArgs(salt));
        ReflectionBridge.resolveMethod(-805279193486544589L, setupKey).invoke(request, ReflectionBridge.packArgs(params));
        // Sending uses the same argument order as the other ticket calls: URI, request, send key.
        oms = ReflectionBridge.resolveMethod(-805194048502589759L, setupKey).invoke(null, ReflectionBridge.packArgs(uri, request, sendKey));
      } catch (InvocationTargetException oms2) {
        throw oms2.getTargetException();
      }
      return (PingResponse) oms;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Mirrors obtainTicket but keys its first token on machineId and puts the caller's ticket into a
   * ReleaseTicketRequest. setupKey is the second parameter here, and the response is cast to
   * ReleaseTicketResponse.
   */
  public static ReleaseTicketResponse releaseTicket(String uri, long setupKey, String ticket, String machineId, Map params) throws RemoteFailureException, IOException {
    try {
      long machineKey = setupKey ^ 0x4eda9474d92L;
      int machineKeyHigh = (int) (machineKey >>> 48);
      int machineKeyMiddle = (int) (machineKey << 16 >>> 32);
      int machineKeyLow = (int) (machineKey << 48 >>> 48);
      long clientKey = setupKey ^ 0x75f140e5cda9L;
      int clientKeyHigh = (int) (clientKey >>> 48);
      int clientKeyMiddle = (int) (clientKey << 16 >>> 32);
      int clientKeyLow = (int) (clientKey << 48 >>> 48);
      long hashKey = setupKey ^ 0x6e5175acee1eL;
      long extraKey = setupKey ^ 0x609bce1d8b18L;
      long metaKey = setupKey ^ 0x6afe55e2c0eaL;
      long sendKey = setupKey ^ 0x7399db75a38cL;
      ReleaseTicketRequest request;
      Object oms;
      try {
        long salt = (Long) ReflectionBridge.resolveMethod(-1068491834313627763L, setupKey).invoke(null, ReflectionBridge.noArgs());
        // The machine token uses the three parts of machineKey, just as the user token in
        // obtainTicket uses the user key.
        String machineToken = (String) ReflectionBridge.resolveMethod(-1042500829315903439L, setupKey).invoke(null, ReflectionBridge.packArgs(machineId, (char) machineKeyHigh, machineKeyMiddle, machineKeyLow));
        String keyToken = (String) ReflectionBridge.resolveMethod(-963576687422367535L, setupKey).invoke(null, ReflectionBridge.packArgs((char) clientKeyHigh, clientKeyMiddle, clientKeyLow));
        String hashToken = (String) ReflectionBridge.resolveMethod(-963766397777862046L, setupKey).invoke(null, ReflectionBridge.packArgs(hashKey));
        String extraToken = (String) ReflectionBridge.resolveMethod(-963064520578489330L, setupKey).invoke(null, ReflectionBridge.packArgs(extraKey));
        // The ticket string goes into the constructor unchanged; only machineId is turned into a
        // token.
        request = new ReleaseTicketRequest(salt, machineId, ticket, machineToken, keyToken, hashToken, extraToken);
        oms = ReflectionBridge.resolveMethod(-962826603567073304L, setupKey).invoke(null, ReflectionBridge.packArgs(metaKey));
        ReflectionBridge.resolveMethod(-962755022297454714L, setupKey).invoke(request, ReflectionBridge.packArgs(oms));
        ReflectionBridge.resolveMethod(-963192263105333438L, setupKey).invoke(request, ReflectionBridge.packArgs(params));
        oms = ReflectionBridge.resolveMethod(-963067538790051664L, setupKey).invoke(null, ReflectionBridge.packArgs(uri, request, sendKey));
      } catch (InvocationTargetException oms2) {
        throw oms2.getTargetException();
      }
      return (ReleaseTicketResponse) oms;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Takes its key in three pieces instead of one long, rebuilds it, and then follows the
   * obtainTicket pattern with a ProlongTicketRequest. The first token is derived from the ticket
   * string, not from userId.
   */
  public static ProlongTicketResponse prolongTicket(char c, String uri, String userId, String ticket, Map params, int keyMiddle, int keyLow) throws RemoteFailureException, IOException {
    try {
      // the key arrives split into a char and two ints
      long setupKey = ((long) c) << 48 | ((long) keyMiddle) << 32 >>> 16 | ((long) keyLow) << 48 >>> 48;
      long ticketKey = setupKey ^ 0x62a81d286754L;
      int ticketKeyHigh = (int) (ticketKey >>> 48);
      int ticketKeyMiddle = (int) (ticketKey << 16 >>> 32);
      int ticketKeyLow = (int) (ticketKey << 48 >>> 48);
      long clientKey = setupKey ^ 0x13b4f48ae76fL;
      int clientKeyHigh = (int) (clientKey >>> 48);
      int clientKeyMiddle = (int) (clientKey << 16 >>> 32);
      int clientKeyLow = (int) (clientKey << 48 >>> 48);
      long hashKey = setupKey ^ 0x814c1c3c4d8L;
      long extraKey = setupKey ^ 0x6de7a72a1deL;
      long metaKey = setupKey ^ 0xcbbe18dea2cL;
      long sendKey = setupKey ^ 0x15dc6f1a894aL;
      ProlongTicketRequest request;
      Object oms;
      try {
        long salt = (Long) ReflectionBridge.resolveMethod(-2599260796160864949L, setupKey).invoke(null, ReflectionBridge.noArgs());
        // The ticket token is derived with the three parts of ticketKey, which is split the same
        // way as the user keys in the other methods.
        String ticketToken = (String) ReflectionBridge.resolveMethod(-2644126172631500041L, setupKey).invoke(null, ReflectionBridge.packArgs(ticket, (char) ticketKeyHigh, ticketKeyMiddle, ticketKeyLow));
        String keyToken = (String) ReflectionBridge.resolveMethod(-2853357614203882985L, setupKey).invoke(null, ReflectionBridge.packArgs((char) clientKeyHigh, clientKeyMiddle, clientKeyLow));
        String hashToken = (String) ReflectionBridge.resolveMethod(-2853481348632344412L, setupKey).invoke(null, ReflectionBridge.packArgs(hashKey));
        String extraToken = (String) ReflectionBridge.resolveMethod(-2853901527200035128L, setupKey).invoke(null, ReflectionBridge.packArgs(extraKey));
        request = new ProlongTicketRequest(salt, userId, ticket, ticketToken, keyToken, hashToken, extraToken);
        oms = ReflectionBridge.resolveMethod(-2853808768268264146L, setupKey).invoke(null, ReflectionBridge.packArgs(metaKey));
        ReflectionBridge.resolveMethod(-2853596415692403392L, setupKey).invoke(request, ReflectionBridge.packArgs(oms));
        ReflectionBridge.resolveMethod(-2854037547202601596L, setupKey).invoke(request, ReflectionBridge.packArgs(params));
        oms = ReflectionBridge.resolveMethod(-2854128326227084682L, setupKey).invoke(null, ReflectionBridge.packArgs(uri, request, sendKey));
      } catch (InvocationTargetException oms2) {
        throw oms2.getTargetException();
      }
      return (ProlongTicketResponse) oms;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Sends any request through a resolved static helper and reads the response from a resolved
   * field of the result. Extra checks run only when RemoteFailureException.isActive() is true and
   * the response code is OK. The response's message must then pass a signature check for a
   * positive key, and the timestamp before the separator is compared with a resolved current time
   * value.
   */
  @NotNull
  public static AbstractFloatingResponse sendRequest(String uri, AbstractRequest abstractRequest, long setupKey) throws RemoteFailureException, IOException {
    try {
      var sendKey = setupKey ^ 0x4DEC11605EB5L;
      var verifyKey = setupKey ^ 0x4B5CA47C27D0L;
      int verifyKeyHigh = ((int) (verifyKey >>> 48));
      int verifyKeyMiddle = ((int) (verifyKey << 16 >>> 32));
      int verifyKeyLow = ((int) (verifyKey << 48 >>> 48));
      // Read once before sending; later it decides whether checks run and also gives the starting
      // separator and the order value.
      int checked = RemoteFailureException.isActive() ? 1 : 0;
      AbstractFloatingResponse abstractFloatingResponse;
      Object oms;
      try {
        // This helper takes (uri, sendKey, request), a different argument order from the helper
        // the ticket methods call.
        oms = ReflectionBridge.resolveMethod(5849811984298354286L, setupKey).invoke(null, ReflectionBridge.packArgs(uri, sendKey, abstractRequest));
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The response is read reflectively from a field of the returned object, not from the object
      // itself.
      abstractFloatingResponse = (AbstractFloatingResponse) ReflectionBridge.resolveField(5945631264654667527L, setupKey).get(oms);
      // An inactive check or any non-OK response code returns at once, with no message or
      // timestamp checks.
      if (checked == 0 || abstractFloatingResponse.getResponseCode() != ResponseCode.OK) {
        return abstractFloatingResponse;
      }
      String message;
      try {
        // The message text holds the timestamp prefix parsed below.
        message = (String) ReflectionBridge.resolveMethod(5846061747761261090L, setupKey).invoke(abstractFloatingResponse, ReflectionBridge.noArgs());
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // separator starts as checked, which is 1 at this point because the inactive case has
      // already returned.
      int separator = checked;
      if (setupKey > 0L) {
        if (message == null) {
          // With a positive key a null message fails with a decoded text instead of reaching the
          // parser.
          throw passThrough(new RemoteFailureException(decodeString(425322150 + 7811, 425322150 + 27077, (int) setupKey)));
        }
        // verify the signed message before trusting its timestamp
        try {
          // A second value from the response is passed with the message and the three parts of
          // verifyKey to a static verifier; a failing check comes back as its own exception
          // through the unwrapping below.
          oms = ReflectionBridge.resolveMethod(5845957790895546642L, setupKey).invoke(abstractFloatingResponse, ReflectionBridge.noArgs());
          ReflectionBridge.resolveMethod(5942847906336267901L, setupKey).invoke(null, ReflectionBridge.packArgs(message, oms, (char) verifyKeyHigh, verifyKeyMiddle, verifyKeyLow, new CryptoFactory[]{}));
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // ':' ends the timestamp part
        separator = 58;
      }
      // indexOf takes the separator as a character code, so 58 finds the first ':' and only the
      // digits before it are parsed; for "1700:abc" millis is 1700. Non-digits there throw
      // NumberFormatException.
      long millis = Long.parseLong(message.substring(0, message.indexOf(separator)));
      long current;
      try {
        // The reference time comes from a resolved static helper, not from the system clock
        // directly.
        current = (Long) ReflectionBridge.resolveMethod(5955878358052045825L, setupKey).invoke(null, ReflectionBridge.noArgs());
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A three-way comparison: -1 if the message time is earlier than current, 0 if equal, 1 if
      // later.
      int order = millis < current ? -1 : millis == current ? 0 : 1;
      // For a non-negative key, a message time earlier than current fails, and any other is
      // accepted because order is then set to checked, which is 1.
      if (setupKey >= 0L) {
        if (order < 0) {
          throw passThrough(new RemoteFailureException(decodeString(425322150 + 7810, -425322150 - 31441, (int) setupKey)));
        }
        order = checked;
      }
      // For a negative key the raw comparison stands: an earlier or later time returns the
      // response and only an exact match falls through.
      if (order != 0) {
        return abstractFloatingResponse;
      }
      // Uses the same decoded text as the null-message failure above.
      throw passThrough(new RemoteFailureException(decodeString(425322150 + 7811, 425322150 + 27077, (int) setupKey)));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Rebuilds a key from three pieces the way prolongTicket does and decodes an expected name with
   * it. When checks are inactive it returns that name; otherwise it returns one of two resolved
   * strings, picked by whether text equals the expected name.
   */
  public static String resolveName(String text, char c, int keyMiddle, int keyLow) {
    try {
      long key = ((long) c) << 48 | ((long) keyMiddle) << 32 >>> 16 | ((long) keyLow) << 48 >>> 48;
      long matchKey = key ^ 0x42d23ba452adL;
      long otherKey = key ^ 0x788b0c507bffL;
      boolean active = RemoteFailureException.isActive();
      String expected;
      // The expected string comes from the decode cache, so only the first call depends on the key
      // for its content.
      expected = decodeString(1802081430 - (char) -22174, -1802081430 - -(char) -1121, (int) key);
      if (!active) {
        return expected;
      }
      try {
        // equals is called on the decoded string, so a null text simply takes the other branch.
        if (expected.equals(text)) {
          // The key passed for a match is matchKey; any other text gets a result built from
          // otherKey.
          return (String) ReflectionBridge.resolveMethod(-4666232280479858666L, key).invoke(null, ReflectionBridge.packArgs(matchKey));
        }
        return (String) ReflectionBridge.resolveMethod(-4665762588447329886L, key).invoke(null, ReflectionBridge.packArgs(otherKey));
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
}
