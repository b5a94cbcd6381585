/*
 * Base model for an owner (kept in q) and a root: the constructor checks its three arguments,
 * passes a derived key and the invoker to F, then wires values held behind static fields together
 * through methods resolved by reflection. Every lookup pairs a fixed long id with a key derived
 * from the constructor's metadata by XOR, and every reflective call is unwrapped from
 * InvocationTargetException and rethrown unchanged through sneakyRethrow. The wiring runs in a
 * fixed order: two setup calls, null assignments, a merge function, two listeners and three
 * mappings, and only then the assignment of the root that two of the mappings read. The instance M
 * turns a root into O for one mapping, the M with three leading key parts returns text for a root
 * from an owner, and the static M finds the item for a root among an owner's entries. Argument
 * errors are raised by x, whose messages come from a string table that the static initializer
 * unpacks into h and c decodes entry by entry into the cache i.
 */
package com.intellij.ide.u.X.u;

import com.intellij.ide.u.X.Mx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A subclass receives an instance that is already wired. The superclass constructor below finishes
 * all registrations and the root assignment before any subclass constructor body runs, so a
 * subclass must not expect to hook in between those steps.
 */
public abstract class t extends F {
  /**
   * Set once from the constructor's owner argument, after super returns. The text mapping lambda
   * captures the owner parameter itself and does not read this field.
   */
  protected final com.intellij.ide.u.X.H q;

  private boolean o_2;

  /**
   * Packed entries in the order the static initializer appends them, first-pass chunks before
   * second-pass chunks. c reads h[slot] as the encoded input and never writes to it.
   */
  private static final String[] h;
  /**
   * Same length as the table (11). Slot k stays null until c decodes h[k]; after that c returns
   * the cached interned string and does not decode again.
   */
  private static final String[] i;

