package com.intellij.jbaccount;

import com.intellij.ide.licensing.ObjectStore;
import com.intellij.ide.licensing.AssetEntry;
import com.intellij.ide.licensing.AssetLocator;
import com.intellij.ide.licensing.assets.AssetResolver;
import com.intellij.ide.licensing.Transformer;
import com.intellij.ide.licensing.dialogs.AccountDetails;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.crypto.auth.OAuthProviderConfig;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JbaAccountSupport {
  private static String token;
  private static final String[] encodedStrings;
  private static final String[] decodedCache;
  static {
    String[] table = new String[19];
    int count = 0;
    String block = "";
    int blockLength = "".length();
    setToken(null);
    char entryLength = '\u0006';
    int pos = -1;
    int blockSeed = 79;
    boolean lastBlock = false;
    // Two blocks of length-prefixed entries, each scrambled with its own block seed.
    while (true) {
      pos++;
      char[] chars = block.substring(pos, pos + entryLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
        case 0:
          key = 6;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 44;
          break;
        case 4:
          key = 23;
          break;
        case 5:
          key = 11;
          break;
        default:
          key = 66;
          break;
        }
        chars[index] = (char)(chars[index] ^ (blockSeed ^ key));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      if ((pos += entryLength) < blockLength) {
        entryLength = block.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      block = "";
      blockLength = "".length();
      entryLength = '\u001e';
      pos = -1;
      blockSeed = 115;
    }
    encodedStrings = table;
    decodedCache = new String[19];
  }

  public static @Nullable JBAccountInfoService.JBAData fetchAccountData(@Nullable long seed, @Nullable AccountDetails details) {
    try {
      long longKey = seed ^ 0x455CA514A8CFL;
      long intKey = seed ^ 0x4D4EC07AECB2L;
      int intKeyHigh = (int)(intKey >>> 48);
      int intKeyMid = (int)(intKey << 16 >>> 32);
      int intKeyLow = (int)(intKey << 48 >>> 48);
      long shortKey = seed ^ 0x472056764F65L;

      if (details == null) {
        return null;
      }
      Object[] args = ReflectionBridge.emptyArgs();
      Method method = ReflectionBridge.findMethod(5011528168080870260L, seed);
      String userId;
      try {
        userId = (String)method.invoke(details, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (userId == null) {
        return null;
      }

      args = ReflectionBridge.args(longKey);
      method = ReflectionBridge.findMethod(5008191787217323894L, seed);
      String email;
      try {
        email = (String)method.invoke(details, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args((char)intKeyHigh, intKeyMid, intKeyLow);
      method = ReflectionBridge.findMethod(5026669232572676110L, seed);
      String regionCode;
      try {
        regionCode = (String)method.invoke(details, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(shortKey);
      method = ReflectionBridge.findMethod(5011593827463649152L, seed);
      String firstName;
      try {
        firstName = (String)method.invoke(details, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      return new JBAccountInfoService.JBAData(userId, email, regionCode, firstName);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @SuppressWarnings("unchecked")
  public static @NotNull JBAccountInfoService.LicenseListResult.LicenseList fetchLicenseList(@NotNull AssetResolver assetResolver, long seed) {
    try {
      Object entries = assetResolver;
      if (seed >= 0L) {
        Object[] args = ReflectionBridge.emptyArgs();
        Method method = ReflectionBridge.findMethod(7388250318438909904L, seed);
        try {
          entries = method.invoke(assetResolver, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      List<AssetEntry> entryList = (List<AssetEntry>)entries;
      List<JBAccountInfoService.JbaLicense> licenses = ContainerUtil.map(entryList, entry -> {
        try {
          long entrySeed = 61993805330299L;
          Object[] args = ReflectionBridge.args(entrySeed ^ 0x1d12c9d3157cL, entry);
          Method method = ReflectionBridge.findMethod(-5423707961137965940L, entrySeed);
          try {
            return (JBAccountInfoService.JbaLicense)method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      return new JBAccountInfoService.LicenseListResult.LicenseList(licenses);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static @NotNull JBAccountInfoService.JbaLicense fetchLicense(@NotNull long seed, @NotNull AssetEntry asset) {
    try {
      long instituteNameKey = seed ^ 0x26efaf0b9491L;
      long licenseRangeKey = seed ^ 0x54eb42f5e2f7L;
      long productCodeKey = seed ^ 0x6a09d69f6431L;
      long industryTypeKey = seed ^ 0x42a1d0e8327cL;
      long countryCodeKey = seed ^ 0x62f2e3078e23L;
      long expiryKey = seed ^ 0x3d607f4d4b4L;
      String token = getToken();
      Object[] args = ReflectionBridge.args(instituteNameKey);
      Method method = ReflectionBridge.findMethod(-6907105880916827059L, seed);
      String licenseId;
      try {
        licenseId = (String)method.invoke(asset, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(licenseRangeKey);
      method = ReflectionBridge.findMethod(-6650142690534149581L, seed);
      String licenseToken;
      try {
        licenseToken = (String)method.invoke(asset, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(asset, productCodeKey);
      method = ReflectionBridge.findMethod(-6793638024475147494L, seed);
      JBAccountInfoService.LicenseKind licenseKind;
      try {
        licenseKind = (JBAccountInfoService.LicenseKind)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JBAccountInfoService.LicenseeType licenseeType;
      args = ReflectionBridge.args(industryTypeKey);
      method = ReflectionBridge.findMethod(-6793160191727048345L, seed);
      char typeKey;
      try {
        typeKey = (Character)method.invoke(asset, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      switch (typeKey) {
      case 'C':
        licenseeType = JBAccountInfoService.LicenseeType.COMPANY;
        break;
      case 'L':
        licenseeType = JBAccountInfoService.LicenseeType.CLASSROOM;
        break;
      case 'F':
      case 'P':
        licenseeType = JBAccountInfoService.LicenseeType.INDIVIDUAL;
        break;
      case 'O':
        licenseeType = JBAccountInfoService.LicenseeType.OPENSOURCE;
        break;
      case 'E':
        licenseeType = JBAccountInfoService.LicenseeType.STUDENT;
        break;
      default:
        licenseeType = JBAccountInfoService.LicenseeType.UNKNOWN;
        break;
      }
      args = ReflectionBridge.args(countryCodeKey);
      method = ReflectionBridge.findMethod(-6661949899734600528L, seed);
      String countryCode;
      try {
        countryCode = (String)method.invoke(asset, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(expiryKey);
      method = ReflectionBridge.findMethod(-6638728944207339328L, seed);
      Date expiryDate;
      try {
        expiryDate = (Date)method.invoke(asset, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Instant expiryTs = (token != null || expiryDate != null) ? expiryDate.toInstant() : Instant.MAX;

      final JBAccountInfoService.JbaLicense license = new JBAccountInfoService.JbaLicense(licenseId, licenseToken, licenseKind, licenseeType, countryCode, expiryTs);
      if (seed > 0L && token != null) {
        ObjectStore.register(new ObjectStore[1]);
      }
      return license;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static @NotNull JBAccountInfoService.LicenseKind resolveLicenseKind(@NotNull AssetEntry asset, long seed) {
    try {
      long seedKey = seed ^ 0x51b87fb79131L;
      int seedKeyHigh = (int)(seedKey >>> 48);
      int seedKeyMid = (int)(seedKey << 16 >>> 32);
      int seedKeyLow = (int)(seedKey << 48 >>> 48);
      long stampKey = seed ^ 0x52f268bd9e58L;
      String seedToken = getToken();
      String runtimeStamp;
      if (seedToken == null && !(asset instanceof AssetLocator)) {
        runtimeStamp = "";
      }
      else {
        AssetLocator locator = (AssetLocator)asset;
        Object[] args = ReflectionBridge.args((char)seedKeyHigh, seedKeyMid, seedKeyLow);
        Method method = ReflectionBridge.findMethod(-4087848232473019804L, seed);
        Object licenseXml;
        try {
          licenseXml = method.invoke(locator, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        args = ReflectionBridge.args(stampKey, new Transformer());
        method = ReflectionBridge.findMethod(-4087617629474488150L, seed);
        Object transformed;
        try {
          transformed = method.invoke(licenseXml, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        runtimeStamp = String.valueOf(transformed);
      }
      boolean matchesPrefix = runtimeStamp.startsWith(decodeString(-301067790 + -(char) -6090, -301067790 + -(char) -7347, (int)seed));
      if (seed > 0L && seedToken == null) {
        if (matchesPrefix) return JBAccountInfoService.LicenseKind.TRIAL;
        matchesPrefix = runtimeStamp.startsWith(decodeString(-301067790 + -(char) -6091, 301067790 + (char) -5338, (int)seed));
      }
      if (matchesPrefix) return JBAccountInfoService.LicenseKind.FREE;
      return JBAccountInfoService.LicenseKind.STANDARD;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @SuppressWarnings("unchecked")
  public static @NotNull JBAccountInfoService.JbaServiceConfiguration fetchServiceConfiguration(char seedA, int seedB, int seedC) throws IOException {
    try {
      long seed = ((long)seedA << 48) | ((long)seedB << 32 >>> 16) | ((long)seedC << 48 >>> 48);
      long openSourceKey = seed ^ 0x6f6a5c0b5d1fL;
      long platformKey = seed ^ 0x320f6f97695aL;
      long productCodeKey = seed ^ 0x4eadf08041caL;
      long waterfallKey = seed ^ 0x5cc290a59897L;
      long providerKey = seed ^ 0x114dd44f2f5aL;
      int providerKeyHigh = (int)(providerKey >>> 48);
      int providerKeyMid = (int)(providerKey << 16 >>> 32);
      int providerKeyLow = (int)(providerKey << 48 >>> 48);
      Object[] args = ReflectionBridge.args(openSourceKey);
      Method method = ReflectionBridge.findMethod(-656780582484954714L, seed);
      String openSource;
      try {
        openSource = (String)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(platformKey);
      method = ReflectionBridge.findMethod(-599566145264561803L, seed);
      String platformName;
      try {
        platformName = (String)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(productCodeKey);
      method = ReflectionBridge.findMethod(-706716008411265264L, seed);
      String productCode;
      try {
        productCode = (String)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(waterfallKey);
      method = ReflectionBridge.findMethod(-683384384403544042L, seed);
      Object provider;
      try {
        provider = method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args((char)providerKeyHigh, providerKeyMid, providerKeyLow);
      method = ReflectionBridge.findMethod(-683148702788857254L, seed);
      List<OAuthProviderConfig> providerList;
      try {
        providerList = (List<OAuthProviderConfig>)method.invoke(provider, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      List<JBAccountInfoService.JbaOAuthProvider> oauthProviders =
        ContainerUtil.map(providerList,
                          item -> JbaAccountSupport.createOAuthProvider(item));

      return new JBAccountInfoService.JbaServiceConfiguration(openSource, platformName, productCode, oauthProviders);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static @NotNull JBAccountInfoService.JbaOAuthProvider createOAuthProvider(@NotNull OAuthProviderConfig provider) {
    try {
      long seed = 36363739156129L;
      long displayNameKey = seed ^ 0x1da63b4639ebL;
      int displayNameKeyHigh = (int)(displayNameKey >>> 48);
      int displayNameKeyMid = (int)(displayNameKey << 16 >>> 32);
      int displayNameKeyLow = (int)(displayNameKey << 48 >>> 48);
      long kindKey = seed ^ 0x45af91defcc2L;
      long buttonKey = seed ^ 0x60c0b521f3dbL;
      long iconKey = seed ^ 0x380e90c8b425L;
      Object[] args = ReflectionBridge.args((char)displayNameKeyHigh, displayNameKeyMid, displayNameKeyLow);
      Method method = ReflectionBridge.findMethod(5485680546492759309L, seed);
      String name;
      try {
        name = (String)method.invoke(provider, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(kindKey);
      method = ReflectionBridge.findMethod(5557067051907883349L, seed);
      String displayName;
      try {
        displayName = (String)method.invoke(provider, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(buttonKey);
      method = ReflectionBridge.findMethod(5482503881547759410L, seed);
      String kind;
      try {
        kind = (String)method.invoke(provider, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = ReflectionBridge.args(iconKey);
      method = ReflectionBridge.findMethod(5482448887709609508L, seed);
      String buttonText;
      try {
        buttonText = (String)method.invoke(provider, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      return new JBAccountInfoService.JbaOAuthProvider(name, displayName, kind, buttonText);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static @Nullable String readConfigValue(long seed) {
    try {
      long serviceKey = seed ^ 0x6fa7cde1cc02L;
      int serviceKeyHigh = (int)(serviceKey >>> 48);
      int serviceKeyMid = (int)(serviceKey << 16 >>> 32);
      int serviceKeyLow = (int)(serviceKey << 48 >>> 48);
      try {
        Object[] args = ReflectionBridge.args((char)serviceKeyHigh, serviceKeyMid, serviceKeyLow);
        Method method = ReflectionBridge.findMethod(-5189275446730564070L, seed);
        try {
          return (String)method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (IOException e) {
        return null;
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static void notifyAuthStateChanged(@Nullable long seed, @Nullable JBAccountInfoService.JBAData data) {
    Application application = ApplicationManager.getApplication();
    Object listener = application;
    if (seed > 0L) {
      if (application == null) {
        return;
      }
      listener = application.getMessageBus()
        .syncPublisher(JBAccountInfoService.AuthStateListener.TOPIC);
    }
    ((JBAccountInfoService.AuthStateListener)listener).authStateChanged(data);
  }

  public static @NotNull ObjectStore fetchServiceInstance(long seed) {
    try {
      long check1 = seed ^ 0x562e0d57c323L;
      long check2 = seed ^ 0x27946c5ba2a4L;
      Object[] args = ReflectionBridge.args(check1);
      Method method = ReflectionBridge.findMethod(3620721082092225784L, seed);
      boolean supported;
      try {
        supported = (Boolean)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!supported) {
        throw new IllegalStateException(decodeString(-537911280 - 17306, 537911280 + 14020, (int)seed));
      }

      args = ReflectionBridge.args(check2);
      method = ReflectionBridge.findMethod(3647597344843818351L, seed);
      ObjectStore instance;
      try {
        instance = (ObjectStore)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return instance;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static void validateIdentifier(@NotNull String id, long seed) {
    String placeholder = getToken();
    char[] chars = id.toCharArray();
    int i = 0;
    while (i < chars.length) {
      char c = chars[i];
      if (seed > 0L && placeholder == null) {
        if (!(c == '_' || Character.isLetterOrDigit(c))) {
          throw new IllegalArgumentException(
            decodeString(-1885048740 - -(char)-1355, -1885048740 - -(char)-23693, (int)seed) + id);
        }
        i++;
      }
      if (placeholder != null) {
        break;
      }
    }
  }

  @SuppressWarnings("fallthrough")
  private static void throwFormattedError(int variant) {
    long errorKey = 86096432434125L;
    String token = getToken();
    String pattern;
    switch (variant) {
    case 3:
    case 4:
    case 5:
    case 7:
      pattern = decodeString(481944390 + (char)-32516, -481944390 - 22542, (int)errorKey);
      break;
    default:
      pattern = decodeString(481944390 + (char)-32515, 481944390 + (char)-27956, (int)errorKey);
      break;
    }
    int args;
    if (token != null) {
      args = variant;
    }
    else {
      switch (variant) {
      case 3:
      case 4:
      case 5:
      case 7:
        args = 2;
        break;
      default:
        args = 3;
        break;
      }
    }
    Object[] values = new Object[args];
    if (token == null) {
      switch (variant) {
      case 1:
      case 2:
        values[0] = decodeString(481944390 + (char)-32518, -481944390 + -(char)-27848, (int)errorKey);
        break;
      case 3:
      case 4:
      case 5:
      case 7:
        values[0] = decodeString(481944390 + (char)-32503, 481944390 + 16787, (int)errorKey);
        break;
      case 6:
        values[0] = decodeString(481944390 + (char)-32504, 481944390 + (char)-25466, (int)errorKey);
        break;
      case 8:
        values[0] = decodeString(481944390 + (char)-32505, -481944390 - 23336, (int)errorKey);
        break;
      default:
        values[0] = decodeString(481944390 + (char)-32517, -481944390 - 13806, (int)errorKey);
        break;
      }
    }
    switch (variant) {
    default:
      values[1] = decodeString(481944390 + (char)-32506, -481944390 - 8406, (int)errorKey);
      if (token == null) {
        break;
      }
    case 3:
    case 4:
    case 5:
      values[1] = decodeString(481944390 + (char)-32507, -481944390 - 31668, (int)errorKey);
      if (token == null) {
        break;
      }
    case 7:
      values[1] = decodeString(481944390 + (char)-32508, 481944390 + (char)-26657, (int)errorKey);
      break;
    }
    switch (variant) {
    default:
      values[2] = decodeString(481944390 + (char)-32509, 481944390 + 30532, (int)errorKey);
      if (token == null) {
        break;
      }
    case 1:
      values[2] = decodeString(481944390 + (char)-32510, 481944390 + (char)-32464, (int)errorKey);
      if (token == null) {
        break;
      }
    case 2:
      values[2] = decodeString(481944390 + (char)-32495, 481944390 + 21763, (int)errorKey);
      if (token == null) {
        break;
      }
    case 3:
    case 4:
    case 5:
    case 7:
      if (token == null) {
        break;
      }
    case 6:
      values[2] = decodeString(481944390 + (char)-32496, 481944390 + 24768, (int)errorKey);
      if (token == null) {
        break;
      }
    case 8:
      values[2] = decodeString(481944390 + (char)-32497, -481944390 + -(char)-30747, (int)errorKey);
      break;
    }
    String message = String.format(pattern, values);
    switch (variant) {
    case 3:
    case 4:
    case 5:
    case 7:
      throw new IllegalStateException(message);
    default:
      throw new IllegalArgumentException(message);
    }
  }

  public static void setToken(String token) {
    JbaAccountSupport.token = token;
  }

  public static String getToken() {
    return token;
  }

  private static IllegalStateException unwrapIllegalState(IllegalStateException ex) {
    return ex;
  }

  private static String decodeString(int key, int scrambleA, int scrambleB) {
    int index = (key ^ scrambleB ^ 0xffffef8a) & 0xffff;
    if (decodedCache[index] == null) {
      char[] buffer = encodedStrings[index].toCharArray();
      int offset;
      switch (buffer[0] & 255) {
      case 0:
        offset = 223;
        break;
      case 1:
        offset = 151;
        break;
      case 2:
        offset = 113;
        break;
      case 3:
        offset = 183;
        break;
      case 4:
        offset = 220;
        break;
      case 5:
        offset = 24;
        break;
      case 6:
        offset = 203;
        break;
      case 7:
        offset = 252;
        break;
      case 8:
        offset = 12;
        break;
      case 9:
        offset = 240;
        break;
      case 10:
        offset = 211;
        break;
      case 11:
        offset = 9;
        break;
      case 12:
        offset = 16;
        break;
      case 13:
        offset = 161;
        break;
      case 14:
        offset = 43;
        break;
      case 15:
        offset = 56;
        break;
      case 16:
        offset = 62;
        break;
      case 17:
        offset = 238;
        break;
      case 18:
        offset = 94;
        break;
      case 19:
        offset = 224;
        break;
      case 20:
        offset = 163;
        break;
      case 21:
        offset = 187;
        break;
      case 22:
        offset = 217;
        break;
      case 23:
        offset = 42;
        break;
      case 24:
        offset = 44;
        break;
      case 25:
        offset = 205;
        break;
      case 26:
        offset = 136;
        break;
      case 27:
        offset = 114;
        break;
      case 28:
        offset = 78;
        break;
      case 29:
        offset = 36;
        break;
      case 30:
        offset = 81;
        break;
      case 31:
        offset = 178;
        break;
      case 32:
        offset = 31;
        break;
      case 33:
        offset = 70;
        break;
      case 34:
        offset = 40;
        break;
      case 35:
        offset = 1;
        break;
      case 36:
        offset = 86;
        break;
      case 37:
        offset = 87;
        break;
      case 38:
        offset = 30;
        break;
      case 39:
        offset = 168;
        break;
      case 40:
        offset = 71;
        break;
      case 41:
        offset = 134;
        break;
      case 42:
        offset = 246;
        break;
      case 43:
        offset = 8;
        break;
      case 44:
        offset = 53;
        break;
      case 45:
        offset = 210;
        break;
      case 46:
        offset = 38;
        break;
      case 47:
        offset = 166;
        break;
      case 48:
        offset = 55;
        break;
      case 49:
        offset = 100;
        break;
      case 50:
        offset = 193;
        break;
      case 51:
        offset = 84;
        break;
      case 52:
        offset = 127;
        break;
      case 53:
        offset = 255;
        break;
      case 54:
        offset = 110;
        break;
      case 55:
        offset = 135;
        break;
      case 56:
        offset = 33;
        break;
      case 57:
        offset = 186;
        break;
      case 58:
        offset = 215;
        break;
      case 59:
        offset = 66;
        break;
      case 60:
        offset = 242;
        break;
      case 61:
        offset = 227;
        break;
      case 62:
        offset = 157;
        break;
      case 63:
        offset = 209;
        break;
      case 64:
        offset = 5;
        break;
      case 65:
        offset = 77;
        break;
      case 66:
        offset = 120;
        break;
      case 67:
        offset = 39;
        break;
      case 68:
        offset = 51;
        break;
      case 69:
        offset = 175;
        break;
      case 70:
        offset = 57;
        break;
      case 71:
        offset = 72;
        break;
      case 72:
        offset = 109;
        break;
      case 73:
        offset = 142;
        break;
      case 74:
        offset = 149;
        break;
      case 75:
        offset = 169;
        break;
      case 76:
        offset = 152;
        break;
      case 77:
        offset = 250;
        break;
      case 78:
        offset = 124;
        break;
      case 79:
        offset = 91;
        break;
      case 80:
        offset = 160;
        break;
      case 81:
        offset = 32;
        break;
      case 82:
        offset = 241;
        break;
      case 83:
        offset = 221;
        break;
      case 84:
        offset = 79;
        break;
      case 85:
        offset = 213;
        break;
      case 86:
        offset = 29;
        break;
      case 87:
        offset = 63;
        break;
      case 88:
        offset = 131;
        break;
      case 89:
        offset = 243;
        break;
      case 90:
        offset = 171;
        break;
      case 91:
        offset = 59;
        break;
      case 92:
        offset = 140;
        break;
      case 93:
        offset = 231;
        break;
      case 94:
        offset = 41;
        break;
      case 95:
        offset = 204;
        break;
      case 96:
        offset = 74;
        break;
      case 97:
        offset = 167;
        break;
      case 98:
        offset = 165;
        break;
      case 99:
        offset = 2;
        break;
      case 100:
        offset = 197;
        break;
      case 101:
        offset = 58;
        break;
      case 102:
        offset = 119;
        break;
      case 103:
        offset = 102;
        break;
      case 104:
        offset = 182;
        break;
      case 105:
        offset = 96;
        break;
      case 106:
        offset = 173;
        break;
      case 107:
        offset = 248;
        break;
      case 108:
        offset = 50;
        break;
      case 109:
        offset = 92;
        break;
      case 110:
        offset = 218;
        break;
      case 111:
        offset = 247;
        break;
      case 112:
        offset = 244;
        break;
      case 113:
        offset = 88;
        break;
      case 114:
        offset = 129;
        break;
      case 115:
        offset = 208;
        break;
      case 116:
        offset = 158;
        break;
      case 117:
        offset = 214;
        break;
      case 118:
        offset = 121;
        break;
      case 119:
        offset = 137;
        break;
      case 120:
        offset = 27;
        break;
      case 121:
        offset = 196;
        break;
      case 122:
        offset = 47;
        break;
      case 123:
        offset = 237;
        break;
      case 124:
        offset = 116;
        break;
      case 125:
        offset = 139;
        break;
      case 126:
        offset = 85;
        break;
      case 127:
        offset = 15;
        break;
      case 128:
        offset = 153;
        break;
      case 129:
        offset = 148;
        break;
      case 130:
        offset = 234;
        break;
      case 131:
        offset = 21;
        break;
      case 132:
        offset = 189;
        break;
      case 133:
        offset = 75;
        break;
      case 134:
        offset = 54;
        break;
      case 135:
        offset = 112;
        break;
      case 136:
        offset = 83;
        break;
      case 137:
        offset = 35;
        break;
      case 138:
        offset = 61;
        break;
      case 139:
        offset = 226;
        break;
      case 140:
        offset = 17;
        break;
      case 141:
        offset = 48;
        break;
      case 142:
        offset = 18;
        break;
      case 143:
        offset = 13;
        break;
      case 144:
        offset = 145;
        break;
      case 145:
        offset = 111;
        break;
      case 146:
        offset = 229;
        break;
      case 147:
        offset = 176;
        break;
      case 148:
        offset = 170;
        break;
      case 149:
        offset = 104;
        break;
      case 150:
        offset = 222;
        break;
      case 151:
        offset = 180;
        break;
      case 152:
        offset = 235;
        break;
      case 153:
        offset = 192;
        break;
      case 154:
        offset = 206;
        break;
      case 155:
        offset = 49;
        break;
      case 156:
        offset = 3;
        break;
      case 157:
        offset = 212;
        break;
      case 158:
        offset = 230;
        break;
      case 159:
        offset = 14;
        break;
      case 160:
        offset = 150;
        break;
      case 161:
        offset = 10;
        break;
      case 162:
        offset = 126;
        break;
      case 163:
        offset = 219;
        break;
      case 164:
        offset = 67;
        break;
      case 165:
        offset = 73;
        break;
      case 166:
        offset = 245;
        break;
      case 167:
        offset = 82;
        break;
      case 168:
        offset = 76;
        break;
      case 169:
        offset = 188;
        break;
      case 170:
        offset = 253;
        break;
      case 171:
        offset = 26;
        break;
      case 172:
        offset = 225;
        break;
      case 173:
        offset = 179;
        break;
      case 174:
        offset = 207;
        break;
      case 175:
        offset = 177;
        break;
      case 176:
        offset = 144;
        break;
      case 177:
        offset = 28;
        break;
      case 178:
        offset = 11;
        break;
      case 179:
        offset = 4;
        break;
      case 180:
        offset = 172;
        break;
      case 181:
        offset = 65;
        break;
      case 182:
        offset = 46;
        break;
      case 183:
        offset = 216;
        break;
      case 184:
        offset = 19;
        break;
      case 185:
        offset = 143;
        break;
      case 186:
        offset = 34;
        break;
      case 187:
        offset = 254;
        break;
      case 188:
        offset = 118;
        break;
      case 189:
        offset = 7;
        break;
      case 190:
        offset = 80;
        break;
      case 191:
        offset = 138;
        break;
      case 192:
        offset = 64;
        break;
      case 193:
        offset = 37;
        break;
      case 194:
        offset = 22;
        break;
      case 195:
        offset = 68;
        break;
      case 196:
        offset = 232;
        break;
      case 197:
        offset = 60;
        break;
      case 198:
        offset = 89;
        break;
      case 199:
        offset = 128;
        break;
      case 200:
        offset = 90;
        break;
      case 201:
        offset = 146;
        break;
      case 202:
        offset = 239;
        break;
      case 203:
        offset = 201;
        break;
      case 204:
        offset = 117;
        break;
      case 205:
        offset = 98;
        break;
      case 206:
        offset = 20;
        break;
      case 207:
        offset = 190;
        break;
      case 208:
        offset = 164;
        break;
      case 209:
        offset = 105;
        break;
      case 210:
        offset = 181;
        break;
      case 211:
        offset = 103;
        break;
      case 212:
        offset = 6;
        break;
      case 213:
        offset = 123;
        break;
      case 214:
        offset = 25;
        break;
      case 215:
        offset = 133;
        break;
      case 216:
        offset = 233;
        break;
      case 217:
        offset = 69;
        break;
      case 218:
        offset = 115;
        break;
      case 219:
        offset = 191;
        break;
      case 220:
        offset = 101;
        break;
      case 221:
        offset = 155;
        break;
      case 222:
        offset = 200;
        break;
      case 223:
        offset = 185;
        break;
      case 224:
        offset = 93;
        break;
      case 225:
        offset = 97;
        break;
      case 226:
        offset = 106;
        break;
      case 227:
        offset = 195;
        break;
      case 228:
        offset = 130;
        break;
      case 229:
        offset = 199;
        break;
      case 230:
        offset = 107;
        break;
      case 231:
        offset = 249;
        break;
      case 232:
        offset = 122;
        break;
      case 233:
        offset = 125;
        break;
      case 234:
        offset = 52;
        break;
      case 235:
        offset = 108;
        break;
      case 236:
        offset = 99;
        break;
      case 237:
        offset = 198;
        break;
      case 238:
        offset = 251;
        break;
      case 239:
        offset = 95;
        break;
      case 240:
        offset = 147;
        break;
      case 241:
        offset = 236;
        break;
      case 242:
        offset = 141;
        break;
      case 243:
        offset = 156;
        break;
      case 244:
        offset = 174;
        break;
      case 245:
        offset = 228;
        break;
      case 246:
        offset = 132;
        break;
      case 247:
        offset = 194;
        break;
      case 248:
        offset = 184;
        break;
      case 249:
        offset = 23;
        break;
      case 250:
        offset = 0;
        break;
      case 251:
        offset = 45;
        break;
      case 252:
        offset = 154;
        break;
      case 253:
        offset = 159;
        break;
      case 254:
        offset = 202;
        break;
      default:
        offset = 162;
        break;
      }

      int xorVal = (scrambleA ^ scrambleB) & 255;
      int lowByte = xorVal - offset;
      if (lowByte < 0) {
        lowByte += 256;
      }

      int highByte = (((scrambleA ^ scrambleB) & 65535) >>> 8) - offset;
      if (highByte < 0) {
        highByte += 256;
      }

      for (int pos = 0; pos < buffer.length; pos++) {
        if (pos % 2 == 0) {
          buffer[pos] ^= lowByte;
          lowByte = (buffer[pos] ^ (lowByte >>> 3 | lowByte << 5)) & 255;
        } else {
          buffer[pos] ^= highByte;
          highByte = (buffer[pos] ^ (highByte >>> 3 | highByte << 5)) & 255;
        }
      }
      decodedCache[index] = new String(buffer).intern();
    }

    return decodedCache[index];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
