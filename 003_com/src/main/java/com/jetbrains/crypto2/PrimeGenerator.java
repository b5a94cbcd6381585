/*
 * Runs a randomized, round-based check on the BigInteger bitnessByte and returns a PrimeResult.
 * Nearly every arithmetic step and every result object is reached through ReflectionBridge lookups
 * that take a numeric id and a long derived from the caller's _1_xor. generatePrime validates its
 * inputs and derives nMinusOne, nMinusTwo, a step bound s and an exponent dValue. Then, for each
 * of representation rounds, it draws a random base from taskBits, raises it, walks up to s further
 * steps, and returns early from one of several static reflective calls once a round settles the
 * outcome. Error messages come from decryptString, which lazily decodes entries of the two string
 * tables; the static initializer must fill those tables before any method of the class runs.
 */
package com.jetbrains.crypto2;

import com.intellij.ide.store.ObjectStore;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;

public abstract class PrimeGenerator {
    /**
     * Set once, at the very end of the static initializer, by invoking the same reflective method
     * statically with 1L, 2L and 3L. The three results are cast to BigInteger, so a target that
     * returns another type fails class initialization.
     */
    private static final BigInteger ONE;
    private static final BigInteger TWO;
    private static final BigInteger THREE;
    /**
     * Holds the strings unpacked from both packed sources, in the order they were read.
     * decryptString reads a slot from it and does not write to it.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings, created with four null slots. decryptString fills a slot
     * the first time that slot is asked for and returns the cached string on every later call.
     */
    private static final String[] decodedStrings;

