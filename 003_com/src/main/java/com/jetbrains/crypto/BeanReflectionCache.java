/*
 * Turns an object into a text line built from its JavaBean properties, and caches per-class
 * property lists and per-class method handles in static concurrent maps. Most steps go through
 * ReflectionBridge, which resolves a field or method from a numeric id plus the caller's long key,
 * so each entry point takes a key and derives sub-keys for later calls by XOR with fixed masks.
 * describe gets a class's NodeMapping list through a reflectively resolved call, reads each
 * property, masks values whose getter carries Hidden and formats the others through a per-class
 * handle when one exists. getProperties fills its cache on a miss by running a scan over the
 * Introspector descriptors. Text constants come from decodeString, which decodes each entry once
 * and then serves it from a second array.
 */
package com.jetbrains.crypto;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.Nullable;

public class BeanReflectionCache {
    /**
     * Property lists keyed by bean class; being a ConcurrentHashMap, concurrent callers can read
     * and insert without external locking.
     */
    private static final ConcurrentHashMap<Class, List<NodeMapping>> beanProperties;
    /**
     * Method handles keyed by class; a class whose lookup failed has no entry, because null
     * results are never stored.
     */
    private static final ConcurrentHashMap<Class, MethodHandle> handleCache;
    private static Set<String> lookupNames;
    /**
     * Encoded constants filled by the static initializer; decodeString indexes this array and
     * decodedStrings with the same slot number, so both hold ten entries.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled twin of encodedStrings; a null slot means that entry has not been decoded yet.
     */
    private static final String[] decodedStrings;

