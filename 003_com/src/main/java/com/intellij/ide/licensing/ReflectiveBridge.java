/*
 * Connects a Host to a registry of TreeNode objects keyed through AssetRoot. The constructor walks
 * an Iterator obtained from the host and files each node under a key that the node computes, and
 * the other methods look nodes up by AssetRoot in a registry to read or update them. Almost every
 * field read and method call goes through MemberResolver, which turns a numeric id plus a long
 * into a Field or Method that is then invoked reflectively, with InvocationTargetException
 * unwrapped to its cause. The long parameters also act as key material: methods XOR them with
 * constants and, where a callee needs it, split the result into char/int/int parts. Every failure
 * leaves through rethrow, so callers see the original exception type undeclared, and error
 * messages are built from a string table that the static initializer unpacks and decodeString
 * decodes per slot.
 */
package com.intellij.ide.licensing;

import com.intellij.catalog.items.CatalogItem;
import com.intellij.ide.licensing.AssetRoot;
import com.intellij.ide.licensing.ComponentHolder;
import com.intellij.ide.licensing.EventSink;
import com.intellij.ide.licensing.Handle;
import com.intellij.ide.dialogs.DialogOwner;
import com.intellij.ide.dialogs.ExecutionContext;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.MemberResolver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the host, an AssetRoot key, an execution context and an event sink, all final. The methods
 * below read their state through MemberResolver ids rather than by naming these fields directly.
 */
final class ReflectiveBridge extends AbstractBridge implements DialogOwner {
  private final AssetRoot key;
  private final @NotNull ExecutionContext context;
  private final EventSink sink;
  /**
   * Created empty for each instance; it is initialised after super(...) returns and before the
   * constructor body runs, and no method below names it directly.
   */
  private final Map<AssetRoot, TreeNode> entries = new HashMap<>();
  final Host host;
  /**
   * Encoded strings unpacked by the static initializer; it holds at most eight entries and is read
   * by decodeString through a slot index.
   */
  private static final String[] encodedTable;
  /**
   * Decode cache that runs parallel to encodedTable: a null slot means the string is not yet
   * decoded, and decodeString fills each slot on first use.
   */
  private static final String[] decodedTable;

