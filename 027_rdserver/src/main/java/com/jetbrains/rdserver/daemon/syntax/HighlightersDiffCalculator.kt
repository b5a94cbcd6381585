/*
 * Compares two ordered highlighter sequences and reports which old highlighters must be removed
 * and which new ones added, walking both iterators once in a merge-style pass. calculateDiff moves
 * the old and new iterators in step, keeping pairs that match on start, end and attribute keys and
 * putting every other element on the side it came from. toList drains one iterator into a list and
 * then disposes it, and the textAttributesKeys extension attaches a key array to a
 * RangeHighlighter. decodeString builds a string from a table entry the first time it is asked for
 * and serves the cached copy afterwards.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.platform.util.userData

/**
 * Both iterators should yield highlighters ordered by start, because each step compares only the
 * current heads. The result holds deletes first and inserts second. Example: old (0,5,A),(10,15,B)
 * against new (0,5,A),(10,20,B) leaves the first pair untouched. On the second pair the ends 15
 * and 20 differ, so the call returns deletes [old B] and inserts [new B].
 */
fun <TOld, TNew> calculateDiff(old: THighlighterIterator<TOld>, iterator: THighlighterIterator<TNew>): Pair<List<TOld>, List<TNew>> {
    var deletes: MutableList<TOld> = mutableListOf<TOld>()
    var inserts: MutableList<TNew> = mutableListOf<TNew>()
    // Each pass either consumes heads in the inner loops or advances both iterators. The loop
    // therefore always makes progress and ends once both sides are drained.
    while (!old.atEnd() || !iterator.atEnd()) {
        // old highlighters starting before the current new one are removed
        while (!old.atEnd() && (iterator.atEnd() || old.start < iterator.start)) {
            deletes.add(old.current)
            old.advance()
        }
        // new highlighters ending before the current old one are added
        while (!iterator.atEnd() && (old.atEnd() || old.end > iterator.end)) {
            inserts.add(iterator.current)
            iterator.advance()
        }
        // With old exhausted, the second inner loop has already inserted every remaining new
        // highlighter, so the outer condition ends the loop.
        if (old.atEnd()) {
            continue
        }
        // With only the new side exhausted, the first inner loop deletes the remaining old
        // highlighters on the next pass.
        if (iterator.atEnd()) {
            continue
        }
        // a pair that differs in range or attributes is replaced
        if (old.start != iterator.start
            || old.end != iterator.end
            || !old.textAttributesKeys.contentEquals(iterator.textAttributesKeys)) {
            // contentEquals compares the key arrays element by element, so two separately built
            // arrays holding the same keys count as equal.
            deletes.add(old.current)
            inserts.add(iterator.current)
        }
        // Matching pairs also reach this point and are only skipped, so an unchanged highlighter
        // appears in neither list. A pair whose old one starts later but does not end after the
        // new one is still compared here; because the starts differ, that pair is replaced.
        iterator.advance()
        old.advance()
    }
    // Runs only when JVM assertions are enabled; on normal exit the loop condition already
    // guarantees both sides are at their end.
    assert(old.atEnd() && iterator.atEnd()) { decodeString(876925041, 876930891, 876932764) }
    return Pair(deletes, inserts)
}

/**
 * Kotlin extension properties cannot have backing fields, so the array is stored through the
 * userData() delegate on each highlighter rather than in a field of the class.
 */
var RangeHighlighter.textAttributesKeys: Array<TextAttributesKey>? by userData()

/**
 * Consumes the iterator, so it cannot be walked again afterwards. An iterator that is already at
 * its end gives an empty list but is still disposed.
 */
fun <T> THighlighterIterator<T>.toList(): MutableList<T> {
    val result: MutableList<T> = mutableListOf<T>()
    try {
        while(!(this.atEnd())){
            result.add(this.current)
            this.advance()
        }
    } finally {
        // Sits in finally so the iterator is disposed even when current or advance throws partway
        // through.
        this.dispose()
    }
    return result
}
private val encodedStrings = arrayOfNulls<kotlin.String>(0x7);
/**
 * A slot stays null until decodeString fills it, and later calls return the stored string without
 * decoding again.
 */
private val decodedStrings = arrayOfNulls<String>(0x7);

