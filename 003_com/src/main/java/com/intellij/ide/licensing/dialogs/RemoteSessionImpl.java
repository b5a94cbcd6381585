/*
 * Turns a ConsentHost, a ModuleEntry and an AssetRoot into a set of entry points that each return
 * a CompletableFuture. The constructor asks the provider for a component collection and keeps the
 * first component of each of four handler types. The public methods check a handler field, build
 * request data, and pass a ThrowableComputable with a derived key to an instance method whose
 * argument shape matches runAsync, where a Runnable completes or fails a fresh future on the
 * executor. Most field reads and calls go through ReflectionBridge, which resolves a member from a
 * fixed id paired with a long key; each method derives its sub-keys by XOR from its incoming key.
 * Log and error messages come from a string table that the static initializer unpacks and
 * decodeString decrypts on first use.
 */
package com.intellij.ide.licensing.dialogs;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.licensing.AssetNotFoundException;
import com.intellij.ide.licensing.AssetRoot;
import com.intellij.ide.licensing.ComponentHolder;
import com.intellij.ide.licensing.ConsentState;
import com.intellij.ide.licensing.Handle;
import com.intellij.ide.licensing.LicensingException;
import com.intellij.ide.licensing.RequestException;
import com.intellij.ide.consent.ConsentHost;
import com.intellij.ide.licensing.consent.ConsentStatus;
import com.intellij.ide.licensing.AssetEntry;
import com.intellij.ide.licensing.items.BrowsableItem;
import com.intellij.ide.licensing.BrowserItem;
import com.intellij.ide.licensing.Comparer;
import com.intellij.ide.licensing.DispatchItem;
import com.intellij.ide.licensing.items.ItemCommand;
import com.intellij.ide.licensing.items.ItemKind;
import com.intellij.ide.licensing.items.ItemResponse;
import com.intellij.ide.licensing.items.ItemResult;
import com.intellij.ide.licensing.LocalHandle;
import com.intellij.ide.licensing.RequestContext;
import com.intellij.ide.licensing.TicketSession;
import com.intellij.ide.consent.ConsentPage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteSessionImpl {
  /**
   * Assigned as the last step of the static initializer, after both string tables exist.
   */
  private static final Logger LOG;
  /**
   * Taken from AppExecutorUtil's application pool in the constructor and never replaced
   * afterwards.
   */
  @NotNull private final ExecutorService executor;
  @NotNull private final ConsentHost context;
  @NotNull private final ModuleEntry provider;
  @NotNull private final AssetRoot settings;
  /**
   * The handler fields hold the first component of their type in the provider's collection, or
   * null when there is none. Entry points read fields of these types through ReflectionBridge and
   * return a MissingHandlerException failure when the read yields null.
   */
  @Nullable private final BrowserItem commandHandler;
  @Nullable private final DispatchItem eventHandler;
  @Nullable private final TicketSession stateHandler;
  @Nullable private final LocalHandle taskHandler;
  /**
   * Holds the 22 still-scrambled strings produced by the static initializer; decodeString turns
   * one entry into plain text on its first request.
   */
  private static final String[] ENCRYPTED_STRINGS;
  /**
   * Same length as ENCRYPTED_STRINGS; slot i stays null until decodeString has decrypted entry i,
   * then holds the interned result.
   */
  private static final String[] STRING_CACHE;

  // Per-position masks used while unpacking the string table
  private static final int[] CHUNK_MASKS = {86, 11, 70, 103, 34, 113, 42};

  // Seed lookup used by decodeString, indexed by the low byte of the first character
  private static final int[] SEED_TABLE = {
    162, 196, 70, 3, 134, 168, 220, 52, 28, 184,
    159, 148, 8, 93, 147, 35, 155, 142, 140, 14,
    139, 245, 132, 16, 78, 242, 175, 117, 105, 138,
    231, 181, 239, 123, 229, 61, 115, 241, 244, 152,
    197, 166, 103, 119, 211, 71, 125, 204, 79, 253,
    19, 102, 40, 86, 237, 58, 221, 44, 215, 72,
    160, 120, 69, 224, 112, 251, 137, 94, 33, 150,
    234, 38, 252, 143, 157, 118, 32, 53, 240, 164,
    230, 210, 122, 223, 188, 144, 128, 67, 205, 227,
    34, 46, 246, 154, 31, 247, 218, 92, 163, 190,
    11, 180, 15, 54, 50, 49, 170, 6, 17, 177,
    48, 198, 2, 88, 121, 250, 206, 214, 235, 130,
    13, 91, 222, 76, 0, 20, 89, 104, 146, 41,
    99, 172, 60, 131, 62, 82, 255, 243, 4, 167,
    95, 75, 7, 84, 225, 202, 249, 9, 183, 194,
    173, 110, 192, 97, 179, 207, 85, 1, 43, 135,
    74, 37, 22, 108, 101, 24, 29, 39, 83, 226,
    213, 200, 126, 149, 73, 201, 145, 165, 36, 209,
    174, 228, 68, 182, 23, 216, 27, 107, 193, 59,
    236, 153, 42, 90, 21, 64, 113, 5, 186, 87,
    129, 96, 25, 77, 248, 26, 212, 171, 124, 100,
    18, 116, 191, 232, 238, 169, 109, 151, 203, 80,
    114, 178, 57, 208, 254, 65, 156, 195, 136, 133,
    127, 111, 185, 45, 199, 106, 158, 51, 12, 161,
    176, 98, 47, 141, 56, 81, 63, 66, 189, 30,
    10, 217, 55, 219, 187, 233
  };

  // Unpacks the two encrypted string blocks into the string table
  static {
    // Room for exactly 22 chunks; count grows by one per chunk, so a layout with more chunks would
    // overflow this array.
    String[] decoded = new String[22];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '0';
    // Starts at -1 because each pass increments before cutting, so the first chunk begins at 0 and
    // later passes step over the length character that precedes every chunk after the first.
    int position = -1;
    int chunkKey = 41;
    boolean lastPart = false;
    while (true) {
      // With a first length of 3, the first chunk spans indexes 0 to 2, index 3 holds the next
      // length L, and the next pass starts cutting at 4 for L characters.
      position++;
      String chunk = data.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        // The character key combines the block key with a 7-entry mask cycle; with chunkKey 41,
        // index 8 uses CHUNK_MASKS[1] = 11, so the character is XORed with 41 ^ 11 = 34.
        chars[index] = (char) (chars[index] ^ (chunkKey ^ CHUNK_MASKS[index % 7]));
        index++;
      } while (index < chars.length);
      // Interning lets equal decoded entries share one String instance.
      decoded[count++] = new String(chars).intern();
      // Moves past the chunk; if data remains, the character there gives the next chunk's length,
      // and the loop's increment then skips it.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      // Reached when a block is used up; after the second block the loop ends, otherwise the state
      // is reset for the second block.
      if (lastPart) {
        break;
      }
      // The second block restarts at position -1 with key 49 and a first chunk length of 16, so
      // its chunks are read with a different character key from the first block.
      data = "";
      dataLength = "".length();
      chunkLength = '\u0010';
      position = -1;
      chunkKey = 49;
      lastPart = true;
    }
    // Both tables must be assigned before any decodeString call; CHUNK_MASKS and SEED_TABLE are
    // ready here because static initializers run in textual order.
    ENCRYPTED_STRINGS = decoded;
    STRING_CACHE = new String[22];
    LOG = Logger.getInstance(RemoteSessionImpl.class);
  }

  /**
   * Validates the three object arguments, then asks the provider for its components and keeps one
   * handler per type. Any failure, checked or not, leaves the constructor unchanged through
   * rethrow.
   */
  public RemoteSessionImpl(@NotNull ConsentHost context, @NotNull long session, @NotNull ModuleEntry provider, @NotNull AssetRoot settings) {
    try {
      // The session value itself is passed to ReflectionBridge.method, while the XORed
      // componentsKey travels as an argument to the resolved method.
      long componentsKey = session ^ 0x6a4dbecf4242L;
      // Each null argument reports its own index (0, 1 or 2), which throwNullArgument uses to pick
      // the message parts; it always throws, so the assignments below run only for non-null
      // arguments.
      if (context == null) {
        throwNullArgument(0);
      }
      if (provider == null) {
        throwNullArgument(1);
      }
      if (settings == null) {
        throwNullArgument(2);
      }
      executor = AppExecutorUtil.getAppExecutorService();
      this.context = context;
      this.provider = provider;
      this.settings = settings;
      // Resolves a method on the provider and calls it with the settings and derived key; the
      // result must be a Collection whose elements are Handles, or the casts below fail.
      Object[] componentArgs = ReflectionBridge.args(settings, componentsKey);
      Method componentsMethod = ReflectionBridge.method(7216988779164469827L, session);
      Collection components;
      try {
        components = (Collection) componentsMethod.invoke(provider, componentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // ContainerUtil.find returns the first match in iteration order or null, so when two
      // components share a type the earlier one wins and the later one is ignored.
      eventHandler = (DispatchItem) ContainerUtil.find(components, component -> isDispatchItem((Handle) component));
      commandHandler = (BrowserItem) ContainerUtil.find(components, component -> isBrowserItem((Handle) component));
      stateHandler = (TicketSession) ContainerUtil.find(components, component -> isTicketSession((Handle) component));
      taskHandler = (LocalHandle) ContainerUtil.find(components, component -> isLocalHandle((Handle) component));
    } catch (Throwable undeclared) {
      // rethrow throws the original Throwable unchanged, so checked exceptions escape without a
      // throws clause.
      throw rethrow(undeclared);
    }
  }

  /**
   * Checks the request gate, validates the arguments and consent state, and queues a request built
   * from the argument list. Each failure path returns a future from the same static failure method
   * instead of throwing.
   */
  public CompletableFuture invokeWithArgs(char field, int tag0, int tag1, List arguments) {
    try {
      // Packs the three values into one long: field in bits 48 to 63, tag0 in bits 16 to 47, and
      // the low 16 bits of tag1 at the bottom; field 1, tag0 2, tag1 3 give 0x0001000000020003.
      long key = (long) field << 48 | (long) tag0 << 32 >>> 16 | (long) tag1 << 48 >>> 48;
      // Every sub-key is the packed key XORed with its own constant, so a different incoming key
      // changes all of them together.
      long messageKey = key ^ 0x44d5cb1fe5L;
      long statusKey = key ^ 0x6f81399c5cL;
      long stateKey = key ^ 0x5dbc78900cc8L;
      long requestKey = key ^ 0x40e7abfb8a23L;
      long asyncKey = key ^ 0xaf45cb34719L;
      String token = SignatureTokenizer.tokenizeSignature();
      // When the token is null the whole body is skipped and the method falls through to the
      // MissingHandlerException failure at the end.
      if (token != null) {
        Object check = (BrowserItem) ReflectionBridge.field(-4425282401445934605L, key).get(this);
        // Only a positive tag1 triggers the handler check and the reflective acceptance call on
        // the argument list.
        if (tag1 > 0) {
          // A missing BrowserItem-typed handler is logged as an error and turned into a future
          // built from MissingHandlerException, so the caller never receives a plain exception
          // here.
          if (check == null) {
            ((Logger) ReflectionBridge.field(-4425087446219410707L, key).get(null))
              .error(new IllegalStateException(decodeString(-134608890 - -28760, -134608890 - -29716, (int) key)));
            Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
            Method failureMethod = ReflectionBridge.method(-4462987872754749162L, key);
            try {
              return (CompletableFuture) failureMethod.invoke(null, failureArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // The acceptance test runs on the caller's argument list with a decoded string as its
          // only argument; its result must be a Boolean for the unboxing below.
          Object[] acceptArgs = ReflectionBridge.args(decodeString(-134608890 - -28761, -134608890 - -6881, (int) key));
          Method acceptMethod = ReflectionBridge.method(-4406101887847373639L, key);
          try {
            check = acceptMethod.invoke(arguments, acceptArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        boolean accepted = (Boolean) check;
        // On rejection a message is built by a static method from a decoded template, messageKey
        // and no format arguments, then wrapped in IllegalStateException for the failure future.
        if (!accepted) {
          Object[] messageArgs = ReflectionBridge.args(decodeString(-134608890 - -28758, -134608890 - -20601, (int) key), messageKey, new Object[0]);
          Method messageMethod = ReflectionBridge.method(-4535264883092102198L, key);
          String message;
          try {
            message = (String) messageMethod.invoke(null, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] failureArgs = ReflectionBridge.args(new IllegalStateException(message));
          Method failureMethod = ReflectionBridge.method(-4462987872754749162L, key);
          try {
            return (CompletableFuture) failureMethod.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The consent status is read from a field object and compared by identity with a static
        // ConsentStatus field; any other value produces the same message-and-failure sequence as a
        // rejection.
        Object statusSource = ReflectionBridge.field(-4425183118804196459L, key).get(this);
        Object[] statusArgs = ReflectionBridge.args(statusKey);
        Method statusMethod = ReflectionBridge.method(-4448265738592939853L, key);
        ConsentStatus status;
        try {
          status = (ConsentStatus) statusMethod.invoke(statusSource, statusArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (status != (ConsentStatus) ReflectionBridge.field(-4445158869729264617L, key).get(null)) {
          Object[] messageArgs = ReflectionBridge.args(decodeString(-134608890 - -28759, -134608890 - 815, (int) key), messageKey, new Object[0]);
          Method messageMethod = ReflectionBridge.method(-4535264883092102198L, key);
          String message;
          try {
            message = (String) messageMethod.invoke(null, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] failureArgs = ReflectionBridge.args(new IllegalStateException(message));
          Method failureMethod = ReflectionBridge.method(-4462987872754749162L, key);
          try {
            return (CompletableFuture) failureMethod.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The state is read only after both checks pass, so a rejected call never touches the
        // provider state.
        Object stateSource = ReflectionBridge.field(-4425183118804196459L, key).get(this);
        Object[] stateArgs = ReflectionBridge.args(stateKey);
        Method stateMethod = ReflectionBridge.method(-4492909344457545727L, key);
        ProviderState state;
        try {
          state = (ProviderState) stateMethod.invoke(stateSource, stateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The request bundles requestKey, the state, a static ItemKind and the caller's list
        // exactly as received.
        RequestContext request = new RequestContext(requestKey, state,
          (ItemKind) ReflectionBridge.field(-4447958223599587943L, key).get(null), arguments);
        // The work below runs later on the executor; it uses a fixed key of its own rather than
        // the caller's, and captures this and the request.
        Object[] asyncArgs = ReflectionBridge.args((ThrowableComputable) () -> {
          long pageKey = 6115606305000L;
          long storeKey = pageKey ^ 0x84c7be83fefL;
          long lookupKey = pageKey ^ 0xad5b2293557L;
          // Stores the request on a field object first, then looks up a ConsentPage through an
          // instance method given that same field value; this order lets the lookup see the stored
          // request.
          Object target = ReflectionBridge.field(-7340483006168542908L, pageKey).get(this);
          Object[] storeArgs = ReflectionBridge.args(storeKey, request);
          Method storeMethod = ReflectionBridge.method(-7396830475402060478L, pageKey);
          try {
            storeMethod.invoke(target, storeArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] lookupArgs = ReflectionBridge.args(ReflectionBridge.field(-7340483006168542908L, pageKey).get(this), lookupKey);
          Method lookupMethod = ReflectionBridge.method(-7339962458205881533L, pageKey);
          try {
            return (ConsentPage) lookupMethod.invoke(this, lookupArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }, asyncKey);
        // The computable and asyncKey go to an instance method of this class whose future is
        // returned to the caller.
        Method asyncMethod = ReflectionBridge.method(-4425491177232839008L, key);
        try {
          return (CompletableFuture) asyncMethod.invoke(this, asyncArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Reached only when the token is null; it returns the same MissingHandlerException failure
      // used when the handler is missing.
      Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
      Method failureMethod = ReflectionBridge.method(-4462987872754749162L, key);
      try {
        return (CompletableFuture) failureMethod.invoke(null, failureArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Checks the DispatchItem-typed handler, then queues a task that reads an account, attaches it,
   * looks up a page and sends a notification. The caller gets the queued future or a
   * MissingHandlerException failure.
   */
  public CompletableFuture startSession(char field, int tag0, int tag1) {
    try {
      // Same packing as invokeWithArgs: char in the top 16 bits, tag0 in the middle 32, the low 16
      // bits of tag1 at the bottom.
      long key = (long) field << 48 | (long) tag0 << 32 >>> 16 | (long) tag1 << 48 >>> 48;
      long asyncKey = key ^ 0x35be9bc5b867L;
      String token = SignatureTokenizer.tokenizeSignature();
      // The handler check only applies when the token is non-null; with a null token the task is
      // queued without it.
      if (token != null && (DispatchItem) ReflectionBridge.field(4461888748437703902L, key).get(this) == null) {
        ((Logger) ReflectionBridge.field(4461045380967812499L, key).get(null))
          .error(new IllegalStateException(decodeString(814468980 + (char) -18512, -814468980 + -(char) -10832, (int) key)));
        Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
        Method failureMethod = ReflectionBridge.method(4426606764542479976L, key);
        try {
          return (CompletableFuture) failureMethod.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The task uses a fixed key, so its field and method lookups do not depend on the caller's
      // values.
      Object[] asyncArgs = ReflectionBridge.args((ThrowableComputable) () -> {
        long sessionKey = 102002606565719L;
        long accountKey = sessionKey ^ 0x698f698b931cL;
        long attachKey = sessionKey ^ 0x5ec967a8e577L;
        long lookupKey = sessionKey ^ 0x539f0182c4e8L;
        long notifyKey = sessionKey ^ 0x27ee4f74ca35L;
        // Both reads resolve the same field id with the same key; the account is read from one
        // result and attached to the other.
        Object target = ReflectionBridge.field(7754590183456201384L, sessionKey).get(this);
        Object source = ReflectionBridge.field(7754590183456201384L, sessionKey).get(this);
        Object[] accountArgs = ReflectionBridge.args(accountKey);
        Method accountMethod = ReflectionBridge.method(7730775710589972048L, sessionKey);
        Object account;
        try {
          account = accountMethod.invoke(source, accountArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        Object[] attachArgs = ReflectionBridge.args(account, attachKey);
        Method attachMethod = ReflectionBridge.method(7730138444113537961L, sessionKey);
        try {
          // Attaching must precede the lookup so the returned page reflects the attached account.
          attachMethod.invoke(target, attachArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        Object[] lookupArgs = ReflectionBridge.args(ReflectionBridge.field(7754590183456201384L, sessionKey).get(this), lookupKey);
        Method lookupMethod = ReflectionBridge.method(7754193891498429180L, sessionKey);
        ConsentPage page;
        try {
          page = (ConsentPage) lookupMethod.invoke(this, lookupArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        Object[] notifyArgs = ReflectionBridge.args(notifyKey, ReflectionBridge.field(7754590183456201384L, sessionKey).get(this));
        Method notifyMethod = ReflectionBridge.method(7753912993449591720L, sessionKey);
        try {
          // The notification is sent after the page is looked up, and the page is returned only
          // when the notification call succeeds.
          notifyMethod.invoke(this, notifyArgs);
          return page;
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }, asyncKey);
      Method asyncMethod = ReflectionBridge.method(4461730716343841246L, key);
      try {
        return (CompletableFuture) asyncMethod.invoke(this, asyncArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Runs a four-step pipeline over the items derived from the handler: map each to a ConsentPage,
   * keep pages that pass a probe, and open a URL for each survivor. It returns nothing; any
   * failure escapes through rethrow.
   */
  private void openUrlFromHandler(long key, DispatchItem handler) {
    try {
      Object[] sourceArgs = ReflectionBridge.args(handler);
      Method sourceMethod = ReflectionBridge.method(-6827025974600993490L, key);
      Object items;
      try {
        // A static method turns the handler into the collection the next three reflective calls
        // work on.
        items = sourceMethod.invoke(null, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Each item is mapped to its ConsentPage by a no-argument method resolved with a fixed key.
      Object[] mapArgs = ReflectionBridge.args((Function<DispatchItem, ConsentPage>) item -> {
        try {
          long itemKey = 36258392777650L;
          Object[] pageArgs = ReflectionBridge.noArgs();
          Method pageMethod = ReflectionBridge.method(2459882903660682811L, itemKey);
          try {
            return (ConsentPage) pageMethod.invoke(item, pageArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method mapMethod = ReflectionBridge.method(-6825630112203548311L, key);
      Object pages;
      try {
        pages = mapMethod.invoke(items, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The predicate keeps a page only when it is a BrowsableItem whose probe result, compared
      // with a new Comparer, yields Boolean.TRUE.
      Object[] filterArgs = ReflectionBridge.args((Predicate<ConsentPage>) page -> {
        try {
          long filterKey = 14419110088898L;
          long probeKey = filterKey ^ 0x13dc5baa07c5L;
          // Splits the probe key back into char, middle and low parts, the inverse of the packing
          // in invokeWithArgs: high is bits 48 to 63, middle bits 16 to 47, low bits 0 to 15.
          int probeHigh = (int) (probeKey >>> 48);
          int probeMiddle = (int) (probeKey << 16 >>> 32);
          int probeLow = (int) (probeKey << 48 >>> 48);
          long compareKey = filterKey ^ 0x10964ca008acL;
          String token = SignatureTokenizer.tokenizeSignature();
          // With a non-null token, pages of any other type are dropped before the cast below.
          if (token != null && !(page instanceof BrowsableItem)) {
            return false;
          }
          BrowsableItem browsable = (BrowsableItem) page;
          Boolean expected = Boolean.TRUE;
          Object[] probeArgs = ReflectionBridge.args((char) probeHigh, probeMiddle, probeLow);
          Method probeMethod = ReflectionBridge.method(5886567367053487248L, filterKey);
          Object probe;
          try {
            probe = probeMethod.invoke(browsable, probeArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] compareArgs = ReflectionBridge.args(compareKey, new Comparer());
          Method compareMethod = ReflectionBridge.method(5886661046630946398L, filterKey);
          Object compared;
          try {
            compared = compareMethod.invoke(probe, compareArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          // Boolean.TRUE.equals is false for null and for non-Boolean results, so those pages are
          // filtered out as well.
          return expected.equals(compared);
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method filterMethod = ReflectionBridge.method(-6825494914253134541L, key);
      Object filtered;
      try {
        filtered = filterMethod.invoke(pages, filterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Builds the URL from values read through the handler and a service chain, then opens it in
      // the browser.
      Object[] browseArgs = ReflectionBridge.args((Consumer<ConsentPage>) page -> {
        try {
          long browseKey = 99214819607287L;
          long infoKey = browseKey ^ 0x9e85cdf5ed3L;
          int infoHigh = (int) (infoKey >>> 48);
          int infoMiddle = (int) (infoKey << 16 >>> 32);
          int infoLow = (int) (infoKey << 48 >>> 48);
          long idKey = browseKey ^ 0x3bde3031d438L;
          long baseKey = browseKey ^ 0x71856912ec69L;
          long serviceKey = browseKey ^ 0x1a610c5fd3adL;
          long builderKey = browseKey ^ 0x6782f15966ceL;
          long templateKey = browseKey ^ 0x20d736c8c51fL;
          long urlKey = browseKey ^ 0x60e6ed56bff3L;
          int urlHigh = (int) (urlKey >>> 48);
          int urlMiddle = (int) (urlKey << 16 >>> 32);
          int urlLow = (int) (urlKey << 48 >>> 48);
          Object[] infoArgs = ReflectionBridge.args((char) infoHigh, infoMiddle, infoLow);
          Method infoMethod = ReflectionBridge.method(4678068724439408928L, browseKey);
          Object itemInfo;
          try {
            // The item info is read from the captured handler, not from the page passed to this
            // consumer.
            itemInfo = infoMethod.invoke(handler, infoArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] idArgs = ReflectionBridge.args(idKey);
          Method idMethod = ReflectionBridge.method(4856674187337658590L, browseKey);
          int itemId;
          try {
            itemId = (Integer) idMethod.invoke(itemInfo, idArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          // The numeric item id is turned into text so it can be passed as one of the URL template
          // arguments.
          String itemIdText = Integer.toString(itemId);
          String token = SignatureTokenizer.tokenizeSignature();
          Object baseSource = ReflectionBridge.field(4628724734351272583L, browseKey).get(this);
          Object[] baseArgs = ReflectionBridge.args(baseKey);
          Method baseMethod = ReflectionBridge.method(4870460763637549324L, browseKey);
          String baseValue;
          try {
            baseValue = (String) baseMethod.invoke(baseSource, baseArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] serviceArgs = ReflectionBridge.args(serviceKey);
          Method serviceMethod = ReflectionBridge.method(4870611665065251942L, browseKey);
          Object service;
          try {
            service = serviceMethod.invoke(null, serviceArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] builderArgs = ReflectionBridge.args(builderKey);
          Method builderMethod = ReflectionBridge.method(4864016376765420320L, browseKey);
          Object builder;
          try {
            builder = builderMethod.invoke(service, builderArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] templateArgs = ReflectionBridge.args(templateKey);
          Method templateMethod = ReflectionBridge.method(4679551550922277317L, browseKey);
          Object template;
          try {
            template = templateMethod.invoke(builder, templateArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          // The URL is formatted from the split urlKey parts, the base string, the item id text
          // and a trailing null.
          Object[] urlArgs = ReflectionBridge.args((char) urlHigh, urlMiddle, baseValue, itemIdText, urlLow, null);
          Method urlMethod = ReflectionBridge.method(4678012470628714475L, browseKey);
          String url;
          try {
            url = (String) urlMethod.invoke(template, urlArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          // With a non-null token a null URL is skipped; otherwise BrowserUtil.browse is called
          // with the built URL.
          if (token != null && url == null) {
            return;
          }
          BrowserUtil.browse(url);
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method browseMethod = ReflectionBridge.method(-6825755807171186158L, key);
      try {
        // The consumer runs for every filtered page; the method returns once this call finishes.
        browseMethod.invoke(filtered, browseArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Queues a request for the caller's argument list when the token is non-null and a
   * BrowserItem-typed handler is present. Every other case, including a missing handler, which is
   * logged first, returns the MissingHandlerException failure.
   */
  public CompletableFuture invokeCommand(long key, List arguments) {
    try {
      long stateKey = key ^ 0x62ba20c27bf2L;
      long requestKey = key ^ 0x7fe1f3a9fd19L;
      long asyncKey = key ^ 0x35f204e13023L;
      String token = SignatureTokenizer.tokenizeSignature();
      if (token != null) {
        // The handler check is the only gate here; unlike invokeWithArgs there is no acceptance or
        // consent-status check.
        if ((BrowserItem) ReflectionBridge.field(-5355903536371237175L, key).get(this) != null) {
          Object stateSource = ReflectionBridge.field(-5355720724670802769L, key).get(this);
          Object[] stateArgs = ReflectionBridge.args(stateKey);
          Method stateMethod = ReflectionBridge.method(-5287289978286416069L, key);
          ProviderState state;
          try {
            state = (ProviderState) stateMethod.invoke(stateSource, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          RequestContext request = new RequestContext(requestKey, state,
            (ItemKind) ReflectionBridge.field(-5368572418313837568L, key).get(null),
            arguments);
          // Stores the request on a field object and looks up the resulting ConsentPage, in that
          // order, on the executor.
          Object[] asyncArgs = ReflectionBridge.args((ThrowableComputable) () -> {
            long commandKey = 70826271301024L;
            long storeKey = commandKey ^ 0x4da91bdf7aa7L;
            long lookupKey = commandKey ^ 0x4f30d21e701fL;
            Object target = ReflectionBridge.field(-2348318803101805556L, commandKey).get(this);
            Object[] storeArgs = ReflectionBridge.args(storeKey, request);
            Method storeMethod = ReflectionBridge.method(-2589173712278841334L, commandKey);
            try {
              storeMethod.invoke(target, storeArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            Object[] lookupArgs = ReflectionBridge.args(ReflectionBridge.field(-2348318803101805556L, commandKey).get(this), lookupKey);
            Method lookupMethod = ReflectionBridge.method(-2347656418144272885L, commandKey);
            try {
              return (ConsentPage) lookupMethod.invoke(this, lookupArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          }, asyncKey);
          Method asyncMethod = ReflectionBridge.method(-5354990793126102630L, key);
          try {
            return (CompletableFuture) asyncMethod.invoke(this, asyncArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        ((Logger) ReflectionBridge.field(-5355675578078902825L, key).get(null))
          .error(new IllegalStateException(decodeString(-1347923880 - 16632, 1347923880 + 8944, (int) key)));
      }
      // Shared exit for a null token and for a missing handler.
      Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
      Method failureMethod = ReflectionBridge.method(-5392366578601703892L, key);
      try {
        return (CompletableFuture) failureMethod.invoke(null, failureArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Checks its argument and the BrowserItem-typed handler, then queues a task that stores the
   * asset entry and reads an AssetEntry back.
   */
  public CompletableFuture connectTo(@NotNull AssetEntry assetEntry, long key) {
    try {
      long asyncKey = key ^ 0x6134475f7235L;
      String token = SignatureTokenizer.tokenizeSignature();
      // A null entry goes to a static method with index 3, the same shape and index range as
      // throwNullArgument.
      if (assetEntry == null) {
        Object[] nullArgs = ReflectionBridge.args(3);
        Method nullMethod = ReflectionBridge.method(-596167998975472878L, key);
        try {
          nullMethod.invoke(null, nullArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object result = this;
      // Only a positive key takes the queuing path.
      if (key > 0L) {
        // A missing handler is logged and answered with a MissingHandlerException failure, as in
        // the other entry points.
        if (token != null && (BrowserItem) ReflectionBridge.field(-596068506287784737L, key).get(this) == null) {
          ((Logger) ReflectionBridge.field(-596017036692224063L, key).get(null))
            .error(new IllegalStateException(decodeString(-334097430 - -14732, 334097430 - 23432, (int) key)));
          Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
          Method failureMethod = ReflectionBridge.method(-631590347251678150L, key);
          try {
            return (CompletableFuture) failureMethod.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Stores the captured entry on a field object, then looks up an AssetEntry through an
        // instance method given that field value.
        Object[] asyncArgs = ReflectionBridge.args((ThrowableComputable) () -> {
          long entryKey = 132980651615685L;
          long storeKey = entryKey ^ 0x35d94c3e9fbfL;
          long lookupKey = entryKey ^ 0x77abac23c87aL;
          Object target = ReflectionBridge.field(7425346061859990633L, entryKey).get(this);
          Object[] storeArgs = ReflectionBridge.args(storeKey, assetEntry);
          Method storeMethod = ReflectionBridge.method(7239504028339508152L, entryKey);
          try {
            storeMethod.invoke(target, storeArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] lookupArgs = ReflectionBridge.args(ReflectionBridge.field(7425346061859990633L, entryKey).get(this), lookupKey);
          Method lookupMethod = ReflectionBridge.method(7425954708057327214L, entryKey);
          Object entry;
          try {
            entry = lookupMethod.invoke(this, lookupArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          return (AssetEntry) entry;
        }, asyncKey);
        Method asyncMethod = ReflectionBridge.method(-596422417522001012L, key);
        try {
          result = asyncMethod.invoke(this, asyncArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (CompletableFuture) result;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Resolves the trimmed query to a page, validates and stores it, then returns a completed future
   * with the looked-up result. Failures inside the resolve steps become AssetNotFoundException,
   * and exceptions reaching the outer handler are returned through the failure method instead of
   * thrown.
   */
  public CompletableFuture resolveAndSend(@NotNull long key, @NotNull String query) {
    try {
      // holderKey is split into char, middle and low parts for the call that fetches the component
      // holder.
      long holderKey = key ^ 0x2c940d0a2673L;
      int holderHigh = (int) (holderKey >>> 48);
      int holderMiddle = (int) (holderKey << 16 >>> 32);
      int holderLow = (int) (holderKey << 48 >>> 48);
      long resolveKey = key ^ 0x54b09088a954L;
      long messageKey = key ^ 0x1a09cc0fe5edL;
      long missingKey = key ^ 0x7c10cb583e3cL;
      long rejectedKey = key ^ 0x2b4f0053595aL;
      long storeKey = key ^ 0x3268a57fc02dL;
      long lookupKey = key ^ 0x701a456297e8L;
      // A null query goes to a static method with index 4, matching the index range of
      // throwNullArgument.
      if (query == null) {
        Object[] nullArgs = ReflectionBridge.args(4);
        Method nullMethod = ReflectionBridge.method(4079572762240500790L, key);
        try {
          nullMethod.invoke(null, nullArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // With a positive key, a missing DispatchItem-typed handler is logged and answered with a
      // MissingHandlerException failure.
      if (key > 0L && (DispatchItem) ReflectionBridge.field(4079686402152008104L, key).get(this) == null) {
        ((Logger) ReflectionBridge.field(4079966750950148325L, key).get(null))
          .error(new IllegalStateException(decodeString(-297922110 - -28816, 297922110 - (char) -29036, (int) key)));
        Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
        Method failureMethod = ReflectionBridge.method(4042071246129023774L, key);
        try {
          return (CompletableFuture) failureMethod.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object holderValue = query;
      // StringUtil.isEmptyOrSpaces is true for an empty or whitespace-only query, so such input
      // fails with a decoded IllegalStateException message before any lookup.
      if (key > 0L && StringUtil.isEmptyOrSpaces(query)) {
        Object[] failureArgs = ReflectionBridge.args(new IllegalStateException(decodeString(-297922110
          - -28817, 297922110 - (char) -26761, (int) key)));
        Method failureMethod = ReflectionBridge.method(4042071246129023774L, key);
        try {
          return (CompletableFuture) failureMethod.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Exception failure;
      try {
        try {
          // With a positive key the holder is fetched from the handler field using the split
          // holderKey.
          if (key > 0L) {
            Object store = ReflectionBridge.field(4079686402152008104L, key).get(this);
            Object[] holderArgs = ReflectionBridge.args((char) holderHigh, holderMiddle, holderLow);
            Method holderMethod = ReflectionBridge.method(4056603914576206208L, key);
            try {
              holderValue = holderMethod.invoke(store, holderArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          ComponentHolder holder = (ComponentHolder) holderValue;
          // The query is trimmed before resolving, so "  a  " and "a" resolve the same way.
          Object[] resolveArgs = ReflectionBridge.args(query.trim(), resolveKey);
          Method resolveMethod = ReflectionBridge.method(4055874756135815353L, key);
          ConsentPage page;
          try {
            page = (ConsentPage) resolveMethod.invoke(holder, resolveArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object validator = page;
          if (key > 0L) {
            // A null page becomes AssetNotFoundException with missingKey and a decoded extra
            // string, so an unknown query is told apart from a rejected one.
            if (page == null) {
              Object[] messageArgs = ReflectionBridge.args(decodeString(-297922110 - -28814,
                -297922110 - -(char) -32068, (int) key), messageKey, new Object[0]);
              Method messageMethod = ReflectionBridge.method(4253538605063543234L, key);
              String message;
              try {
                message = (String) messageMethod.invoke(null, messageArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              throw new AssetNotFoundException(message, missingKey, null,
                decodeString(-297922110 - -28815, 297922110 - (char) -24928, (int) key));
            }
            // The validator comes from a no-argument method on the holder and decides whether the
            // resolved page is accepted.
            Object[] validatorArgs = ReflectionBridge.noArgs();
            Method validatorMethod = ReflectionBridge.method(4295406407076525047L, key);
            try {
              validator = validatorMethod.invoke(holder, validatorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] acceptArgs = ReflectionBridge.args(page);
          Method acceptMethod = ReflectionBridge.method(4295364967239880075L, key);
          boolean accepted;
          try {
            accepted = (Boolean) acceptMethod.invoke(validator, acceptArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!accepted) {
            Object[] messageArgs = ReflectionBridge.args(decodeString(-297922110 - -28828,
              -297922110 - -(char) -11532, (int) key), messageKey, new Object[0]);
            Method messageMethod = ReflectionBridge.method(4253538605063543234L, key);
            String message;
            try {
              message = (String) messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // A rejected page is reported with rejectedKey rather than missingKey.
            throw new AssetNotFoundException(message, rejectedKey);
          }
          // The page is stored on the handler field only after it has passed validation.
          Object store = ReflectionBridge.field(4079686402152008104L, key).get(this);
          Object[] storeArgs = ReflectionBridge.args(storeKey, page);
          Method storeMethod = ReflectionBridge.method(4307584283408273776L, key);
          try {
            storeMethod.invoke(store, storeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (AssetNotFoundException e) {
          throw e;
        } catch (Throwable e) {
          throw new AssetNotFoundException(e.getMessage(), rejectedKey);
        }
        // The lookup runs outside the rewrapping block, so its failures keep their own type.
        Object[] lookupArgs = ReflectionBridge.args(ReflectionBridge.field(4079686402152008104L, key).get(this), lookupKey);
        Method lookupMethod = ReflectionBridge.method(4079220881776499196L, key);
        Object resolved;
        try {
          resolved = lookupMethod.invoke(this, lookupArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A static method turns the resolved value into the returned future; the work in this
        // method finishes before it returns.
        Object[] completedArgs = ReflectionBridge.args(resolved);
        Method completedMethod = ReflectionBridge.method(4289828744708993284L, key);
        try {
          return (CompletableFuture) completedMethod.invoke(null, completedArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Exception e) {
        failure = e;
      }
      Object[] failureArgs = ReflectionBridge.args(failure);
      Method failureMethod = ReflectionBridge.method(4042071246129023774L, key);
      try {
        return (CompletableFuture) failureMethod.invoke(null, failureArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Checks the BrowserItem-typed handler, then queues a task that temporarily registers a new
   * request context, lists the items and puts the previous entry back. The future carries the
   * list.
   */
  public CompletableFuture loadItems(long key) {
    try {
      long asyncKey = key ^ 0x7eff9a09f397L;
      String token = SignatureTokenizer.tokenizeSignature();
      if (token != null && (BrowserItem) ReflectionBridge.field(8509631836932914557L, key).get(this) == null) {
        ((Logger) ReflectionBridge.field(8509721243404437091L, key).get(null))
          .error(new IllegalStateException(decodeString(826265280 + (char) -492, -826396350 - -(char) -8214,
            (int) key)));
        Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
        Method failureMethod = ReflectionBridge.method(8547335281821943192L, key);
        try {
          return (CompletableFuture) failureMethod.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // All keys in the task derive from a fixed value, and entryKey and contextKey are split into
      // char, middle and low parts for their calls.
      Object[] asyncArgs = ReflectionBridge.args((ThrowableComputable) () -> {
        long itemsKey = 318030568094L;
        long entryKey = itemsKey ^ 0x32ffe0dc105L;
        int entryHigh = (int) (entryKey >>> 48);
        int entryMiddle = (int) (entryKey << 16 >>> 32);
        int entryLow = (int) (entryKey << 48 >>> 48);
        long stateKey = itemsKey ^ 0x38fb7c8c9609L;
        long contextKey = itemsKey ^ 0x6be356d4824fL;
        int contextHigh = (int) (contextKey >>> 48);
        int contextMiddle = (int) (contextKey << 16 >>> 32);
        int contextLow = (int) (contextKey << 48 >>> 48);
        long registerKey = itemsKey ^ 0xd89917bfd99L;
        long listKey = itemsKey ^ 0x405a5d80a649L;
        long restoreKey = itemsKey ^ 0x4d62b8a7a0e4L;
        // The current entry is saved before the context is registered, so it can be put back once
        // the items are listed.
        Object entrySource = ReflectionBridge.field(6365653755221480242L, itemsKey).get(this);
        Object[] entryArgs = ReflectionBridge.args((char) entryHigh, entryMiddle, entryLow);
        Method entryMethod = ReflectionBridge.method(6571405696513616857L, itemsKey);
        AssetEntry previousEntry;
        try {
          previousEntry = (AssetEntry) entryMethod.invoke(entrySource, entryArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        Object registerTarget = ReflectionBridge.field(6365653755221480242L, itemsKey).get(this);
        Object stateSource = ReflectionBridge.field(6365822822622853460L, itemsKey).get(this);
        Object[] stateArgs = ReflectionBridge.args(stateKey);
        Method stateMethod = ReflectionBridge.method(6585563955002847936L, itemsKey);
        ProviderState state;
        try {
          state = (ProviderState) stateMethod.invoke(stateSource, stateArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // The new RequestContext is built from the split contextKey parts around the freshly read
        // provider state.
        Object[] registerArgs = ReflectionBridge.args(registerKey, new RequestContext((char) contextHigh, state, contextMiddle, contextLow));
        Method registerMethod = ReflectionBridge.method(6570514475696496436L, itemsKey);
        try {
          registerMethod.invoke(registerTarget, registerArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        Object listSource = ReflectionBridge.field(6365653755221480242L, itemsKey).get(this);
        Object[] listArgs = ReflectionBridge.args(listKey);
        // The list is read while the temporary context is registered.
        Method listMethod = ReflectionBridge.method(6587601161898127926L, itemsKey);
        List items;
        try {
          items = (List) listMethod.invoke(listSource, listArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        Object restoreTarget = ReflectionBridge.field(6365653755221480242L, itemsKey).get(this);
        Object[] restoreArgs = ReflectionBridge.args(restoreKey, previousEntry);
        // The saved entry is put back after a successful listing, and the list is returned only
        // once that call succeeds; an exception from the listing propagates before this step.
        Method restoreMethod = ReflectionBridge.method(6569795510255135971L, itemsKey);
        try {
          restoreMethod.invoke(restoreTarget, restoreArgs);
          return items;
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }, asyncKey);
      Method asyncMethod = ReflectionBridge.method(8510408236645743150L, key);
      try {
        return (CompletableFuture) asyncMethod.invoke(this, asyncArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Checks its text and the TicketSession-typed handler, then queues a task that begins a session
   * step, submits an ItemCommand for the text and returns the resulting ItemResponse. Failures
   * inside the task may reset the session before being rethrown.
   */
  public CompletableFuture scheduleRun(@NotNull long key, @NotNull @Nullable String text, @Nullable Runnable callback) {
    try {
      long asyncKey = key ^ 0x517879d81670L;
      String token = SignatureTokenizer.tokenizeSignature();
      // A null text goes to a static method with index 5, matching throwNullArgument's range.
      if (text == null) {
        Object[] nullArgs = ReflectionBridge.args(5);
        Method nullMethod = ReflectionBridge.method(-7783121681876521129L, key);
        try {
          nullMethod.invoke(null, nullArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object result = this;
      // Unlike connectTo, a zero key also takes the queuing path here.
      if (key >= 0L) {
        // A missing TicketSession-typed handler is logged and answered with a
        // MissingHandlerException failure.
        if (token != null && (TicketSession) ReflectionBridge.field(-7783796276292652289L, key).get(this) == null) {
          ((Logger) ReflectionBridge.field(-7782301633615600764L, key).get(null))
            .error(new IllegalStateException(decodeString(-762303120 - -(char) -1085,
              762303120 - (char) -8763, (int) key)));
          Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
          Method failureMethod = ReflectionBridge.method(-7820197696496934785L, key);
          try {
            return (CompletableFuture) failureMethod.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] asyncArgs = ReflectionBridge.args((ThrowableComputable) () -> {
          long runKey = 32389094852066L;
          long beginKey = runKey ^ 0x24447d5afa0bL;
          int beginHigh = (int) (beginKey >>> 48);
          int beginMiddle = (int) (beginKey << 16 >>> 32);
          int beginLow = (int) (beginKey << 48 >>> 48);
          long commandKey = runKey ^ 0x173c5f7de5eeL;
          int commandHigh = (int) (commandKey >>> 48);
          int commandMiddle = (int) (commandKey << 16 >>> 32);
          int commandLow = (int) (commandKey << 48 >>> 48);
          long submitKey = runKey ^ 0x59b64c04dL;
          int submitHigh = (int) (submitKey >>> 48);
          int submitMiddle = (int) (submitKey << 16 >>> 32);
          int submitLow = (int) (submitKey << 48 >>> 48);
          long responseKey = runKey ^ 0x122f78dde85dL;
          long flagKey = runKey ^ 0x242b7fae6b07L;
          long detailKey = runKey ^ 0x11030eefa0f6L;
          long resetKey = runKey ^ 0x18344cbba400L;
          // The token is read once per task run and decides below whether a RequestException leads
          // to a reset.
          String runToken = SignatureTokenizer.tokenizeSignature();
          try {
            Object session = ReflectionBridge.field(5129113385484527147L, runKey).get(this);
            Object[] beginArgs = ReflectionBridge.args((char) beginHigh, beginMiddle, beginLow);
            Method beginMethod = ReflectionBridge.method(4925188197897052068L, runKey);
            try {
              // The begin call must come before the submit so that the command is sent inside the
              // started step.
              beginMethod.invoke(session, beginArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            Object submitTarget = ReflectionBridge.field(5129113385484527147L, runKey).get(this);
            // The ItemCommand wraps the text and a completion consumer, and is submitted with the
            // split submitKey and commandKey parts.
            Object[] submitArgs = ReflectionBridge.args((char) submitHigh,
              new ItemCommand(text, (Consumer<ItemResult>) itemResult -> {
                long resultKey = 32226950424189L;
                String resultToken = SignatureTokenizer.tokenizeSignature();
                // A null result does not run the callback.
                if (itemResult == null) {
                  return;
                }
                // With a non-null token a missing callback is skipped; otherwise callback.run is
                // called.
                if (resultToken != null && callback == null) {
                  return;
                }
                callback.run();
              }, (char) commandHigh, commandMiddle, commandLow), submitMiddle, submitLow);
            Method submitMethod = ReflectionBridge.method(4916513419942287801L, runKey);
            try {
              submitMethod.invoke(submitTarget, submitArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            // The response is read through an instance method given the session field, after the
            // submit has returned.
            Object[] responseArgs = ReflectionBridge.args(ReflectionBridge.field(5129113385484527147L, runKey).get(this), responseKey);
            Method responseMethod = ReflectionBridge.method(5127682370372871753L, runKey);
            Object response;
            try {
              response = responseMethod.invoke(this, responseArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            return (ItemResponse) response;
          } catch (RequestException requestException) {
            // Reset the session unless the failure carries its own detail
            if (runToken != null) {
              // The flag is read from the exception itself; an unflagged exception with a non-null
              // detail is rethrown without a reset.
              Object[] flagArgs = ReflectionBridge.args(flagKey);
              Method flagMethod = ReflectionBridge.method(5186641650174358498L, runKey);
              boolean flagged;
              try {
                flagged = (Boolean) flagMethod.invoke(requestException, flagArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              // A flagged exception, or an unflagged one without detail, falls through to the
              // reset.
              if (!flagged) {
                Object[] detailArgs = ReflectionBridge.args(detailKey);
                Method detailMethod = ReflectionBridge.method(5186698304614796297L, runKey);
                String detail;
                try {
                  detail = (String) detailMethod.invoke(requestException, detailArgs);
                } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
                if (detail != null) {
                  throw requestException;
                }
              }
              // The session field is reset before the same RequestException is rethrown.
              Object session = ReflectionBridge.field(5129113385484527147L, runKey).get(this);
              Object[] resetArgs = ReflectionBridge.args(resetKey);
              Method resetMethod = ReflectionBridge.method(5186809317547178828L, runKey);
              try {
                resetMethod.invoke(session, resetArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            }
            // Thrown from a catch clause, so the sibling Throwable handler below does not catch it
            // again and no second reset happens.
            throw requestException;
          } catch (Throwable error) {
            // Every other failure resets the session before it is rethrown; if the reset itself
            // fails, that failure replaces the original one.
            Object session = ReflectionBridge.field(5129113385484527147L, runKey).get(this);
            Object[] resetArgs = ReflectionBridge.args(resetKey);
            Method resetMethod = ReflectionBridge.method(5186809317547178828L, runKey);
            try {
              resetMethod.invoke(session, resetArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            throw error;
          }
        }, asyncKey);
        // The computable and asyncKey are handed to an instance method whose future becomes the
        // result.
        Method asyncMethod = ReflectionBridge.method(-7783305697856184375L, key);
        try {
          result = asyncMethod.invoke(this, asyncArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (CompletableFuture) result;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Checks the LocalHandle-typed handler and queues a single page lookup whose result completes
   * the returned future.
   */
  public CompletableFuture getState(long key) {
    try {
      long asyncKey = key ^ 0x6aa8c06a4318L;
      String token = SignatureTokenizer.tokenizeSignature();
      if (token != null && (LocalHandle) ReflectionBridge.field(-4138101146225650589L, key).get(this) == null) {
        ((Logger) ReflectionBridge.field(-4136681373612886292L, key).get(null))
          .error(new IllegalStateException(decodeString(1797493980 - 6278, 1797493980 - 20353, (int) key)));
        Object[] failureArgs = ReflectionBridge.args(new MissingHandlerException());
        Method failureMethod = ReflectionBridge.method(-4174510916294232809L, key);
        try {
          return (CompletableFuture) failureMethod.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The task only looks up a page through an instance method given a field value and a fixed
      // derived key; it stores nothing.
      Object[] asyncArgs = ReflectionBridge.args((ThrowableComputable) () -> {
        long stateKey = 82130358440385L;
        Object[] lookupArgs = ReflectionBridge.args(ReflectionBridge.field(1372978919226900988L,
          stateKey).get(this), stateKey ^ 0x45e82274bc7eL);
        Method lookupMethod = ReflectionBridge.method(1372041209370047082L, stateKey);
        try {
          return (ConsentPage) lookupMethod.invoke(this, lookupArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }, asyncKey);
      Method asyncMethod = ReflectionBridge.method(-4137647642673919327L, key);
      try {
        return (CompletableFuture) asyncMethod.invoke(this, asyncArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Registers the handle with a consent field object, reads back a ConsentState for the same
   * target, and, for a non-negative key, asks that state for its page. Registration comes first so
   * the state read reflects the handle.
   */
  @Nullable
  private ConsentPage lookupDescriptor(Handle handle, long key) throws Exception {
    try {
      // registerKey and stateKey are split into char, middle and low parts; the char and middle go
      // first, and the low part goes last in each argument list.
      long registerKey = key ^ 0x480705193641L;
      int registerHigh = (int) (registerKey >>> 48);
      int registerMiddle = (int) (registerKey << 16 >>> 32);
      int registerLow = (int) (registerKey << 48 >>> 48);
      long stateKey = key ^ 0x526bb7069de0L;
      int stateHigh = (int) (stateKey >>> 48);
      int stateMiddle = (int) (stateKey << 16 >>> 32);
      int stateLow = (int) (stateKey << 48 >>> 48);
      long pageKey = key ^ 0x77dbabd1005L;
      // The same second field value is passed to both the register and the state calls, tying the
      // state read to the registration target.
      Object consentTarget = ReflectionBridge.field(-5803865365429245706L, key).get(this);
      Object[] registerArgs = ReflectionBridge.args((char) registerHigh,
        ReflectionBridge.field(-5803769957608749617L, key).get(this), handle, registerMiddle, registerLow);
      Method registerMethod = ReflectionBridge.method(-6048671203268989621L, key);
      try {
        registerMethod.invoke(consentTarget, registerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The token is read after registration, so registration happens whatever the token is.
      String token = SignatureTokenizer.tokenizeSignature();
      Object consentSource = ReflectionBridge.field(-5803865365429245706L, key).get(this);
      Object[] stateArgs = ReflectionBridge.args((char) stateHigh, stateMiddle,
        ReflectionBridge.field(-5803769957608749617L, key).get(this), stateLow);
      Method stateMethod = ReflectionBridge.method(-6027777566596415061L, key);
      ConsentState state;
      try {
        state = (ConsentState) stateMethod.invoke(consentSource, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object page = state;
      if (key >= 0L) {
        // With a non-null token a missing state gives a null page instead of an exception.
        if (token != null && state == null) {
          return null;
        }
        Object[] pageArgs = ReflectionBridge.args(pageKey);
        Method pageMethod = ReflectionBridge.method(-5995356376257933790L, key);
        try {
          // The page comes from a reflective call on the state with pageKey.
          page = pageMethod.invoke(state, pageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (ConsentPage) page;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Creates a future, hands a Runnable that computes the value and settles the future to the
   * executor held in a field, and returns the future at once. Callers see the result or error only
   * through the future.
   */
  private CompletableFuture runAsync(ThrowableComputable computable, long key) {
    try {
      // A new future for each call, so concurrent requests never share a result.
      CompletableFuture future = new CompletableFuture<>();
      Object executorTarget = ReflectionBridge.field(-8823388170657706246L, key).get(this);
      Object[] taskArgs = ReflectionBridge.args((Runnable) () -> {
        try {
          long taskKey = 44126886389268L;
          long reportKey = taskKey ^ 0x4eadc88be437L;
          int reportHigh = (int) (reportKey >>> 48);
          int reportMiddle = (int) (reportKey << 16 >>> 32);
          int reportLow = (int) (reportKey << 48 >>> 48);
          try {
            // A value from compute goes to a method on the future with the value as its only
            // argument.
            Object[] completeArgs = ReflectionBridge.args(computable.compute());
            Method completeMethod = ReflectionBridge.method(7445166660357020447L, taskKey);
            try {
              completeMethod.invoke(future, completeArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          } catch (LicensingException licensingException) {
            // A LicensingException is first reported through a field object with the split
            // reportKey, then handed to the future's failure method.
            Object reporter = ReflectionBridge.field(7268205381635556830L, taskKey).get(this);
            Object[] reportArgs = ReflectionBridge.args((char) reportHigh, reportMiddle, reportLow);
            Method reportMethod = ReflectionBridge.method(7208858785296677688L, taskKey);
            try {
              reportMethod.invoke(reporter, reportArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            Object[] failArgs = ReflectionBridge.args(licensingException);
            Method failMethod = ReflectionBridge.method(7268340638455573981L, taskKey);
            try {
              failMethod.invoke(future, failArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          } catch (Throwable error) {
            // Any other failure goes straight to the same failure method, without the report.
            Object[] failArgs = ReflectionBridge.args(error);
            Method failMethod = ReflectionBridge.method(7268340638455573981L, taskKey);
            try {
              failMethod.invoke(future, failArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method executeMethod = ReflectionBridge.method(-8724858609530928340L, key);
      try {
        executeMethod.invoke(executorTarget, taskArgs);
        // Returned right after the task is handed over, before it has necessarily run.
        return future;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * The four type tests serve as predicates for ContainerUtil.find in the constructor; instanceof
   * is false for null, so null components are never selected.
   */
  private static boolean isLocalHandle(Handle component) {
    return component instanceof LocalHandle;
  }

  private static boolean isTicketSession(Handle component) {
    return component instanceof TicketSession;
  }

  private static boolean isBrowserItem(Handle component) {
    return component instanceof BrowserItem;
  }

  private static boolean isDispatchItem(Handle component) {
    return component instanceof DispatchItem;
  }

  /**
   * Always throws IllegalArgumentException. Its message is a decoded format filled with three
   * parts, the first and third chosen by the argument index.
   */
  private static void throwNullArgument(int index) {
    long key = 65461026660789L;
    String token = SignatureTokenizer.tokenizeSignature();
    // The format string is decoded with a fixed key, so its text does not depend on the caller.
    String format = decodeString(-1430104770 - 15232, -1430104770 - 4490, (int) key);
    Object[] formatArgs = new Object[3];
    // With a null token both switches are skipped and the first and third parts stay null, which
    // String.format prints as "null".
    if (token != null) {
      switch (index) {
        case 1:
          formatArgs[0] = decodeString(-1430104770 - 15238, 1430104770 + 17634, (int) key);
          break;
        case 2:
          formatArgs[0] = decodeString(-1430104770 - 15237, -1430104770 - 1242, (int) key);
          break;
        case 3:
          formatArgs[0] = decodeString(-1430104770 - 15236, 1430104770 - 10596, (int) key);
          break;
        case 4:
          formatArgs[0] = decodeString(-1430104770 - 15235, -1430104770 - 20822, (int) key);
          break;
        case 5:
          formatArgs[0] = decodeString(-1430104770 - 15258, -1430104770 - -10033, (int) key);
          break;
        // Index 0 from the constructor, and any index outside 1 to 5, uses the default first part.
        default:
          formatArgs[0] = decodeString(-1430104770 - 15231, -1430104770 - 7074, (int) key);
          break;
      }
    }
    // The second part is the same for every index.
    formatArgs[1] = decodeString(-1430104770 - 15257, 1430104770 + 11085, (int) key);
    if (token != null) {
      switch (index) {
        case 3:
          formatArgs[2] = decodeString(-1430104770 - 15255, -1430104770 - 4249, (int) key);
          break;
        case 4:
          formatArgs[2] = decodeString(-1430104770 - 15262, -1430104770 - 20219, (int) key);
          break;
        case 5:
          formatArgs[2] = decodeString(-1430104770 - 15261, -1430104770 - -1121, (int) key);
          break;
        default:
          formatArgs[2] = decodeString(-1430104770 - 15256, -1430104770 - 12336, (int) key);
          break;
      }
    }
    // The format receives exactly three arguments; unused ones are ignored by String.format.
    String message = String.format(format, formatArgs);
    throw new IllegalArgumentException(message);
  }

  // Decrypts and caches an entry of the string table
  private static String decodeString(int slot, int mask, int key) {
    // The slot and key are combined and masked to 16 bits to give the table index; only values
    // from 0 to 21 address a stored entry.
    int index = (slot ^ key ^ 0xffffb801) & 0xffff;
    // Each entry is decrypted at most once on the usual path; later calls return the cached
    // interned string.
    if (RemoteSessionImpl.STRING_CACHE[index] == null) {
      char[] chars = ENCRYPTED_STRINGS[index].toCharArray();
      // The seed is chosen by the low byte of the first scrambled character, so different entries
      // start from different keys.
      int seed = SEED_TABLE[chars[0] & 0xff];
      int combined = mask ^ key;
      // The low byte of mask ^ key, minus the seed and wrapped into 0 to 255, starts the
      // even-position key; with combined 0x1234 and seed 0x40 the result is 0x34 - 0x40 = -12,
      // wrapped to 244.
      int evenKey = (combined & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The second byte gives the odd-position key the same way; with the same numbers 0x12 - 0x40
      // = -46, wrapped to 210.
      int oddKey = ((combined & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions are decrypted with two separate running keys.
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          // After each character the key is rotated right by 3 within 8 bits and mixed with the
          // decrypted character; key 0x01 rotates to 0x20 before the XOR.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Interning makes every caller share one instance of each decoded string.
      RemoteSessionImpl.STRING_CACHE[index] = new String(chars).intern();
    }
    return RemoteSessionImpl.STRING_CACHE[index];
  }

  /**
   * The generic cast is erased, so any Throwable, checked or not, is thrown unchanged; the
   * RuntimeException return type lets callers write throw rethrow(e) so the compiler treats the
   * path as ending.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