  // Unpacks the encoded string table used by decodeString
  static {
    // The capacity is fixed at eight and count is never bounds-checked, so both passes together
    // must not yield more than eight strings or the store throws ArrayIndexOutOfBoundsException.
    String[] table = new String[8];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    // The first chunk's length is the numeric value of this char. Every later length is read from
    // the data itself, one char placed just before each chunk.
    char chunkLength = '>';
    // Starts at -1 because each chunk is cut after offset++, which here moves onto index 0 and
    // later steps over the length char.
    int offset = -1;
    chunks: while (true) {
      // XOR seed for the first pass; the second pass switches to 36 before it cuts its first
      // chunk.
      int seed = 10;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      // -1 sends decoded strings to the default branch of the switch below (first pass). The
      // second pass sets it to 0 so they reach case 0, which publishes the tables.
      int mode = -1;
      while (true) {
        int pass = mode;
        int modeCopy = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int shift = seed;
        int decoding;
        // Chooses where the loop starts: a one-char chunk goes straight to the XOR step, and a
        // longer one first passes the end-of-chunk check. On both paths each char is XORed exactly
        // once before the string is stored.
        if (charCount <= 1) {
          decoding = 0;
        }
        else {
          decoding = 1;
        }
        while (true) {
          if (decoding != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int shiftCopy = shift;
            limit = limitCopy;
            // index counts the characters already XORed; once it reaches the chunk length the
            // chunk is complete and becomes a string.
            if (limitCopy <= index) {
              // Interning lets equal decoded strings share one instance.
              String decoded = new String(buffer).intern();
              int finalLimit = limit;
              switch (pass) {
                case 0:
                  // Second pass: store the string, then read the next length char at the advanced
                  // offset. When the data runs out, publish the filled table and an empty
                  // eight-slot decode cache and leave the initializer.
                  table[count++] = decoded;
                  // Moves offset past the chunk just read, so it points at the next chunk's length
                  // char; offset++ at the top of the loop then skips that char.
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  encodedTable = table;
                  decodedTable = new String[8];
                  break chunks;
                default:
                  // First pass: the same store and length step, but running out of data switches
                  // to the second data string instead of finishing.
                  table[count++] = decoded;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue chunks;
                  }
                  data = "";
                  dataLength = ""
                    .length();
                  chunkLength = '\u001a';
                  offset = -1;
                  break;
              }
              // Cuts the second pass's first chunk with seed 36 and mode 0. The break leaves only
              // the per-char loop, so the enclosing loop splits that chunk into chars again under
              // the new mode.
              seed = 36;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              mode = 0;
              break;
            }
            decoding = 0;
            continue;
          }
          int shiftValue = shift;
          char[] target = buffer;
          int position = index;
          while (true) {
            char[] current = target;
            int at = position;
            int mask = shiftValue;
            char ch = target[position];
            int salt;
            // The salt cycles through seven values by position and repeats every seven chars, so
            // position 9 uses the same salt as position 2.
            switch (index % 7) {
              case 0:
                salt = 30;
                break;
              case 1:
                salt = 3;
                break;
              case 2:
                salt = 44;
                break;
              case 3:
                salt = 114;
                break;
              case 4:
                salt = 7;
                break;
              case 5:
                salt = 25;
                break;
              default:
                salt = 76;
                break;
            }
            // Each char is XORed with seed ^ salt. Example: in the first pass (seed 10), position
            // 0 (salt 30) gives a mask of 10 ^ 30 = 20, so an encoded char 85 becomes 85 ^ 20 =
            // 65, which is 'A'.
            current[at] = (char)(ch ^ (mask ^ salt));
            index++;
            // The seed here is 10 or 36 and never zero, so control returns to the end check after
            // every single character.
            if (shift != 0) {
              decoding = 1;
              break;
            }
            shiftValue = shift;
            target = buffer;
            position = shift;
          }
        }
      }
    }
  }

  /**
   * n is the key material for every reflective lookup in the constructor. Its XORed value is split
   * into the char/int/int triple that each node uses to compute its registry key, and a null
   * context is rejected before any field here is assigned.
   */
  ReflectiveBridge(
    Host host,
    @NotNull AssetRoot key, ExecutionContext context, @NlsContexts.DetailedDescription long n, @NlsContexts.DetailedDescription EventSink eventSink,
     String filterJarRoots) {
    // super runs first, so AbstractBridge receives host and filterJarRoots even when the
    // null-context check below then throws.
    super(host, filterJarRoots);
    // Splits into the top 16 bits, bits 16 to 47, and the bottom 16 bits. Example: packed
    // 0x0001_0000_0002_0003 gives high 1, middle 2, low 3. The pack expression in collectItems
    // rebuilds the same long from those three values.
    long packed = n ^ 0x33f635000123L;
    int high = (int)(packed >>> 48);
    int middle = (int)(packed << 16 >>> 32);
    int low = (int)(packed << 48 >>> 48);
    // Captured once. The registration loop repeats only while it is null, so a non-null value
    // limits registration to the first node.
    int[] flow = FlowState.current();
    // reportError(0) takes its default branch and throws IllegalArgumentException, so construction
    // fails before host and the other fields are assigned.
    if (context == null) {
      reportError(0);
    }
    this.host = host;
    try {
      this.key = key;
      this.context = context;
      this.sink = eventSink;
      // Reads a field of the host reflectively and asks it for an Iterator. Each element that
      // iterator yields is cast to TreeNode, so any other element type fails with
      // ClassCastException.
      Object source = MemberResolver.field(-5475487522914775539L, n).get(host);
      Object[] iteratorArgs = MemberResolver.noArgs();
      Method iteratorMethod = MemberResolver.method(-5466765706053437559L, n);
      Iterator iterator;
      try {
        iterator = (Iterator)iteratorMethod.invoke(source, iteratorArgs);
      }
      catch (InvocationTargetException e) {
        // Unwraps the reflective wrapper so that the outer catch rethrows the exception the target
        // itself threw.
        throw e.getTargetException();
      }
      // Each round calls hasNext, next, a key method on the node and a put on the registry,
      // resolving every Method afresh. An exhausted iterator ends the constructor through the
      // return below.
      do {
        Object[] hasNextArgs = MemberResolver.noArgs();
        Method hasNextMethod = MemberResolver.method(-5466058648308797346L, n);
        boolean booleanValue;
        try {
          booleanValue = (Boolean)hasNextMethod.invoke(iterator, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!booleanValue) {
          return;
        }
        Object[] nextArgs = MemberResolver.noArgs();
        Method nextMethod = MemberResolver.method(-5465993128867815696L, n);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        TreeNode treeNode = (TreeNode)next;
        // Re-reads the registry from this on every round instead of caching it.
        Object registry = MemberResolver.field(-5417074812672445494L, n).get(this);
        // Computes the node's key from the same three parts split from n, so every node in one
        // construction receives identical arguments.
        Object[] keyArgs = MemberResolver.args((char)high, middle, low);
        Method keyMethod = MemberResolver.method(-5472446648953374403L, n);
        Object nodeKey;
        try {
          nodeKey = keyMethod.invoke(treeNode, keyArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Files the node under the key it produced. The put is the last step, so a node whose key
        // call throws is never added.
        Object[] putArgs = MemberResolver.args(nodeKey, treeNode);
        Method putMethod = MemberResolver.method(-5466702576095792558L, n);
        try {
          putMethod.invoke(registry, putArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      while (flow == null);
    }
    catch (Throwable thrown) {
      // rethrow passes the exception through unchanged and undeclared; its RuntimeException return
      // type only lets this line be written as a throw.
      throw rethrow(thrown);
    }
  }

  /**
   * Returns the stored AssetRoot when it is present, and also whenever FlowState.current() is
   * non-null, even if the stored value is null. Otherwise it computes a value by invoking a method
   * on this with n XORed by a constant.
   */
  @Override
  public AssetRoot getKey(long n) {
    try {
      long rootKey = n ^ 0x43b9776c5a9L;
      int[] flow = FlowState.current();
      AssetRoot assetRoot = (AssetRoot)MemberResolver.field(6186644515454548561L, n)
        .get(this);
      int[] flowCopy = flow;
      AssetRoot result;
      try {
        result = assetRoot;
        // With a non-null flow state the stored value is returned without any check, so null can
        // come back on that path.
        if (flowCopy != null) {
          return result;
        }
        if (result != null) {
          return assetRoot;
        }
      }
      catch (IllegalArgumentException e) {
        // asIs returns its argument, so this rethrows the same exception object, and the outer
        // catch then passes it through rethrow.
        throw asIs(e);
      }
      // Fallback when no value is stored: the rootKey derived from n is the only argument.
      Object[] rootArgs = MemberResolver.args(rootKey);
      Method rootMethod = MemberResolver.method(6186713419995365560L, n);
      try {
        result = (AssetRoot)rootMethod.invoke(this, rootArgs);
        return result;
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
   * Reads the stored context reflectively and returns it. When it is null and n is positive, a
   * static method resolved for the same n is called first with the int 1; for n of zero or less
   * the check is skipped.
   */
  @Override
  public @NotNull ExecutionContext getContext(long n) {
    try {
      try {
        ExecutionContext executionContext = (ExecutionContext)MemberResolver.field(-6429022250475166264L,
          n).get(this);
        if (n > 0L && executionContext == null) {
          Object[] reportArgs = MemberResolver.args(1);
          Method reportMethod = MemberResolver.method(-6428651818664001188L, n);
          try {
            // A null receiver means the resolved method must be static. If that call returns
            // instead of throwing, the null context is still returned.
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return executionContext;
      }
      catch (IllegalArgumentException e) {
        throw asIs(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Returns null for every n and performs no lookup.
   */
  @Override
  public AssetRoot lookupEntry(long n) {
    return null;
  }

  /**
   * Packs c, n and n2 into one long and reads a registry with it. It then calls a no-argument
   * method on that registry and passes the result to a static method, whose return value is cast
   * to Collection.
   */
  @Override
  public Collection collectItems(char c, int n, int n2) {
    try {
      // c fills the top 16 bits, the low 32 bits of n fill bits 16 to 47, and the low 16 bits of
      // n2 fill the bottom. Example: c 1, n 2, n2 3 give 0x0001_0000_0002_0003. The shifts discard
      // the higher bits of n2 and the sign extension of n.
      long packed = (long)c << 48 | (long)n << 32 >>> 16 | (long)n2 << 48 >>> 48;
      Object registry = MemberResolver.field(-9044208939339135644L, packed).get(this);
      Object[] valuesArgs = MemberResolver.noArgs();
      Method valuesMethod = MemberResolver.method(-9055675632741713357L, packed);
      Object values;
      try {
        values = valuesMethod.invoke(registry, valuesArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] copyArgs = MemberResolver.args(values);
      Method copyMethod = MemberResolver.method(-9032529367727253173L, packed);
      try {
        // The static call receives the registry's result as its only argument; the null receiver
        // requires a static method.
        return (Collection)copyMethod.invoke(null, copyArgs);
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
   * Looks up the TreeNode for assetRoot. When one exists, it builds a ComponentHolder from the
   * node's handle and a boolean read from the node's state; when none is registered it returns
   * null.
   */
  @Override
  public ComponentHolder createEntry(char c, int n, AssetRoot assetRoot, int n2) {
    try {
      long packed = (long)c << 48 | (long)n << 32 >>> 16 | (long)n2 << 48 >>> 48;
      // Derives four keys from the same packed value, one for each reflective call below. flagKey
      // is split again into char/int/int because the flag method takes three parameters.
      long handleKey = packed ^ 0x2430ea412e01L;
      long stateKey = packed ^ 0x560b54159ae9L;
      long flagKey = packed ^ 0x4be77250215fL;
      int flagHigh = (int)(flagKey >>> 48);
      int flagMiddle = (int)(flagKey << 16 >>> 32);
      int flagLow = (int)(flagKey << 48 >>> 48);
      long holderKey = packed ^ 0x4349abf3ba16L;
      Object registry = MemberResolver.field(3596656141394573041L, packed).get(this);
      Object[] lookupArgs = MemberResolver.args(assetRoot);
      Method lookupMethod = MemberResolver.method(3535439367074927181L, packed);
      Object found;
      try {
        found = lookupMethod.invoke(registry, lookupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The lookup result must be a TreeNode or null; anything else fails on this cast.
      TreeNode treeNode = (TreeNode)found;
      try {
        if (treeNode != null) {
          Object[] handleArgs = MemberResolver.args(handleKey);
          Method handleMethod = MemberResolver.method(3589388926586986657L, packed);
          Handle handle;
          try {
            handle = (Handle)handleMethod.invoke(treeNode, handleArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] stateArgs = MemberResolver.args(stateKey);
          Method stateMethod = MemberResolver.method(3586941220723865658L, packed);
          Object state;
          try {
            state = stateMethod.invoke(treeNode, stateArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] flagArgs = MemberResolver.args((char)flagHigh, flagMiddle, flagLow);
          Method flagMethod = MemberResolver.method(3587397371445801026L, packed);
          boolean booleanValue;
          try {
            booleanValue = (Boolean)flagMethod.invoke(state, flagArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The fourth constructor argument is always true here; only the flag read from the state
          // varies.
          return new ComponentHolder(assetRoot, holderKey, handle, true, booleanValue);
        }
        // No node is registered for assetRoot, so no holder is created.
        return null;
      }
      catch (IllegalArgumentException e) {
        throw asIs(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * For positive l with no flow state, returns false when no node is registered for assetRoot.
   * Otherwise it returns the Boolean from an accept method invoked on the node with l XORed by a
   * constant.
   */
  @Override
  public boolean isAccepted(long l, AssetRoot assetRoot) {
    try {
      long acceptKey = l ^ 0xadaf84e8526L;
      int[] flow = FlowState.current();
      Object registry = MemberResolver.field(3997434059188465761L, l).get(this);
      Object[] lookupArgs = MemberResolver.args(assetRoot);
      Method lookupMethod = MemberResolver.method(3999260189216462045L, l);
      Object found;
      try {
        found = lookupMethod.invoke(registry, lookupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      TreeNode treeNode = (TreeNode)found;
      int[] flowCopy = flow;
      InvocationTargetException failure;
      IllegalArgumentException illegal;
      invoked: {
        Object result;
        boolean accepted;
        checked: {
          try {
            result = treeNode;
            if (l <= 0L) {
              break checked;
            }
            // A missing node is turned into false only when there is no flow state. With a flow
            // state, the accept call is made on whatever the lookup returned.
            if (flowCopy == null) {
              if (result == null) {
                accepted = false;
                return accepted;
              }
              result = treeNode;
            }
          }
          catch (IllegalArgumentException e) {
            throw asIs(e);
          }
          try {
            Object[] acceptArgs = MemberResolver.args(acceptKey);
            Method acceptMethod = MemberResolver.method(3987778507492506551L, l);
            Object acceptTarget = result;
            try {
              // The Boolean returned by the node decides the answer. An exception from the call is
              // held in failure and thrown at the end of the method.
              result = acceptMethod.invoke(acceptTarget, acceptArgs);
            }
            catch (InvocationTargetException e) {
              failure = e;
              break invoked;
            }
          }
          catch (IllegalArgumentException e) {
            illegal = e;
            throw asIs(illegal);
          }
        }
        try {
          try {
            if (false) {
              throw (InvocationTargetException)null;
            }
            accepted = (Boolean)result;
          }
          catch (InvocationTargetException e) {
            failure = e;
            break invoked;
          }
          // With a flow state the accept result is returned directly. Without one, false and true
          // are returned explicitly, which gives the same value.
          if (flowCopy != null) {
            return accepted;
          }
          if (!accepted) {
            accepted = false;
            return accepted;
          }
          return true;
        }
        catch (IllegalArgumentException e) {
          illegal = e;
          throw asIs(illegal);
        }
      }
      try {
        // Throws the cause of the failed accept call. If that cause is an IllegalArgumentException
        // it is caught and rethrown unchanged, so on both paths the original exception leaves the
        // method.
        throw failure.getTargetException();
      }
      catch (IllegalArgumentException e) {
        illegal = e;
      }
      throw asIs(illegal);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Looks up the state for assetRoot, cast to NodeState rather than TreeNode. For positive l it
   * returns the collection that the state lists for l XORed by a constant, or a list from a static
   * no-argument method when nothing is registered.
   */
  @Override
  public @NotNull Collection listChildren(AssetRoot assetRoot, long l) {
    try {
      long listKey = l ^ 0x6105f97d2509L;
      int[] flow = FlowState.current();
      Object registry = MemberResolver.field(2749380506124214591L, l).get(this);
      Object[] lookupArgs = MemberResolver.args(assetRoot);
      Method lookupMethod = MemberResolver.method(2800755096865523075L, l);
      Object found;
      try {
        found = lookupMethod.invoke(registry, lookupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      NodeState nodeState = (NodeState)found;
      int[] flowCopy = flow;
      Collection collection;
      resolved: {
        Object result;
        InvocationTargetException failure;
        listed: {
          present: {
            try {
              result = nodeState;
              if (l <= 0L) {
                break listed;
              }
              // A flow state forces the list call even when the lookup returned null.
              if (flowCopy != null) {
                break present;
              }
              if (result != null) {
                result = nodeState;
                break present;
              }
            }
            catch (IllegalArgumentException e) {
              throw asIs(e);
            }
            // Nothing is registered and there is no flow state, so the result comes from a static
            // no-argument call and is cast to List.
            Object[] emptyArgs = MemberResolver.noArgs();
            Method emptyMethod = MemberResolver.method(2807746884516509352L, l);
            try {
              collection = (List)emptyMethod.invoke(null, emptyArgs);
              break resolved;
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] listArgs = MemberResolver.args(listKey);
          Method listMethod = MemberResolver.method(2743138318196849741L, l);
          Object listTarget = result;
          try {
            result = listMethod.invoke(listTarget, listArgs);
          }
          catch (InvocationTargetException e) {
            failure = e;
            throw failure.getTargetException();
          }
        }
        try {
          if (false) {
            throw (InvocationTargetException)null;
          }
          collection = (Collection)result;
          break resolved;
        }
        catch (InvocationTargetException e) {
          failure = e;
        }
        throw failure.getTargetException();
      }
      try {
        // When l is positive and the result is null, a static call with the int 2 is made before
        // the value is returned.
        if (l > 0L && collection == null) {
          Object[] reportArgs = MemberResolver.args(2);
          Method reportMethod = MemberResolver.method(2749106408877425074L, l);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return collection;
      }
      catch (IllegalArgumentException e) {
        throw asIs(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Resolves a label in up to three steps: the node registered for assetRoot, an object derived
   * from that node, and a String read from that object. When this yields null and there is no flow
   * state, the label is asked of assetRoot itself.
   */
  @Override
  public String getLabel(long n, AssetRoot assetRoot) {
    try {
      // Derives three keys from n, one each for the derivation step, the label step and the
      // fallback on assetRoot.
      long nodeKey = n ^ 0x1887c42d62a8L;
      long labelKey = n ^ 0x7107c7fb12bfL;
      long rootLabelKey = n ^ 0x522a8660ebb7L;
      int[] flow = FlowState.current();
      String label = null;
      int[] flowCopy = flow;
      Object registry = MemberResolver.field(-3915689415821488464L, n).get(this);
      Object[] lookupArgs = MemberResolver.args(assetRoot);
      Method lookupMethod = MemberResolver.method(-3940322208473798132L, n);
      Object found;
      try {
        found = lookupMethod.invoke(registry, lookupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      TreeNode treeNode = (TreeNode)found;
      resolved: {
        Object target;
        fetched: {
          try {
            target = treeNode;
            // For non-positive n the derivation step is skipped and the label is read straight
            // from the node.
            if (n <= 0L) {
              break fetched;
            }
            if (flowCopy == null) {
              // No node and no flow state: label stays null, which sends control to the assetRoot
              // fallback below.
              if (target == null) {
                break resolved;
              }
              target = treeNode;
            }
          }
          catch (IllegalArgumentException e) {
            throw asIs(e);
          }
          Object[] nodeArgs = MemberResolver.args(nodeKey);
          Method nodeMethod = MemberResolver.method(-3925398873299009413L, n);
          Object nodeTarget = target;
          try {
            target = nodeMethod.invoke(nodeTarget, nodeArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] labelArgs = MemberResolver.args(labelKey);
        Method labelMethod = MemberResolver.method(-3925082463353451550L, n);
        Object labelTarget = target;
        try {
          label = (String)labelMethod.invoke(labelTarget, labelArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String result;
      try {
        result = label;
        // A flow state returns the label as it stands, null included. Without one, a null label
        // falls through to the fallback.
        if (flowCopy != null) {
          return result;
        }
        if (result != null) {
          return label;
        }
      }
      catch (IllegalArgumentException e) {
        throw asIs(e);
      }
      Object[] rootArgs = MemberResolver.args(rootLabelKey);
      Method rootMethod = MemberResolver.method(-3930092386733660448L, n);
      try {
        // Fallback: the String comes from a method invoked on assetRoot with rootLabelKey.
        result = (String)rootMethod.invoke(assetRoot, rootArgs);
        return result;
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
   * When a node is registered for assetRoot, a Task is created through a sink field from the node
   * and handle. If that task answers true, the node is passed the handle and scheduling and
   * collapse calls are made through the same sink. The returned holder comes from a method invoked
   * on this with assetRoot and a char/int/int split of entryKey.
   */
  @Override
  public ComponentHolder updateEntry(char c, AssetRoot assetRoot, Handle handle, int n, int n2) {
    try {
      // Uses the same char/int/int packing as collectItems; six keys are then derived from the
      // packed value.
      long packed = (long)c << 48 | (long)n << 32 >>> 16 | (long)n2 << 48 >>> 48;
      long taskKey = packed ^ 0x582332d1b1fcL;
      long activeKey = packed ^ 0x64a1faa59b8aL;
      long handleKey = packed ^ 0xc50b8b7310L;
      long scheduleKey = packed ^ 0x1a39d045ac6fL;
      long collapseKey = packed ^ 0x7d0376b68df3L;
      long entryKey = packed ^ 0x1a6cb21faba1L;
      int entryHigh = (int)(entryKey >>> 48);
      int entryMiddle = (int)(entryKey << 16 >>> 32);
      int entryLow = (int)(entryKey << 48 >>> 48);
      int[] flow = FlowState.current();
      Object registry = MemberResolver.field(-7329333683862414000L, packed).get(this);
      Object[] lookupArgs = MemberResolver.args(assetRoot);
      Method lookupMethod = MemberResolver.method(-7299915859278857748L, packed);
      Object found;
      try {
        found = lookupMethod.invoke(registry, lookupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      TreeNode treeNode = (TreeNode)found;
      int[] flowCopy = flow;
      Object target;
      InvocationTargetException failure;
      created: {
        fallback: {
          update: {
            try {
              // With no node registered, every update step is skipped and only the final entry
              // call runs.
              if (treeNode == null) {
                break update;
              }
              target = this;
              if (n2 <= 0) {
                break created;
              }
              // A flow state also skips the task steps and goes straight to the entry call, with
              // this as the receiver.
              if (flowCopy != null) {
                break fallback;
              }
            }
            catch (IllegalArgumentException e) {
              throw asIs(e);
            }
            // The same sink field id is read again before the schedule and collapse calls, so
            // those calls target whatever the field holds at that moment.
            Object taskSink = MemberResolver.field(-7329412560611247309L, packed).get(target);
            // The task receives taskKey, the node, the caller's handle and a null fourth argument,
            // and its result must be a Task.
            Object[] taskArgs = MemberResolver.args(taskKey, treeNode, handle, null);
            Method taskMethod = MemberResolver.method(-7321017554190266178L, packed);
            Task task;
            try {
              task = (Task)taskMethod.invoke(taskSink, taskArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            try {
              Object[] activeArgs = MemberResolver.args(activeKey);
              Method activeMethod = MemberResolver.method(-7312965888127369103L, packed);
              boolean booleanValue;
              try {
                booleanValue = (Boolean)activeMethod.invoke(task, activeArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Only when the task answers true does the node receive the handle, true and
              // handleKey, followed by the schedule and collapse calls. A false answer skips all
              // three and continues to the entry call.
              if (booleanValue) {
                Object[] handleArgs = MemberResolver.args(handle, true, handleKey);
                Method handleMethod = MemberResolver.method(-7326688343709758434L, packed);
                try {
                  handleMethod.invoke(treeNode, handleArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object scheduleSink = MemberResolver.field(-7329412560611247309L, packed).get(this);
                Object[] scheduleArgs = MemberResolver.args(scheduleKey, true, null);
                Method scheduleMethod = MemberResolver.method(-7307651821832143785L, packed);
                try {
                  // Order matters: the node is given the handle first, then scheduling runs with
                  // true and a null argument, then collapse. A failure in any step stops the steps
                  // after it.
                  scheduleMethod.invoke(scheduleSink, scheduleArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object collapseSink = MemberResolver.field(-7329412560611247309L, packed).get(this);
                Object[] collapseArgs = MemberResolver.args(collapseKey);
                Method collapseMethod = MemberResolver.method(-7320558783136670981L, packed);
                try {
                  collapseMethod.invoke(collapseSink, collapseArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }
            catch (IllegalArgumentException e) {
              throw asIs(e);
            }
          }
          target = this;
        }
        // The argument list is char, int, AssetRoot, int, rebuilt from entryKey's three parts, and
        // the call's result is cast to ComponentHolder on return.
        Object[] entryArgs = MemberResolver.args((char)entryHigh, entryMiddle, assetRoot, entryLow);
        Method entryMethod = MemberResolver.method(-7329158101614519210L, packed);
        Object entryTarget = target;
        try {
          target = entryMethod.invoke(entryTarget, entryArgs);
        }
        catch (InvocationTargetException e) {
          failure = e;
          throw failure.getTargetException();
        }
      }
      try {
        if (false) {
          throw (InvocationTargetException)null;
        }
        return (ComponentHolder)target;
      }
      catch (InvocationTargetException e) {
        failure = e;
      }
      throw failure.getTargetException();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * With no flow state and non-negative l, runs two passes over the collection listed for
   * assetRoot. The first calls a prepare method on every Handle and ignores its failures. The
   * second, on a new iterator, calls a second method on each handle, reads its CatalogItem and a
   * boolean from that item, and for the first item whose boolean is false calls an update method
   * on this with assetRoot and that handle, then stops. A finishing call on a field of this
   * follows the passes.
   */
  @Override
  public void refresh(AssetRoot assetRoot, long l) {
    try {
      // Derives six keys from l. stateKey and updateKey are split into char/int/int because their
      // target methods take that shape, with assetRoot and the handle inserted after the char for
      // the update.
      long listKey = l ^ 0x2dab9b4c1bdeL;
      long firstKey = l ^ 0x12bacaaee8f7L;
      long secondKey = l ^ 0x556f9ccaddadL;
      long stateKey = l ^ 0x3b2151aac3d8L;
      int stateHigh = (int)(stateKey >>> 48);
      int stateMiddle = (int)(stateKey << 16 >>> 32);
      int stateLow = (int)(stateKey << 48 >>> 48);
      long updateKey = l ^ 0x1773adb5a7b1L;
      int updateHigh = (int)(updateKey >>> 48);
      int updateMiddle = (int)(updateKey << 16 >>> 32);
      int updateLow = (int)(updateKey << 48 >>> 48);
      long finishKey = l ^ 0x6a70db032a42L;
      int[] flow = FlowState.current();
      // The collection comes from a method on this that takes an AssetRoot and a long. This call
      // sits outside the try whose catch runs the finisher, so a failure here skips the finishing
      // call.
      Object[] listArgs = MemberResolver.args(assetRoot, listKey);
      Method listMethod = MemberResolver.method(4465435668046865267L, l);
      Collection items;
      int[] flowCopy;
      try {
        items = (Collection)listMethod.invoke(this, listArgs);
        flowCopy = flow;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      passes: {
        try {
          Object[] iteratorArgs = MemberResolver.noArgs();
          Method iteratorMethod = MemberResolver.method(4399530646233796036L, l);
          Object iterator;
          try {
            // Iterator for the first pass; each element is cast to Handle before use.
            iterator = (Iterator)iteratorMethod.invoke(items, iteratorArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          while (true) {
            Object firstIterator = iterator;
            Object[] hasNextArgs = MemberResolver.noArgs();
            Method hasNextMethod = MemberResolver.method(4399991673712392565L, l);
            boolean booleanValue;
            try {
              booleanValue = (Boolean)hasNextMethod.invoke(firstIterator, hasNextArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object current = null;
            int exhausted;
            if (booleanValue) {
              Object nextIterator = iterator;
              Object[] nextArgs = MemberResolver.noArgs();
              Method nextMethod = MemberResolver.method(4399917563229509595L, l);
              try {
                current = nextMethod.invoke(nextIterator, nextArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              exhausted = 0;
            }
            else {
              // Setting exhausted to 1 marks the end of the first pass and sends control to the
              // restart below.
              exhausted = 1;
            }
            while (true) {
              Object pending = null;
              int phase;
              firstPass: {
                if (exhausted == 0) {
                  Handle prepared = (Handle)current;
                  attempt: {
                    try {
                      Object[] prepareArgs = MemberResolver.args(firstKey);
                      Method prepareMethod = MemberResolver.method(4456390638992476463L, l);
                      try {
                        prepareMethod.invoke(prepared, prepareArgs);
                      }
                      catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    catch (Throwable e) {
                      break attempt;
                    }
                    pending = flowCopy;
                    if (l < 0L) {
                      phase = 1;
                      break firstPass;
                    }
                    if (pending != null) {
                      phase = 0;
                      break firstPass;
                    }
                  }
                  // Without a flow state this break returns to the hasNext call at the top, so
                  // every element gets its prepare call whether or not it succeeded.
                  if (flowCopy != null) {
                    exhausted = 1;
                    continue;
                  }
                  break;
                }
                // Second pass: a fresh iterator is requested with the same method id as the first,
                // so the collection is traversed again from its start.
                Object[] restartArgs = MemberResolver.noArgs();
                Method restartMethod = MemberResolver.method(4399530646233796036L, l);
                try {
                  current = (Iterator)restartMethod.invoke(items, restartArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (l < 0L) {
                  exhausted = 0;
                  continue;
                }
                iterator = current;
                phase = 0;
              }
              while (true) {
                InvocationTargetException failure;
                if (phase != 0) {
                  boolean booleanValue1;
                  try {
                    if (false) {
                      throw (InvocationTargetException)null;
                    }
                    booleanValue1 = (Boolean)pending;
                  }
                  catch (InvocationTargetException e) {
                    failure = e;
                    throw failure.getTargetException();
                  }
                  // false means the second pass is over; the break below leads to break passes and
                  // then the finishing call.
                  if (booleanValue1) {
                    Object secondIterator = iterator;
                    Object[] followArgs = MemberResolver.noArgs();
                    Method followMethod = MemberResolver.method(4399917563229509595L, l);
                    Object next;
                    try {
                      next = followMethod.invoke(secondIterator, followArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    // Each element is cast to Handle, given the second-pass call with secondKey,
                    // and then asked for its CatalogItem through a no-argument method.
                    Handle handle = (Handle)next;
                    Object[] secondArgs = MemberResolver.args(secondKey);
                    Method secondMethod = MemberResolver.method(4453589323487798331L, l);
                    try {
                      secondMethod.invoke(handle, secondArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] itemArgs = MemberResolver.noArgs();
                    Method itemMethod = MemberResolver.method(4409095520998966556L, l);
                    CatalogItem item;
                    try {
                      item = (CatalogItem)itemMethod.invoke(handle, itemArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Throwable caught;
                    failed: {
                      proceed: {
                        Throwable error;
                        wrapped: {
                          InvocationTargetException invocationFailure;
                          unwrapped: {
                            Object state;
                            evaluated: {
                              checkState: {
                                present: {
                                  Throwable rethrown;
                                  try {
                                    // A flow state ends refresh here, without the finishing call.
                                    if (flowCopy != null) {
                                      return;
                                    }
                                    try {
                                      state = item;
                                      if (l >= 0L) {
                                        if (flowCopy == null) {
                                          // A null CatalogItem skips the boolean check, and the
                                          // loop continues with the next element.
                                          if (state != null) {
                                            break present;
                                          }
                                          break proceed;
                                        }
                                        break checkState;
                                      }
                                      break evaluated;
                                    }
                                    catch (Throwable e) {
                                      rethrown = e;
                                    }
                                  }
                                  catch (Throwable e) {
                                    try {
                                      throw asIs(e);
                                    }
                                    catch (Throwable inner) {
                                      rethrown = inner;
                                    }
                                  }
                                  throw asIs(rethrown);
                                }
                                state = item;
                              }
                              try {
                                // Reads the item's boolean with stateKey's three parts; only a
                                // false answer leads to the update call.
                                Object[] stateArgs = MemberResolver.args((char)stateHigh,
                                  stateMiddle, stateLow);
                                Method stateMethod = MemberResolver.method(4412607213249760265L,
                                  l);
                                Object stateTarget = state;
                                try {
                                  state = stateMethod.invoke(stateTarget, stateArgs);
                                }
                                catch (InvocationTargetException e) {
                                  invocationFailure = e;
                                  break unwrapped;
                                }
                              }
                              catch (Throwable e) {
                                error = e;
                                break wrapped;
                              }
                            }
                            try {
                              boolean booleanValue2;
                              try {
                                if (false) {
                                  throw (InvocationTargetException)null;
                                }
                                booleanValue2 = (Boolean)state;
                              }
                              catch (InvocationTargetException e) {
                                invocationFailure = e;
                                break unwrapped;
                              }
                              if (!booleanValue2) {
                                try {
                                  // The update call receives the char part of updateKey,
                                  // assetRoot, the current handle and the remaining two parts, in
                                  // that order.
                                  Object[] updateArgs = MemberResolver.args((char)updateHigh,
                                    assetRoot, handle, updateMiddle, updateLow);
                                  Method updateMethod = MemberResolver.method(4465380223285302618L,
                                    l);
                                  try {
                                    updateMethod.invoke(this, updateArgs);
                                  }
                                  catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                  }
                                  if (l >= 0L) {
                                    if (flowCopy != null) {
                                      break proceed;
                                    }
                                    // After one update, this unlabeled break leaves the phase loop
                                    // and break passes follows, so later elements are not examined
                                    // in this refresh.
                                    break;
                                  }
                                  return;
                                }
                                catch (Throwable e) {
                                  caught = e;
                                  break failed;
                                }
                              }
                              // A true answer continues with the next element, just as a null item
                              // does.
                              break proceed;
                            }
                            catch (Throwable e) {
                              error = e;
                              break wrapped;
                            }
                          }
                          try {
                            throw invocationFailure.getTargetException();
                          }
                          catch (Throwable e) {
                            error = e;
                          }
                        }
                        try {
                          throw asIs(error);
                        }
                        catch (Throwable e) {
                          caught = e;
                          break failed;
                        }
                      }
                      try {
                        if (flowCopy != null) {
                          break;
                        }
                        // Resets to phase 0 so the next element starts with a hasNext call.
                        phase = 0;
                        continue;
                      }
                      catch (Throwable e) {
                        caught = e;
                      }
                    }
                    throw asIs(caught);
                  }
                  break;
                }
                // Phase 0 asks hasNext and stores the answer in pending, and phase 1 then acts on
                // it, so the two phases alternate for each element.
                Object checkIterator = iterator;
                Object[] checkArgs = MemberResolver.noArgs();
                Method checkMethod = MemberResolver.method(4399991673712392565L, l);
                try {
                  pending = checkMethod.invoke(checkIterator, checkArgs);
                  phase = 1;
                  continue;
                }
                catch (InvocationTargetException e) {
                  failure = e;
                }
                throw failure.getTargetException();
              }
              break passes;
            }
          }
        }
        catch (Throwable e) {
          // Runs the same finishing call as the normal exit and then rethrows, so the finisher
          // runs on both outcomes. If the finishing call itself throws, that exception replaces
          // the original one.
          Object finisher = MemberResolver.field(4465782372780956802L, l).get(this);
          Object[] finishArgs = MemberResolver.args(finishKey);
          Method finishMethod = MemberResolver.method(4456648149509897546L, l);
          try {
            finishMethod.invoke(finisher, finishArgs);
          }
          catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
          }
          throw e;
        }
      }
      // Normal exit after break passes: the finishing call is the last step.
      Object closer = MemberResolver.field(4465782372780956802L, l).get(this);
      Object[] closeArgs = MemberResolver.args(finishKey);
      Method closeMethod = MemberResolver.method(4456648149509897546L, l);
      try {
        closeMethod.invoke(closer, closeArgs);
        return;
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
   * Wraps applyChange(bl) in a Runnable and passes it to a method resolved for l on the
   * application executor service. l is used only to resolve that method and never reaches
   * applyChange.
   */
  @Override
  public void scheduleRefresh(boolean bl, long l) {
    try {
      ExecutorService executorService = AppExecutorUtil.getAppExecutorService();
      // The lambda captures this and bl; applyChange runs on whatever thread the resolved executor
      // method runs it on.
      Object[] runArgs = MemberResolver.args((Runnable)() -> this.applyChange(bl));
      Method runMethod = MemberResolver.method(-2658460002949013796L, l);
      try {
        runMethod.invoke(executorService, runArgs);
        return;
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
   * After two preparatory calls through the Host field, and with no flow state, a true bl triggers
   * one change call and returns. A false bl filters with isMarked, asks the host to apply the
   * filtered result, calls a fallback when that returns false, and ends with a finishing call that
   * also runs when those steps throw.
   */
  private void applyChange(boolean bl) {
    try {
      // Every key below is this fixed seed XORed with a constant, so each call produces the same
      // keys.
      long seed = 105090929067839L;
      long firstKey = seed ^ 0x435cc32b6444L;
      long stateKey = seed ^ 0x3e75e8556bd3L;
      int stateHigh = (int)(stateKey >>> 48);
      int stateMiddle = (int)(stateKey << 16 >>> 32);
      int stateLow = (int)(stateKey << 48 >>> 48);
      long changeKey = seed ^ 0x12003ce17191L;
      long filterKey = seed ^ 0x2f0e28030aeL;
      long applyKey = seed ^ 0x12bf1433cab2L;
      long fallbackKey = seed ^ 0x1c391575d296L;
      long finishKey = seed ^ 0x1694618f42f4L;
      int[] flow = FlowState.current();
      // The same field id is read before each step that needs the owner. One of those reads is
      // cast to Host, so the field must hold a Host.
      Object owner = MemberResolver.field(471095458626758642L, seed).get(this);
      Object[] firstArgs = MemberResolver.args(firstKey);
      Method firstMethod = MemberResolver.method(478791063333646224L, seed);
      Object first;
      try {
        first = firstMethod.invoke(owner, firstArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] stateArgs = MemberResolver.args((char)stateHigh, stateMiddle, stateLow);
      Method stateMethod = MemberResolver.method(479039371924615870L, seed);
      int[] flowCopy;
      try {
        // The object returned by the first call receives stateKey's three parts, and the result is
        // discarded.
        stateMethod.invoke(first, stateArgs);
        flowCopy = flow;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Host target;
      ReflectiveBridge self;
      finish: {
        Throwable failure;
        failed: {
          boolean applied;
          decide: {
            changed: {
              IllegalArgumentException illegal;
              try {
                applied = bl;
                if (flowCopy != null) {
                  break decide;
                }
                try {
                  // With no flow state, a true bl ends here after the change call, skipping the
                  // filter, the fallback and the finishing call.
                  if (applied) {
                    Object changeOwner = MemberResolver.field(471095458626758642L, seed).get(this);
                    Object[] changeArgs = MemberResolver.args(changeKey);
                    Method changeMethod = MemberResolver.method(452999413853783117L, seed);
                    try {
                      changeMethod.invoke(changeOwner, changeArgs);
                    }
                    catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (flowCopy == null) {
                      return;
                    }
                  }
                  break changed;
                }
                catch (IllegalArgumentException e) {
                  illegal = e;
                }
              }
              catch (IllegalArgumentException e) {
                try {
                  throw asIs(e);
                }
                catch (IllegalArgumentException inner) {
                  illegal = inner;
                }
              }
              throw asIs(illegal);
            }
            try {
              try {
                target = (Host)MemberResolver.field(471095458626758642L, seed).get(this);
                self = this;
                if (flowCopy != null) {
                  break finish;
                }
                Object filterOwner = MemberResolver.field(471095458626758642L, seed).get(self);
                // The filter receives filterKey, false, and isMarked as a Predicate over
                // CatalogItem; its result is passed unchanged to the host's apply call.
                Object[] filterArgs = MemberResolver.args(filterKey, false,
                  (Predicate<CatalogItem>)ReflectiveBridge::isMarked);
                Method filterMethod = MemberResolver.method(456862111775121558L, seed);
                Object filtered;
                try {
                  filtered = filterMethod.invoke(filterOwner, filterArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] applyArgs = MemberResolver.args(applyKey, filtered);
                Method applyMethod = MemberResolver.method(482264835573010945L, seed);
                Host applyTarget = target;
                try {
                  // The Boolean from the host decides whether the fallback runs.
                  applied = (Boolean)applyMethod.invoke(applyTarget, applyArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              catch (IllegalArgumentException e) {
                throw asIs(e);
              }
            }
            catch (Throwable e) {
              // Failures of the filter, apply or fallback calls are held in failure so that the
              // finishing call can run before they are rethrown.
              failure = e;
              break failed;
            }
          }
          try {
            try {
              if (!applied) {
                Object fallbackOwner = MemberResolver.field(471095458626758642L, seed).get(this);
                Object[] fallbackArgs = MemberResolver.args(fallbackKey);
                Method fallbackMethod = MemberResolver.method(453316304020700265L, seed);
                try {
                  fallbackMethod.invoke(fallbackOwner, fallbackArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }
            catch (IllegalArgumentException e) {
              throw asIs(e);
            }
          }
          catch (Throwable e) {
            failure = e;
            break failed;
          }
          target = (Host)MemberResolver.field(471095458626758642L, seed).get(this);
          self = this;
          break finish;
        }
        Object finishOwner = MemberResolver.field(471095458626758642L, seed).get(this);
        // The finishing call takes a value read from another field of this plus finishKey, on both
        // the failure path and the success path.
        Object[] finishArgs = MemberResolver.args(MemberResolver.field(470441819297918320L,
          seed).get(this), finishKey);
        Method finishMethod = MemberResolver.method(457014157802339507L, seed);
        try {
          finishMethod.invoke(finishOwner, finishArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Rethrown after the finishing call; if that call throws, its exception propagates
        // instead.
        throw failure;
      }
      Object[] doneArgs = MemberResolver.args(MemberResolver.field(470441819297918320L, seed)
        .get(self), finishKey);
      Method doneMethod = MemberResolver.method(457014157802339507L, seed);
      Host doneTarget = target;
      try {
        doneMethod.invoke(doneTarget, doneArgs);
        return;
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
   * Predicate for applyChange's filter. With no flow state, any item that is not an AssetBundle is
   * accepted, and an AssetBundle is accepted only when a method invoked on it with markKey's three
   * parts returns true. With a flow state, the instanceof result is returned directly, so
   * non-bundles are rejected on that path.
   */
  private static boolean isMarked(CatalogItem item) {
    try {
      long seed = 38420966460684L;
      long markKey = seed ^ 0x7450f1510024L;
      int markHigh = (int)(markKey >>> 48);
      int markMiddle = (int)(markKey << 16 >>> 32);
      int markLow = (int)(markKey << 48 >>> 48);
      int[] flow = FlowState.current();
      IllegalArgumentException failure;
      IllegalArgumentException illegal;
      checked: {
        boolean marked;
        try {
          // A null item is not an AssetBundle, so with no flow state it is accepted like any other
          // non-bundle.
          marked = item instanceof AssetBundle;
          if (flow != null) {
            return marked;
          }
          if (!marked) {
            marked = true;
            return marked;
          }
        }
        catch (IllegalArgumentException e) {
          try {
            throw asIs(e);
          }
          catch (IllegalArgumentException inner) {
            failure = inner;
            break checked;
          }
        }
        try {
          try {
            AssetBundle assetBundle = (AssetBundle)item;
            Object[] markArgs = MemberResolver.args((char)markHigh, markMiddle, markLow);
            Method markMethod = MemberResolver.method(-3706815605778665810L, seed);
            try {
              marked = (Boolean)markMethod.invoke(assetBundle, markArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (flow != null) {
              return marked;
            }
          }
          catch (IllegalArgumentException e) {
            failure = e;
            break checked;
          }
          if (marked) {
            marked = true;
            return marked;
          }
          return false;
        }
        catch (IllegalArgumentException e) {
          illegal = e;
          throw asIs(illegal);
        }
      }
      try {
        throw asIs(failure);
      }
      catch (IllegalArgumentException e) {
        illegal = e;
      }
      throw asIs(illegal);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Builds a message from a format string and arguments taken from the string table, and never
   * returns normally. With no flow state, n of 1 or 2 gives an IllegalStateException with two
   * format arguments, and any other n gives an IllegalArgumentException with three; the
   * constructor calls it with 0 for a null context.
   */
  private static void reportError(int n) {
    try {
      long seed = 27812852321498L;
      int[] flow = FlowState.current();
      String format;
      // n of 1 or 2 share one format string, and every other value, 0 included, selects another.
      chooseFormat: {
        try {
          switch (n) {
            case 1:
            case 2:
              break;
            default:
              // The third decodeString argument is the seed narrowed to int; decodeString XORs it
              // into both the slot and the decode key.
              format = decodeString(-1355919150 - -28160, 1355919150 - 20011, (int)seed);
              break chooseFormat;
          }
        }
        catch (IllegalArgumentException e) {
          throw asIs(e);
        }
        format = decodeString(-1355919150 - -28161, 1355919150 - (char) -30798, (int)seed);
      }
      int argCount;
      countArgs: {
        IllegalArgumentException failure;
        try {
          // With a flow state argCount is n itself, not the 2 or 3 chosen below.
          argCount = n;
          if (flow != null) {
            break countArgs;
          }
          switch (argCount) {
            case 1:
            case 2:
              argCount = 2;
              break countArgs;
            default:
              break;
          }
        }
        catch (IllegalArgumentException e) {
          try {
            throw asIs(e);
          }
          catch (IllegalArgumentException inner) {
            failure = inner;
            throw asIs(failure);
          }
        }
        try {
          argCount = 3;
          break countArgs;
        }
        catch (IllegalArgumentException e) {
          failure = e;
        }
        throw asIs(failure);
      }
      Object[] formatArgs;
      firstArg: {
        IllegalArgumentException failure;
        parameterArg: {
          IllegalArgumentException pending;
          defaultArg: {
            try {
              // Sized to the number of format arguments; the blocks below fill each slot from the
              // string table according to n.
              formatArgs = new Object[argCount];
              if (flow != null) {
                break firstArg;
              }
              switch (n) {
                case 1:
                case 2:
                  break parameterArg;
                default:
                  break;
              }
            }
            catch (IllegalArgumentException e) {
              try {
                throw asIs(e);
              }
              catch (IllegalArgumentException inner) {
                pending = inner;
                break defaultArg;
              }
            }
            try {
              try {
                formatArgs[0] = decodeString(-1355919150 - -28158, -1355919150 - -22941, (int)seed);
                if (flow != null) {
                  break parameterArg;
                }
                break firstArg;
              }
              catch (IllegalArgumentException e) {
                pending = e;
              }
            }
            catch (IllegalArgumentException e) {
              failure = e;
              throw asIs(failure);
            }
          }
          try {
            throw asIs(pending);
          }
          catch (IllegalArgumentException e) {
            failure = e;
            throw asIs(failure);
          }
        }
        try {
          formatArgs[0] = decodeString(-1355919150 - -28159, 1355919150 - 29243, (int)seed);
          break firstArg;
        }
        catch (IllegalArgumentException e) {
          failure = e;
        }
        throw asIs(failure);
      }
      secondArg: {
        IllegalArgumentException failure;
        returnArg: {
          IllegalArgumentException pending;
          parameterArg: {
            try {
              // For the second argument, n of 1 and n of 2 take different table entries and other
              // values take a third. Case 1 breaks out of the switch and reaches the assignment
              // after it.
              switch (n) {
                case 1:
                  break;
                case 2:
                  break returnArg;
                default:
                  formatArgs[1] = decodeString(-1355919150 - -28164, -1355919150 - -(char) -23909, (int)seed);
                  if (flow != null) {
                    break;
                  }
                  break secondArg;
              }
            }
            catch (IllegalArgumentException e) {
              try {
                throw asIs(e);
              }
              catch (IllegalArgumentException inner) {
                pending = inner;
                break parameterArg;
              }
            }
            try {
              try {
                formatArgs[1] = decodeString(-1355919150 - -28165, 1355919150 - (char) -25926, (int)seed);
                if (flow != null) {
                  break returnArg;
                }
                break secondArg;
              }
              catch (IllegalArgumentException e) {
                pending = e;
              }
            }
            catch (IllegalArgumentException e) {
              failure = e;
              throw asIs(failure);
            }
          }
          try {
            throw asIs(pending);
          }
          catch (IllegalArgumentException e) {
            failure = e;
            throw asIs(failure);
          }
        }
        try {
          formatArgs[1] = decodeString(-1355919150 - -28162, -1355919150 - -18020, (int)seed);
          break secondArg;
        }
        catch (IllegalArgumentException e) {
          failure = e;
        }
        throw asIs(failure);
      }
      try {
        switch (n) {
          case 1:
          case 2:
            break;
          default:
            // Only the three-argument case fills a third slot.
            formatArgs[2] = decodeString(-1355919150 - -28163, -1355919150 - -18911, (int)seed);
            break;
        }
      }
      catch (IllegalArgumentException e) {
        try {
          throw asIs(e);
        }
        catch (IllegalArgumentException inner) {
          throw asIs(inner);
        }
      }
      RuntimeException error;
      build: {
        String message;
        try {
          // String.format throws IllegalFormatException, a subclass of IllegalArgumentException,
          // when format and arguments do not match, and the catch below rethrows it unchanged.
          message = String.format(format, formatArgs);
          switch (n) {
            case 1:
            case 2:
              break;
            default:
              error = new IllegalArgumentException(message);
              break build;
          }
        }
        catch (IllegalArgumentException e) {
          throw asIs(e);
        }
        error = new IllegalStateException(message);
      }
      // Passes through the outer catch and rethrow without wrapping, so callers see the
      // IllegalStateException or IllegalArgumentException itself.
      throw error;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Returns its argument unchanged, so throw asIs(e) rethrows the very same exception object,
   * typed as Throwable.
   */
  private static Throwable asIs(Throwable e) {
    return e;
  }

  // Lazily decodes and caches an entry of the string table
  private static String decodeString(int n, int n2, int n3) {
    // The slot is n XOR n3 XOR 0x7208, masked to 16 bits, and must be below eight to index the
    // tables. Example: n 0x720B with n3 3 gives 0x720B ^ 3 = 0x7208, and 0x7208 ^ 0x7208 = 0, so
    // slot 0.
    int slot = (n ^ n3 ^ 0x7208) & 0xffff;
    // Each slot is decoded once, and later calls return the cached interned string.
    if (decodedTable[slot] == null) {
      char[] chars = encodedTable[slot].toCharArray();
      int salt;
      // The low byte of the first encoded char picks a salt from this switch; the value 255, which
      // has no case, takes the default.
      switch (chars[0] & 0xff) {
        case 0:
          salt = 190;
          break;
        case 1:
          salt = 59;
          break;
        case 2:
          salt = 136;
          break;
        case 3:
          salt = 191;
          break;
        case 4:
          salt = 72;
          break;
        case 5:
          salt = 119;
          break;
        case 6:
          salt = 40;
          break;
        case 7:
          salt = 20;
          break;
        case 8:
          salt = 71;
          break;
        case 9:
          salt = 157;
          break;
        case 10:
          salt = 48;
          break;
        case 11:
          salt = 99;
          break;
        case 12:
          salt = 56;
          break;
        case 13:
          salt = 130;
          break;
        case 14:
          salt = 19;
          break;
        case 15:
          salt = 217;
          break;
        case 16:
          salt = 115;
          break;
        case 17:
          salt = 199;
          break;
        case 18:
          salt = 79;
          break;
        case 19:
          salt = 36;
          break;
        case 20:
          salt = 18;
          break;
        case 21:
          salt = 86;
          break;
        case 22:
          salt = 171;
          break;
        case 23:
          salt = 78;
          break;
        case 24:
          salt = 114;
          break;
        case 25:
          salt = 237;
          break;
        case 26:
          salt = 131;
          break;
        case 27:
          salt = 216;
          break;
        case 28:
          salt = 10;
          break;
        case 29:
          salt = 25;
          break;
        case 30:
          salt = 50;
          break;
        case 31:
          salt = 164;
          break;
        case 32:
          salt = 225;
          break;
        case 33:
          salt = 184;
          break;
        case 34:
          salt = 12;
          break;
        case 35:
          salt = 116;
          break;
        case 36:
          salt = 110;
          break;
        case 37:
          salt = 8;
          break;
        case 38:
          salt = 76;
          break;
        case 39:
          salt = 144;
          break;
        case 40:
          salt = 253;
          break;
        case 41:
          salt = 246;
          break;
        case 42:
          salt = 69;
          break;
        case 43:
          salt = 44;
          break;
        case 44:
          salt = 57;
          break;
        case 45:
          salt = 221;
          break;
        case 46:
          salt = 89;
          break;
        case 47:
          salt = 212;
          break;
        case 48:
          salt = 32;
          break;
        case 49:
          salt = 29;
          break;
        case 50:
          salt = 46;
          break;
        case 51:
          salt = 9;
          break;
        case 52:
          salt = 182;
          break;
        case 53:
          salt = 226;
          break;
        case 54:
          salt = 24;
          break;
        case 55:
          salt = 26;
          break;
        case 56:
          salt = 85;
          break;
        case 57:
          salt = 242;
          break;
        case 58:
          salt = 75;
          break;
        case 59:
          salt = 247;
          break;
        case 60:
          salt = 28;
          break;
        case 61:
          salt = 138;
          break;
        case 62:
          salt = 206;
          break;
        case 63:
          salt = 183;
          break;
        case 64:
          salt = 234;
          break;
        case 65:
          salt = 208;
          break;
        case 66:
          salt = 42;
          break;
        case 67:
          salt = 52;
          break;
        case 68:
          salt = 97;
          break;
        case 69:
          salt = 123;
          break;
        case 70:
          salt = 43;
          break;
        case 71:
          salt = 236;
          break;
        case 72:
          salt = 34;
          break;
        case 73:
          salt = 14;
          break;
        case 74:
          salt = 168;
          break;
        case 75:
          salt = 23;
          break;
        case 76:
          salt = 47;
          break;
        case 77:
          salt = 205;
          break;
        case 78:
          salt = 141;
          break;
        case 79:
          salt = 139;
          break;
        case 80:
          salt = 16;
          break;
        case 81:
          salt = 229;
          break;
        case 82:
          salt = 177;
          break;
        case 83:
          salt = 147;
          break;
        case 84:
          salt = 148;
          break;
        case 85:
          salt = 6;
          break;
        case 86:
          salt = 174;
          break;
        case 87:
          salt = 194;
          break;
        case 88:
          salt = 0;
          break;
        case 89:
          salt = 239;
          break;
        case 90:
          salt = 169;
          break;
        case 91:
          salt = 245;
          break;
        case 92:
          salt = 4;
          break;
        case 93:
          salt = 170;
          break;
        case 94:
          salt = 112;
          break;
        case 95:
          salt = 13;
          break;
        case 96:
          salt = 163;
          break;
        case 97:
          salt = 125;
          break;
        case 98:
          salt = 232;
          break;
        case 99:
          salt = 218;
          break;
        case 100:
          salt = 162;
          break;
        case 101:
          salt = 238;
          break;
        case 102:
          salt = 87;
          break;
        case 103:
          salt = 252;
          break;
        case 104:
          salt = 176;
          break;
        case 105:
          salt = 77;
          break;
        case 106:
          salt = 248;
          break;
        case 107:
          salt = 65;
          break;
        case 108:
          salt = 27;
          break;
        case 109:
          salt = 88;
          break;
        case 110:
          salt = 51;
          break;
        case 111:
          salt = 15;
          break;
        case 112:
          salt = 151;
          break;
        case 113:
          salt = 178;
          break;
        case 114:
          salt = 106;
          break;
        case 115:
          salt = 189;
          break;
        case 116:
          salt = 91;
          break;
        case 117:
          salt = 145;
          break;
        case 118:
          salt = 98;
          break;
        case 119:
          salt = 61;
          break;
        case 120:
          salt = 21;
          break;
        case 121:
          salt = 53;
          break;
        case 122:
          salt = 70;
          break;
        case 123:
          salt = 143;
          break;
        case 124:
          salt = 113;
          break;
        case 125:
          salt = 132;
          break;
        case 126:
          salt = 94;
          break;
        case 127:
          salt = 41;
          break;
        case 128:
          salt = 198;
          break;
        case 129:
          salt = 219;
          break;
        case 130:
          salt = 109;
          break;
        case 131:
          salt = 222;
          break;
        case 132:
          salt = 200;
          break;
        case 133:
          salt = 140;
          break;
        case 134:
          salt = 102;
          break;
        case 135:
          salt = 153;
          break;
        case 136:
          salt = 60;
          break;
        case 137:
          salt = 105;
          break;
        case 138:
          salt = 188;
          break;
        case 139:
          salt = 165;
          break;
        case 140:
          salt = 224;
          break;
        case 141:
          salt = 146;
          break;
        case 142:
          salt = 5;
          break;
        case 143:
          salt = 204;
          break;
        case 144:
          salt = 220;
          break;
        case 145:
          salt = 127;
          break;
        case 146:
          salt = 104;
          break;
        case 147:
          salt = 81;
          break;
        case 148:
          salt = 17;
          break;
        case 149:
          salt = 241;
          break;
        case 150:
          salt = 193;
          break;
        case 151:
          salt = 235;
          break;
        case 152:
          salt = 84;
          break;
        case 153:
          salt = 195;
          break;
        case 154:
          salt = 55;
          break;
        case 155:
          salt = 202;
          break;
        case 156:
          salt = 73;
          break;
        case 157:
          salt = 159;
          break;
        case 158:
          salt = 101;
          break;
        case 159:
          salt = 215;
          break;
        case 160:
          salt = 150;
          break;
        case 161:
          salt = 180;
          break;
        case 162:
          salt = 3;
          break;
        case 163:
          salt = 31;
          break;
        case 164:
          salt = 38;
          break;
        case 165:
          salt = 92;
          break;
        case 166:
          salt = 192;
          break;
        case 167:
          salt = 175;
          break;
        case 168:
          salt = 210;
          break;
        case 169:
          salt = 214;
          break;
        case 170:
          salt = 107;
          break;
        case 171:
          salt = 152;
          break;
        case 172:
          salt = 67;
          break;
        case 173:
          salt = 223;
          break;
        case 174:
          salt = 249;
          break;
        case 175:
          salt = 90;
          break;
        case 176:
          salt = 244;
          break;
        case 177:
          salt = 158;
          break;
        case 178:
          salt = 11;
          break;
        case 179:
          salt = 255;
          break;
        case 180:
          salt = 121;
          break;
        case 181:
          salt = 155;
          break;
        case 182:
          salt = 207;
          break;
        case 183:
          salt = 233;
          break;
        case 184:
          salt = 62;
          break;
        case 185:
          salt = 103;
          break;
        case 186:
          salt = 166;
          break;
        case 187:
          salt = 49;
          break;
        case 188:
          salt = 196;
          break;
        case 189:
          salt = 230;
          break;
        case 190:
          salt = 30;
          break;
        case 191:
          salt = 82;
          break;
        case 192:
          salt = 137;
          break;
        case 193:
          salt = 83;
          break;
        case 194:
          salt = 211;
          break;
        case 195:
          salt = 37;
          break;
        case 196:
          salt = 187;
          break;
        case 197:
          salt = 80;
          break;
        case 198:
          salt = 154;
          break;
        case 199:
          salt = 160;
          break;
        case 200:
          salt = 108;
          break;
        case 201:
          salt = 54;
          break;
        case 202:
          salt = 185;
          break;
        case 203:
          salt = 129;
          break;
        case 204:
          salt = 66;
          break;
        case 205:
          salt = 167;
          break;
        case 206:
          salt = 213;
          break;
        case 207:
          salt = 33;
          break;
        case 208:
          salt = 231;
          break;
        case 209:
          salt = 251;
          break;
        case 210:
          salt = 161;
          break;
        case 211:
          salt = 156;
          break;
        case 212:
          salt = 22;
          break;
        case 213:
          salt = 63;
          break;
        case 214:
          salt = 96;
          break;
        case 215:
          salt = 2;
          break;
        case 216:
          salt = 179;
          break;
        case 217:
          salt = 228;
          break;
        case 218:
          salt = 254;
          break;
        case 219:
          salt = 39;
          break;
        case 220:
          salt = 58;
          break;
        case 221:
          salt = 95;
          break;
        case 222:
          salt = 172;
          break;
        case 223:
          salt = 128;
          break;
        case 224:
          salt = 68;
          break;
        case 225:
          salt = 173;
          break;
        case 226:
          salt = 243;
          break;
        case 227:
          salt = 201;
          break;
        case 228:
          salt = 133;
          break;
        case 229:
          salt = 149;
          break;
        case 230:
          salt = 186;
          break;
        case 231:
          salt = 250;
          break;
        case 232:
          salt = 100;
          break;
        case 233:
          salt = 93;
          break;
        case 234:
          salt = 124;
          break;
        case 235:
          salt = 135;
          break;
        case 236:
          salt = 64;
          break;
        case 237:
          salt = 120;
          break;
        case 238:
          salt = 35;
          break;
        case 239:
          salt = 117;
          break;
        case 240:
          salt = 240;
          break;
        case 241:
          salt = 134;
          break;
        case 242:
          salt = 181;
          break;
        case 243:
          salt = 7;
          break;
        case 244:
          salt = 1;
          break;
        case 245:
          salt = 142;
          break;
        case 246:
          salt = 197;
          break;
        case 247:
          salt = 122;
          break;
        case 248:
          salt = 74;
          break;
        case 249:
          salt = 209;
          break;
        case 250:
          salt = 227;
          break;
        case 251:
          salt = 111;
          break;
        case 252:
          salt = 126;
          break;
        case 253:
          salt = 118;
          break;
        case 254:
          salt = 45;
          break;
        default:
          salt = 203;
          break;
      }
      int base = salt;
      int mixed;
      // Two starting keys come from n2 ^ n3: its low byte minus the salt for even positions, and
      // its second byte minus the salt for odd ones, each wrapped into 0 to 255. Example: a low
      // byte of 16 with salt 59 gives 16 - 59 = -43, wrapped to 213.
      int evenKey = ((mixed = n2 ^ n3) & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions keep separate rolling keys, so each decoded char affects only the
      // decoding of later chars with the same parity.
      for (int position = 0; position < chars.length; position++) {
        int parity = position % 2;
        int at = position;
        char ch = chars[at];
        if (parity == 0) {
          chars[at] = (char)(ch ^ evenKey);
          // Rolls the key: rotate its 8 bits right by 3, then XOR with the char just decoded.
          // Example: key 213 (11010101) rotates to 186 (10111010), and XOR with a decoded 65 gives
          // 251.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[at] = (char)(ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Stored only after every char is decoded, so a failure midway leaves the slot null and a
      // later call decodes it again.
      decodedTable[slot] = new String(chars).intern();
    }
    return decodedTable[slot];
  }

  // Throws any throwable without declaring it
  private static <X extends Throwable> RuntimeException rethrow(Throwable t) throws X {
    // Relies on erasure: the cast to X is unchecked, and X is inferred as RuntimeException at call
    // sites, so checked exceptions leave without being declared. The method never returns; its
    // RuntimeException result type only lets callers write throw rethrow(t).
    throw (X)t;
  }
}
