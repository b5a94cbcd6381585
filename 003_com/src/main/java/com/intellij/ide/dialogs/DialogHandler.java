/*
 * Chooses and shows one of several Swing dialogs for a ModuleEntry, driven by checks whose targets
 * are looked up through ReflectionBridge. showDialog is the entry point: it gets an ObjectStore,
 * and if the store is ready it shows a chooser dialog. Otherwise it may ask a yes/no question and
 * show a config dialog, or show a MessageDialog before the chooser. Each helper takes a long key,
 * sometimes split into char/int/int parts, and XORs it with constants to derive the keys for its
 * own lookups. Checked failures are rethrown unchecked through sneakyThrow, and user-facing text
 * is unmasked lazily from STRING_TABLE into STRING_CACHE by decrypt.
 */
package com.intellij.ide.dialogs;

import com.intellij.ide.remote.AssetRoot;
import com.intellij.ide.remote.ComponentHolder;
import com.intellij.ide.remote.ObjectStore;
import com.intellij.ide.remote.actions.RemoteAction;
import com.intellij.ide.remote.session.DialogModel;
import com.intellij.ide.remote.session.ListModel;
import com.intellij.ide.remote.dialogs.session.RemoteNode;
import com.intellij.ide.remote.session.RemoteProxyFactory;
import com.intellij.ide.remote.proxy.AbstractRemoteProxy;
import com.intellij.jbaccount.model.Descriptor;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances hold only the proxy factory; the string tables, the size constant and the executor are
 * static and set once in the static initializer.
 */
public class DialogHandler implements DialogService {
   /**
    * Fixed at 800 by 540 in the static initializer and never changed.
    */
   private static final Dimension MINIMUM_SIZE;
   /**
    * Each task passed to it is queued with SwingUtilities.invokeLater, so it runs later on the
    * Swing event dispatch thread, not on the caller's thread.
    */
   private static final Executor EDT_EXECUTOR;
   /**
    * Built once per instance in the constructor around an Executor read from a bridged static
    * field.
    */
   private final RemoteProxyFactory proxyFactory;
   /**
    * Holds 12 masked entries filled by the static initializer; decrypt reads an entry by index and
    * never changes this array.
    */
   private static final String[] STRING_TABLE;
   /**
    * Parallel to STRING_TABLE with the same 12 slots: a slot stays null until decrypt first
    * unmasks that index, and later calls return the stored string.
    */
   private static final String[] STRING_CACHE;

   static {
      // Unpacks the two length-prefixed string tables, each chunk masked with its table key
      String[] strings = new String[12];
      // Next free slot in strings; it grows by one per chunk across both tables, so both tables
      // together must yield at most 12 chunks.
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // Length of the first chunk; each later chunk length is read from the character that follows
      // the previous chunk.
      int chunkLength = 33;
      // Starts at -1 because the loop increments it before reading, so the first chunk begins at
      // offset 0.
      int position = -1;
      // Table key, combined with the per-position mask below; the second table switches it to 118.
      int key = 69;
      // Set once the second table is loaded, so reaching the end of that table stops the loop
      // rather than starting another pass.
      boolean lastTable = false;

      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;

            // The mask repeats every 7 characters and is XORed with the table key, so in the first
            // table position 0 uses 69 ^ 103 = 34.
            switch (index % 7) {
               case 0:
                  mask = 103;
                  break;
               case 1:
                  mask = 93;
                  break;
               case 2:
                  mask = 126;
                  break;
               case 3:
                  mask = 2;
                  break;
               case 4:
                  mask = 63;
                  break;
               case 5:
                  mask = 7;
                  break;
               default:
                  mask = 51;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Interning makes equal decoded strings share one instance; count then points at the next
         // free slot.
         strings[count++] = new String(chars).intern();
         // Moves past the chunk to the character that holds the next chunk's length; the increment
         // at the top of the loop then skips over that length character.
         position += chunkLength;

         // More data remains in the current table, so its next chunk length is read and the loop
         // continues.
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (lastTable) {
            break;
         }

         // The first table is finished, so the state resets for the second table, with its own
         // first chunk length of 22 and key 118.
         data = "";
         dataLength = "".length();
         chunkLength = 22;
         position = -1;
         key = 118;
         lastTable = true;
      }

      STRING_TABLE = strings;
      STRING_CACHE = new String[12];
      MINIMUM_SIZE = new Dimension(800, 540);
      EDT_EXECUTOR = runnable -> SwingUtilities.invokeLater(runnable);
   }

