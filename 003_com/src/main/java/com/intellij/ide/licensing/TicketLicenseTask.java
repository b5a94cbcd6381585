/*
 * Handles the outcome of a license ticket request on the application. It turns the recorded
 * license state into a reason text, may make one more ticket request, and then does one of three
 * things: schedules renewal, installs the ticket with a matching notification, or opens the
 * license dialog. The constructor captures the controller and two shared Refs: errorRef supplies
 * the earlier failure state, and newLicenseRef holds the ticket this task reads and may overwrite.
 * Both execute and scheduleRetry first set the controller's ticketStateFlow to false, and renewal
 * is always scheduled from a ticket's timestamp and prolongation period. Title and reason keys
 * come from a lazily decoded static string table.
 */
package com.intellij.ide.licensing;

import com.intellij.ide.licensing.Environment;
import com.intellij.ide.licensing.LicenseSourceKind;
import com.intellij.ide.licensing.ManagedLicenseSource;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Ref;
import com.jetbrains.license.ui.TitledMessage;

/**
 * Environment invokes execute once the request has settled, or scheduleRetry when renewal should
 * be attempted again later.
 */
class TicketLicenseTask implements Environment.ApplicationCallback {

  final LicenseController controller;

  /**
   * Read once at the start of execute. A null state counts as success, which lets a ticket clear
   * stale error notifications instead of raising new ones.
   */
  final Ref<LicenseState> errorRef;

  /**
   * When true and the state is an expiry or a generic error, execute makes one extra requestTicket
   * call before deciding what to show.
   */
  final boolean allowOldTicketReuse;

  final String serverUrl;

  /**
   * Shared result slot. The reuse path in execute overwrites it, and every later branch reads the
   * ticket from here.
   */
  final Ref<ExtensionEntry> newLicenseRef;

  TicketLicenseTask(LicenseController controller, Ref<LicenseState> errorRef, boolean allowOldTicketReuse, String serverUrl, Ref<ExtensionEntry> newLicenseRef) {
    this.controller = controller;
    this.errorRef = errorRef;
    this.allowOldTicketReuse = allowOldTicketReuse;
    this.serverUrl = serverUrl;
    this.newLicenseRef = newLicenseRef;
  }


  @Override
  public void execute(Application application) {
    // Seed passed to every decodeString call. The int cast keeps only its low 32 bits.
    long stringKey = 84962680360069L;
    // Cleared before any branch so that both early returns below still leave the flow false.
    controller.ticketStateFlow.setValue(false);
    LicenseState state = errorRef.get();
    String ticketLimitReason = null;
    // Rejected and timeout states never retry here. They go straight to the fallback chain below.
    if (allowOldTicketReuse && (state instanceof LicenseExpiredException || state instanceof LicenseErrorException)) {
      ExtensionEntry oldTicket = null;
      String errorMessage = null;
      try {
        // Either exception leaves oldTicket null and keeps the failure text, which is only used
        // for an expired state.
        oldTicket = controller.requestTicket(serverUrl);
      }
      catch (ModelException error) {
        errorMessage = error.getDetailedMessage();
      }
      catch (TicketRequestException error) {
        errorMessage = error.getMessage();
      }

      // Stored even when null, so a failed retry drops any ticket already held in newLicenseRef.
      newLicenseRef.set(oldTicket);

      // For an error state the reason stays null here, so the chain below builds it from the
      // error's own message and details.
      if (oldTicket == null && state instanceof LicenseExpiredException) {
        ticketLimitReason = LicenseMessages.describeState(state, errorMessage);
      }
    }

    // A null state, or any type not listed, leaves the reason null, which later means no
    // notification text and a dialog without a message.
    if (ticketLimitReason == null) {
      if (state instanceof LicenseExpiredException) {
        ticketLimitReason = LicenseMessages.describeState(state, null);
      }
      else if (state instanceof LicenseRejectedException) {
        // Rejected and timeout states both describe themselves with an extra bundle message. Each
        // decodes its key from a different table slot.
        ticketLimitReason = LicenseMessages.describeState(state, LicenseBundle.message(decodeString(-362670690 - 16882, -362670690 + -(char) -29576, (int) stringKey)));
      }
      else if (state instanceof LicenseTimeoutException) {
        ticketLimitReason = LicenseMessages.describeState(state, LicenseBundle.message(decodeString(-362670690 - 16881, -362670690 - 22763, (int) stringKey)));
      }
      else if (state instanceof LicenseErrorException) {
        LicenseErrorException error = (LicenseErrorException) state;
        // Generic errors use their own message and details rather than a bundle key.
        ticketLimitReason = LicenseMessages.withDetails(error.getMessage(), error.getDetails());
      }
    }

    ExtensionEntry ticket = newLicenseRef.get();

    // When the cache may not supply tickets, the only effect is renewal scheduling. With no ticket
    // nothing further happens, so no notification and no dialog.
    if (!controller.allowObtainTicketFromCache()) {
      if (ticket != null) {
        controller.scheduleRenewTicket(ticket.getTimestamp(), ticket.getProlongationPeriod());
      }
      return;
    }

    // Runs before the null check, so the license type is also updated when no ticket was obtained.
    controller.updateLicenseType(ticket);
    controller.notificationService.reset();
    // Used as the title of a notification or dialog, and as the key for finding earlier
    // notifications to expire.
    String title = LicenseBundle.message(decodeString(-362670690 - 16880, -362670690 - 17980, (int) stringKey));

    if (ticket != null) {
      controller.setCurrentTicket(ticket);
      NotificationType type = NotificationType.ERROR;
      // Example: an expired state, reuse allowed, and requestTicket returns a ticket. The reuse
      // block leaves the reason null, the fallback sets it from describeState, and an ERROR
      // notification is shown even though the ticket is installed. An error state never notifies
      // here.
      if (ticketLimitReason != null && !(state instanceof LicenseErrorException)) {
        LicenseNotifications.notify(title, ticketLimitReason, type);
      }
      else if (state == null) {
        LicenseNotifications.expire(notification -> matchesNotification(type, title, notification));
      }
      return;
    }

    // A managed source that reports its own errors gets no dialog from this task.
    if (controller.licenseSource instanceof ManagedLicenseSource && ((ManagedLicenseSource) controller.licenseSource).isHandlingErrors()) {
      return;
    }
    LicenseSourceKind kind = controller.licenseSource.getKind();
    // The dialog receives a titled message only when a reason was built. Otherwise it opens with a
    // null message.
    TitledMessage message = ticketLimitReason != null ? new TitledMessage<>(title, ticketLimitReason) : null;
    controller.notificationService.showLicenseDialog(application, kind, message);
  }

