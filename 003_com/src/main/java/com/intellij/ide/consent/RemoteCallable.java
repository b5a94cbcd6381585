/*
 * Manages a consent channel whose field reads, field writes and method calls are resolved at run
 * time through ReflectionBridge, using a numeric id plus a 64-bit format key passed in by the
 * caller. Most calls also pass that key XORed with a fixed constant as an extra argument.
 * sendRequest cancels a stored task that has not finished, opens a ClientChannel and stores a new
 * task, or turns a ChannelException into a report. attach and refresh pass a project context into
 * a bridged update step, and updateState queries that context, notifies result and state
 * listeners, and may set a boolean field to true. Bundle message keys come from a static string
 * table that is decoded on first use, and every failure is rethrown unchecked through sneakyThrow.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.licensing.dialogs.ConsentDialog;
import com.intellij.ide.licensing.model.ChannelException;
import com.intellij.ide.licensing.ClientChannel;
import com.intellij.ide.licensing.Lifecycle;
import com.intellij.ide.licensing.ProjectContext;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteCallable extends Channel {

  /**
   * Lifecycle given at construction and never reassigned. The constructor takes a raw Lifecycle
   * and stores it as Lifecycle<ConsentDialog> without any check.
   */
  @NotNull
  private final Lifecycle<ConsentDialog> owner;
  private final boolean enabled;
  @Nullable
  private final String description;
  /**
   * Starts false, because the constructor does not assign it.
   */
  private boolean resolved;
  /**
   * Starts null, because the constructor does not assign it. The null checks in sendRequest and
   * refresh handle a channel that has never started a task.
   */
  private Future<?> pending;
  /**
   * Filled once by the static initializer. Each entry is still scrambled until decode reads it.
   */
  private static final String[] encodedStrings;
  /**
   * Same length as encodedStrings. A slot stays null until decode first reads it and then holds
   * the interned plain result.
   */
  private static final String[] decodedStrings;

  // Builds the table of encoded strings read by decode.
  static {
    // Eighteen slots are filled in order through count, and decode indexes the same eighteen.
    String[] strings = new String[18];
    int count = 0;
    String blob = "";
    int blobLength = ""
      .length();
    // Each part in a blob starts with one char that gives its length. This is the length of the
    // first part.
    char partLength = '$';
    int position = -1;
    outer:
    while (true) {
      // Parts of the first blob are unmasked with key 19 and parts of the second with key 7, which
      // is set further down.
      int key = 19;
      position++;
      String part = blob.substring(position, position + partLength);
      int mode = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
          int mask;
          // The mask cycles through seven values by position, so char i is XORed with key ^ mask[i
          // % 7].
          switch (index % 7) {
            case 0: mask = 19; break;
            case 1: mask = 70; break;
            case 2: mask = 84; break;
            case 3: mask = 33; break;
            case 4: mask = 114; break;
            case 5: mask = 10; break;
            default: mask = 122; break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        String decoded = new String(chars).intern();
        // mode is -1 while the first blob is read and 0 for the second. It decides whether running
        // out of input ends the whole table or moves on to the second blob.
        if (mode == 0) {
          strings[count++] = decoded;
          // Skips past the part just read. Once the end of the second blob is reached, the filled
          // array is published and both loops end.
          if ((position += partLength) >= blobLength) {
            encodedStrings = strings;
            decodedStrings = new String[18];
            break outer;
          }
          // The char after a part is the length of the next part.
          partLength = blob.charAt(position);
        } else {
          strings[count++] = decoded;
          if ((position += partLength) < blobLength) {
            partLength = blob.charAt(position);
            continue outer;
          }
          // The first blob is used up, so the reader switches to the second blob, whose first part
          // length is 17.
          blob = "";
          blobLength = ""
            .length();
          partLength = '\u0011';
          position = -1;
        }
        key = 7;
        position++;
        part = blob.substring(position, position + partLength);
        mode = 0;
      }
    }
  }

  /**
   * The format argument is not used, and enabled and description are stored as given.
   */
  public RemoteCallable(RemoteSessionProxy metaDataProvider, @NotNull Lifecycle owner, long format, @Nullable boolean enabled, @Nullable String description) {
    super(metaDataProvider);
    this.owner = owner;
    this.enabled = enabled;
    this.description = description;
  }

  /**
   * Gets a String by calling a bridged method on the object held in a bridged field. The format
   * key XORed with a constant is passed split into three pieces.
   */
  @Nullable
  public String computeString(long format) {
    try {
      long derived = format ^ 0x56983fc9477eL;
      // Splits the 64-bit value into its top 16 bits (passed as a char), bits 47..16 (an int) and
      // bits 15..0 (an int). For example, 0x0001000000020003 gives 1, 2 and 3. isOwnerActive and
      // sendRequest join these three pieces back into one long.
      int high = (int) (derived >>> 48);
      int middle = (int) (derived << 16 >>> 32);
      int low = (int) (derived << 48 >>> 48);
      Object target = ReflectionBridge.field(-3410405290227795129L, format).get(this);
      Object[] arguments = ReflectionBridge.args((char) high, middle, low);
      Method method = ReflectionBridge.method(-3392500690657514124L, format);
      try {
        // An exception thrown inside the target is unwrapped from InvocationTargetException and
        // rethrown unchanged by the outer handler, so callers see the real exception and not the
        // reflection wrapper.
        return (String) method.invoke(target, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Hands the context, a derived key and the flag false to a bridged instance method. refresh
   * builds the same kind of argument list with true.
   */
  @Override
  protected void attach(@NotNull ProjectContext metaDataProvider, long format) {
    try {
      long derived = format ^ 0x12893757527L;
      Object[] arguments = ReflectionBridge.args(metaDataProvider, derived, false);
      Method method = ReflectionBridge.method(1531805472127113823L, format);
      try {
        method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads a Boolean from the context. If it is false, each ResultListener gets a value, and then
   * each StateListener is notified. The context is read a second time, and only if that read is
   * false is a boolean field set to true and the state listeners notified again, this time with
   * enabled.
   */
  private void updateState(@NotNull ProjectContext metaDataProvider, long format, boolean enabled) {
    try {
      long derived = format ^ 0x434ddb7f2682L;
      // The same derived key is used for both reads of the context, so both reads are the same
      // query made at two points in time.
      Object[] stateArguments = ReflectionBridge.args(derived);
      Method stateMethod = ReflectionBridge.method(7094762323277041473L, format);
      boolean state;
      try {
        state = (Boolean) stateMethod.invoke(metaDataProvider, stateArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Result listeners are called only when the first read of the context returns false.
      if (!state) {
        ((Collection) ReflectionBridge.field(7055968494057095165L, format).get(this))
          .forEach((Consumer<ResultListener>) listener -> {
            try {
              // The listener callbacks use fixed keys of their own and not the caller's format, so
              // each listener call resolves the same members whatever key reached updateState.
              long callKey = 95460705711100L;
              long callDerived = callKey ^ 0x33b0a4486fffL;
              // Reads a source object from a bridged field and asks it for a value. The same value
              // is then passed as the only argument to the listener's bridged method.
              Object source = ReflectionBridge.field(3462444605790446482L, callKey).get(this);
              Object[] sourceArguments = ReflectionBridge.args(callDerived);
              Method sourceMethod = ReflectionBridge.method(3596025620579050256L, callKey);
              Object value;
              try {
                value = sourceMethod.invoke(source, sourceArguments);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] valueArguments = ReflectionBridge.args(value);
              Method listenerMethod = ReflectionBridge.method(3566343364541076047L, callKey);
              try {
                listenerMethod.invoke(listener, valueArguments);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable t) {
              throw sneakyThrow(t);
            }
          });
      }
      ((Collection) ReflectionBridge.field(7055884283988161938L, format).get(this))
        .forEach((Consumer<StateListener>) listener -> {
          try {
            long callKey = 85568437415384L;
            long callDerived = callKey ^ 0xf03acefcdfaL;
            // Passes the context between the char and the first int of the split key. The order of
            // these arguments must match the parameter list of the resolved listener method.
            Object[] arguments = ReflectionBridge.args((char) (int) (callDerived >>> 48),
              (int) (callDerived << 16 >>> 32), metaDataProvider, (int) (callDerived << 48 >>> 48));
            Method listenerMethod = ReflectionBridge.method(-1284834665956737955L, callKey);
            try {
              listenerMethod.invoke(listener, arguments);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
      // The second read comes after all listener calls, so it sees any change those calls made to
      // what the context reports.
      Object[] recheckArguments = ReflectionBridge.args(derived);
      Method recheckMethod = ReflectionBridge.method(7094762323277041473L, format);
      try {
        state = (Boolean) recheckMethod.invoke(metaDataProvider, recheckArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (state) {
        return;
      }
      // Sets the boolean field to true only when the second read of the context returns false.
      // Once the state listeners have been told, the method ends.
      ReflectionBridge.field(6945894314173576461L, format).setBoolean(this, true);
      ((Collection) ReflectionBridge.field(7055884283988161938L, format).get(this))
        .forEach((Consumer<StateListener>) listener -> {
          try {
            long callKey = 20511614905005L;
            long callDerived = callKey ^ 0x9bd26ef621L;
            // The enabled flag passed to updateState comes first here, ahead of the three pieces
            // of the split key.
            Object[] arguments = ReflectionBridge.args(enabled, (char) (int) (callDerived >>> 48),
              (int) (callDerived << 16 >>> 32), (int) (callDerived << 48 >>> 48));
            Method listenerMethod = ReflectionBridge.method(2981334459514934962L, callKey);
            try {
              listenerMethod.invoke(listener, arguments);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a localized description. If the bridged text call returns null, a detail string is used
   * in its place: the description field, or a default bundle message when that field is null.
   * Otherwise a bridged Boolean chooses one of two bundle keys, each formatted with the text.
   */
  @NotNull
  @Nls
  public String describe(long format) {
    try {
      // Both derived keys are computed at the start, but flagKey is used only when the text is not
      // null.
      long textKey = format ^ 0x7336cc726aaL;
      long flagKey = format ^ 0x3c6466c1a789L;
      Object[] textArguments = ReflectionBridge.args(textKey);
      Method textMethod = ReflectionBridge.method(-711640356128922523L, format);
      String text;
      try {
        text = (String) textMethod.invoke(this, textArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String result;
      if (text == null) {
        String detail;
        // The field is read twice through the bridge, once for the null check and once for the
        // value.
        if ((String) ReflectionBridge.field(-711600546065521743L, format).get(this) != null) {
          detail = (String) ReflectionBridge.field(-711600546065521743L, format).get(this);
        } else {
          detail = IdeBundle.message(decode(-106166700 + -(char) -15951, -106166700 + -(char) -16176, (int) format),
            new Object[0]);
        }
        // The null-text message takes three arguments: the detail string and two more entries
        // decoded from the string table.
        result = IdeBundle.message(decode(-106166700 + -(char) -15950, 106166700 + (char) -2444, (int) format),
          new Object[]{detail, decode(-106166700 + -(char) -15949, -106166700 + -(char) -1493, (int) format),
            decode(-106166700 + -(char) -15948, -106166700 + -(char) -21448, (int) format)});
      } else {
        Object[] flagArguments = ReflectionBridge.args(flagKey);
        Method flagMethod = ReflectionBridge.method(-712655794446777779L, format);
        boolean flag;
        try {
          flag = (Boolean) flagMethod.invoke(this, flagArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The flag only chooses the bundle key. Both branches pass the same single argument, text.
        if (flag) {
          result = IdeBundle.message(decode(-106166700 + -(char) -15955, 106166700 + (char) -23469, (int) format),
            new Object[]{text});
        } else {
          result = IdeBundle.message(decode(-106166700 + -(char) -15954, 106166700 + (char) -25449, (int) format),
            new Object[]{text});
        }
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Joins the char and two ints back into one format key, placing keyHigh in bits 63..48,
   * keyMiddle in bits 47..16 and the low 16 bits of keyLow in bits 15..0. It then returns a
   * Boolean from a bridged call on the object held in a bridged field.
   */
  public boolean isOwnerActive(char keyHigh, int keyMiddle, int keyLow) {
    try {
      // The shift of keyMiddle left by 32 drops any sign extension before the logical shift right
      // by 16 places it. Likewise, the shift of keyLow left by 48 and then right by 48 keeps only
      // its low 16 bits, so negative pieces do not spread into higher bits.
      long format = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long derived = format ^ 0xd7ec38b2998L;
      Object target = ReflectionBridge.field(-2336378092010343297L, format).get(this);
      Object[] arguments = ReflectionBridge.args(derived);
      Method method = ReflectionBridge.method(-2346061016974603693L, format);
      try {
        return (Boolean) method.invoke(target, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Replaces the current request with a new one. A stored task that has not finished is cancelled
   * first. A channel is then opened for request and handed to a bridged method, whose result is
   * stored as the new task. If a ChannelException occurs, a static bridged call turns it into a
   * report, which another bridged instance method then receives.
   */
  public void sendRequest(@NotNull String request, char keyHigh, int keyMiddle, int keyLow) {
    try {
      // Reassembles the format key from its three pieces in the same way as isOwnerActive.
      long format = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long requestKey = format ^ 0x5a92cf64df9aL;
      long channelKey = format ^ 0x504275d98c37L;
      long failureKey = format ^ 0x4c81e0dec8a2L;
      long reportKey = format ^ 0x442dba31a458L;
      // Cancel the previous request if it is still running.
      if ((Future<?>) ReflectionBridge.field(-5684936165854764505L, format).get(this) != null) {
        Object task = ReflectionBridge.field(-5684936165854764505L, format).get(this);
        Object[] doneArguments = ReflectionBridge.noArgs();
        Method doneMethod = ReflectionBridge.method(-5495798841093055307L, format);
        boolean done;
        try {
          // Gets a Boolean from the stored task with no arguments. The cancel call further down
          // runs only when that Boolean is false.
          done = (Boolean) doneMethod.invoke(task, doneArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!done) {
          Object runningTask = ReflectionBridge.field(-5684936165854764505L, format).get(this);
          // The cancel call is given the single argument true.
          Object[] cancelArguments = ReflectionBridge.args(true);
          Method cancelMethod = ReflectionBridge.method(-5498890884071126307L, format);
          try {
            cancelMethod.invoke(runningTask, cancelArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      ChannelException failure;
      try {
        Object target = ReflectionBridge.field(-5691272544617981208L, format).get(this);
        Object[] requestArguments = ReflectionBridge.args(requestKey, request);
        Method requestMethod = ReflectionBridge.method(-5656017272293471602L, format);
        ClientChannel channel;
        try {
          // A ChannelException thrown inside this call or the next one is unwrapped and rethrown,
          // so the catch below receives it directly. Other exceptions skip that catch and reach
          // sneakyThrow.
          channel = (ClientChannel) requestMethod.invoke(target, requestArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] channelArguments = ReflectionBridge.args(channel, channelKey);
        Method channelMethod = ReflectionBridge.method(-5691174059748643163L, format);
        Object task;
        try {
          task = channelMethod.invoke(this, channelArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The new task is stored only after both calls succeed. If either throws, the bridged
        // field keeps its earlier value.
        ReflectionBridge.field(-5684936165854764505L, format).set(this, task);
        // Returning here keeps the report path below for the failure case only.
        return;
      } catch (ChannelException e) {
        failure = e;
      }
      Object[] failureArguments = ReflectionBridge.args(failureKey, failure);
      Method failureMethod = ReflectionBridge.method(-5629068582810336282L, format);
      Object report;
      try {
        // Invoked with a null target, so the resolved method must be static.
        report = failureMethod.invoke(null, failureArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] reportArguments = ReflectionBridge.args(report, reportKey);
      Method reportMethod = ReflectionBridge.method(-5684728480236793936L, format);
      try {
        reportMethod.invoke(this, reportArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns a boolean field resolved through the bridge. It does not read the enabled field
   * directly.
   */
  public boolean isEnabled(long format) {
    try {
      return ReflectionBridge.field(5878721790236683020L, format).getBoolean(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns a boolean field resolved through the bridge, in the same way as isEnabled.
   */
  @Override
  public boolean isResolved(long format) {
    try {
      return ReflectionBridge.field(-5977689995502913437L, format).getBoolean(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Cancels a stored task that has not finished, gets a context from a static no-argument bridged
   * method, and passes that context to a bridged update step with the flag true.
   */
  @Override
  public void refresh(long format) {
    try {
      long derived = format ^ 0x63f2a7167c95L;
      // Cancel the pending request if it is still running.
      if ((Future<?>) ReflectionBridge.field(2085494671993606093L, format).get(this) != null) {
        Object task = ReflectionBridge.field(2085494671993606093L, format).get(this);
        Object[] doneArguments = ReflectionBridge.noArgs();
        Method doneMethod = ReflectionBridge.method(2184570063031873887L, format);
        boolean done;
        try {
          done = (Boolean) doneMethod.invoke(task, doneArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!done) {
          // The field is read again here instead of reusing task, so the cancel call goes to
          // whatever the field holds at that moment.
          Object runningTask = ReflectionBridge.field(2085494671993606093L, format).get(this);
          Object[] cancelArguments = ReflectionBridge.args(true);
          Method cancelMethod = ReflectionBridge.method(2187101352341808951L, format);
          try {
            cancelMethod.invoke(runningTask, cancelArguments);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      Object[] contextArguments = ReflectionBridge.noArgs();
      Method contextMethod = ReflectionBridge.method(2017756441185980712L, format);
      Object context;
      try {
        // Invoked with a null target, so the context comes from a static method.
        context = contextMethod.invoke(null, contextArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same argument layout as attach: context, derived key, then a boolean, which is true here
      // and false in attach.
      Object[] updateArguments = ReflectionBridge.args(context, derived, true);
      Method updateMethod = ReflectionBridge.method(2085292161636619245L, format);
      try {
        updateMethod.invoke(this, updateArguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Tells each state listener in a bridged collection about this channel, passing this followed by
   * the three pieces of a fixed key.
   */
  @Override
  void notifyListeners(long format) {
    try {
      ((Collection) ReflectionBridge.field(-1113351820756736779L, format).get(this))
        .forEach((Consumer<StateListener>) listener -> {
          try {
            // A fixed key is used and not the caller's format, so each listener call resolves the
            // same method.
            long callKey = 125081695313770L;
            long callDerived = callKey ^ 0x470192f2468dL;
            Object[] arguments = ReflectionBridge.args(this, (char) (int) (callDerived >>> 48),
              (int) (callDerived << 16 >>> 32), (int) (callDerived << 48 >>> 48));
            Method listenerMethod = ReflectionBridge.method(6672337827831440988L, callKey);
            try {
              listenerMethod.invoke(listener, arguments);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decode(int index, int salt, int seed) {
    // The slot comes from the index, the seed and a fixed mask, keeping only the low 16 bits. Any
    // result outside 0..17 would fail on the array access.
    int slot = (index ^ seed ^ 0xffffb14d) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      // The low byte of the first char chooses a shift value from the table below, and that shift
      // is taken off both starting keys.
      switch (chars[0] & 0xff) {
        case 0: shift = 202; break;
        case 1: shift = 232; break;
        case 2: shift = 252; break;
        case 3: shift = 136; break;
        case 4: shift = 183; break;
        case 5: shift = 83; break;
        case 6: shift = 104; break;
        case 7: shift = 193; break;
        case 8: shift = 74; break;
        case 9: shift = 215; break;
        case 10: shift = 208; break;
        case 11: shift = 115; break;
        case 12: shift = 77; break;
        case 13: shift = 109; break;
        case 14: shift = 221; break;
        case 15: shift = 238; break;
        case 16: shift = 78; break;
        case 17: shift = 63; break;
        case 18: shift = 129; break;
        case 19: shift = 98; break;
        case 20: shift = 151; break;
        case 21: shift = 189; break;
        case 22: shift = 201; break;
        case 23: shift = 0; break;
        case 24: shift = 89; break;
        case 25: shift = 53; break;
        case 26: shift = 7; break;
        case 27: shift = 187; break;
        case 28: shift = 198; break;
        case 29: shift = 216; break;
        case 30: shift = 107; break;
        case 31: shift = 228; break;
        case 32: shift = 10; break;
        case 33: shift = 36; break;
        case 34: shift = 162; break;
        case 35: shift = 68; break;
        case 36: shift = 223; break;
        case 37: shift = 147; break;
        case 38: shift = 204; break;
        case 39: shift = 42; break;
        case 40: shift = 56; break;
        case 41: shift = 150; break;
        case 42: shift = 205; break;
        case 43: shift = 50; break;
        case 44: shift = 209; break;
        case 45: shift = 38; break;
        case 46: shift = 199; break;
        case 47: shift = 172; break;
        case 48: shift = 88; break;
        case 49: shift = 11; break;
        case 50: shift = 239; break;
        case 51: shift = 203; break;
        case 52: shift = 108; break;
        case 53: shift = 119; break;
        case 54: shift = 124; break;
        case 55: shift = 3; break;
        case 56: shift = 178; break;
        case 57: shift = 92; break;
        case 58: shift = 141; break;
        case 59: shift = 224; break;
        case 60: shift = 182; break;
        case 61: shift = 222; break;
        case 62: shift = 121; break;
        case 63: shift = 133; break;
        case 64: shift = 180; break;
        case 65: shift = 99; break;
        case 66: shift = 105; break;
        case 67: shift = 43; break;
        case 68: shift = 34; break;
        case 69: shift = 219; break;
        case 70: shift = 227; break;
        case 71: shift = 24; break;
        case 72: shift = 94; break;
        case 73: shift = 22; break;
        case 74: shift = 114; break;
        case 75: shift = 157; break;
        case 76: shift = 72; break;
        case 77: shift = 171; break;
        case 78: shift = 234; break;
        case 79: shift = 14; break;
        case 80: shift = 148; break;
        case 81: shift = 12; break;
        case 82: shift = 27; break;
        case 83: shift = 110; break;
        case 84: shift = 195; break;
        case 85: shift = 251; break;
        case 86: shift = 9; break;
        case 87: shift = 160; break;
        case 88: shift = 165; break;
        case 89: shift = 60; break;
        case 90: shift = 82; break;
        case 91: shift = 135; break;
        case 92: shift = 79; break;
        case 93: shift = 156; break;
        case 94: shift = 127; break;
        case 95: shift = 190; break;
        case 96: shift = 236; break;
        case 97: shift = 20; break;
        case 98: shift = 120; break;
        case 99: shift = 102; break;
        case 100: shift = 65; break;
        case 101: shift = 71; break;
        case 102: shift = 249; break;
        case 103: shift = 138; break;
        case 104: shift = 248; break;
        case 105: shift = 243; break;
        case 106: shift = 26; break;
        case 107: shift = 93; break;
        case 108: shift = 49; break;
        case 109: shift = 185; break;
        case 110: shift = 40; break;
        case 111: shift = 154; break;
        case 112: shift = 96; break;
        case 113: shift = 145; break;
        case 114: shift = 164; break;
        case 115: shift = 69; break;
        case 116: shift = 226; break;
        case 117: shift = 153; break;
        case 118: shift = 173; break;
        case 119: shift = 197; break;
        case 120: shift = 188; break;
        case 121: shift = 210; break;
        case 122: shift = 75; break;
        case 123: shift = 230; break;
        case 124: shift = 84; break;
        case 125: shift = 140; break;
        case 126: shift = 31; break;
        case 127: shift = 90; break;
        case 128: shift = 144; break;
        case 129: shift = 59; break;
        case 130: shift = 174; break;
        case 131: shift = 117; break;
        case 132: shift = 112; break;
        case 133: shift = 21; break;
        case 134: shift = 245; break;
        case 135: shift = 70; break;
        case 136: shift = 13; break;
        case 137: shift = 48; break;
        case 138: shift = 131; break;
        case 139: shift = 76; break;
        case 140: shift = 111; break;
        case 141: shift = 62; break;
        case 142: shift = 169; break;
        case 143: shift = 207; break;
        case 144: shift = 30; break;
        case 145: shift = 163; break;
        case 146: shift = 17; break;
        case 147: shift = 61; break;
        case 148: shift = 97; break;
        case 149: shift = 91; break;
        case 150: shift = 85; break;
        case 151: shift = 87; break;
        case 152: shift = 4; break;
        case 153: shift = 19; break;
        case 154: shift = 255; break;
        case 155: shift = 206; break;
        case 156: shift = 254; break;
        case 157: shift = 80; break;
        case 158: shift = 167; break;
        case 159: shift = 81; break;
        case 160: shift = 5; break;
        case 161: shift = 1; break;
        case 162: shift = 64; break;
        case 163: shift = 161; break;
        case 164: shift = 67; break;
        case 165: shift = 37; break;
        case 166: shift = 152; break;
        case 167: shift = 23; break;
        case 168: shift = 6; break;
        case 169: shift = 118; break;
        case 170: shift = 100; break;
        case 171: shift = 15; break;
        case 172: shift = 179; break;
        case 173: shift = 2; break;
        case 174: shift = 159; break;
        case 175: shift = 51; break;
        case 176: shift = 132; break;
        case 177: shift = 32; break;
        case 178: shift = 246; break;
        case 179: shift = 29; break;
        case 180: shift = 106; break;
        case 181: shift = 116; break;
        case 182: shift = 200; break;
        case 183: shift = 175; break;
        case 184: shift = 58; break;
        case 185: shift = 73; break;
        case 186: shift = 143; break;
        case 187: shift = 149; break;
        case 188: shift = 211; break;
        case 189: shift = 194; break;
        case 190: shift = 192; break;
        case 191: shift = 241; break;
        case 192: shift = 214; break;
        case 193: shift = 39; break;
        case 194: shift = 44; break;
        case 195: shift = 54; break;
        case 196: shift = 130; break;
        case 197: shift = 218; break;
        case 198: shift = 142; break;
        case 199: shift = 25; break;
        case 200: shift = 137; break;
        case 201: shift = 41; break;
        case 202: shift = 113; break;
        case 203: shift = 8; break;
        case 204: shift = 233; break;
        case 205: shift = 250; break;
        case 206: shift = 16; break;
        case 207: shift = 253; break;
        case 208: shift = 52; break;
        case 209: shift = 177; break;
        case 210: shift = 213; break;
        case 211: shift = 212; break;
        case 212: shift = 231; break;
        case 213: shift = 86; break;
        case 214: shift = 66; break;
        case 215: shift = 158; break;
        case 216: shift = 57; break;
        case 217: shift = 18; break;
        case 218: shift = 237; break;
        case 219: shift = 181; break;
        case 220: shift = 155; break;
        case 221: shift = 240; break;
        case 222: shift = 101; break;
        case 223: shift = 184; break;
        case 224: shift = 166; break;
        case 225: shift = 47; break;
        case 226: shift = 244; break;
        case 227: shift = 45; break;
        case 228: shift = 196; break;
        case 229: shift = 191; break;
        case 230: shift = 33; break;
        case 231: shift = 128; break;
        case 232: shift = 123; break;
        case 233: shift = 139; break;
        case 234: shift = 217; break;
        case 235: shift = 235; break;
        case 236: shift = 146; break;
        case 237: shift = 122; break;
        case 238: shift = 186; break;
        case 239: shift = 247; break;
        case 240: shift = 134; break;
        case 241: shift = 229; break;
        case 242: shift = 35; break;
        case 243: shift = 176; break;
        case 244: shift = 95; break;
        case 245: shift = 46; break;
        case 246: shift = 126; break;
        case 247: shift = 168; break;
        case 248: shift = 225; break;
        case 249: shift = 28; break;
        case 250: shift = 242; break;
        case 251: shift = 103; break;
        case 252: shift = 55; break;
        case 253: shift = 125; break;
        case 254: shift = 170; break;
        default: shift = 220; break;
      }
      int mixed;
      // The starting key for even positions is the low byte of salt ^ seed minus shift, wrapped
      // into 0..255. For example, if salt ^ seed is 0x1234 and shift is 0x40, then 0x34 minus 0x40
      // is -12, which wraps to 244.
      int evenKey = ((mixed = salt ^ seed) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The starting key for odd positions comes from bits 15..8 of salt ^ seed. With the same
      // example, 0x12 minus 0x40 is -46, which wraps to 210.
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions each keep a separate rolling key, so each output char depends on
      // every earlier char of the same parity.
      for (int i = 0; i < chars.length; i++) {
        int parity = i % 2;
        char c = chars[i];
        if (parity == 0) {
          chars[i] = (char) (c ^ evenKey);
          // Rotates the 8-bit key right by 3 and XORs in the char just produced. For example, a
          // key of 0x01 rotates to 0x20 before that char is XORed in.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning and caching the result means later calls with the same slot return the same
      // String without decoding it again.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