    // unpacks the encoded string table, then resolves the numeric constants reflectively
    static {
        try {
            // Passed with the id to ReflectionBridge.method for each of the three constant lookups
            // below; the unpacking steps do not use it.
            long key = 47388094778665L;
            // Both unpacking stages write into this one four-entry table through the shared count,
            // which is never reset. The first source's strings therefore come first, and the
            // second source continues at the next free slot.
            String[] table = new String[4];
            int count = 0;
            String packed = "";
            // Each chunk after the first is preceded in packed by one char that holds its length.
            // The first chunk's length is not read from packed: it is the initial chunkLength
            // below.
            int packedLength = ""
                    .length();
            // '\t' is char 9, so the first chunk of the first source is nine chars long. offset
            // starts at -1 so that the offset++ at the top of each pass moves onto the first char
            // of the chunk.
            char chunkLength = '\t';
            int offset = -1;
            // Each pass of unpack cuts out one chunk and rewrites it in place, then stores it.
            // Afterwards it either reads the next length char and repeats, switches to the second
            // source, or publishes the tables and leaves.
            unpack: while (true) {
                // salt is the XOR value for the current source: 119 for the first source, reset to
                // 109 below when the second source starts.
                int salt = 119;
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                // stage -1 marks the first source, so the switch below takes its default branch.
                // The second source runs with stage 0 and ends in case 0, where the tables are
                // published.
                int stage = -1;
                while (true) {
                    int currentStage = stage;
                    // chars and buffer are the same array, so characters rewritten through buffer
                    // or target are what new String(buffer) later reads.
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int position = 0;
                    int remaining = charCount;
                    char[] buffer = chars;
                    int mixer = salt;
                    int decoded;
                    // decoded alternates the loop between two steps: checking whether every char
                    // has been rewritten (nonzero) and rewriting the next char (zero). The
                    // starting value only decides which comes first. With a one-char chunk, the
                    // lone char is rewritten before the first check.
                    if (charCount <= 1) {
                        decoded = 0;
                    } else {
                        decoded = 1;
                    }
                    while (true) {
                        if (decoded != 0) {
                            int limit = remaining;
                            // remaining is the chunk length and position the number of chars
                            // rewritten so far. When they meet, the buffer is complete and is
                            // interned, so equal strings share one instance.
                            if (limit <= position) {
                                String value = new String(buffer).intern();
                                switch (currentStage) {
                                    // Second source: store the string, then read the next chunk's
                                    // length while chars remain. When the second source is used
                                    // up, publish both tables and resolve the three constants;
                                    // this ends the initializer.
                                    case 0:
                                        {
                                            table[count++] = value;
                                            // After the addition, offset points at the length char
                                            // that follows the chunk just stored. The break leaves
                                            // the switch and reaches the reload below, which keeps
                                            // salt 109 and stage 0.
                                            if ((offset += chunkLength) < packedLength) {
                                                chunkLength = packed.charAt(offset);
                                                break;
                                            }
                                            // The tables are assigned only after every chunk of
                                            // both sources has been stored, so decryptString,
                                            // which no initializer step calls, sees completely
                                            // filled tables.
                                            encodedStrings = table;
                                            decodedStrings = new String[4];
                                            // Each constant uses the same id and key; only the
                                            // long argument differs. An exception thrown inside
                                            // the target arrives wrapped in
                                            // InvocationTargetException, and its target is
                                            // rethrown as itself, so initialization fails with the
                                            // original error.
                                            Object[] oneArgs = ReflectionBridge.args(1L);
                                            Method oneCall = ReflectionBridge.method(5632466833994259966L, key);
                                            BigInteger one;
                                            try {
                                                one = (BigInteger) oneCall.invoke(null, oneArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            ONE = one;
                                            Object[] twoArgs = ReflectionBridge.args(2L);
                                            Method twoCall = ReflectionBridge.method(5632466833994259966L, key);
                                            BigInteger two;
                                            try {
                                                two = (BigInteger) twoCall.invoke(null, twoArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            TWO = two;
                                            Object[] threeArgs = ReflectionBridge.args(3L);
                                            Method threeCall = ReflectionBridge.method(5632466833994259966L, key);
                                            BigInteger three;
                                            try {
                                                three = (BigInteger) threeCall.invoke(null, threeArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            THREE = three;
                                            // Leaving unpack by this labeled break is the only way
                                            // out of the initializer's loops other than an
                                            // exception.
                                            break unpack;
                                        }
                                    // First source: store the string and continue unpack with the
                                    // next chunk while length chars remain. When the first source
                                    // is exhausted, packed, packedLength, chunkLength and offset
                                    // are reset for the second source before the reload below.
                                    default:
                                        table[count++] = value;
                                        if ((offset += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(offset);
                                            continue unpack;
                                        }
                                        packed = "";
                                        packedLength = ""
                                                .length();
                                        chunkLength = '\u0018';
                                        offset = -1;
                                        break;
                                }
                                // Reached when starting the second source or after storing a
                                // second-source chunk. The salt becomes 109, the next chunk is cut
                                // out, and stage 0 routes its result to case 0. The break returns
                                // to the loop that re-reads stage into currentStage.
                                salt = 109;
                                offset++;
                                chunk = packed.substring(offset, offset + chunkLength);
                                stage = 0;
                                break;
                            }
                            decoded = 0;
                            continue;
                        }
                        // Rewrites the char at position: it is XORed with the salt combined with a
                        // shift chosen by position modulo 7, so the shift pattern repeats every
                        // seven chars and restarts for each chunk.
                        int step = mixer;
                        char[] target = buffer;
                        int index = position;
                        while (true) {
                            char[] out = target;
                            int slot = index;
                            int factor = step;
                            char current = target[index];
                            int shift;
                            // Example: position 9 gives 9 % 7 = 2, so shift is 47. With salt 119
                            // the char is XORed with 119 ^ 47 = 88. With salt 109 the same
                            // position uses 109 ^ 47 = 66.
                            switch (position % 7) {
                                case 0:
                                    shift = 8;
                                    break;
                                case 1:
                                    shift = 68;
                                    break;
                                case 2:
                                    shift = 47;
                                    break;
                                case 3:
                                    shift = 124;
                                    break;
                                case 4:
                                    shift = 61;
                                    break;
                                case 5:
                                    shift = 20;
                                    break;
                                default:
                                    shift = 41;
                                    break;
                            }
                            // The rewrite happens in place in the shared array; position advances
                            // after each char, which moves the next pass to the next char and to
                            // the next entry of the shift cycle.
                            out[slot] = (char) (current ^ (factor ^ shift));
                            position++;
                            // mixer holds the salt, which is 119 or 109 here. It is therefore
                            // nonzero, and after each char control returns to the completion
                            // check. The three lines after the break run only for a zero salt.
                            if (mixer != 0) {
                                decoded = 1;
                                break;
                            }
                            step = mixer;
                            target = buffer;
                            index = mixer;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable from unpacking or from the reflective lookups leaves the initializer
            // through sneakyThrow without being wrapped, so class initialization fails with that
            // exception as its cause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a PrimeResult for bitnessByte after up to representation random rounds drawn from
     * taskBits. _1_xor both selects the reflective targets and gates branches; the flag
     * _1_andPart1 gates others. The paths described below are the ones taken when _1_xor is
     * positive and the flag is zero. Any exception raised inside a reflective target is rethrown
     * unwrapped, and IllegalArgumentException passes through unchanged.
     */
    public static PrimeResult generatePrime(long _1_xor, BigInteger bitnessByte, SecureRandom taskBits, int representation) throws Throwable {
        // split the call key into the key parts passed on to the reflective helpers
        long firstKey = _1_xor ^ 0x196a570a47dfL;
        int seed = (int) (firstKey >>> 48);
        int taskKey = (int) (firstKey << 16 >>> 32);
        int seed2 = (int) (firstKey << 48 >>> 48);
        // secondKey is split into the same three bit ranges. Its parts are passed with taskBits to
        // every random draw in the rounds below.
        long secondKey = _1_xor ^ 0x1dc1c1e4770dL;
        int key2 = (int) (secondKey >>> 48);
        int taskKey2 = (int) (secondKey << 16 >>> 32);
        int seed3 = (int) (secondKey << 48 >>> 48);
        // Read once and reused as the branch flag throughout. Most early exits, loop continuations
        // and the choice between passing a round and finishing depend on whether it is zero.
        int _1_andPart1 = PrimeResult.orMaskedTaskId();
        try {
            // Validates bitnessByte before anything else. The argument list (value, char, int,
            // message, int) lines up with checkArgument's parameters, and it carries the firstKey
            // parts in the order checkArgument reassembles. The message is decoded with the low 32
            // bits of _1_xor.
            Object[] checkArgs = ReflectionBridge.args(bitnessByte, (char) seed, taskKey,
                    decryptString(445113720 + (char) -29374, -445113720 + -(char) -29640, (int) _1_xor), seed2);
            Method check = ReflectionBridge.method(33246510712729677L, _1_xor);
            try {
                check.invoke(null, checkArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // taskBits is required because every round passes it to the random draw. The check
            // comes after the candidate check, so a bad candidate is reported first.
            if (taskBits == null) {
                throw new IllegalArgumentException(decryptString(445113720 + (char) -29373, 445113720 + 22038, (int) _1_xor));
            }
        } catch (IllegalArgumentException ex) {
            // passThrough returns its argument, so this rethrows the same
            // IllegalArgumentException, raised either by the candidate check or by the null test.
            throw passThrough(ex);
        }
        // The nested labels act as an if-else chain: each break jumps past the rest of its block.
        // The next step reached therefore depends on which label is named, not on textual order.
        BigInteger candidate;
        resolved: {
            int value;
            evenCheck: {
                int expected;
                sizeCheck: {
                    iterationsValid: {
                        IllegalArgumentException failure;
                        try {
                            value = representation;
                            expected = 1;
                            // A nonpositive _1_xor or a nonzero flag skips straight to the
                            // comparison against expected, with value still holding representation
                            // and expected holding 1.
                            if (_1_xor <= 0L || _1_andPart1 != 0) {
                                break sizeCheck;
                            }
                            // With a positive key and zero flag, one or more rounds moves on to
                            // the integer query on bitnessByte. Fewer than one round falls through
                            // to the IllegalArgumentException below, so a zero or negative round
                            // count is rejected before any arithmetic.
                            if (value >= expected) {
                                break iterationsValid;
                            }
                        } catch (IllegalArgumentException ex) {
                            try {
                                throw passThrough(ex);
                            } catch (IllegalArgumentException ex1) {
                                failure = ex1;
                                throw passThrough(failure);
                            }
                        }
                        try {
                            // The message is decoded with the low 32 bits of _1_xor; the exception
                            // is caught only to be rethrown through passThrough.
                            throw new IllegalArgumentException(decryptString(445113720 + (char) -29376, 445113720 + 10154, (int) _1_xor));
                        } catch (IllegalArgumentException ex) {
                            failure = ex;
                        }
                        throw passThrough(failure);
                    }
                    try {
                        Object[] callArgs = ReflectionBridge.noArgs();
                        Method call = ReflectionBridge.method(572004085039434471L, _1_xor);
                        try {
                            // The integer returned by this no-argument call on bitnessByte becomes
                            // value. With a positive key and zero flag, expected is then set to 2
                            // for the test that follows.
                            value = (Integer) call.invoke(bitnessByte, callArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        expected = _1_andPart1;
                        if (_1_xor > 0L) {
                            if (expected != 0) {
                                break evenCheck;
                            }
                            expected = 2;
                        }
                    } catch (IllegalArgumentException ex) {
                        throw passThrough(ex);
                    }
                }
                try {
                    // On the normal path this compares the integer from bitnessByte with 2.
                    // Equality returns the no-argument static result, the same call the rounds use
                    // once all of them pass. On the skipped path it compares representation with
                    // 1.
                    if (value == expected) {
                        Object[] callArgs = ReflectionBridge.noArgs();
                        Method call = ReflectionBridge.method(33459940708281298L, _1_xor);
                        try {
                            return (PrimeResult) call.invoke(null, callArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    throw passThrough(ex);
                }
                try {
                    // With a positive key and a nonzero flag, this jumps straight to the round
                    // setup. Otherwise the boolean query on bitnessByte runs with index 0.
                    candidate = bitnessByte;
                    int bitIndex = _1_andPart1;
                    if (_1_xor > 0L) {
                        if (bitIndex != 0) {
                            break resolved;
                        }
                        bitIndex = 0;
                    }
                    Object[] callArgs = ReflectionBridge.args(bitIndex);
                    Method call = ReflectionBridge.method(573039147949933265L, _1_xor);
                    BigInteger target = candidate;
                    try {
                        // The Boolean is folded to 1 or 0 so the shared int value can carry it
                        // into the test below.
                        value = ((Boolean) call.invoke(target, callArgs)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                } catch (IllegalArgumentException ex) {
                    throw passThrough(ex);
                }
            }
            try {
                // A zero result returns early, from the static call given the same field that
                // later yields nMinusTwo. Any other result continues to the round setup with
                // bitnessByte as the candidate.
                if (value == 0) {
                    Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(33405917941099659L,
                            _1_xor).get(null));
                    Method call = ReflectionBridge.method(33602468352036460L, _1_xor);
                    try {
                        return (PrimeResult) call.invoke(null, callArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
            } catch (IllegalArgumentException ex) {
                throw passThrough(ex);
            }
            // Only a candidate that got past every check above becomes the modulus for the rounds.
            candidate = bitnessByte;
        }
        BigInteger modulus = candidate;
        // nMinusOne and nMinusTwo come from the same reflective method on bitnessByte, applied to
        // two different static fields. The first field is used below as the comparison target in
        // each round; the second is used as the step exponent.
        Object[] nMinusOneArgs = ReflectionBridge.args(ReflectionBridge.field(33562987614807436L, _1_xor)
                .get(null));
        Method nMinusOneCall = ReflectionBridge.method(56104252475878236L, _1_xor);
        BigInteger nMinusOneResult;
        try {
            nMinusOneResult = (BigInteger) nMinusOneCall.invoke(bitnessByte, nMinusOneArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        BigInteger nMinusOne = nMinusOneResult;
        Object[] nMinusTwoArgs = ReflectionBridge.args(ReflectionBridge.field(33405917941099659L, _1_xor)
                .get(null));
        Method nMinusTwoCall = ReflectionBridge.method(56104252475878236L, _1_xor);
        BigInteger nMinusTwoResult;
        try {
            nMinusTwoResult = (BigInteger) nMinusTwoCall.invoke(bitnessByte, nMinusTwoArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        BigInteger nMinusTwo = nMinusTwoResult;
        Object[] lowestBitArgs = ReflectionBridge.noArgs();
        Method lowestBitCall = ReflectionBridge.method(33721883717872030L, _1_xor);
        int lowestBit;
        try {
            // s is the integer the no-argument call returns for nMinusOne. It bounds the repeated
            // steps in each round, which run while j, starting at 1, stays below s.
            lowestBit = (Integer) lowestBitCall.invoke(nMinusOne, lowestBitArgs);
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        int s = lowestBit;
        Object[] shiftArgs = ReflectionBridge.args(s);
        Method shiftCall = ReflectionBridge.method(572093713919994386L, _1_xor);
        BigInteger dValue;
        int i;
        try {
            // dValue is nMinusOne transformed with s as the argument. It is the exponent each
            // random base is raised to, together with modulus. i counts passed rounds and starts
            // at zero before the first draw.
            dValue = (BigInteger) shiftCall.invoke(nMinusOne, shiftArgs);
            i = 0;
        } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
        }
        // Assigned when the random draw's target throws. The break then leaves rounds, and the
        // statement after the loop rethrows the target.
        InvocationTargetException invokeFailure;
        // Each pass is one round: draw a base, derive gcdValue and the raised trial value, then
        // classify. A passing round increments i and, with a zero flag, starts the next round.
        // Once i reaches representation, the finished branch returns the final result.
        rounds: while (true) {
            Object randomValue = null;
            int finished;
            if (i < representation) {
                // The draw receives the field behind nMinusTwo, nMinusTwo itself, the three
                // secondKey parts and taskBits. Each round therefore makes one call that uses the
                // caller's random source.
                Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(33405917941099659L,
                        _1_xor).get(null), nMinusTwo, (char) key2, taskKey2, seed3, taskBits);
                Method call = ReflectionBridge.method(56077401238315730L, _1_xor);
                try {
                    randomValue = call.invoke(null, callArgs);
                } catch (InvocationTargetException ex) {
                    invokeFailure = ex;
                    break;
                }
                // finished 0 sends the inner loop to the arithmetic; finished 1 sends it to the
                // final no-argument result.
                finished = 0;
            } else {
                finished = 1;
            }
            while (true) {
                // finished is set when i reaches representation or when a round ends with a
                // nonzero flag. With a positive key, the no-argument static result is returned as
                // soon as it is fetched.
                if (finished != 0) {
                    Object[] callArgs = ReflectionBridge.noArgs();
                    Method call = ReflectionBridge.method(33459940708281298L, _1_xor);
                    try {
                        randomValue = (PrimeResult) call.invoke(null, callArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    if (_1_xor > 0L) {
                        return (PrimeResult) randomValue;
                    }
                    // With a nonpositive key, finished is cleared and the loop falls into the
                    // arithmetic with randomValue holding that result.
                    finished = 0;
                    continue;
                }
                BigInteger randBase;
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    randBase = (BigInteger) randomValue;
                } catch (InvocationTargetException ex) {
                    invokeFailure = ex;
                    break;
                }
                BigInteger base = randBase;
                // gcdValue is the base combined with modulus through one reflective call. The same
                // call later combines the end-of-round difference with modulus.
                Object[] gcdArgs = ReflectionBridge.args(modulus);
                Method gcdCall = ReflectionBridge.method(33655340300404684L, _1_xor);
                BigInteger gcdValue;
                try {
                    gcdValue = (BigInteger) gcdCall.invoke(base, gcdArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                BigInteger powered;
                factorStep: {
                    BigInteger exponent;
                    powerStep: {
                        noFactor: {
                            IllegalArgumentException factorFailure;
                            try {
                                powered = gcdValue;
                                // A negative key uses gcdValue itself as the trial value. A
                                // nonzero flag raises gcdValue with the comparison field and
                                // modulus instead of using the base.
                                if (_1_xor < 0L) {
                                    break factorStep;
                                }
                                exponent = (BigInteger) ReflectionBridge.field(33562987614807436L, _1_xor)
                                        .get(null);
                                if (_1_andPart1 != 0) {
                                    break powerStep;
                                }
                                Object[] callArgs = ReflectionBridge.args(exponent);
                                Method call = ReflectionBridge.method(572860867949142119L, _1_xor);
                                BigInteger target = powered;
                                int comparison;
                                try {
                                    // gcdValue is compared with the comparison field. A positive
                                    // result ends generatePrime at once with the static call built
                                    // from gcdValue; zero or less goes on to raise the base.
                                    comparison = (Integer) call.invoke(target, callArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                if (comparison <= 0) {
                                    break noFactor;
                                }
                            } catch (IllegalArgumentException ex) {
                                try {
                                    throw passThrough(ex);
                                } catch (IllegalArgumentException ex1) {
                                    factorFailure = ex1;
                                    throw passThrough(factorFailure);
                                }
                            }
                            try {
                                Object[] callArgs = ReflectionBridge.args(gcdValue);
                                Method call = ReflectionBridge.method(33602468352036460L, _1_xor);
                                try {
                                    return (PrimeResult) call.invoke(null, callArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                            } catch (IllegalArgumentException ex) {
                                factorFailure = ex;
                            }
                            throw passThrough(factorFailure);
                        }
                        // powered and exponent are overwritten so the shared call below works on
                        // base and dValue. On the flag-set path the same call works on gcdValue
                        // and the comparison field.
                        powered = base;
                        exponent = dValue;
                    }
                    Object[] callArgs = ReflectionBridge.args(exponent, modulus);
                    // One call, receiver raised to exponent with modulus as the third operand. The
                    // same id performs every later step and the extra step at the end of the
                    // round.
                    Method call = ReflectionBridge.method(572139090014436326L, _1_xor);
                    BigInteger target = powered;
                    try {
                        powered = (BigInteger) call.invoke(target, callArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                // trialValue is the round's starting point. The steps below update it in place;
                // previous trails it by one step.
                BigInteger trialValue = powered;
                int roundFlag;
                // roundPassed ends in i++, so breaking it counts the round as passed. Breaking
                // roundSkipped or roundEnd skips the increment and leaves only roundFlag to decide
                // whether rounds continues.
                roundEnd: {
                    roundSkipped: {
                        roundPassed: {
                            IllegalArgumentException roundFailure;
                            IllegalArgumentException rethrown;
                            roundFailed: {
                                try {
                                    roundFlag = _1_andPart1;
                                    // With a nonpositive key, roundFlag holds the flag and the
                                    // round ends uncounted; a zero flag then starts another round
                                    // without advancing i.
                                    if (_1_xor <= 0L) {
                                        break roundEnd;
                                    }
                                    if (roundFlag != 0) {
                                        break roundSkipped;
                                    }
                                    BigInteger target = trialValue;
                                    Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(33562987614807436L,
                                            _1_xor).get(null));
                                    Method call = ReflectionBridge.method(572752144545373869L, _1_xor);
                                    boolean isOne;
                                    try {
                                        // A trialValue equal to the comparison field passes the
                                        // round at once, with no further steps.
                                        isOne = (Boolean) call.invoke(target, callArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    if (isOne) {
                                        break roundPassed;
                                    }
                                } catch (IllegalArgumentException ex) {
                                    try {
                                        throw passThrough(ex);
                                    } catch (IllegalArgumentException ex1) {
                                        roundFailure = ex1;
                                        break roundFailed;
                                    }
                                }
                                int matched;
                                matchResolved: {
                                    try {
                                        try {
                                            BigInteger target = trialValue;
                                            Object[] callArgs = ReflectionBridge.args(nMinusOne);
                                            Method call = ReflectionBridge.method(572752144545373869L, _1_xor);
                                            try {
                                                // A trialValue equal to nMinusOne also passes the
                                                // round when the key is positive. Otherwise matched
                                                // ends up 0 and the step loop begins.
                                                matched = ((Boolean) call.invoke(target, callArgs)).booleanValue()
                                                        ? 1 : 0;
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            if (_1_andPart1 != 0) {
                                                break matchResolved;
                                            }
                                        } catch (IllegalArgumentException ex) {
                                            roundFailure = ex;
                                            break roundFailed;
                                        }
                                        if (matched != 0 && _1_xor > 0L) {
                                            break roundPassed;
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        rethrown = ex;
                                        throw passThrough(rethrown);
                                    }
                                    matched = 0;
                                }
                                // primeToBase records whether some step reached nMinusOne.
                                // previous keeps the value from before the latest step, which the
                                // factor computation at the end of the round needs.
                                int primeToBase = matched;
                                BigInteger previous = trialValue;
                                // j counts steps taken. With s equal to 1, j < s fails at once and
                                // the round goes straight to classification with trialValue
                                // unchanged.
                                int j = 1;
                                while (true) {
                                    int leaveLoop;
                                    // Each step combines trialValue with the field behind
                                    // nMinusTwo and with modulus, through the same call that
                                    // raised the base. Once j reaches s, no step is taken and
                                    // leaveLoop moves to classification.
                                    if (j < s) {
                                        BigInteger target = trialValue;
                                        Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(33405917941099659L,
                                                _1_xor).get(null), modulus);
                                        Method call = ReflectionBridge.method(572139090014436326L, _1_xor);
                                        try {
                                            trialValue = (BigInteger) call.invoke(target, callArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        leaveLoop = 0;
                                    } else {
                                        leaveLoop = 1;
                                    }
                                    // The inner loop either examines the fresh trialValue and
                                    // breaks back to the outer loop for another step, or, with
                                    // leaveLoop at 1, falls through to classification.
                                    while (true) {
                                        IllegalArgumentException squaringFailure;
                                        IllegalArgumentException squaringRethrown;
                                        squaringFailed: {
                                            int equalsFlag;
                                            int flag;
                                            squaringDone: {
                                                flagReload: {
                                                    if (leaveLoop == 0) {
                                                        stepTaken: {
                                                            BigInteger nextPrevious;
                                                            previousKept: {
                                                                oneChecked: {
                                                                    IllegalArgumentException stepFailure;
                                                                    try {
                                                                        BigInteger target = trialValue;
                                                                        // Each new trialValue is first compared with
                                                                        // nMinusOne; the flag is reloaded here for the
                                                                        // branches that follow.
                                                                        Object[] callArgs = ReflectionBridge.args(nMinusOne);
                                                                        Method call = ReflectionBridge.method(572752144545373869L,
                                                                                _1_xor);
                                                                        try {
                                                                            equalsFlag = ((Boolean) call.invoke(target,
                                                                                    callArgs)).booleanValue() ? 1 : 0;
                                                                        } catch (InvocationTargetException ex) {
                                                                            throw ex.getTargetException();
                                                                        }
                                                                        flag = _1_andPart1;
                                                                        if (_1_xor < 0L) {
                                                                            break squaringDone;
                                                                        }
                                                                        if (flag != 0) {
                                                                            break flagReload;
                                                                        }
                                                                        if (_1_andPart1 != 0) {
                                                                            break oneChecked;
                                                                        }
                                                                    } catch (IllegalArgumentException ex) {
                                                                        try {
                                                                            throw passThrough(ex);
                                                                        } catch (IllegalArgumentException ex1) {
                                                                            stepFailure = ex1;
                                                                            throw passThrough(stepFailure);
                                                                        }
                                                                    }
                                                                    notMinusOne: {
                                                                        try {
                                                                            // A step that lands on nMinusOne sets primeToBase.
                                                                            // With a nonnegative key and zero flag, it then
                                                                            // switches to classification, where the round
                                                                            // passes.
                                                                            if (equalsFlag == 0) {
                                                                                break notMinusOne;
                                                                            }
                                                                        } catch (IllegalArgumentException ex) {
                                                                            stepFailure = ex;
                                                                            throw passThrough(stepFailure);
                                                                        }
                                                                        primeToBase = 1;
                                                                        try {
                                                                            // With a zero flag, classification starts. With a
                                                                            // nonzero flag, a fresh ObjectStore array (four
                                                                            // slots for a nonnegative key, otherwise sized by
                                                                            // the flag) is passed to ObjectStore.accept, and the
                                                                            // step goes on to the comparison with the comparison
                                                                            // field.
                                                                            int storeSize = _1_andPart1;
                                                                            if (_1_xor >= 0L) {
                                                                                if (storeSize == 0) {
                                                                                    leaveLoop = 1;
                                                                                    continue;
                                                                                }
                                                                                storeSize = 4;
                                                                                ObjectStore.accept(new ObjectStore[storeSize]);
                                                                            } else {
                                                                                ObjectStore.accept(new ObjectStore[storeSize]);
                                                                            }
                                                                        } catch (IllegalArgumentException ex) {
                                                                            throw passThrough(ex);
                                                                        }
                                                                    }
                                                                    try {
                                                                        // With a nonnegative key and zero flag, the step is
                                                                        // compared with the comparison field, and the result
                                                                        // is tested below.
                                                                        if (_1_xor >= 0L) {
                                                                            nextPrevious = trialValue;
                                                                            if (_1_andPart1 == 0) {
                                                                                Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(33562987614807436L,
                                                                                        _1_xor).get(null));
                                                                                Method call = ReflectionBridge.method(572752144545373869L,
                                                                                        _1_xor);
                                                                                BigInteger target = nextPrevious;
                                                                                try {
                                                                                    equalsFlag = ((Boolean) call.invoke(target,
                                                                                            callArgs)).booleanValue() ? 1 : 0;
                                                                                    break oneChecked;
                                                                                } catch (InvocationTargetException ex) {
                                                                                    throw ex.getTargetException();
                                                                                }
                                                                            }
                                                                            break previousKept;
                                                                        }
                                                                        break stepTaken;
                                                                    } catch (IllegalArgumentException ex) {
                                                                        throw passThrough(ex);
                                                                    }
                                                                }
                                                                // A step that reaches the comparison field also
                                                                // switches to classification. Otherwise previous
                                                                // takes trialValue, j is incremented, and control
                                                                // returns to the outer loop for the next step.
                                                                if (equalsFlag != 0) {
                                                                    leaveLoop = 1;
                                                                    continue;
                                                                }
                                                                nextPrevious = trialValue;
                                                            }
                                                            previous = nextPrevious;
                                                            j++;
                                                        }
                                                        if (_1_andPart1 != 0) {
                                                            leaveLoop = 1;
                                                            continue;
                                                        }
                                                        // This break leaves only the inner loop, so the
                                                        // outer loop re-tests j < s before taking the next
                                                        // step.
                                                        break;
                                                    }
                                                    // Classification starts here. A nonpositive key
                                                    // resets leaveLoop and examines trialValue again. A
                                                    // positive key carries primeToBase forward in
                                                    // equalsFlag.
                                                    if (_1_xor <= 0L) {
                                                        leaveLoop = 0;
                                                        continue;
                                                    }
                                                    equalsFlag = primeToBase;
                                                }
                                                try {
                                                    flag = _1_andPart1;
                                                } catch (IllegalArgumentException ex) {
                                                    squaringFailure = ex;
                                                    break squaringFailed;
                                                }
                                            }
                                            IllegalArgumentException reloadFailure;
                                            finalReload: {
                                                oneRecheck: {
                                                    try {
                                                        if (_1_xor < 0L) {
                                                            break finalReload;
                                                        }
                                                        if (flag != 0) {
                                                            break oneRecheck;
                                                        }
                                                        // A round in which some step reached nMinusOne
                                                        // passes here. Otherwise trialValue is tested
                                                        // against the comparison field to decide how
                                                        // previous is set before the factor computation.
                                                        if (equalsFlag != 0) {
                                                            break roundPassed;
                                                        }
                                                    } catch (IllegalArgumentException ex) {
                                                        squaringFailure = ex;
                                                        break squaringFailed;
                                                    }
                                                    try {
                                                        BigInteger target = trialValue;
                                                        Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(33562987614807436L,
                                                                _1_xor).get(null));
                                                        Method call = ReflectionBridge.method(572752144545373869L,
                                                                _1_xor);
                                                        try {
                                                            equalsFlag = ((Boolean) call.invoke(target, callArgs))
                                                                    .booleanValue() ? 1 : 0;
                                                        } catch (InvocationTargetException ex) {
                                                            throw ex.getTargetException();
                                                        }
                                                    } catch (IllegalArgumentException ex) {
                                                        squaringRethrown = ex;
                                                        throw passThrough(squaringRethrown);
                                                    }
                                                }
                                                try {
                                                    flag = _1_andPart1;
                                                } catch (IllegalArgumentException ex) {
                                                    reloadFailure = ex;
                                                    throw passThrough(reloadFailure);
                                                }
                                            }
                                            Object result;
                                            InvocationTargetException resultFailure;
                                            resultReady: {
                                                factorFound: {
                                                    gcdCompared: {
                                                        squareSkipped: {
                                                            try {
                                                                // A nonzero flag skips the extra step and the
                                                                // comparison, going straight to the difference and
                                                                // the final static call.
                                                                if (flag != 0) {
                                                                    break gcdCompared;
                                                                }
                                                                if (equalsFlag != 0) {
                                                                    break squareSkipped;
                                                                }
                                                            } catch (IllegalArgumentException ex) {
                                                                reloadFailure = ex;
                                                                throw passThrough(reloadFailure);
                                                            }
                                                            // When trialValue is not the comparison field,
                                                            // previous becomes trialValue and one more step is
                                                            // taken. If that extra step does not reach the
                                                            // comparison field either, previous moves on to the
                                                            // extra step's value.
                                                            previous = trialValue;
                                                            BigInteger target = trialValue;
                                                            Object[] callArgs = ReflectionBridge.args(ReflectionBridge.field(33405917941099659L,
                                                                    _1_xor).get(null), modulus);
                                                            Method call = ReflectionBridge.method(572139090014436326L,
                                                                    _1_xor);
                                                            BigInteger squaredValue;
                                                            try {
                                                                squaredValue = (BigInteger) call.invoke(target, callArgs);
                                                            } catch (InvocationTargetException ex) {
                                                                throw ex.getTargetException();
                                                            }
                                                            try {
                                                                Object[] compareArgs = ReflectionBridge.args(ReflectionBridge.field(33562987614807436L,
                                                                        _1_xor).get(null));
                                                                Method compare = ReflectionBridge.method(572752144545373869L,
                                                                        _1_xor);
                                                                try {
                                                                    equalsFlag = ((Boolean) compare.invoke(squaredValue,
                                                                            compareArgs)).booleanValue() ? 1 : 0;
                                                                } catch (InvocationTargetException ex) {
                                                                    throw ex.getTargetException();
                                                                }
                                                                if (_1_andPart1 != 0) {
                                                                    break gcdCompared;
                                                                }
                                                                if (equalsFlag == 0) {
                                                                    previous = squaredValue;
                                                                }
                                                            } catch (IllegalArgumentException ex) {
                                                                throw passThrough(ex);
                                                            }
                                                        }
                                                        // The factor value is previous combined with the
                                                        // comparison field, through the call that produced
                                                        // nMinusOne. The result is then combined with
                                                        // modulus, through the call that produced gcdValue.
                                                        BigInteger target = previous;
                                                        Object[] decrementArgs = ReflectionBridge.args(ReflectionBridge.field(33562987614807436L,
                                                                _1_xor).get(null));
                                                        Method decrement = ReflectionBridge.method(56104252475878236L,
                                                                _1_xor);
                                                        Object difference;
                                                        try {
                                                            difference = decrement.invoke(target, decrementArgs);
                                                        } catch (InvocationTargetException ex) {
                                                            throw ex.getTargetException();
                                                        }
                                                        Object[] factorArgs = ReflectionBridge.args(modulus);
                                                        Method factorCall = ReflectionBridge.method(33655340300404684L,
                                                                _1_xor);
                                                        try {
                                                            gcdValue = (BigInteger) factorCall.invoke(difference, factorArgs);
                                                        } catch (InvocationTargetException ex) {
                                                            throw ex.getTargetException();
                                                        }
                                                        try {
                                                            result = gcdValue;
                                                            // A nonpositive key keeps the raw gcdValue as
                                                            // result. A nonzero flag skips the comparison and
                                                            // builds the static result from gcdValue directly.
                                                            if (_1_xor <= 0L) {
                                                                break resultReady;
                                                            }
                                                            if (_1_andPart1 != 0) {
                                                                break factorFound;
                                                            }
                                                            Object[] compareArgs = ReflectionBridge.args(ReflectionBridge.field(33562987614807436L,
                                                                    _1_xor).get(null));
                                                            Method compare = ReflectionBridge.method(572860867949142119L,
                                                                    _1_xor);
                                                            Object comparedValue = result;
                                                            try {
                                                                equalsFlag = (Integer) compare.invoke(comparedValue, compareArgs);
                                                            } catch (InvocationTargetException ex) {
                                                                throw ex.getTargetException();
                                                            }
                                                        } catch (IllegalArgumentException ex) {
                                                            throw passThrough(ex);
                                                        }
                                                    }
                                                    // gcdValue was compared with the comparison field.
                                                    // Zero or less returns the no-argument static
                                                    // result; a positive value falls through to the
                                                    // static call built from gcdValue, the same call as
                                                    // the early exit after the first gcd.
                                                    if (equalsFlag <= 0) {
                                                        Object[] callArgs = ReflectionBridge.noArgs();
                                                        Method call = ReflectionBridge.method(32784315888074115L,
                                                                _1_xor);
                                                        try {
                                                            return (PrimeResult) call.invoke(null, callArgs);
                                                        } catch (InvocationTargetException ex) {
                                                            throw ex.getTargetException();
                                                        }
                                                    }
                                                    result = gcdValue;
                                                }
                                                Object[] callArgs = ReflectionBridge.args(result);
                                                Method call = ReflectionBridge.method(33602468352036460L,
                                                        _1_xor);
                                                try {
                                                    // The object from the static call replaces result. A
                                                    // failure inside the target is rethrown unwrapped,
                                                    // so no round continues after this point.
                                                    result = call.invoke(null, callArgs);
                                                } catch (InvocationTargetException ex) {
                                                    resultFailure = ex;
                                                    throw resultFailure.getTargetException();
                                                }
                                            }
                                            try {
                                                if (false) {
                                                    throw (InvocationTargetException) null;
                                                }
                                                // The final object is cast to PrimeResult and
                                                // returned, ending generatePrime from inside the
                                                // step loop.
                                                return (PrimeResult) result;
                                            } catch (InvocationTargetException ex) {
                                                resultFailure = ex;
                                            }
                                            throw resultFailure.getTargetException();
                                        }
                                        try {
                                            // An IllegalArgumentException caught while reloading
                                            // the flag is rethrown unchanged. passThrough returns
                                            // its argument, so both throws raise the same object.
                                            throw passThrough(squaringFailure);
                                        } catch (IllegalArgumentException ex) {
                                            squaringRethrown = ex;
                                        }
                                        throw passThrough(squaringRethrown);
                                    }
                                }
                            }
                            try {
                                // Rethrows the IllegalArgumentException caught in the first
                                // comparisons of the round, unchanged, through passThrough.
                                throw passThrough(roundFailure);
                            } catch (IllegalArgumentException ex) {
                                rethrown = ex;
                            }
                            throw passThrough(rethrown);
                        }
                        // Counts a passed round. When i reaches representation, the next pass of
                        // rounds takes the finished branch.
                        i++;
                    }
                    roundFlag = _1_andPart1;
                }
                // With a zero flag, the next round starts. A nonzero flag sets finished so the
                // inner loop returns the final no-argument result.
                if (roundFlag == 0) {
                    continue rounds;
                }
                finished = 1;
            }
            break;
        }
        // Rethrows the exception raised inside the random draw's target, unwrapped from
        // InvocationTargetException, so callers see the draw's own exception.
        throw invokeFailure.getTargetException();
    }

    /**
     * Rejects val with an IllegalArgumentException whose message is var followed by a decoded
     * suffix, after up to two reflective integer queries on val. With a zero flag and nonnegative
     * seed2, val must be non-null, the first query must give at least 1 and the second at least 2.
     * With a nonzero flag, the null test is skipped and only the first query is checked, against
     * 1.
     */
    private static void checkArgument(BigInteger val, char seed, int taskKey, String var, int seed2) throws Throwable {
        // Rebuilds one long from the three parts: seed fills bits 48 to 63, taskKey's 32 bits move
        // to bits 16 to 47, and seed2's low 16 bits fill bits 0 to 15. Example: seed 1, taskKey 2
        // and seed2 3 give 0x0001000000020003. Both lookups and the message use this key.
        long key = (long) seed << 48 | (long) taskKey << 32 >>> 16 | (long) seed2 << 48 >>> 48;
        int flag = PrimeResult.orMaskedTaskId();
        IllegalArgumentException failure;
        invalid: {
            BigInteger value;
            try {
                value = val;
                // With a zero flag, a null val goes straight to the rejection. With a nonzero
                // flag, val reaches the first query even when null.
                if (flag == 0) {
                    if (value == null) {
                        break invalid;
                    }
                    value = val;
                }
            } catch (IllegalArgumentException ex) {
                throw passThrough(ex);
            }
            int measured;
            int minimum;
            compare: {
                IllegalArgumentException checkFailure;
                try {
                    Object[] callArgs = ReflectionBridge.noArgs();
                    Method call = ReflectionBridge.method(5124545676301194267L, key);
                    BigInteger target = value;
                    try {
                        measured = (Integer) call.invoke(target, callArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    minimum = 1;
                    // A negative seed2 or a nonzero flag sends only the first query's result to
                    // the final test against 1. Otherwise a first result below 1 is rejected at
                    // once, and the second query must reach 2.
                    if (seed2 < 0 || flag != 0) {
                        break compare;
                    }
                    if (measured < minimum) {
                        break invalid;
                    }
                } catch (IllegalArgumentException ex) {
                    try {
                        throw passThrough(ex);
                    } catch (IllegalArgumentException ex1) {
                        checkFailure = ex1;
                        throw passThrough(checkFailure);
                    }
                }
                try {
                    Object[] callArgs = ReflectionBridge.noArgs();
                    Method call = ReflectionBridge.method(4624972264034749752L, key);
                    try {
                        // The second query's result replaces measured and minimum becomes 2, so
                        // the shared test below checks it instead of the first.
                        measured = (Integer) call.invoke(val, callArgs);
                        minimum = 2;
                        break compare;
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                } catch (IllegalArgumentException ex) {
                    checkFailure = ex;
                }
                throw passThrough(checkFailure);
            }
            try {
                // Returning here is the only way val is accepted; every other path reaches the
                // throw below.
                if (measured >= minimum) {
                    return;
                }
            } catch (IllegalArgumentException ex) {
                failure = ex;
                throw passThrough(failure);
            }
        }
        try {
            // The message starts with the caller's var text. The suffix is looked up with the low
            // 32 bits of key, which makes it depend on all three parts.
            throw new IllegalArgumentException("" + var
                    + decryptString(1300345470 + (char) -32024, -1300345470 + -(char) -16147, (int) key));
        } catch (IllegalArgumentException ex) {
            failure = ex;
        }
        throw passThrough(failure);
    }

    /**
     * Returns its argument unchanged, so throw passThrough(ex) rethrows the same exception object
     * with the stack trace recorded when it was created.
     */
    private static IllegalArgumentException passThrough(IllegalArgumentException ex) {
        return ex;
    }

    /**
     * Returns the string in one slot, decoding it at most once and caching the result in
     * decodedStrings. The slot is index1 ^ l ^ 30328, kept to its low 16 bits, so it depends on
     * both index1 and l. The starting key material is index2 ^ l. The tables must already be
     * filled by the static initializer.
     */
    private static String decryptString(int index1, int index2, int l) {
        int slot = (index1 ^ l ^ 30328) & 65535;
        // A null slot means the entry is not yet decoded. The result is interned and stored, so
        // later calls return the same instance without recomputing.
        if (decodedStrings[slot] == null) {
            // toCharArray gives a fresh array, so decoding in place leaves the encoded table entry
            // untouched.
            char[] chars = encodedStrings[slot].toCharArray();
            int mask;
            // The low byte of the first encoded char selects one of 256 mask values from this
            // table. The mask is subtracted from both starting keys below.
            switch (chars[0] & 255) {
                case 0:
                    mask = 239;
                    break;
                case 1:
                    mask = 178;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 195;
                    break;
                case 5:
                    mask = 63;
                    break;
                case 6:
                    mask = 33;
                    break;
                case 7:
                    mask = 58;
                    break;
                case 8:
                    mask = 227;
                    break;
                case 9:
                    mask = 144;
                    break;
                case 10:
                    mask = 186;
                    break;
                case 11:
                    mask = 183;
                    break;
                case 12:
                    mask = 131;
                    break;
                case 13:
                    mask = 38;
                    break;
                case 14:
                    mask = 155;
                    break;
                case 15:
                    mask = 107;
                    break;
                case 16:
                    mask = 248;
                    break;
                case 17:
                    mask = 0;
                    break;
                case 18:
                    mask = 192;
                    break;
                case 19:
                    mask = 121;
                    break;
                case 20:
                    mask = 230;
                    break;
                case 21:
                    mask = 135;
                    break;
                case 22:
                    mask = 29;
                    break;
                case 23:
                    mask = 18;
                    break;
                case 24:
                    mask = 100;
                    break;
                case 25:
                    mask = 13;
                    break;
                case 26:
                    mask = 234;
                    break;
                case 27:
                    mask = 220;
                    break;
                case 28:
                    mask = 51;
                    break;
                case 29:
                    mask = 136;
                    break;
                case 30:
                    mask = 8;
                    break;
                case 31:
                    mask = 109;
                    break;
                case 32:
                    mask = 40;
                    break;
                case 33:
                    mask = 145;
                    break;
                case 34:
                    mask = 24;
                    break;
                case 35:
                    mask = 244;
                    break;
                case 36:
                    mask = 133;
                    break;
                case 37:
                    mask = 224;
                    break;
                case 38:
                    mask = 113;
                    break;
                case 39:
                    mask = 80;
                    break;
                case 40:
                    mask = 236;
                    break;
                case 41:
                    mask = 104;
                    break;
                case 42:
                    mask = 184;
                    break;
                case 43:
                    mask = 247;
                    break;
                case 44:
                    mask = 175;
                    break;
                case 45:
                    mask = 17;
                    break;
                case 46:
                    mask = 115;
                    break;
                case 47:
                    mask = 6;
                    break;
                case 48:
                    mask = 47;
                    break;
                case 49:
                    mask = 3;
                    break;
                case 50:
                    mask = 196;
                    break;
                case 51:
                    mask = 82;
                    break;
                case 52:
                    mask = 179;
                    break;
                case 53:
                    mask = 154;
                    break;
                case 54:
                    mask = 15;
                    break;
                case 55:
                    mask = 223;
                    break;
                case 56:
                    mask = 14;
                    break;
                case 57:
                    mask = 55;
                    break;
                case 58:
                    mask = 71;
                    break;
                case 59:
                    mask = 207;
                    break;
                case 60:
                    mask = 110;
                    break;
                case 61:
                    mask = 102;
                    break;
                case 62:
                    mask = 56;
                    break;
                case 63:
                    mask = 32;
                    break;
                case 64:
                    mask = 67;
                    break;
                case 65:
                    mask = 25;
                    break;
                case 66:
                    mask = 96;
                    break;
                case 67:
                    mask = 157;
                    break;
                case 68:
                    mask = 124;
                    break;
                case 69:
                    mask = 237;
                    break;
                case 70:
                    mask = 114;
                    break;
                case 71:
                    mask = 243;
                    break;
                case 72:
                    mask = 164;
                    break;
                case 73:
                    mask = 173;
                    break;
                case 74:
                    mask = 27;
                    break;
                case 75:
                    mask = 86;
                    break;
                case 76:
                    mask = 185;
                    break;
                case 77:
                    mask = 52;
                    break;
                case 78:
                    mask = 44;
                    break;
                case 79:
                    mask = 112;
                    break;
                case 80:
                    mask = 194;
                    break;
                case 81:
                    mask = 152;
                    break;
                case 82:
                    mask = 191;
                    break;
                case 83:
                    mask = 48;
                    break;
                case 84:
                    mask = 217;
                    break;
                case 85:
                    mask = 39;
                    break;
                case 86:
                    mask = 119;
                    break;
                case 87:
                    mask = 210;
                    break;
                case 88:
                    mask = 170;
                    break;
                case 89:
                    mask = 177;
                    break;
                case 90:
                    mask = 72;
                    break;
                case 91:
                    mask = 201;
                    break;
                case 92:
                    mask = 19;
                    break;
                case 93:
                    mask = 137;
                    break;
                case 94:
                    mask = 190;
                    break;
                case 95:
                    mask = 229;
                    break;
                case 96:
                    mask = 5;
                    break;
                case 97:
                    mask = 212;
                    break;
                case 98:
                    mask = 16;
                    break;
                case 99:
                    mask = 211;
                    break;
                case 100:
                    mask = 159;
                    break;
                case 101:
                    mask = 37;
                    break;
                case 102:
                    mask = 181;
                    break;
                case 103:
                    mask = 61;
                    break;
                case 104:
                    mask = 11;
                    break;
                case 105:
                    mask = 36;
                    break;
                case 106:
                    mask = 176;
                    break;
                case 107:
                    mask = 215;
                    break;
                case 108:
                    mask = 253;
                    break;
                case 109:
                    mask = 68;
                    break;
                case 110:
                    mask = 12;
                    break;
                case 111:
                    mask = 116;
                    break;
                case 112:
                    mask = 206;
                    break;
                case 113:
                    mask = 242;
                    break;
                case 114:
                    mask = 88;
                    break;
                case 115:
                    mask = 221;
                    break;
                case 116:
                    mask = 76;
                    break;
                case 117:
                    mask = 70;
                    break;
                case 118:
                    mask = 240;
                    break;
                case 119:
                    mask = 50;
                    break;
                case 120:
                    mask = 163;
                    break;
                case 121:
                    mask = 60;
                    break;
                case 122:
                    mask = 9;
                    break;
                case 123:
                    mask = 123;
                    break;
                case 124:
                    mask = 23;
                    break;
                case 125:
                    mask = 252;
                    break;
                case 126:
                    mask = 65;
                    break;
                case 127:
                    mask = 180;
                    break;
                case 128:
                    mask = 209;
                    break;
                case 129:
                    mask = 167;
                    break;
                case 130:
                    mask = 232;
                    break;
                case 131:
                    mask = 213;
                    break;
                case 132:
                    mask = 75;
                    break;
                case 133:
                    mask = 62;
                    break;
                case 134:
                    mask = 64;
                    break;
                case 135:
                    mask = 132;
                    break;
                case 136:
                    mask = 214;
                    break;
                case 137:
                    mask = 161;
                    break;
                case 138:
                    mask = 41;
                    break;
                case 139:
                    mask = 120;
                    break;
                case 140:
                    mask = 95;
                    break;
                case 141:
                    mask = 226;
                    break;
                case 142:
                    mask = 87;
                    break;
                case 143:
                    mask = 10;
                    break;
                case 144:
                    mask = 92;
                    break;
                case 145:
                    mask = 21;
                    break;
                case 146:
                    mask = 22;
                    break;
                case 147:
                    mask = 150;
                    break;
                case 148:
                    mask = 204;
                    break;
                case 149:
                    mask = 34;
                    break;
                case 150:
                    mask = 26;
                    break;
                case 151:
                    mask = 149;
                    break;
                case 152:
                    mask = 172;
                    break;
                case 153:
                    mask = 74;
                    break;
                case 154:
                    mask = 255;
                    break;
                case 155:
                    mask = 169;
                    break;
                case 156:
                    mask = 42;
                    break;
                case 157:
                    mask = 91;
                    break;
                case 158:
                    mask = 246;
                    break;
                case 159:
                    mask = 254;
                    break;
                case 160:
                    mask = 241;
                    break;
                case 161:
                    mask = 1;
                    break;
                case 162:
                    mask = 203;
                    break;
                case 163:
                    mask = 148;
                    break;
                case 164:
                    mask = 200;
                    break;
                case 165:
                    mask = 171;
                    break;
                case 166:
                    mask = 205;
                    break;
                case 167:
                    mask = 83;
                    break;
                case 168:
                    mask = 162;
                    break;
                case 169:
                    mask = 28;
                    break;
                case 170:
                    mask = 81;
                    break;
                case 171:
                    mask = 233;
                    break;
                case 172:
                    mask = 130;
                    break;
                case 173:
                    mask = 228;
                    break;
                case 174:
                    mask = 35;
                    break;
                case 175:
                    mask = 30;
                    break;
                case 176:
                    mask = 225;
                    break;
                case 177:
                    mask = 43;
                    break;
                case 178:
                    mask = 151;
                    break;
                case 179:
                    mask = 208;
                    break;
                case 180:
                    mask = 108;
                    break;
                case 181:
                    mask = 129;
                    break;
                case 182:
                    mask = 105;
                    break;
                case 183:
                    mask = 182;
                    break;
                case 184:
                    mask = 89;
                    break;
                case 185:
                    mask = 59;
                    break;
                case 186:
                    mask = 106;
                    break;
                case 187:
                    mask = 2;
                    break;
                case 188:
                    mask = 158;
                    break;
                case 189:
                    mask = 125;
                    break;
                case 190:
                    mask = 250;
                    break;
                case 191:
                    mask = 189;
                    break;
                case 192:
                    mask = 45;
                    break;
                case 193:
                    mask = 193;
                    break;
                case 194:
                    mask = 245;
                    break;
                case 195:
                    mask = 93;
                    break;
                case 196:
                    mask = 117;
                    break;
                case 197:
                    mask = 235;
                    break;
                case 198:
                    mask = 134;
                    break;
                case 199:
                    mask = 78;
                    break;
                case 200:
                    mask = 143;
                    break;
                case 201:
                    mask = 142;
                    break;
                case 202:
                    mask = 187;
                    break;
                case 203:
                    mask = 111;
                    break;
                case 204:
                    mask = 69;
                    break;
                case 205:
                    mask = 46;
                    break;
                case 206:
                    mask = 147;
                    break;
                case 207:
                    mask = 101;
                    break;
                case 208:
                    mask = 128;
                    break;
                case 209:
                    mask = 156;
                    break;
                case 210:
                    mask = 198;
                    break;
                case 211:
                    mask = 188;
                    break;
                case 212:
                    mask = 153;
                    break;
                case 213:
                    mask = 251;
                    break;
                case 214:
                    mask = 231;
                    break;
                case 215:
                    mask = 222;
                    break;
                case 216:
                    mask = 122;
                    break;
                case 217:
                    mask = 94;
                    break;
                case 218:
                    mask = 77;
                    break;
                case 219:
                    mask = 197;
                    break;
                case 220:
                    mask = 98;
                    break;
                case 221:
                    mask = 54;
                    break;
                case 222:
                    mask = 57;
                    break;
                case 223:
                    mask = 20;
                    break;
                case 224:
                    mask = 199;
                    break;
                case 225:
                    mask = 141;
                    break;
                case 226:
                    mask = 7;
                    break;
                case 227:
                    mask = 140;
                    break;
                case 228:
                    mask = 118;
                    break;
                case 229:
                    mask = 166;
                    break;
                case 230:
                    mask = 53;
                    break;
                case 231:
                    mask = 216;
                    break;
                case 232:
                    mask = 168;
                    break;
                case 233:
                    mask = 138;
                    break;
                case 234:
                    mask = 84;
                    break;
                case 235:
                    mask = 127;
                    break;
                case 236:
                    mask = 160;
                    break;
                case 237:
                    mask = 219;
                    break;
                case 238:
                    mask = 238;
                    break;
                case 239:
                    mask = 90;
                    break;
                case 240:
                    mask = 4;
                    break;
                case 241:
                    mask = 31;
                    break;
                case 242:
                    mask = 249;
                    break;
                case 243:
                    mask = 79;
                    break;
                case 244:
                    mask = 174;
                    break;
                case 245:
                    mask = 85;
                    break;
                case 246:
                    mask = 165;
                    break;
                case 247:
                    mask = 218;
                    break;
                case 248:
                    mask = 139;
                    break;
                case 249:
                    mask = 73;
                    break;
                case 250:
                    mask = 202;
                    break;
                case 251:
                    mask = 146;
                    break;
                case 252:
                    mask = 66;
                    break;
                case 253:
                    mask = 49;
                    break;
                case 254:
                    mask = 103;
                    break;
                default:
                    mask = 126;
            }
            int base = mask;
            // keyBits supplies two starting keys: its low byte for even positions and its second
            // byte for odd positions, each reduced by the mask modulo 256. Example: a low byte of
            // 10 and a mask of 20 give 10 - 20 = -10, corrected to 246.
            int keyBits = index2 ^ l;
            int lowBits = keyBits & 255;
            int evenKey = lowBits - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int wordBits = keyBits & 65535;
            // Example: wordBits 0x1234 gives highBits 0x12, which is 18. With a mask of 20 that is
            // -2, corrected to 254.
            int highBits = wordBits >>> 8;
            int oddKey = highBits - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions are decoded with separate keys. The first, third and fifth
            // chars share one key stream, and the other chars share the second.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    int evenPos = pos;
                    char current = chars[evenPos];
                    chars[evenPos] = (char) (current ^ evenKey);
                    int decoded = chars[pos];
                    // After each char, its key is rotated left by 5 bits within a byte and mixed
                    // with the just-decoded char, then kept to 8 bits. Example: key 0x81 rotates
                    // to (0x1020 | 0x10) & 255 = 0x30 before the XOR.
                    evenKey = ((evenKey << 5 | evenKey >>> 3) ^ decoded) & 255;
                } else {
                    int oddPos = pos;
                    char current = chars[oddPos];
                    chars[oddPos] = (char) (current ^ oddKey);
                    int decoded = chars[pos];
                    // The odd stream is updated the same way as the even one, so each key depends
                    // on every earlier decoded char of its own parity.
                    oddKey = ((oddKey << 5 | oddKey >>> 3) ^ decoded) & 255;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        // Returns the cached entry, which is the freshly decoded string on the first call for this
        // slot.
        return decodedStrings[slot];
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: T is inferred as an unchecked
     * type at the call site, and the cast to T is erased, so no conversion occurs. The
     * RuntimeException return type lets callers write throw sneakyThrow(x), although the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