    static {
        try {
            // Its int truncation is passed as the offset to every decodeString call in the
            // initializer, so changing it changes which slot each call selects.
            long key = 122498417601012L;
            String[] decoded = new String[10];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // Length of the first part; the length of each following part is read from the char
            // just before it.
            int partLength = 22;
            int index = -1;
            int xorKey = 74;
            boolean lastBlock = false;
            // each part is prefixed by its length; the second block uses another key
            while (true) {
                index++;
                String part = packed.substring(index, index + partLength);
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int mix;
                    // The mix value cycles with period seven over char positions; for example
                    // position 9 gives 9 % 7 = 2, mix 114, and with xorKey 74 the char is XORed
                    // with 74 ^ 114 = 56.
                    switch (pos % 7) {
                        case 0:
                            mix = 16;
                            break;
                        case 1:
                            mix = 9;
                            break;
                        case 2:
                            mix = 114;
                            break;
                        case 3:
                            mix = 18;
                            break;
                        case 4:
                            mix = 105;
                            break;
                        case 5:
                            mix = 15;
                            break;
                        default:
                            mix = 124;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (xorKey ^ mix));
                    pos++;
                } while (pos < chars.length);
                // count grows across both blocks, so parts from the second block follow those of
                // the first in the same ten-slot array.
                decoded[count++] = new String(chars).intern();
                // A nonzero remainder means another part follows; its length is the char at the
                // new index, and the next pass increments the index past that prefix.
                if ((index += partLength) < packedLength) {
                    partLength = packed.charAt(index);
                    continue;
                }
                // Only two blocks are read: the first time the packed text runs out, the state is
                // reset for the second block, and the second time the loop ends.
                if (lastBlock) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                partLength = 7;
                index = -1;
                xorKey = 62;
                lastBlock = true;
            }
            // Both string arrays must be assigned before the decodeString calls below, because
            // decodeString reads them directly.
            encodedStrings = decoded;
            decodedStrings = new String[10];
            beanProperties = new ConcurrentHashMap<>();
            handleCache = new ConcurrentHashMap<>();
            // Each argument pair goes through decodeString with the truncated key as offset, and
            // the six results make up the set; a duplicate among them would leave the set with
            // fewer elements.
            HashSet set = new HashSet<>(Arrays.asList(new String[]{decodeString(-1655414100
                    - -(char) -501, -1655414100 - -(char) -1107, (int) key),
                    decodeString(-1655414100 - -(char) -502, -1655414100 - -(char) -17359, (int) key),
                    decodeString(-1655414100 - -(char) -503, -1655414100 - -(char) -25214, (int) key),
                    decodeString(-1655414100 - -(char) -504, -1655414100 - -(char) -4211, (int) key),
                    decodeString(-1655414100 - -(char) -497, 1655414100 - (char) -4888, (int) key),
                    decodeString(-1655414100 - -(char) -498, -1655414100 - -(char) -20910, (int) key)}));
            // ReflectionBridge resolves a static field from this id and the key, and the set is
            // stored there with a null receiver because the field is static.
            ReflectionBridge.field(-6150725269382557558L, key).set(null, set);
        } catch (Throwable thrown) {
            // Any failure during class initialization, checked or not, is rethrown unchanged
            // instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads a static Set through the field that ReflectionBridge resolves for the key and tests
     * membership, so the answer depends on the set held in that field when the call runs.
     */
    public static boolean containsName(long key, String name) {
        try {
            return ((Set) ReflectionBridge.field(910677451680167565L, key).get(null)).contains(name);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the NodeMapping list cached for the class, and fills the cache on a miss by running
     * a reflectively resolved scan with the class and a derived key.
     */
    public static List getProperties(Class itemsCls, long key) {
        try {
            // The scan gets its own key, derived by XOR with a fixed mask, rather than the
            // caller's key.
            long scanKey = key ^ 0x24311292182eL;
            boolean shortCircuit = RuntimeFlags.shortCircuit();
            List list = (List) ((ConcurrentHashMap) ReflectionBridge.field(3474231037810642711L, key)
                    .get(null)).get(itemsCls);
            // With the short-circuit flag set, the cached value is returned as found, and that is
            // null when the class has not been scanned yet.
            if (shortCircuit) {
                return list;
            }
            if (list != null) {
                return list;
            }
            // Arguments are packed in the order class then key, matching scanProperties'
            // parameters.
            Object[] scanArguments = ReflectionBridge.args(itemsCls, scanKey);
            Method scan = ReflectionBridge.method(3474136554212983862L, key);
            List scanned;
            try {
                scanned = (List) scan.invoke(null, scanArguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the outer handler rethrows the scan's own
                // exception.
                throw e.getTargetException();
            }
            ((ConcurrentHashMap) ReflectionBridge.field(3474231037810642711L, key).get(null)).put(itemsCls, scanned);
            return scanned;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Walks the Introspector's property descriptors for the class and builds a NodeMapping for
     * each name that a reflectively invoked check does not exclude.
     */
    private static List scanProperties(Class itemsCls, long key) {
        try {
            // nameKey goes to the exclusion check and mappingKey to each NodeMapping constructor,
            // and each is derived from the caller's key by a separate mask.
            long nameKey = key ^ 0x4b55091824bbL;
            long mappingKey = key ^ 0x50d7cefcb9c7L;
            boolean enabled = RuntimeFlags.enabled();
            try {
                ArrayList properties = new ArrayList<>();
                // The Introspector also reports properties inherited from superclasses, including
                // the one exposed by Object's getClass getter, so the exclusion check sees those
                // names too.
                PropertyDescriptor[] pd = Introspector.getBeanInfo(itemsCls).getPropertyDescriptors();
                int i = 0;
                // When the enabled flag is off, the loop body runs only once: at most one name is
                // checked, nothing is added, and the empty list is returned.
                do {
                    // Bounds test sits at the top of each pass, so a class with no descriptors
                    // returns the empty list without calling the check.
                    if (i >= pd.length) {
                        return properties;
                    }
                    PropertyDescriptor it = pd[i];
                    String propertyName = it.getName();
                    // Arguments go in the order key then name, the reverse of the order
                    // getProperties uses for its scan call.
                    Object[] checkArguments = ReflectionBridge.args(nameKey, propertyName);
                    Method check = ReflectionBridge.method(2889435445593344241L, key);
                    boolean excluded;
                    try {
                        excluded = (Boolean) check.invoke(null, checkArguments);
                    } catch (InvocationTargetException e) {
                        // If the check throws an Exception, the catch below wraps it in
                        // RuntimeException; an Error skips that catch and the outer handler
                        // rethrows it.
                        throw e.getTargetException();
                    }
                    if (enabled) {
                        if (!excluded) {
                            // The read or write method can be null for a property with only one
                            // accessor; it is passed on as given.
                            properties.add(new NodeMapping(propertyName, it.getPropertyType(), it.getReadMethod(),
                                    it.getWriteMethod(), mappingKey));
                        } else if (key <= 0L) {
                            // a non-positive key checks the same descriptor again
                            continue;
                        }
                    }
                    i++;
                } while (enabled);
                return properties;
            } catch (Exception e) {
                // Checked failures from introspection or the check come out wrapped once in
                // RuntimeException, which the outer handler then rethrows.
                throw new RuntimeException(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    private static MethodHandle findHandle(char incrementer, int objectNames, Class fieldCls, int propertyName) throws NoSuchMethodException, IllegalAccessException {
        try {
            // Rebuilds the 64-bit key from the three parts that describe split it into: the char
            // fills bits 48 to 63, the int fills bits 16 to 47 after the shifts clear its sign
            // extension, and the low 16 bits of the last int fill bits 0 to 15; for example parts
            // 1, 2 and 3 give 0x0001000000020003.
            long key = (long) incrementer << 48 | (long) objectNames << 32 >>> 16 | (long) propertyName << 48 >>> 48;
            boolean enabled = RuntimeFlags.enabled();
            ConcurrentHashMap cache = (ConcurrentHashMap) ReflectionBridge.field(1742770196356000864L, key).get(null);
            // With the flag off, no lookup happens: the cached handle is returned, or null on a
            // miss.
            if (!enabled) {
                return (MethodHandle) cache.get(fieldCls);
            }
            if (cache.containsKey(fieldCls)) {
                // The map is read a second time through ReflectionBridge before the get, so that
                // lookup goes through the same resolution as the first read.
                cache = (ConcurrentHashMap) ReflectionBridge.field(1742770196356000864L, key).get(null);
                return (MethodHandle) cache.get(fieldCls);
            }
            Object[] noArguments = ReflectionBridge.noArgs();
            Method lookupFactory = ReflectionBridge.method(1869411993023080234L, key);
            MethodHandles.Lookup l;
            try {
                // The Lookup comes from a resolved factory with no arguments, so which members it
                // can reach depends on that factory.
                l = (MethodHandles.Lookup) lookupFactory.invoke(null, noArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            try {
                // The method name is a decoded constant; the offset is the int truncation of the
                // rebuilt key, so the slot it picks depends on the caller's key.
                String methodName = decodeString(783536460 - (char) -217, -783405390 + -(char) -7329, (int) key);
                // Arguments are two Class values plus a Class array holding Object, and they are
                // passed to the resolved type factory as given.
                Object[] typeArguments = ReflectionBridge.args(String.class, String.class, new Class[]{Object.class});
                Method typeFactory = ReflectionBridge.method(1741843209248403660L, key);
                Object methodType;
                try {
                    methodType = typeFactory.invoke(null, typeArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] findArguments = ReflectionBridge.args(fieldCls, methodName, methodType);
                Method finder = ReflectionBridge.method(1741819007203106119L, key);
                MethodHandle handle;
                try {
                    // The finder is invoked on the Lookup instance with the target class, the name
                    // and the type.
                    handle = (MethodHandle) finder.invoke(l, findArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                ((ConcurrentHashMap) ReflectionBridge.field(1742770196356000864L, key).get(null)).put(fieldCls, handle);
                return handle;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the text for node: the simple class name, then one name and representation per cached
     * property in list order, with a separator before every entry except the first.
     */
    public static String describe(long key, Object node) {
        try {
            long propertiesKey = key ^ 0x3d6224e8bebcL;
            long nameKey = key ^ 0x57c92c720295L;
            // Each derived key is split into a high 16-bit char, a middle 32-bit int and a low
            // 16-bit part, the form findHandle rebuilds; for example 0x0001000000020003 splits
            // into 1, 2 and 3.
            int nameKeyHigh = (int) (nameKey >>> 48);
            int nameKeyMiddle = (int) (nameKey << 16 >>> 32);
            int nameKeyLow = (int) (nameKey << 48 >>> 48);
            long readKey = key ^ 0x79e0a736725L;
            int readKeyHigh = (int) (readKey >>> 48);
            int readKeyMiddle = (int) (readKey << 16 >>> 32);
            int readKeyLow = (int) (readKey << 48 >>> 48);
            long handleKey = key ^ 0x1bfc27b096b8L;
            int handleKeyHigh = (int) (handleKey >>> 48);
            int handleKeyMiddle = (int) (handleKey << 16 >>> 32);
            int handleKeyLow = (int) (handleKey << 48 >>> 48);
            // Read once per call, so one call behaves the same for every property even if the flag
            // changes while it runs.
            boolean shortCircuit = RuntimeFlags.shortCircuit();
            StringBuilder builder = new StringBuilder();
            // A null node fails here at the first step, before any property is read.
            Class nodeClass = node.getClass();
            builder.append(nodeClass.getSimpleName());
            builder.append("");
            // Marks whether the separator is still due, so the first entry gets none and each
            // later one gets one.
            Boolean firstField = true;
            // Arguments go in the order class then key, matching getProperties' parameters, and
            // the list is fetched through a reflectively resolved call.
            Object[] listArguments = ReflectionBridge.args(nodeClass, propertiesKey);
            Method listProperties = ReflectionBridge.method(-8172681223488946578L, key);
            List mappings;
            try {
                mappings = (List) listProperties.invoke(null, listArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Iterator iterator = mappings.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    NodeMapping nm = (NodeMapping) iterator.next();
                    try {
                        // The accessor receives the three parts of nameKey, and the call below is
                        // made on the current NodeMapping.
                        Object[] nameArguments = ReflectionBridge.args((char) nameKeyHigh, nameKeyMiddle, nameKeyLow);
                        Method nameGetter = ReflectionBridge.method(-8172719170859455012L, key);
                        String fieldName;
                        try {
                            fieldName = (String) nameGetter.invoke(nm, nameArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] readArguments = ReflectionBridge.args((char) readKeyHigh, readKeyMiddle, readKeyLow);
                        Method readGetter = ReflectionBridge.method(-8172548541790535762L, key);
                        Method readMethod;
                        try {
                            readMethod = (Method) readGetter.invoke(nm, readArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The node is the receiver and an empty argument array follows, so the
                        // read method must take no parameters.
                        Object[] valueArguments = ReflectionBridge.args(node, new Object[0]);
                        Method valueReader = ReflectionBridge.method(-8357624375043956844L, key);
                        Object fieldValue;
                        try {
                            fieldValue = valueReader.invoke(readMethod, valueArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (shortCircuit) {
                            // ends the text without its closing part
                            break;
                        }
                        // The Hidden annotation is looked up on the read method, so an annotation
                        // placed only on the setter does not mask the value.
                        Object[] annotationArguments = ReflectionBridge.args(Hidden.class);
                        Method annotationGetter = ReflectionBridge.method(-8172576465199136910L, key);
                        Annotation hidden;
                        try {
                            hidden = (Annotation) annotationGetter.invoke(readMethod, annotationArguments);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Only a positive key writes names and values; any other key takes the
                        // separator-only branch below.
                        if (key > 0L) {
                            String fieldRepr;
                            if (hidden != null) {
                                // hidden values are masked unless empty
                                fieldRepr = "";
                                if (fieldValue != null && !fieldValue.toString().isEmpty()) {
                                    fieldRepr = decodeString(151123710 + 19870, -151123710 - 19361, (int) key);
                                }
                            } else {
                                // Arguments are ordered to match findHandle's parameters: char
                                // part, middle int, class and low part.
                                Object[] handleArguments = ReflectionBridge.args((char) handleKeyHigh, handleKeyMiddle,
                                        nodeClass, handleKeyLow);
                                Method handleFinder = ReflectionBridge.method(-8172363894740029058L, key);
                                MethodHandle handle;
                                try {
                                    handle = (MethodHandle) handleFinder.invoke(null, handleArguments);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // A missing handle falls back to String.valueOf, which writes
                                // "null" for a null value.
                                if (handle != null) {
                                    Object[] bindArguments = ReflectionBridge.args(node);
                                    Method bind = ReflectionBridge.method(-8172430305260012929L, key);
                                    Object bound;
                                    try {
                                        bound = bind.invoke(handle, bindArguments);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    // The bound handle receives a single argument, a two-element
                                    // list of the name and the value, and its result must be a
                                    // String.
                                    Object[] callArguments = ReflectionBridge.args(Arrays.asList(fieldName, fieldValue));
                                    Method call = ReflectionBridge.method(-8175622598168236185L, key);
                                    Object result;
                                    try {
                                        result = call.invoke(bound, callArguments);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    fieldRepr = (String) result;
                                } else {
                                    fieldRepr = String.valueOf(fieldValue);
                                }
                            }
                            // Separator goes before every entry but the first, so the text has no
                            // trailing separator.
                            if (!firstField) {
                                builder.append(decodeString(151123710 + 19873, 151123710 + 31818, (int) key));
                            } else {
                                firstField = false;
                            }
                            // Each entry is written as the name, a decoded joiner and the
                            // representation, in that order.
                            builder.append(fieldName)
                                    .append(decodeString(151123710 + 19872, -151123710 - 16701, (int) key))
                                    .append(fieldRepr)
                                    .append("");
                        } else {
                            // a non-positive key writes only the separator
                            if (hidden != null && !fieldValue.toString().isEmpty()) {
                                // The decoded value is thrown away here, so this branch writes
                                // only the separator; any decode failure still propagates.
                                decodeString(151123710 + 19870, -151123710 - 19361, (int) key);
                            }
                            // Still writes a separator for each property, even though no names or
                            // values are written in this branch.
                            builder.append(decodeString(151123710 + 19873, 151123710 + 31818, (int) key));
                        }
                    } catch (ReflectiveOperationException e) {
                        // A reflective failure while reading one property prints a stack trace and
                        // leaves that property out, and the loop goes on to the next one.
                        e.printStackTrace();
                    } catch (Throwable e) {
                        // Any other failure, including the Hidden lookup or the value's toString,
                        // aborts the whole description wrapped in RuntimeException.
                        throw new RuntimeException(e);
                    }
                    // Since a short-circuit run already left the loop after its first value was
                    // read, in practice this always moves on to the next mapping.
                    if (!shortCircuit) {
                        continue;
                    }
                }
                // Reached only when the iterator is exhausted, so an empty property list still
                // yields the class name followed by this closing append.
                builder.append("");
                break;
            }
            String res = builder.toString();
            return res;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes the encoded entry in the slot chosen by objectNames and offset, using a seed and two
     * running keys, and caches it; the first two arguments must produce a slot below ten, the
     * arrays' length.
     */
    private static String decodeString(int objectNames, int propertyName, int offset) {
        // Only the low 16 bits survive the mask, so callers must pick values whose XOR with the
        // offset and the mask lands in 0 to 9.
        int signature = (objectNames ^ offset ^ 0xffffc947) & 0xffff;
        // Two threads may both decode the same slot at the same time; each produces the same
        // interned string, so the second write changes nothing.
        if (decodedStrings[signature] == null) {
            char[] chars = encodedStrings[signature].toCharArray();
            int seed;
            // The first char's low byte picks the seed from a fixed 256-entry table; every byte
            // value from 0 to 255 has its own case.
            switch (chars[0] & 0xff) {
                case 0: seed = 158; break;
                case 1: seed = 104; break;
                case 2: seed = 164; break;
                case 3: seed = 203; break;
                case 4: seed = 45; break;
                case 5: seed = 132; break;
                case 6: seed = 126; break;
                case 7: seed = 28; break;
                case 8: seed = 234; break;
                case 9: seed = 20; break;
                case 10: seed = 120; break;
                case 11: seed = 58; break;
                case 12: seed = 236; break;
                case 13: seed = 242; break;
                case 14: seed = 115; break;
                case 15: seed = 27; break;
                case 16: seed = 17; break;
                case 17: seed = 87; break;
                case 18: seed = 136; break;
                case 19: seed = 109; break;
                case 20: seed = 77; break;
                case 21: seed = 232; break;
                case 22: seed = 235; break;
                case 23: seed = 74; break;
                case 24: seed = 42; break;
                case 25: seed = 10; break;
                case 26: seed = 144; break;
                case 27: seed = 36; break;
                case 28: seed = 33; break;
                case 29: seed = 30; break;
                case 30: seed = 63; break;
                case 31: seed = 177; break;
                case 32: seed = 210; break;
                case 33: seed = 244; break;
                case 34: seed = 180; break;
                case 35: seed = 128; break;
                case 36: seed = 165; break;
                case 37: seed = 163; break;
                case 38: seed = 251; break;
                case 39: seed = 169; break;
                case 40: seed = 34; break;
                case 41: seed = 139; break;
                case 42: seed = 166; break;
                case 43: seed = 249; break;
                case 44: seed = 100; break;
                case 45: seed = 55; break;
                case 46: seed = 48; break;
                case 47: seed = 226; break;
                case 48: seed = 123; break;
                case 49: seed = 238; break;
                case 50: seed = 216; break;
                case 51: seed = 96; break;
                case 52: seed = 40; break;
                case 53: seed = 192; break;
                case 54: seed = 175; break;
                case 55: seed = 69; break;
                case 56: seed = 72; break;
                case 57: seed = 225; break;
                case 58: seed = 9; break;
                case 59: seed = 18; break;
                case 60: seed = 1; break;
                case 61: seed = 99; break;
                case 62: seed = 57; break;
                case 63: seed = 79; break;
                case 64: seed = 212; break;
                case 65: seed = 152; break;
                case 66: seed = 31; break;
                case 67: seed = 171; break;
                case 68: seed = 52; break;
                case 69: seed = 3; break;
                case 70: seed = 133; break;
                case 71: seed = 174; break;
                case 72: seed = 21; break;
                case 73: seed = 145; break;
                case 74: seed = 15; break;
                case 75: seed = 247; break;
                case 76: seed = 149; break;
                case 77: seed = 147; break;
                case 78: seed = 5; break;
                case 79: seed = 101; break;
                case 80: seed = 44; break;
                case 81: seed = 246; break;
                case 82: seed = 38; break;
                case 83: seed = 76; break;
                case 84: seed = 54; break;
                case 85: seed = 240; break;
                case 86: seed = 81; break;
                case 87: seed = 176; break;
                case 88: seed = 228; break;
                case 89: seed = 93; break;
                case 90: seed = 218; break;
                case 91: seed = 217; break;
                case 92: seed = 137; break;
                case 93: seed = 130; break;
                case 94: seed = 51; break;
                case 95: seed = 181; break;
                case 96: seed = 195; break;
                case 97: seed = 43; break;
                case 98: seed = 32; break;
                case 99: seed = 167; break;
                case 100: seed = 127; break;
                case 101: seed = 237; break;
                case 102: seed = 35; break;
                case 103: seed = 47; break;
                case 104: seed = 243; break;
                case 105: seed = 221; break;
                case 106: seed = 193; break;
                case 107: seed = 88; break;
                case 108: seed = 222; break;
                case 109: seed = 204; break;
                case 110: seed = 49; break;
                case 111: seed = 135; break;
                case 112: seed = 172; break;
                case 113: seed = 73; break;
                case 114: seed = 154; break;
                case 115: seed = 255; break;
                case 116: seed = 102; break;
                case 117: seed = 95; break;
                case 118: seed = 188; break;
                case 119: seed = 82; break;
                case 120: seed = 241; break;
                case 121: seed = 67; break;
                case 122: seed = 66; break;
                case 123: seed = 162; break;
                case 124: seed = 119; break;
                case 125: seed = 2; break;
                case 126: seed = 114; break;
                case 127: seed = 46; break;
                case 128: seed = 211; break;
                case 129: seed = 170; break;
                case 130: seed = 184; break;
                case 131: seed = 50; break;
                case 132: seed = 41; break;
                case 133: seed = 85; break;
                case 134: seed = 168; break;
                case 135: seed = 84; break;
                case 136: seed = 190; break;
                case 137: seed = 124; break;
                case 138: seed = 197; break;
                case 139: seed = 179; break;
                case 140: seed = 59; break;
                case 141: seed = 121; break;
                case 142: seed = 186; break;
                case 143: seed = 201; break;
                case 144: seed = 75; break;
                case 145: seed = 14; break;
                case 146: seed = 178; break;
                case 147: seed = 90; break;
                case 148: seed = 125; break;
                case 149: seed = 62; break;
                case 150: seed = 13; break;
                case 151: seed = 53; break;
                case 152: seed = 19; break;
                case 153: seed = 68; break;
                case 154: seed = 71; break;
                case 155: seed = 37; break;
                case 156: seed = 189; break;
                case 157: seed = 196; break;
                case 158: seed = 155; break;
                case 159: seed = 199; break;
                case 160: seed = 213; break;
                case 161: seed = 134; break;
                case 162: seed = 70; break;
                case 163: seed = 118; break;
                case 164: seed = 16; break;
                case 165: seed = 187; break;
                case 166: seed = 224; break;
                case 167: seed = 250; break;
                case 168: seed = 227; break;
                case 169: seed = 156; break;
                case 170: seed = 113; break;
                case 171: seed = 25; break;
                case 172: seed = 248; break;
                case 173: seed = 11; break;
                case 174: seed = 254; break;
                case 175: seed = 6; break;
                case 176: seed = 97; break;
                case 177: seed = 200; break;
                case 178: seed = 105; break;
                case 179: seed = 92; break;
                case 180: seed = 157; break;
                case 181: seed = 142; break;
                case 182: seed = 65; break;
                case 183: seed = 80; break;
                case 184: seed = 91; break;
                case 185: seed = 39; break;
                case 186: seed = 138; break;
                case 187: seed = 151; break;
                case 188: seed = 98; break;
                case 189: seed = 239; break;
                case 190: seed = 223; break;
                case 191: seed = 215; break;
                case 192: seed = 107; break;
                case 193: seed = 207; break;
                case 194: seed = 7; break;
                case 195: seed = 116; break;
                case 196: seed = 61; break;
                case 197: seed = 108; break;
                case 198: seed = 146; break;
                case 199: seed = 185; break;
                case 200: seed = 194; break;
                case 201: seed = 198; break;
                case 202: seed = 110; break;
                case 203: seed = 183; break;
                case 204: seed = 64; break;
                case 205: seed = 0; break;
                case 206: seed = 86; break;
                case 207: seed = 252; break;
                case 208: seed = 150; break;
                case 209: seed = 229; break;
                case 210: seed = 230; break;
                case 211: seed = 122; break;
                case 212: seed = 202; break;
                case 213: seed = 153; break;
                case 214: seed = 26; break;
                case 215: seed = 23; break;
                case 216: seed = 143; break;
                case 217: seed = 83; break;
                case 218: seed = 245; break;
                case 219: seed = 209; break;
                case 220: seed = 233; break;
                case 221: seed = 161; break;
                case 222: seed = 94; break;
                case 223: seed = 106; break;
                case 224: seed = 140; break;
                case 225: seed = 29; break;
                case 226: seed = 206; break;
                case 227: seed = 173; break;
                case 228: seed = 141; break;
                case 229: seed = 205; break;
                case 230: seed = 60; break;
                case 231: seed = 129; break;
                case 232: seed = 103; break;
                case 233: seed = 191; break;
                case 234: seed = 111; break;
                case 235: seed = 231; break;
                case 236: seed = 112; break;
                case 237: seed = 12; break;
                case 238: seed = 214; break;
                case 239: seed = 219; break;
                case 240: seed = 78; break;
                case 241: seed = 117; break;
                case 242: seed = 8; break;
                case 243: seed = 148; break;
                case 244: seed = 160; break;
                case 245: seed = 220; break;
                case 246: seed = 56; break;
                case 247: seed = 22; break;
                case 248: seed = 131; break;
                case 249: seed = 208; break;
                case 250: seed = 253; break;
                case 251: seed = 89; break;
                case 252: seed = 24; break;
                case 253: seed = 4; break;
                case 254: seed = 159; break;
                default: seed = 182; break;
            }
            // The low byte and the next byte of this XOR each start one of the two running keys,
            // after the seed is subtracted modulo 256; for example a low byte of 16 and a seed of
            // 20 give 16 - 20 = -4, plus 256 = 252.
            int mixed = propertyName ^ offset;
            int prev = (mixed & 0xff) - seed;
            if (prev < 0) {
                prev += 256;
            }
            int temp = ((mixed & 0xffff) >>> 8) - seed;
            if (temp < 0) {
                temp += 256;
            }
            // Even positions use one running key and odd positions the other, and each key changes
            // after every use, so a char's result depends on all earlier chars at the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ prev);
                    // The key is rotated right by three within eight bits, then XORed with the
                    // char just decoded; for example a key of 1 rotates to 32 before the XOR.
                    prev = ((prev >>> 3 | prev << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ temp);
                    temp = ((temp >>> 3 | temp << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interning makes repeated decodes of equal text share one instance, and later calls
            // for this slot skip the loop.
            decodedStrings[signature] = new String(chars).intern();
        }
        return decodedStrings[signature];
    }

    /**
     * Throws the given throwable unchanged under an unchecked type parameter, so checked
     * exceptions pass through without being declared or wrapped; it never returns, and callers
     * write throw before the call so no return is needed after it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
