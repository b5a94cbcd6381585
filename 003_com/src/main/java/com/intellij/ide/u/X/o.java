/*
 * Reacts to dynamic plugin load and unload events by turning each event's plugin id into an id
 * collection and passing it, with a split key, to a method on this object that takes the same
 * arguments as u. u hands the collection to an object read from this instance and, depending on
 * the boolean results, schedules the no-arg M to run 5000 ms later. The no-arg M copies a shared
 * set while holding that set's monitor and passes the copy on. M(Set, long) then tries to hand the
 * set off behind a boolean gate that it claims and releases, and queues the set again when the
 * hand-off does not happen. Every outside call is resolved by a numeric id plus a long key and
 * made through reflection, and any exception it throws is unwrapped and rethrown unchecked.
 */
package com.intellij.ide.u.x;

import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Listener object tied to an outer uQ instance; it holds two boolean flags and one set as
 * per-instance state, and the static string tables are shared by all instances.
 */
class o implements DynamicPluginListener {
  /**
   * Starts false; read and changed only through accessors resolved at run time, so which step uses
   * it is not visible here.
   */
  private final AtomicBoolean u;
  /**
   * Also starts false and is likewise reached only through accessors resolved at run time.
   */
  private final AtomicBoolean M;
  /**
   * Built once in the constructor from a static call given a fresh empty HashSet, and never
   * reassigned afterwards.
   */
  private final Set<PluginId> x;
  /**
   * Outer instance passed into the constructor.
   */
  final uQ this$0;
  /**
   * Raw table entries, filled once by the static block and read by decode.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings; a slot stays null until decode first fills it, and later
   * calls return the same interned string.
   */
  private static final String[] decodedStrings;

