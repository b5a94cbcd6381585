package com.intellij.ide.u.x;

import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public abstract class uL implements com.intellij.ide.u.R {
    private static final String[] constants;
    private static final String[] strings;

    // Unpacks the encoded string table in chunks when the class is loaded.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001f';
        int offset = -1;
        readChunks: while (true) {
            int salt = 59;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentSalt = salt;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int saltCopy = currentSalt;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    constants = decoded;
                                    strings = new String[7];
                                    break readChunks;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue readChunks;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0017';
                                    offset = -1;
                                    break;
                            }
                            salt = 100;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mixSalt = currentSalt;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] targetCopy = target;
                        int indexCopy = index;
                        int saltValue = mixSalt;
                        char original = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 20;
                                break;
                            case 1:
                                mask = 6;
                                break;
                            case 2:
                                mask = 113;
                                break;
                            case 3:
                                mask = 26;
                                break;
                            case 4:
                                mask = 71;
                                break;
                            case 5:
                                mask = 58;
                                break;
                            default:
                                mask = 103;
                                break;
                        }
                        targetCopy[indexCopy] = (char) (original ^ (saltValue ^ mask));
                        position++;
                        if (currentSalt != 0) {
                            pending = 1;
                            break;
                        }
                        mixSalt = currentSalt;
                        target = buffer;
                        index = currentSalt;
                    }
                }
            }
        }
    }

    public static int toBuildNumber(int year) {
        return 2000000 + year * 100;
    }

    @Override
    public MK M(String id, char keyHigh, long number, String text, String label, int count, int keyMid, String detail,
            int keyLow, String note, String extra) {
        // Packs the three key parts into one value and masks it.
        long packed = ((long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48) ^ 0x3375d51118f3L;
        return new MK(id, number, text, label, count, detail, note, (char) (int) (packed >>> 48),
                (int) (packed << 16 >>> 32), extra, (int) (packed << 48 >>> 48));
    }

    protected static ApplicationInfoEx getApplicationInfo() {
        return ApplicationInfoImpl.getShadowInstance();
    }

    @Override
    @NotNull
    public Date M(char keyHigh, int keyMid, int keyLow) {
        try {
            long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
            try {
                Object[] args = com.jetbrains.codeWithMe.model.o.d();
                Method method = com.jetbrains.codeWithMe.model.o.d(-1209185320067005027L, key);
                ApplicationInfoEx info;
                try {
                    info = (ApplicationInfoEx) method.invoke(null, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                Calendar majorReleaseBuildDate = info.getMajorReleaseBuildDate();
                Object[] dateArgs = com.jetbrains.codeWithMe.model.o.d();
                Method dateMethod = com.jetbrains.codeWithMe.model.o.d(-1195715070581902244L, key);
                Date date;
                try {
                    date = (Date) dateMethod.invoke(majorReleaseBuildDate, dateArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                if (keyHigh >= '\0' && date == null) {
                    Object[] missingArgs = com.jetbrains.codeWithMe.model.o.a(0);
                    Method missingHandler = com.jetbrains.codeWithMe.model.o.d(-1208962147368562143L, key);
                    try {
                        missingHandler.invoke(null, missingArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                return date;
            } catch (IllegalStateException illegalStateException) {
                throw wrap(illegalStateException);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Date u(long key) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.o.d();
            Method method = com.jetbrains.codeWithMe.model.o.d(1560863224866537228L, key);
            ApplicationInfoEx info;
            try {
                info = (ApplicationInfoEx) method.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Object[] timeArgs = com.jetbrains.codeWithMe.model.o.a(info.getBuildTime().toInstant());
            Method dateMethod = com.jetbrains.codeWithMe.model.o.d(1561033093517089029L, key);
            try {
                return (Date) dateMethod.invoke(null, timeArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public com.intellij.ide.u.W M() {
        return item -> {
            try {
                long key = 7580905777379L;
                long messageKey = key ^ 0x63acccfcf759L;
                long stampKey = key ^ 0x18247f777fe4L;
                int stampHigh = (int) (stampKey >>> 48);
                int stampMid = (int) (stampKey << 16 >>> 32);
                int stampLow = (int) (stampKey << 48 >>> 48);
                long contextKey = key ^ 0x7e03cd86105cL;
                long nameKey = key ^ 0x2d5c3834867dL;
                long checkKey = key ^ 0x1b6e687d708dL;
                long wrapKey = key ^ 0x777cd48d62a1L;
                int wrapHigh = (int) (wrapKey >>> 48);
                int wrapMid = (int) (wrapKey << 16 >>> 32);
                int wrapLow = (int) (wrapKey << 48 >>> 48);
                long validKey = key ^ 0x6deabc97d774L;
                int validHigh = (int) (validKey >>> 48);
                int validMid = (int) (validKey << 16 >>> 32);
                int validLow = (int) (validKey << 48 >>> 48);
                long entryKey = key ^ 0x5044746de5cbL;
                int entryHigh = (int) (entryKey >>> 48);
                int entryMid = (int) (entryKey << 16 >>> 32);
                int entryLow = (int) (entryKey << 48 >>> 48);
                long textKey = key ^ 0x41a61273c107L;
                long parseKey = key ^ 0xa9980895e3cL;
                int parseHigh = (int) (parseKey >>> 48);
                int parseMid = (int) (parseKey << 16 >>> 32);
                int parseLow = (int) (parseKey << 48 >>> 48);
                long expectedKey = key ^ 0x2f357a5a9524L;
                int expectedHigh = (int) (expectedKey >>> 48);
                int expectedMid = (int) (expectedKey << 16 >>> 32);
                int expectedLow = (int) (expectedKey << 48 >>> 48);
                long dateKey = key ^ 0x2043d1ab5e50L;
                long resultKey = key ^ 0x1d1ee877a420L;
                int[] flags = uk.M_4();
                com.intellij.M.X.o current;
                afterNullCheck: {
                    itemPresent: {
                        u8 failure;
                        try {
                            if (false) {
                                throw (u8) null;
                            }
                            current = item;
                            if (flags != null) {
                                break afterNullCheck;
                            }
                            if (current != null) {
                                break itemPresent;
                            }
                        } catch (u8 caught) {
                            try {
                                throw wrap(caught);
                            } catch (u8 rewrapped) {
                                failure = rewrapped;
                                throw wrap(failure);
                            }
                        }
                        try {
                            if (false) {
                                throw (u8) null;
                            }
                            return false;
                        } catch (u8 caught) {
                            failure = caught;
                        }
                        throw wrap(failure);
                    }
                    current = item;
                }
                boolean result;
                afterTypeCheck: {
                    typeAllowed: {
                        u8 failure;
                        try {
                            if (false) {
                                throw (u8) null;
                            }
                            result = current instanceof com.intellij.M.X.q;
                            if (flags != null) {
                                break afterTypeCheck;
                            }
                            if (!result) {
                                break typeAllowed;
                            }
                        } catch (u8 caught) {
                            try {
                                throw wrap(caught);
                            } catch (u8 rewrapped) {
                                failure = rewrapped;
                                throw wrap(failure);
                            }
                        }
                        try {
                            Object[] messageArgs = com.jetbrains.codeWithMe.model.o.a(decode(-288485070 - 31873,
                                    -288485070 - 30140, (int) key), messageKey, new Object[0]);
                            Method messageMethod = com.jetbrains.codeWithMe.model.o.d(3004995473301441398L, key);
                            String message;
                            try {
                                message = (String) messageMethod.invoke(null, messageArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            throw new u8(message);
                        } catch (u8 caught) {
                            failure = caught;
                        }
                        throw wrap(failure);
                    }
                    result = item instanceof M4;
                }
                afterHolderCheck: {
                    toRecordCheck: {
                        try {
                            if (false) {
                                throw (u8) null;
                            }
                            if (flags != null) {
                                break afterHolderCheck;
                            }
                            if (!result) {
                                break toRecordCheck;
                            }
                        } catch (u8 caught) {
                            throw wrap(caught);
                        }
                        M4 holder = (M4) item;
                        Object[] stateArgs = com.jetbrains.codeWithMe.model.o.a((char) stampHigh, stampMid, stampLow);
                        Method stateMethod = com.jetbrains.codeWithMe.model.o.d(2994966512696841393L, key);
                        uM state;
                        try {
                            state = (uM) stateMethod.invoke(holder, stateArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        afterNameCheck: {
                            nameMatched: {
                                u8 failure;
                                try {
                                    Boolean expected = Boolean.TRUE;
                                    Object[] contextArgs = com.jetbrains.codeWithMe.model.o.a(contextKey);
                                    Method contextMethod = com.jetbrains.codeWithMe.model.o.d(2991446334461710901L, key);
                                    Object context;
                                    try {
                                        context = contextMethod.invoke(this, contextArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    Object[] nameArgs = com.jetbrains.codeWithMe.model.o.a(nameKey);
                                    Method nameMethod = com.jetbrains.codeWithMe.model.o.d(2991241841036124952L, key);
                                    String name;
                                    try {
                                        name = (String) nameMethod.invoke(context, nameArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    Object[] checkArgs = com.jetbrains.codeWithMe.model.o.a(checkKey, new h(name));
                                    Method checkMethod = com.jetbrains.codeWithMe.model.o.d(2995057512078405247L, key);
                                    Object checked;
                                    try {
                                        checked = checkMethod.invoke(state, checkArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    result = expected.equals(checked);
                                    if (flags != null) {
                                        break afterNameCheck;
                                    }
                                    if (result) {
                                        break nameMatched;
                                    }
                                } catch (u8 caught) {
                                    try {
                                        throw wrap(caught);
                                    } catch (u8 rewrapped) {
                                        failure = rewrapped;
                                        throw wrap(failure);
                                    }
                                }
                                try {
                                    Object[] messageArgs = com.jetbrains.codeWithMe.model.o.a(decode(-288485070 - 31874,
                                            -288485070 - 14378, (int) key), messageKey, new Object[0]);
                                    Method messageMethod = com.jetbrains.codeWithMe.model.o.d(3004995473301441398L, key);
                                    String message;
                                    try {
                                        message = (String) messageMethod.invoke(null, messageArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    throw new uK(message);
                                } catch (u8 caught) {
                                    failure = caught;
                                }
                                throw wrap(failure);
                            }
                            Boolean expected = Boolean.TRUE;
                            Object[] factoryArgs = com.jetbrains.codeWithMe.model.o.a(null, new Class[]{},
                                    com.jetbrains.codeWithMe.model.o.c(3169087994029817901L, key).get(null));
                            Method factoryMethod = com.jetbrains.codeWithMe.model.o.d(3058033625699467461L, key);
                            Object factory;
                            try {
                                factory = factoryMethod.invoke(null, factoryArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Function function = (Function) factory;
                            Object[] checkArgs = com.jetbrains.codeWithMe.model.o.a(checkKey, new My());
                            Method checkMethod = com.jetbrains.codeWithMe.model.o.d(2995057512078405247L, key);
                            Object checked;
                            try {
                                checked = checkMethod.invoke(state, checkArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            Object[] applyArgs = com.jetbrains.codeWithMe.model.o.a(checked);
                            Method applyMethod = com.jetbrains.codeWithMe.model.o.d(2990323337670196239L, key);
                            Object applied;
                            try {
                                applied = applyMethod.invoke(function, applyArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            uM wrappedState = new uM(applied, (char) wrapHigh, wrapMid, wrapLow);
                            Object[] wrappedArgs = com.jetbrains.codeWithMe.model.o.a(checkKey, new e());
                            Method wrappedMethod = com.jetbrains.codeWithMe.model.o.d(2995057512078405247L, key);
                            Object wrappedChecked;
                            try {
                                wrappedChecked = wrappedMethod.invoke(wrappedState, wrappedArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            result = expected.equals(wrappedChecked);
                        }
                        afterFlagCheck: {
                            notFlagged: {
                                u8 failure;
                                try {
                                    if (false) {
                                        throw (u8) null;
                                    }
                                    if (flags != null) {
                                        break afterFlagCheck;
                                    }
                                    if (!result) {
                                        break notFlagged;
                                    }
                                } catch (u8 caught) {
                                    try {
                                        throw wrap(caught);
                                    } catch (u8 rewrapped) {
                                        failure = rewrapped;
                                        throw wrap(failure);
                                    }
                                }
                                try {
                                    Object[] messageArgs = com.jetbrains.codeWithMe.model.o.a(decode(-288485070 - 31871,
                                            -288485070 - 22131, (int) key), messageKey, new Object[0]);
                                    Method messageMethod = com.jetbrains.codeWithMe.model.o.d(3004995473301441398L, key);
                                    String message;
                                    try {
                                        message = (String) messageMethod.invoke(null, messageArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    throw new uK(message);
                                } catch (u8 caught) {
                                    failure = caught;
                                }
                                throw wrap(failure);
                            }
                            Boolean expected = Boolean.TRUE;
                            Object[] lastArgs = com.jetbrains.codeWithMe.model.o.a(checkKey, new Mz());
                            Method lastMethod = com.jetbrains.codeWithMe.model.o.d(2995057512078405247L, key);
                            Object lastChecked;
                            try {
                                lastChecked = lastMethod.invoke(state, lastArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            result = expected.equals(lastChecked);
                        }
                        u8 failure;
                        u8 rethrown;
                        rethrowOuter: {
                            u8 inner;
                            rethrowInner: {
                                try {
                                    if (false) {
                                        throw (u8) null;
                                    }
                                    if (flags != null) {
                                        break afterHolderCheck;
                                    }
                                    if (!result) {
                                        break toRecordCheck;
                                    }
                                } catch (u8 caught) {
                                    try {
                                        throw wrap(caught);
                                    } catch (u8 rewrapped) {
                                        inner = rewrapped;
                                        break rethrowInner;
                                    }
                                }
                                try {
                                    try {
                                        Object[] validArgs = com.jetbrains.codeWithMe.model.o.a((char) validHigh, validMid,
                                                validLow);
                                        Method validMethod = com.jetbrains.codeWithMe.model.o.d(2995153418578368677L, key);
                                        try {
                                            result = (Boolean) validMethod.invoke(item, validArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        if (flags != null) {
                                            break afterHolderCheck;
                                        }
                                    } catch (u8 caught) {
                                        inner = caught;
                                        break rethrowInner;
                                    }
                                    if (!result) {
                                        break toRecordCheck;
                                    }
                                } catch (u8 caught) {
                                    failure = caught;
                                    break rethrowOuter;
                                }
                                try {
                                    throw new uo();
                                } catch (u8 caught) {
                                    rethrown = caught;
                                    throw wrap(rethrown);
                                }
                            }
                            try {
                                throw wrap(inner);
                            } catch (u8 caught) {
                                failure = caught;
                            }
                        }
                        try {
                            throw wrap(failure);
                        } catch (u8 caught) {
                            rethrown = caught;
                        }
                        throw wrap(rethrown);
                    }
                    result = item instanceof MK;
                }
                afterRecordCheck: {
                    toValidityCheck: {
                        try {
                            if (false) {
                                throw (u8) null;
                            }
                            if (flags != null) {
                                break afterRecordCheck;
                            }
                            if (!result) {
                                break toValidityCheck;
                            }
                        } catch (u8 caught) {
                            throw wrap(caught);
                        }
                        MK record = (MK) item;
                        try {
                            Object[] entryArgs = com.jetbrains.codeWithMe.model.o.a((char) entryHigh, entryMid, entryLow);
                            Method entryMethod = com.jetbrains.codeWithMe.model.o.d(2981834629738974017L, key);
                            try {
                                result = (Boolean) entryMethod.invoke(record, entryArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            if (flags != null) {
                                break afterRecordCheck;
                            }
                            if (!result) {
                                break toValidityCheck;
                            }
                        } catch (u8 caught) {
                            throw wrap(caught);
                        }
                        Object[] textArgs = com.jetbrains.codeWithMe.model.o.a(textKey);
                        Method textMethod = com.jetbrains.codeWithMe.model.o.d(2968515662963321159L, key);
                        String text;
                        try {
                            text = (String) textMethod.invoke(record, textArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        uN parsed = new uN(text);
                        Object[] parseArgs = com.jetbrains.codeWithMe.model.o.a((char) parseHigh, parseMid, parseLow);
                        Method parseMethod = com.jetbrains.codeWithMe.model.o.d(3140456306040338928L, key);
                        String parsedText;
                        try {
                            parsedText = (String) parseMethod.invoke(parsed, parseArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        u8 failure;
                        textMissing: {
                            String actual;
                            try {
                                if (false) {
                                    throw (u8) null;
                                }
                                actual = parsedText;
                                if (flags == null) {
                                    if (actual == null) {
                                        break textMissing;
                                    }
                                    actual = parsedText;
                                }
                            } catch (u8 caught) {
                                throw wrap(caught);
                            }
                            try {
                                Object[] contextArgs = com.jetbrains.codeWithMe.model.o.a(contextKey);
                                Method contextMethod = com.jetbrains.codeWithMe.model.o.d(2991446334461710901L, key);
                                Object context;
                                try {
                                    context = contextMethod.invoke(this, contextArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] nameArgs = com.jetbrains.codeWithMe.model.o.a(nameKey);
                                Method nameMethod = com.jetbrains.codeWithMe.model.o.d(2991241841036124952L, key);
                                Object name;
                                try {
                                    name = nameMethod.invoke(context, nameArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] expectedArgs = com.jetbrains.codeWithMe.model.o.a(name, (char) expectedHigh,
                                        expectedMid, expectedLow);
                                Method expectedMethod = com.jetbrains.codeWithMe.model.o.d(2971919303018711175L, key);
                                String expected;
                                try {
                                    expected = (String) expectedMethod.invoke(null, expectedArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                result = actual.equals(expected);
                                if (flags != null) {
                                    break afterRecordCheck;
                                }
                                if (result) {
                                    break toValidityCheck;
                                }
                            } catch (u8 caught) {
                                try {
                                    throw wrap(caught);
                                } catch (u8 rewrapped) {
                                    failure = rewrapped;
                                    throw wrap(failure);
                                }
                            }
                        }
                        try {
                            Object[] messageArgs = com.jetbrains.codeWithMe.model.o.a(decode(-288485070 - 31872,
                                    -288485070 - 32446, (int) key), messageKey, new Object[0]);
                            Method messageMethod = com.jetbrains.codeWithMe.model.o.d(3004995473301441398L, key);
                            String message;
                            try {
                                message = (String) messageMethod.invoke(null, messageArgs);
                            } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                            }
                            throw new uK(message);
                        } catch (u8 caught) {
                            failure = caught;
                        }
                        throw wrap(failure);
                    }
                    Object[] validArgs = com.jetbrains.codeWithMe.model.o.a((char) validHigh, validMid, validLow);
                    Method validMethod = com.jetbrains.codeWithMe.model.o.d(2995153418578368677L, key);
                    try {
                        result = (Boolean) validMethod.invoke(item, validArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                }
                u8 failure;
                u8 rethrown;
                rethrowFinal: {
                    try {
                        if (false) {
                            throw (u8) null;
                        }
                        if (flags != null) {
                            return result;
                        }
                        if (!result) {
                            result = true;
                            return result;
                        }
                    } catch (u8 caught) {
                        try {
                            throw wrap(caught);
                        } catch (u8 rewrapped) {
                            failure = rewrapped;
                            break rethrowFinal;
                        }
                    }
                    otherItem: {
                        try {
                            try {
                                if (false) {
                                    throw (u8) null;
                                }
                                if (!(item instanceof H)) {
                                    break otherItem;
                                }
                            } catch (u8 caught) {
                                failure = caught;
                                break rethrowFinal;
                            }
                            throw new uo();
                        } catch (u8 caught) {
                            rethrown = caught;
                            throw wrap(rethrown);
                        }
                    }
                    Object[] dateArgs = com.jetbrains.codeWithMe.model.o.a(dateKey);
                    Method dateMethod = com.jetbrains.codeWithMe.model.o.d(2970788777443027492L, key);
                    Date date;
                    try {
                        date = (Date) dateMethod.invoke(item, dateArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    throw new uG(resultKey, date);
                }
                try {
                    throw wrap(failure);
                } catch (u8 caught) {
                    rethrown = caught;
                }
                throw wrap(rethrown);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        };
    }

    // Builds a formatted message from decoded strings and throws it as an IllegalStateException.
    private static void fail(int code) {
        long key = 93984507409601L;
        String message = String.format(decode(-2033026770 - 28823, 2033026770 + 25784, (int) key),
                decode(-2033026770 - 28824, 2033026770 + 12999, (int) key),
                decode(-2033026770 - 28825, -2033026770 - 12699, (int) key));
        throw new IllegalStateException(message);
    }

    private static Exception wrap(Exception exception) {
        return exception;
    }

    // Decodes the table entry selected by the arguments and caches the result.
    private static String decode(int index, int salt, int seed) {
        int slot = (index ^ seed ^ 0xffffbc52) & 0xffff;
        if (strings[slot] == null) {
            char[] chars = constants[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: {
                    shift = 19;
                    break;
                }
                case 1: {
                    shift = 197;
                    break;
                }
                case 2: {
                    shift = 49;
                    break;
                }
                case 3: {
                    shift = 5;
                    break;
                }
                case 4: {
                    shift = 30;
                    break;
                }
                case 5: {
                    shift = 198;
                    break;
                }
                case 6: {
                    shift = 89;
                    break;
                }
                case 7: {
                    shift = 149;
                    break;
                }
                case 8: {
                    shift = 206;
                    break;
                }
                case 9: {
                    shift = 233;
                    break;
                }
                case 10: {
                    shift = 188;
                    break;
                }
                case 11: {
                    shift = 173;
                    break;
                }
                case 12: {
                    shift = 92;
                    break;
                }
                case 13: {
                    shift = 109;
                    break;
                }
                case 14: {
                    shift = 238;
                    break;
                }
                case 15: {
                    shift = 90;
                    break;
                }
                case 16: {
                    shift = 57;
                    break;
                }
                case 17: {
                    shift = 175;
                    break;
                }
                case 18: {
                    shift = 234;
                    break;
                }
                case 19: {
                    shift = 228;
                    break;
                }
                case 20: {
                    shift = 114;
                    break;
                }
                case 21: {
                    shift = 81;
                    break;
                }
                case 22: {
                    shift = 29;
                    break;
                }
                case 23: {
                    shift = 22;
                    break;
                }
                case 24: {
                    shift = 140;
                    break;
                }
                case 25: {
                    shift = 10;
                    break;
                }
                case 26: {
                    shift = 229;
                    break;
                }
                case 27: {
                    shift = 33;
                    break;
                }
                case 28: {
                    shift = 131;
                    break;
                }
                case 29: {
                    shift = 14;
                    break;
                }
                case 30: {
                    shift = 61;
                    break;
                }
                case 31: {
                    shift = 249;
                    break;
                }
                case 32: {
                    shift = 127;
                    break;
                }
                case 33: {
                    shift = 104;
                    break;
                }
                case 34: {
                    shift = 121;
                    break;
                }
                case 35: {
                    shift = 71;
                    break;
                }
                case 36: {
                    shift = 241;
                    break;
                }
                case 37: {
                    shift = 226;
                    break;
                }
                case 38: {
                    shift = 196;
                    break;
                }
                case 39: {
                    shift = 255;
                    break;
                }
                case 40: {
                    shift = 44;
                    break;
                }
                case 41: {
                    shift = 215;
                    break;
                }
                case 42: {
                    shift = 53;
                    break;
                }
                case 43: {
                    shift = 101;
                    break;
                }
                case 44: {
                    shift = 99;
                    break;
                }
                case 45: {
                    shift = 125;
                    break;
                }
                case 46: {
                    shift = 87;
                    break;
                }
                case 47: {
                    shift = 220;
                    break;
                }
                case 48: {
                    shift = 28;
                    break;
                }
                case 49: {
                    shift = 237;
                    break;
                }
                case 50: {
                    shift = 224;
                    break;
                }
                case 51: {
                    shift = 134;
                    break;
                }
                case 52: {
                    shift = 132;
                    break;
                }
                case 53: {
                    shift = 47;
                    break;
                }
                case 54: {
                    shift = 107;
                    break;
                }
                case 55: {
                    shift = 24;
                    break;
                }
                case 56: {
                    shift = 213;
                    break;
                }
                case 57: {
                    shift = 126;
                    break;
                }
                case 58: {
                    shift = 151;
                    break;
                }
                case 59: {
                    shift = 96;
                    break;
                }
                case 60: {
                    shift = 208;
                    break;
                }
                case 61: {
                    shift = 9;
                    break;
                }
                case 62: {
                    shift = 40;
                    break;
                }
                case 63: {
                    shift = 82;
                    break;
                }
                case 64: {
                    shift = 138;
                    break;
                }
                case 65: {
                    shift = 102;
                    break;
                }
                case 66: {
                    shift = 202;
                    break;
                }
                case 67: {
                    shift = 240;
                    break;
                }
                case 68: {
                    shift = 51;
                    break;
                }
                case 69: {
                    shift = 193;
                    break;
                }
                case 70: {
                    shift = 72;
                    break;
                }
                case 71: {
                    shift = 212;
                    break;
                }
                case 72: {
                    shift = 148;
                    break;
                }
                case 73: {
                    shift = 116;
                    break;
                }
                case 74: {
                    shift = 38;
                    break;
                }
                case 75: {
                    shift = 158;
                    break;
                }
                case 76: {
                    shift = 232;
                    break;
                }
                case 77: {
                    shift = 247;
                    break;
                }
                case 78: {
                    shift = 139;
                    break;
                }
                case 79: {
                    shift = 185;
                    break;
                }
                case 80: {
                    shift = 199;
                    break;
                }
                case 81: {
                    shift = 144;
                    break;
                }
                case 82: {
                    shift = 171;
                    break;
                }
                case 83: {
                    shift = 83;
                    break;
                }
                case 84: {
                    shift = 37;
                    break;
                }
                case 85: {
                    shift = 91;
                    break;
                }
                case 86: {
                    shift = 190;
                    break;
                }
                case 87: {
                    shift = 65;
                    break;
                }
                case 88: {
                    shift = 48;
                    break;
                }
                case 89: {
                    shift = 182;
                    break;
                }
                case 90: {
                    shift = 4;
                    break;
                }
                case 91: {
                    shift = 167;
                    break;
                }
                case 92: {
                    shift = 136;
                    break;
                }
                case 93: {
                    shift = 243;
                    break;
                }
                case 94: {
                    shift = 23;
                    break;
                }
                case 95: {
                    shift = 66;
                    break;
                }
                case 96: {
                    shift = 13;
                    break;
                }
                case 97: {
                    shift = 34;
                    break;
                }
                case 98: {
                    shift = 93;
                    break;
                }
                case 99: {
                    shift = 6;
                    break;
                }
                case 100: {
                    shift = 97;
                    break;
                }
                case 101: {
                    shift = 68;
                    break;
                }
                case 102: {
                    shift = 73;
                    break;
                }
                case 103: {
                    shift = 164;
                    break;
                }
                case 104: {
                    shift = 8;
                    break;
                }
                case 105: {
                    shift = 203;
                    break;
                }
                case 106: {
                    shift = 111;
                    break;
                }
                case 107: {
                    shift = 36;
                    break;
                }
                case 108: {
                    shift = 55;
                    break;
                }
                case 109: {
                    shift = 242;
                    break;
                }
                case 110: {
                    shift = 221;
                    break;
                }
                case 111: {
                    shift = 74;
                    break;
                }
                case 112: {
                    shift = 230;
                    break;
                }
                case 113: {
                    shift = 248;
                    break;
                }
                case 114: {
                    shift = 11;
                    break;
                }
                case 115: {
                    shift = 207;
                    break;
                }
                case 116: {
                    shift = 181;
                    break;
                }
                case 117: {
                    shift = 17;
                    break;
                }
                case 118: {
                    shift = 18;
                    break;
                }
                case 119: {
                    shift = 254;
                    break;
                }
                case 120: {
                    shift = 156;
                    break;
                }
                case 121: {
                    shift = 70;
                    break;
                }
                case 122: {
                    shift = 50;
                    break;
                }
                case 123: {
                    shift = 56;
                    break;
                }
                case 124: {
                    shift = 119;
                    break;
                }
                case 125: {
                    shift = 216;
                    break;
                }
                case 126: {
                    shift = 159;
                    break;
                }
                case 127: {
                    shift = 236;
                    break;
                }
                case 128: {
                    shift = 108;
                    break;
                }
                case 129: {
                    shift = 145;
                    break;
                }
                case 130: {
                    shift = 209;
                    break;
                }
                case 131: {
                    shift = 64;
                    break;
                }
                case 132: {
                    shift = 201;
                    break;
                }
                case 133: {
                    shift = 26;
                    break;
                }
                case 134: {
                    shift = 95;
                    break;
                }
                case 135: {
                    shift = 176;
                    break;
                }
                case 136: {
                    shift = 67;
                    break;
                }
                case 137: {
                    shift = 239;
                    break;
                }
                case 138: {
                    shift = 200;
                    break;
                }
                case 139: {
                    shift = 223;
                    break;
                }
                case 140: {
                    shift = 142;
                    break;
                }
                case 141: {
                    shift = 180;
                    break;
                }
                case 142: {
                    shift = 225;
                    break;
                }
                case 143: {
                    shift = 3;
                    break;
                }
                case 144: {
                    shift = 217;
                    break;
                }
                case 145: {
                    shift = 163;
                    break;
                }
                case 146: {
                    shift = 154;
                    break;
                }
                case 147: {
                    shift = 169;
                    break;
                }
                case 148: {
                    shift = 12;
                    break;
                }
                case 149: {
                    shift = 52;
                    break;
                }
                case 150: {
                    shift = 41;
                    break;
                }
                case 151: {
                    shift = 153;
                    break;
                }
                case 152: {
                    shift = 183;
                    break;
                }
                case 153: {
                    shift = 168;
                    break;
                }
                case 154: {
                    shift = 76;
                    break;
                }
                case 155: {
                    shift = 54;
                    break;
                }
                case 156: {
                    shift = 35;
                    break;
                }
                case 157: {
                    shift = 189;
                    break;
                }
                case 158: {
                    shift = 106;
                    break;
                }
                case 159: {
                    shift = 122;
                    break;
                }
                case 160: {
                    shift = 128;
                    break;
                }
                case 161: {
                    shift = 244;
                    break;
                }
                case 162: {
                    shift = 253;
                    break;
                }
                case 163: {
                    shift = 85;
                    break;
                }
                case 164: {
                    shift = 117;
                    break;
                }
                case 165: {
                    shift = 157;
                    break;
                }
                case 166: {
                    shift = 100;
                    break;
                }
                case 167: {
                    shift = 186;
                    break;
                }
                case 168: {
                    shift = 177;
                    break;
                }
                case 169: {
                    shift = 58;
                    break;
                }
                case 170: {
                    shift = 1;
                    break;
                }
                case 171: {
                    shift = 39;
                    break;
                }
                case 172: {
                    shift = 25;
                    break;
                }
                case 173: {
                    shift = 77;
                    break;
                }
                case 174: {
                    shift = 133;
                    break;
                }
                case 175: {
                    shift = 7;
                    break;
                }
                case 176: {
                    shift = 62;
                    break;
                }
                case 177: {
                    shift = 227;
                    break;
                }
                case 178: {
                    shift = 75;
                    break;
                }
                case 179: {
                    shift = 16;
                    break;
                }
                case 180: {
                    shift = 59;
                    break;
                }
                case 181: {
                    shift = 130;
                    break;
                }
                case 182: {
                    shift = 194;
                    break;
                }
                case 183: {
                    shift = 187;
                    break;
                }
                case 184: {
                    shift = 31;
                    break;
                }
                case 185: {
                    shift = 205;
                    break;
                }
                case 186: {
                    shift = 170;
                    break;
                }
                case 187: {
                    shift = 147;
                    break;
                }
                case 188: {
                    shift = 113;
                    break;
                }
                case 189: {
                    shift = 146;
                    break;
                }
                case 190: {
                    shift = 46;
                    break;
                }
                case 191: {
                    shift = 15;
                    break;
                }
                case 192: {
                    shift = 184;
                    break;
                }
                case 193: {
                    shift = 165;
                    break;
                }
                case 194: {
                    shift = 210;
                    break;
                }
                case 195: {
                    shift = 191;
                    break;
                }
                case 196: {
                    shift = 152;
                    break;
                }
                case 197: {
                    shift = 222;
                    break;
                }
                case 198: {
                    shift = 192;
                    break;
                }
                case 199: {
                    shift = 94;
                    break;
                }
                case 200: {
                    shift = 251;
                    break;
                }
                case 201: {
                    shift = 103;
                    break;
                }
                case 202: {
                    shift = 60;
                    break;
                }
                case 203: {
                    shift = 112;
                    break;
                }
                case 204: {
                    shift = 137;
                    break;
                }
                case 205: {
                    shift = 120;
                    break;
                }
                case 206: {
                    shift = 172;
                    break;
                }
                case 207: {
                    shift = 84;
                    break;
                }
                case 208: {
                    shift = 141;
                    break;
                }
                case 209: {
                    shift = 129;
                    break;
                }
                case 210: {
                    shift = 160;
                    break;
                }
                case 211: {
                    shift = 21;
                    break;
                }
                case 212: {
                    shift = 161;
                    break;
                }
                case 213: {
                    shift = 110;
                    break;
                }
                case 214: {
                    shift = 86;
                    break;
                }
                case 215: {
                    shift = 211;
                    break;
                }
                case 216: {
                    shift = 20;
                    break;
                }
                case 217: {
                    shift = 178;
                    break;
                }
                case 218: {
                    shift = 143;
                    break;
                }
                case 219: {
                    shift = 27;
                    break;
                }
                case 220: {
                    shift = 32;
                    break;
                }
                case 221: {
                    shift = 98;
                    break;
                }
                case 222: {
                    shift = 0;
                    break;
                }
                case 223: {
                    shift = 219;
                    break;
                }
                case 224: {
                    shift = 124;
                    break;
                }
                case 225: {
                    shift = 115;
                    break;
                }
                case 226: {
                    shift = 250;
                    break;
                }
                case 227: {
                    shift = 252;
                    break;
                }
                case 228: {
                    shift = 218;
                    break;
                }
                case 229: {
                    shift = 43;
                    break;
                }
                case 230: {
                    shift = 63;
                    break;
                }
                case 231: {
                    shift = 88;
                    break;
                }
                case 232: {
                    shift = 231;
                    break;
                }
                case 233: {
                    shift = 245;
                    break;
                }
                case 234: {
                    shift = 69;
                    break;
                }
                case 235: {
                    shift = 174;
                    break;
                }
                case 236: {
                    shift = 118;
                    break;
                }
                case 237: {
                    shift = 179;
                    break;
                }
                case 238: {
                    shift = 2;
                    break;
                }
                case 239: {
                    shift = 150;
                    break;
                }
                case 240: {
                    shift = 235;
                    break;
                }
                case 241: {
                    shift = 162;
                    break;
                }
                case 242: {
                    shift = 214;
                    break;
                }
                case 243: {
                    shift = 155;
                    break;
                }
                case 244: {
                    shift = 45;
                    break;
                }
                case 245: {
                    shift = 204;
                    break;
                }
                case 246: {
                    shift = 135;
                    break;
                }
                case 247: {
                    shift = 166;
                    break;
                }
                case 248: {
                    shift = 78;
                    break;
                }
                case 249: {
                    shift = 80;
                    break;
                }
                case 250: {
                    shift = 42;
                    break;
                }
                case 251: {
                    shift = 246;
                    break;
                }
                case 252: {
                    shift = 123;
                    break;
                }
                case 253: {
                    shift = 79;
                    break;
                }
                case 254: {
                    shift = 195;
                    break;
                }
                default: {
                    shift = 105;
                    break;
                }
            }
            int offset = shift;
            int mixed;
            int evenKey = ((mixed = salt ^ seed) & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                int parity = position % 2;
                int current = position;
                char original = chars[current];
                if (parity == 0) {
                    chars[current] = (char) (original ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[current] = (char) (original ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            strings[slot] = new String(chars).intern();
        }
        return strings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
