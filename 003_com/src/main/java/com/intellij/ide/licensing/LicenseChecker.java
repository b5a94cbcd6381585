package com.intellij.ide.licensing;

import com.intellij.ide.resources.ResourceProvider;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.ReflectionUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.crypto.cert.CertificateLoader;
import com.jetbrains.crypto.ChainContext;
import com.jetbrains.crypto.MutableFlag;
import com.jetbrains.crypto.core.engine.params.rsa.spec.RsaKeyParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class LicenseChecker {
  private final Object delegate;

  public LicenseChecker(Object signature, char mode, int cutoffBase, int cutoffIncrement) {
    long key = ((long) mode << 48 | (long) cutoffBase << 32 >>> 16 | (long) cutoffIncrement << 48 >>> 48) ^ 0x392e397d52fdL;
    delegate = new MutableFlag<>(key, signature);
  }

  /**
   * Verifies the signed payload and answers the query according to the type of {@code data}.
   * Any failure yields {@code null}.
   */
  public Object evaluate(long t, Object data) {
    long unwrapKey = t ^ 0x1396041602fcL;
    long decodeKey = t ^ 0x4e7f379ad0f0L;
    long storeKey = t ^ 0x26e0ef73fac2L;
    long loadKey = t ^ 0x59dcaea789a2L;
    int loadHigh = (int) (loadKey >>> 48);
    int loadMiddle = (int) (loadKey << 16 >>> 32);
    int loadLow = (int) (loadKey << 48 >>> 48);
    long verifierKey = t ^ 0x728286eb1d3dL;
    long paramsKey = t ^ 0x24c4f5c5f071L;
    long verifyKey = t ^ 0x26a0168ea893L;
    long fieldKey = t ^ 0x294d29231b6eL;
    int fieldHigh = (int) (fieldKey >>> 48);
    int fieldMiddle = (int) (fieldKey << 16 >>> 32);
    int fieldLow = (int) (fieldKey << 48 >>> 48);
    long featureNameKey = t ^ 0x1f4f67c760faL;
    long featureCheckKey = t ^ 0x6739c7592323L;
    long prefixKey = t ^ 0x34e13752212aL;
    long dateParserKey = t ^ 0x202785fa150eL;
    long lookupKey = t ^ 0x2912a43d4d0cL;
    int lookupHigh = (int) (lookupKey >>> 48);
    int lookupMiddle = (int) (lookupKey << 16 >>> 32);
    int lookupLow = (int) (lookupKey << 48 >>> 48);
    long parseKey = t ^ 0x1bf3ee9daee9L;
    long namedValueKey = t ^ 0xbf05c26816eL;
    long shiftKey = t ^ 0x6194055bceb2L;
    long stringWrapperKey = t ^ 0x63808664fd78L;
    long matchSourceKey = t ^ 0x11dd986c0434L;
    int matchHigh = (int) (matchSourceKey >>> 48);
    int matchMiddle = (int) (matchSourceKey << 16 >>> 32);
    int matchLow = (int) (matchSourceKey << 48 >>> 48);
    long matchValueKey = t ^ 0x26db11d8b2d7L;
    long compareKey = t ^ 0x6a74170070daL;
    long infoValueKey = t ^ 0x692c2617fe1eL;
    long recordNameKey = t ^ 0x2b39afabdc3L;
    long firstDateKey = t ^ 0x51018dba8ac6L;
    int firstDateHigh = (int) (firstDateKey >>> 48);
    int firstDateMiddle = (int) (firstDateKey << 16 >>> 32);
    int firstDateLow = (int) (firstDateKey << 48 >>> 48);
    long secondDateKey = t ^ 0x37a793dac46cL;
    int secondDateHigh = (int) (secondDateKey >>> 48);
    int secondDateMiddle = (int) (secondDateKey << 16 >>> 32);
    int secondDateLow = (int) (secondDateKey << 48 >>> 48);
    long recordFlagKey = t ^ 0x62b8d122c54dL;
    long entryNameKey = t ^ 0x4d168bf17364L;
    long entryValueKey = t ^ 0x4523e463b264L;
    long daysKey = t ^ 0x548a06422d49L;
    long entryTitleKey = t ^ 0xfb994596fe3L;
    long messageKey = t ^ 0x78c2a48187d4L;

    try {
      Object payload = call(null, ReflectionBridge.args(unwrapKey,
        (MutableFlag) ReflectionBridge.field(6588831774043816069L, t).get(this)), 6588902315224872924L, t);
      if (data instanceof ResultFactory) {
        return payload;
      }
      Function splitter = (Function) call(null, ReflectionBridge.args(null, new Class[]{},
        ReflectionBridge.field(6588921382960852915L, t).get(null)), 6556478060998766664L, t);
      Object entries = call(splitter, ReflectionBridge.args(payload), 6481480673744456834L, t);

      Object contentEntry = call(null, ReflectionBridge.args(entries, 1), 6589008791964121087L, t);
      byte[] content = (byte[]) call(null, ReflectionBridge.args(decodeKey,
        String.valueOf(contentEntry).getBytes(StandardCharsets.UTF_8)), 6589069075329089278L, t);
      Object signatureEntry = call(null, ReflectionBridge.args(entries, 2), 6589008791964121087L, t);
      byte[] signatureBytes = (byte[]) call(null, ReflectionBridge.args(decodeKey,
        String.valueOf(signatureEntry).getBytes(StandardCharsets.UTF_8)), 6589069075329089278L, t);
      CertificateLoader loader = (CertificateLoader) call(null,
        ReflectionBridge.args((String) ResourceProvider.getInstance().getValue(), storeKey), 6589119550037413172L, t);
      Object certificateEntry = call(null, ReflectionBridge.args(entries, 3), 6589008791964121087L, t);
      byte[] certificateBytes = (byte[]) call(null, ReflectionBridge.args(decodeKey,
        String.valueOf(certificateEntry).getBytes(StandardCharsets.UTF_8)), 6589069075329089278L, t);
      Object loadContext = call(null, ReflectionBridge.emptyArgs(), 6450379836771464586L, t);
      Object loaded = call(loader, ReflectionBridge.args(certificateBytes, (char) loadHigh, loadMiddle, loadContext, loadLow, false),
        6589223838100065902L, t);
      Certificate certificate = Certificate.class.cast(
        call(null, ReflectionBridge.args(unwrapKey, MutableFlag.class.cast(loaded)), 6588902315224872924L, t));
      ChainContext verifier = (ChainContext) call(null,
        ReflectionBridge.args(verifierKey, decryptString(2035254960 - 14390, 2035254960 - 14274, (int) t)), 6589288412008611065L, t);

      // RSA keys are checked through the verifier, anything else through a JCA signature
      boolean rsa = false;
      if (verifier != null) {
        PublicKey publicKey = (PublicKey) call(certificate, ReflectionBridge.emptyArgs(), 6579221428841233725L, t);
        rsa = publicKey instanceof RSAPublicKey;
      }
      boolean verified;
      if (rsa) {
        RSAPublicKey rsaKey = RSAPublicKey.class.cast(
          (PublicKey) call(certificate, ReflectionBridge.emptyArgs(), 6579221428841233725L, t));
        BigInteger modulus = (BigInteger) call(rsaKey, ReflectionBridge.emptyArgs(), 6579322837837421431L, t);
        BigInteger exponent = (BigInteger) call(rsaKey, ReflectionBridge.emptyArgs(), 6579340745535105977L, t);
        verified = (Boolean) call(null, ReflectionBridge.args(verifier, new RsaKeyParams(paramsKey, false, modulus, exponent),
          content, signatureBytes, verifyKey), 6579435095065925076L, t);
      }
      else {
        Signature sig = (Signature) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14389, 2035254960 - 18256, (int) t)), 6537620722485295619L, t);
        call(sig, ReflectionBridge.args(certificate), 6537856606750029545L, t);
        call(sig, ReflectionBridge.args(content), 6537912606354030755L, t);
        verified = (Boolean) call(sig, ReflectionBridge.args(signatureBytes), 6537978547073019206L, t);
      }
      if (!verified) {
        return null;
      }

      Object valueName = call(null,
        ReflectionBridge.args(decryptString(2035254960 - 14392, 2035254960 - (char) -31519, (int) t)), 6579498220213682577L, t);
      Object value = call(null, ReflectionBridge.args((char) fieldHigh, content, valueName, fieldMiddle, fieldLow),
        6579561244319118428L, t);
      Object firstEntry = call(null, ReflectionBridge.args(entries, 0), 6589008791964121087L, t);
      if (!firstEntry.equals(value)) {
        return null;
      }

      if (data instanceof NotificationActionSource) {
        return Boolean.TRUE;
      }
      if (data instanceof Descriptor) {
        return value;
      }
      if (data instanceof Listener) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14391, -2035254960 - -23149, (int) t)), 6579498220213682577L, t);
        return call(null, ReflectionBridge.args((char) fieldHigh, content, name, fieldMiddle, fieldLow), 6579561244319118428L, t);
      }
      if (data instanceof Callback) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14386, -2035254960 - -8022, (int) t)), 6579498220213682577L, t);
        return call(null, ReflectionBridge.args((char) fieldHigh, content, name, fieldMiddle, fieldLow), 6579561244319118428L, t);
      }
      if (data instanceof StateWrapper) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14385, -2035254960 - -28264, (int) t)), 6579498220213682577L, t);
        return call(null, ReflectionBridge.args((char) fieldHigh, content, name, fieldMiddle, fieldLow), 6579561244319118428L, t);
      }
      if (data instanceof NotificationSettings) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14388, -2035254960 - -1986, (int) t)), 6579498220213682577L, t);
        return call(null, ReflectionBridge.args((char) fieldHigh, content, name, fieldMiddle, fieldLow), 6579561244319118428L, t);
      }
      if (data instanceof Predicate2) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14387, -2035254960 - -17317, (int) t)), 6579498220213682577L, t);
        Object result = call(null, ReflectionBridge.args((char) fieldHigh, content, name, fieldMiddle, fieldLow),
          6579561244319118428L, t);
        return Boolean.valueOf(String.valueOf(result));
      }
      if (data instanceof PropertyRequest) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14398, 2035254960 - (char) -31527, (int) t)), 6579498220213682577L, t);
        return call(null, ReflectionBridge.args((char) fieldHigh, content, name, fieldMiddle, fieldLow), 6579561244319118428L, t);
      }
      if (data instanceof AttributeRequest) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14397, 2035254960 - 31585, (int) t)), 6579498220213682577L, t);
        return call(null, ReflectionBridge.args((char) fieldHigh, content, name, fieldMiddle, fieldLow), 6579561244319118428L, t);
      }
      if (data instanceof FeatureRequest) {
        Object name = call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14400, 2035254960 - 31929, (int) t)), 6579498220213682577L, t);
        FeatureRequest feature = (FeatureRequest) data;
        Object featureName = call(feature, ReflectionBridge.args(featureNameKey), 6579626281718421016L, t);
        Object result = call(null, ReflectionBridge.args(content, name, featureCheckKey, featureName), 6579689971100433996L, t);
        return Boolean.parseBoolean(String.valueOf(result));
      }

      Object enabledName = call(null,
        ReflectionBridge.args(decryptString(2035254960 - 14399, 2035254960 - 8227, (int) t)), 6579498220213682577L, t);
      Object enabledValue = call(null, ReflectionBridge.args((char) fieldHigh, content, enabledName, fieldMiddle, fieldLow),
        6579561244319118428L, t);
      boolean enabled = Boolean.parseBoolean(String.valueOf(enabledValue));
      if (data instanceof FlagRequest) {
        return enabled;
      }
      if (data instanceof PrefixRequest) {
        boolean prefixed = (Boolean) call(null, ReflectionBridge.args(prefixKey, content), 6578666442490249192L, t);
        return prefixed;
      }

      Object daysName = call(null,
        ReflectionBridge.args(decryptString(2035254960 - 14394, 2035254960 - 21022, (int) t)), 6579498220213682577L, t);
      Object dayValue = call(null, ReflectionBridge.args((char) fieldHigh, content, daysName, fieldMiddle, fieldLow),
        6579561244319118428L, t);
      int dayCount;
      if (dayValue == null) {
        dayCount = 0;
      }
      else {
        dayCount = (int) Float.parseFloat(String.valueOf(dayValue));
      }
      if (data instanceof InfoCallback) {
        return dayCount;
      }

      if (data instanceof DateParser) {
        DateParser parser = (DateParser) data;
        Object source = call(parser, ReflectionBridge.args(dateParserKey), 6578723131024572082L, t);
        Object sourceName = call(null, ReflectionBridge.args(source), 6579498220213682577L, t);
        LicenseField[] fields = new LicenseField[1];
        fields[0] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14393, -2035254960 - -29682, (int) t)), 6579498220213682577L, t);
        Object values = call(null, ReflectionBridge.args((char) lookupHigh, lookupMiddle, content, lookupLow, sourceName, fields),
          6578774690276776346L, t);
        return call(null, ReflectionBridge.args(values, parseKey), 6578878322062219307L, t);
      }
      if (data instanceof NamedValue) {
        NamedValue named = (NamedValue) data;
        Object source = call(named, ReflectionBridge.args(namedValueKey), 6578937153601172023L, t);
        Object sourceName = call(null, ReflectionBridge.args(source), 6579498220213682577L, t);
        LicenseField[] fields = new LicenseField[1];
        fields[0] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14396, 2035254960 - 21964, (int) t)), 6579498220213682577L, t);
        Object values = call(null, ReflectionBridge.args((char) lookupHigh, lookupMiddle, content, lookupLow, sourceName, fields),
          6578774690276776346L, t);
        Object parsed = call(null, ReflectionBridge.args(values, parseKey), 6578878322062219307L, t);
        if (parsed == null) {
          return null;
        }
        return call(null, ReflectionBridge.args(parsed, shiftKey, 1), 6579036285561678256L, t);
      }
      if (data instanceof StringWrapper) {
        StringWrapper wrapper = (StringWrapper) data;
        Object source = call(wrapper, ReflectionBridge.args(stringWrapperKey), 6579114772990895487L, t);
        Object sourceName = call(null, ReflectionBridge.args(source), 6579498220213682577L, t);
        LicenseField[] fields = new LicenseField[1];
        fields[0] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14395, -2035254960 - -21886, (int) t)), 6579498220213682577L, t);
        Object values = call(null, ReflectionBridge.args((char) lookupHigh, lookupMiddle, content, lookupLow, sourceName, fields),
          6578774690276776346L, t);
        return call(null, ReflectionBridge.args(values, parseKey), 6578878322062219307L, t);
      }
      if (data instanceof MatchRequest) {
        MatchRequest match = (MatchRequest) data;
        Object source = call(match, ReflectionBridge.args((char) matchHigh, matchMiddle, matchLow), 6579184699471747736L, t);
        Object sourceName = call(null, ReflectionBridge.args(source), 6579498220213682577L, t);
        LicenseField[] fields = new LicenseField[1];
        fields[0] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14406, 2035254960 - 3431, (int) t)), 6579498220213682577L, t);
        Object values = call(null, ReflectionBridge.args((char) lookupHigh, lookupMiddle, content, lookupLow, sourceName, fields),
          6578774690276776346L, t);
        Object expectedValue = call(match, ReflectionBridge.args(matchValueKey), 6578117191706493732L, t);
        boolean matches = (Boolean) call(null, ReflectionBridge.args(values, compareKey, expectedValue), 6578199988701582794L, t);
        return matches;
      }
      if (data instanceof InfoValue) {
        InfoValue info = (InfoValue) data;
        Object source = call(info, ReflectionBridge.args(infoValueKey), 6578266974301327825L, t);
        LicenseField sourceField = (LicenseField) call(null, ReflectionBridge.args(source), 6579498220213682577L, t);
        LicenseField[] fields = new LicenseField[1];
        fields[0] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14405, 2035254960 - 10465, (int) t)), 6579498220213682577L, t);
        Object values = call(null, ReflectionBridge.args((char) lookupHigh, lookupMiddle, content, lookupLow, sourceField, fields),
          6578774690276776346L, t);
        boolean matches = (Boolean) call(sourceField, ReflectionBridge.args(values), 6578337080851262933L, t);
        return matches;
      }
      if (data instanceof LicenseRecord) {
        LicenseRecord record = (LicenseRecord) data;
        Object source = call(record, ReflectionBridge.args(recordNameKey), 6578413542944356383L, t);
        Object sourceName = call(null, ReflectionBridge.args(source), 6579498220213682577L, t);
        LicenseField[] fields = new LicenseField[3];
        fields[0] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14408, -2035254960 - -31364, (int) t)), 6579498220213682577L, t);
        fields[1] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14396, 2035254960 - 21964, (int) t)), 6579498220213682577L, t);
        fields[2] = (LicenseField) call(null,
          ReflectionBridge.args(decryptString(2035254960 - 14406, 2035254960 - 3431, (int) t)), 6579498220213682577L, t);
        Object values = call(null, ReflectionBridge.args((char) lookupHigh, lookupMiddle, content, lookupLow, sourceName, fields),
          6578774690276776346L, t);
        if (values == null) {
          return false;
        }
        String recordName = (String) call(record, ReflectionBridge.args(recordNameKey), 6578413542944356383L, t);
        if (!recordName.equals(Object[].class.cast(values)[0])) {
          return false;
        }
        Object expiry = call(null, ReflectionBridge.args(Object[].class.cast(values)[1], parseKey), 6578878322062219307L, t);
        if (expiry == null) {
          return true;
        }
        expiry = call(null, ReflectionBridge.args(expiry, shiftKey, 1), 6579036285561678256L, t);
        Object todayFilter = call(null, ReflectionBridge.args(new Date()), 6578486791266984939L, t);
        boolean passed = (Boolean) call(todayFilter, ReflectionBridge.args(expiry), 6481853662044360920L, t);
        if (passed) {
          Object firstDate = call(record, ReflectionBridge.args((char) firstDateHigh, firstDateMiddle, firstDateLow),
            6578506933601118314L, t);
          Object firstFilter = call(null, ReflectionBridge.args(firstDate), 6578486791266984939L, t);
          Object secondDate = call(record, ReflectionBridge.args((char) secondDateHigh, secondDateMiddle, secondDateLow),
            6578630566907237916L, t);
          boolean firstApplies = (Boolean) call(firstFilter, ReflectionBridge.args(secondDate), 6481853662044360920L, t);
          Date date;
          if (firstApplies) {
            date = (Date) call(record, ReflectionBridge.args((char) firstDateHigh, firstDateMiddle, firstDateLow),
              6578506933601118314L, t);
          }
          else {
            date = (Date) call(record, ReflectionBridge.args((char) secondDateHigh, secondDateMiddle, secondDateLow),
              6578630566907237916L, t);
          }
          Predicate predicate = (Predicate) call(null, ReflectionBridge.args(date), 6578486791266984939L, t);
          Object limit;
          if (dayCount > 0) {
            limit = call(null, ReflectionBridge.args(expiry, shiftKey, dayCount), 6579036285561678256L, t);
          }
          else {
            limit = expiry;
          }
          boolean result = (Boolean) call(predicate, ReflectionBridge.args(limit), 6481853662044360920L, t);
          return result;
        }
        if (dayCount > 0) {
          boolean flagged = (Boolean) call(record, ReflectionBridge.args(recordFlagKey), 6577542272438477817L, t);
          if (flagged) {
            Object graceStart = call(null, ReflectionBridge.args(new Date(), shiftKey, -dayCount), 6579036285561678256L, t);
            Object graceFilter = call(null, ReflectionBridge.args(graceStart), 6578486791266984939L, t);
            boolean inGrace = (Boolean) call(graceFilter, ReflectionBridge.args(expiry), 6481853662044360920L, t);
            if (inGrace) {
              Object secondDate = call(record, ReflectionBridge.args((char) secondDateHigh, secondDateMiddle, secondDateLow),
                6578630566907237916L, t);
              Object secondFilter = call(null, ReflectionBridge.args(secondDate), 6578486791266984939L, t);
              Object extended = call(null, ReflectionBridge.args(expiry, shiftKey, dayCount), 6579036285561678256L, t);
              boolean result = (Boolean) call(secondFilter, ReflectionBridge.args(extended), 6481853662044360920L, t);
              return result;
            }
          }
        }
        Object reference = Object[].class.cast(values)[2];
        Object secondDate = call(record, ReflectionBridge.args((char) secondDateHigh, secondDateMiddle, secondDateLow),
          6578630566907237916L, t);
        boolean matches = (Boolean) call(null, ReflectionBridge.args(reference, compareKey, secondDate), 6578199988701582794L, t);
        return matches;
      }
      if (!(data instanceof LicenseEntry)) {
        return null;
      }

      LicenseEntry entry = (LicenseEntry) data;
      Object source = call(entry, ReflectionBridge.args(entryNameKey), 6577615037742298358L, t);
      Object sourceName = call(null, ReflectionBridge.args(source), 6579498220213682577L, t);
      LicenseField[] fields = new LicenseField[3];
      fields[0] = (LicenseField) call(null,
        ReflectionBridge.args(decryptString(2035254960 - 14408, -2035254960 - -31364, (int) t)), 6579498220213682577L, t);
      fields[1] = (LicenseField) call(null,
        ReflectionBridge.args(decryptString(2035254960 - 14406, 2035254960 - 3431, (int) t)), 6579498220213682577L, t);
      fields[2] = (LicenseField) call(null,
        ReflectionBridge.args(decryptString(2035254960 - 14396, 2035254960 - 21964, (int) t)), 6579498220213682577L, t);
      Object values = call(null, ReflectionBridge.args((char) lookupHigh, lookupMiddle, content, lookupLow, sourceName, fields),
        6578774690276776346L, t);
      if (values == null) {
        return null;
      }
      String entryName = (String) call(entry, ReflectionBridge.args(entryNameKey), 6577615037742298358L, t);
      boolean equals = entryName.equals(Object[].class.cast(values)[0]);
      if (!equals) {
        return null;
      }
      Object reference = Object[].class.cast(values)[1];
      Object entryValue = call(entry, ReflectionBridge.args(entryValueKey), 6577676454089763822L, t);
      equals = (Boolean) call(null, ReflectionBridge.args(reference, compareKey, entryValue), 6578199988701582794L, t);
      if (equals) {
        return null;
      }
      Object expiry = call(null, ReflectionBridge.args(Object[].class.cast(values)[2], parseKey), 6578878322062219307L, t);
      if (expiry == null) {
        return null;
      }
      Object expiryEnd = call(null, ReflectionBridge.args(expiry, shiftKey, 1), 6579036285561678256L, t);
      Date date = new Date();
      Predicate predicate = (Predicate) call(null, ReflectionBridge.args(date), 6578486791266984939L, t);
      boolean expired = (Boolean) call(predicate, ReflectionBridge.args(expiryEnd), 6481853662044360920L, t);

      if (expired) {
        if (enabled) {
          return null;
        }
        Object fourteenBefore = call(null, ReflectionBridge.args(expiry, shiftKey, -14), 6579036285561678256L, t);
        boolean passedFourteen = (Boolean) call(predicate, ReflectionBridge.args(fourteenBefore), 6481853662044360920L, t);
        if (passedFourteen) {
          return null;
        }
        Object twelveBefore = call(null, ReflectionBridge.args(expiry, shiftKey, -12), 6579036285561678256L, t);
        boolean passedTwelve = (Boolean) call(predicate, ReflectionBridge.args(twelveBefore), 6481853662044360920L, t);
        if (passedTwelve) {
          boolean prefixed = (Boolean) call(null, ReflectionBridge.args(prefixKey, content), 6578666442490249192L, t);
          if (prefixed) {
            return null;
          }
          Object notificationSource = ReflectionBridge.field(6449322578159623266L, t).get(null);
          int days = (Integer) call(null, ReflectionBridge.args(daysKey, date, expiryEnd), 6577766281698228367L, t);
          String pattern = decryptString(2035254960 - 14407, -2035254960 - -32350, (int) t);
          Object[] parameters = new Object[2];
          String title = (String) call(entry, ReflectionBridge.args(entryTitleKey), 6577804502960075436L, t);
          parameters[0] = title;
          Function formatter = Function.class.cast(call(null, ReflectionBridge.args(null, new Class[]{},
            ReflectionBridge.field(6577876388446012175L, t).get(null)), 6556478060998766664L, t));
          parameters[1] = call(formatter, ReflectionBridge.args(expiry), 6481480673744456834L, t);
          Object message = call(null, ReflectionBridge.args(pattern, messageKey, parameters), 6430850101265529851L, t);
          return (NotificationItem) call(null, ReflectionBridge.args(notificationSource, days, message), 6577934302486229778L, t);
        }
        Object sevenBefore = call(null, ReflectionBridge.args(expiry, shiftKey, -7), 6579036285561678256L, t);
        boolean passedSeven = (Boolean) call(predicate, ReflectionBridge.args(sevenBefore), 6481853662044360920L, t);
        if (passedSeven) {
          return null;
        }
        boolean prefixed = (Boolean) call(null, ReflectionBridge.args(prefixKey, content), 6578666442490249192L, t);
        if (prefixed) {
          int days = (Integer) call(null, ReflectionBridge.args(daysKey, date, expiryEnd), 6577766281698228367L, t);
          return (NotificationItem) call(null, ReflectionBridge.args(entry, days), 6578025732160366859L, t);
        }
        Object notificationSource = ReflectionBridge.field(6449373762194732710L, t).get(null);
        int days = (Integer) call(null, ReflectionBridge.args(daysKey, date, expiryEnd), 6577766281698228367L, t);
        String pattern = decryptString(2035254960 - 14402, 2035254960 - 25466, (int) t);
        Object[] parameters = new Object[2];
        String title = (String) call(entry, ReflectionBridge.args(entryTitleKey), 6577804502960075436L, t);
        parameters[0] = title;
        Function formatter = Function.class.cast(call(null, ReflectionBridge.args(null, new Class[]{},
          ReflectionBridge.field(6577876388446012175L, t).get(null)), 6556478060998766664L, t));
        parameters[1] = call(formatter, ReflectionBridge.args(expiry), 6481480673744456834L, t);
        Object message = call(null, ReflectionBridge.args(pattern, messageKey, parameters), 6430850101265529851L, t);
        return (NotificationItem) call(null, ReflectionBridge.args(notificationSource, days, message), 6577934302486229778L, t);
      }

      if (dayCount > 0) {
        Object windowStart = call(null, ReflectionBridge.args(date, shiftKey, -dayCount), 6579036285561678256L, t);
        Predicate windowFilter = (Predicate) call(null, ReflectionBridge.args(windowStart), 6578486791266984939L, t);
        boolean inWindow = (Boolean) call(windowFilter, ReflectionBridge.args(expiryEnd), 6481853662044360920L, t);
        if (!inWindow) {
          return null;
        }
        Object extendedEnd = call(null, ReflectionBridge.args(expiry, shiftKey, dayCount), 6579036285561678256L, t);
        boolean prefixed = (Boolean) call(null, ReflectionBridge.args(prefixKey, content), 6578666442490249192L, t);
        if (prefixed) {
          return (NotificationItem) call(null, ReflectionBridge.args(entry, extendedEnd), 6576965218950809975L, t);
        }
        if (enabled) {
          int shift = Math.max(0, Math.min(3, dayCount - 3));
          Object shifted = call(null, ReflectionBridge.args(expiryEnd, shiftKey, shift), 6579036285561678256L, t);
          boolean reached = (Boolean) call(predicate, ReflectionBridge.args(shifted), 6481853662044360920L, t);
          if (!reached) {
            String pattern = decryptString(2035254960 - 14401, -2035254960 - -9031, (int) t);
            Object[] parameters = new Object[2];
            String title = (String) call(entry, ReflectionBridge.args(entryTitleKey), 6577804502960075436L, t);
            parameters[0] = title;
            Function formatter = (Function) call(null, ReflectionBridge.args(null, new Class[]{},
              ReflectionBridge.field(6577876388446012175L, t).get(null)), 6556478060998766664L, t);
            parameters[1] = call(formatter, ReflectionBridge.args(extendedEnd), 6481480673744456834L, t);
            Object message = call(null, ReflectionBridge.args(pattern, messageKey, parameters), 6430850101265529851L, t);
            return (NotificationItem) call(null, ReflectionBridge.args(message), 6577053507925185604L, t);
          }
          return null;
        }
        String pattern = decryptString(2035254960 - 14404, 2035254960 - 6912, (int) t);
        Object[] parameters = new Object[3];
        String title = (String) call(entry, ReflectionBridge.args(entryTitleKey), 6577804502960075436L, t);
        parameters[0] = title;
        Function formatter = (Function) call(null, ReflectionBridge.args(null, new Class[]{},
          ReflectionBridge.field(6577876388446012175L, t).get(null)), 6556478060998766664L, t);
        parameters[1] = call(formatter, ReflectionBridge.args(expiry), 6481480673744456834L, t);
        Function endFormatter = (Function) call(null, ReflectionBridge.args(null, new Class[]{},
          ReflectionBridge.field(6577876388446012175L, t).get(null)), 6556478060998766664L, t);
        parameters[2] = call(endFormatter, ReflectionBridge.args(extendedEnd), 6481480673744456834L, t);
        Object message = call(null, ReflectionBridge.args(pattern, messageKey, parameters), 6430850101265529851L, t);
        return (NotificationItem) call(null, ReflectionBridge.args(message), 6577053507925185604L, t);
      }
      return null;
    }
    catch (Throwable throwable) {
      return null;
    }
  }

  private static boolean isValidEntry(Object cert, @NotNull long t, @NotNull Object owner) {
    long u1 = t ^ 0x7187f99dde33L;
    long u2 = t ^ 0xbe0125bbe68L;
    Object parsed;
    try {
      parsed = call(null, ReflectionBridge.args(cert, u1), 3140896312787544305L, t);
    }
    catch (Throwable throwable) {
      return false;
    }
    try {
      if (parsed == null) {
        return false;
      }
      Object filter = call(null, ReflectionBridge.args(owner), 3139308651518432049L, t);
      Object shifted = call(null, ReflectionBridge.args(parsed, u2, 1), 3140984560444987754L, t);
      boolean result = (Boolean) call(filter, ReflectionBridge.args(shifted), 2967381652582981634L, t);
      if (!result) {
        return false;
      }
      return true;
    }
    catch (Throwable throwable) {
      return false;
    }
  }

  private static Object parseDate(Object dataEntry, long t) throws Throwable {
    if (dataEntry == null) {
      return null;
    }
    DateFormat format = (DateFormat) call(null, ReflectionBridge.emptyArgs(), -743110670690255054L, t);
    return format.parse(String.valueOf(dataEntry));
  }

  private static NotificationItem newNotificationMessage(NotificationSource settings, int notificationId, @NlsContexts.NotificationContent String moduleName) {
    return new SourceNotification(settings, notificationId, moduleName);
  }

  private static NotificationItem newSimpleMessage(@NlsContexts.NotificationContent String message) {
    return new TextNotification(message);
  }

  private static NotificationItem newCountedMessage(LicenseEntry record, int lastCutOffIndex) {
    return new CountedNotification(record, lastCutOffIndex, record);
  }

  private static NotificationItem newWrappedMessage(LicenseEntry record, Object date) {
    return new WrappedNotification(record, record, date);
  }

  private static Predicate dateFilter(Object date) {
    return (Predicate) ReflectionUtil.proxy(Predicate.class, (proxy, method, arguments) -> {
      long key = 88372871466250L;
      Method comparison = Date.class
        .getMethod(decryptString(-375646620 - -(char) -31581, 375646620 - (char) -11016, (int) key), Date.class);
      return call(comparison, ReflectionBridge.args(date, new Object[]{}), -8299018674665496764L, key);
    });
  }

  private static boolean isPrefixMatch(long t, byte[] salt) throws Throwable {
    long u1 = t ^ 0x1dac1e713a44L;
    int n1 = (int) (u1 >>> 48);
    int n2 = (int) (u1 << 16 >>> 32);
    int n3 = (int) (u1 << 48 >>> 48);
    char high = (char) n1;
    Object name = call(null,
      ReflectionBridge.args(decryptString(1310568930 - 17051, -1310568930 - -(char) -32035, (int) t)), 8819497384547770555L, t);
    Object value = call(null, ReflectionBridge.args(high, salt, name, n2, n3), 8819588444553696630L, t);
    return String.valueOf(value).startsWith(decryptString(1310568930 - 17050, 1310568930 - 27201, (int) t));
  }

  private static Object addDays(Object date, long t, int days) {
    try {
      GregorianCalendar calendar = new GregorianCalendar();
      call(calendar, ReflectionBridge.args(Date.class.cast(date)), -7641075511620729058L, t);
      call(calendar, ReflectionBridge.args(5, days), -7641146024549887005L, t);
      return (Date) call(calendar, ReflectionBridge.emptyArgs(), -7640953746972143922L, t);
    }
    catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  private static int daysBetween(long t, Object d1, Object d2) {
    try {
      ChronoUnit unit = ChronoUnit.DAYS;
      Date date1 = Date.class.cast(d1);
      Instant instant1 = (Instant) call(date1, ReflectionBridge.emptyArgs(), 8506897702497748481L, t);
      Date date2 = Date.class.cast(d2);
      Instant instant2 = (Instant) call(date2, ReflectionBridge.emptyArgs(), 8506897702497748481L, t);
      return (int) unit.between(instant1, instant2);
    }
    catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  private static void fail(int days) {
    long key = 99253379417007L;
    String str = String.format(decryptString(980141460 + (char) -28659, -980141460 - 31612, (int) key),
      decryptString(980141460 + (char) -28660, 980141460 + (char) -28180, (int) key),
      decryptString(980141460 + (char) -28653, 980141460 + 25736, (int) key),
      decryptString(980141460 + (char) -28654, 980141460 + (char) -25322, (int) key));
    throw new IllegalArgumentException(str);
  }

  public static void setMode(int value) {
    mode = value;
  }

  public static int getMode() {
    return mode;
  }

  public static int getStatusCode() {
    int current = getMode();
    if (current == 0) {
      return 0x26;
    }
    return 0x0;
  }

  private static Throwable unwrap(Throwable throwable) {
    return throwable;
  }

  // Methods are resolved by id; the target's own exception is rethrown instead of the reflective wrapper
  private static Object call(Object target, Object[] arguments, long methodId, long key) throws Throwable {
    Method method = ReflectionBridge.method(methodId, key);
    try {
      return method.invoke(target, arguments);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // String Encryption
  private static final String[] encodedStrings;
  private static final String[] stringCache;
  private static int mode;

  private static String decryptString(int idx1, int idx2, int key) {
    int i = (idx1 ^ key ^ 0x1614) & 0xffff;
    if (stringCache[i] == null) {
      char[] chars = encodedStrings[i].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0: offset = 81; break;
        case 1: offset = 254; break;
        case 2: offset = 27; break;
        case 3: offset = 29; break;
        case 4: offset = 153; break;
        case 5: offset = 71; break;
        case 6: offset = 100; break;
        case 7: offset = 30; break;
        case 8: offset = 61; break;
        case 9: offset = 42; break;
        case 10: offset = 98; break;
        case 11: offset = 21; break;
        case 12: offset = 162; break;
        case 13: offset = 77; break;
        case 14: offset = 180; break;
        case 15: offset = 72; break;
        case 16: offset = 43; break;
        case 17: offset = 173; break;
        case 18: offset = 63; break;
        case 19: offset = 203; break;
        case 20: offset = 4; break;
        case 21: offset = 252; break;
        case 22: offset = 185; break;
        case 23: offset = 132; break;
        case 24: offset = 223; break;
        case 25: offset = 243; break;
        case 26: offset = 251; break;
        case 27: offset = 0; break;
        case 28: offset = 250; break;
        case 29: offset = 60; break;
        case 30: offset = 125; break;
        case 31: offset = 232; break;
        case 32: offset = 170; break;
        case 33: offset = 196; break;
        case 34: offset = 12; break;
        case 35: offset = 115; break;
        case 36: offset = 15; break;
        case 37: offset = 214; break;
        case 38: offset = 96; break;
        case 39: offset = 194; break;
        case 40: offset = 9; break;
        case 41: offset = 150; break;
        case 42: offset = 151; break;
        case 43: offset = 105; break;
        case 44: offset = 5; break;
        case 45: offset = 94; break;
        case 46: offset = 193; break;
        case 47: offset = 130; break;
        case 48: offset = 84; break;
        case 49: offset = 187; break;
        case 50: offset = 190; break;
        case 51: offset = 101; break;
        case 52: offset = 236; break;
        case 53: offset = 66; break;
        case 54: offset = 19; break;
        case 55: offset = 78; break;
        case 56: offset = 82; break;
        case 57: offset = 116; break;
        case 58: offset = 32; break;
        case 59: offset = 225; break;
        case 60: offset = 224; break;
        case 61: offset = 233; break;
        case 62: offset = 111; break;
        case 63: offset = 56; break;
        case 64: offset = 70; break;
        case 65: offset = 127; break;
        case 66: offset = 33; break;
        case 67: offset = 64; break;
        case 68: offset = 157; break;
        case 69: offset = 158; break;
        case 70: offset = 152; break;
        case 71: offset = 219; break;
        case 72: offset = 202; break;
        case 73: offset = 86; break;
        case 74: offset = 135; break;
        case 75: offset = 119; break;
        case 76: offset = 192; break;
        case 77: offset = 7; break;
        case 78: offset = 10; break;
        case 79: offset = 181; break;
        case 80: offset = 255; break;
        case 81: offset = 176; break;
        case 82: offset = 163; break;
        case 83: offset = 93; break;
        case 84: offset = 35; break;
        case 85: offset = 40; break;
        case 86: offset = 41; break;
        case 87: offset = 249; break;
        case 88: offset = 209; break;
        case 89: offset = 144; break;
        case 90: offset = 161; break;
        case 91: offset = 216; break;
        case 92: offset = 226; break;
        case 93: offset = 124; break;
        case 94: offset = 213; break;
        case 95: offset = 211; break;
        case 96: offset = 199; break;
        case 97: offset = 68; break;
        case 98: offset = 217; break;
        case 99: offset = 50; break;
        case 100: offset = 204; break;
        case 101: offset = 212; break;
        case 102: offset = 17; break;
        case 103: offset = 228; break;
        case 104: offset = 139; break;
        case 105: offset = 177; break;
        case 106: offset = 205; break;
        case 107: offset = 126; break;
        case 108: offset = 123; break;
        case 109: offset = 138; break;
        case 110: offset = 108; break;
        case 111: offset = 83; break;
        case 112: offset = 11; break;
        case 113: offset = 227; break;
        case 114: offset = 149; break;
        case 115: offset = 247; break;
        case 116: offset = 48; break;
        case 117: offset = 102; break;
        case 118: offset = 172; break;
        case 119: offset = 241; break;
        case 120: offset = 174; break;
        case 121: offset = 159; break;
        case 122: offset = 183; break;
        case 123: offset = 31; break;
        case 124: offset = 231; break;
        case 125: offset = 215; break;
        case 126: offset = 1; break;
        case 127: offset = 85; break;
        case 128: offset = 178; break;
        case 129: offset = 131; break;
        case 130: offset = 117; break;
        case 131: offset = 3; break;
        case 132: offset = 248; break;
        case 133: offset = 112; break;
        case 134: offset = 171; break;
        case 135: offset = 53; break;
        case 136: offset = 239; break;
        case 137: offset = 79; break;
        case 138: offset = 75; break;
        case 139: offset = 54; break;
        case 140: offset = 120; break;
        case 141: offset = 103; break;
        case 142: offset = 46; break;
        case 143: offset = 164; break;
        case 144: offset = 22; break;
        case 145: offset = 200; break;
        case 146: offset = 118; break;
        case 147: offset = 182; break;
        case 148: offset = 67; break;
        case 149: offset = 25; break;
        case 150: offset = 18; break;
        case 151: offset = 229; break;
        case 152: offset = 97; break;
        case 153: offset = 47; break;
        case 154: offset = 169; break;
        case 155: offset = 122; break;
        case 156: offset = 16; break;
        case 157: offset = 6; break;
        case 158: offset = 238; break;
        case 159: offset = 175; break;
        case 160: offset = 245; break;
        case 161: offset = 23; break;
        case 162: offset = 28; break;
        case 163: offset = 92; break;
        case 164: offset = 106; break;
        case 165: offset = 142; break;
        case 166: offset = 59; break;
        case 167: offset = 240; break;
        case 168: offset = 222; break;
        case 169: offset = 147; break;
        case 170: offset = 237; break;
        case 171: offset = 2; break;
        case 172: offset = 58; break;
        case 173: offset = 121; break;
        case 174: offset = 51; break;
        case 175: offset = 140; break;
        case 176: offset = 220; break;
        case 177: offset = 201; break;
        case 178: offset = 110; break;
        case 179: offset = 184; break;
        case 180: offset = 253; break;
        case 181: offset = 73; break;
        case 182: offset = 198; break;
        case 183: offset = 134; break;
        case 184: offset = 39; break;
        case 185: offset = 221; break;
        case 186: offset = 37; break;
        case 187: offset = 191; break;
        case 188: offset = 136; break;
        case 189: offset = 242; break;
        case 190: offset = 113; break;
        case 191: offset = 69; break;
        case 192: offset = 36; break;
        case 193: offset = 244; break;
        case 194: offset = 90; break;
        case 195: offset = 8; break;
        case 196: offset = 91; break;
        case 197: offset = 107; break;
        case 198: offset = 234; break;
        case 199: offset = 89; break;
        case 200: offset = 20; break;
        case 201: offset = 189; break;
        case 202: offset = 160; break;
        case 203: offset = 148; break;
        case 204: offset = 210; break;
        case 205: offset = 57; break;
        case 206: offset = 74; break;
        case 207: offset = 52; break;
        case 208: offset = 114; break;
        case 209: offset = 88; break;
        case 210: offset = 128; break;
        case 211: offset = 38; break;
        case 212: offset = 62; break;
        case 213: offset = 168; break;
        case 214: offset = 246; break;
        case 215: offset = 146; break;
        case 216: offset = 76; break;
        case 217: offset = 207; break;
        case 218: offset = 137; break;
        case 219: offset = 186; break;
        case 220: offset = 133; break;
        case 221: offset = 166; break;
        case 222: offset = 197; break;
        case 223: offset = 179; break;
        case 224: offset = 80; break;
        case 225: offset = 87; break;
        case 226: offset = 24; break;
        case 227: offset = 188; break;
        case 228: offset = 45; break;
        case 229: offset = 104; break;
        case 230: offset = 230; break;
        case 231: offset = 13; break;
        case 232: offset = 156; break;
        case 233: offset = 44; break;
        case 234: offset = 155; break;
        case 235: offset = 65; break;
        case 236: offset = 235; break;
        case 237: offset = 95; break;
        case 238: offset = 145; break;
        case 239: offset = 109; break;
        case 240: offset = 55; break;
        case 241: offset = 34; break;
        case 242: offset = 208; break;
        case 243: offset = 218; break;
        case 244: offset = 206; break;
        case 245: offset = 154; break;
        case 246: offset = 99; break;
        case 247: offset = 167; break;
        case 248: offset = 195; break;
        case 249: offset = 26; break;
        case 250: offset = 129; break;
        case 251: offset = 14; break;
        case 252: offset = 49; break;
        case 253: offset = 165; break;
        case 254: offset = 143; break;
        default: offset = 141; break;
      }
      int mixed = idx2 ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int c = 0; c < chars.length; c++) {
        if (c % 2 == 0) {
          chars[c] = (char) (chars[c] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[c]) & 0xff;
        }
        else {
          chars[c] = (char) (chars[c] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[c]) & 0xff;
        }
      }
      stringCache[i] = new String(chars).intern();
    }
    return stringCache[i];
  }

  static {
    String[] strings = new String[30];
    int count = 0;
    String encodedString = "";
    int encodedLength = "".length();
    char lastChar = '\u000b';
    setMode(0);
    int seedIndex = -1;
    int tableKey = 43;
    boolean lastTable = false;
    // two packed tables, each chunk prefixed by its length
    while (true) {
      seedIndex++;
      char[] chars = encodedString.substring(seedIndex, seedIndex + lastChar).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 63; break;
          case 1: mask = 24; break;
          case 2: mask = 35; break;
          case 3: mask = 47; break;
          case 4: mask = 52; break;
          case 5: mask = 75; break;
          default: mask = 29; break;
        }
        chars[j] = (char) (chars[j] ^ (tableKey ^ mask));
      }
      while (++j < chars.length);
      strings[count++] = new String(chars).intern();
      if ((seedIndex += lastChar) < encodedLength) {
        lastChar = encodedString.charAt(seedIndex);
        continue;
      }
      if (lastTable) {
        break;
      }
      encodedString = "";
      encodedLength = "".length();
      lastChar = '\u0017';
      seedIndex = -1;
      tableKey = 66;
      lastTable = true;
    }
    encodedStrings = strings;
    stringCache = new String[30];
  }
}
