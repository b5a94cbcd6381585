package com.jetbrains.codeWithMe.certificate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.jetbrains.codeWithMe.model.MethodLookup;

/** Parses a signed token and exposes the fields of its JSON payload. */
public class SignedToken {
  private static final String EMPTY = "";
  private static final CertificateChainVerifier keyA;
  private static final CertificateChainVerifier keyB;
  private static final Function<Map<String, JsonElement>, String> getTitleExtractor;
  private static final Function<Map<String, JsonElement>, String> getSubjectExtractor;
  private static final Function<Map<String, JsonElement>, String> getProductExtractor;
  private static final Function<Map<String, JsonElement>, String> getOwnerExtractor;
  private static final Function<Map<String, JsonElement>, String> getNoteExtractor;
  private static final Function<Map<String, JsonElement>, Boolean> isActiveExtractor;
  private static final Function<Map<String, JsonElement>, String> getDescriptionExtractor;
  private static final Function<Map<String, JsonElement>, String> getNameExtractor;
  private static final Function<Map<String, JsonElement>, Integer> getCountExtractor;
  private static final Function<Map<String, JsonElement>, Boolean> isTrialExtractor;
  private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> getItemsExtractor;
  private static final Function<Map<String, JsonElement>, String> getCodeExtractor;
  private static final Function<Map<String, JsonElement>, LocalDate> getStartDateExtractor;
  private static final Function<Map<String, JsonElement>, LocalDate> getEndDateExtractor;
  private static final Function<Map<String, JsonElement>, Boolean> isEnabledExtractor;
  private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> getObjectExtractor;
  private static final Function<Map<String, JsonElement>, String> getUrlExtractor;
  private static final Function<Map<String, JsonElement>, String> getEmailExtractor;
  private static final Function<Map<String, JsonElement>, String> getIdExtractor;
  private final String token;
  private final Map<String, JsonElement> root;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    try {
      long seed = 107526357395952L;
      // first-level decryption of the string table read by decodeString
      String[] decrypted = new String[24];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      int partLength = '\u0015';
      int offset = -1;
      int xorKey = 94;
      boolean secondPass = false;
      while (true) {
        offset++;
        char[] chars = blob.substring(offset, offset + partLength).toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 19;
              break;
            case 1:
              mask = 74;
              break;
            case 2:
              mask = 35;
              break;
            case 3:
              mask = 110;
              break;
            case 4:
              mask = 18;
              break;
            case 5:
              mask = 62;
              break;
            default:
              mask = 8;
              break;
          }
          chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
          index++;
        } while (index < chars.length);
        decrypted[count++] = new String(chars).intern();
        if ((offset += partLength) < blobLength) {
          partLength = blob.charAt(offset);
          continue;
        }
        if (secondPass) {
          break;
        }
        blob = "";
        blobLength = "".length();
        partLength = '\u000b';
        offset = -1;
        xorKey = 82;
        secondPass = true;
      }
      encodedStrings = decrypted;
      decodedStrings = new String[24];

      Object[] arguments;
      Method factory;

      arguments = MethodLookup.noArgs();
      factory = MethodLookup.findMethod(3076305208068705209L, seed);
      try {
        keyA = (CertificateChainVerifier) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.noArgs();
      factory = MethodLookup.findMethod(3076514094549292256L, seed);
      try {
        keyB = (CertificateChainVerifier) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27604, 1851101610 + (char) -29019, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getTitleExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27605, 1851101610 + (char) -26348, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getSubjectExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27598, -1851101610 - 32525, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getProductExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27599, 1851101610 + (char) -28011, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getOwnerExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27600, -1851101610 + -(char) -17223, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getNoteExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27601, 1851101610 + (char) -21445, (int) seed));
      factory = MethodLookup.findMethod(3076424633795795537L, seed);
      try {
        isActiveExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27594, 1851101610 + 29359, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getDescriptionExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27595, 1851101610 + (char) -31259, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getNameExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27596, 1851101610 + (char) -28079, (int) seed));
      factory = MethodLookup.findMethod(3076611883991049410L, seed);
      try {
        getCountExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27597, 1851101610 + (char) -32685, (int) seed));
      factory = MethodLookup.findMethod(3076424633795795537L, seed);
      try {
        isTrialExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27622, 1851101610 + (char) -5058, (int) seed));
      factory = MethodLookup.findMethod(3076537886248825750L, seed);
      try {
        getItemsExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27623, -1851101610 + -(char) -15951, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getCodeExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27624, -1851101610 + -(char) -19575, (int) seed));
      factory = MethodLookup.findMethod(3076776222533132691L, seed);
      try {
        getStartDateExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27625, -1851101610 - 31546, (int) seed));
      factory = MethodLookup.findMethod(3076776222533132691L, seed);
      try {
        getEndDateExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27618, 1851101610 + (char) -27960, (int) seed));
      factory = MethodLookup.findMethod(3076424633795795537L, seed);
      try {
        isEnabledExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27619, 1851101610 + (char) -6958, (int) seed),
          (Function<JsonElement, Map>) element -> {
            return element instanceof JsonObject ? (JsonObject) element : Collections.emptyMap();
          });
      factory = MethodLookup.findMethod(3076362586865957604L, seed);
      try {
        getObjectExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27602, 1851101610 + (char) -25982, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getUrlExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27620, 1851101610 + (char) -20132, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getEmailExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      arguments = MethodLookup.args(decodeString(-1851101610 + -(char) -27621, -1851101610 + -(char) -21320, (int) seed));
      factory = MethodLookup.findMethod(3076232806150365057L, seed);
      try {
        getIdExtractor = (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public SignedToken(String token) throws Exception {
    this(token, false);
  }

  public static SignedToken create(String token, Iterable<String> rdUrls) {
    try {
      long seed = 136248496178593L;
      try {
        if (token != null) {
          Object[] collectArgs = MethodLookup.args(rdUrls, new HashSet());
          Method collect = MethodLookup.findMethod(5086958769110572035L, seed);
          Object collected;
          try {
            collected = collect.invoke(null, collectArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          HashSet accepted = (HashSet) collected;
          if (!accepted.isEmpty()) {
            SignedToken signedToken = new SignedToken(token);
            Object[] noArgs = MethodLookup.noArgs();
            Method itemsLookup = MethodLookup.findMethod(5087770845568750188L, seed);
            Iterable items;
            try {
              items = (Iterable) itemsLookup.invoke(signedToken, noArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            for (Object item : items) {
              if (accepted.contains((String) item)) {
                return signedToken;
              }
            }
            return null;
          }
        }
        return null;
      } catch (Exception ignored) {
        return null;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public SignedToken(String code, boolean skipben) throws Exception {
    try {
      long seed = 16442943555624L;
      this.token = code;
      String[] parts = code.split(EMPTY.intern());
      if (parts.length != 4) {
        throw new TokenException(decodeString(-1808766000 - -20516, 1808766000 - 17827, (int) seed));
      }
      Json.Default json = Json.Default;
      Object[] verifyArgs = MethodLookup.args(parts[1], parts[2], parts[3], skipben);
      Method verify = MethodLookup.findMethod(5409208624933739351L, seed);
      String payload;
      try {
        payload = (String) verify.invoke(null, verifyArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      JsonElement parsed = json.parseToJsonElement(payload);
      if (!(parsed instanceof JsonObject)) {
        throw new TokenException(decodeString(-1808766000 - -20517, -1808766000 - -18074, (int) seed));
      }
      this.root = (JsonObject) parsed;
      String header = parts[0];
      Object[] noArgs = MethodLookup.noArgs();
      Method expectedLookup = MethodLookup.findMethod(5409260627285164794L, seed);
      String expected;
      try {
        expected = (String) expectedLookup.invoke(this, noArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      if (!header.equals(expected)) {
        throw new TokenException(decodeString(-1808766000 - -20518, 1808766000 - 15323, (int) seed));
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public String getRawPayload() {
    try {
      return (String) MethodLookup.findField(-1317814223925816837L, 121010195984012L).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getTitle() {
    try {
      long seed = 116532120015080L;
      return (String) ((Function) MethodLookup.findField(6040113226964553616L, seed).get(null))
          .apply((Map) MethodLookup.findField(6040075358059424114L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getDescription() {
    try {
      long seed = 87833239867088L;
      return (String) ((Function) MethodLookup.findField(-3608672582067619975L, seed).get(null))
          .apply((Map) MethodLookup.findField(-3608915371401578678L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getEmail() {
    try {
      long seed = 20509926893114L;
      return (String) ((Function) MethodLookup.findField(2666539616804070267L, seed).get(null))
          .apply((Map) MethodLookup.findField(2666363879320100768L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getUrl() {
    try {
      long seed = 82049813393739L;
      return (String) ((Function) MethodLookup.findField(3634678771076002493L, seed).get(null))
          .apply((Map) MethodLookup.findField(3634840215159146705L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getOwner() {
    try {
      long seed = 70234078156671L;
      return (String) ((Function) MethodLookup.findField(-7762802755707592608L, seed).get(null))
          .apply((Map) MethodLookup.findField(-7762518463320346907L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isActive() {
    try {
      long seed = 37902135330001L;
      return Boolean.TRUE.equals(((Function) MethodLookup.findField(571161077641710661L, seed).get(null))
          .apply((Map) MethodLookup.findField(570799425676819787L, seed).get(this)));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isTrial() {
    try {
      long seed = 45742407818475L;
      return Boolean.TRUE.equals(((Function) MethodLookup.findField(2294424673595691082L, seed).get(null))
          .apply((Map) MethodLookup.findField(2292869799876666737L, seed).get(this)));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getSubject() {
    try {
      long seed = 26264021877848L;
      return (String) ((Function) MethodLookup.findField(-4078939025974429775L, seed).get(null))
          .apply((Map) MethodLookup.findField(-4079462370637283902L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getProduct() {
    try {
      long seed = 139665620688472L;
      return (String) ((Function) MethodLookup.findField(6729666852039932467L, seed).get(null))
          .apply((Map) MethodLookup.findField(6729150194469038018L, seed).get(this));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public int getCount() {
    try {
      long seed = 81436036756388L;
      Integer count = (Integer) ((Function) MethodLookup.findField(-1109730575393595844L, seed).get(null))
          .apply((Map) MethodLookup.findField(-1108295189624239554L, seed).get(this));
      return count == null ? 0 : count;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public Iterable<String> getItems() {
    try {
      long seed = 110766706974028L;
      Object[] mapArgs = MethodLookup.args(
          (Iterable) ((Function) MethodLookup.findField(-2418151326274636735L, seed).get(null))
              .apply((Map) MethodLookup.findField(-2416561869341956906L, seed).get(this)),
          MethodLookup.findField(-2417895249268906951L, seed).get(null));
      Method mapItems = MethodLookup.findMethod(-2417943618965482562L, seed);
      Object mapped;
      try {
        mapped = mapItems.invoke(null, mapArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object[] filterArgs = MethodLookup.args(mapped, (Predicate<String>) Objects::nonNull);
      Method filterItems = MethodLookup.findMethod(-2417767281809981994L, seed);
      try {
        return (Iterable) filterItems.invoke(null, filterArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public LocalDate getStartDate(String name) {
    try {
      long seed = 19075622093111L;
      Function extractor = (Function) MethodLookup.findField(-4464915486950584705L, seed).get(null);
      Object[] entryArgs = MethodLookup.args(name);
      Method entryLookup = MethodLookup.findMethod(-4464877844558831839L, seed);
      Map entry;
      try {
        entry = (Map) entryLookup.invoke(this, entryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      return (LocalDate) extractor.apply(entry);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public LocalDate getEndDate(String name) {
    try {
      long seed = 138664586032684L;
      Function extractor = (Function) MethodLookup.findField(-5399068490119957274L, seed).get(null);
      Object[] entryArgs = MethodLookup.args(name);
      Method entryLookup = MethodLookup.findMethod(-5398973703096211398L, seed);
      Map entry;
      try {
        entry = (Map) entryLookup.invoke(this, entryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      return (LocalDate) extractor.apply(entry);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isEnabled(String name) {
    try {
      long seed = 90483479660250L;
      Boolean expected = Boolean.TRUE;
      Function extractor = (Function) MethodLookup.findField(-4186853300171744052L, seed).get(null);
      Object[] entryArgs = MethodLookup.args(name);
      Method entryLookup = MethodLookup.findMethod(-4186990496712025908L, seed);
      Map entry;
      try {
        entry = (Map) entryLookup.invoke(this, entryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      return expected.equals(extractor.apply(entry));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isExpired(String name) {
    try {
      long seed = 54619158451256L;
      Object[] entryArgs = MethodLookup.args(name);
      Method entryLookup = MethodLookup.findMethod(-7564163128919111122L, seed);
      Map item;
      try {
        item = (Map) entryLookup.invoke(this, entryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      if (item.isEmpty()) {
        return true;
      }
      LocalDate endDate = (LocalDate) ((Function) MethodLookup.findField(-7564103024863865102L, seed).get(null)).apply(item);
      if (endDate == null) {
        return false;
      }
      LocalDate today = LocalDate.now();
      if (!endDate.isBefore(today)) {
        return false;
      }
      Object[] noArgs = MethodLookup.noArgs();
      Method graceLookup = MethodLookup.findMethod(-7563989953975846286L, seed);
      int gracePeriod;
      try {
        gracePeriod = (Integer) graceLookup.invoke(this, noArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      return endDate.plusDays(1 + gracePeriod).isBefore(today);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public int getIntValue(String key) {
    try {
      long seed = 115675165014184L;
      try {
        Object[] lookupArgs = MethodLookup.args(key, decodeString(1189198110 - 28071, -1189198110 - -15155, (int) seed));
        Method valueLookup = MethodLookup.findMethod(-4906500446800032711L, seed);
        String value;
        try {
          value = (String) valueLookup.invoke(this, lookupArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        return value == null ? -1 : Integer.parseInt(value);
      } catch (NumberFormatException e) {
        return -1;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public Boolean getBooleanValue(String key) {
    try {
      long seed = 17540224730456L;
      Object[] entryArgs = MethodLookup.args(key);
      Method entryLookup = MethodLookup.findMethod(5072900270178933582L, seed);
      Map entry;
      try {
        entry = (Map) entryLookup.invoke(this, entryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Map nested = (Map) ((Function) MethodLookup.findField(5073167345147490900L, seed).get(null)).apply(entry);
      String value = (String) ((Function) MethodLookup.findField(5073251797562900811L, seed).get(null)).apply(nested);
      return value == null ? null : Boolean.parseBoolean(value);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String getStringValue(String key) {
    try {
      long seed = 3340441530693L;
      Object[] entryArgs = MethodLookup.args(key);
      Method entryLookup = MethodLookup.findMethod(-5585726802712170669L, seed);
      Map entry;
      try {
        entry = (Map) entryLookup.invoke(this, entryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Map nested = (Map) ((Function) MethodLookup.findField(-5585996083426146743L, seed).get(null)).apply(entry);
      return (String) ((Function) MethodLookup.findField(-5619020119625736087L, seed).get(null)).apply(nested);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public String lookupValue(String name, String key) {
    try {
      long seed = 65291746154399L;
      Function valueExtractor;
      if (decodeString(346680150 - 1807, -346680150 - 615, (int) seed).equals(key)) {
        valueExtractor = (Function) MethodLookup.findField(1503997627012947995L, seed).get(null);
      } else {
        Object[] parserArgs = MethodLookup.args(key);
        Method parserFactory = MethodLookup.findMethod(1504100960719266286L, seed);
        try {
          valueExtractor = (Function) parserFactory.invoke(null, parserArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }
      Function nestedExtractor = (Function) MethodLookup.findField(1486388264505696403L, seed).get(null);
      Object[] entryArgs = MethodLookup.args(name);
      Method entryLookup = MethodLookup.findMethod(1486675480734386569L, seed);
      Map entry;
      try {
        entry = (Map) entryLookup.invoke(this, entryArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      return (String) valueExtractor.apply((Map) nestedExtractor.apply(entry));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private Map<String, JsonElement> findEntry(String name) {
    try {
      long seed = 2323340095396L;
      Iterator iterator = ((Iterable) ((Function) MethodLookup.findField(7825398593302693545L, seed).get(null))
          .apply((Map) MethodLookup.findField(7826908060772390462L, seed).get(this))).iterator();
      while (iterator.hasNext()) {
        Map entry = (Map) iterator.next();
        if (name.equals(((Function) MethodLookup.findField(7825443838320465617L, seed).get(null)).apply(entry))) {
          return entry;
        }
      }
      return Collections.emptyMap();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static String verifyPayload(String payload, String signature, String certificate, boolean skipben) throws Exception {
    try {
      long seed = 137226327706653L;
      SignatureVerifier verifier = new SignatureVerifier();
      CertificateChainVerifier chainVerifier;
      if (skipben) {
        chainVerifier = (CertificateChainVerifier) MethodLookup.findField(5704560570976557409L, seed).get(null);
      } else {
        chainVerifier = (CertificateChainVerifier) MethodLookup.findField(5703046543144784163L, seed).get(null);
      }

      Object[] certificateArgs = MethodLookup.args(certificate);
      Method decodeCertificate = MethodLookup.findMethod(5703021805872101693L, seed);
      byte[] certificateBytes;
      try {
        certificateBytes = (byte[]) decodeCertificate.invoke(null, certificateArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] chainArgs = MethodLookup.args(certificateBytes, Collections.emptySet(), false);
      Method verifyChain = MethodLookup.findMethod(5677343567251382246L, seed);
      VerifiedCertificate result;
      try {
        result = (VerifiedCertificate) verifyChain.invoke(chainVerifier, chainArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] noArgs = MethodLookup.noArgs();
      Method entryLookup = MethodLookup.findMethod(5677223123319884369L, seed);
      Object chainEntry;
      try {
        chainEntry = entryLookup.invoke(result, noArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] noKeyArgs = MethodLookup.noArgs();
      Method keyLookup = MethodLookup.findMethod(5701548703511401785L, seed);
      Object verificationKey;
      try {
        verificationKey = keyLookup.invoke(chainEntry, noKeyArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] initArgs = MethodLookup.args(verificationKey);
      Method initVerifier = MethodLookup.findMethod(5703202378626792063L, seed);
      try {
        initVerifier.invoke(verifier, initArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] payloadArgs = MethodLookup.args(payload);
      Method decodePayload = MethodLookup.findMethod(5703021805872101693L, seed);
      byte[] payloadBytes;
      try {
        payloadBytes = (byte[]) decodePayload.invoke(null, payloadArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] updateArgs = MethodLookup.args(payloadBytes, 0, payloadBytes.length);
      Method updateVerifier = MethodLookup.findMethod(5703166027384734940L, seed);
      try {
        updateVerifier.invoke(verifier, updateArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] signatureArgs = MethodLookup.args(signature);
      Method decodeSignature = MethodLookup.findMethod(5703021805872101693L, seed);
      byte[] signatureBytes;
      try {
        signatureBytes = (byte[]) decodeSignature.invoke(null, signatureArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object[] checkArgs = MethodLookup.args(signatureBytes);
      Method checkSignature = MethodLookup.findMethod(5702808892338829769L, seed);
      boolean valid;
      try {
        valid = (Boolean) checkSignature.invoke(verifier, checkArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      if (valid) {
        return new String(payloadBytes, StandardCharsets.UTF_8);
      }
      throw new TokenException(decodeString(-2122547580 + -(char) -16704, -2122547580 + -(char) -11281, (int) seed));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Function<Map<String, JsonElement>, Integer> getIntParser(String key) {
    try {
      long seed = 97606843972923L;
      Object[] arguments = MethodLookup.args(key, (Function<JsonElement, Integer>) element -> {
        if (!(element instanceof JsonPrimitive)) {
          return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isString()) {
          return null;
        }
        try {
          return Integer.parseInt(primitive.getContent());
        } catch (NumberFormatException e) {
          return null;
        }
      });
      Method factory = MethodLookup.findMethod(4502005848849477167L, seed);
      try {
        return (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Function<Map<String, JsonElement>, String> getStringParser(String key) {
    try {
      long seed = 92031466454732L;
      Object[] arguments = MethodLookup.args(key, (Function<JsonElement, String>) element -> {
        if (!(element instanceof JsonPrimitive)) {
          return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        return !primitive.isString() ? null : primitive.getContent();
      });
      Method factory = MethodLookup.findMethod(-4788068566073479720L, seed);
      try {
        return (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Function<Map<String, JsonElement>, Boolean> getBooleanParser(String key) {
    try {
      long seed = 49977920943343L;
      Object[] arguments = MethodLookup.args(key, (Function<JsonElement, Boolean>) element -> {
        if (!(element instanceof JsonPrimitive)) {
          return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isString()) {
          return null;
        }
        return Boolean.parseBoolean(primitive.getContent());
      });
      Method factory = MethodLookup.findMethod(8623869670780119035L, seed);
      try {
        return (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Function<Map<String, JsonElement>, LocalDate> getDateParser(String key) {
    try {
      long seed = 114736688060544L;
      Object[] arguments = MethodLookup.args(key, (Function<JsonElement, LocalDate>) element -> {
        try {
          long innerSeed = 133990413563665L;
          if (!(element instanceof JsonPrimitive)) {
            return null;
          }
          JsonPrimitive primitive = (JsonPrimitive) element;
          if (!primitive.isString()) {
            return null;
          }
          Object[] parseArgs = MethodLookup.args(primitive.getContent());
          Method parse = MethodLookup.findMethod(-841162864733832252L, innerSeed);
          try {
            return (LocalDate) parse.invoke(null, parseArgs);
          } catch (InvocationTargetException parseFailure) {
            throw parseFailure.getTargetException();
          }
        } catch (Throwable inner) {
          throw sneakyThrow(inner);
        }
      });
      Method factory = MethodLookup.findMethod(-2611693160406152300L, seed);
      try {
        return (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  public static LocalDate parseDate(@NotNull String text) {
    try {
      return LocalDate.parse(text);
    } catch (DateTimeParseException e) {
      return null;
    }
  }

  private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> getArrayParser(String key) {
    try {
      long seed = 136287990289267L;
      Object[] arguments = MethodLookup.args(key, (Function<JsonElement, Iterable>) element -> {
        try {
          long innerSeed = 38229185645655L;
          if (!(element instanceof JsonArray)) {
            return Collections.emptyList();
          }
          Object[] mapArgs = MethodLookup.args((JsonArray) element,
              (Function<JsonElement, JsonObject>) item -> item instanceof JsonObject ? (JsonObject) item : null);
          Method mapElements = MethodLookup.findMethod(-3500709302147169627L, innerSeed);
          Object mapped;
          try {
            mapped = mapElements.invoke(null, mapArgs);
          } catch (InvocationTargetException mapFailure) {
            throw mapFailure.getTargetException();
          }
          Object[] filterArgs = MethodLookup.args(mapped, (Predicate<Map>) Objects::nonNull);
          Method filterElements = MethodLookup.findMethod(-3501237485724734259L, innerSeed);
          try {
            return (Iterable) filterElements.invoke(null, filterArgs);
          } catch (InvocationTargetException filterFailure) {
            throw filterFailure.getTargetException();
          }
        } catch (Throwable inner) {
          throw sneakyThrow(inner);
        }
      });
      Method factory = MethodLookup.findMethod(-8056247838342135705L, seed);
      try {
        return (Function) factory.invoke(null, arguments);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static <T> Function<Map<String, JsonElement>, T> mapField(String key, Function<JsonElement, T> parser) {
    return map -> {
      return parser.apply(map.get(key));
    };
  }

  // second-level decryption of an entry of the string table, cached on first use
  private static String decodeString(int index, int key, int seed) {
    int slot = (index ^ seed ^ 0xfffff3dc) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] value = encodedStrings[slot].toCharArray();
      int shift;
      switch (value[0] & 0xff) {
        case 0: shift = 247; break;
        case 1: shift = 12; break;
        case 2: shift = 217; break;
        case 3: shift = 21; break;
        case 4: shift = 126; break;
        case 5: shift = 93; break;
        case 6: shift = 158; break;
        case 7: shift = 140; break;
        case 8: shift = 116; break;
        case 9: shift = 208; break;
        case 10: shift = 34; break;
        case 11: shift = 88; break;
        case 12: shift = 82; break;
        case 13: shift = 245; break;
        case 14: shift = 152; break;
        case 15: shift = 65; break;
        case 16: shift = 27; break;
        case 17: shift = 53; break;
        case 18: shift = 72; break;
        case 19: shift = 117; break;
        case 20: shift = 83; break;
        case 21: shift = 69; break;
        case 22: shift = 145; break;
        case 23: shift = 31; break;
        case 24: shift = 233; break;
        case 25: shift = 183; break;
        case 26: shift = 52; break;
        case 27: shift = 137; break;
        case 28: shift = 68; break;
        case 29: shift = 234; break;
        case 30: shift = 38; break;
        case 31: shift = 59; break;
        case 32: shift = 173; break;
        case 33: shift = 146; break;
        case 34: shift = 198; break;
        case 35: shift = 248; break;
        case 36: shift = 196; break;
        case 37: shift = 30; break;
        case 38: shift = 206; break;
        case 39: shift = 163; break;
        case 40: shift = 104; break;
        case 41: shift = 197; break;
        case 42: shift = 202; break;
        case 43: shift = 13; break;
        case 44: shift = 229; break;
        case 45: shift = 102; break;
        case 46: shift = 100; break;
        case 47: shift = 48; break;
        case 48: shift = 188; break;
        case 49: shift = 50; break;
        case 50: shift = 250; break;
        case 51: shift = 214; break;
        case 52: shift = 86; break;
        case 53: shift = 223; break;
        case 54: shift = 109; break;
        case 55: shift = 157; break;
        case 56: shift = 15; break;
        case 57: shift = 114; break;
        case 58: shift = 136; break;
        case 59: shift = 216; break;
        case 60: shift = 246; break;
        case 61: shift = 153; break;
        case 62: shift = 252; break;
        case 63: shift = 105; break;
        case 64: shift = 141; break;
        case 65: shift = 58; break;
        case 66: shift = 32; break;
        case 67: shift = 240; break;
        case 68: shift = 91; break;
        case 69: shift = 166; break;
        case 70: shift = 89; break;
        case 71: shift = 62; break;
        case 72: shift = 120; break;
        case 73: shift = 29; break;
        case 74: shift = 124; break;
        case 75: shift = 251; break;
        case 76: shift = 35; break;
        case 77: shift = 177; break;
        case 78: shift = 70; break;
        case 79: shift = 127; break;
        case 80: shift = 200; break;
        case 81: shift = 71; break;
        case 82: shift = 3; break;
        case 83: shift = 81; break;
        case 84: shift = 162; break;
        case 85: shift = 123; break;
        case 86: shift = 194; break;
        case 87: shift = 56; break;
        case 88: shift = 215; break;
        case 89: shift = 78; break;
        case 90: shift = 254; break;
        case 91: shift = 54; break;
        case 92: shift = 199; break;
        case 93: shift = 135; break;
        case 94: shift = 40; break;
        case 95: shift = 221; break;
        case 96: shift = 230; break;
        case 97: shift = 130; break;
        case 98: shift = 232; break;
        case 99: shift = 142; break;
        case 100: shift = 179; break;
        case 101: shift = 207; break;
        case 102: shift = 169; break;
        case 103: shift = 227; break;
        case 104: shift = 160; break;
        case 105: shift = 108; break;
        case 106: shift = 213; break;
        case 107: shift = 23; break;
        case 108: shift = 95; break;
        case 109: shift = 85; break;
        case 110: shift = 57; break;
        case 111: shift = 26; break;
        case 112: shift = 1; break;
        case 113: shift = 22; break;
        case 114: shift = 239; break;
        case 115: shift = 165; break;
        case 116: shift = 132; break;
        case 117: shift = 20; break;
        case 118: shift = 204; break;
        case 119: shift = 238; break;
        case 120: shift = 241; break;
        case 121: shift = 67; break;
        case 122: shift = 92; break;
        case 123: shift = 168; break;
        case 124: shift = 228; break;
        case 125: shift = 125; break;
        case 126: shift = 186; break;
        case 127: shift = 218; break;
        case 128: shift = 6; break;
        case 129: shift = 159; break;
        case 130: shift = 107; break;
        case 131: shift = 147; break;
        case 132: shift = 90; break;
        case 133: shift = 185; break;
        case 134: shift = 181; break;
        case 135: shift = 212; break;
        case 136: shift = 46; break;
        case 137: shift = 14; break;
        case 138: shift = 118; break;
        case 139: shift = 10; break;
        case 140: shift = 134; break;
        case 141: shift = 119; break;
        case 142: shift = 16; break;
        case 143: shift = 176; break;
        case 144: shift = 175; break;
        case 145: shift = 19; break;
        case 146: shift = 220; break;
        case 147: shift = 164; break;
        case 148: shift = 131; break;
        case 149: shift = 63; break;
        case 150: shift = 112; break;
        case 151: shift = 195; break;
        case 152: shift = 180; break;
        case 153: shift = 76; break;
        case 154: shift = 151; break;
        case 155: shift = 36; break;
        case 156: shift = 47; break;
        case 157: shift = 64; break;
        case 158: shift = 205; break;
        case 159: shift = 167; break;
        case 160: shift = 25; break;
        case 161: shift = 28; break;
        case 162: shift = 49; break;
        case 163: shift = 80; break;
        case 164: shift = 236; break;
        case 165: shift = 37; break;
        case 166: shift = 189; break;
        case 167: shift = 60; break;
        case 168: shift = 139; break;
        case 169: shift = 41; break;
        case 170: shift = 39; break;
        case 171: shift = 110; break;
        case 172: shift = 219; break;
        case 173: shift = 184; break;
        case 174: shift = 249; break;
        case 175: shift = 73; break;
        case 176: shift = 190; break;
        case 177: shift = 77; break;
        case 178: shift = 111; break;
        case 179: shift = 149; break;
        case 180: shift = 79; break;
        case 181: shift = 193; break;
        case 182: shift = 84; break;
        case 183: shift = 113; break;
        case 184: shift = 243; break;
        case 185: shift = 187; break;
        case 186: shift = 51; break;
        case 187: shift = 0; break;
        case 188: shift = 192; break;
        case 189: shift = 235; break;
        case 190: shift = 106; break;
        case 191: shift = 18; break;
        case 192: shift = 9; break;
        case 193: shift = 255; break;
        case 194: shift = 96; break;
        case 195: shift = 150; break;
        case 196: shift = 42; break;
        case 197: shift = 182; break;
        case 198: shift = 148; break;
        case 199: shift = 133; break;
        case 200: shift = 171; break;
        case 201: shift = 144; break;
        case 202: shift = 4; break;
        case 203: shift = 98; break;
        case 204: shift = 33; break;
        case 205: shift = 226; break;
        case 206: shift = 242; break;
        case 207: shift = 5; break;
        case 208: shift = 94; break;
        case 209: shift = 155; break;
        case 210: shift = 191; break;
        case 211: shift = 43; break;
        case 212: shift = 128; break;
        case 213: shift = 103; break;
        case 214: shift = 129; break;
        case 215: shift = 7; break;
        case 216: shift = 237; break;
        case 217: shift = 224; break;
        case 218: shift = 45; break;
        case 219: shift = 244; break;
        case 220: shift = 66; break;
        case 221: shift = 61; break;
        case 222: shift = 231; break;
        case 223: shift = 178; break;
        case 224: shift = 210; break;
        case 225: shift = 122; break;
        case 226: shift = 156; break;
        case 227: shift = 174; break;
        case 228: shift = 201; break;
        case 229: shift = 2; break;
        case 230: shift = 75; break;
        case 231: shift = 253; break;
        case 232: shift = 74; break;
        case 233: shift = 172; break;
        case 234: shift = 99; break;
        case 235: shift = 222; break;
        case 236: shift = 87; break;
        case 237: shift = 101; break;
        case 238: shift = 203; break;
        case 239: shift = 24; break;
        case 240: shift = 154; break;
        case 241: shift = 138; break;
        case 242: shift = 97; break;
        case 243: shift = 11; break;
        case 244: shift = 115; break;
        case 245: shift = 121; break;
        case 246: shift = 17; break;
        case 247: shift = 44; break;
        case 248: shift = 225; break;
        case 249: shift = 161; break;
        case 250: shift = 170; break;
        case 251: shift = 143; break;
        case 252: shift = 209; break;
        case 253: shift = 55; break;
        case 254: shift = 8; break;
        default: shift = 211; break;
      }
      int mixed = key ^ seed;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < value.length; i++) {
        if (i % 2 == 0) {
          value[i] = (char) (value[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ value[i]) & 0xff;
        } else {
          value[i] = (char) (value[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ value[i]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(value).intern();
    }
    return decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
    throw (T) ex;
  }
}