  // Unpacks the string table: two packed blocks, each split into length-prefixed chunks.
  static {
    // Holds five entries, so both packed blocks together must split into at most five chunks or
    // the count++ store overflows.
    String[] strings = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '>';
    int pos = -1;
    // Per-block XOR key that is combined with the seven-step mask below; the second block switches
    // it to 37.
    int chunkKey = 24;
    boolean lastPart = false;
    while (true) {
      pos++;
      // pos points at a length char on entry, so it is advanced past that char before the chunk of
      // chunkLength chars is cut out.
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven chars, so char 7 of a chunk uses the same mask as char 0.
        switch (index % 7) {
          case 0:
            mask = 120;
            break;
          case 1:
            mask = 100;
            break;
          case 2:
            mask = 107;
            break;
          case 3:
            mask = 123;
            break;
          case 4:
            mask = 85;
            break;
          case 5:
            mask = 18;
            break;
          default:
            mask = 56;
            break;
        }
        // XOR with chunkKey ^ mask undoes itself, so each char is restored by applying the same
        // key once more.
        chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // After this step pos points at the length char of the next chunk, or past the end of the
      // block.
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // The first block ends here by loading the second one; lastPart makes sure the loop stops
      // after the second block instead of going on forever.
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\f';
      pos = -1;
      chunkKey = 37;
      lastPart = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[5];
  }

  o(char keyHigh, uQ outer, int keyMiddle, int keyLow) {
    try {
      // Reassembles a 64-bit key from a 16-bit high char, a 32-bit middle int and a 16-bit low
      // int, undoing the split done by the callers. For example, high 1, middle 2 and low 3 give
      // 0x0001_00000002_0003; the shift on the middle value first drops its sign bits and then
      // places it in bits 16 to 47.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      this$0 = outer;
      u = new AtomicBoolean(false);
      M = new AtomicBoolean(false);
      Object[] args = com.jetbrains.codeWithMe.model.o.a(new HashSet());
      Method method = com.jetbrains.codeWithMe.model.o.d(7554606361595006530L, key);
      Set set;
      try {
        // The call is static (null receiver), and its result is cast to Set, so a non-Set result
        // fails here with a ClassCastException.
        set = (Set) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        // Reflection wraps callee exceptions; throwing the target exception keeps the caller's
        // original exception type. Every later call site in this class does the same.
        throw e.getTargetException();
      }
      x = set;
    }
    catch (Throwable thrown) {
      // Constructor failures leave the class unchecked, so any Throwable, checked ones included,
      // reaches whoever builds the listener.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void pluginLoaded(@NotNull IdeaPluginDescriptor descriptor) {
    try {
      long key = 116434129099799L;
      // Derives a second key for the follow-up call and splits it into high 16, middle 32 and low
      // 16 bits, which is the same layout the constructor and u rebuild.
      long callKey = key ^ 0x5916938c347fL;
      int callKeyHigh = (int) (callKey >>> 48);
      int callKeyMiddle = (int) (callKey << 16 >>> 32);
      int callKeyLow = (int) (callKey << 48 >>> 48);
      int[] guard = uk.M_4();
      // The call passing 0 runs only when both the guard array and the descriptor are null.
      if (guard == null && descriptor == null) {
        Object[] args = com.jetbrains.codeWithMe.model.o.a(0);
        Method method = com.jetbrains.codeWithMe.model.o.d(-6967894972116572538L, key);
        try {
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Only descriptors with a non-null product code go on; for all others the method returns
      // without any further call.
      if (descriptor.getProductCode() != null) {
        // The plugin id goes through a static call, and its result is passed on without a cast as
        // the collection argument.
        Object[] args = com.jetbrains.codeWithMe.model.o.a(descriptor.getPluginId());
        Method method = com.jetbrains.codeWithMe.model.o.d(-7068468910196257269L, key);
        Object ids;
        try {
          ids = method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] queueArgs = com.jetbrains.codeWithMe.model.o.a((char) callKeyHigh, callKeyMiddle, callKeyLow, ids);
        Method queueMethod = com.jetbrains.codeWithMe.model.o.d(-6967289632439036614L, key);
        try {
          // The call is invoked on this instance with the split key plus the result of the
          // previous call, which matches the parameter list of u.
          queueMethod.invoke(this, queueArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void pluginUnloaded(@NotNull IdeaPluginDescriptor descriptor, boolean isUpdate) {
    try {
      long key = 138482938350498L;
      // Same key derivation and split as in pluginLoaded, but with a different constant, so the
      // rebuilt key differs.
      long callKey = key ^ 0x4d00ef32a3caL;
      int callKeyHigh = (int) (callKey >>> 48);
      int callKeyMiddle = (int) (callKey << 16 >>> 32);
      int callKeyLow = (int) (callKey << 48 >>> 48);
      // A null descriptor triggers the call passing 1; unlike pluginLoaded, this does not depend
      // on the guard.
      if (descriptor == null) {
        Object[] args = com.jetbrains.codeWithMe.model.o.a(1);
        Method method = com.jetbrains.codeWithMe.model.o.d(646271385990885683L, key);
        try {
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Unlike loading, unloading applies no product-code filter: every descriptor's id goes
      // through this path, whether or not isUpdate is set.
      Object[] args = com.jetbrains.codeWithMe.model.o.a(descriptor.getPluginId());
      Method method = com.jetbrains.codeWithMe.model.o.d(743891013602548158L, key);
      Object ids;
      try {
        ids = method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] queueArgs = com.jetbrains.codeWithMe.model.o.a((char) callKeyHigh, callKeyMiddle, callKeyLow, ids);
      Method queueMethod = com.jetbrains.codeWithMe.model.o.d(646867876972266127L, key);
      try {
        queueMethod.invoke(this, queueArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Receives the split key and an id set, hands the set to an object read from this instance, and
   * decides from two boolean answers whether to schedule a deferred run.
   */
  void u(char keyHigh, int keyMiddle, int keyLow, Set set) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // The derived delay key is passed, along with the 5000 ms delay, to the scheduling call
      // below.
      long delayKey = key ^ 0x64ee7132504L;
      int[] guard = uk.M_4();
      boolean result;
      // c(id, key) resolves an accessor whose get(this) reads a value stored on this instance; the
      // call below runs against that value.
      Object target = com.jetbrains.codeWithMe.model.o.c(-6106963455723118633L, key).get(this);
      Object[] args = com.jetbrains.codeWithMe.model.o.a(set);
      Method method = com.jetbrains.codeWithMe.model.o.d(-6106916098038990996L, key);
      try {
        result = (Boolean) method.invoke(target, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With a null guard, a false first result ends the method; otherwise a second object is
      // called with true and its boolean answer replaces result. With a non-null guard, the first
      // answer alone decides whether scheduling happens.
      if (guard == null) {
        if (!result) {
          return;
        }
        Object flag = com.jetbrains.codeWithMe.model.o.c(-6111356558974250950L, key).get(this);
        Object[] flagArgs = com.jetbrains.codeWithMe.model.o.a(true);
        Method flagMethod = com.jetbrains.codeWithMe.model.o.d(-6254793511675212899L, key);
        try {
          result = (Boolean) flagMethod.invoke(flag, flagArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Nothing scheduled yet: run M() after a 5000 ms delay.
      if (!result) {
        // Passing this::M as a Runnable binds to the no-arg M, because that is the only overload
        // that fits Runnable.
        Object[] scheduleArgs = com.jetbrains.codeWithMe.model.o.a(5000L, delayKey, (Runnable) this::M);
        Method scheduleMethod = com.jetbrains.codeWithMe.model.o.d(-6226172263316804734L, key);
        try {
          scheduleMethod.invoke(null, scheduleArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Gets the set and its key from the no-arg M. It derives three keys: one for the permission
   * check, one for the hand-off and one that is split again for requeueing.
   */
  private void M(Set set, long key) {
    try {
      long checkKey = key ^ 0x4da1359717edL;
      long handOffKey = key ^ 0x1b8696e2c77fL;
      long requeueKey = key ^ 0x42a831ad3e5dL;
      int requeueKeyHigh = (int) (requeueKey >>> 48);
      int requeueKeyMiddle = (int) (requeueKey << 16 >>> 32);
      int requeueKeyLow = (int) (requeueKey << 48 >>> 48);
      int[] guard = uk.M_4();
      boolean result;
      Object[] args = com.jetbrains.codeWithMe.model.o.d();
      Method method = com.jetbrains.codeWithMe.model.o.d(-7679210093694827853L, key);
      try {
        // A no-arg boolean call on the set itself; with a null guard, true ends the method at once
        // and false leaves requeue starting as false.
        result = (Boolean) method.invoke(set, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (guard == null) {
        if (result) {
          return;
        }
        result = false;
      }
      // requeue records whether the set must go back into the queue; the outer finally reads it
      // even when an exception leaves the try.
      boolean requeue = result;
      try {
        boolean busy;
        Object lock = com.jetbrains.codeWithMe.model.o.c(-7679300511212798585L, key).get(this);
        Object[] lockArgs = com.jetbrains.codeWithMe.model.o.a(true);
        Method lockMethod = com.jetbrains.codeWithMe.model.o.d(-7534591613586934336L, key);
        try {
          // Calls an object read from this with true and treats the returned boolean as busy; true
          // means another run already holds the gate, so this run only requeues.
          busy = (Boolean) lockMethod.invoke(lock, lockArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With a non-null guard, the busy answer decides requeue directly and the inner block,
        // along with its release step, is skipped.
        if (guard != null) {
          requeue = busy;
        }
        else if (busy) {
          requeue = true;
        }
        else {
          try {
            boolean allowed;
            Object[] checkArgs = com.jetbrains.codeWithMe.model.o.a(checkKey);
            Method checkMethod = com.jetbrains.codeWithMe.model.o.d(-7693387159339304843L, key);
            try {
              // Static check called with checkKey; false means the set is requeued instead of
              // handed off.
              allowed = (Boolean) checkMethod.invoke(null, checkArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!allowed) {
              requeue = true;
            }
            else {
              Object owner = com.jetbrains.codeWithMe.model.o.c(-7679627549224082308L, key).get(this);
              // Reads a value from the first object and then a further value from it; a true
              // answer from the no-arg call below blocks the hand-off.
              Object state = com.jetbrains.codeWithMe.model.o.c(-7528492752668669558L, key).get(owner);
              Object[] stateArgs = com.jetbrains.codeWithMe.model.o.d();
              Method stateMethod = com.jetbrains.codeWithMe.model.o.d(-7543235230180261601L, key);
              boolean blocked;
              try {
                blocked = (Boolean) stateMethod.invoke(state, stateArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (blocked) {
                requeue = true;
              }
              else {
                Object receiver = com.jetbrains.codeWithMe.model.o.c(-7679627549224082308L, key).get(this);
                // The hand-off passes handOffKey and the set to the same first object; after a
                // normal return requeue stays false, so the set is not queued again.
                Object[] handOffArgs = com.jetbrains.codeWithMe.model.o.a(handOffKey, set);
                Method handOffMethod = com.jetbrains.codeWithMe.model.o.d(-7679706447544770547L, key);
                try {
                  handOffMethod.invoke(receiver, handOffArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }
          }
          finally {
            // Always runs once the gate was claimed: it calls the same object with false, so one
            // failed check or hand-off cannot leave the gate claimed for later runs.
            Object lockToRelease = com.jetbrains.codeWithMe.model.o.c(-7679300511212798585L, key).get(this);
            Object[] releaseArgs = com.jetbrains.codeWithMe.model.o.a(false);
            Method releaseMethod = com.jetbrains.codeWithMe.model.o.d(-7544603416558578744L, key);
            try {
              releaseMethod.invoke(lockToRelease, releaseArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
      }
      finally {
        // Sets that were not handed off are queued again.
        if (requeue) {
          // Rebuilds the requeue key in the same three-part form u takes; if the hand-off threw,
          // requeue is still false, so the set is dropped and the exception goes on.
          Object[] requeueArgs = com.jetbrains.codeWithMe.model.o.a((char) requeueKeyHigh, requeueKeyMiddle, requeueKeyLow, set);
          Method requeueMethod = com.jetbrains.codeWithMe.model.o.d(-7679432032516792552L, key);
          try {
            requeueMethod.invoke(this, requeueArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs after the delay: it calls an object read from this with false, takes a snapshot of the
   * shared set and passes it on with processKey.
   */
  private void M() {
    try {
      long key = 92559083596081L;
      long processKey = key ^ 0x26755b8aff04L;
      Object flag = com.jetbrains.codeWithMe.model.o.c(7667797604548333923L, key).get(this);
      Object[] args = com.jetbrains.codeWithMe.model.o.a(false);
      Method method = com.jetbrains.codeWithMe.model.o.d(7514266282755697868L, key);
      try {
        method.invoke(flag, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      HashSet set;
      // The copy and the following no-arg call both happen while holding the set's monitor, so
      // other code that locks the same set cannot change it between the two steps.
      synchronized ((Set) com.jetbrains.codeWithMe.model.o.c(7667046084370439822L, key).get(this)) {
        set = new HashSet<>((Set) com.jetbrains.codeWithMe.model.o.c(7667046084370439822L, key).get(this));
        Object pending = com.jetbrains.codeWithMe.model.o.c(7667046084370439822L, key).get(this);
        Object[] pendingArgs = com.jetbrains.codeWithMe.model.o.d();
        Method pendingMethod = com.jetbrains.codeWithMe.model.o.d(7667619074959248738L, key);
        try {
          pendingMethod.invoke(pending, pendingArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The copy, not the live set, is passed on, so the later work does not need the lock and is
      // not affected by additions made while it runs.
      Object[] processArgs = com.jetbrains.codeWithMe.model.o.a(set, processKey);
      Method processMethod = com.jetbrains.codeWithMe.model.o.d(7667529286810405279L, key);
      try {
        processMethod.invoke(this, processArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Always ends by throwing IllegalArgumentException with a message built from decoded table
   * entries; it never returns normally.
   */
  private static void M(int index) {
    long key = 76101965459765L;
    int[] guard = uk.M_4();
    // Each decode call picks a table slot from its first argument and the key, and its second
    // argument seeds the char keys.
    String format = decode(-560062110 - 2449, -560062110 - -17563, (int) key);
    Object[] args = new Object[3];
    args[0] = decode(-560062110 - 2450, 560062110 + 8464, (int) key);
    args[1] = decode(-560062110 - 2447, 560062110 + 2740, (int) key);
    // With a non-null guard, args[2] stays null, and String.format renders a null argument as the
    // text null.
    if (guard == null) {
      // Index 1 picks one third argument; any other value, 0 included, picks the other.
      switch (index) {
        case 1:
          args[2] = decode(-560062110 - 2445, 560062110 - 14396, (int) key);
          break;
        default:
          args[2] = decode(-560062110 - 2448, 560062110 + 7721, (int) key);
          break;
      }
    }
    String message = String.format(format, args);
    throw new IllegalArgumentException(message);
  }

  // Decodes and caches one entry of the string table.
  private static String decode(int id, int seed, int key) {
    // Only the low 16 bits of id ^ key ^ 0x26e4 pick the slot, so the id and key passed in must
    // land in 0 to 4 or the array access throws.
    int slot = (id ^ key ^ 0x26e4) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The first raw char, reduced to its low 8 bits, picks a shift from a fixed 256-entry table;
      // the switch reads the char before it is decoded in the loop below.
      switch (chars[0] & 0xff) {
        case 0: shift = 139; break;
        case 1: shift = 81; break;
        case 2: shift = 2; break;
        case 3: shift = 143; break;
        case 4: shift = 88; break;
        case 5: shift = 204; break;
        case 6: shift = 83; break;
        case 7: shift = 195; break;
        case 8: shift = 35; break;
        case 9: shift = 86; break;
        case 10: shift = 98; break;
        case 11: shift = 50; break;
        case 12: shift = 65; break;
        case 13: shift = 78; break;
        case 14: shift = 121; break;
        case 15: shift = 200; break;
        case 16: shift = 146; break;
        case 17: shift = 205; break;
        case 18: shift = 245; break;
        case 19: shift = 94; break;
        case 20: shift = 0; break;
        case 21: shift = 216; break;
        case 22: shift = 199; break;
        case 23: shift = 114; break;
        case 24: shift = 79; break;
        case 25: shift = 160; break;
        case 26: shift = 218; break;
        case 27: shift = 60; break;
        case 28: shift = 10; break;
        case 29: shift = 144; break;
        case 30: shift = 182; break;
        case 31: shift = 111; break;
        case 32: shift = 207; break;
        case 33: shift = 58; break;
        case 34: shift = 32; break;
        case 35: shift = 220; break;
        case 36: shift = 82; break;
        case 37: shift = 188; break;
        case 38: shift = 87; break;
        case 39: shift = 151; break;
        case 40: shift = 95; break;
        case 41: shift = 130; break;
        case 42: shift = 73; break;
        case 43: shift = 46; break;
        case 44: shift = 225; break;
        case 45: shift = 3; break;
        case 46: shift = 253; break;
        case 47: shift = 157; break;
        case 48: shift = 27; break;
        case 49: shift = 74; break;
        case 50: shift = 92; break;
        case 51: shift = 127; break;
        case 52: shift = 212; break;
        case 53: shift = 161; break;
        case 54: shift = 116; break;
        case 55: shift = 91; break;
        case 56: shift = 22; break;
        case 57: shift = 44; break;
        case 58: shift = 39; break;
        case 59: shift = 5; break;
        case 60: shift = 41; break;
        case 61: shift = 192; break;
        case 62: shift = 240; break;
        case 63: shift = 77; break;
        case 64: shift = 203; break;
        case 65: shift = 242; break;
        case 66: shift = 17; break;
        case 67: shift = 128; break;
        case 68: shift = 226; break;
        case 69: shift = 104; break;
        case 70: shift = 85; break;
        case 71: shift = 171; break;
        case 72: shift = 169; break;
        case 73: shift = 30; break;
        case 74: shift = 120; break;
        case 75: shift = 147; break;
        case 76: shift = 24; break;
        case 77: shift = 149; break;
        case 78: shift = 33; break;
        case 79: shift = 252; break;
        case 80: shift = 215; break;
        case 81: shift = 239; break;
        case 82: shift = 108; break;
        case 83: shift = 213; break;
        case 84: shift = 113; break;
        case 85: shift = 15; break;
        case 86: shift = 189; break;
        case 87: shift = 49; break;
        case 88: shift = 217; break;
        case 89: shift = 123; break;
        case 90: shift = 194; break;
        case 91: shift = 38; break;
        case 92: shift = 20; break;
        case 93: shift = 29; break;
        case 94: shift = 168; break;
        case 95: shift = 126; break;
        case 96: shift = 251; break;
        case 97: shift = 52; break;
        case 98: shift = 178; break;
        case 99: shift = 249; break;
        case 100: shift = 1; break;
        case 101: shift = 136; break;
        case 102: shift = 67; break;
        case 103: shift = 208; break;
        case 104: shift = 164; break;
        case 105: shift = 181; break;
        case 106: shift = 129; break;
        case 107: shift = 166; break;
        case 108: shift = 100; break;
        case 109: shift = 57; break;
        case 110: shift = 28; break;
        case 111: shift = 43; break;
        case 112: shift = 159; break;
        case 113: shift = 132; break;
        case 114: shift = 186; break;
        case 115: shift = 23; break;
        case 116: shift = 224; break;
        case 117: shift = 238; break;
        case 118: shift = 247; break;
        case 119: shift = 234; break;
        case 120: shift = 202; break;
        case 121: shift = 201; break;
        case 122: shift = 183; break;
        case 123: shift = 150; break;
        case 124: shift = 119; break;
        case 125: shift = 210; break;
        case 126: shift = 122; break;
        case 127: shift = 48; break;
        case 128: shift = 227; break;
        case 129: shift = 42; break;
        case 130: shift = 180; break;
        case 131: shift = 31; break;
        case 132: shift = 59; break;
        case 133: shift = 4; break;
        case 134: shift = 115; break;
        case 135: shift = 18; break;
        case 136: shift = 54; break;
        case 137: shift = 246; break;
        case 138: shift = 131; break;
        case 139: shift = 191; break;
        case 140: shift = 14; break;
        case 141: shift = 173; break;
        case 142: shift = 125; break;
        case 143: shift = 40; break;
        case 144: shift = 64; break;
        case 145: shift = 221; break;
        case 146: shift = 118; break;
        case 147: shift = 233; break;
        case 148: shift = 211; break;
        case 149: shift = 229; break;
        case 150: shift = 156; break;
        case 151: shift = 241; break;
        case 152: shift = 148; break;
        case 153: shift = 6; break;
        case 154: shift = 25; break;
        case 155: shift = 158; break;
        case 156: shift = 99; break;
        case 157: shift = 134; break;
        case 158: shift = 13; break;
        case 159: shift = 198; break;
        case 160: shift = 51; break;
        case 161: shift = 112; break;
        case 162: shift = 190; break;
        case 163: shift = 174; break;
        case 164: shift = 170; break;
        case 165: shift = 244; break;
        case 166: shift = 101; break;
        case 167: shift = 124; break;
        case 168: shift = 237; break;
        case 169: shift = 138; break;
        case 170: shift = 172; break;
        case 171: shift = 163; break;
        case 172: shift = 66; break;
        case 173: shift = 152; break;
        case 174: shift = 84; break;
        case 175: shift = 71; break;
        case 176: shift = 235; break;
        case 177: shift = 8; break;
        case 178: shift = 75; break;
        case 179: shift = 9; break;
        case 180: shift = 162; break;
        case 181: shift = 96; break;
        case 182: shift = 197; break;
        case 183: shift = 72; break;
        case 184: shift = 37; break;
        case 185: shift = 155; break;
        case 186: shift = 16; break;
        case 187: shift = 103; break;
        case 188: shift = 53; break;
        case 189: shift = 19; break;
        case 190: shift = 69; break;
        case 191: shift = 109; break;
        case 192: shift = 248; break;
        case 193: shift = 110; break;
        case 194: shift = 26; break;
        case 195: shift = 206; break;
        case 196: shift = 185; break;
        case 197: shift = 228; break;
        case 198: shift = 232; break;
        case 199: shift = 93; break;
        case 200: shift = 61; break;
        case 201: shift = 90; break;
        case 202: shift = 105; break;
        case 203: shift = 68; break;
        case 204: shift = 76; break;
        case 205: shift = 165; break;
        case 206: shift = 89; break;
        case 207: shift = 133; break;
        case 208: shift = 176; break;
        case 209: shift = 255; break;
        case 210: shift = 179; break;
        case 211: shift = 184; break;
        case 212: shift = 196; break;
        case 213: shift = 142; break;
        case 214: shift = 47; break;
        case 215: shift = 63; break;
        case 216: shift = 145; break;
        case 217: shift = 177; break;
        case 218: shift = 187; break;
        case 219: shift = 214; break;
        case 220: shift = 137; break;
        case 221: shift = 107; break;
        case 222: shift = 56; break;
        case 223: shift = 11; break;
        case 224: shift = 34; break;
        case 225: shift = 102; break;
        case 226: shift = 230; break;
        case 227: shift = 254; break;
        case 228: shift = 55; break;
        case 229: shift = 222; break;
        case 230: shift = 106; break;
        case 231: shift = 209; break;
        case 232: shift = 154; break;
        case 233: shift = 219; break;
        case 234: shift = 21; break;
        case 235: shift = 231; break;
        case 236: shift = 135; break;
        case 237: shift = 175; break;
        case 238: shift = 80; break;
        case 239: shift = 140; break;
        case 240: shift = 243; break;
        case 241: shift = 153; break;
        case 242: shift = 36; break;
        case 243: shift = 12; break;
        case 244: shift = 236; break;
        case 245: shift = 193; break;
        case 246: shift = 141; break;
        case 247: shift = 7; break;
        case 248: shift = 70; break;
        case 249: shift = 167; break;
        case 250: shift = 250; break;
        case 251: shift = 45; break;
        case 252: shift = 97; break;
        case 253: shift = 62; break;
        case 254: shift = 117; break;
        default: shift = 223; break;
      }
      int mixed = seed ^ key;
      // The two starting keys are the low and second bytes of seed ^ key, each reduced by the
      // shift modulo 256. For example, a low byte of 10 and a shift of 30 give -20, which wraps to
      // 236.
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate running keys. After each char is decoded, its key is
      // rotated right by 3 within 8 bits and XORed with the decoded char: key 0x10 rotates to 0x02
      // (with bit 9 set), and XOR with 'A' (0x41) masked to 0xff gives 0x43.
      for (int index = 0; index < chars.length; index++) {
        if (index % 2 == 0) {
          chars[index] = (char) (chars[index] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        }
        else {
          chars[index] = (char) (chars[index] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      // Interning and caching mean each slot is decoded at most once when calls come one after
      // another.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  // Rethrows any Throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
