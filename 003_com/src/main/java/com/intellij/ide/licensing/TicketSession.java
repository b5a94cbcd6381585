/*
 * Manages a license-server ticket session: it obtains a ticket (obtainTicket), prolongs it and
 * maps the reply to a TicketStatus (resolveStatus), releases it (releaseSession, closeSession,
 * checkResponse), pings the server and works out a host name. Nearly every step resolves a Method
 * or Field through ReflectionBridge from a numeric id plus the caller's key, invokes it, and
 * unwraps InvocationTargetException so the real cause reaches the catch blocks. Callers pass a
 * 64-bit key either whole or split into char/int/int parts, and each method XORs it with fixed
 * constants to derive the keys it forwards. The constructor sets ticketTimeout and assetStore
 * once, the static initializer fills the string table that decodeString reads, and many branches
 * depend on whether AssetStoreSupport.controlFlags() returns null.
 */
package com.intellij.ide.licensing;

import com.intellij.ide.config.ConfigEntries;
import com.intellij.ide.licensing.FallbackController;
import com.intellij.ide.licensing.LicenseContext;
import com.intellij.ide.licensing.LicenseSession;
import com.intellij.ide.licensing.ReleaseException;
import com.intellij.ide.licensing.ServerLocator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.status.events.StatusEvent;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.crypto.ChainContext;
import com.jetbrains.crypto.CryptoFactory;
import com.jetbrains.licensing.client.NetworkException;
import com.jetbrains.licensing.client.ServerUnavailableException;
import com.jetbrains.ls.responses.AbstractFloatingResponse;
import com.jetbrains.ls.responses.ObtainTicketResponse;
import com.jetbrains.ls.responses.PingResponse;
import com.jetbrains.ls.responses.ProlongTicketResponse;
import com.jetbrains.ls.responses.ReleaseTicketResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Every public or overriding method wraps its body in a catch of Throwable that ends in
 * sneakyThrow, so checked exceptions raised by reflected calls leave the method unchanged and
 * undeclared. The one exception is ping, which turns every failure into false. Inner "throw
 * e.getTargetException()" steps make sure catch clauses such as NetworkException or
 * LicenseErrorException see the real exception type rather than the reflective wrapper.
 */