// Decodes an entry of the string table once and caches the result.
private fun decodeString(index: Int, key: Int, length: Int): kotlin.String {
    // Folds the three arguments into a cache slot, and the mask keeps the value within 16 bits;
    // every later read and write in this call uses that same slot.
    val adjustedIndex : Int  = ((index xor length) xor 0x3eef) and 0xffff;
    if (decodedStrings[adjustedIndex] == null) {
        val encodedString = encodedStrings[adjustedIndex]!!.toCharArray();
        // The low byte of the entry's first character selects an offset from this table, and
        // values outside 0 to 254 fall to the else branch.
        val secretKeyA : Int = when (0xff and encodedString[0].code) {
            0 -> 0x61;
            1 -> 0xf1;
            2 -> 0xaa;
            3 -> 0x2f;
            4 -> 0x90;
            5 -> 0x78;
            6 -> 0xbb;
            7 -> 0xb;
            8 -> 0x98;
            9 -> 0xef;
            10 -> 0xe9;
            11 -> 0x20;
            12 -> 0xf6;
            13 -> 0x6f;
            14 -> 0x88;
            15 -> 0x7f;
            16 -> 0x5b;
            17 -> 0x84;
            18 -> 0x4d;
            19 -> 0x30;
            20 -> 0x7c;
            21 -> 0xfd;
            22 -> 0x46;
            23 -> 0x94;
            24 -> 0xf3;
            25 -> 0xe7;
            26 -> 0xb2;
            27 -> 0x9c;
            28 -> 0x6c;
            29 -> 0x55;
            30 -> 0x71;
            31 -> 0xa;
            32 -> 0xd1;
            33 -> 0x68;
            34 -> 0x52;
            35 -> 0x5c;
            36 -> 0x24;
            37 -> 0xfc;
            38 -> 0x50;
            39 -> 0x7e;
            40 -> 0x86;
            41 -> 0x11;
            42 -> 0xaf;
            43 -> 0x4c;
            44 -> 0x41;
            45 -> 0x4f;
            46 -> 0x28;
            47 -> 0x4b;
            48 -> 0x57;
            49 -> 0xa6;
            50 -> 0xc4;
            51 -> 0x37;
            52 -> 0x63;
            53 -> 0x10;
            54 -> 0x2c;
            55 -> 0xae;
            56 -> 0x35;
            57 -> 0x1f;
            58 -> 0x1b;
            59 -> 0x8;
            60 -> 0x1a;
            61 -> 0x42;
            62 -> 0x9b;
            63 -> 0x1d;
            64 -> 0xde;
            65 -> 0x95;
            66 -> 0x6b;
            67 -> 0x15;
            68 -> 0xb0;
            69 -> 0xd4;
            70 -> 0x75;
            71 -> 0x2a;
            72 -> 0xf8;
            73 -> 0x29;
            74 -> 0xd2;
            75 -> 0x51;
            76 -> 0xb1;
            77 -> 0xb8;
            78 -> 0x65;
            79 -> 0x7a;
            80 -> 0x85;
            81 -> 0x74;
            82 -> 0x67;
            83 -> 0x8d;
            84 -> 0x58;
            85 -> 0x8a;
            86 -> 0xd7;
            87 -> 0x13;
            88 -> 0x3;
            89 -> 0xf4;
            90 -> 0x36;
            91 -> 0xfa;
            92 -> 0xbd;
            93 -> 0x47;
            94 -> 0x2;
            95 -> 0x2b;
            96 -> 0x4;
            97 -> 0xd6;
            98 -> 0xff;
            99 -> 0xba;
            100 -> 0xa4;
            101 -> 0x70;
            102 -> 0x22;
            103 -> 0xa3;
            104 -> 0xf2;
            105 -> 0xdb;
            106 -> 0xcd;
            107 -> 0x49;
            108 -> 0x66;
            109 -> 0xe4;
            110 -> 0x8e;
            111 -> 0x17;
            112 -> 0xc7;
            113 -> 0x59;
            114 -> 0x79;
            115 -> 0x87;
            116 -> 0xdd;
            117 -> 0xd9;
            118 -> 0xa5;
            119 -> 0x3b;
            120 -> 0xa7;
            121 -> 0x96;
            122 -> 0xe0;
            123 -> 0xf7;
            124 -> 0x19;
            125 -> 0xea;
            126 -> 0xc8;
            127 -> 0x7b;
            128 -> 0x16;
            129 -> 0xe3;
            130 -> 0x92;
            131 -> 0xd3;
            132 -> 0x5d;
            133 -> 0x39;
            134 -> 0x23;
            135 -> 0xa0;
            136 -> 0xb7;
            137 -> 0x45;
            138 -> 0x9d;
            139 -> 0x3e;
            140 -> 0xce;
            141 -> 0xda;
            142 -> 0x18;
            143 -> 0xcb;
            144 -> 0xca;
            145 -> 0xcc;
            146 -> 0x5;
            147 -> 0x1;
            148 -> 0xa8;
            149 -> 0xc;
            150 -> 0x43;
            151 -> 0x8f;
            152 -> 0xc6;
            153 -> 0x80;
            154 -> 0xdf;
            155 -> 0x3a;
            156 -> 0x76;
            157 -> 0xbf;
            158 -> 0xb4;
            159 -> 0x6a;
            160 -> 0x53;
            161 -> 0x6d;
            162 -> 0x97;
            163 -> 0xac;
            164 -> 0xb9;
            165 -> 0x9;
            166 -> 0xfe;
            167 -> 0x62;
            168 -> 0x40;
            169 -> 0x3f;
            170 -> 0xe8;
            171 -> 0xd0;
            172 -> 0x64;
            173 -> 0x82;
            174 -> 0xd8;
            175 -> 0xc2;
            176 -> 0x8b;
            177 -> 0xb6;
            178 -> 0x91;
            179 -> 0xbc;
            180 -> 0xf;
            181 -> 0x34;
            182 -> 0x77;
            183 -> 0xa1;
            184 -> 0xed;
            185 -> 0xcf;
            186 -> 0xc1;
            187 -> 0x99;
            188 -> 0x32;
            189 -> 0x5e;
            190 -> 0x33;
            191 -> 0x1c;
            192 -> 0xeb;
            193 -> 0x31;
            194 -> 0x7;
            195 -> 0x83;
            196 -> 0xf9;
            197 -> 0xd5;
            198 -> 0x54;
            199 -> 0x4e;
            200 -> 0x7d;
            201 -> 0xec;
            202 -> 0x8c;
            203 -> 0xf0;
            204 -> 0xb3;
            205 -> 0x81;
            206 -> 0x38;
            207 -> 0x1e;
            208 -> 0xee;
            209 -> 0x2d;
            210 -> 0x21;
            211 -> 0xe2;
            212 -> 0x93;
            213 -> 0x14;
            214 -> 0xbe;
            215 -> 0xc5;
            216 -> 0x6e;
            217 -> 0x27;
            218 -> 0xb5;
            219 -> 0x6;
            220 -> 0x3d;
            221 -> 0xad;
            222 -> 0x44;
            223 -> 0x9f;
            224 -> 0x5a;
            225 -> 0xfb;
            226 -> 0x4a;
            227 -> 0xc3;
            228 -> 0x26;
            229 -> 0x56;
            230 -> 0xa9;
            231 -> 0x12;
            232 -> 0x5f;
            233 -> 0x69;
            234 -> 0xdc;
            235 -> 0x60;
            236 -> 0xa2;
            237 -> 0x3c;
            238 -> 0x73;
            239 -> 0xe5;
            240 -> 0xf5;
            241 -> 0xe6;
            242 -> 0xe1;
            243 -> 0xd;
            244 -> 0x2e;
            245 -> 0xab;
            246 -> 0x9e;
            247 -> 0xc0;
            248 -> 0xe;
            249 -> 0x9a;
            250 -> 0x89;
            251 -> 0x25;
            252 -> 0x72;
            253 -> 0x48;
            254 -> 0x0;
            else -> 0xc9;
        };
        // Two 8-bit starting keys come from the low and high byte of key xor length. Each key is
        // reduced by the offset and wrapped back into 0 to 255 when it goes negative.
        var cryptKey : Int = (0xff and (key xor length));
        cryptKey -= secretKeyA;
        if (cryptKey < 0) {
            cryptKey += 0x100;
        }
        var cryptKeyB : Int = (0xff and ((key xor length) ushr 8));
        cryptKeyB -= secretKeyA;
        if (cryptKeyB < 0) {
            cryptKeyB += 0x100;
        }
        // Characters at even positions use the first key and characters at odd positions use the
        // second, so each key advances independently.
        for (i in encodedString.indices) {
           val c = encodedString[i]
           if(i % 2 == 0) {
              encodedString[i] = (c.code xor cryptKey).toChar();
              // The key is rotated left by five bits within a byte and then mixed with the
              // character just produced. Because of that mixing, each output depends on every
              // earlier character at the same parity.
              cryptKey = (cryptKey shl 5) or (cryptKey ushr 3);
              cryptKey = (cryptKey xor encodedString[i].code) and 0xff;
           } else {
              encodedString[i] = (c.code xor cryptKeyB).toChar();
              cryptKeyB = (cryptKeyB shl 5) or (cryptKeyB ushr 3);
              cryptKeyB = (cryptKeyB xor encodedString[i].code) and 0xff;
           }
        };
        // Interning lets repeated lookups of the same entry share one String instance.
        decodedStrings[adjustedIndex] = String(encodedString).intern();
    }
    return decodedStrings[adjustedIndex]!!
}