  @Override
  public void scheduleRetry(long delayMs) {
    // Renewal reuses whatever ticket execute left in newLicenseRef. When that slot is null, only
    // the flow is reset.
    controller.ticketStateFlow.setValue(false);
    ExtensionEntry ticket = newLicenseRef.get();
    if (ticket == null) return;
    controller.scheduleRenewTicket(ticket.getTimestamp(), ticket.getProlongationPeriod());
  }

  /**
   * Matches on notification type and title only, so notifications with different bodies but the
   * same title are treated as the same.
   */
  private static boolean matchesNotification(NotificationType type, String unwrappedMessage, Notification notification) {
   return type == notification.getType() && LicenseMessages.textEquals(unwrappedMessage, notification.getTitle());
  }

  // Decodes one entry of the string table and caches the result.
  private static String decodeString(int len, int hash, int seed) {
    // Picks a 16-bit table slot from len and seed. The hash argument affects only the key bytes,
    // not which slot is read.
    int index = (len ^ seed ^ 0x1f29) & 0xFFFF;
    if (decodedCache[index] == null) {
      // The entry is copied to a char array so the table string itself is not changed by decoding.
      char [] data = decodedStrings[index].toCharArray();
      int start;
      // The low byte of the entry's first char chooses a fixed start offset, which is subtracted
      // from both key bytes below.
      switch (data[0] & 0xFF) {
        case 0: start = 12; break; case 1: start = 240; break; case 2: start = 117; break;
        case 3: start = 230; break; case 4: start = 200; break; case 5: start = 208; break;
        case 6: start = 106; break; case 7: start = 244; break; case 8: start = 110; break;
        case 9: start = 0; break; case 10: start = 69; break; case 11: start = 254; break;
        case 12: start = 196; break; case 13: start = 234; break; case 14: start = 220; break;
        case 15: start = 28; break; case 16: start = 22; break; case 17: start = 143; break;
        case 18: start = 18; break; case 19: start = 193; break; case 20: start = 79; break;
        case 21: start = 16; break; case 22: start = 153; break; case 23: start = 239; break;
        case 24: start = 191; break; case 25: start = 74; break; case 26: start = 156; break;
        case 27: start = 105; break; case 28: start = 93; break; case 29: start = 175; break;
        case 30: start = 243; break; case 31: start = 99; break; case 32: start = 103; break;
        case 33: start = 109; break; case 34: start = 248; break; case 35: start = 198; break;
        case 36: start = 2; break; case 37: start = 154; break; case 38: start = 136; break;
        case 39: start = 140; break; case 40: start = 31; break; case 41: start = 92; break;
        case 42: start = 216; break; case 43: start = 186; break; case 44: start = 214; break;
        case 45: start = 134; break; case 46: start = 176; break; case 47: start = 221; break;
        case 48: start = 212; break; case 49: start = 81; break; case 50: start = 66; break;
        case 51: start = 73; break; case 52: start = 210; break; case 53: start = 225; break;
        case 54: start = 85; break; case 55: start = 51; break; case 56: start = 80; break;
        case 57: start = 133; break; case 58: start = 11; break; case 59: start = 54; break;
        case 60: start = 94; break; case 61: start = 228; break; case 62: start = 142; break;
        case 63: start = 130; break; case 64: start = 207; break; case 65: start = 37; break;
        case 66: start = 159; break; case 67: start = 13; break; case 68: start = 224; break;
        case 69: start = 206; break; case 70: start = 152; break; case 71: start = 192; break;
        case 72: start = 3; break; case 73: start = 19; break; case 74: start = 211; break;
        case 75: start = 131; break; case 76: start = 183; break; case 77: start = 227; break;
        case 78: start = 180; break; case 79: start = 107; break; case 80: start = 116; break;
        case 81: start = 119; break; case 82: start = 138; break; case 83: start = 1; break;
        case 84: start = 7; break; case 85: start = 17; break; case 86: start = 57; break;
        case 87: start = 237; break; case 88: start = 174; break; case 89: start = 42; break;
        case 90: start = 47; break; case 91: start = 213; break; case 92: start = 58; break;
        case 93: start = 10; break; case 94: start = 60; break; case 95: start = 185; break;
        case 96: start = 219; break; case 97: start = 71; break; case 98: start = 128; break;
        case 99: start = 132; break; case 100: start = 169; break; case 101: start = 36; break;
        case 102: start = 27; break; case 103: start = 173; break; case 104: start = 255; break;
        case 105: start = 75; break; case 106: start = 232; break; case 107: start = 89; break;
        case 108: start = 146; break; case 109: start = 115; break; case 110: start = 43; break;
        case 111: start = 223; break; case 112: start = 194; break; case 113: start = 76; break;
        case 114: start = 82; break; case 115: start = 21; break; case 116: start = 164; break;
        case 117: start = 5; break; case 118: start = 178; break; case 119: start = 87; break;
        case 120: start = 250; break; case 121: start = 122; break; case 122: start = 78; break;
        case 123: start = 249; break; case 124: start = 188; break; case 125: start = 253; break;
        case 126: start = 247; break; case 127: start = 218; break; case 128: start = 59; break;
        case 129: start = 56; break; case 130: start = 55; break; case 131: start = 141; break;
        case 132: start = 139; break; case 133: start = 113; break; case 134: start = 203; break;
        case 135: start = 46; break; case 136: start = 95; break; case 137: start = 236; break;
        case 138: start = 52; break; case 139: start = 155; break; case 140: start = 217; break;
        case 141: start = 166; break; case 142: start = 222; break; case 143: start = 202; break;
        case 144: start = 189; break; case 145: start = 238; break; case 146: start = 163; break;
        case 147: start = 35; break; case 148: start = 235; break; case 149: start = 167; break;
        case 150: start = 64; break; case 151: start = 177; break; case 152: start = 209; break;
        case 153: start = 44; break; case 154: start = 62; break; case 155: start = 70; break;
        case 156: start = 8; break; case 157: start = 4; break; case 158: start = 6; break;
        case 159: start = 204; break; case 160: start = 135; break; case 161: start = 246; break;
        case 162: start = 195; break; case 163: start = 53; break; case 164: start = 241; break;
        case 165: start = 112; break; case 166: start = 20; break; case 167: start = 68; break;
        case 168: start = 33; break; case 169: start = 118; break; case 170: start = 137; break;
        case 171: start = 205; break; case 172: start = 97; break; case 173: start = 88; break;
        case 174: start = 91; break; case 175: start = 148; break; case 176: start = 41; break;
        case 177: start = 170; break; case 178: start = 190; break; case 179: start = 127; break;
        case 180: start = 120; break; case 181: start = 171; break; case 182: start = 182; break;
        case 183: start = 161; break; case 184: start = 102; break; case 185: start = 150; break;
        case 186: start = 168; break; case 187: start = 197; break; case 188: start = 199; break;
        case 189: start = 86; break; case 190: start = 125; break; case 191: start = 26; break;
        case 192: start = 111; break; case 193: start = 90; break; case 194: start = 144; break;
        case 195: start = 147; break; case 196: start = 49; break; case 197: start = 104; break;
        case 198: start = 84; break; case 199: start = 251; break; case 200: start = 145; break;
        case 201: start = 187; break; case 202: start = 14; break; case 203: start = 61; break;
        case 204: start = 38; break; case 205: start = 50; break; case 206: start = 40; break;
        case 207: start = 108; break; case 208: start = 101; break; case 209: start = 172; break;
        case 210: start = 96; break; case 211: start = 201; break; case 212: start = 63; break;
        case 213: start = 25; break; case 214: start = 215; break; case 215: start = 162; break;
        case 216: start = 98; break; case 217: start = 72; break; case 218: start = 121; break;
        case 219: start = 151; break; case 220: start = 123; break; case 221: start = 48; break;
        case 222: start = 45; break; case 223: start = 30; break; case 224: start = 32; break;
        case 225: start = 181; break; case 226: start = 158; break; case 227: start = 129; break;
        case 228: start = 126; break; case 229: start = 149; break; case 230: start = 165; break;
        case 231: start = 229; break; case 232: start = 226; break; case 233: start = 245; break;
        case 234: start = 34; break; case 235: start = 24; break; case 236: start = 39; break;
        case 237: start = 252; break; case 238: start = 65; break; case 239: start = 83; break;
        case 240: start = 124; break; case 241: start = 67; break; case 242: start = 157; break;
        case 243: start = 77; break; case 244: start = 114; break; case 245: start = 100; break;
        case 246: start = 23; break; case 247: start = 233; break; case 248: start = 160; break;
        case 249: start = 29; break; case 250: start = 15; break; case 251: start = 231; break;
        case 252: start = 179; break; case 253: start = 184; break; case 254: start = 9; break;
        default: start = 242;
      }
      // The key bytes are the low and the second byte of hash ^ seed, each reduced by start and
      // wrapped into 0..255. For example, a low byte of 10 with start 12 gives -2, which becomes
      // 254.
      int mixed = hash ^ seed;
      int low = (mixed & 0xFF) - start;
      if (low < 0) {
        low += 256;
      }
      int high = ((mixed & 0xFFFF) >>> 8) - start;
      if (high < 0) {
        high += 256;
      }
      // Even positions decode with the low key and odd positions with the high key. After each
      // char, its key becomes the decoded char XOR the key rotated within a byte. Every char
      // therefore depends on all earlier chars of its parity, so decoding must run front to back.
      for (int i1 = 0; i1 < data.length; i1++) {
        if (i1 % 2 == 0) {
          data[i1] = (char) (data[i1] ^ low);
          low = (data[i1] ^ ((low << 5) | (low >>> 3))) & 0xFF;
        } else {
          data[i1] = (char) (data[i1] ^ high);
          high = (data[i1] ^ ((high << 5) | (high >>> 3))) & 0xFF;
        }
      }
      // Interned and cached so each slot is decoded once, and later calls return the same
      // instance.
      decodedCache[index] = new String(data).intern();
    }
    return decodedCache[index];
  }
  /**
   * Holds the unpacked table entries that decodeString indexes.
   */
  private static final String[] decodedStrings;
  /**
   * Parallel to decodedStrings. A null slot means that entry has not been decoded yet.
   */
  private static final String[] decodedCache;

  // Unpacks the encrypted string table; after the first chunk each chunk is preceded by its length.
  static {
    String[] array = new String[3];
    int i = 0;
    String s = "";
    int length = "".length();
    char chunkLength = 'P';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = s.substring(offset, offset + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 56; break;
          case 1: mask = 91; break;
          case 2: mask = 37; break;
          case 3: mask = 82; break;
          case 4: mask = 111; break;
          case 5: mask = 11; break;
          default: mask = 11; break;
        }
        // Each char is XORed with 100 ^ mask, where the mask cycles with period seven over
        // positions in the chunk. Positions 5 and 6 share the same mask.
        chars[j] = (char) (chars[j] ^ (100 ^ mask));
        j++;
      } while (j < chars.length);
      array[i++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= length) {
        break;
      }
      // From here on, the char just after a chunk gives the next chunk's length, and offset++ at
      // the loop top skips past that char.
      chunkLength = s.charAt(offset);
    }
    decodedStrings = array;
    decodedCache = new String[3];
  }
}