   /**
    * Builds the proxy factory from a bridged static Executor field; any failure, checked or not,
    * leaves the constructor unchanged through sneakyThrow.
    */
   public DialogHandler() {
      try {
         long key = 136871129882999L;
         proxyFactory = new RemoteProxyFactory(
                 (Executor) ReflectionBridge.field(-6634737209607827914L, key).get(null));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Picks the dialog path for the entry. Every derived key below is key XOR a constant, and the
    * three-part keys split one 64-bit value into its top 16, middle 32 and low 16 bits.
    */
   @Override
   public void showDialog(long key, ModuleEntry entry) {
      try {
         long storeKey = key ^ 0x7f5a76210f64L;
         long readyKey = key ^ 0x1c258bd8ce84L;
         long chooserKey = key ^ 0x4bed468de939L;
         // Example: for chooserKey 0x0001000200030004 the parts are high 0x0001, middle 0x00020003
         // and low 0x0004, and createChooserDialog rebuilds the same long from them.
         int chooserHigh = (int) (chooserKey >>> 48);
         int chooserMiddle = (int) (chooserKey << 16 >>> 32);
         int chooserLow = (int) (chooserKey << 48 >>> 48);
         long checkKey = key ^ 0x7aa26e57221L;
         long stateKey = key ^ 0x31a2b194488L;
         long promptKey = key ^ 0x73d05af10777L;
         int promptHigh = (int) (promptKey >>> 48);
         int promptMiddle = (int) (promptKey << 16 >>> 32);
         int promptLow = (int) (promptKey << 48 >>> 48);
         long descriptorKey = key ^ 0x64cb7fa79786L;
         long configKey = key ^ 0x3884321c9d0cL;
         long rootKey = key ^ 0x6890b9e0ff4L;
         long rootCheckKey = key ^ 0x3466a391459eL;
         long messageKey = key ^ 0x2cba49f75620L;
         long dialogKey = key ^ 0x3e7e164a77c9L;

         // This call sits outside the inner try, so if it throws, the finally block below never
         // runs.
         ObjectStore store = (ObjectStore) invoke(null, ReflectionBridge.args(storeKey),
                 ReflectionBridge.method(-6962979833778779985L, key));

         try {
            boolean ready = (Boolean) invoke(store, ReflectionBridge.args(readyKey),
                    ReflectionBridge.method(-6970861635071348885L, key));

            // Ready path: a bridged method on this is called with the split chooser key and the
            // entry (the same shape as createChooserDialog's parameters), its dialog is shown, and
            // the method returns, although the finally block still runs.
            if (ready) {
               DialogWrapper wrapper = (DialogWrapper) invoke(this,
                       ReflectionBridge.args((char) chooserHigh, chooserMiddle, entry, chooserLow),
                       ReflectionBridge.method(-7159479208954301103L, key));
               wrapper.show();
               return;
            }

            // Not ready: a static bridged yes/no check decides whether the descriptor test below
            // is made at all.
            boolean accepted = (Boolean) invoke(null,
                    ReflectionBridge.args((char) promptHigh, promptMiddle, promptLow),
                    ReflectionBridge.method(-7158609516894495179L, key));

            if (accepted) {
               // The arguments follow hasDescriptor's (long, ModuleEntry) order; when the answer
               // is accepted and this check is false, the config dialog replaces the chooser
               // entirely.
               boolean described = (Boolean) invoke(null, ReflectionBridge.args(descriptorKey, entry),
                       ReflectionBridge.method(-7159327386653590765L, key));

               if (!described) {
                  // The arguments match createConfigDialog's parameters; after this dialog is
                  // shown the method returns, so no chooser is shown on this path.
                  DialogWrapper wrapper = (DialogWrapper) invoke(this, ReflectionBridge.args(configKey, entry),
                          ReflectionBridge.method(-7159274730825174368L, key));
                  wrapper.show();
                  return;
               }
            }

            AssetRoot root = (AssetRoot) invoke(entry, ReflectionBridge.args(rootKey),
                    ReflectionBridge.method(-6927995627377970382L, key));
            // The arguments follow checkEntryState's (entry, key) order, and the result is read
            // before any further dialog opens.
            boolean state = (Boolean) invoke(null, ReflectionBridge.args(entry, checkKey),
                    ReflectionBridge.method(-7159436260569961411L, key));

            // Short-circuit: the root check runs only when state is false, and only when both
            // conditions hold is a message fetched from the entry and shown.
            if (!state && (Boolean) invoke(null, ReflectionBridge.args(root, rootCheckKey),
                    ReflectionBridge.method(-7158497599115142656L, key))) {
               String message = (String) invoke(entry, ReflectionBridge.args(messageKey, root),
                       ReflectionBridge.method(-6935212873478516336L, key));
               new MessageDialog(dialogKey, message).show();
            }

            // Falling through, the chooser is shown whether or not the MessageDialog above
            // appeared.
            DialogWrapper wrapper = (DialogWrapper) invoke(this,
                    ReflectionBridge.args((char) chooserHigh, chooserMiddle, entry, chooserLow),
                    ReflectionBridge.method(-7159479208954301103L, key));
            wrapper.show();
         } finally {
            // Runs on every exit from the inner try, including both early returns and any
            // exception. It repeats the state check after the dialogs have closed, so its result
            // can differ from the earlier one, and it writes the negation back to the entry.
            boolean enabled = !(Boolean) invoke(null, ReflectionBridge.args(entry, checkKey),
                    ReflectionBridge.method(-7159436260569961411L, key));
            invoke(entry, ReflectionBridge.args(enabled, stateKey),
                    ReflectionBridge.method(-7159542014085707366L, key));
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged and unwrapped, even when it is checked.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Builds the config dialog: it reads an instance field through the bridge, asks the entry for a
    * source object, asks that field's object for a DialogModel of the entry and the source, and
    * sizes the dialog at 720 by 562, scaled by JBUI.scale.
    */
   @NotNull
   private DialogWrapper createConfigDialog(long key, ModuleEntry entry) {
      try {
         long sourceKey = key ^ 0x3e0d398292f8L;
         long modelKey = key ^ 0x64162b1063dfL;
         long dialogKey = key ^ 0x22938d9452e2L;
         Object factory = ReflectionBridge.field(120114058316323830L, key).get(this);
         Object source = invoke(entry, ReflectionBridge.args(sourceKey),
                 ReflectionBridge.method(204606104115719742L, key));
         DialogModel model = (DialogModel) invoke(factory, ReflectionBridge.args(modelKey, entry, source),
                 ReflectionBridge.method(119700692537112846L, key));
         ConfigDialog dialog = new ConfigDialog(model, dialogKey, entry);
         // JBUI.scale multiplies by the IDE's UI scale factor, so at 2x scaling the dialog is 1440
         // by 1124 pixels.
         dialog.setSize(JBUI.scale(720), JBUI.scale(562));
         return dialog;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Builds the chooser dialog; the key arrives as three parts so that callers pass it split, as
    * in showDialog.
    */
   @NotNull
   private DialogWrapper createChooserDialog(char keyHigh, int keyMiddle, ModuleEntry entry, int keyLow) {
      try {
         // Reassembles the long: the char fills bits 63 to 48, and <<32 then >>>16 drops
         // keyMiddle's sign extension and puts it at bits 47 to 16. The low part keeps only its
         // bottom 16 bits, so high 0x0001, middle 0x00020003 and low 0x0004 give
         // 0x0001000200030004.
         long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
         long rootKey = key ^ 0x4d644d13e6cdL;
         long itemKey = key ^ 0x498ca809f4cdL;
         int itemHigh = (int) (itemKey >>> 48);
         int itemMiddle = (int) (itemKey << 16 >>> 32);
         int itemLow = (int) (itemKey << 48 >>> 48);
         long modelKey = key ^ 0xe5e56742befL;
         long dialogKey = key ^ 0x8da4ee63ad0L;
         ArrayList<Object> items = new ArrayList<>();

         AssetRoot root = (AssetRoot) invoke(entry, ReflectionBridge.args(rootKey),
                 ReflectionBridge.method(8566861630906882571L, key));

         // The root is handed to the items list through a bridged call only when the entry has
         // one, so a missing root leaves it out without throwing.
         if (root != null) {
            invoke(items, ReflectionBridge.args(root), ReflectionBridge.method(8530608738779844058L, key));
         }

         // The second entry is obtained and handed to the list without a null check, after the
         // root when the root is present.
         Object item = invoke(entry, ReflectionBridge.args((char) itemHigh, itemMiddle, itemLow),
                 ReflectionBridge.method(8569238306566185692L, key));
         invoke(items, ReflectionBridge.args(item), ReflectionBridge.method(8557396595721523731L, key));

         // The list model is built by the object held in a bridged instance field, from the entry
         // and the collected items.
         Object factory = ReflectionBridge.field(8475713411238916035L, key).get(this);
         ListModel model = (ListModel) invoke(factory, ReflectionBridge.args(modelKey, entry, items),
                 ReflectionBridge.method(8475320762916401517L, key));

         ChooserDialog dialog = new ChooserDialog(model, dialogKey, entry);
         // pack sets the preferred size first; each side is then raised separately to at least the
         // matching side of a bridged static Dimension. For example, a packed 600 by 700 against
         // an 800 by 540 floor becomes 800 by 700.
         dialog.pack();
         Dimension size = dialog.getSize();
         dialog.setSize(Math.max(size.width,
                         ((Dimension) ReflectionBridge.field(8475249033038870766L, key).get(null)).width),
                 Math.max(size.height,
                         ((Dimension) ReflectionBridge.field(8475249033038870766L, key).get(null)).height));
         // Modal, so the show() calls in showDialog block until the user closes this dialog.
         dialog.setModal(true);
         return dialog;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns true when the entry has no root or no holder for it, false when the holder has no
    * descriptor, and otherwise the negation of the descriptor's bridged flag. For example, root,
    * holder and descriptor all present with the flag true gives false.
    */
   private static boolean checkEntryState(ModuleEntry entry, long key) {
      try {
         long rootKey = key ^ 0x1232d7b7dd5L;
         long holderKey = key ^ 0x659cff2adc40L;
         int holderHigh = (int) (holderKey >>> 48);
         int holderMiddle = (int) (holderKey << 16 >>> 32);
         int holderLow = (int) (holderKey << 48 >>> 48);
         long descriptorKey = key ^ 0x308af29151a5L;
         long flagKey = key ^ 0x53a2b12a1388L;
         int flagHigh = (int) (flagKey >>> 48);
         int flagMiddle = (int) (flagKey << 16 >>> 32);
         int flagLow = (int) (flagKey << 48 >>> 48);

         AssetRoot root = (AssetRoot) invoke(entry, ReflectionBridge.args(rootKey),
                 ReflectionBridge.method(-1298207651120266989L, key));

         if (root == null) {
            return true;
         }

         ComponentHolder holder = (ComponentHolder) invoke(entry,
                 ReflectionBridge.args((char) holderHigh, holderMiddle, root, holderLow),
                 ReflectionBridge.method(-1298936880336764917L, key));

         if (holder == null) {
            return true;
         }

         Descriptor descriptor = (Descriptor) invoke(holder, ReflectionBridge.args(descriptorKey),
                 ReflectionBridge.method(-1338694075692773502L, key));

         if (descriptor == null) {
            return false;
         }

         boolean flag = (Boolean) invoke(descriptor, ReflectionBridge.args((char) flagHigh, flagMiddle, flagLow),
                 ReflectionBridge.method(-1338463669686313895L, key));
         return !flag;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static boolean hasDescriptor(@NotNull long key, @NotNull ModuleEntry entry) {
      try {
         long rootKey = key ^ 0x624274399872L;
         long descriptorKey = key ^ 0x31d59af2bb3L;

         AssetRoot root = (AssetRoot) invoke(entry, ReflectionBridge.args(rootKey),
                 ReflectionBridge.method(602554798847993012L, key));

         if (root == null) {
            return false;
         }

         Descriptor descriptor = (Descriptor) invoke(null, ReflectionBridge.args(root, descriptorKey, entry),
                 ReflectionBridge.method(802741290798525937L, key));
         return descriptor != null;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Shows a two-button question parented to parentComponent and returns true only when the user
    * picks the first button. The second button is the default, so accepting the default returns
    * false.
    */
   private static boolean checkFileCode(char fileCode, Component parentComponent, int printVersionNumber, int keyGen) {
      try {
         // Same three-part reassembly as in createChooserDialog; the low 32 bits of gen also serve
         // as the decrypt key for each of the four strings.
         long gen = (long) fileCode << 48 | (long) printVersionNumber << 32 >>> 16 | (long) keyGen << 48 >>> 48;
         long messageKey = gen ^ 0x311154fc8fe2L;
         String productName = ApplicationNamesInfo.getInstance().getFullProductName();

         // Message, title and both button labels each come from one static bridged method, given a
         // table string, messageKey and an empty argument array.
         String message = (String) invoke(null,
                 ReflectionBridge.args(decrypt(1993181490 + 15220, 1993181490 + 23738, (int) gen), messageKey,
                         new Object[]{}),
                 ReflectionBridge.method(5839112405036725197L, gen));
         String title = (String) invoke(null,
                 ReflectionBridge.args(decrypt(1993181490 + 15221, 1993181490 + 17182, (int) gen), messageKey,
                         new Object[0]),
                 ReflectionBridge.method(5839112405036725197L, gen));
         String firstButton = (String) invoke(null,
                 ReflectionBridge.args(decrypt(1993181490 + 15218, -1993181490 - 19044, (int) gen), messageKey,
                         new Object[0]),
                 ReflectionBridge.method(5839112405036725197L, gen));
         String secondButton = (String) invoke(null,
                 ReflectionBridge.args(decrypt(1993181490 + 15219, 1993181490 + 10793, (int) gen), messageKey,
                         new Object[0]),
                 ReflectionBridge.method(5839112405036725197L, gen));

         // The comparison is on the label text returned by show, so firstButton must be the label
         // of the first button passed to buttons.
         return firstButton.equals(new MessageDialogBuilder.Message(title, message)
                 .buttons(new String[]{firstButton, secondButton}).defaultButton(secondButton)
                 .show(null, parentComponent));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Nullable
   private static RemoteAction findRemoteAction(long key, RemoteNode node) {
      try {
         long actionKey = key ^ 0x37112f2f6879L;

         if (!(node instanceof AbstractRemoteProxy)) {
            return null;
         }

         AbstractRemoteProxy proxy = (AbstractRemoteProxy) node;
         return (RemoteAction) invoke(proxy, ReflectionBridge.args(actionKey),
                 ReflectionBridge.method(1727718331270306491L, key));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Invokes a bridged method and rethrows whatever the target itself threw
   private static Object invoke(Object target, Object[] args, Method method) throws Throwable {
      try {
         // The target is null for static methods, and args must match the resolved method's
         // parameters in count and order.
         return method.invoke(target, args);
      } catch (InvocationTargetException e) {
         // Unwrapping means callers and sneakyThrow see the exception the target itself threw, not
         // a reflection wrapper.
         throw e.getTargetException();
      }
   }

   // Lazily unmasks an entry of the string table and caches it
   private static String decrypt(int indexKey, int seed, int key) {
      // Only the low 16 bits of the XOR are kept, and the result indexes 12-entry arrays, so
      // callers must pass values that land in 0 to 11.
      int index = (indexKey ^ key ^ 0xffff94fe) & 0xffff;

      if (STRING_CACHE[index] == null) {
         char[] chars = STRING_TABLE[index].toCharArray();
         int offset;

         // The first character's low byte picks a per-string offset; values 0 to 254 are listed,
         // and default covers 255.
         switch (chars[0] & 0xff) {
            case 0: offset = 81; break;
            case 1: offset = 54; break;
            case 2: offset = 177; break;
            case 3: offset = 10; break;
            case 4: offset = 196; break;
            case 5: offset = 239; break;
            case 6: offset = 99; break;
            case 7: offset = 36; break;
            case 8: offset = 3; break;
            case 9: offset = 195; break;
            case 10: offset = 23; break;
            case 11: offset = 21; break;
            case 12: offset = 140; break;
            case 13: offset = 45; break;
            case 14: offset = 230; break;
            case 15: offset = 123; break;
            case 16: offset = 12; break;
            case 17: offset = 145; break;
            case 18: offset = 210; break;
            case 19: offset = 142; break;
            case 20: offset = 44; break;
            case 21: offset = 48; break;
            case 22: offset = 132; break;
            case 23: offset = 224; break;
            case 24: offset = 1; break;
            case 25: offset = 234; break;
            case 26: offset = 141; break;
            case 27: offset = 255; break;
            case 28: offset = 147; break;
            case 29: offset = 244; break;
            case 30: offset = 133; break;
            case 31: offset = 251; break;
            case 32: offset = 240; break;
            case 33: offset = 63; break;
            case 34: offset = 78; break;
            case 35: offset = 202; break;
            case 36: offset = 182; break;
            case 37: offset = 119; break;
            case 38: offset = 215; break;
            case 39: offset = 41; break;
            case 40: offset = 190; break;
            case 41: offset = 156; break;
            case 42: offset = 117; break;
            case 43: offset = 9; break;
            case 44: offset = 26; break;
            case 45: offset = 207; break;
            case 46: offset = 42; break;
            case 47: offset = 86; break;
            case 48: offset = 24; break;
            case 49: offset = 114; break;
            case 50: offset = 247; break;
            case 51: offset = 89; break;
            case 52: offset = 189; break;
            case 53: offset = 15; break;
            case 54: offset = 53; break;
            case 55: offset = 173; break;
            case 56: offset = 151; break;
            case 57: offset = 43; break;
            case 58: offset = 131; break;
            case 59: offset = 50; break;
            case 60: offset = 181; break;
            case 61: offset = 60; break;
            case 62: offset = 253; break;
            case 63: offset = 33; break;
            case 64: offset = 184; break;
            case 65: offset = 152; break;
            case 66: offset = 243; break;
            case 67: offset = 126; break;
            case 68: offset = 231; break;
            case 69: offset = 68; break;
            case 70: offset = 220; break;
            case 71: offset = 97; break;
            case 72: offset = 188; break;
            case 73: offset = 168; break;
            case 74: offset = 120; break;
            case 75: offset = 113; break;
            case 76: offset = 223; break;
            case 77: offset = 111; break;
            case 78: offset = 40; break;
            case 79: offset = 254; break;
            case 80: offset = 245; break;
            case 81: offset = 80; break;
            case 82: offset = 237; break;
            case 83: offset = 226; break;
            case 84: offset = 203; break;
            case 85: offset = 228; break;
            case 86: offset = 213; break;
            case 87: offset = 180; break;
            case 88: offset = 76; break;
            case 89: offset = 154; break;
            case 90: offset = 25; break;
            case 91: offset = 66; break;
            case 92: offset = 87; break;
            case 93: offset = 193; break;
            case 94: offset = 186; break;
            case 95: offset = 112; break;
            case 96: offset = 118; break;
            case 97: offset = 109; break;
            case 98: offset = 204; break;
            case 99: offset = 77; break;
            case 100: offset = 135; break;
            case 101: offset = 34; break;
            case 102: offset = 227; break;
            case 103: offset = 62; break;
            case 104: offset = 250; break;
            case 105: offset = 167; break;
            case 106: offset = 238; break;
            case 107: offset = 166; break;
            case 108: offset = 229; break;
            case 109: offset = 47; break;
            case 110: offset = 139; break;
            case 111: offset = 96; break;
            case 112: offset = 61; break;
            case 113: offset = 134; break;
            case 114: offset = 20; break;
            case 115: offset = 116; break;
            case 116: offset = 56; break;
            case 117: offset = 35; break;
            case 118: offset = 8; break;
            case 119: offset = 191; break;
            case 120: offset = 69; break;
            case 121: offset = 49; break;
            case 122: offset = 52; break;
            case 123: offset = 22; break;
            case 124: offset = 162; break;
            case 125: offset = 17; break;
            case 126: offset = 153; break;
            case 127: offset = 214; break;
            case 128: offset = 209; break;
            case 129: offset = 39; break;
            case 130: offset = 16; break;
            case 131: offset = 115; break;
            case 132: offset = 124; break;
            case 133: offset = 128; break;
            case 134: offset = 183; break;
            case 135: offset = 211; break;
            case 136: offset = 105; break;
            case 137: offset = 59; break;
            case 138: offset = 232; break;
            case 139: offset = 170; break;
            case 140: offset = 206; break;
            case 141: offset = 172; break;
            case 142: offset = 236; break;
            case 143: offset = 37; break;
            case 144: offset = 75; break;
            case 145: offset = 102; break;
            case 146: offset = 101; break;
            case 147: offset = 55; break;
            case 148: offset = 92; break;
            case 149: offset = 46; break;
            case 150: offset = 248; break;
            case 151: offset = 4; break;
            case 152: offset = 235; break;
            case 153: offset = 14; break;
            case 154: offset = 164; break;
            case 155: offset = 71; break;
            case 156: offset = 174; break;
            case 157: offset = 155; break;
            case 158: offset = 73; break;
            case 159: offset = 130; break;
            case 160: offset = 129; break;
            case 161: offset = 85; break;
            case 162: offset = 233; break;
            case 163: offset = 171; break;
            case 164: offset = 7; break;
            case 165: offset = 197; break;
            case 166: offset = 198; break;
            case 167: offset = 163; break;
            case 168: offset = 138; break;
            case 169: offset = 150; break;
            case 170: offset = 178; break;
            case 171: offset = 252; break;
            case 172: offset = 246; break;
            case 173: offset = 194; break;
            case 174: offset = 13; break;
            case 175: offset = 242; break;
            case 176: offset = 165; break;
            case 177: offset = 103; break;
            case 178: offset = 67; break;
            case 179: offset = 107; break;
            case 180: offset = 158; break;
            case 181: offset = 208; break;
            case 182: offset = 82; break;
            case 183: offset = 160; break;
            case 184: offset = 79; break;
            case 185: offset = 5; break;
            case 186: offset = 57; break;
            case 187: offset = 148; break;
            case 188: offset = 200; break;
            case 189: offset = 88; break;
            case 190: offset = 225; break;
            case 191: offset = 51; break;
            case 192: offset = 30; break;
            case 193: offset = 146; break;
            case 194: offset = 205; break;
            case 195: offset = 212; break;
            case 196: offset = 144; break;
            case 197: offset = 122; break;
            case 198: offset = 104; break;
            case 199: offset = 0; break;
            case 200: offset = 159; break;
            case 201: offset = 6; break;
            case 202: offset = 222; break;
            case 203: offset = 221; break;
            case 204: offset = 136; break;
            case 205: offset = 93; break;
            case 206: offset = 38; break;
            case 207: offset = 19; break;
            case 208: offset = 127; break;
            case 209: offset = 18; break;
            case 210: offset = 125; break;
            case 211: offset = 149; break;
            case 212: offset = 90; break;
            case 213: offset = 100; break;
            case 214: offset = 241; break;
            case 215: offset = 74; break;
            case 216: offset = 185; break;
            case 217: offset = 70; break;
            case 218: offset = 28; break;
            case 219: offset = 98; break;
            case 220: offset = 108; break;
            case 221: offset = 169; break;
            case 222: offset = 2; break;
            case 223: offset = 31; break;
            case 224: offset = 95; break;
            case 225: offset = 121; break;
            case 226: offset = 110; break;
            case 227: offset = 175; break;
            case 228: offset = 58; break;
            case 229: offset = 187; break;
            case 230: offset = 161; break;
            case 231: offset = 11; break;
            case 232: offset = 217; break;
            case 233: offset = 218; break;
            case 234: offset = 72; break;
            case 235: offset = 27; break;
            case 236: offset = 216; break;
            case 237: offset = 106; break;
            case 238: offset = 143; break;
            case 239: offset = 84; break;
            case 240: offset = 249; break;
            case 241: offset = 32; break;
            case 242: offset = 219; break;
            case 243: offset = 199; break;
            case 244: offset = 91; break;
            case 245: offset = 83; break;
            case 246: offset = 94; break;
            case 247: offset = 192; break;
            case 248: offset = 201; break;
            case 249: offset = 65; break;
            case 250: offset = 179; break;
            case 251: offset = 176; break;
            case 252: offset = 29; break;
            case 253: offset = 64; break;
            case 254: offset = 157; break;
            default: offset = 137; break;
         }

         // Even positions start from the low byte of seed ^ key and odd positions from the next
         // byte. Each start has the offset subtracted and is wrapped back into 0 to 255, so a low
         // byte of 10 with offset 81 gives -71 + 256 = 185.
         int mixed = seed ^ key;
         int evenKey = (mixed & 0xff) - offset;

         if (evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((mixed & 0xffff) >>> 8) - offset;

         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions keep separate running keys. After each character is unmasked,
         // its key is rotated right by 3 within 8 bits and XORed with that unmasked character, so
         // every output depends on all earlier characters of the same parity. For example, 185
         // rotates to 23 | 32 = 55 before the XOR.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }

         // Stored interned, so later calls for this index skip the work and return the same
         // instance.
         STRING_CACHE[index] = new String(chars).intern();
      }

      return STRING_CACHE[index];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
