/*
 * Shows consent and remote-session dialogs and starts the asynchronous requests around them,
 * sending almost every step through reflective calls: o.a or o.d() builds the Object[] arguments,
 * o.d(long, long) returns the Method, and invoke runs it. A 64-bit key travels between the
 * methods, either whole or split into a char and two ints, and is XORed with fixed constants
 * before each hand-off. Several call sites build argument arrays in the exact parameter order of
 * the private helpers, such as createFuture, checkConsentRequired, createRemoteDialog and
 * prepareDialog. prepareDialog sizes, colours, titles and adds a close listener to a DialogWrapper
 * that a Supplier produces. The public show methods then call show(). createFuture sets up the
 * dialog on the Swing event thread and returns a CompletableFuture that is still incomplete. The
 * error texts and the dialog title come from a static string table that decrypt decodes lazily,
 * and every Throwable, checked or not, leaves through rethrow.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.ide.licensing.details.ProjectDetails;
import com.intellij.ide.licensing.ClientChannel;
import com.intellij.ide.licensing.remote.ClientContext;
import com.intellij.ide.licensing.remote.ClientInfo;
import com.intellij.ide.licensing.ProjectContext;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;

import com.jetbrains.codeWithMe.model.o;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DialogLauncher {
  /**
   * Raw entries of the string table, filled once by the static initializer, 15 slots.
   */
  private static final String[] encryptedStrings;
  /**
   * Cache of decoded strings with the same indexes as encryptedStrings. A slot stays null until
   * decrypt first decodes it, and later calls return the cached interned value.
   */
  private static final String[] decryptedStrings;

  // Unpacks the encoded string table: each chunk is prefixed by its length and XOR-masked.
  static {
    // The table has room for exactly 15 chunks, so the blobs together must hold no more than 15
    // length-prefixed entries or strings[count++] runs past the end.
    String[] strings = new String[15];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\u0012';
    int position = -1;
    int xorKey = 40;
    boolean lastBlob = false;
    while (true) {
      position++;
      // position starts at -1 and is incremented first, so each chunk is read starting one
      // character after its length prefix.
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with period 7 over the character index and is combined with the blob's
        // xorKey. The same character position therefore gets a different XOR value in the second
        // blob, where xorKey changes from 40 to 116.
        switch (index % 7) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 25;
            break;
          case 2:
            mask = 28;
            break;
          case 3:
            mask = 30;
            break;
          case 4:
            mask = 18;
            break;
          case 5:
            mask = 10;
            break;
          default:
            mask = 52;
            break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      }
      while (index < chars.length);
      // Interning lets decoded entries be compared by reference with other interned strings.
      strings[count++] = new String(chars).intern();
      // After a chunk, position lands on the next length prefix. While it is inside the blob, that
      // character becomes the next chunk length and the loop continues in the same blob.
      if ((position += chunkLength) < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      // lastBlob is set only after the switch to the second blob, so the loop ends when the second
      // blob is used up.
      if (lastBlob) {
        break;
      }
      // Switches to the second blob. It uses its own first-chunk length of 20, a reset position
      // and a different XOR key.
      blob = "";
      blobLength = "".length();
      chunkLength = '\u0014';
      position = -1;
      xorKey = 116;
      lastBlob = true;
    }
    encryptedStrings = strings;
    // Decoded values are filled in lazily by decrypt, not here.
    decryptedStrings = new String[15];
  }

  public static void notifyClient(ClientContext context, @NotNull @NlsSafe String path, long key) {
    try {
      // Derives the key handed to the second call by XORing the caller's key with a fixed
      // constant. The unmodified key is still used for the o.d lookups.
      long callKey = key ^ 0x6e55c2ea746aL;
      try {
        // A runtime null check despite @NotNull: a null path triggers a call with index 0 before
        // anything else runs. Any IllegalArgumentException it raises is passed through
        // unwrapIllegal unchanged.
        if (path == null) {
          Object[] args = o.a(0);
          Method method = o.d(5122239084057033213L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            // Unwrapping InvocationTargetException makes the caller see the exception the target
            // threw, not the reflection wrapper. Every reflective call in this class follows this
            // rule.
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // The second argument comes from o.c(...).get(null), a read with a null receiver, which is
      // the form used for a static member.
      Object[] args = o.a(context, callKey, o.c(5128366186186955504L, key).get(null), path);
      Method method = o.d(5127453635134739892L, key);
      try {
        method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      // rethrow lets checked exceptions from the reflective calls escape a method that declares
      // none. Wrapping them here instead would change the exception type callers see.
      throw rethrow(thrown);
    }
  }

  public static void showConsentDialog(@NotNull @NlsSafe String path, long key) {
    try {
      // Two separate keys are derived: one goes with the consent lookup, the other with the dialog
      // creation.
      long consentKey = key ^ 0x15145e7c83b1L;
      long dialogKey = key ^ 0xac6c5c201f5L;
      try {
        if (path == null) {
          Object[] args = o.a(1);
          Method method = o.d(-2078447462744334897L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      Object[] args = o.a(consentKey);
      Method method = o.d(-2082152307265456712L, key);
      Consent consent;
      try {
        // The first call yields a Consent. Its arguments are built from consentKey alone.
        consent = (Consent) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object dialog = consent;
      // Only a positive key takes this branch. There a null Consent ends the method without
      // showing anything, and a non-null one is passed along with dialogKey and path to build the
      // dialog.
      if (key > 0L) {
        if (dialog == null) {
          return;
        }
        // The arguments are in createConsentDialog's parameter order (key, path, consent).
        Object[] dialogArgs = o.a(dialogKey, path, consent);
        Method dialogMethod = o.d(-2081965039843879263L, key);
        try {
          dialog = dialogMethod.invoke(null, dialogArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper wrapper = (DialogWrapper) dialog;
      // The splash is hidden before the dialog's show() call.
      SplashManagerKt.hideSplash();
      wrapper.show();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void runWithResult(ClientContext context, char keyHigh, int keyMiddle, int keyLow, ConsentMode mode) {
    try {
      // Rebuilds the 64-bit key from its three parts. keyHigh fills bits 48 to 63, keyMiddle bits
      // 16 to 47, and keyLow bits 0 to 15. Example: keyHigh 0x0001, keyMiddle 0x00020003 and
      // keyLow 0x0004 give 0x0001000200030004. Shifting keyMiddle left by 32 and then
      // unsigned-right by 16 discards sign-extension bits even when keyMiddle is negative.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long callKey = key ^ 0x6fd31c05d9b1L;
      // The first call takes no arguments. Its result is forwarded unchanged as the last argument
      // of the second call, after context, the derived key and mode.
      Object[] args = o.d();
      Method method = o.d(-1516267779386562563L, key);
      Object value;
      try {
        value = method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] callArgs = o.a(context, callKey, mode, value);
      Method callMethod = o.d(-1516764827474560913L, key);
      try {
        callMethod.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showRemoteDialog(ClientContext context, long key, @NotNull @NlsSafe ConsentMode mode,
                                      @NotNull @NlsSafe String path) {
    try {
      long callKey = key ^ 0x157b5e28480cL;
      // Splits callKey the inverse way to the packing in runWithResult: the top 16 bits, then bits
      // 16 to 47, then the low 16 bits. Example: 0x0001000200030004 gives keyHigh 1, keyMiddle
      // 0x00020003 and keyLow 4. keyLow is always between 0 and 65535.
      int keyHigh = (int) (callKey >>> 48);
      int keyMiddle = (int) (callKey << 16 >>> 32);
      int keyLow = (int) (callKey << 48 >>> 48);
      try {
        if (path == null) {
          Object[] args = o.a(2);
          Method method = o.d(3710885945126227351L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // The arguments are in createRemoteDialog's parameter order, and keyHigh is narrowed back to
      // char to match.
      Object[] args = o.a(context, mode, path, (char) keyHigh, keyMiddle, keyLow);
      Method method = o.d(3694044754857125803L, key);
      DialogWrapper dialog;
      try {
        // The reflective result is cast straight to DialogWrapper. A null result would make
        // dialog.show() throw NullPointerException.
        dialog = (DialogWrapper) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SplashManagerKt.hideSplash();
      dialog.show();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void dispatchRequest(ConsentHost host, boolean asConsent, @Nullable String projectId, long key) {
    try {
      long callKey = key ^ 0x3b0df2f64103L;
      Object[] args = o.d();
      Method method = o.d(-9064026902749688002L, key);
      Object value;
      try {
        value = method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same pattern as runWithResult, but the fetched value goes last after host, asConsent,
      // projectId and the derived key.
      Object[] callArgs = o.a(host, asConsent, projectId, callKey, value);
      Method callMethod = o.d(-9065208259894996563L, key);
      try {
        callMethod.invoke(null, callArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showDialog(ConsentHost host, boolean asConsent, @Nullable String projectId,
                                @NotNull @NlsSafe long key, @NotNull @NlsSafe String path) {
    try {
      // dialogKey goes with the dialog creation, and hostKey with the later call on host.
      long dialogKey = key ^ 0x36bfa851f352L;
      long hostKey = key ^ 0x16b0c503a90fL;
      try {
        if (path == null) {
          Object[] args = o.a(3);
          Method method = o.d(-4391332656520823322L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // The arguments follow createHostDialog's order (host, mode, key, path), with a static value
      // read through o.c(...).get(null) in the mode position.
      Object[] args = o.a(host, o.c(-4381148211894649312L, key).get(null), dialogKey, path);
      Method method = o.d(-4381898777188499350L, key);
      DialogWrapper dialog;
      try {
        dialog = (DialogWrapper) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] hostArgs = o.a(hostKey, asConsent, projectId);
      Method hostMethod = o.d(-4380908622079933735L, key);
      try {
        // This call runs on the host object itself, not statically, with hostKey, asConsent and
        // projectId. It happens after the dialog is built but before show(), so anything it sets
        // on host is in place when the dialog opens.
        hostMethod.invoke(host, hostArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      dialog.show();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static CompletableFuture startAsyncTask(@Nullable long key, @Nullable String projectId, ClientContext context,
                                                 ClientInfo clientInfo, Map map) {
    try {
      long callKey = key ^ 0x458594e6cae5L;
      // The derived key is split into char, int and int inline, and the call is made on context.
      // Its result is used as the ClientChannel that the supplier below waits on.
      Object[] args = o.a(projectId, clientInfo, map, (char) (int) (callKey >>> 48),
                          (int) (callKey << 16 >>> 32), (int) (callKey << 48 >>> 48));
      Method method = o.d(7089453160166068402L, key);
      ClientChannel channel;
      try {
        channel = (ClientChannel) method.invoke(context, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The supplier runs later on the application executor pool, not on the caller's thread. It
      // captures channel, which must therefore be fully set up before this method returns.
      Object[] asyncArgs = o.a((Supplier<ProjectContext>) () -> {
        try {
          // The lambda cannot see the caller's key, so it looks up its method with a fixed key of
          // its own.
          long lambdaKey = 26792277242037L;
          Object[] awaitArgs = o.d();
          Method awaitMethod = o.d(-1013624849141282194L, lambdaKey);
          Object result;
          try {
            result = awaitMethod.invoke(channel, awaitArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A failed wait inside the supplier is rethrown through rethrow, so the future from the
          // async call completes exceptionally rather than this method failing.
          return (ProjectContext) result;
        }
        catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }, AppExecutorUtil.getAppExecutorService());
      Method asyncMethod = o.d(7121675682164124568L, key);
      try {
        return (CompletableFuture) asyncMethod.invoke(null, asyncArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static CompletableFuture startAsyncRequest(long key, ClientContext context, @NotNull @NlsSafe ClientInfo clientInfo,
                                                    @NotNull @NlsSafe String clientId, Map map) {
    try {
      long callKey = key ^ 0x4522aabbb0c0L;
      // Splits the derived key into three parts for createFuture, whose signature takes the key
      // that way.
      int keyHigh = (int) (callKey >>> 48);
      int keyMiddle = (int) (callKey << 16 >>> 32);
      int keyLow = (int) (callKey << 48 >>> 48);
      try {
        if (clientId == null) {
          Object[] args = o.a(5);
          Method method = o.d(-2195876869866987666L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // The arguments are in createFuture's parameter order. asConsent is fixed to true and
      // projectId to null here, while chainRequest passes false and a real project id.
      Object[] args = o.a((char) keyHigh, keyMiddle, context, clientInfo, true, null, clientId, map, keyLow);
      Method method = o.d(-2181573714775710422L, key);
      try {
        return (CompletableFuture) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * The key arrives split into keyHigh, keyMiddle and keyLow around the other parameters. Callers
   * must keep that exact order, or the rebuilt key and the o.d lookups stop matching.
   */
  private static CompletableFuture createFuture(char keyHigh, int keyMiddle, ClientContext context, @Nullable ClientInfo clientInfo,
                                                @NotNull @NlsSafe boolean asConsent, @Nullable String projectId,
                                                @NotNull @NlsSafe String clientId, Map map, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      try {
        if (clientId == null) {
          Object[] args = o.a(6);
          Method method = o.d(5856624266768773038L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // The future is returned before anything on the event thread has run, so callers get it
      // incomplete. Only the ResultCallback it is handed to can complete it. Nothing in this
      // method does.
      CompletableFuture future = new CompletableFuture<>();
      // The proxy creation and both calls run later on the Swing event thread. An exception there
      // is thrown on that thread through rethrow and does not reach the returned future from here.
      SwingUtilities.invokeLater(() -> {
        try {
          long lambdaKey = 74127928669459L;
          long callbackKey = lambdaKey ^ 0x43fb9381562fL;
          long submitKey = lambdaKey ^ 0x33e399d540b9L;
          long showKey = lambdaKey ^ 0x2cb1d394f7c2L;
          RemoteSessionProxy proxy = new RemoteSessionProxy(context, clientInfo);
          // The callback holding the future is attached to the proxy before the dialog-showing
          // call. This ordering means the proxy already has the callback when the dialog is shown.
          Object[] submitArgs = o.a(submitKey, new ResultCallback(callbackKey, future));
          Method submitMethod = o.d(3814587647773097020L, lambdaKey);
          try {
            submitMethod.invoke(proxy, submitArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The proxy is passed in the host position, so the dialog-showing call talks to the
          // remote session through it.
          Object[] showArgs = o.a(proxy, asConsent, projectId, showKey, clientId);
          Method showMethod = o.d(3814828855574079340L, lambdaKey);
          try {
            showMethod.invoke(null, showArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      return future;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NlsSafe
  private static String getAppVersion() {
    // Uses the shadow ApplicationInfoImpl instance and returns its version name.
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  private static boolean checkConsentRequired(char keyHigh, int keyMiddle, ProjectContext project, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long argKey = key ^ 0x6e94ee3f44c5L;
      // The later branches depend on whether FlowState.tokens() returns null.
      String[] tokens = FlowState.tokens();
      Object value = project;
      // A null project answers true at once, without any reflective call. Otherwise a no-argument
      // call on project replaces value with its result.
      if (tokens == null) {
        if (value == null) {
          return true;
        }
        Object[] args = o.d();
        Method method = o.d(14172031346795044L, key);
        try {
          value = method.invoke(project, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // keyLow is the low 16 bits of a split key and is non-negative whenever it comes from such a
      // split, as in chainRequest. In that case the result is cast to ProjectDetails and a second
      // call on it yields the String checked below.
      if (keyLow >= 0) {
        if (tokens == null) {
          if (value == null) {
            return true;
          }
          Object[] args = o.d();
          Method method = o.d(14172031346795044L, key);
          try {
            value = method.invoke(project, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        ProjectDetails details = (ProjectDetails) value;
        Object[] args = o.d();
        Method method = o.d(18438444841193145L, key);
        try {
          value = method.invoke(details, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // A missing detail string also counts as required, so the method answers true in three
      // cases: the project is null, the details are null or the string is null.
      String detailValue = (String) value;
      if (detailValue == null) {
        return true;
      }
      // Otherwise the final answer is a Boolean from a call on project that takes the derived
      // argKey. A null Boolean would fail when unboxed.
      Object[] args = o.a(argKey);
      Method method = o.d(14220428302134534L, key);
      try {
        return (Boolean) method.invoke(project, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  static Consent findEapConsent(long key) {
    try {
      String[] tokens = FlowState.tokens();
      // ConsentOptions.getConsents returns a pair, and getFirst takes its first element as the
      // list of consents that match the EAP feedback condition.
      List consents = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
        .getFirst();
      Object[] args = o.d();
      Method method = o.d(6921834519725171620L, key);
      Iterator iterator;
      try {
        // The list is walked through the iterator that the reflective call returns, with no loop:
        // only the first element is ever considered.
        iterator = (Iterator) method.invoke(consents, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object result = iterator;
      lookup:
      {
        Object[] hasNextArgs = tokens;
        if (key > 0L) {
          if (hasNextArgs != null) {
            break lookup;
          }
          hasNextArgs = o.d();
        }
        Method hasNextMethod = o.d(6920280835203458163L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // An empty list yields null, which the @Nullable return allows. Callers such as
        // showConsentDialog stop early on null.
        if (!hasNext) {
          return null;
        }
        Object[] nextArgs = o.d();
        Method nextMethod = o.d(6920214490625559261L, key);
        try {
          // The first element is returned and any later ones are ignored.
          result = nextMethod.invoke(iterator, nextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (Consent) result;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper createRemoteDialog(ClientContext context, ConsentMode mode, @NotNull @NlsSafe String path,
                                                  char keyHigh, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long callKey = key ^ 0x4ee8c2c44b2fL;
      try {
        if (path == null) {
          Object[] args = o.a(7);
          Method method = o.d(8895632224319522203L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // The RemoteSessionProxy gets its ClientInfo from a static value, not from a parameter.
      // Every dialog made here therefore uses the same ClientInfo.
      Object[] args = o.a(new RemoteSessionProxy(context, (ClientInfo) o.c(8934298207992869636L, key).get(null)),
                          mode, callKey, path);
      Method method = o.d(8884799490794698775L, key);
      try {
        return (DialogWrapper) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper createHostDialog(ConsentHost host, ConsentMode mode, @NotNull @NlsSafe long key,
                                                @NotNull @NlsSafe String path) {
    try {
      long callKey = key ^ 0x7d0f19499c97L;
      int keyHigh = (int) (callKey >>> 48);
      int keyMiddle = (int) (callKey << 16 >>> 32);
      int keyLow = (int) (callKey << 48 >>> 48);
      String[] tokens = FlowState.tokens();
      try {
        // The null-path report happens only when FlowState.tokens() is null.
        if (tokens == null && path == null) {
          Object[] args = o.a(8);
          Method method = o.d(3484920283722223284L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // The arguments follow prepareDialog's order (name, keyHigh, keyMiddle, supplier, keyLow).
      // The supplier defers creation of the ConsentHostDialog until prepareDialog calls it.
      Object[] args = o.a(path, (char) keyHigh, keyMiddle,
                          (Supplier<DialogWrapper>) () -> new ConsentHostDialog(host, mode, 0x504cdc0c2051L ^ 0x2fc90e01c5cbL, path),
                          keyLow);
      Method method = o.d(3487854835032355620L, key);
      try {
        return (DialogWrapper) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper createConsentDialog(@NotNull @NlsSafe long key, @NotNull @NlsSafe String path, Consent consent) {
    try {
      long callKey = key ^ 0x444a13954e19L;
      int keyHigh = (int) (callKey >>> 48);
      int keyMiddle = (int) (callKey << 16 >>> 32);
      int keyLow = (int) (callKey << 48 >>> 48);
      String[] tokens = FlowState.tokens();
      try {
        if (tokens == null && path == null) {
          Object[] args = o.a(9);
          Method method = o.d(-2102382996512449478L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      // As in createHostDialog, the dialog is built lazily by the supplier. Here the constant key
      // is split into char, int and int to match ConsentInfoDialog's constructor.
      Object[] args = o.a(path, (char) keyHigh, keyMiddle, (Supplier<DialogWrapper>) () -> {
        long dialogKey = 0x4d4da5c31b75L ^ 0x52c95808796aL;
        return new ConsentInfoDialog(path, (char) (int) (dialogKey >>> 48), (int) (dialogKey << 16 >>> 32),
                                     (int) (dialogKey << 48 >>> 48), consent);
      }, keyLow);
      Method method = o.d(-2096038344023105110L, key);
      try {
        return (DialogWrapper) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static DialogWrapper prepareDialog(@NotNull @NlsSafe String name, @NotNull char keyHigh, int keyMiddle,
                                             @NotNull Supplier supplier, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      String[] tokens = FlowState.tokens();
      try {
        // Two separate null checks with different indexes: 10 when name is null and 11 when
        // supplier is null. The reported message can therefore name the right argument.
        if (name == null) {
          Object[] args = o.a(10);
          Method method = o.d(-5995538467145608669L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrapIllegal(e);
      }
      Object value = supplier;
      // The supplier is called only when FlowState.tokens() is null. Its result must be a
      // DialogWrapper, or the cast below throws ClassCastException.
      if (tokens == null) {
        try {
          if (value == null) {
            Object[] args = o.a(11);
            Method method = o.d(-5995538467145608669L, key);
            try {
              method.invoke(null, args);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        catch (IllegalArgumentException e) {
          throw unwrapIllegal(e);
        }
        Object[] args = o.d();
        Method method = o.d(-6018126043059742854L, key);
        try {
          value = method.invoke(supplier, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper dialog = (DialogWrapper) value;
      // Each dialog gets a fixed 600 by 500 size and cannot be resized. The content panel and the
      // root pane both get the theme background, so no default background shows around the
      // content.
      dialog.setSize(600, 500);
      dialog.getContentPanel().setBackground(JBColor.background());
      dialog.getRootPane().setBackground(JBColor.background());
      dialog.setResizable(false);
      // The title is a localized bundle message whose key comes from decrypt, with name as the
      // only format argument.
      dialog.setTitle(IdeBundle.message(decrypt(576183720 + 6701, 576183720 - 17866, (int) key), new Object[]{name}));
      // The listener needs the dialog's window, so it is added only after the dialog has been
      // created by the supplier.
      dialog.getWindow().addWindowListener(new DialogCloseListener(dialog));
      return dialog;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static ProjectContext awaitResult(ClientChannel channel) {
    try {
      long key = 123488690820161L;
      // Passes a 30000 ms bound to the reflective call on channel, a 30-second limit on how long
      // the wait can take.
      Object[] args = o.a(30000L, TimeUnit.MILLISECONDS);
      Method method = o.d(-3090210721975252770L, key);
      Object result;
      try {
        result = method.invoke(channel, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ProjectContext) result;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static CompletionStage chainRequest(ClientContext context, ClientInfo clientInfo, String clientId, Map map,
                                              ProjectContext project) {
    try {
      long key = 25655780792295L;
      // Two keys are derived from one fixed base and each is split into three parts: the check key
      // for checkConsentRequired and the request key for createFuture.
      long checkKey = key ^ 0x2e1618e35634L;
      int checkHigh = (int) (checkKey >>> 48);
      int checkMiddle = (int) (checkKey << 16 >>> 32);
      int checkLow = (int) (checkKey << 48 >>> 48);
      long requestKey = key ^ 0x4a055ed3077eL;
      int requestHigh = (int) (requestKey >>> 48);
      int requestMiddle = (int) (requestKey << 16 >>> 32);
      int requestLow = (int) (requestKey << 48 >>> 48);
      String[] tokens = FlowState.tokens();
      if (tokens == null) {
        try {
          // The arguments follow checkConsentRequired's order (keyHigh, keyMiddle, project,
          // keyLow).
          Object[] args = o.a((char) checkHigh, checkMiddle, project, checkLow);
          Method method = o.d(6199123867833975611L, key);
          boolean required;
          try {
            required = (Boolean) method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // When the check says a decision is still required, the project's id is read and a
          // request is started in createFuture's parameter order. asConsent is false there, unlike
          // startAsyncRequest.
          if (required) {
            Object[] getArgs = o.d();
            Method getMethod = o.d(6198955603955859552L, key);
            Object projectId;
            try {
              projectId = getMethod.invoke(project, getArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] requestArgs = o.a((char) requestHigh, requestMiddle, context, clientInfo, false, projectId, clientId, map,
                                       requestLow);
            Method requestMethod = o.d(6199048087401288340L, key);
            try {
              return (CompletableFuture) requestMethod.invoke(null, requestArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        catch (IllegalArgumentException e) {
          throw unwrapIllegal(e);
        }
      }
      // When no decision is needed, or FlowState.tokens() is not null, the project alone goes to a
      // one-argument call. Its result is returned as the CompletionStage.
      Object[] args = o.a(project);
      Method method = o.d(6212962623656418484L, key);
      try {
        return (CompletableFuture) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Reports a null argument; the index selects the method and parameter names used in the message.
  private static void throwFormattedError(int index) {
    long key = 73237989319513L;
    String[] tokens = FlowState.tokens();
    // The format string takes three arguments. Entries that FlowState.tokens() leaves unset stay
    // null, and String.format prints them as "null".
    String format = decrypt(206959530 + 17903, 206959530 + 15289, (int) key);
    Object[] args = new Object[3];
    if (tokens == null) {
      // Only index 11 selects a different first argument. Every other index uses the default.
      switch (index) {
        case 11:
          args[0] = decrypt(206959530 + 17905, -206959530 + -(char) -32040, (int) key);
          break;
        default:
          args[0] = decrypt(206959530 + 17904, 206959530 + 8479, (int) key);
          break;
      }
    }
    args[1] = decrypt(206959530 + 17906, -206959530 - 23899, (int) key);
    if (tokens == null) {
      // Indexes 7 and 8 share one parameter text, as do 10 and 11. Index 0 and any unlisted value
      // fall to the default.
      switch (index) {
        case 1:
          args[2] = decrypt(206959530 + 17908, -206959530 - 9765, (int) key);
          break;
        case 2:
          args[2] = decrypt(206959530 + 17909, -206959530 - 16293, (int) key);
          break;
        case 3:
          args[2] = decrypt(206959530 + 17894, -206959530 + -(char) -32617, (int) key);
          break;
        case 4:
          args[2] = decrypt(206959530 + 17895, -206959530 - 27031, (int) key);
          break;
        case 5:
          args[2] = decrypt(206959530 + 17896, -206959530 - 29187, (int) key);
          break;
        case 6:
          args[2] = decrypt(206959530 + 17897, -206959530 - 28941, (int) key);
          break;
        case 7:
        case 8:
          args[2] = decrypt(206959530 + 17898, 206959530 + 5470, (int) key);
          break;
        case 9:
          args[2] = decrypt(206959530 + 17899, 206959530 + 27528, (int) key);
          break;
        case 10:
        case 11:
          args[2] = decrypt(206959530 + 17900, 206959530 + 12092, (int) key);
          break;
        default:
          args[2] = decrypt(206959530 + 17907, 206959530 + 6743, (int) key);
          break;
      }
    }
    String msg = String.format(format, args);
    // The message always ends in an IllegalArgumentException. The callers' catch blocks pass it
    // through unwrapIllegal and rethrow so that it reaches the caller unchanged.
    throw new IllegalArgumentException(msg);
  }

  private static IllegalArgumentException unwrapIllegal(IllegalArgumentException iae) {
    // Returns its argument, so throw unwrapIllegal(e) rethrows the same exception object with its
    // original stack trace.
    return iae;
  }

  // Decodes and caches an entry of the string table.
  private static String decrypt(int index, int seed, int key) {
    // Maps the arguments to a table slot. Because the table has 15 entries, the index and key must
    // be chosen so the masked result is 0 to 14, or the array access throws
    // ArrayIndexOutOfBoundsException. seed plays no part in choosing the slot.
    int slot = (index ^ key ^ 0x5ac1) & 0xffff;
    if (decryptedStrings[slot] == null) {
      char[] chars = encryptedStrings[slot].toCharArray();
      int offset;
      // The low byte of the entry's first character picks an offset from a fixed 256-case table.
      // That offset adjusts both starting keys.
      switch (chars[0] & 0xff) {
        case 0: offset = 49; break;
        case 1: offset = 208; break;
        case 2: offset = 108; break;
        case 3: offset = 56; break;
        case 4: offset = 62; break;
        case 5: offset = 238; break;
        case 6: offset = 242; break;
        case 7: offset = 126; break;
        case 8: offset = 15; break;
        case 9: offset = 178; break;
        case 10: offset = 185; break;
        case 11: offset = 190; break;
        case 12: offset = 160; break;
        case 13: offset = 243; break;
        case 14: offset = 163; break;
        case 15: offset = 135; break;
        case 16: offset = 112; break;
        case 17: offset = 169; break;
        case 18: offset = 200; break;
        case 19: offset = 37; break;
        case 20: offset = 147; break;
        case 21: offset = 59; break;
        case 22: offset = 91; break;
        case 23: offset = 241; break;
        case 24: offset = 171; break;
        case 25: offset = 79; break;
        case 26: offset = 161; break;
        case 27: offset = 50; break;
        case 28: offset = 215; break;
        case 29: offset = 250; break;
        case 30: offset = 248; break;
        case 31: offset = 90; break;
        case 32: offset = 95; break;
        case 33: offset = 80; break;
        case 34: offset = 93; break;
        case 35: offset = 120; break;
        case 36: offset = 182; break;
        case 37: offset = 104; break;
        case 38: offset = 28; break;
        case 39: offset = 66; break;
        case 40: offset = 97; break;
        case 41: offset = 0; break;
        case 42: offset = 217; break;
        case 43: offset = 240; break;
        case 44: offset = 180; break;
        case 45: offset = 123; break;
        case 46: offset = 149; break;
        case 47: offset = 83; break;
        case 48: offset = 86; break;
        case 49: offset = 105; break;
        case 50: offset = 219; break;
        case 51: offset = 209; break;
        case 52: offset = 129; break;
        case 53: offset = 234; break;
        case 54: offset = 75; break;
        case 55: offset = 244; break;
        case 56: offset = 30; break;
        case 57: offset = 2; break;
        case 58: offset = 5; break;
        case 59: offset = 128; break;
        case 60: offset = 52; break;
        case 61: offset = 13; break;
        case 62: offset = 20; break;
        case 63: offset = 26; break;
        case 64: offset = 222; break;
        case 65: offset = 4; break;
        case 66: offset = 164; break;
        case 67: offset = 233; break;
        case 68: offset = 218; break;
        case 69: offset = 226; break;
        case 70: offset = 67; break;
        case 71: offset = 235; break;
        case 72: offset = 55; break;
        case 73: offset = 172; break;
        case 74: offset = 25; break;
        case 75: offset = 60; break;
        case 76: offset = 187; break;
        case 77: offset = 168; break;
        case 78: offset = 70; break;
        case 79: offset = 72; break;
        case 80: offset = 3; break;
        case 81: offset = 137; break;
        case 82: offset = 197; break;
        case 83: offset = 98; break;
        case 84: offset = 138; break;
        case 85: offset = 36; break;
        case 86: offset = 211; break;
        case 87: offset = 69; break;
        case 88: offset = 254; break;
        case 89: offset = 46; break;
        case 90: offset = 199; break;
        case 91: offset = 153; break;
        case 92: offset = 7; break;
        case 93: offset = 78; break;
        case 94: offset = 230; break;
        case 95: offset = 74; break;
        case 96: offset = 76; break;
        case 97: offset = 92; break;
        case 98: offset = 23; break;
        case 99: offset = 71; break;
        case 100: offset = 139; break;
        case 101: offset = 81; break;
        case 102: offset = 255; break;
        case 103: offset = 141; break;
        case 104: offset = 27; break;
        case 105: offset = 16; break;
        case 106: offset = 100; break;
        case 107: offset = 19; break;
        case 108: offset = 121; break;
        case 109: offset = 115; break;
        case 110: offset = 188; break;
        case 111: offset = 77; break;
        case 112: offset = 166; break;
        case 113: offset = 10; break;
        case 114: offset = 159; break;
        case 115: offset = 63; break;
        case 116: offset = 102; break;
        case 117: offset = 212; break;
        case 118: offset = 24; break;
        case 119: offset = 251; break;
        case 120: offset = 106; break;
        case 121: offset = 239; break;
        case 122: offset = 73; break;
        case 123: offset = 231; break;
        case 124: offset = 131; break;
        case 125: offset = 89; break;
        case 126: offset = 246; break;
        case 127: offset = 33; break;
        case 128: offset = 8; break;
        case 129: offset = 133; break;
        case 130: offset = 174; break;
        case 131: offset = 220; break;
        case 132: offset = 125; break;
        case 133: offset = 87; break;
        case 134: offset = 82; break;
        case 135: offset = 223; break;
        case 136: offset = 113; break;
        case 137: offset = 21; break;
        case 138: offset = 156; break;
        case 139: offset = 145; break;
        case 140: offset = 35; break;
        case 141: offset = 207; break;
        case 142: offset = 210; break;
        case 143: offset = 127; break;
        case 144: offset = 84; break;
        case 145: offset = 47; break;
        case 146: offset = 203; break;
        case 147: offset = 39; break;
        case 148: offset = 193; break;
        case 149: offset = 196; break;
        case 150: offset = 17; break;
        case 151: offset = 110; break;
        case 152: offset = 29; break;
        case 153: offset = 186; break;
        case 154: offset = 58; break;
        case 155: offset = 249; break;
        case 156: offset = 228; break;
        case 157: offset = 11; break;
        case 158: offset = 152; break;
        case 159: offset = 154; break;
        case 160: offset = 206; break;
        case 161: offset = 48; break;
        case 162: offset = 225; break;
        case 163: offset = 134; break;
        case 164: offset = 229; break;
        case 165: offset = 204; break;
        case 166: offset = 177; break;
        case 167: offset = 114; break;
        case 168: offset = 119; break;
        case 169: offset = 176; break;
        case 170: offset = 162; break;
        case 171: offset = 32; break;
        case 172: offset = 130; break;
        case 173: offset = 142; break;
        case 174: offset = 184; break;
        case 175: offset = 12; break;
        case 176: offset = 94; break;
        case 177: offset = 109; break;
        case 178: offset = 18; break;
        case 179: offset = 143; break;
        case 180: offset = 232; break;
        case 181: offset = 107; break;
        case 182: offset = 54; break;
        case 183: offset = 148; break;
        case 184: offset = 68; break;
        case 185: offset = 155; break;
        case 186: offset = 9; break;
        case 187: offset = 170; break;
        case 188: offset = 247; break;
        case 189: offset = 195; break;
        case 190: offset = 189; break;
        case 191: offset = 237; break;
        case 192: offset = 1; break;
        case 193: offset = 157; break;
        case 194: offset = 181; break;
        case 195: offset = 192; break;
        case 196: offset = 40; break;
        case 197: offset = 165; break;
        case 198: offset = 22; break;
        case 199: offset = 179; break;
        case 200: offset = 205; break;
        case 201: offset = 167; break;
        case 202: offset = 183; break;
        case 203: offset = 224; break;
        case 204: offset = 6; break;
        case 205: offset = 198; break;
        case 206: offset = 31; break;
        case 207: offset = 144; break;
        case 208: offset = 99; break;
        case 209: offset = 202; break;
        case 210: offset = 122; break;
        case 211: offset = 51; break;
        case 212: offset = 103; break;
        case 213: offset = 57; break;
        case 214: offset = 43; break;
        case 215: offset = 221; break;
        case 216: offset = 111; break;
        case 217: offset = 216; break;
        case 218: offset = 124; break;
        case 219: offset = 214; break;
        case 220: offset = 245; break;
        case 221: offset = 44; break;
        case 222: offset = 132; break;
        case 223: offset = 236; break;
        case 224: offset = 150; break;
        case 225: offset = 34; break;
        case 226: offset = 151; break;
        case 227: offset = 101; break;
        case 228: offset = 65; break;
        case 229: offset = 227; break;
        case 230: offset = 64; break;
        case 231: offset = 61; break;
        case 232: offset = 173; break;
        case 233: offset = 14; break;
        case 234: offset = 96; break;
        case 235: offset = 41; break;
        case 236: offset = 140; break;
        case 237: offset = 45; break;
        case 238: offset = 85; break;
        case 239: offset = 118; break;
        case 240: offset = 88; break;
        case 241: offset = 146; break;
        case 242: offset = 53; break;
        case 243: offset = 175; break;
        case 244: offset = 253; break;
        case 245: offset = 117; break;
        case 246: offset = 252; break;
        case 247: offset = 194; break;
        case 248: offset = 38; break;
        case 249: offset = 116; break;
        case 250: offset = 191; break;
        case 251: offset = 158; break;
        case 252: offset = 201; break;
        case 253: offset = 42; break;
        case 254: offset = 213; break;
        default: offset = 136; break;
      }
      // The starting keys come from the two low bytes of seed ^ key minus the offset, wrapped into
      // 0 to 255. Example: with mixed 0x1234 and offset 0x10, evenKey is 0x34 - 0x10 = 0x24 and
      // oddKey is 0x12 - 0x10 = 0x02. With offset 0x40, evenKey is 0x34 - 0x40 = -12, which wraps
      // to 244.
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate rolling keys. After each character its key is rotated
      // right by 3 within 8 bits and XORed with the decoded character. Example: 0x24 rotates to
      // 0x84, so each output character depends on all the earlier ones at the same parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // The result is stored before it is returned, so later calls for the same slot skip
      // decoding. Concurrent first calls may both decode, and both write the same interned value.
      decryptedStrings[slot] = new String(chars).intern();
    }
    return decryptedStrings[slot];
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is erased at runtime, so the unchecked cast never fails and the original Throwable is
    // thrown as is. The RuntimeException return type exists only so callers can write throw
    // rethrow(t) and satisfy the compiler's flow checks, since the method never returns normally.
    throw (T) thrown;
  }
}
