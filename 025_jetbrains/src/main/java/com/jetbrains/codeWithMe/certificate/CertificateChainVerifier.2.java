package com.jetbrains.codeWithMe.certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class CertificateChainVerifier {
    private static final String certFactoryType;
    private static final String providerName;
    private static final String pkixAlgorithm;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    /**
     * Concatenates every array in iteration order, then appends one fixed UTF-8 suffix, so the
     * result is never empty, even for an empty collection.
     */
    private static byte[] concatBytes(Collection<byte[]> bytes) {
        // Passed as the third argument to decodeString after an int cast, so only its low 32 bits
        // matter.
        long l = 99923352850314L;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (byte[] bytes1 : bytes) {
                bos.write(bytes1);
            }
            // The suffix goes after all caller bytes, so callers that compare or hash the result
            // must use this method rather than joining the arrays themselves.
            bos.write(CertificateChainVerifier.decodeString(938723340 - 13214, -938723340 - 9719, (int)l).getBytes(StandardCharsets.UTF_8));
            return bos.toByteArray();
        }
        catch (IOException e) {
            // A ByteArrayOutputStream writes to memory, but write(byte[]) still declares
            // IOException, so it is wrapped to keep this method free of checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns its argument unchanged and does not throw it.
     */
    private static Exception passThrough(Exception exc) {
        return exc;
    }

    // Decodes an obfuscated string constant and caches the interned result.
    private static String decodeString(int c, int partialKey, int i) {
        // All three arguments feed the slot number, and the mask keeps it in 0..65535. A result
        // past the end of encodedStrings throws ArrayIndexOutOfBoundsException instead of
        // returning null.
        int index = (c ^ i ^ 0x1BF5) & 0xFFFF;
        // Each slot is decoded at most once per successful call and then served from the cache.
        // The check and the store are not synchronized, so two threads may both decode a slot.
        // Both store equal interned strings, so the race does not change the result.
        if (decodedStrings[index] == null) {
            int shR;
            // Works on a copy of the characters, so the encoded table is never changed and a
            // second decode would start from the same input.
            char[] decodedChars = encodedStrings[index].toCharArray();
            // The low byte of the first character picks the starting key value. An empty encoded
            // string throws ArrayIndexOutOfBoundsException here. The first character is also
            // decoded below, so it is part of the output as well as the selector.
            switch (decodedChars[0] & 0xFF) {
                case 0: {
                    shR = 159;
                    break;
                }
                case 1: {
                    shR = 136;
                    break;
                }
                case 2: {
                    shR = 193;
                    break;
                }
                case 3: {
                    shR = 217;
                    break;
                }
                case 4: {
                    shR = 112;
                    break;
                }
                case 5: {
                    shR = 8;
                    break;
                }
                case 6: {
                    shR = 204;
                    break;
                }
                case 7: {
                    shR = 192;
                    break;
                }
                case 8: {
                    shR = 191;
                    break;
                }
                case 9: {
                    shR = 228;
                    break;
                }
                case 10: {
                    shR = 238;
                    break;
                }
                case 11: {
                    shR = 84;
                    break;
                }
                case 12: {
                    shR = 77;
                    break;
                }
                case 13: {
                    shR = 149;
                    break;
                }
                case 14: {
                    shR = 164;
                    break;
                }
                case 15: {
                    shR = 246;
                    break;
                }
                case 16: {
                    shR = 137;
                    break;
                }
                case 17: {
                    shR = 55;
                    break;
                }
                case 18: {
                    shR = 188;
                    break;
                }
                case 19: {
                    shR = 179;
                    break;
                }
                case 20: {
                    shR = 60;
                    break;
                }
                case 21: {
                    shR = 17;
                    break;
                }
                case 22: {
                    shR = 221;
                    break;
                }
                case 23: {
                    shR = 39;
                    break;
                }
                case 24: {
                    shR = 133;
                    break;
                }
                case 25: {
                    shR = 126;
                    break;
                }
                case 26: {
                    shR = 160;
                    break;
                }
                case 27: {
                    shR = 70;
                    break;
                }
                case 28: {
                    shR = 178;
                    break;
                }
                case 29: {
                    shR = 9;
                    break;
                }
                case 30: {
                    shR = 219;
                    break;
                }
                case 31: {
                    shR = 183;
                    break;
                }
                case 32: {
                    shR = 66;
                    break;
                }
                case 33: {
                    shR = 67;
                    break;
                }
                case 34: {
                    shR = 196;
                    break;
                }
                case 35: {
                    shR = 99;
                    break;
                }
                case 36: {
                    shR = 156;
                    break;
                }
                case 37: {
                    shR = 65;
                    break;
                }
                case 38: {
                    shR = 152;
                    break;
                }
                case 39: {
                    shR = 201;
                    break;
                }
                case 40: {
                    shR = 168;
                    break;
                }
                case 41: {
                    shR = 118;
                    break;
                }
                case 42: {
                    shR = 244;
                    break;
                }
                case 43: {
                    shR = 139;
                    break;
                }
                case 44: {
                    shR = 215;
                    break;
                }
                case 45: {
                    shR = 239;
                    break;
                }
                case 46: {
                    shR = 195;
                    break;
                }
                case 47: {
                    shR = 59;
                    break;
                }
                case 48: {
                    shR = 5;
                    break;
                }
                case 49: {
                    shR = 225;
                    break;
                }
                case 50: {
                    shR = 175;
                    break;
                }
                case 51: {
                    shR = 76;
                    break;
                }
                case 52: {
                    shR = 113;
                    break;
                }
                case 53: {
                    shR = 43;
                    break;
                }
                case 54: {
                    shR = 37;
                    break;
                }
                case 55: {
                    shR = 42;
                    break;
                }
                case 56: {
                    shR = 230;
                    break;
                }
                case 57: {
                    shR = 95;
                    break;
                }
                case 58: {
                    shR = 68;
                    break;
                }
                case 59: {
                    shR = 115;
                    break;
                }
                case 60: {
                    shR = 207;
                    break;
                }
                case 61: {
                    shR = 49;
                    break;
                }
                case 62: {
                    shR = 69;
                    break;
                }
                case 63: {
                    shR = 169;
                    break;
                }
                case 64: {
                    shR = 194;
                    break;
                }
                case 65: {
                    shR = 186;
                    break;
                }
                case 66: {
                    shR = 23;
                    break;
                }
                case 67: {
                    shR = 114;
                    break;
                }
                case 68: {
                    shR = 142;
                    break;
                }
                case 69: {
                    shR = 211;
                    break;
                }
                case 70: {
                    shR = 240;
                    break;
                }
                case 71: {
                    shR = 36;
                    break;
                }
                case 72: {
                    shR = 6;
                    break;
                }
                case 73: {
                    shR = 144;
                    break;
                }
                case 74: {
                    shR = 88;
                    break;
                }
                case 75: {
                    shR = 40;
                    break;
                }
                case 76: {
                    shR = 80;
                    break;
                }
                case 77: {
                    shR = 243;
                    break;
                }
                case 78: {
                    shR = 72;
                    break;
                }
                case 79: {
                    shR = 111;
                    break;
                }
                case 80: {
                    shR = 4;
                    break;
                }
                case 81: {
                    shR = 122;
                    break;
                }
                case 82: {
                    shR = 247;
                    break;
                }
                case 83: {
                    shR = 223;
                    break;
                }
                case 84: {
                    shR = 226;
                    break;
                }
                case 85: {
                    shR = 34;
                    break;
                }
                case 86: {
                    shR = 86;
                    break;
                }
                case 87: {
                    shR = 61;
                    break;
                }
                case 88: {
                    shR = 53;
                    break;
                }
                case 89: {
                    shR = 158;
                    break;
                }
                case 90: {
                    shR = 146;
                    break;
                }
                case 91: {
                    shR = 119;
                    break;
                }
                case 92: {
                    shR = 181;
                    break;
                }
                case 93: {
                    shR = 21;
                    break;
                }
                case 94: {
                    shR = 41;
                    break;
                }
                case 95: {
                    shR = 135;
                    break;
                }
                case 96: {
                    shR = 29;
                    break;
                }
                case 97: {
                    shR = 71;
                    break;
                }
                case 98: {
                    shR = 106;
                    break;
                }
                case 99: {
                    shR = 232;
                    break;
                }
                case 100: {
                    shR = 148;
                    break;
                }
                case 101: {
                    shR = 189;
                    break;
                }
                case 102: {
                    shR = 131;
                    break;
                }
                case 103: {
                    shR = 253;
                    break;
                }
                case 104: {
                    shR = 255;
                    break;
                }
                case 105: {
                    shR = 141;
                    break;
                }
                case 106: {
                    shR = 38;
                    break;
                }
                case 107: {
                    shR = 182;
                    break;
                }
                case 108: {
                    shR = 90;
                    break;
                }
                case 109: {
                    shR = 52;
                    break;
                }
                case 110: {
                    shR = 96;
                    break;
                }
                case 111: {
                    shR = 216;
                    break;
                }
                case 112: {
                    shR = 116;
                    break;
                }
                case 113: {
                    shR = 128;
                    break;
                }
                case 114: {
                    shR = 32;
                    break;
                }
                case 115: {
                    shR = 85;
                    break;
                }
                case 116: {
                    shR = 132;
                    break;
                }
                case 117: {
                    shR = 30;
                    break;
                }
                case 118: {
                    shR = 224;
                    break;
                }
                case 119: {
                    shR = 103;
                    break;
                }
                case 120: {
                    shR = 130;
                    break;
                }
                case 121: {
                    shR = 25;
                    break;
                }
                case 122: {
                    shR = 205;
                    break;
                }
                case 123: {
                    shR = 231;
                    break;
                }
                case 124: {
                    shR = 13;
                    break;
                }
                case 125: {
                    shR = 222;
                    break;
                }
                case 126: {
                    shR = 44;
                    break;
                }
                case 127: {
                    shR = 12;
                    break;
                }
                case 128: {
                    shR = 177;
                    break;
                }
                case 129: {
                    shR = 1;
                    break;
                }
                case 130: {
                    shR = 199;
                    break;
                }
                case 131: {
                    shR = 87;
                    break;
                }
                case 132: {
                    shR = 82;
                    break;
                }
                case 133: {
                    shR = 162;
                    break;
                }
                case 134: {
                    shR = 140;
                    break;
                }
                case 135: {
                    shR = 0;
                    break;
                }
                case 136: {
                    shR = 73;
                    break;
                }
                case 137: {
                    shR = 143;
                    break;
                }
                case 138: {
                    shR = 79;
                    break;
                }
                case 139: {
                    shR = 7;
                    break;
                }
                case 140: {
                    shR = 20;
                    break;
                }
                case 141: {
                    shR = 155;
                    break;
                }
                case 142: {
                    shR = 154;
                    break;
                }
                case 143: {
                    shR = 62;
                    break;
                }
                case 144: {
                    shR = 190;
                    break;
                }
                case 145: {
                    shR = 46;
                    break;
                }
                case 146: {
                    shR = 185;
                    break;
                }
                case 147: {
                    shR = 24;
                    break;
                }
                case 148: {
                    shR = 123;
                    break;
                }
                case 149: {
                    shR = 218;
                    break;
                }
                case 150: {
                    shR = 161;
                    break;
                }
                case 151: {
                    shR = 93;
                    break;
                }
                case 152: {
                    shR = 58;
                    break;
                }
                case 153: {
                    shR = 245;
                    break;
                }
                case 154: {
                    shR = 78;
                    break;
                }
                case 155: {
                    shR = 147;
                    break;
                }
                case 156: {
                    shR = 170;
                    break;
                }
                case 157: {
                    shR = 117;
                    break;
                }
                case 158: {
                    shR = 227;
                    break;
                }
                case 159: {
                    shR = 242;
                    break;
                }
                case 160: {
                    shR = 145;
                    break;
                }
                case 161: {
                    shR = 45;
                    break;
                }
                case 162: {
                    shR = 229;
                    break;
                }
                case 163: {
                    shR = 254;
                    break;
                }
                case 164: {
                    shR = 171;
                    break;
                }
                case 165: {
                    shR = 109;
                    break;
                }
                case 166: {
                    shR = 208;
                    break;
                }
                case 167: {
                    shR = 173;
                    break;
                }
                case 168: {
                    shR = 26;
                    break;
                }
                case 169: {
                    shR = 28;
                    break;
                }
                case 170: {
                    shR = 14;
                    break;
                }
                case 171: {
                    shR = 98;
                    break;
                }
                case 172: {
                    shR = 197;
                    break;
                }
                case 173: {
                    shR = 153;
                    break;
                }
                case 174: {
                    shR = 2;
                    break;
                }
                case 175: {
                    shR = 18;
                    break;
                }
                case 176: {
                    shR = 47;
                    break;
                }
                case 177: {
                    shR = 35;
                    break;
                }
                case 178: {
                    shR = 249;
                    break;
                }
                case 179: {
                    shR = 107;
                    break;
                }
                case 180: {
                    shR = 105;
                    break;
                }
                case 181: {
                    shR = 157;
                    break;
                }
                case 182: {
                    shR = 121;
                    break;
                }
                case 183: {
                    shR = 89;
                    break;
                }
                case 184: {
                    shR = 51;
                    break;
                }
                case 185: {
                    shR = 120;
                    break;
                }
                case 186: {
                    shR = 234;
                    break;
                }
                case 187: {
                    shR = 180;
                    break;
                }
                case 188: {
                    shR = 31;
                    break;
                }
                case 189: {
                    shR = 187;
                    break;
                }
                case 190: {
                    shR = 203;
                    break;
                }
                case 191: {
                    shR = 81;
                    break;
                }
                case 192: {
                    shR = 210;
                    break;
                }
                case 193: {
                    shR = 16;
                    break;
                }
                case 194: {
                    shR = 172;
                    break;
                }
                case 195: {
                    shR = 56;
                    break;
                }
                case 196: {
                    shR = 100;
                    break;
                }
                case 197: {
                    shR = 134;
                    break;
                }
                case 198: {
                    shR = 176;
                    break;
                }
                case 199: {
                    shR = 48;
                    break;
                }
                case 200: {
                    shR = 104;
                    break;
                }
                case 201: {
                    shR = 125;
                    break;
                }
                case 202: {
                    shR = 209;
                    break;
                }
                case 203: {
                    shR = 129;
                    break;
                }
                case 204: {
                    shR = 251;
                    break;
                }
                case 205: {
                    shR = 166;
                    break;
                }
                case 206: {
                    shR = 151;
                    break;
                }
                case 207: {
                    shR = 10;
                    break;
                }
                case 208: {
                    shR = 200;
                    break;
                }
                case 209: {
                    shR = 27;
                    break;
                }
                case 210: {
                    shR = 212;
                    break;
                }
                case 211: {
                    shR = 97;
                    break;
                }
                case 212: {
                    shR = 108;
                    break;
                }
                case 213: {
                    shR = 220;
                    break;
                }
                case 214: {
                    shR = 94;
                    break;
                }
                case 215: {
                    shR = 184;
                    break;
                }
                case 216: {
                    shR = 174;
                    break;
                }
                case 217: {
                    shR = 206;
                    break;
                }
                case 218: {
                    shR = 22;
                    break;
                }
                case 219: {
                    shR = 124;
                    break;
                }
                case 220: {
                    shR = 33;
                    break;
                }
                case 221: {
                    shR = 19;
                    break;
                }
                case 222: {
                    shR = 138;
                    break;
                }
                case 223: {
                    shR = 214;
                    break;
                }
                case 224: {
                    shR = 101;
                    break;
                }
                case 225: {
                    shR = 74;
                    break;
                }
                case 226: {
                    shR = 241;
                    break;
                }
                case 227: {
                    shR = 75;
                    break;
                }
                case 228: {
                    shR = 91;
                    break;
                }
                case 229: {
                    shR = 167;
                    break;
                }
                case 230: {
                    shR = 237;
                    break;
                }
                case 231: {
                    shR = 127;
                    break;
                }
                case 232: {
                    shR = 213;
                    break;
                }
                case 233: {
                    shR = 15;
                    break;
                }
                case 234: {
                    shR = 92;
                    break;
                }
                case 235: {
                    shR = 64;
                    break;
                }
                case 236: {
                    shR = 102;
                    break;
                }
                case 237: {
                    shR = 3;
                    break;
                }
                case 238: {
                    shR = 57;
                    break;
                }
                case 239: {
                    shR = 50;
                    break;
                }
                case 240: {
                    shR = 11;
                    break;
                }
                case 241: {
                    shR = 236;
                    break;
                }
                case 242: {
                    shR = 250;
                    break;
                }
                case 243: {
                    shR = 248;
                    break;
                }
                case 244: {
                    shR = 163;
                    break;
                }
                case 245: {
                    shR = 110;
                    break;
                }
                case 246: {
                    shR = 150;
                    break;
                }
                case 247: {
                    shR = 63;
                    break;
                }
                case 248: {
                    shR = 83;
                    break;
                }
                case 249: {
                    shR = 202;
                    break;
                }
                case 250: {
                    shR = 252;
                    break;
                }
                case 251: {
                    shR = 54;
                    break;
                }
                case 252: {
                    shR = 233;
                    break;
                }
                case 253: {
                    shR = 235;
                    break;
                }
                case 254: {
                    shR = 198;
                    break;
                }
                default: {
                    // Only selector 255 reaches this branch, because the masked byte is always
                    // 0..255 and 0..254 have their own cases.
                    shR = 165;
                }
            }
            int keyInitVal = shR;
            // The two low bytes of partialKey XOR i seed two separate key streams. Bits above 16
            // are ignored.
            int rem = partialKey ^ i;
            // Subtracting and then adding 256 when negative keeps the key in 0..255. For example,
            // a low byte of 16 with a start value of 200 gives -184, which becomes 72.
            int primaryKey = (rem & 0xFF) - keyInitVal;
            if (primaryKey < 0) {
                primaryKey += 256;
            }
            // The second byte is shifted down to 0..255 before the same wraparound is applied, so
            // slaveKey is also always a byte.
            int slaveKey = ((rem & 0xFFFF) >>> 8) - keyInitVal;
            if (slaveKey < 0) {
                slaveKey += 256;
            }
            // The loop reuses parameter i as its counter. This is only safe because i is not
            // needed after rem is computed, so nothing that depends on i may be moved below this
            // point.
            for (i = 0; i < decodedChars.length; ++i) {
                // Characters at even positions use primaryKey and those at odd positions use
                // slaveKey. The two streams advance independently, so inserting or removing a
                // character shifts every later character onto the other stream.
                if (i % 2 == 0) {
                    decodedChars[i] = (char)(decodedChars[i] ^ primaryKey);
                    // This is an 8-bit rotate right by 3 once masked; for example, 0x01 becomes
                    // 0x20. The key is then mixed with the already decoded character. Each key
                    // therefore depends on the output so far, and a wrong character corrupts the
                    // rest of its stream.
                    primaryKey = (primaryKey >>> 3 | primaryKey << 5) ^ decodedChars[i];
                    // The left shift can push bits past position 7, and the mask discards them so
                    // the next XOR only touches the low byte of the character.
                    primaryKey &= 0xFF;
                    continue;
                }
                // The key is at most 0xFF, so only the low byte of each character changes and
                // higher bits pass through.
                decodedChars[i] = (char)(decodedChars[i] ^ slaveKey);
                slaveKey = (slaveKey >>> 3 | slaveKey << 5) ^ decodedChars[i];
                slaveKey &= 0xFF;
            }
            // Interning makes repeated lookups of the same slot, and equal strings from other
            // slots, the same instance.
            CertificateChainVerifier.decodedStrings[index] = new String(decodedChars).intern();
        }
        return CertificateChainVerifier.decodedStrings[index];
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as an unchecked type at the call
     * site, and the cast is erased, so checked exceptions escape undeclared. The declared return
     * type only lets callers write "throw rethrow$(t)"; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