  // Unpacks the encoded string table; entries are decoded lazily by c(int, int, int).
  static {
    // Eleven slots. count indexes the next free slot and goes up by one for each decoded chunk,
    // across both passes, so the two packed strings together must yield at most eleven chunks.
    String[] table = new String[11];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // Length of the first chunk only. Each later length is the character that directly follows the
    // previous chunk, so the layout is chunk, length character, chunk, length character, and so
    // on.
    char chunkLength = '>';
    // Starts at -1 because each chunk read first increments it. The first chunk therefore begins
    // at 0, and each later chunk begins one past its length character.
    int offset = -1;
    chunks: while (true) {
      // XOR seed for the first pass. The second packed string is decoded with seed 121, which is
      // set just before stage becomes 0.
      int seed = 66;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      // Stage -1 marks the first packed string and stage 0 the second. The switch on mode uses it
      // to decide whether reaching the end of a string moves on to the second string or finishes
      // the initializer.
      int stage = -1;
      while (true) {
        int mode = stage;
        int stageCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seedCopy = seed;
        int active;
        // A chunk of one character goes straight to the XOR step for position 0. A longer chunk
        // first runs the end test, which fails at index 0 and also leads to the XOR step, so both
        // cases decode position 0 first.
        if (charCount <= 1) {
          active = 0;
        } else {
          active = 1;
        }
        while (true) {
          if (active != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int seedSnapshot = seedCopy;
            limit = limitCopy;
            // Reached once every character of the chunk has been XORed. The decoded chunk is then
            // interned and stored at the next free table slot.
            if (limitCopy <= index) {
              String decoded = new String(buffer).intern();
              int limitSnapshot = limit;
              switch (mode) {
                // Second-pass chunk. When another length character follows, the next chunk is read
                // with seed 121. At the end of the second string the table is published to h and
                // an empty cache of the same size to i, and the initializer ends.
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  h = table;
                  i = new String[11];
                  break chunks;
                // First-pass chunk. When another length character follows, continue chunks decodes
                // the next chunk of the same string with seed 66 again. At the end, the state
                // switches to the second packed string with a first chunk length of 13 and offset
                // -1.
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue chunks;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\r';
                  offset = -1;
                  break;
              }
              // Reached after the second string's first chunk is set up or another second-pass
              // chunk follows. Setting seed 121 and stage 0 keeps every following chunk in the
              // second pass.
              seed = 121;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            active = 0;
            continue;
          }
          int mixSeed = seedCopy;
          char[] target = buffer;
          int position = index;
          while (true) {
            char[] targetCopy = target;
            int positionCopy = position;
            int mixSeedCopy = mixSeed;
            char current = target[position];
            int salt;
            // The salt cycles with period 7 over the character position, and each character is
            // XORed with seed ^ salt. With seed 66, position 0 uses 66 ^ 105 = 43, position 1 uses
            // 66 ^ 122 = 56, and position 7 uses 43 again.
            switch (index % 7) {
              case 0:
                salt = 105;
                break;
              case 1:
                salt = 122;
                break;
              case 2:
                salt = 65;
                break;
              case 3:
                salt = 89;
                break;
              case 4:
                salt = 60;
                break;
              case 5:
                salt = 53;
                break;
              default:
                salt = 2;
                break;
            }
            targetCopy[positionCopy] = (char) (current ^ (mixSeedCopy ^ salt));
            index++;
            // With the nonzero seeds used here, each character is XORed once and control then goes
            // back to the end test.
            if (seedCopy != 0) {
              active = 1;
              break;
            }
            mixSeed = seedCopy;
            target = buffer;
            position = seedCopy;
          }
        }
      }
    }
  }

  /**
   * metadata is the one key source for the whole constructor. Each reflective lookup below pairs
   * its own long id with metadata, and the XORs at the top derive the per-call keys that are
   * passed along with the arguments.
   */
  protected t(@NotNull com.intellij.ide.u.r root, @NotNull com.intellij.ide.u.X.H owner, @NotNull Mx invoker, long metadata) {
    // Each call family gets its own key by XORing metadata with a fixed constant. superKey goes to
    // F's constructor, argsKey to both setup calls, and mergeKey, listenKey and mapKey to the
    // registrations of the same names.
    long superKey = metadata ^ 0x4b3ff5bb91a1L;
    long argsKey = metadata ^ 0x2e01f4c71d13L;
    long packedKey = metadata ^ 0x17ea030e1e8L;
    // packedKey is split into 16 + 32 + 16 bits and passed as three separate arguments around the
    // handle in each assign call. Example: 0x0001_0000_0002_0003 gives high 1 (bits 48–63), middle
    // 2 (bits 16–47, taken by <<16 then >>>32) and low 3 (bits 0–15).
    int keyHigh = (int) (packedKey >>> 48);
    int keyMiddle = (int) (packedKey << 16 >>> 32);
    int keyLow = (int) (packedKey << 48 >>> 48);
    long mergeKey = metadata ^ 0x3fd51f7e163bL;
    long listenKey = metadata ^ 0x678a23e5b569L;
    long mapKey = metadata ^ 0x3bd0e41f381cL;
    Q.M();
    // Each null argument is reported through x with its position (0 root, 1 owner, 2 invoker). x
    // always throws IllegalArgumentException, so F's constructor never runs with a null argument.
    if (root == null) {
      x(0);
    }
    if (owner == null) {
      x(1);
    }
    if (invoker == null) {
      x(2);
    }
    // Runs only after all three arguments have passed their null checks.
    super(superKey, invoker);
    // Everything after super sits in one try, so any Throwable, including checked ones unwrapped
    // from reflective calls, leaves the constructor unchanged through sneakyRethrow.
    try {
      this.q = owner;
      // Call pattern used throughout: o.c(id, key) yields a handle whose get(null) supplies a
      // static value, o.a packs the argument array, o.d(id, key) yields the Method, and invoke
      // runs it on this.
      Object[] setupArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6847858010172406644L,
          metadata).get(null), null, argsKey);
      Method setupMethod = com.jetbrains.codeWithMe.model.o.d(-6848595035468971471L, metadata);
      try {
        setupMethod.invoke(this, setupArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] secondSetupArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6845983742158924367L,
          metadata).get(null), null, argsKey);
      // Same method id as the previous step, applied to a second static value. The two setups run
      // in this order, before any assignment.
      Method secondSetupMethod = com.jetbrains.codeWithMe.model.o.d(-6848595035468971471L, metadata);
      try {
        secondSetupMethod.invoke(this, secondSetupArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Assigns null to the value behind one static handle. The arguments follow the fixed assign
      // layout used by every assign here: high key part, middle part, handle, low part, new value.
      Object[] assignArgs = com.jetbrains.codeWithMe.model.o.a((char) keyHigh, keyMiddle,
          com.jetbrains.codeWithMe.model.o.c(-6877993060997361535L, metadata).get(null), keyLow, null);
      Method assignMethod = com.jetbrains.codeWithMe.model.o.d(-6679837938898217793L, metadata);
      try {
        assignMethod.invoke(this, assignArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Registers a merge of (fallback, candidate) on three handles plus mergeKey. The second and
      // third handles are the two values set up just above, passed in the reverse order of their
      // setup.
      Object[] mergeArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6846669664793079364L,
          metadata).get(null), com.jetbrains.codeWithMe.model.o.c(-6845983742158924367L, metadata).get(null),
          com.jetbrains.codeWithMe.model.o.c(-6847858010172406644L, metadata).get(null), mergeKey,
          (BiFunction<Z, Z, Z>) (fallback, candidate) -> {
            try {
              long fieldKey = 115321837826023L;
              // When Q.M() returns non-null, the candidate is returned as it is and the boolean on
              // this is not written.
              String guard = Q.M();
              Z chosen;
              useFallback: {
                IllegalArgumentException pending;
                try {
                  chosen = candidate;
                  if (guard != null) {
                    return chosen;
                  }
                  // A null candidate leaves this block for the fallback branch below, which writes
                  // false to the boolean and returns fallback.
                  if (chosen == null) {
                    break useFallback;
                  }
                } catch (IllegalArgumentException caught) {
                  // Both throw statements raise the same caught object, because a returns its
                  // argument unchanged.
                  try {
                    throw a(caught);
                  } catch (IllegalArgumentException recaught) {
                    pending = recaught;
                    throw a(pending);
                  }
                }
                try {
                  // A non-null candidate writes true into the boolean that this handle resolves on
                  // this, then wins the merge. Example: (f, null) returns f and leaves the flag
                  // false, while (f, c) returns c and leaves it true.
                  com.jetbrains.codeWithMe.model.o.c(-6026506964511052268L, fieldKey).setBoolean(this, true);
                  return candidate;
                } catch (IllegalArgumentException caught) {
                  pending = caught;
                }
                throw a(pending);
              }
              com.jetbrains.codeWithMe.model.o.c(-6026506964511052268L, fieldKey).setBoolean(this, false);
              chosen = fallback;
              return chosen;
            } catch (Throwable thrown) {
              // BiFunction.apply cannot declare checked exceptions, so any exception from the
              // reflective reads and writes leaves through sneakyRethrow.
              throw sneakyRethrow(thrown);
            }
          });
      Method mergeMethod = com.jetbrains.codeWithMe.model.o.d(-6917302314375078051L, metadata);
      try {
        mergeMethod.invoke(this, mergeArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Registers a listener on the value behind the same handle as the merge's first argument.
      Object[] listenArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6846669664793079364L,
          metadata).get(null), (Consumer<Z>) value -> {
            try {
              long fieldKey = 138233445998823L;
              long callKey = fieldKey ^ 0x4db840e45f43L;
              Q state;
              stateChosen: {
                flagOff: {
                  IllegalArgumentException pending;
                  try {
                    // Non-null values are ignored. Only a null value triggers the reflective call
                    // below.
                    if (value != null) {
                      return;
                    }
                    // A boolean read from this chooses which of two static Q values to apply: true
                    // takes the value read at the first get(null) below, and false takes the
                    // second.
                    if (!com.jetbrains.codeWithMe.model.o.c(-2063318768893107948L, fieldKey).getBoolean(this)) {
                      break flagOff;
                    }
                  } catch (IllegalArgumentException caught) {
                    try {
                      throw a(caught);
                    } catch (IllegalArgumentException recaught) {
                      pending = recaught;
                      throw a(pending);
                    }
                  }
                  try {
                    state = (Q) com.jetbrains.codeWithMe.model.o.c(-2114467708740368676L, fieldKey).get(null);
                    break stateChosen;
                  } catch (IllegalArgumentException caught) {
                    pending = caught;
                  }
                  throw a(pending);
                }
                state = (Q) com.jetbrains.codeWithMe.model.o.c(-2112665725026445343L, fieldKey).get(null);
              }
              // The chosen Q is passed with a null second argument and callKey to a method invoked
              // on this.
              Object[] callArgs = com.jetbrains.codeWithMe.model.o.a(state, null, callKey);
              Method callMethod = com.jetbrains.codeWithMe.model.o.d(-2115420100340416415L, fieldKey);
              try {
                callMethod.invoke(this, callArgs);
                return;
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
            } catch (Throwable thrown) {
              throw sneakyRethrow(thrown);
            }
          }, listenKey);
      Method listenMethod = com.jetbrains.codeWithMe.model.o.d(-6871417986979654562L, metadata);
      try {
        listenMethod.invoke(this, listenArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Registers this::M as a Function from a root-typed value to an O-typed value. The second
      // handle is the same one the root argument is assigned to later, and the first handle is the
      // one the second listener watches.
      Object[] mapArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6877639991402052219L,
          metadata).get(null), com.jetbrains.codeWithMe.model.o.c(-6849077835373639122L, metadata).get(null),
          (Function<com.intellij.ide.u.r, O>) this::M, mapKey);
      Method mapMethod = com.jetbrains.codeWithMe.model.o.d(-6852307405830945912L, metadata);
      try {
        mapMethod.invoke(this, mapArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Assigns null to the value the action mapping below reads as its source, before that
      // mapping is registered.
      Object[] secondAssignArgs = com.jetbrains.codeWithMe.model.o.a((char) keyHigh, keyMiddle,
          com.jetbrains.codeWithMe.model.o.c(-6848773025025406946L, metadata).get(null), keyLow, null);
      Method secondAssignMethod = com.jetbrains.codeWithMe.model.o.d(-6679837938898217793L, metadata);
      try {
        secondAssignMethod.invoke(this, secondAssignArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Second listener, on the O-typed value that the root mapping produces.
      Object[] secondListenArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6877639991402052219L,
          metadata).get(null), (Consumer<O>) result -> {
            try {
              long fieldKey = 1740819013744L;
              long doneKey = fieldKey ^ 0x5ec20f2800f6L;
              long valueKey = fieldKey ^ 0x27ed1adc2be1L;
              int valueHigh = (int) (valueKey >>> 48);
              int valueMiddle = (int) (valueKey << 16 >>> 32);
              int valueLow = (int) (valueKey << 48 >>> 48);
              long assignKey = fieldKey ^ 0x1eeabf84632fL;
              int assignHigh = (int) (assignKey >>> 48);
              int assignMiddle = (int) (assignKey << 16 >>> 32);
              int assignLow = (int) (assignKey << 48 >>> 48);
              // When Q.M() returns non-null, the done-check and the derived call are skipped, and
              // the result itself is the value tested for null.
              String guard = Q.M();
              Object value;
              valueReady: {
                IllegalArgumentException pending;
                try {
                  value = result;
                  if (guard != null) {
                    break valueReady;
                  }
                  Object[] callArgs = com.jetbrains.codeWithMe.model.o.a(doneKey);
                  Method callMethod = com.jetbrains.codeWithMe.model.o.d(2471317861530282745L, fieldKey);
                  Object receiver = value;
                  boolean done;
                  try {
                    // Asks the result a yes/no question through a method called with doneKey. A
                    // true answer ends the listener without any change.
                    done = (Boolean) callMethod.invoke(receiver, callArgs);
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                  if (done) {
                    return;
                  }
                } catch (IllegalArgumentException caught) {
                  try {
                    throw a(caught);
                  } catch (IllegalArgumentException recaught) {
                    pending = recaught;
                    throw a(pending);
                  }
                }
                try {
                  // Otherwise the value comes from a second method on the result, called with
                  // valueKey split into high, middle and low parts.
                  Object[] callArgs = com.jetbrains.codeWithMe.model.o.a((char) valueHigh, valueMiddle, valueLow);
                  Method callMethod = com.jetbrains.codeWithMe.model.o.d(2471004494947230085L, fieldKey);
                  try {
                    value = (Object) callMethod.invoke(result, callArgs);
                    break valueReady;
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                } catch (IllegalArgumentException caught) {
                  pending = caught;
                }
                throw a(pending);
              }
              try {
                // Only a non-null value triggers an assign of null, through the method looked up
                // with assignKey's parts. A null value leaves everything as it is.
                if (value != null) {
                  Object[] callArgs = com.jetbrains.codeWithMe.model.o.a((char) assignHigh, assignMiddle,
                      com.jetbrains.codeWithMe.model.o.c(2464413117084453593L, fieldKey).get(null), assignLow, null);
                  Method callMethod = com.jetbrains.codeWithMe.model.o.d(2417145872044250744L, fieldKey);
                  try {
                    callMethod.invoke(this, callArgs);
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                }
                return;
              } catch (IllegalArgumentException caught) {
                throw a(caught);
              }
            } catch (Throwable thrown) {
              throw sneakyRethrow(thrown);
            }
          }, listenKey);
      Method secondListenMethod = com.jetbrains.codeWithMe.model.o.d(-6871417986979654562L, metadata);
      try {
        secondListenMethod.invoke(this, secondListenArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Maps each value of the handle cleared above to a Runnable held behind the action handle. A
      // null item maps to null, and any other item maps to a Runnable that calls one method on
      // this with a fixed key, whichever item produced it.
      Object[] actionMapArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6831321342856577398L,
          metadata).get(null), com.jetbrains.codeWithMe.model.o.c(-6848773025025406946L, metadata).get(null),
          (Function<com.intellij.M.X.o, Runnable>) item -> {
            long lambdaKey = 67338060973696L;
            try {
              return item != null ? (() -> {
                try {
                  long runKey = 78830944622821L;
                  Object[] callArgs = com.jetbrains.codeWithMe.model.o.a(runKey ^ 0x18c435c2c8fbL);
                  Method callMethod = com.jetbrains.codeWithMe.model.o.d(-7251330549005150743L, runKey);
                  try {
                    callMethod.invoke(this, callArgs);
                    return;
                  } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                  }
                } catch (Throwable thrown) {
                  throw sneakyRethrow(thrown);
                }
              }) : null;
            } catch (IllegalArgumentException caught) {
              throw a(caught);
            }
          }, mapKey);
      Method actionMapMethod = com.jetbrains.codeWithMe.model.o.d(-6852307405830945912L, metadata);
      try {
        actionMapMethod.invoke(this, actionMapArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // The root argument is the last value written by the constructor. The root mapping and the
      // text mapping, which both read this handle, are registered earlier.
      Object[] rootAssignArgs = com.jetbrains.codeWithMe.model.o.a((char) keyHigh, keyMiddle,
          com.jetbrains.codeWithMe.model.o.c(-6849077835373639122L, metadata).get(null), keyLow, root);
      Method rootAssignMethod = com.jetbrains.codeWithMe.model.o.d(-6679837938898217793L, metadata);
      try {
        rootAssignMethod.invoke(this, rootAssignArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // Maps the root value to a String through a static method, called with a null receiver. It
      // receives describeKey split into three parts, the root and the captured owner parameter,
      // the same argument layout as the M that returns text.
      Object[] textMapArgs = com.jetbrains.codeWithMe.model.o.a(com.jetbrains.codeWithMe.model.o.c(-6852962468410819040L,
          metadata).get(null), com.jetbrains.codeWithMe.model.o.c(-6849077835373639122L, metadata).get(null),
          (Function<com.intellij.ide.u.r, String>) target -> {
            try {
              long fieldKey = 85265923083230L;
              long describeKey = fieldKey ^ 0x30d4e00882a7L;
              Object[] callArgs = com.jetbrains.codeWithMe.model.o.a((char) (int) (describeKey >>> 48),
                  (int) (describeKey << 16 >>> 32), (int) (describeKey << 48 >>> 48), target, owner);
              Method callMethod = com.jetbrains.codeWithMe.model.o.d(-8618345548253029958L, fieldKey);
              try {
                return (String) callMethod.invoke(null, callArgs);
              } catch (InvocationTargetException invocationError) {
                throw invocationError.getTargetException();
              }
            } catch (Throwable thrown) {
              throw sneakyRethrow(thrown);
            }
          }, mapKey);
      Method textMapMethod = com.jetbrains.codeWithMe.model.o.d(-6852307405830945912L, metadata);
      try {
        textMapMethod.invoke(this, textMapArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      if (com.intellij.ide.u.S.M() != null) {
        Q.M("");
      }
    } catch (Throwable thrown) {
      throw sneakyRethrow(thrown);
    }
  }

  /**
   * Backs the root-to-O mapping registered in the constructor as this::M. The result comes from
   * two static calls: a lookup with the root, a key and a value read from this, then a wrap of the
   * lookup result into O.
   */
  protected final O<com.intellij.M.X.o> M(@NotNull com.intellij.ide.u.r root) {
    try {
      long key = 31839814069342L;
      long lookupKey = key ^ 0x442454ac8e55L;
      String guard = Q.M();
      com.intellij.ide.u.r checked;
      resolved: {
        present: {
          IllegalArgumentException pending;
          try {
            checked = root;
            // With a non-null guard the null check is skipped. On every path that reaches the
            // lookup, checked ends up equal to root.
            if (guard != null) {
              break resolved;
            }
            if (checked != null) {
              break present;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw a(caught);
            } catch (IllegalArgumentException recaught) {
              pending = recaught;
              throw a(pending);
            }
          }
          try {
            // A null root without a guard is reported with index 3 to a static method. If that
            // report returns normally, the lookup still runs with the null root.
            Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(3);
            Method reportMethod = com.jetbrains.codeWithMe.model.o.d(-5772323680818240646L, key);
            try {
              reportMethod.invoke(null, reportArgs);
              break present;
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            pending = caught;
          }
          throw a(pending);
        }
        checked = root;
      }
      // The third lookup argument is an instance value read with get(this), not a static one, so
      // the lookup depends on this object's own state.
      Object[] lookupArgs = com.jetbrains.codeWithMe.model.o.a(checked, lookupKey,
          com.jetbrains.codeWithMe.model.o.c(-5901001605838839867L, key).get(this));
      Method lookupMethod = com.jetbrains.codeWithMe.model.o.d(-5853078856942614505L, key);
      Object found;
      try {
        found = lookupMethod.invoke(null, lookupArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] wrapArgs = com.jetbrains.codeWithMe.model.o.a(found);
      Method wrapMethod = com.jetbrains.codeWithMe.model.o.d(-5880135389415118213L, key);
      try {
        return (O) wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyRethrow(thrown);
    }
  }

  /**
   * Finds the item for a root among an owner's entries. It queries owner with the root and the
   * split key, turns the entries into a stream through a static call, maps each holder to its item
   * through a getter, and lets a final pick call choose the result.
   */
  @Nullable
  public static com.intellij.M.X.o M(@NotNull com.intellij.ide.u.r root, @NotNull long key,
      @NotNull com.intellij.ide.u.X.H owner) {
    try {
      long callKey = key ^ 0x5e0ffc71254L;
      int keyHigh = (int) (callKey >>> 48);
      int keyMiddle = (int) (callKey << 16 >>> 32);
      int keyLow = (int) (callKey << 48 >>> 48);
      String guard = Q.M();
      try {
        // A null root is reported with index 4. Unlike the owner check below, this report runs
        // whatever the guard returned.
        if (root == null) {
          Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(4);
          Method reportMethod = com.jetbrains.codeWithMe.model.o.d(2427952667418193199L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          } catch (InvocationTargetException invocationError) {
            throw invocationError.getTargetException();
          }
        }
      } catch (IllegalArgumentException caught) {
        throw a(caught);
      }
      Object result;
      resolved: {
        present: {
          IllegalArgumentException pending;
          try {
            result = owner;
            if (guard != null) {
              break resolved;
            }
            if (result != null) {
              break present;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw a(caught);
            } catch (IllegalArgumentException recaught) {
              pending = recaught;
              throw a(pending);
            }
          }
          try {
            // A null owner without a guard is reported with index 5.
            Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(5);
            Method reportMethod = com.jetbrains.codeWithMe.model.o.d(2427952667418193199L, key);
            try {
              reportMethod.invoke(null, reportArgs);
              break present;
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            pending = caught;
          }
          throw a(pending);
        }
        // The split key parts go around the root in the order high, middle, root, low.
        Object[] queryArgs = com.jetbrains.codeWithMe.model.o.a((char) keyHigh, keyMiddle, root, keyLow);
        Method queryMethod = com.jetbrains.codeWithMe.model.o.d(2588830596452208159L, key);
        Object entries;
        try {
          entries = queryMethod.invoke(owner, queryArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        Object[] streamArgs = com.jetbrains.codeWithMe.model.o.a(entries);
        Method streamMethod = com.jetbrains.codeWithMe.model.o.d(2317291081630053447L, key);
        Object stream;
        try {
          stream = streamMethod.invoke(null, streamArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        // The mapper calls one getter on each holder with a fixed key and casts its result to the
        // item type.
        Object[] mapArgs = com.jetbrains.codeWithMe.model.o.a((Function<com.intellij.ide.u.h, com.intellij.M.X.o>) holder -> {
          try {
            long holderKey = 131229492282948L;
            Object[] getterArgs = com.jetbrains.codeWithMe.model.o.a(holderKey ^ 0x7f7dd15b3bfeL);
            Method getter = com.jetbrains.codeWithMe.model.o.d(-8703400740701084199L, holderKey);
            try {
              return (com.intellij.M.X.o) getter.invoke(holder, getterArgs);
            } catch (InvocationTargetException getterError) {
              throw getterError.getTargetException();
            }
          } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
          }
        });
        Method mapMethod = com.jetbrains.codeWithMe.model.o.d(2319176140999251968L, key);
        Object mapped;
        try {
          mapped = mapMethod.invoke(stream, mapArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
        // pick is invoked on the mapped stream with the argument array o.a builds from null. Its
        // return becomes the method's result, which may be null as the annotation allows.
        Object[] pickArgs = com.jetbrains.codeWithMe.model.o.a(null);
        Method pickMethod = com.jetbrains.codeWithMe.model.o.d(2354032596194769013L, key);
        try {
          result = (Object) pickMethod.invoke(mapped, pickArgs);
        } catch (InvocationTargetException invocationError) {
          throw invocationError.getTargetException();
        }
      }
      return (com.intellij.M.X.o) result;
    } catch (Throwable thrown) {
      throw sneakyRethrow(thrown);
    }
  }

  /**
   * Returns the text for a root by calling a describe method on owner with a rebuilt key and the
   * root. The three leading parameters are the split key, put back into one long before use.
   */
  protected static String M(char keyHigh, @NotNull int keyMiddle, int keyLow, com.intellij.ide.u.r root,
      @NotNull com.intellij.ide.u.X.H owner) {
    try {
      // Rebuilds the 64-bit key: high goes to bits 48–63, middle to bits 16–47 (<<32 drops any
      // sign extension, then >>>16 places it), and low to bits 0–15. Parts 1, 2 and 3 give
      // 0x0001_0000_0002_0003, the inverse of the split in the constructor.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long describeKey = key ^ 0x6ee5169bc167L;
      String guard = Q.M();
      com.intellij.ide.u.X.H checked;
      resolved: {
        present: {
          IllegalArgumentException pending;
          try {
            checked = owner;
            if (guard != null) {
              break resolved;
            }
            if (checked != null) {
              break present;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw a(caught);
            } catch (IllegalArgumentException recaught) {
              pending = recaught;
              throw a(pending);
            }
          }
          try {
            // A null owner without a guard is reported with index 6.
            Object[] reportArgs = com.jetbrains.codeWithMe.model.o.a(6);
            Method reportMethod = com.jetbrains.codeWithMe.model.o.d(775735823806514781L, key);
            try {
              reportMethod.invoke(null, reportArgs);
              break present;
            } catch (InvocationTargetException invocationError) {
              throw invocationError.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            pending = caught;
          }
          throw a(pending);
        }
        checked = owner;
      }
      Object[] describeArgs = com.jetbrains.codeWithMe.model.o.a(describeKey, root);
      Method describeMethod = com.jetbrains.codeWithMe.model.o.d(614300434604246743L, key);
      com.intellij.ide.u.X.H target = checked;
      try {
        return (String) describeMethod.invoke(target, describeArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyRethrow(thrown);
    }
  }

  /**
   * Recomputes a descriptor and stores it. The method calls a method on this with descriptorKey
   * and one static value, wraps the result through a static call, assigns the wrapped value into
   * the handle read first, and then assigns null to the static value it used as input.
   */
  private void R(long key) {
    try {
      long descriptorKey = key ^ 0x7c135f605bcaL;
      long packedKey = key ^ 0x400998d31341L;
      int keyHigh = (int) (packedKey >>> 48);
      int keyMiddle = (int) (packedKey << 16 >>> 32);
      int keyLow = (int) (packedKey << 48 >>> 48);
      char high = (char) keyHigh;
      // property is read once, before the descriptor call, and written by the first assign.
      Object property = com.jetbrains.codeWithMe.model.o.c(5919128123069577004L, key).get(null);
      Object[] descriptorArgs = com.jetbrains.codeWithMe.model.o.a(descriptorKey,
          com.jetbrains.codeWithMe.model.o.c(5934904622919891639L, key).get(null));
      Method descriptorMethod = com.jetbrains.codeWithMe.model.o.d(5910235950388088439L, key);
      Object descriptor;
      try {
        descriptor = descriptorMethod.invoke(this, descriptorArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] wrapArgs = com.jetbrains.codeWithMe.model.o.a((com.intellij.M.X.o) descriptor);
      Method wrapMethod = com.jetbrains.codeWithMe.model.o.d(5919369865206601275L, key);
      Object wrapped;
      try {
        wrapped = wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      Object[] assignArgs = com.jetbrains.codeWithMe.model.o.a(high, keyMiddle, property, keyLow, wrapped);
      Method assignMethod = com.jetbrains.codeWithMe.model.o.d(5901179778247468566L, key);
      try {
        assignMethod.invoke(this, assignArgs);
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
      // The reset runs after the assignment, so the descriptor is always computed from the value
      // as it was before it is cleared.
      Object[] resetArgs = com.jetbrains.codeWithMe.model.o.a((char) keyHigh, keyMiddle,
          com.jetbrains.codeWithMe.model.o.c(5934904622919891639L, key).get(null), keyLow, null);
      Method resetMethod = com.jetbrains.codeWithMe.model.o.d(5901179778247468566L, key);
      try {
        resetMethod.invoke(this, resetArgs);
        return;
      } catch (InvocationTargetException invocationError) {
        throw invocationError.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyRethrow(thrown);
    }
  }

  // Builds the message for a rejected argument and throws it as an IllegalArgumentException.
  private static void x(int argIndex) {
    long key = 789871723199L;
    String guard = Q.M();
    String format;
    Object[] args;
    firstArg: {
      IllegalArgumentException failure;
      firstCase5: {
        IllegalArgumentException passed;
        firstFail3: {
          firstCase3: {
            IllegalArgumentException forwarded;
            firstFail2: {
              firstCase2: {
                IllegalArgumentException relayed;
                firstFail1: {
                  firstCase1: {
                    IllegalArgumentException raised;
                    firstFail0: {
                      try {
                        // format is decoded first. The switch on argIndex then chooses args[0] by
                        // leaving the labeled block of the matching case: 0 and any unlisted value
                        // use the first entry, 1 and 2 each have their own entry, 3 and 4 share
                        // one, and 5 and 6 share one.
                        format = c(-402253830 - -16110, -402253830 - -11850, (int) key);
                        args = new Object[3];
                        // With a non-null guard, args[0] and args[2] stay null and only args[1] is
                        // filled before formatting.
                        if (guard != null) {
                          break firstArg;
                        }
                        switch (argIndex) {
                          case 1:
                            break firstCase1;
                          case 2:
                            break firstCase2;
                          case 3:
                          case 4:
                            break firstCase3;
                          case 5:
                          case 6:
                            break firstCase5;
                          default:
                            break;
                        }
                      } catch (IllegalArgumentException caught) {
                        try {
                          throw a(caught);
                        } catch (IllegalArgumentException recaught) {
                          raised = recaught;
                          break firstFail0;
                        }
                      }
                      try {
                        try {
                          args[0] = c(-402253830 - -16111, -402253830 - -14628, (int) key);
                          if (guard != null) {
                            break firstCase1;
                          }
                          break firstArg;
                        } catch (IllegalArgumentException caught) {
                          raised = caught;
                        }
                      } catch (IllegalArgumentException caught) {
                        relayed = caught;
                        break firstFail1;
                      }
                    }
                    try {
                      throw a(raised);
                    } catch (IllegalArgumentException caught) {
                      relayed = caught;
                      break firstFail1;
                    }
                  }
                  try {
                    try {
                      args[0] = c(-402253830 - -16112, 402253830 - 3832, (int) key);
                      if (guard != null) {
                        break firstCase2;
                      }
                      break firstArg;
                    } catch (IllegalArgumentException raised) {
                      relayed = raised;
                    }
                  } catch (IllegalArgumentException raised) {
                    forwarded = raised;
                    break firstFail2;
                  }
                }
                try {
                  throw a(relayed);
                } catch (IllegalArgumentException raised) {
                  forwarded = raised;
                  break firstFail2;
                }
              }
              try {
                try {
                  args[0] = c(-402253830 - -16113, 402253830 - 17866, (int) key);
                  if (guard != null) {
                    break firstCase3;
                  }
                  break firstArg;
                } catch (IllegalArgumentException relayed) {
                  forwarded = relayed;
                }
              } catch (IllegalArgumentException relayed) {
                passed = relayed;
                break firstFail3;
              }
            }
            try {
              throw a(forwarded);
            } catch (IllegalArgumentException relayed) {
              passed = relayed;
              break firstFail3;
            }
          }
          try {
            try {
              args[0] = c(-402253830 - -16114, 402253830 - 4453, (int) key);
              if (guard != null) {
                break firstCase5;
              }
              break firstArg;
            } catch (IllegalArgumentException forwarded) {
              passed = forwarded;
            }
          } catch (IllegalArgumentException forwarded) {
            failure = forwarded;
            throw a(failure);
          }
        }
        try {
          throw a(passed);
        } catch (IllegalArgumentException forwarded) {
          failure = forwarded;
          throw a(failure);
        }
      }
      try {
        args[0] = c(-402253830 - -16115, 402253830 + 631, (int) key);
        break firstArg;
      } catch (IllegalArgumentException passed) {
        failure = passed;
      }
      throw a(failure);
    }
    tailArgs: {
      IllegalArgumentException failure;
      tailCase6: {
        IllegalArgumentException passed;
        tailFail2: {
          tailCase4: {
            IllegalArgumentException forwarded;
            tailFail1: {
              tailCase3: {
                IllegalArgumentException relayed;
                tailFail0: {
                  try {
                    // args[1] is the same for every index. args[2] is chosen by a second switch:
                    // 0–2 and unlisted values use one entry, 3 its own, 4–5 a shared one, and 6
                    // its own. Example: argIndex 4 takes args[0] from the 3–4 branch and args[2]
                    // from the 4–5 branch.
                    args[1] = c(-402253830 - -16116, -402253830 - 3104, (int) key);
                    if (guard != null) {
                      break tailArgs;
                    }
                    switch (argIndex) {
                      case 3:
                        break tailCase3;
                      case 4:
                      case 5:
                        break tailCase4;
                      case 6:
                        break tailCase6;
                      default:
                        break;
                    }
                  } catch (IllegalArgumentException raised) {
                    try {
                      throw a(raised);
                    } catch (IllegalArgumentException caught) {
                      relayed = caught;
                      break tailFail0;
                    }
                  }
                  try {
                    try {
                      args[2] = c(-402253830 - -16117, -402253830 - -4169, (int) key);
                      if (guard != null) {
                        break tailCase3;
                      }
                      break tailArgs;
                    } catch (IllegalArgumentException raised) {
                      relayed = raised;
                    }
                  } catch (IllegalArgumentException raised) {
                    forwarded = raised;
                    break tailFail1;
                  }
                }
                try {
                  throw a(relayed);
                } catch (IllegalArgumentException raised) {
                  forwarded = raised;
                  break tailFail1;
                }
              }
              try {
                try {
                  args[2] = c(-402253830 - -16102, 402253830 - 6770, (int) key);
                  if (guard != null) {
                    break tailCase4;
                  }
                  break tailArgs;
                } catch (IllegalArgumentException relayed) {
                  forwarded = relayed;
                }
              } catch (IllegalArgumentException relayed) {
                passed = relayed;
                break tailFail2;
              }
            }
            try {
              throw a(forwarded);
            } catch (IllegalArgumentException relayed) {
              passed = relayed;
              break tailFail2;
            }
          }
          try {
            try {
              args[2] = c(-402253830 - -16103, -402253830 - -14166, (int) key);
              if (guard != null) {
                break tailCase6;
              }
              break tailArgs;
            } catch (IllegalArgumentException forwarded) {
              passed = forwarded;
            }
          } catch (IllegalArgumentException forwarded) {
            failure = forwarded;
            throw a(failure);
          }
        }
        try {
          throw a(passed);
        } catch (IllegalArgumentException forwarded) {
          failure = forwarded;
          throw a(failure);
        }
      }
      try {
        args[2] = c(-402253830 - -16104, 402253830 - 3976, (int) key);
        break tailArgs;
      } catch (IllegalArgumentException passed) {
        failure = passed;
      }
      throw a(failure);
    }
    // String.format fills the three args into the decoded format. The result is always thrown, so
    // x never returns normally and callers can rely on it to stop execution.
    String message = String.format(format, args);
    throw new IllegalArgumentException(message);
  }

  /**
   * Returns the exception it is given, so throw a(e) rethrows e itself with its original stack
   * trace.
   */
  private static IllegalArgumentException a(IllegalArgumentException exception) {
    return exception;
  }

  // Decodes one entry of the string table on first use and caches it.
  private static String c(int id, int keyBits, int seed) {
    // slot is the low 16 bits of id ^ seed ^ 0x5457 and indexes both h and i, whose length is 11.
    int slot = (id ^ seed ^ 0x5457) & 0xffff;
    // A cached slot is returned without decoding. A null slot triggers exactly one decode of
    // h[slot], whose result is then stored.
    if (t.i[slot] == null) {
      char[] chars = h[slot].toCharArray();
      int substitute;
      // The low byte of the first character picks base from a 256-entry table. The same character
      // is also decoded below as position 0.
      switch (chars[0] & 0xff) {
        case 0:
          substitute = 56;
          break;
        case 1:
          substitute = 235;
          break;
        case 2:
          substitute = 228;
          break;
        case 3:
          substitute = 253;
          break;
        case 4:
          substitute = 106;
          break;
        case 5:
          substitute = 147;
          break;
        case 6:
          substitute = 213;
          break;
        case 7:
          substitute = 229;
          break;
        case 8:
          substitute = 41;
          break;
        case 9:
          substitute = 8;
          break;
        case 10:
          substitute = 131;
          break;
        case 11:
          substitute = 36;
          break;
        case 12:
          substitute = 199;
          break;
        case 13:
          substitute = 115;
          break;
        case 14:
          substitute = 221;
          break;
        case 15:
          substitute = 252;
          break;
        case 16:
          substitute = 118;
          break;
        case 17:
          substitute = 242;
          break;
        case 18:
          substitute = 204;
          break;
        case 19:
          substitute = 245;
          break;
        case 20:
          substitute = 105;
          break;
        case 21:
          substitute = 96;
          break;
        case 22:
          substitute = 188;
          break;
        case 23:
          substitute = 152;
          break;
        case 24:
          substitute = 101;
          break;
        case 25:
          substitute = 89;
          break;
        case 26:
          substitute = 7;
          break;
        case 27:
          substitute = 151;
          break;
        case 28:
          substitute = 179;
          break;
        case 29:
          substitute = 122;
          break;
        case 30:
          substitute = 33;
          break;
        case 31:
          substitute = 108;
          break;
        case 32:
          substitute = 255;
          break;
        case 33:
          substitute = 214;
          break;
        case 34:
          substitute = 64;
          break;
        case 35:
          substitute = 29;
          break;
        case 36:
          substitute = 216;
          break;
        case 37:
          substitute = 133;
          break;
        case 38:
          substitute = 24;
          break;
        case 39:
          substitute = 127;
          break;
        case 40:
          substitute = 183;
          break;
        case 41:
          substitute = 190;
          break;
        case 42:
          substitute = 55;
          break;
        case 43:
          substitute = 120;
          break;
        case 44:
          substitute = 42;
          break;
        case 45:
          substitute = 119;
          break;
        case 46:
          substitute = 25;
          break;
        case 47:
          substitute = 93;
          break;
        case 48:
          substitute = 46;
          break;
        case 49:
          substitute = 60;
          break;
        case 50:
          substitute = 243;
          break;
        case 51:
          substitute = 219;
          break;
        case 52:
          substitute = 191;
          break;
        case 53:
          substitute = 193;
          break;
        case 54:
          substitute = 30;
          break;
        case 55:
          substitute = 126;
          break;
        case 56:
          substitute = 225;
          break;
        case 57:
          substitute = 136;
          break;
        case 58:
          substitute = 171;
          break;
        case 59:
          substitute = 22;
          break;
        case 60:
          substitute = 169;
          break;
        case 61:
          substitute = 18;
          break;
        case 62:
          substitute = 14;
          break;
        case 63:
          substitute = 87;
          break;
        case 64:
          substitute = 99;
          break;
        case 65:
          substitute = 37;
          break;
        case 66:
          substitute = 73;
          break;
        case 67:
          substitute = 94;
          break;
        case 68:
          substitute = 28;
          break;
        case 69:
          substitute = 198;
          break;
        case 70:
          substitute = 20;
          break;
        case 71:
          substitute = 130;
          break;
        case 72:
          substitute = 81;
          break;
        case 73:
          substitute = 95;
          break;
        case 74:
          substitute = 161;
          break;
        case 75:
          substitute = 154;
          break;
        case 76:
          substitute = 203;
          break;
        case 77:
          substitute = 250;
          break;
        case 78:
          substitute = 220;
          break;
        case 79:
          substitute = 129;
          break;
        case 80:
          substitute = 234;
          break;
        case 81:
          substitute = 181;
          break;
        case 82:
          substitute = 123;
          break;
        case 83:
          substitute = 184;
          break;
        case 84:
          substitute = 52;
          break;
        case 85:
          substitute = 61;
          break;
        case 86:
          substitute = 162;
          break;
        case 87:
          substitute = 9;
          break;
        case 88:
          substitute = 210;
          break;
        case 89:
          substitute = 26;
          break;
        case 90:
          substitute = 211;
          break;
        case 91:
          substitute = 15;
          break;
        case 92:
          substitute = 173;
          break;
        case 93:
          substitute = 65;
          break;
        case 94:
          substitute = 212;
          break;
        case 95:
          substitute = 48;
          break;
        case 96:
          substitute = 217;
          break;
        case 97:
          substitute = 75;
          break;
        case 98:
          substitute = 135;
          break;
        case 99:
          substitute = 196;
          break;
        case 100:
          substitute = 109;
          break;
        case 101:
          substitute = 156;
          break;
        case 102:
          substitute = 167;
          break;
        case 103:
          substitute = 175;
          break;
        case 104:
          substitute = 144;
          break;
        case 105:
          substitute = 159;
          break;
        case 106:
          substitute = 195;
          break;
        case 107:
          substitute = 187;
          break;
        case 108:
          substitute = 90;
          break;
        case 109:
          substitute = 47;
          break;
        case 110:
          substitute = 207;
          break;
        case 111:
          substitute = 163;
          break;
        case 112:
          substitute = 78;
          break;
        case 113:
          substitute = 16;
          break;
        case 114:
          substitute = 34;
          break;
        case 115:
          substitute = 70;
          break;
        case 116:
          substitute = 80;
          break;
        case 117:
          substitute = 247;
          break;
        case 118:
          substitute = 39;
          break;
        case 119:
          substitute = 168;
          break;
        case 120:
          substitute = 58;
          break;
        case 121:
          substitute = 2;
          break;
        case 122:
          substitute = 62;
          break;
        case 123:
          substitute = 38;
          break;
        case 124:
          substitute = 44;
          break;
        case 125:
          substitute = 113;
          break;
        case 126:
          substitute = 121;
          break;
        case 127:
          substitute = 137;
          break;
        case 128:
          substitute = 132;
          break;
        case 129:
          substitute = 32;
          break;
        case 130:
          substitute = 19;
          break;
        case 131:
          substitute = 236;
          break;
        case 132:
          substitute = 158;
          break;
        case 133:
          substitute = 124;
          break;
        case 134:
          substitute = 112;
          break;
        case 135:
          substitute = 231;
          break;
        case 136:
          substitute = 91;
          break;
        case 137:
          substitute = 232;
          break;
        case 138:
          substitute = 143;
          break;
        case 139:
          substitute = 125;
          break;
        case 140:
          substitute = 76;
          break;
        case 141:
          substitute = 174;
          break;
        case 142:
          substitute = 6;
          break;
        case 143:
          substitute = 114;
          break;
        case 144:
          substitute = 238;
          break;
        case 145:
          substitute = 165;
          break;
        case 146:
          substitute = 45;
          break;
        case 147:
          substitute = 185;
          break;
        case 148:
          substitute = 79;
          break;
        case 149:
          substitute = 239;
          break;
        case 150:
          substitute = 5;
          break;
        case 151:
          substitute = 31;
          break;
        case 152:
          substitute = 223;
          break;
        case 153:
          substitute = 74;
          break;
        case 154:
          substitute = 27;
          break;
        case 155:
          substitute = 72;
          break;
        case 156:
          substitute = 92;
          break;
        case 157:
          substitute = 142;
          break;
        case 158:
          substitute = 164;
          break;
        case 159:
          substitute = 182;
          break;
        case 160:
          substitute = 102;
          break;
        case 161:
          substitute = 249;
          break;
        case 162:
          substitute = 141;
          break;
        case 163:
          substitute = 43;
          break;
        case 164:
          substitute = 138;
          break;
        case 165:
          substitute = 128;
          break;
        case 166:
          substitute = 57;
          break;
        case 167:
          substitute = 227;
          break;
        case 168:
          substitute = 197;
          break;
        case 169:
          substitute = 180;
          break;
        case 170:
          substitute = 176;
          break;
        case 171:
          substitute = 226;
          break;
        case 172:
          substitute = 251;
          break;
        case 173:
          substitute = 172;
          break;
        case 174:
          substitute = 241;
          break;
        case 175:
          substitute = 186;
          break;
        case 176:
          substitute = 66;
          break;
        case 177:
          substitute = 155;
          break;
        case 178:
          substitute = 153;
          break;
        case 179:
          substitute = 67;
          break;
        case 180:
          substitute = 140;
          break;
        case 181:
          substitute = 110;
          break;
        case 182:
          substitute = 53;
          break;
        case 183:
          substitute = 150;
          break;
        case 184:
          substitute = 254;
          break;
        case 185:
          substitute = 21;
          break;
        case 186:
          substitute = 224;
          break;
        case 187:
          substitute = 244;
          break;
        case 188:
          substitute = 206;
          break;
        case 189:
          substitute = 84;
          break;
        case 190:
          substitute = 160;
          break;
        case 191:
          substitute = 35;
          break;
        case 192:
          substitute = 10;
          break;
        case 193:
          substitute = 178;
          break;
        case 194:
          substitute = 209;
          break;
        case 195:
          substitute = 63;
          break;
        case 196:
          substitute = 248;
          break;
        case 197:
          substitute = 54;
          break;
        case 198:
          substitute = 71;
          break;
        case 199:
          substitute = 139;
          break;
        case 200:
          substitute = 240;
          break;
        case 201:
          substitute = 83;
          break;
        case 202:
          substitute = 59;
          break;
        case 203:
          substitute = 189;
          break;
        case 204:
          substitute = 215;
          break;
        case 205:
          substitute = 116;
          break;
        case 206:
          substitute = 85;
          break;
        case 207:
          substitute = 149;
          break;
        case 208:
          substitute = 3;
          break;
        case 209:
          substitute = 246;
          break;
        case 210:
          substitute = 98;
          break;
        case 211:
          substitute = 0;
          break;
        case 212:
          substitute = 23;
          break;
        case 213:
          substitute = 13;
          break;
        case 214:
          substitute = 4;
          break;
        case 215:
          substitute = 201;
          break;
        case 216:
          substitute = 237;
          break;
        case 217:
          substitute = 205;
          break;
        case 218:
          substitute = 177;
          break;
        case 219:
          substitute = 51;
          break;
        case 220:
          substitute = 100;
          break;
        case 221:
          substitute = 200;
          break;
        case 222:
          substitute = 49;
          break;
        case 223:
          substitute = 82;
          break;
        case 224:
          substitute = 17;
          break;
        case 225:
          substitute = 222;
          break;
        case 226:
          substitute = 218;
          break;
        case 227:
          substitute = 145;
          break;
        case 228:
          substitute = 50;
          break;
        case 229:
          substitute = 1;
          break;
        case 230:
          substitute = 194;
          break;
        case 231:
          substitute = 69;
          break;
        case 232:
          substitute = 117;
          break;
        case 233:
          substitute = 166;
          break;
        case 234:
          substitute = 157;
          break;
        case 235:
          substitute = 192;
          break;
        case 236:
          substitute = 230;
          break;
        case 237:
          substitute = 97;
          break;
        case 238:
          substitute = 40;
          break;
        case 239:
          substitute = 88;
          break;
        case 240:
          substitute = 11;
          break;
        case 241:
          substitute = 170;
          break;
        case 242:
          substitute = 12;
          break;
        case 243:
          substitute = 202;
          break;
        case 244:
          substitute = 104;
          break;
        case 245:
          substitute = 68;
          break;
        case 246:
          substitute = 134;
          break;
        case 247:
          substitute = 107;
          break;
        case 248:
          substitute = 111;
          break;
        case 249:
          substitute = 86;
          break;
        case 250:
          substitute = 146;
          break;
        case 251:
          substitute = 233;
          break;
        case 252:
          substitute = 103;
          break;
        case 253:
          substitute = 77;
          break;
        case 254:
          substitute = 148;
          break;
        default:
          substitute = 208;
          break;
      }
      int base = substitute;
      int mixed;
      // Even positions start from the low byte of keyBits ^ seed minus base, and odd positions
      // from the next byte minus base, both wrapped into 0–255. Example: a low byte of 10 with
      // base 56 gives 10 - 56 + 256 = 210.
      int evenKey = ((mixed = keyBits ^ seed) & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Two separate keystreams run for even and odd positions. After each character, its key is
      // rotated right by 3 within 8 bits and XORed with the character just decoded. Example: key
      // 65 rotates to 8 | 2080 = 2088, and with decoded character 97 the next key is (2088 ^ 97) &
      // 0xff = 73.
      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        int at = pos;
        char current = chars[at];
        if (parity == 0) {
          chars[at] = (char) (current ^ evenKey);
          // The key chains on the decoded character, so an entry can only be decoded from start to
          // end, and changing one character changes every later character of the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[at] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      // Interned and cached, so later calls for the same slot return the same String instance.
      t.i[slot] = new String(chars).intern();
    }
    return t.i[slot];
  }

  /**
   * Throws any Throwable without declaring it: the unchecked cast to T is erased, so the original
   * object is thrown. The RuntimeException return type lets callers write throw sneakyRethrow(e)
   * where the compiler needs a throw, and the method never actually returns.
   */
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