public final class TicketSession extends LicenseController implements LicenseSession {
    /**
     * Set once in the constructor from the Integer returned by the second reflected call, which
     * receives the first call's result. It is final, so no later method can change it.
     */
    private final int ticketTimeout;
    /**
     * Filled once in the constructor by casting the result of a reflected call on the
     * LicenseContext with storeKey.
     */
    private final AssetStore assetStore;
    /**
     * Holds the strings unpacked by the static initializer. decodeString treats each entry as
     * still encoded and caches its decoded form in decodedStrings under the same slot.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache parallel to encodedStrings. A slot stays null until decodeString first decodes
     * it, and later calls with the same slot return the interned cached string.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table used by decodeString.
    static {
        // Fixed room for 24 unpacked entries. count is the next free index and grows by one per
        // finished chunk.
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk is fixed at 24. Each later chunk's length is read from the
        // single char that sits right after the previous chunk in the packed string.
        char chunkLength = '\u0018';
        int offset = -1;
        // Each pass of this labelled loop takes one chunk. "continue chunks" moves to the next
        // chunk of the same packed string, and "break chunks" ends the unpacking.
        chunks: while (true) {
            // The first packed string is transformed with mask 109. The second one uses 31, set
            // when the switch below moves to stage 0.
            int mask = 109;
            // offset starts at -1, so this increment makes the first chunk begin at 0. Later it
            // skips the length char: after a 24-char chunk, offset becomes 24, the char at 24
            // gives the next length L, and this step moves to 25 so that the chunk is [25, 25+L).
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                int end = length;
                char[] target = chars;
                int currentMask = mask;
                int pending;
                // pending decides whether the next inner pass first checks for the end of the
                // chunk (1) or transforms another char (0).
                if (length <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        // Reached once index has walked the whole chunk. The transformed chars are
                        // then turned into an interned String and stored.
                        if (end <= index) {
                            String value = new String(target).intern();
                            // stage is -1 for the first packed string and 0 for the second.
                            // Running out of chunks in stage 0 ends everything, while running out
                            // in stage -1 switches to the second string.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // Moves past the finished chunk. If data remains, the char at
                                    // the new offset becomes the next chunk length and the outer
                                    // loop's increment skips over it.
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue chunks;
                                    }
                                    // Switches to the second packed string: it resets packedLength
                                    // and offset to -1, sets chunkLength to 22 and, just below,
                                    // sets mask to 31 and stage to 0 before taking its first
                                    // chunk.
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0016';
                                    offset = -1;
                                    break;
                            }
                            mask = 31;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        // Clearing pending makes the next inner pass transform the char at index
                        // before the end check runs again.
                        pending = 0;
                        continue;
                    }
                    int key = currentMask;
                    char[] buffer = target;
                    int position = index;
                    while (true) {
                        char current = buffer[position];
                        int salt;
                        // The salt cycles through seven fixed values by char position, so chars 0
                        // and 7 share a salt while neighbouring chars differ.
                        switch (index % 7) {
                            case 0:
                                salt = 98;
                                break;
                            case 1:
                                salt = 91;
                                break;
                            case 2:
                                salt = 112;
                                break;
                            case 3:
                                salt = 117;
                                break;
                            case 4:
                                salt = 37;
                                break;
                            case 5:
                                salt = 69;
                                break;
                            default:
                                salt = 123;
                                break;
                        }
                        // Each char is XORed with mask ^ salt. For example, with mask 109 at index
                        // 0 the salt is 98, so the char is XORed with 109 ^ 98 = 15.
                        buffer[position] = (char) (current ^ (key ^ salt));
                        index++;
                        // Both masks used here are nonzero, so after a single char this sets
                        // pending and returns to the end check. Each inner pass transforms exactly
                        // one char.
                        if (currentMask != 0) {
                            pending = 1;
                            break;
                        }
                        key = currentMask;
                        buffer = target;
                        position = currentMask;
                    }
                }
            }
        }
        // Publishes the unpacked table. decodedStrings gets a matching array of 24 empty slots for
        // decodeString's cache.
        encodedStrings = decoded;
        decodedStrings = new String[24];
    }

    /**
     * Builds the session from a split key (keyChar, keyMid, keyLow) that packKey recombines. The
     * superclass receives one derived key plus a server address that the context computes from
     * another derived key. The body then runs four reflected calls in a fixed order to set the two
     * final fields and apply one value read from ConfigEntries.
     */
    public TicketSession(@NotNull char keyChar, @NotNull LicenseContext context, int keyMid, int keyLow,
            LicenseNotifier notifier) {
        // Both superclass arguments depend on the same packed key XORed with two different
        // constants. The address is asked of the context before this class's own fields are set.
        super(context, packKey(keyChar, keyMid, keyLow) ^ 0x25880ef518fcL,
                context.getServerAddress(packKey(keyChar, keyMid, keyLow) ^ 0x79ef67f9d086L), notifier);
        // Same value as inside the super call. It is recomputed because a constructor cannot keep
        // a local from before super().
        long key = packKey(keyChar, keyMid, keyLow);
        long sourceKey = key ^ 0x7264e023aa07L;
        // Splits sourceKey back into char/int/int form: >>>48 keeps the top 16 bits, <<16>>>32 the
        // middle 32 bits, and <<48>>>48 the low 16 bits. For 0x0001000000020003 this gives 1, 2
        // and 3.
        int sourceKeyChar = (int) (sourceKey >>> 48);
        int sourceKeyMid = (int) (sourceKey << 16 >>> 32);
        int sourceKeyLow = (int) (sourceKey << 48 >>> 48);
        long timeoutKey = key ^ 0x33ba579774c6L;
        long storeKey = key ^ 0x763ab4dba3c0L;
        long configKey = key ^ 0x1dc380629e20L;
        int configKeyChar = (int) (configKey >>> 48);
        int configKeyMid = (int) (configKey << 16 >>> 32);
        int configKeyLow = (int) (configKey << 48 >>> 48);
        // Any failure from the four calls below, including the real cause unwrapped from an
        // InvocationTargetException, reaches the final catch and is rethrown unchanged.
        try {
            Object[] sourceArgs = ReflectionBridge.args((char) sourceKeyChar, sourceKeyMid, sourceKeyLow);
            Method sourceMethod = ReflectionBridge.method(5184595566005386785L, key);
            Object timeoutSource;
            try {
                // First call, on the LicenseContext with sourceKey in split form. Its result is
                // only used as an argument to the next call.
                timeoutSource = sourceMethod.invoke(context, sourceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] timeoutArgs = ReflectionBridge.args(timeoutKey, timeoutSource);
            Method timeoutMethod = ReflectionBridge.method(5182388437896150979L, key);
            int timeout;
            try {
                // Static call (null receiver) that takes timeoutKey and the previous result. The
                // Integer it returns is unboxed, so a null return would raise NullPointerException
                // here and abort construction.
                timeout = (Integer) timeoutMethod.invoke(null, timeoutArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // ticketTimeout is final, so it is assigned only here, after the call succeeds. If the
            // call fails the constructor throws and no half-built object escapes.
            ticketTimeout = timeout;
            Object[] storeArgs = ReflectionBridge.args(storeKey);
            Method storeMethod = ReflectionBridge.method(4913396535970622653L, key);
            AssetStore store;
            try {
                // Second call on the context, using storeKey. The result must be an AssetStore or
                // the cast fails.
                store = (AssetStore) storeMethod.invoke(context, storeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            assetStore = store;
            Object[] configArgs = ReflectionBridge.args((char) configKeyChar, configKeyMid, configKeyLow,
                    (String) ConfigEntries.current().getValue());
            Method configMethod = ReflectionBridge.method(5036121846995734569L, key);
            try {
                // Static call whose result is ignored; only its effect matters. The return ends
                // the constructor after all four calls have succeeded.
                configMethod.invoke(null, configArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. Writing "throw" in front only satisfies the
            // compiler's flow analysis.
            throw sneakyThrow(thrown);
        }
    }

    // Combines the three key parts that are passed in place of a single long key.
    private static long packKey(char keyChar, int keyMid, int keyLow) {
        // keyChar fills bits 48-63, the low 32 bits of keyMid fill bits 16-47, and the low 16 bits
        // of keyLow fill bits 0-15. For example (1, 2, 3) gives 0x0001000000020003. A negative
        // keyLow keeps only its low 16 bits, so -1 contributes 0xFFFF.
        return (long) keyChar << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    }

    /**
     * Returns the String from a static reflected call that takes key XORed with a constant.
     * Nothing else is computed here.
     */
    @Override
    protected String getSessionKey(long key) {
        try {
            Object[] keyArgs = ReflectionBridge.args(key ^ 0x44241440a511L);
            Method keyMethod = ReflectionBridge.method(7048657928934059852L, key);
            try {
                return (String) keyMethod.invoke(null, keyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the first non-null name found: first from a value read from this object, then from a
     * static fallback call, then from a name built from an object held in a field. keyMid and the
     * control flags decide which of these steps are tried.
     */
    public String getHostName(char keyChar, int keyMid, int keyLow) {
        try {
            // Same packing as packKey, written inline.
            long key = (long) keyChar << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long nameKey = key ^ 0x1338ff71c6cL;
            long fallbackKey = key ^ 0x2e7af080076L;
            long serverKey = key ^ 0x222758397172L;
            // The null check on this array picks the branches below. When it is non-null, the
            // first name is returned as it is, even if it is null.
            int[] flags = AssetStoreSupport.controlFlags();
            Object[] sourceArgs = ReflectionBridge.noArgs();
            Method sourceMethod = ReflectionBridge.method(973169936777962177L, key);
            Object source;
            try {
                // No-argument call on this. Its result and nameKey go to the static call just
                // below, which produces the first candidate name.
                source = sourceMethod.invoke(this, sourceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] nameArgs = ReflectionBridge.args(nameKey, source);
            Method nameMethod = ReflectionBridge.method(1144658632333977174L, key);
            String name;
            int[] flagsSnapshot;
            try {
                name = (String) nameMethod.invoke(null, nameArgs);
                flagsSnapshot = flags;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String result;
            int[] flagsCheck;
            IllegalArgumentException failure;
            // The three nested labels act as jumps. "resolved" skips straight to the final checks,
            // "flagged" skips only the fallback, and "missing" runs the fallback call.
            resolved: {
                flagged: {
                    missing: {
                        IllegalArgumentException error;
                        try {
                            result = name;
                            flagsCheck = flagsSnapshot;
                            // With a negative keyMid, the fallback step is skipped. If the name is
                            // null (and flags are null), the code goes straight to the name built
                            // from the field object.
                            if (keyMid < 0) {
                                break resolved;
                            }
                            // Non-null flags lead to the final checks, where "flagsCheck != null"
                            // returns the name from the first call unchanged.
                            if (flagsCheck != null) {
                                break flagged;
                            }
                            // A null name with null flags triggers the static fallback call. A
                            // non-null name is returned at once just below.
                            if (result == null) {
                                break missing;
                            }
                        } catch (IllegalArgumentException caught) {
                            try {
                                throw wrapException(caught);
                            } catch (IllegalArgumentException rethrown) {
                                error = rethrown;
                                throw wrapException(error);
                            }
                        }
                        try {
                            return name;
                        } catch (IllegalArgumentException caught) {
                            error = caught;
                        }
                        throw wrapException(error);
                    }
                    // Static fallback call that takes only fallbackKey. Its result replaces both
                    // name and result, so the checks below test the fallback value.
                    Object[] fallbackArgs = ReflectionBridge.args(fallbackKey);
                    Method fallbackMethod = ReflectionBridge.method(1047505441856648685L, key);
                    try {
                        name = (String) fallbackMethod.invoke(null, fallbackArgs);
                        result = name;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                try {
                    flagsCheck = flagsSnapshot;
                } catch (IllegalArgumentException caught) {
                    failure = caught;
                    throw wrapException(failure);
                }
            }
            try {
                // Non-null flags return result as it is, null or not. With null flags, a non-null
                // result ends the method here, and only a null result goes on to the field-based
                // lookup.
                if (flagsCheck != null) {
                    return result;
                }
                if (result != null) {
                    return name;
                }
            } catch (IllegalArgumentException caught) {
                failure = caught;
                throw wrapException(failure);
            }
            // Last resort: reads a field of this, calls a method on that object with serverKey,
            // and passes the outcome through the same static naming call used for the first
            // candidate.
            Object server = ReflectionBridge.field(1152535779387685030L, key).get(this);
            Object[] serverArgs = ReflectionBridge.args(serverKey);
            Method serverMethod = ReflectionBridge.method(1152613821297337858L, key);
            Object serverName;
            try {
                serverName = serverMethod.invoke(server, serverArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] hostArgs = ReflectionBridge.args(nameKey, serverName);
            Method hostMethod = ReflectionBridge.method(1144658632333977174L, key);
            try {
                // This value is returned even if it is null. No further fallback follows.
                result = (String) hostMethod.invoke(null, hostArgs);
                return result;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds the current ticket, refreshes it when needed, and hands it to a release call on this.
     * A failed refresh still releases the unrefreshed ticket, and a missing ticket makes the
     * method return without doing anything.
     */
    @Override
    public void releaseSession(long key) {
        try {
            // Each step below gets its own key from the method key XORed with a distinct constant.
            // The refresh and release calls each receive theirs as an argument.
            long lookupKey = key ^ 0x2a5b6872edc6L;
            long ticketKey = key ^ 0x4971293cd861L;
            long storedKey = key ^ 0xa9b9f439cc2L;
            long enabledKey = key ^ 0x4c4df46e4e70L;
            long activeKey = key ^ 0x2663d177b158L;
            long detailsKey = key ^ 0x5367e89bcc25L;
            long refreshKey = key ^ 0x4f0e840ad609L;
            long releaseKey = key ^ 0x4869d47b1b98L;
            // Whether this array is null, and the sign of key, pick the branches below.
            int[] flags = AssetStoreSupport.controlFlags();
            Object[] lookupArgs = ReflectionBridge.args(lookupKey);
            Method lookupMethod = ReflectionBridge.method(-2073533680544016291L, key);
            Object ticketSource;
            try {
                // Two static calls in a row: the first gives a source object and the second, given
                // that source and ticketKey, gives the ticket or null.
                ticketSource = lookupMethod.invoke(null, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] ticketArgs = ReflectionBridge.args(ticketSource, ticketKey);
            Method ticketMethod = ReflectionBridge.method(-2093039126836687657L, key);
            ExtensionEntry ticket;
            int[] flagsSnapshot;
            try {
                ticket = (ExtensionEntry) ticketMethod.invoke(null, ticketArgs);
                flagsSnapshot = flags;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ExtensionEntry current;
            resolved: {
                lookup: {
                    try {
                        if (false) {
                            throw (ReleaseException) null;
                        }
                        current = ticket;
                        // With non-null flags the looked-up ticket is used as it is. With null
                        // flags, a null ticket is looked up a second time through an object held
                        // in a field of this.
                        if (flagsSnapshot != null) {
                            break resolved;
                        }
                        if (current != null) {
                            break lookup;
                        }
                    } catch (ReleaseException caught) {
                        throw wrapException(caught);
                    }
                    // Second lookup: reads a field of this and asks that holder for the ticket
                    // using storedKey. The result may still be null.
                    Object holder = ReflectionBridge.field(-2139621505847372522L, key).get(this);
                    Object[] storedArgs = ReflectionBridge.args(storedKey);
                    Method storedMethod = ReflectionBridge.method(-2139561026187113550L, key);
                    try {
                        ticket = (ExtensionEntry) storedMethod.invoke(holder, storedArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                current = ticket;
            }
            // No ticket from either lookup means there is nothing to release, so the method
            // returns without calling the release step.
            if (current == null) {
                return;
            }
            Object[] enabledArgs = ReflectionBridge.args(enabledKey);
            Method enabledMethod = ReflectionBridge.method(-2277664782833307800L, key);
            boolean enabled;
            try {
                // Static switch read as a Boolean. When it is false, the refresh step is skipped
                // entirely and the release block further down releases the ticket as found.
                enabled = (Boolean) enabledMethod.invoke(null, enabledArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ReleaseException failure;
            // Refresh path. Any ReleaseException in it is caught below, and the unrefreshed ticket
            // is released instead.
            if (enabled) {
                try {
                    ExtensionEntry released;
                    refreshed: {
                        TicketSession owner;
                        Object details;
                        detailsReady: {
                            needsDetails: {
                                inactive: {
                                    ReleaseException error;
                                    try {
                                        owner = this;
                                        details = flagsSnapshot;
                                        // A negative key skips to the refresh call with details
                                        // set to the flags array rather than to details read from
                                        // the ticket.
                                        if (key < 0L) {
                                            break detailsReady;
                                        }
                                        // Non-null flags always read details from the ticket and
                                        // refresh it, without asking whether it is active.
                                        if (details != null) {
                                            break needsDetails;
                                        }
                                        try {
                                            // With null flags, a state object held in a field is
                                            // asked, with activeKey, whether refreshing is needed.
                                            // When it answers true, the existing ticket is
                                            // released as it is and no refresh call is made.
                                            Object monitor = ReflectionBridge.field(-2293528701191390618L, key)
                                                    .get(owner);
                                            Object[] activeArgs = ReflectionBridge.args(activeKey);
                                            Method activeMethod = ReflectionBridge.method(-2261163250588381001L,
                                                    key);
                                            boolean active;
                                            try {
                                                active = (Boolean) activeMethod.invoke(monitor, activeArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                            }
                                            if (active) {
                                                released = ticket;
                                                break refreshed;
                                            }
                                            break inactive;
                                        } catch (ReleaseException caught) {
                                            error = caught;
                                        }
                                    } catch (ReleaseException caught) {
                                        try {
                                            throw wrapException(caught);
                                        } catch (ReleaseException rethrown) {
                                            error = rethrown;
                                        }
                                    }
                                    throw wrapException(error);
                                }
                                // Inactive case: owner is set here because the "needsDetails" path
                                // reaches the details call without passing through the assignment
                                // above.
                                owner = this;
                            }
                            ExtensionEntry source = ticket;
                            Object[] detailsArgs = ReflectionBridge.args(detailsKey);
                            Method detailsMethod = ReflectionBridge.method(-2291327453953814330L, key);
                            try {
                                // Reads details from the ticket using detailsKey. They become the
                                // first argument of the refresh call.
                                details = detailsMethod.invoke(source, detailsArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // The refresh call receives the details, a null second argument and
                        // refreshKey. Its result, not the original ticket, is what gets released.
                        Object[] refreshArgs = ReflectionBridge.args(details, null, refreshKey);
                        Method refreshMethod = ReflectionBridge.method(-2290413716849630882L, key);
                        TicketSession target = owner;
                        try {
                            released = (ExtensionEntry) refreshMethod.invoke(target, refreshArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    Object[] releaseArgs = ReflectionBridge.args(releaseKey, released);
                    Method releaseMethod = ReflectionBridge.method(-2273500787749434683L, key);
                    try {
                        // Releases the refreshed or still-active ticket, and returning here keeps
                        // the release block below from running.
                        releaseMethod.invoke(this, releaseArgs);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (ReleaseException error) {
                    try {
                        Object[] releaseArgs = ReflectionBridge.args(releaseKey, ticket);
                        Method releaseMethod = ReflectionBridge.method(-2273500787749434683L, key);
                        try {
                            releaseMethod.invoke(this, releaseArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // With a negative key or null flags, this fallback release is the last
                        // step. Otherwise control goes on to the release block below, which calls
                        // the same release method with the same ticket again.
                        if (key < 0L || flagsSnapshot == null) {
                            return;
                        }
                    } catch (ReleaseException caught) {
                        failure = caught;
                        throw wrapException(failure);
                    }
                }
            }
            // Reached when the switch above is false, or from the fallback case just described. It
            // releases the ticket as found, and a ReleaseException here is rethrown unchanged
            // through wrapException.
            try {
                Object[] releaseArgs = ReflectionBridge.args(releaseKey, ticket);
                Method releaseMethod = ReflectionBridge.method(-2273500787749434683L, key);
                try {
                    releaseMethod.invoke(this, releaseArgs);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (ReleaseException error) {
                failure = error;
            }
            throw wrapException(failure);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ends the session: it reads the server URL and ticket id from the current ticket, runs three
     * cleanup calls on this, and then hands the server URL to a close call. The object that
     * receives the close call depends on the flags.
     */
    @Override
    public void closeSession(long key) {
        try {
            long serverKey = key ^ 0x14b2befff97fL;
            long ticketIdKey = key ^ 0x70ae402b84cbL;
            long releaseKey = key ^ 0x34c1ea57316fL;
            long resetKey = key ^ 0x57e70236e598L;
            long clearKey = key ^ 0xfbc821f2ec2L;
            long notifyKey = key ^ 0x27dfd4322067L;
            long listenerKey = key ^ 0x5e5c96f5b7c3L;
            long closeKey = key ^ 0x77f6c5250ba4L;
            Object[] ticketArgs = ReflectionBridge.noArgs();
            Method ticketMethod = ReflectionBridge.method(-3068346010928170453L, key);
            ExtensionEntry ticket;
            try {
                // No-argument call on this that returns the current ticket, or null when there is
                // none.
                ticket = (ExtensionEntry) ticketMethod.invoke(this, ticketArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            ExtensionEntry current = ticket;
            int[] flags = AssetStoreSupport.controlFlags();
            String serverUrl = null;
            String ticketId = null;
            int[] flagsSnapshot = flags;
            readTicket: {
                Object value;
                InvocationTargetException invocationError;
                serverRead: {
                    try {
                        value = current;
                        // Negative key skips the server read. The cast to String below then works
                        // on the ticket object itself.
                        if (key < 0L) {
                            break serverRead;
                        }
                        // With null flags and no ticket, both serverUrl and ticketId stay null.
                        // The cleanup calls below still run and receive these nulls.
                        if (flagsSnapshot == null) {
                            if (value == null) {
                                break readTicket;
                            }
                            value = current;
                        }
                    } catch (IllegalArgumentException caught) {
                        throw wrapException(caught);
                    }
                    Object[] serverArgs = ReflectionBridge.args(serverKey);
                    Method serverMethod = ReflectionBridge.method(-3068686344371853924L, key);
                    Object receiver = value;
                    try {
                        // Asks the ticket for its server URL using serverKey.
                        value = serverMethod.invoke(receiver, serverArgs);
                    } catch (InvocationTargetException caught) {
                        invocationError = caught;
                        throw invocationError.getTargetException();
                    }
                }
                String server;
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    server = (String) value;
                } catch (InvocationTargetException caught) {
                    invocationError = caught;
                    throw invocationError.getTargetException();
                }
                serverUrl = server;
                Object[] ticketIdArgs = ReflectionBridge.args(ticketIdKey);
                Method ticketIdMethod = ReflectionBridge.method(-3068744972123647251L, key);
                try {
                    // Asks the same ticket for its id. It runs only when a ticket was found, or
                    // when flags are non-null.
                    ticketId = (String) ticketIdMethod.invoke(current, ticketIdArgs);
                } catch (InvocationTargetException caught) {
                    throw caught.getTargetException();
                }
            }
            Object target;
            targetResolved: {
                listenerLookup: {
                    IllegalArgumentException failure;
                    try {
                        // The three cleanup calls always run in this order, release then reset
                        // then clear, before any check on serverUrl. Reset and clear run even if
                        // there was no ticket.
                        Object[] releaseArgs = ReflectionBridge.args(releaseKey, serverUrl, ticketId);
                        Method releaseMethod = ReflectionBridge.method(-2951986283883313573L, key);
                        try {
                            releaseMethod.invoke(this, releaseArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                        Object[] resetArgs = ReflectionBridge.args(resetKey);
                        Method resetMethod = ReflectionBridge.method(-3065854637865818584L, key);
                        try {
                            resetMethod.invoke(this, resetArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                        // The clear call gets clearKey and an explicit null second argument.
                        Object[] clearArgs = ReflectionBridge.args(clearKey, null);
                        Method clearMethod = ReflectionBridge.method(-3087040791961665633L, key);
                        try {
                            clearMethod.invoke(this, clearArgs);
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                        target = flagsSnapshot;
                        // Negative key jumps to the close call with the flags array as receiver.
                        if (key < 0L) {
                            break targetResolved;
                        }
                        // Non-null flags skip the notifier and the null check on serverUrl, and go
                        // straight to looking up the object that receives the close call.
                        if (target != null) {
                            break listenerLookup;
                        }
                        // With null flags and no server URL, nothing needs closing, so the method
                        // returns after cleanup.
                        if (serverUrl == null) {
                            return;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw wrapException(caught);
                        } catch (IllegalArgumentException rethrown) {
                            failure = rethrown;
                            throw wrapException(failure);
                        }
                    }
                    try {
                        // Notifies the object held in a notifier field using notifyKey. Control
                        // then continues to the lookup of the close target rather than returning.
                        Object notifier = ReflectionBridge.field(-2948505052617482164L, key).get(this);
                        Object[] notifyArgs = ReflectionBridge.args(notifyKey);
                        Method notifyMethod = ReflectionBridge.method(-2967830936840583003L, key);
                        try {
                            notifyMethod.invoke(notifier, notifyArgs);
                            break listenerLookup;
                        } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                        }
                    } catch (IllegalArgumentException caught) {
                        failure = caught;
                    }
                    throw wrapException(failure);
                }
                // The close target is obtained from an object held in a field, using listenerKey.
                Object holder = ReflectionBridge.field(-3066397084648812740L, key).get(this);
                Object[] listenerArgs = ReflectionBridge.args(listenerKey);
                Method listenerMethod = ReflectionBridge.method(-3088874580954252265L, key);
                try {
                    target = listenerMethod.invoke(holder, listenerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // The final call receives closeKey and the server URL. Its receiver is the object
            // returned just above, or the flags array on the negative-key path.
            Object[] closeArgs = ReflectionBridge.args(closeKey, serverUrl);
            Method closeMethod = ReflectionBridge.method(-2952076950887300772L, key);
            Object receiver = target;
            try {
                closeMethod.invoke(receiver, closeArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Forwards the event to an object held in a field of this, together with a freshly derived key
     * in split form. All the work is done by that object's method.
     */
    @Override
    public void submit(StatusEvent event, char keyChar, int keyMid, int keyLow) throws LicenseCheckException {
        try {
            // Same packing as packKey, after which submitKey is split back into char/int/int for
            // the forwarded call.
            long key = (long) keyChar << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long submitKey = key ^ 0x3eeac75bf65eL;
            int submitKeyChar = (int) (submitKey >>> 48);
            int submitKeyMid = (int) (submitKey << 16 >>> 32);
            int submitKeyLow = (int) (submitKey << 48 >>> 48);
            Object handler = ReflectionBridge.field(-44487009845753799L, key).get(this);
            Object[] submitArgs = ReflectionBridge.args(event, (char) submitKeyChar, submitKeyMid, submitKeyLow);
            Method submitMethod = ReflectionBridge.method(-97395171539594119L, key);
            try {
                submitMethod.invoke(handler, submitArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tries to prolong the given ticket on its server and maps the outcome to one of several
     * TicketStatus constants read from static fields. Network and ticket-request failures give a
     * dedicated failure status, and any other failure is logged and mapped to the same status that
     * a retry or the second response code returns.
     */
    @Override
    @NotNull
    protected TicketStatus resolveStatus(ExtensionEntry ticket, char keyChar, int keyMid, int keyLow) {
        try {
            // Same packing as packKey. Several derived keys are split back into char/int/int
            // because the methods they go to take that form.
            long key = (long) keyChar << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            long serverKey = key ^ 0x7f02bc9db142L;
            long checkKey = key ^ 0xd7dfd1ce98aL;
            int checkKeyChar = (int) (checkKey >>> 48);
            int checkKeyMid = (int) (checkKey << 16 >>> 32);
            int checkKeyLow = (int) (checkKey << 48 >>> 48);
            long prolongableKey = key ^ 0x7f85519c51adL;
            int prolongableKeyChar = (int) (prolongableKey >>> 48);
            int prolongableKeyMid = (int) (prolongableKey << 16 >>> 32);
            int prolongableKeyLow = (int) (prolongableKey << 48 >>> 48);
            long callbackKey = key ^ 0x6d7c5ca743a5L;
            long connectionKey = key ^ 0x35ec9497fffeL;
            long prolongKey = key ^ 0x6d10c2243b18L;
            long titleKey = key ^ 0x375959f55044L;
            int titleKeyChar = (int) (titleKey >>> 48);
            int titleKeyMid = (int) (titleKey << 16 >>> 32);
            int titleKeyLow = (int) (titleKey << 48 >>> 48);
            long reportKey = key ^ 0x3cdc89e5e88cL;
            int reportKeyChar = (int) (reportKey >>> 48);
            int reportKeyMid = (int) (reportKey << 16 >>> 32);
            int reportKeyLow = (int) (reportKey << 48 >>> 48);
            long expiryKey = key ^ 0x439a09feda94L;
            long ticketIdKey = key ^ 0x1b1e4249ccf6L;
            // Controls several branches below. The response-code checks and the empty-text
            // substitution only happen when it is null.
            int[] flags = AssetStoreSupport.controlFlags();
            Object[] serverArgs = ReflectionBridge.args(serverKey);
            Method serverMethod = ReflectionBridge.method(-7109849316843459167L, key);
            String serverUrl;
            int[] flagsSnapshot;
            try {
                // The ticket's own server URL is what the check, the prolong request, the callback
                // and any log line all use.
                serverUrl = (String) serverMethod.invoke(ticket, serverArgs);
                flagsSnapshot = flags;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            TicketStatus skipped;
            disabled: {
                TicketStatus retried;
                retryAccepted: {
                    TicketStatus mapped;
                    codeMapped: {
                        TicketStatus prolonged;
                        try {
                            // Static check of the URL. A failure thrown here goes to the catch
                            // blocks at the end, like any other error in this try.
                            Object[] checkArgs = ReflectionBridge.args(serverUrl, (char) checkKeyChar, checkKeyMid,
                                    checkKeyLow);
                            Method checkMethod = ReflectionBridge.method(-7111482925324558987L, key);
                            try {
                                checkMethod.invoke(null, checkArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] prolongableArgs = ReflectionBridge.args((char) prolongableKeyChar,
                                    prolongableKeyMid, prolongableKeyLow);
                            Method prolongableMethod = ReflectionBridge.method(-7131532416514162905L, key);
                            boolean prolongable;
                            try {
                                // When the ticket reports it cannot be prolonged, no request is
                                // sent and the method returns the status held in the static field
                                // also used for unmatched response codes.
                                prolongable = (Boolean) prolongableMethod.invoke(ticket, prolongableArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            if (!prolongable) {
                                skipped = (TicketStatus) ReflectionBridge.field(-7034980147512221530L, key).get(null);
                                break disabled;
                            }
                            Object[] filterArgs = ReflectionBridge.noArgs();
                            Method filterMethod = ReflectionBridge.method(-6976529297487566817L, key);
                            ResponseFilter filter;
                            try {
                                // Static no-argument call giving the response filter that is
                                // passed to the prolong request and later asked whether to retry.
                                filter = (ResponseFilter) filterMethod.invoke(null, filterArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            ResponseFilter responseFilter = filter;
                            // The callback carries this session, the URL, callbackKey and the
                            // ticket. A boolean field of this same callback is read after the
                            // request to learn whether a retry is wanted.
                            TicketCallback callback = new TicketCallback(this, serverUrl, callbackKey, ticket);
                            Object client = ReflectionBridge.field(-7112147357074684159L, key).get(this);
                            Object[] connectionArgs = ReflectionBridge.args(connectionKey);
                            Method connectionMethod = ReflectionBridge.method(-7124844834965244886L, key);
                            Object connection;
                            try {
                                // Reads the client object from a field of this and gets a
                                // connection from it with connectionKey. The prolong request is
                                // sent on that connection.
                                connection = connectionMethod.invoke(client, connectionArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] prolongArgs = ReflectionBridge.args(serverUrl, prolongKey, callback, responseFilter);
                            Method prolongMethod = ReflectionBridge.method(-6976461896802011733L, key);
                            Object reply;
                            try {
                                // Sends the prolong request with the URL, prolongKey, the callback
                                // and the filter, and expects a ProlongTicketResponse back.
                                reply = prolongMethod.invoke(connection, prolongArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            ProlongTicketResponse response = (ProlongTicketResponse) reply;
                            Object pending;
                            InvocationTargetException invocationError;
                            messageLoaded: {
                                loadMessage: {
                                    accepted: {
                                        noRetry: {
                                            boolean retry;
                                            retryDecided: {
                                                NetworkException failure;
                                                retryFailed: {
                                                    NetworkException error;
                                                    checkFailed: {
                                                        NetworkException problem;
                                                        try {
                                                            pending = response;
                                                            // A keyMid of zero or less skips the code checks and
                                                            // goes straight to the later steps, passing the
                                                            // response object itself where a message String is
                                                            // expected.
                                                            if (keyMid <= 0) {
                                                                break messageLoaded;
                                                            }
                                                            // Non-null flags also skip the code checks and treat
                                                            // the response as accepted: its message is read and
                                                            // the ticket is updated.
                                                            if (flagsSnapshot != null) {
                                                                break loadMessage;
                                                            }
                                                            try {
                                                                // Any code other than the accepted one read from a
                                                                // static field leads to the retry decision. An equal
                                                                // code goes to the accepted path that updates the
                                                                // ticket.
                                                                if (((ProlongTicketResponse) pending).getResponseCode()
                                                                        != (ResponseCode) ReflectionBridge.field(
                                                                        -7076223769991503719L, key).get(null)) {
                                                                    try {
                                                                        // First half of the retry decision: a boolean field
                                                                        // on the callback.
                                                                        retry = ReflectionBridge.field(
                                                                                -6976394911068849361L, key)
                                                                                .getBoolean(callback);
                                                                        if (flagsSnapshot == null) {
                                                                            try {
                                                                                // When the callback wants a retry, the filter gets
                                                                                // the final say through a call with the response and
                                                                                // a null error. A false from either side goes on to
                                                                                // the code mapping below.
                                                                                if (retry) {
                                                                                    Object[] retryArgs = ReflectionBridge
                                                                                            .args(response, null);
                                                                                    Method retryMethod = ReflectionBridge
                                                                                            .method(-7072755863346119097L,
                                                                                                    key);
                                                                                    try {
                                                                                        retry = (Boolean) retryMethod
                                                                                                .invoke(responseFilter,
                                                                                                        retryArgs);
                                                                                        break retryDecided;
                                                                                    } catch (InvocationTargetException ex) {
                                                                                        throw ex.getTargetException();
                                                                                    }
                                                                                }
                                                                                // No retry wanted by the callback: the response code
                                                                                // alone decides the status.
                                                                                break noRetry;
                                                                            } catch (NetworkException caught) {
                                                                                failure = caught;
                                                                                break retryFailed;
                                                                            }
                                                                        }
                                                                        break retryDecided;
                                                                    } catch (NetworkException caught) {
                                                                        error = caught;
                                                                        break checkFailed;
                                                                    }
                                                                }
                                                                break accepted;
                                                            } catch (NetworkException caught) {
                                                                problem = caught;
                                                            }
                                                        } catch (NetworkException caught) {
                                                            try {
                                                                throw wrapException(caught);
                                                            } catch (NetworkException rethrown) {
                                                                problem = rethrown;
                                                            }
                                                        }
                                                        try {
                                                            throw wrapException(problem);
                                                        } catch (NetworkException caught) {
                                                            error = caught;
                                                        }
                                                    }
                                                    try {
                                                        throw wrapException(error);
                                                    } catch (NetworkException caught) {
                                                        failure = caught;
                                                    }
                                                }
                                                throw wrapException(failure);
                                            }
                                            // A retry approved by both the callback and the filter
                                            // returns the status from field -7034918989402317253,
                                            // without touching the ticket.
                                            if (retry) {
                                                retried = (TicketStatus) ReflectionBridge.field(-7034918989402317253L,
                                                        key).get(null);
                                                break retryAccepted;
                                            }
                                        }
                                        Object responseCode;
                                        codeResolved: {
                                            try {
                                                if (false) {
                                                    throw (NetworkException) null;
                                                }
                                                // Code mapping: a code equal to the second static
                                                // code gives the retry status, and any other code
                                                // gives the same status as a ticket that cannot be
                                                // prolonged.
                                                responseCode = response.getResponseCode();
                                                // With keyMid of zero or less, the comparison is
                                                // skipped and the non-prolongable status is used
                                                // directly.
                                                if (keyMid <= 0) {
                                                    break codeResolved;
                                                }
                                                if (responseCode
                                                        == (ResponseCode) ReflectionBridge.field(-7045703192891061265L,
                                                        key).get(null)) {
                                                    mapped = (TicketStatus) ReflectionBridge.field(-7034918989402317253L,
                                                            key).get(null);
                                                    break codeMapped;
                                                }
                                            } catch (NetworkException caught) {
                                                throw wrapException(caught);
                                            }
                                            responseCode = ReflectionBridge.field(-7034980147512221530L, key)
                                                    .get(null);
                                        }
                                        mapped = (TicketStatus) responseCode;
                                        break codeMapped;
                                    }
                                    // Accepted path: the response's message is read next through a
                                    // no-argument reflected call.
                                    pending = response;
                                }
                                Object[] messageArgs = ReflectionBridge.noArgs();
                                Method messageMethod = ReflectionBridge.method(-7123098071098617214L, key);
                                Object source = pending;
                                try {
                                    pending = messageMethod.invoke(source, messageArgs);
                                } catch (InvocationTargetException ex) {
                                    invocationError = ex;
                                    throw invocationError.getTargetException();
                                }
                            }
                            String rawMessage;
                            try {
                                if (false) {
                                    throw (InvocationTargetException) null;
                                }
                                rawMessage = (String) pending;
                            } catch (InvocationTargetException ex) {
                                invocationError = ex;
                                throw invocationError.getTargetException();
                            }
                            String title;
                            String text;
                            try {
                                // Builds a title from the response in a static call, then pairs it
                                // with the message text. The text becomes "" when the message is
                                // null and flags are null.
                                Object[] titleArgs = ReflectionBridge.args(response, (char) titleKeyChar, titleKeyMid,
                                        titleKeyLow);
                                Method titleMethod = ReflectionBridge.method(-7123035220409878078L, key);
                                try {
                                    title = (String) titleMethod.invoke(null, titleArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                text = rawMessage;
                                if (flagsSnapshot == null) {
                                    text = text == null ? "" : rawMessage;
                                }
                            } catch (NetworkException caught) {
                                throw wrapException(caught);
                            }
                            // Static call that receives the title, the text, reportKey in split
                            // form and an empty CryptoFactory array.
                            Object[] reportArgs = ReflectionBridge.args(title, text, (char) reportKeyChar, reportKeyMid,
                                    reportKeyLow, new CryptoFactory[]{});
                            Method reportMethod = ReflectionBridge.method(-7123204570267709151L, key);
                            try {
                                reportMethod.invoke(null, reportArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] expiryArgs = ReflectionBridge.noArgs();
                            Method expiryMethod = ReflectionBridge.method(-6977988120785975168L, key);
                            Object expiry;
                            try {
                                // Reads the new expiry from the response and stores it into the
                                // ticket with expiryKey. The same ticket object is then passed to
                                // listeners.
                                expiry = expiryMethod.invoke(response, expiryArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] updateArgs = ReflectionBridge.args(expiry, expiryKey);
                            Method updateMethod = ReflectionBridge.method(-6977933020438107329L, key);
                            try {
                                updateMethod.invoke(ticket, updateArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // Gets the listener collection from a registry held in a field of this
                            // and notifies it with the updated ticket. Only after that is the
                            // success status taken.
                            Object registry = ReflectionBridge.field(-7112235073584436907L, key).get(this);
                            Object[] listenersArgs = ReflectionBridge.noArgs();
                            Method listenersMethod = ReflectionBridge.method(-7111730016991767259L, key);
                            Object listeners;
                            try {
                                listeners = listenersMethod.invoke(registry, listenersArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] notifyArgs = ReflectionBridge.args(ticket);
                            Method notifyMethod = ReflectionBridge.method(-7111634842609046695L, key);
                            try {
                                notifyMethod.invoke(listeners, notifyArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // Status returned after a successful prolong.
                            prolonged = (TicketStatus) ReflectionBridge.field(-7036567014455578684L, key).get(null);
                        } catch (NetworkException | TicketRequestException e) {
                            TicketStatus failedStatus = (TicketStatus) ReflectionBridge.field(-7036518098978927467L,
                                    key).get(null);
                            return failedStatus;
                        } catch (Throwable e) {
                            StringBuilder builder = new StringBuilder();
                            // The log line is put together from decoded string pieces with the
                            // ticket id and server URL between them. The ticket id is read from
                            // the ticket again here.
                            StringBuilder line = builder.append(decodeString(885246780 - 19077, 885246780 + 9165,
                                    (int) key));
                            Object[] ticketIdArgs = ReflectionBridge.args(ticketIdKey);
                            Method ticketIdMethod = ReflectionBridge.method(-7109834689708320048L, key);
                            String ticketId;
                            try {
                                ticketId = (String) ticketIdMethod.invoke(ticket, ticketIdArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            line.append(ticketId).append(decodeString(885246780 - 19078, 885246780 + 9410, (int) key))
                                    .append(serverUrl)
                                    .append(decodeString(885246780 - 19079, -885246780 - -12541, (int) key));
                            // The class name always goes into the line. The message is added after
                            // it only when it is non-null.
                            builder.append(e.getClass().getName());
                            String message = e.getMessage();
                            Object fallback;
                            NetworkException failure;
                            statusChosen: {
                                logged: {
                                    Object sink;
                                    sinkResolved: {
                                        messageAppended: {
                                            NetworkException error;
                                            try {
                                                if (false) {
                                                    throw (NetworkException) null;
                                                }
                                                fallback = flagsSnapshot;
                                                if (keyMid < 0) {
                                                    break statusChosen;
                                                }
                                                // Non-null flags skip the logging entirely and go
                                                // straight to returning the retry status.
                                                if (fallback != null) {
                                                    break logged;
                                                }
                                                sink = message;
                                                if (keyMid < 0) {
                                                    break sinkResolved;
                                                }
                                                // A null message skips its appended piece but the
                                                // line is still logged.
                                                if (sink == null) {
                                                    break messageAppended;
                                                }
                                            } catch (NetworkException caught) {
                                                try {
                                                    throw wrapException(caught);
                                                } catch (NetworkException rethrown) {
                                                    error = rethrown;
                                                    throw wrapException(error);
                                                }
                                            }
                                            try {
                                                if (false) {
                                                    throw (NetworkException) null;
                                                }
                                                builder.append(decodeString(885246780 - 19080, 885246780 - 17783,
                                                        (int) key)).append(message);
                                                break messageAppended;
                                            } catch (NetworkException caught) {
                                                error = caught;
                                            }
                                            throw wrapException(error);
                                        }
                                        // The Logger comes from a static field, and the line is
                                        // written at info level.
                                        sink = ReflectionBridge.field(-7112737929428067164L, key).get(null);
                                    }
                                    ((Logger) sink).info(builder.toString());
                                }
                                try {
                                    if (false) {
                                        throw (NetworkException) null;
                                    }
                                    // Same status field as an approved retry, so any unexpected
                                    // failure looks like a retryable outcome to callers.
                                    fallback = ReflectionBridge.field(-7034918989402317253L, key).get(null);
                                } catch (NetworkException caught) {
                                    failure = caught;
                                    throw wrapException(failure);
                                }
                            }
                            TicketStatus failedStatus = (TicketStatus) fallback;
                            return failedStatus;
                        }
                        return prolonged;
                    }
                    return mapped;
                }
                return retried;
            }
            return skipped;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends a release request for the given ticket id to the given server and returns true only
     * when the reply carries the expected code. Missing or empty input returns false without any
     * request, and a failure during the request is logged and also returns false.
     */
    @Override
    protected boolean checkResponse(long key, String serverUrl, String ticketId) {
        try {
            long connectionKey = key ^ 0x6a9d7ca286acL;
            long releaseKey = key ^ 0x32612a11424aL;
            int[] flags = AssetStoreSupport.controlFlags();
            Throwable failure;
            failed: {
                missing: {
                    Object value;
                    try {
                        value = serverUrl;
                        // With null flags, a null serverUrl returns false at once. After this
                        // point value holds ticketId, which the following checks test.
                        if (flags == null) {
                            if (value == null) {
                                break missing;
                            }
                            value = ticketId;
                        }
                    } catch (Throwable error) {
                        throw wrapException(error);
                    }
                    Throwable error;
                    rejected: {
                        int[] flagsSnapshot;
                        checked: {
                            try {
                                flagsSnapshot = flags;
                                // Positive keys check ticketId for null once more here, while zero
                                // or negative keys skip that check.
                                if (key <= 0L) {
                                    break checked;
                                }
                                if (flagsSnapshot == null) {
                                    if (value == null) {
                                        break missing;
                                    }
                                    value = ticketId;
                                }
                            } catch (Throwable problem) {
                                throw wrapException(problem);
                            }
                            try {
                                flagsSnapshot = flags;
                            } catch (Throwable problem) {
                                error = problem;
                                break rejected;
                            }
                        }
                        Throwable problem;
                        logFailure: {
                            skipRelease: {
                                try {
                                    // With null flags, an empty ticket id also ends with false and
                                    // no request. Non-null flags skip the request altogether and
                                    // cast value to the response below.
                                    if (flagsSnapshot != null) {
                                        break skipRelease;
                                    }
                                    try {
                                        if (((String) value).isEmpty()) {
                                            break missing;
                                        }
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break failed;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break rejected;
                                }
                                try {
                                    // The connection comes from the client object held in a field
                                    // of this, using connectionKey.
                                    Object client = ReflectionBridge.field(-2008943151391048109L, key).get(this);
                                    Object[] connectionArgs = ReflectionBridge.args(connectionKey);
                                    Method connectionMethod = ReflectionBridge.method(-1995894878396232328L, key);
                                    Object connection;
                                    try {
                                        connection = connectionMethod.invoke(client, connectionArgs);
                                    } catch (InvocationTargetException caught) {
                                        throw caught.getTargetException();
                                    }
                                    // The factory is not called here; the release method below
                                    // invokes it with a map and a flag to build the actual
                                    // request. It captures serverUrl, ticketId and this.
                                    ResponseFactory factory = (map, z) -> {
                                        // Fixed key used only inside the lambda. The split and
                                        // request keys are derived from it, not from the method's
                                        // key.
                                        long baseKey = 20717890153685L;
                                        long clientKey = baseKey ^ 0x7e0ea5792cf2L;
                                        int clientKeyChar = (int) (clientKey >>> 48);
                                        int clientKeyMid = (int) (clientKey << 16 >>> 32);
                                        int clientKeyLow = (int) (clientKey << 48 >>> 48);
                                        long requestKey = baseKey ^ 0x3fea00545c80L;
                                        Object[] clientArgs = ReflectionBridge.args((char) clientKeyChar, clientKeyMid,
                                                clientKeyLow);
                                        Method clientMethod = ReflectionBridge.method(-5979781875897515381L, baseKey);
                                        Object clientInfo;
                                        try {
                                            clientInfo = clientMethod.invoke(this, clientArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        // The static request call receives the URL, requestKey,
                                        // the ticket id, client data read from this, and the map
                                        // given to the factory, and returns a
                                        // ReleaseTicketResponse.
                                        Object[] requestArgs = ReflectionBridge.args(serverUrl, requestKey, ticketId,
                                                clientInfo, map);
                                        Method requestMethod = ReflectionBridge.method(-5808291325795091224L, baseKey);
                                        try {
                                            return (ReleaseTicketResponse) requestMethod.invoke(null, requestArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                    };
                                    // A static call turns 1000L into the value passed to the
                                    // release call as its last argument.
                                    Object[] timeoutArgs = ReflectionBridge.args(1000L);
                                    Method timeoutMethod = ReflectionBridge.method(-1839530628740670681L, key);
                                    Object timeout;
                                    try {
                                        timeout = timeoutMethod.invoke(null, timeoutArgs);
                                    } catch (InvocationTargetException caught) {
                                        throw caught.getTargetException();
                                    }
                                    // Performs the release on the connection with the URL,
                                    // releaseKey, the factory and that value. Its result is cast
                                    // to ReleaseTicketResponse below.
                                    Object[] releaseArgs = ReflectionBridge.args(serverUrl, releaseKey, factory, timeout);
                                    Method releaseMethod = ReflectionBridge.method(-1838313417364730631L, key);
                                    try {
                                        value = releaseMethod.invoke(connection, releaseArgs);
                                    } catch (InvocationTargetException caught) {
                                        throw caught.getTargetException();
                                    }
                                } catch (Throwable caught) {
                                    // Any failure during the request is logged below instead of
                                    // being thrown, so a broken server or connection gives false.
                                    problem = caught;
                                    break logFailure;
                                }
                            }
                            try {
                                ReleaseTicketResponse response = (ReleaseTicketResponse) value;
                                try {
                                    // True only when the reply's code equals the code held in a
                                    // static field. A failure while reading it is also caught and
                                    // logged.
                                    return response.getResponseCode()
                                            == (ResponseCode) ReflectionBridge.field(-1973020250701145653L, key)
                                            .get(null);
                                } catch (Throwable caught) {
                                    throw wrapException(caught);
                                }
                            } catch (Throwable caught) {
                                problem = caught;
                            }
                        }
                        // The log line joins decoded pieces with the ticket id, the server URL and
                        // the failure's message. A null message appears as "null" through string
                        // concatenation.
                        Logger logger = (Logger) ReflectionBridge.field(-2010815485065861642L, key).get(null);
                        String message = problem.getMessage();
                        logger.info(decodeString(-587848950 - -(char) -10537, 587848950 - (char) -31417, (int) key)
                                + ticketId
                                + decodeString(-587848950 - -(char) -10538, -587848950 - -(char) -18951, (int) key)
                                + serverUrl
                                + decodeString(-587848950 - -(char) -10532, -587848950 - -(char) -9843, (int) key)
                                + message);
                        return false;
                    }
                    try {
                        throw wrapException(error);
                    } catch (Throwable problem) {
                        failure = problem;
                        break failed;
                    }
                }
                try {
                    return false;
                } catch (Throwable error) {
                    failure = error;
                }
            }
            throw wrapException(failure);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks the URL, sends a ping through a connection from the client field, and returns true
     * only for the expected response code. Any exception inside the try is caught by the outer
     * handler and turned into false, so callers never see an error from this method.
     */
    public boolean ping(String serverUrl, long key) {
        long checkKey = key ^ 0x582baef5c942L;
        int checkKeyChar = (int) (checkKey >>> 48);
        int checkKeyMid = (int) (checkKey << 16 >>> 32);
        int checkKeyLow = (int) (checkKey << 48 >>> 48);
        long connectionKey = key ^ 0x60bac77edf36L;
        long pingKey = key ^ 0x384691cd1bd0L;
        try {
            // The inner catch rethrows through wrapException, which returns its argument. The
            // outer catch then turns that throwable into false.
            try {
                Object[] checkArgs = ReflectionBridge.args(serverUrl, (char) checkKeyChar, checkKeyMid, checkKeyLow);
                Method checkMethod = ReflectionBridge.method(-4789935942369591875L, key);
                try {
                    checkMethod.invoke(null, checkArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Same client-field and connection pattern as checkResponse, using this method's
                // connectionKey.
                Object client = ReflectionBridge.field(-4790485303943125047L, key).get(this);
                Object[] connectionArgs = ReflectionBridge.args(connectionKey);
                Method connectionMethod = ReflectionBridge.method(-4767304256485616414L, key);
                Object connection;
                try {
                    connection = connectionMethod.invoke(client, connectionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Builds the PingResponse when the connection asks for it. Unlike the release
                // factory, the request call receives requestKey last and takes no ticket id.
                ResponseFactory factory = (map, z) -> {
                    long baseKey = 80190997744076L;
                    long clientKey = baseKey ^ 0x24378cedc9ebL;
                    int clientKeyChar = (int) (clientKey >>> 48);
                    int clientKeyMid = (int) (clientKey << 16 >>> 32);
                    int clientKeyLow = (int) (clientKey << 48 >>> 48);
                    long requestKey = baseKey ^ 0x7ab94dcbbfe8L;
                    Object[] clientArgs = ReflectionBridge.args((char) clientKeyChar, clientKeyMid, clientKeyLow);
                    Method clientMethod = ReflectionBridge.method(5195700595018409874L, baseKey);
                    Object clientInfo;
                    try {
                        clientInfo = clientMethod.invoke(this, clientArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    Object[] requestArgs = ReflectionBridge.args(serverUrl, clientInfo, map, requestKey);
                    Method requestMethod = ReflectionBridge.method(5367697045361092126L, baseKey);
                    try {
                        return (PingResponse) requestMethod.invoke(null, requestArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                };
                // Same 1000L conversion as in checkResponse, passed as the last argument of the
                // ping call.
                Object[] timeoutArgs = ReflectionBridge.args(1000L);
                Method timeoutMethod = ReflectionBridge.method(-4619947181667106115L, key);
                Object timeout;
                try {
                    timeout = timeoutMethod.invoke(null, timeoutArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] pingArgs = ReflectionBridge.args(serverUrl, pingKey, factory, timeout);
                Method pingMethod = ReflectionBridge.method(-4618734401344744093L, key);
                Object reply;
                try {
                    reply = pingMethod.invoke(connection, pingArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Compares the reply code with a static field. A null reply would throw here and,
                // through the catches, produce false.
                return ((PingResponse) reply).getResponseCode()
                        == (ResponseCode) ReflectionBridge.field(-4826620000211959727L, key).get(null);
            } catch (Throwable e) {
                throw wrapException(e);
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Requests a new ticket from serverUrl and, on the expected response code, builds an
     * ExtensionEntry, notifies listeners and returns it. Other codes and every failure are turned
     * into LicenseTimeoutException, LicenseErrorException, LicenseExpiredException or
     * LicenseRejectedException. A LicenseErrorException first triggers an offline attempt whose
     * outcome decides which of these is finally thrown.
     */
    @Override
    @NotNull
    protected ExtensionEntry obtainTicket(long key, String serverUrl, Consumer consumer)
            throws LicenseTimeoutException, LicenseErrorException, LicenseExpiredException, LicenseRejectedException {
        try {
            long checkKey = key ^ 0x5b66ca6ccd8L;
            int checkKeyChar = (int) (checkKey >>> 48);
            int checkKeyMid = (int) (checkKey << 16 >>> 32);
            int checkKeyLow = (int) (checkKey << 48 >>> 48);
            long connectionKey = key ^ 0x3d27052ddaacL;
            long obtainKey = key ^ 0x65db539e1e4aL;
            long titleKey = key ^ 0x3f92c84f7516L;
            int titleKeyChar = (int) (titleKey >>> 48);
            int titleKeyMid = (int) (titleKey << 16 >>> 32);
            int titleKeyLow = (int) (titleKey << 48 >>> 48);
            long reportKey = key ^ 0x3417185fcddeL;
            int reportKeyChar = (int) (reportKey >>> 48);
            int reportKeyMid = (int) (reportKey << 16 >>> 32);
            int reportKeyLow = (int) (reportKey << 48 >>> 48);
            long createKey = key ^ 0x2f22b01e721eL;
            long referenceKey = key ^ 0x65403d61d180L;
            long hintKey = key ^ 0x2549d43b783cL;
            long actionKey = key ^ 0x785413d080e5L;
            int actionKeyChar = (int) (actionKey >>> 48);
            int actionKeyMid = (int) (actionKey << 16 >>> 32);
            int actionKeyLow = (int) (actionKey << 48 >>> 48);
            long offlineKey = key ^ 0x64d550ebceefL;
            long errorKey = key ^ 0x52fe5a4a141eL;
            int errorKeyChar = (int) (errorKey >>> 48);
            int errorKeyMid = (int) (errorKey << 16 >>> 32);
            int errorKeyLow = (int) (errorKey << 48 >>> 48);
            long statusKey = key ^ 0x615bf0232dedL;
            int statusKeyChar = (int) (statusKey >>> 48);
            int statusKeyMid = (int) (statusKey << 16 >>> 32);
            int statusKeyLow = (int) (statusKey << 48 >>> 48);
            long repeatedKey = key ^ 0x4c4017d71267L;
            long locatorKey = key ^ 0x1c5114349deeL;
            long serverKey = key ^ 0x590979cd8168L;
            long describeKey = key ^ 0x6a03a6b7604bL;
            long formatKey = key ^ 0x2ac4c90693a5L;
            // Null flags turn on the code comparisons and null checks below. Non-null flags skip
            // most of them.
            int[] flags = AssetStoreSupport.controlFlags();
            ExtensionEntry ticket;
            obtained: {
                try {
                    // Static URL check before anything is sent. A failure here goes through the
                    // catch blocks at the end like any request failure.
                    Object[] checkArgs = ReflectionBridge.args(serverUrl, (char) checkKeyChar, checkKeyMid, checkKeyLow);
                    Method checkMethod = ReflectionBridge.method(-5180011214813775833L, key);
                    try {
                        checkMethod.invoke(null, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The same client field and connection id are used again in the
                    // LicenseErrorException handler.
                    Object client = ReflectionBridge.field(-5179531673956605357L, key).get(this);
                    Object[] connectionArgs = ReflectionBridge.args(connectionKey);
                    Method connectionMethod = ReflectionBridge.method(-5166332920844742280L, key);
                    Object connection;
                    try {
                        connection = connectionMethod.invoke(client, connectionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The obtain call receives the URL, obtainKey, a factory that sends the
                    // request and a filter that decides about retries. The connection calls both
                    // lambdas.
                    Object[] obtainArgs = ReflectionBridge.args(serverUrl, obtainKey, (ResponseFactory<ChainContext>) (map, retry) -> {
                        long baseKey = 69204149626099L;
                        long clientKey = baseKey ^ 0x5229bfc3e4d4L;
                        int clientKeyChar = (int) (clientKey >>> 48);
                        int clientKeyMid = (int) (clientKey << 16 >>> 32);
                        int clientKeyLow = (int) (clientKey << 48 >>> 48);
                        // The limit is read from this with a split key. The factory reads it each
                        // time it runs.
                        long limitKey = baseKey ^ 0x51ede8e5d687L;
                        int limitKeyChar = (int) (limitKey >>> 48);
                        int limitKeyMid = (int) (limitKey << 16 >>> 32);
                        int limitKeyLow = (int) (limitKey << 48 >>> 48);
                        long requestKey = baseKey ^ 0x1c7d0765527aL;
                        ObtainTicketResponse obtainedResponse;
                        boolean hasParameters;
                        try {
                            Object[] clientArgs = ReflectionBridge.args((char) clientKeyChar, clientKeyMid, clientKeyLow);
                            Method clientMethod = ReflectionBridge.method(7288407734187559597L, baseKey);
                            Object clientInfo;
                            try {
                                clientInfo = clientMethod.invoke(this, clientArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] limitArgs = ReflectionBridge.args((char) limitKeyChar, limitKeyMid, limitKeyLow);
                            Method limitMethod = ReflectionBridge.method(7441064537558720828L, baseKey);
                            int limit;
                            try {
                                limit = (Integer) limitMethod.invoke(this, limitArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            // The request carries the URL, client data, the limit, an int field of
                            // this, a false flag, the map given to the factory and requestKey.
                            Object[] requestArgs = ReflectionBridge.args(serverUrl, clientInfo, limit,
                                    ReflectionBridge.field(7440529577495018461L, baseKey).getInt(this), false,
                                    map, requestKey);
                            Method requestMethod = ReflectionBridge.method(7440650233884984444L, baseKey);
                            try {
                                obtainedResponse = (ObtainTicketResponse) requestMethod.invoke(null, requestArgs);
                                // Records whether the factory received a non-null map. This flag,
                                // stored with the response, becomes the "repeated" value read
                                // after the call.
                                hasParameters = map != null;
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        } catch (Throwable failure) {
                            throw wrapException(failure);
                        }
                        // Packs the response and that flag together so the caller can read both
                        // from the result of the obtain call.
                        return new ChainContext<>(obtainedResponse, hasParameters);
                    }, (ResponseFilter<ChainContext>) (chain, error) -> {
                        try {
                            long baseKey = 53527869946122L;
                            int[] guardFlags = AssetStoreSupport.controlFlags();
                            ResponseFilter filter;
                            AbstractFloatingResponse floating;
                            extracted: {
                                Object candidate;
                                unwrapped: {
                                    IllegalArgumentException failure;
                                    try {
                                        Object[] filterArgs = ReflectionBridge.noArgs();
                                        Method filterMethod = ReflectionBridge.method(8836478204207828368L, baseKey);
                                        try {
                                            filter = (ResponseFilter) filterMethod.invoke(null, filterArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        candidate = chain;
                                        if (guardFlags != null) {
                                            break unwrapped;
                                        }
                                        // With null flags, a null chain gives a null response to
                                        // the base filter instead of failing.
                                        if (candidate == null) {
                                            floating = null;
                                            break extracted;
                                        }
                                    } catch (IllegalArgumentException caught) {
                                        try {
                                            throw wrapException(caught);
                                        } catch (IllegalArgumentException rethrown) {
                                            failure = rethrown;
                                            throw wrapException(failure);
                                        }
                                    }
                                    try {
                                        // Reads the wrapped response from a field of the
                                        // ChainContext. With non-null flags this step is skipped
                                        // and the ChainContext itself is cast.
                                        candidate = ReflectionBridge.field(8669515219409864148L, baseKey)
                                                .get(chain);
                                        break unwrapped;
                                    } catch (IllegalArgumentException caught) {
                                        failure = caught;
                                    }
                                    throw wrapException(failure);
                                }
                                floating = (AbstractFloatingResponse) candidate;
                            }
                            Object[] acceptArgs = ReflectionBridge.args(floating, error);
                            Method acceptMethod = ReflectionBridge.method(8671575019213462472L, baseKey);
                            try {
                                // The base filter's Boolean answer is returned as is, and unboxing
                                // a null answer would throw.
                                return (Boolean) acceptMethod.invoke(filter, acceptArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    });
                    Method obtainMethod = ReflectionBridge.method(-5008943874347151111L, key);
                    Object reply;
                    try {
                        reply = obtainMethod.invoke(connection, obtainArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Unpacks the response and the repeated flag from the ChainContext.
                    // Boolean.TRUE.equals makes a null flag count as false.
                    ChainContext outcome = (ChainContext) reply;
                    ObtainTicketResponse response = (ObtainTicketResponse) ReflectionBridge.field(-5148353890226191095L,
                            key).get(outcome);
                    boolean repeated = Boolean.TRUE.equals(ReflectionBridge.field(-5149831117286923769L, key)
                            .get(outcome));
                    rejected: {
                        Object pending;
                        InvocationTargetException invocationError;
                        referenceLoaded: {
                            loadReference: {
                                ResponseCode responseCode;
                                ResponseCode code;
                                codeRead: {
                                    failedCode: {
                                        try {
                                            if (false) {
                                                throw (LicenseTimeoutException) null;
                                            }
                                            // The code from a static field is the success code.
                                            // Equality leads to building the ticket.
                                            responseCode = response.getResponseCode();
                                            code = (ResponseCode) ReflectionBridge.field(-5143608632306235957L,
                                                    key).get(null);
                                            // Non-null flags skip the success path and go to the
                                            // comparison with this same code after the error-code
                                            // block. A match then reads the reference and a
                                            // mismatch throws LicenseTimeoutException.
                                            if (flags != null) {
                                                break codeRead;
                                            }
                                            if (responseCode != code) {
                                                break failedCode;
                                            }
                                        } catch (LicenseTimeoutException caught) {
                                            throw wrapException(caught);
                                        }
                                        Object[] rawMessageArgs = ReflectionBridge.noArgs();
                                        Method rawMessageMethod = ReflectionBridge.method(-5154470100297861168L, key);
                                        String rawMessage;
                                        try {
                                            // Success path: the response message is read first and
                                            // shown through the same title-and-report calls that
                                            // resolveStatus uses, with a null message replaced by
                                            // "" when flags are null.
                                            rawMessage = (String) rawMessageMethod.invoke(response, rawMessageArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        String title;
                                        String text;
                                        try {
                                            Object[] titleArgs = ReflectionBridge.args(response, (char) titleKeyChar,
                                                    titleKeyMid, titleKeyLow);
                                            Method titleMethod = ReflectionBridge.method(-5154389567731311472L,
                                                    key);
                                            try {
                                                title = (String) titleMethod.invoke(null, titleArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            text = rawMessage;
                                            if (flags == null) {
                                                text = text == null ? "" : rawMessage;
                                            }
                                        } catch (LicenseTimeoutException caught) {
                                            throw wrapException(caught);
                                        }
                                        Object[] reportArgs = ReflectionBridge.args(title, text, (char) reportKeyChar,
                                                reportKeyMid, reportKeyLow, new CryptoFactory[]{});
                                        Method reportMethod = ReflectionBridge.method(-5154576599429204877L, key);
                                        try {
                                            reportMethod.invoke(null, reportArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        Object[] ticketIdArgs = ReflectionBridge.noArgs();
                                        Method ticketIdMethod = ReflectionBridge.method(-5009607879368228912L, key);
                                        Object ticketId;
                                        try {
                                            // Reads the ticket id, the expiry as a long, the
                                            // signature and the server id from the response. The
                                            // Long is unboxed, so a null expiry would throw here.
                                            ticketId = ticketIdMethod.invoke(response, ticketIdArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        Object[] expiryArgs = ReflectionBridge.noArgs();
                                        Method expiryMethod = ReflectionBridge.method(-5009540312945626468L, key);
                                        long expiry;
                                        try {
                                            expiry = (Long) expiryMethod.invoke(response, expiryArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        Object[] signatureArgs = ReflectionBridge.noArgs();
                                        Method signatureMethod = ReflectionBridge.method(-5009344129758253614L, key);
                                        Object signature;
                                        try {
                                            signature = signatureMethod.invoke(response, signatureArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        Object[] serverIdArgs = ReflectionBridge.noArgs();
                                        Method serverIdMethod = ReflectionBridge.method(-5009474802823642794L, key);
                                        Object serverId;
                                        try {
                                            serverId = serverIdMethod.invoke(response, serverIdArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        // Builds the ticket on this from the URL and the values
                                        // just read, with createKey placed between signature and
                                        // server id.
                                        Object[] createArgs = ReflectionBridge.args(serverUrl, ticketId, expiry,
                                                signature, createKey, serverId);
                                        Method createMethod = ReflectionBridge.method(-5180482463364266451L, key);
                                        ExtensionEntry created;
                                        try {
                                            created = (ExtensionEntry) createMethod.invoke(this, createArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        ticket = created;
                                        // Listeners are notified before the method returns the new
                                        // ticket.
                                        Object registry = ReflectionBridge.field(-5179619875817599993L, key)
                                                .get(this);
                                        Object[] listenersArgs = ReflectionBridge.noArgs();
                                        Method listenersMethod = ReflectionBridge.method(-5180256738791444361L, key);
                                        Object listeners;
                                        try {
                                            listeners = listenersMethod.invoke(registry, listenersArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        Object[] notifyArgs = ReflectionBridge.args(ticket);
                                        Method notifyMethod = ReflectionBridge.method(-5180145617228984821L, key);
                                        try {
                                            notifyMethod.invoke(listeners, notifyArgs);
                                            // Leaves the obtained block, so the catch handlers are
                                            // skipped and the ticket is returned at the end.
                                            break obtained;
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                    }
                                    try {
                                        if (false) {
                                            throw (LicenseTimeoutException) null;
                                        }
                                        pending = response;
                                        // Key of zero or less skips the second code check and
                                        // reads a reference from the response directly.
                                        if (key <= 0L) {
                                            break referenceLoaded;
                                        }
                                        if (flags != null) {
                                            break loadReference;
                                        }
                                        // Second comparison against a different static code. A
                                        // mismatch gives LicenseTimeoutException with the
                                        // response's message, while a match reads the error
                                        // details.
                                        responseCode = ((ObtainTicketResponse) pending).getResponseCode();
                                        code = (ResponseCode) ReflectionBridge.field(-5155586488682917756L,
                                                key).get(null);
                                    } catch (LicenseTimeoutException caught) {
                                        throw wrapException(caught);
                                    }
                                }
                                if (responseCode != code) {
                                    break rejected;
                                }
                                pending = response;
                            }
                            Object[] referenceArgs = ReflectionBridge.noArgs();
                            Method referenceMethod = ReflectionBridge.method(-5009939360404756605L, key);
                            Object source = pending;
                            try {
                                // Reads a reference string from the response. It then feeds the
                                // checks that decide between LicenseErrorException and
                                // LicenseTimeoutException.
                                pending = referenceMethod.invoke(source, referenceArgs);
                            } catch (InvocationTargetException ex) {
                                invocationError = ex;
                                throw invocationError.getTargetException();
                            }
                        }
                        String referenceValue;
                        try {
                            if (false) {
                                throw (InvocationTargetException) null;
                            }
                            referenceValue = (String) pending;
                        } catch (InvocationTargetException ex) {
                            invocationError = ex;
                            throw invocationError.getTargetException();
                        }
                        String reference = referenceValue;
                        Object[] hintArgs = ReflectionBridge.noArgs();
                        Method hintMethod = ReflectionBridge.method(-5009848825374686807L, key);
                        String hintValue;
                        try {
                            // Hint and action are always read, even if the reference is null.
                            hintValue = (String) hintMethod.invoke(response, hintArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        String hint = hintValue;
                        Object[] actionArgs = ReflectionBridge.noArgs();
                        Method actionMethod = ReflectionBridge.method(-5009784477759475546L, key);
                        String action;
                        try {
                            action = (String) actionMethod.invoke(response, actionArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        String candidate;
                        candidateChecked: {
                            int[] flagsSnapshot;
                            LicenseTimeoutException failure;
                            secondCheck: {
                                try {
                                    if (false) {
                                        throw (LicenseTimeoutException) null;
                                    }
                                    // With null flags and a positive key, the reference, the hint
                                    // and the action must all be non-null to get
                                    // LicenseErrorException. Any null among them gives
                                    // LicenseTimeoutException.
                                    candidate = reference;
                                    flagsSnapshot = flags;
                                    if (key < 0L) {
                                        break secondCheck;
                                    }
                                    if (flagsSnapshot == null) {
                                        if (candidate == null) {
                                            break rejected;
                                        }
                                        candidate = hint;
                                    }
                                } catch (LicenseTimeoutException caught) {
                                    throw wrapException(caught);
                                }
                                try {
                                    if (false) {
                                        throw (LicenseTimeoutException) null;
                                    }
                                    // A key of zero or less stops after the reference check, and
                                    // the hint alone decides the outcome.
                                    if (key <= 0L) {
                                        break candidateChecked;
                                    }
                                    flagsSnapshot = flags;
                                } catch (LicenseTimeoutException caught) {
                                    failure = caught;
                                    throw wrapException(failure);
                                }
                            }
                            try {
                                if (false) {
                                    throw (LicenseTimeoutException) null;
                                }
                                if (flagsSnapshot != null) {
                                    break candidateChecked;
                                }
                                if (candidate == null) {
                                    break rejected;
                                }
                                candidate = action;
                                break candidateChecked;
                            } catch (LicenseTimeoutException caught) {
                                failure = caught;
                            }
                            throw wrapException(failure);
                        }
                        try {
                            if (false) {
                                throw (LicenseTimeoutException) null;
                            }
                            // The LicenseErrorException thrown here is caught by the handler below
                            // on the same try. That handler tries an offline path before anything
                            // leaves the method.
                            if (candidate != null) {
                                throw new LicenseErrorException(response.getMessage(), reference, action, hint, repeated);
                            }
                        } catch (LicenseTimeoutException caught) {
                            throw wrapException(caught);
                        }
                    }
                    // Reached when a check above fails. It is caught by the next handler and
                    // rethrown as a fresh LicenseTimeoutException with the same message.
                    throw new LicenseTimeoutException(response.getMessage());
                } catch (LicenseTimeoutException timeoutError) {
                    throw new LicenseTimeoutException(timeoutError.getMessage());
                } catch (LicenseErrorException licenseError) {
                    Object client = ReflectionBridge.field(-5179531673956605357L, key).get(this);
                    Object[] connectionArgs = ReflectionBridge.args(connectionKey);
                    Method connectionMethod = ReflectionBridge.method(-5166332920844742280L, key);
                    Object connection;
                    try {
                        connection = connectionMethod.invoke(client, connectionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] referenceArgs = ReflectionBridge.args(referenceKey);
                    Method referenceMethod = ReflectionBridge.method(-5181234529585440159L, key);
                    Object reference;
                    try {
                        reference = referenceMethod.invoke(licenseError, referenceArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] hintArgs = ReflectionBridge.args(hintKey);
                    Method hintMethod = ReflectionBridge.method(-5009745115522948305L, key);
                    Object hint;
                    try {
                        hint = hintMethod.invoke(licenseError, hintArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] actionArgs = ReflectionBridge.args((char) actionKeyChar, actionKeyMid, actionKeyLow);
                    Method actionMethod = ReflectionBridge.method(-5010190122106882039L, key);
                    Object action;
                    try {
                        action = actionMethod.invoke(licenseError, actionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Offline mode comes from a static field and the request context from a static
                    // no-argument call. Both are passed along with the caller's consumer.
                    Object offlineMode = ReflectionBridge.field(-5149063797578985169L, key).get(null);
                    Object[] contextArgs = ReflectionBridge.noArgs();
                    Method contextMethod = ReflectionBridge.method(-4923871316756365684L, key);
                    Object requestContext;
                    try {
                        requestContext = contextMethod.invoke(null, contextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Arguments in order: URL, reference, hint, action, offlineKey, true, two
                    // nulls, consumer, mode and context. The result is an ObtainResult.
                    Object[] offlineArgs = ReflectionBridge.args(serverUrl, reference, hint, action, offlineKey, true,
                            null, null, consumer, offlineMode, requestContext);
                    Method offlineMethod = ReflectionBridge.method(-4982135954366191410L, key);
                    ObtainResult result;
                    try {
                        result = (ObtainResult) offlineMethod.invoke(connection, offlineArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    String errorMessage;
                    String resolvedMessage;
                    messageResolved: {
                        Object pending;
                        InvocationTargetException invocationError;
                        statusRead: {
                            readStatus: {
                                noError: {
                                    try {
                                        pending = result;
                                        if (key < 0L) {
                                            break statusRead;
                                        }
                                        // Non-null flags skip the failure check and read a status
                                        // message from the result.
                                        if (flags != null) {
                                            break readStatus;
                                        }
                                        Object[] failedArgs = ReflectionBridge.noArgs();
                                        Method failedMethod = ReflectionBridge.method(-4990000954293889724L, key);
                                        Object target = pending;
                                        boolean failed;
                                        try {
                                            // With null flags, the result is first asked whether
                                            // it failed. If not, its status message is read
                                            // instead.
                                            failed = (Boolean) failedMethod.invoke(target, failedArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        if (!failed) {
                                            break noError;
                                        }
                                    } catch (LicenseTimeoutException caught) {
                                        throw wrapException(caught);
                                    }
                                    // Failed case: reads an error object from the result and then
                                    // its message.
                                    Object[] errorArgs = ReflectionBridge.args((char) errorKeyChar, errorKeyMid,
                                            errorKeyLow);
                                    Method errorMethod = ReflectionBridge.method(-4990695842545124472L, key);
                                    Object errorInfo;
                                    try {
                                        errorInfo = errorMethod.invoke(result, errorArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    Object[] errorTextArgs = ReflectionBridge.noArgs();
                                    Method errorTextMethod = ReflectionBridge.method(-5172617278851764656L, key);
                                    try {
                                        errorMessage = (String) errorTextMethod.invoke(errorInfo, errorTextArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    LicenseTimeoutException failure;
                                    try {
                                        if (false) {
                                            throw (LicenseTimeoutException) null;
                                        }
                                        resolvedMessage = errorMessage;
                                        // When the key is zero or less, the error message is used
                                        // as the resolved message and the LicenseExpiredException
                                        // below is not thrown.
                                        if (key <= 0L || flags != null) {
                                            break messageResolved;
                                        }
                                        // A null error message goes to the status-message path
                                        // rather than throwing an exception with a null message.
                                        if (resolvedMessage == null) {
                                            break noError;
                                        }
                                    } catch (LicenseTimeoutException caught) {
                                        try {
                                            throw wrapException(caught);
                                        } catch (LicenseTimeoutException rethrown) {
                                            failure = rethrown;
                                            throw wrapException(failure);
                                        }
                                    }
                                    try {
                                        if (false) {
                                            throw (LicenseTimeoutException) null;
                                        }
                                        // A failed offline attempt with a message ends here. This
                                        // exception comes from inside a catch handler, so only the
                                        // outer catch sees it and rethrows it unchanged.
                                        throw new LicenseExpiredException(errorMessage);
                                    } catch (LicenseTimeoutException caught) {
                                        failure = caught;
                                    }
                                    throw wrapException(failure);
                                }
                                pending = result;
                            }
                            // Reads the status message from the result with statusKey. It becomes
                            // both the detail and the resolved message.
                            Object[] statusArgs = ReflectionBridge.args((char) statusKeyChar, statusKeyMid,
                                    statusKeyLow);
                            Method statusMethod = ReflectionBridge.method(-5010151938566846489L, key);
                            Object target = pending;
                            try {
                                pending = statusMethod.invoke(target, statusArgs);
                            } catch (InvocationTargetException ex) {
                                invocationError = ex;
                                throw invocationError.getTargetException();
                            }
                        }
                        try {
                            if (false) {
                                throw (InvocationTargetException) null;
                            }
                            errorMessage = (String) pending;
                            resolvedMessage = errorMessage;
                            break messageResolved;
                        } catch (InvocationTargetException ex) {
                            invocationError = ex;
                        }
                        throw invocationError.getTargetException();
                    }
                    try {
                        // A non-null message rethrows LicenseErrorException with the original
                        // message, and the action, hint and repeated flag are read again from the
                        // caught exception. The new message fills the second argument, where the
                        // reference went before.
                        if (resolvedMessage != null) {
                            String message = licenseError.getMessage();
                            String detail = errorMessage;
                            Object[] currentActionArgs = ReflectionBridge.args((char) actionKeyChar, actionKeyMid,
                                    actionKeyLow);
                            Method currentActionMethod = ReflectionBridge.method(-5010190122106882039L, key);
                            String currentAction;
                            try {
                                currentAction = (String) currentActionMethod.invoke(licenseError, currentActionArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] currentHintArgs = ReflectionBridge.args(hintKey);
                            Method currentHintMethod = ReflectionBridge.method(-5009745115522948305L, key);
                            String currentHint;
                            try {
                                currentHint = (String) currentHintMethod.invoke(licenseError, currentHintArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] repeatedArgs = ReflectionBridge.args(repeatedKey);
                            Method repeatedMethod = ReflectionBridge.method(-5181132146509052019L, key);
                            boolean repeatedRequest;
                            try {
                                repeatedRequest = (Boolean) repeatedMethod.invoke(licenseError, repeatedArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            throw new LicenseErrorException(message, detail, currentAction, currentHint, repeatedRequest);
                        }
                    } catch (LicenseTimeoutException caught) {
                        throw wrapException(caught);
                    }
                    // With no message from the offline attempt, the error becomes a
                    // LicenseExpiredException carrying the original message.
                    throw new LicenseExpiredException(licenseError.getMessage());
                } catch (RequestRejectedException rejection) {
                    Object[] reasonArgs = ReflectionBridge.noArgs();
                    Method reasonMethod = ReflectionBridge.method(-5010109125482576719L, key);
                    String reason;
                    try {
                        reason = (String) reasonMethod.invoke(rejection, reasonArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw new LicenseExpiredException(reason);
                } catch (ServerUnavailableException unavailable) {
                    int messageIndex = -1518708090 + -(char) -19293;
                    Object client = ReflectionBridge.field(-5179531673956605357L, key).get(this);
                    Object[] locatorArgs = ReflectionBridge.args(locatorKey);
                    Method locatorMethod = ReflectionBridge.method(-5143094503583455232L, key);
                    ServerLocator locator;
                    try {
                        locator = (ServerLocator) locatorMethod.invoke(client, locatorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    ServerLocator serverLocator = locator;
                    // The decoded result is discarded. The call only fills that slot of
                    // decodedStrings.
                    decodeString(messageIndex, -1518708090 - 31131, (int) key);
                    String address;
                    addressResolved: {
                        ServerLocator activeLocator;
                        Object server;
                        serverResolved: {
                            try {
                                if (false) {
                                    throw (LicenseTimeoutException) null;
                                }
                                activeLocator = serverLocator;
                                server = flags;
                                // A key of zero or less skips the registry lookup and passes the
                                // flags array to the describe call as the server.
                                if (key <= 0L) {
                                    break serverResolved;
                                }
                                // With null flags and no locator, the address is null and the
                                // fixed message below is used.
                                if (server == null) {
                                    if (activeLocator == null) {
                                        address = null;
                                        break addressResolved;
                                    }
                                    activeLocator = serverLocator;
                                }
                            } catch (LicenseTimeoutException caught) {
                                throw wrapException(caught);
                            }
                            // The registry field read here is read again in the next statement to
                            // test whether it is a FallbackController.
                            Object registry = ReflectionBridge.field(-5179619875817599993L, key).get(this);
                            Object[] serverArgs = ReflectionBridge.args(serverKey);
                            Method serverMethod = ReflectionBridge.method(-5136382187583077631L, key);
                            try {
                                server = serverMethod.invoke(registry, serverArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // The locator describes the server with describeKey and a flag that is
                        // true when the registry is a FallbackController.
                        Object[] describeArgs = ReflectionBridge.args(server, describeKey,
                                ReflectionBridge.field(-5179619875817599993L, key).get(this) instanceof FallbackController);
                        Method describeMethod = ReflectionBridge.method(-5139299221735669638L, key);
                        ServerLocator target = activeLocator;
                        try {
                            address = (String) describeMethod.invoke(target, describeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    String location = address;
                    String message;
                    messageBuilt: {
                        try {
                            if (false) {
                                throw (LicenseTimeoutException) null;
                            }
                            // A null address gives a message made from one decoded string alone.
                            if (location == null) {
                                message = decodeString(-1518708090 + -(char) -19292, 1518708090 + (char) -28041,
                                        (int) key);
                                break messageBuilt;
                            }
                        } catch (LicenseTimeoutException caught) {
                            throw wrapException(caught);
                        }
                        // A static call combines the address plus a decoded suffix, a second
                        // decoded string and formatKey. The result sits between two more decoded
                        // pieces.
                        Object[] formatArgs = ReflectionBridge.args(location
                                + decodeString(-1518708090 + -(char) -19303, 1518708090 + 29984, (int) key),
                                decodeString(-1518708090 + -(char) -19302, 1518708090 + (char) -21637, (int) key),
                                formatKey);
                        Method formatMethod = ReflectionBridge.method(-5009638777600790985L, key);
                        String formatted;
                        try {
                            formatted = (String) formatMethod.invoke(null, formatArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message = decodeString(-1518708090 + -(char) -19305, -1518708090 + -(char) -22264, (int) key)
                                + formatted
                                + decodeString(-1518708090 + -(char) -19304, -1518708090 + -(char) -15394, (int) key);
                    }
                    throw new LicenseExpiredException(message);
                } catch (NetworkException networkError) {
                    String message = networkError.getMessage();
                    LicenseRejectedException exception;
                    created: {
                        try {
                            if (false) {
                                throw (LicenseTimeoutException) null;
                            }
                            if (message != null) {
                                exception = new LicenseRejectedException(message);
                                break created;
                            }
                        } catch (LicenseTimeoutException caught) {
                            throw wrapException(caught);
                        }
                        exception = new LicenseRejectedException();
                    }
                    throw exception;
                } catch (IOException e) {
                    String detail;
                    detailBuilt: {
                        try {
                            if (false) {
                                throw (LicenseTimeoutException) null;
                            }
                            if (e instanceof UnknownHostException) {
                                String message = e.getMessage();
                                detail = decodeString(-1518708090 + -(char) -19299, -1518708090 + -(char) -31452,
                                        (int) key) + message;
                                break detailBuilt;
                            }
                        } catch (LicenseTimeoutException caught) {
                            throw wrapException(caught);
                        }
                        detail = e.getMessage();
                    }
                    // The message names the server URL and the detail, the class name is passed as
                    // the second argument, and the IOException is kept as the cause through
                    // initCause.
                    throw (LicenseExpiredException) new LicenseExpiredException(
                            decodeString(-1518708090 + -(char) -19298, -1518708090 + -(char) -13771, (int) key)
                                    + serverUrl
                                    + decodeString(-1518708090 + -(char) -19301, -1518708090 + -(char) -27756, (int) key)
                                    + detail,
                            e.getClass().getName()).initCause(e);
                } catch (Throwable e) {
                    String message = e.getMessage();
                    throw new LicenseExpiredException(
                            decodeString(-1518708090 + -(char) -19300, 1518708090 + (char) -9729, (int) key) + serverUrl
                                    + decodeString(-1518708090 + -(char) -19296, -1518708090 + -(char) -17937, (int) key)
                                    + message,
                            e.getClass().getName());
                }
            }
            // Reached only through "break obtained" on the success path. Every other path throws.
            return ticket;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a filter that accepts a floating response only when it is non-null, its code differs
     * from a static field, and three string getters give non-null values. With non-null flags only
     * the first getter is tested.
     */
    private static <R extends AbstractFloatingResponse> ResponseFilter<R> floatingResponseFilter() {
        return (response, error) -> {
            try {
                // Fixed key for this filter, independent of any caller's key.
                long key = 107377814947094L;
                int[] flags = AssetStoreSupport.controlFlags();
                AbstractFloatingResponse current;
                try {
                    current = response;
                    // With null flags, a null response is rejected at once rather than failing on
                    // the code check.
                    if (flags == null) {
                        if (current == null) {
                            return false;
                        }
                        current = response;
                    }
                } catch (IllegalArgumentException failure) {
                    throw wrapException(failure);
                }
                codeChecked: {
                    IllegalArgumentException failure;
                    try {
                        if (flags != null) {
                            break codeChecked;
                        }
                        // A response carrying the code from this static field is rejected.
                        if (current.getResponseCode()
                                == (ResponseCode) ReflectionBridge.field(4926792255819020554L, key).get(null)) {
                            return false;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw wrapException(caught);
                        } catch (IllegalArgumentException rethrown) {
                            failure = rethrown;
                            throw wrapException(failure);
                        }
                    }
                    try {
                        current = response;
                        break codeChecked;
                    } catch (IllegalArgumentException caught) {
                        failure = caught;
                    }
                    throw wrapException(failure);
                }
                String value;
                primaryRead: {
                    IllegalArgumentException failure;
                    try {
                        Object[] primaryArgs = ReflectionBridge.noArgs();
                        // First getter. With null flags a null value rejects, and a non-null value
                        // goes on to the second getter.
                        Method primaryMethod = ReflectionBridge.method(5095927386628578114L, key);
                        AbstractFloatingResponse target = current;
                        try {
                            value = (String) primaryMethod.invoke(target, primaryArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // Non-null flags stop after the first getter, and the result below is true
                        // exactly when that value is non-null.
                        if (flags != null) {
                            break primaryRead;
                        }
                        if (value == null) {
                            return false;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw wrapException(caught);
                        } catch (IllegalArgumentException rethrown) {
                            failure = rethrown;
                            throw wrapException(failure);
                        }
                    }
                    try {
                        Object[] secondaryArgs = ReflectionBridge.noArgs();
                        // The second getter replaces value, so only its result is tested next.
                        Method secondaryMethod = ReflectionBridge.method(5095877189931351400L, key);
                        try {
                            value = (String) secondaryMethod.invoke(response, secondaryArgs);
                            break primaryRead;
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    } catch (IllegalArgumentException caught) {
                        failure = caught;
                    }
                    throw wrapException(failure);
                }
                secondaryRead: {
                    IllegalArgumentException failure;
                    try {
                        if (flags != null) {
                            break secondaryRead;
                        }
                        if (value == null) {
                            return false;
                        }
                    } catch (IllegalArgumentException caught) {
                        try {
                            throw wrapException(caught);
                        } catch (IllegalArgumentException rethrown) {
                            failure = rethrown;
                            throw wrapException(failure);
                        }
                    }
                    try {
                        Object[] tertiaryArgs = ReflectionBridge.noArgs();
                        // The third getter decides the result: with null flags, true means all
                        // three getters returned non-null.
                        Method tertiaryMethod = ReflectionBridge.method(5096082222664682599L, key);
                        try {
                            value = (String) tertiaryMethod.invoke(response, tertiaryArgs);
                            break secondaryRead;
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    } catch (IllegalArgumentException caught) {
                        failure = caught;
                    }
                    throw wrapException(failure);
                }
                try {
                    if (value != null) {
                        return true;
                    }
                    return false;
                } catch (IllegalArgumentException failure) {
                    throw wrapException(failure);
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    /**
     * Returns its argument unchanged, so "throw wrapException(e)" rethrows e itself with its
     * original stack.
     */
    private static Throwable wrapException(Throwable t) {
        return t;
    }

    // Decodes an entry of the string table on first use and caches the result.
    private static String decodeString(int index, int seed, int key) {
        // Slot index from the low 16 bits of index ^ key ^ 0x1c32. For example, index ^ key equal
        // to 0x1c30 gives slot 2. Callers pass only the low 32 bits of their key, through the cast
        // to int.
        int slot = (index ^ key ^ 0x1c32) & 0xffff;
        // Decoding runs once per slot. Later calls return the cached interned string without
        // touching encodedStrings.
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            // The low byte of the first encoded char picks an offset between 0 and 255 from this
            // switch. Values not listed, 255 included, fall to the default 204.
            switch (chars[0] & 0xff) {
                case 0: shift = 188; break;
                case 1: shift = 166; break;
                case 2: shift = 73; break;
                case 3: shift = 107; break;
                case 4: shift = 196; break;
                case 5: shift = 234; break;
                case 6: shift = 176; break;
                case 7: shift = 163; break;
                case 8: shift = 76; break;
                case 9: shift = 25; break;
                case 10: shift = 12; break;
                case 11: shift = 60; break;
                case 12: shift = 187; break;
                case 13: shift = 32; break;
                case 14: shift = 105; break;
                case 15: shift = 94; break;
                case 16: shift = 146; break;
                case 17: shift = 20; break;
                case 18: shift = 70; break;
                case 19: shift = 186; break;
                case 20: shift = 83; break;
                case 21: shift = 194; break;
                case 22: shift = 71; break;
                case 23: shift = 155; break;
                case 24: shift = 38; break;
                case 25: shift = 237; break;
                case 26: shift = 130; break;
                case 27: shift = 97; break;
                case 28: shift = 212; break;
                case 29: shift = 137; break;
                case 30: shift = 110; break;
                case 31: shift = 193; break;
                case 32: shift = 136; break;
                case 33: shift = 213; break;
                case 34: shift = 28; break;
                case 35: shift = 96; break;
                case 36: shift = 119; break;
                case 37: shift = 182; break;
                case 38: shift = 31; break;
                case 39: shift = 74; break;
                case 40: shift = 152; break;
                case 41: shift = 138; break;
                case 42: shift = 149; break;
                case 43: shift = 44; break;
                case 44: shift = 171; break;
                case 45: shift = 72; break;
                case 46: shift = 158; break;
                case 47: shift = 197; break;
                case 48: shift = 37; break;
                case 49: shift = 89; break;
                case 50: shift = 199; break;
                case 51: shift = 210; break;
                case 52: shift = 185; break;
                case 53: shift = 61; break;
                case 54: shift = 175; break;
                case 55: shift = 111; break;
                case 56: shift = 192; break;
                case 57: shift = 92; break;
                case 58: shift = 127; break;
                case 59: shift = 248; break;
                case 60: shift = 68; break;
                case 61: shift = 88; break;
                case 62: shift = 17; break;
                case 63: shift = 115; break;
                case 64: shift = 203; break;
                case 65: shift = 46; break;
                case 66: shift = 1; break;
                case 67: shift = 102; break;
                case 68: shift = 143; break;
                case 69: shift = 51; break;
                case 70: shift = 218; break;
                case 71: shift = 80; break;
                case 72: shift = 57; break;
                case 73: shift = 75; break;
                case 74: shift = 227; break;
                case 75: shift = 241; break;
                case 76: shift = 190; break;
                case 77: shift = 247; break;
                case 78: shift = 139; break;
                case 79: shift = 50; break;
                case 80: shift = 7; break;
                case 81: shift = 121; break;
                case 82: shift = 252; break;
                case 83: shift = 103; break;
                case 84: shift = 180; break;
                case 85: shift = 22; break;
                case 86: shift = 244; break;
                case 87: shift = 225; break;
                case 88: shift = 242; break;
                case 89: shift = 236; break;
                case 90: shift = 142; break;
                case 91: shift = 177; break;
                case 92: shift = 2; break;
                case 93: shift = 168; break;
                case 94: shift = 91; break;
                case 95: shift = 222; break;
                case 96: shift = 35; break;
                case 97: shift = 108; break;
                case 98: shift = 161; break;
                case 99: shift = 170; break;
                case 100: shift = 160; break;
                case 101: shift = 65; break;
                case 102: shift = 249; break;
                case 103: shift = 174; break;
                case 104: shift = 235; break;
                case 105: shift = 125; break;
                case 106: shift = 99; break;
                case 107: shift = 42; break;
                case 108: shift = 106; break;
                case 109: shift = 200; break;
                case 110: shift = 135; break;
                case 111: shift = 48; break;
                case 112: shift = 214; break;
                case 113: shift = 246; break;
                case 114: shift = 116; break;
                case 115: shift = 58; break;
                case 116: shift = 34; break;
                case 117: shift = 19; break;
                case 118: shift = 169; break;
                case 119: shift = 101; break;
                case 120: shift = 172; break;
                case 121: shift = 56; break;
                case 122: shift = 117; break;
                case 123: shift = 5; break;
                case 124: shift = 206; break;
                case 125: shift = 207; break;
                case 126: shift = 100; break;
                case 127: shift = 11; break;
                case 128: shift = 118; break;
                case 129: shift = 178; break;
                case 130: shift = 90; break;
                case 131: shift = 85; break;
                case 132: shift = 81; break;
                case 133: shift = 215; break;
                case 134: shift = 10; break;
                case 135: shift = 93; break;
                case 136: shift = 254; break;
                case 137: shift = 53; break;
                case 138: shift = 189; break;
                case 139: shift = 18; break;
                case 140: shift = 112; break;
                case 141: shift = 124; break;
                case 142: shift = 131; break;
                case 143: shift = 162; break;
                case 144: shift = 113; break;
                case 145: shift = 79; break;
                case 146: shift = 59; break;
                case 147: shift = 164; break;
                case 148: shift = 84; break;
                case 149: shift = 219; break;
                case 150: shift = 62; break;
                case 151: shift = 151; break;
                case 152: shift = 133; break;
                case 153: shift = 128; break;
                case 154: shift = 173; break;
                case 155: shift = 54; break;
                case 156: shift = 40; break;
                case 157: shift = 41; break;
                case 158: shift = 198; break;
                case 159: shift = 43; break;
                case 160: shift = 165; break;
                case 161: shift = 216; break;
                case 162: shift = 221; break;
                case 163: shift = 69; break;
                case 164: shift = 205; break;
                case 165: shift = 66; break;
                case 166: shift = 167; break;
                case 167: shift = 154; break;
                case 168: shift = 159; break;
                case 169: shift = 209; break;
                case 170: shift = 183; break;
                case 171: shift = 181; break;
                case 172: shift = 23; break;
                case 173: shift = 6; break;
                case 174: shift = 86; break;
                case 175: shift = 14; break;
                case 176: shift = 8; break;
                case 177: shift = 240; break;
                case 178: shift = 95; break;
                case 179: shift = 114; break;
                case 180: shift = 87; break;
                case 181: shift = 147; break;
                case 182: shift = 82; break;
                case 183: shift = 231; break;
                case 184: shift = 36; break;
                case 185: shift = 4; break;
                case 186: shift = 250; break;
                case 187: shift = 191; break;
                case 188: shift = 49; break;
                case 189: shift = 153; break;
                case 190: shift = 126; break;
                case 191: shift = 77; break;
                case 192: shift = 145; break;
                case 193: shift = 78; break;
                case 194: shift = 211; break;
                case 195: shift = 179; break;
                case 196: shift = 228; break;
                case 197: shift = 150; break;
                case 198: shift = 202; break;
                case 199: shift = 39; break;
                case 200: shift = 156; break;
                case 201: shift = 16; break;
                case 202: shift = 224; break;
                case 203: shift = 63; break;
                case 204: shift = 3; break;
                case 205: shift = 122; break;
                case 206: shift = 141; break;
                case 207: shift = 55; break;
                case 208: shift = 109; break;
                case 209: shift = 233; break;
                case 210: shift = 64; break;
                case 211: shift = 33; break;
                case 212: shift = 104; break;
                case 213: shift = 29; break;
                case 214: shift = 239; break;
                case 215: shift = 230; break;
                case 216: shift = 129; break;
                case 217: shift = 157; break;
                case 218: shift = 134; break;
                case 219: shift = 30; break;
                case 220: shift = 15; break;
                case 221: shift = 21; break;
                case 222: shift = 195; break;
                case 223: shift = 220; break;
                case 224: shift = 26; break;
                case 225: shift = 132; break;
                case 226: shift = 13; break;
                case 227: shift = 226; break;
                case 228: shift = 52; break;
                case 229: shift = 148; break;
                case 230: shift = 251; break;
                case 231: shift = 217; break;
                case 232: shift = 47; break;
                case 233: shift = 229; break;
                case 234: shift = 98; break;
                case 235: shift = 184; break;
                case 236: shift = 223; break;
                case 237: shift = 208; break;
                case 238: shift = 144; break;
                case 239: shift = 27; break;
                case 240: shift = 232; break;
                case 241: shift = 67; break;
                case 242: shift = 120; break;
                case 243: shift = 123; break;
                case 244: shift = 243; break;
                case 245: shift = 0; break;
                case 246: shift = 238; break;
                case 247: shift = 24; break;
                case 248: shift = 253; break;
                case 249: shift = 140; break;
                case 250: shift = 201; break;
                case 251: shift = 9; break;
                case 252: shift = 245; break;
                case 253: shift = 255; break;
                case 254: shift = 45; break;
                default: shift = 204; break;
            }
            int offset = shift;
            int mixed;
            // The even-position key is the low byte of seed ^ key minus the offset, wrapped into
            // 0-255. For a low byte of 16 and an offset of 20: 16 - 20 = -4, then +256 = 252.
            int evenKey = ((mixed = seed ^ key) & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses the second byte of seed ^ key in the same way. For a byte
            // of 3 and an offset of 20: 3 - 20 = -17, then +256 = 239.
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys, so each key changes only every
            // other char.
            for (int position = 0; position < chars.length; position++) {
                int parity = position % 2;
                int at = position;
                char current = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (current ^ evenKey);
                    // The key rotates right by 3 within 8 bits and is XORed with the char just
                    // decoded, so later chars depend on earlier ones. For a key of 252 and a
                    // decoded 0x41: 252 rotated is 159, and 159 ^ 65 = 222.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[at] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // Interning keeps one shared instance per decoded string. The cache assignment is not
            // synchronized, so two threads may decode the same slot, with equal results.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, leaves the
        // caller without being wrapped. The method never returns, and its RuntimeException return
        // type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
