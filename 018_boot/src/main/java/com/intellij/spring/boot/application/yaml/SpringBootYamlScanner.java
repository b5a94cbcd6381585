/*
 * Finds the values of Spring Boot configuration keys in YAML PSI documents and reports each one as
 * a ConfigurationValueResult through a consumer. The public processDocument uses the search params
 * to decide whether to match single map entries or list indices. A private overload then walks the
 * keys of one document with ConfigYamlAccessor.processAllKeys, using a processor whose return
 * value decides whether the walk goes on. processYamlKeyValue turns matched keys into results per
 * sequence item, per mapping entry, or for the plain value, and processIndexedKeyValue handles
 * indexed lookups. collectImports reuses the same walk for the spring.config.import key.
 */
package com.intellij.spring.boot.application.yaml;

import com.intellij.microservices.jvm.config.ConfigKeyPathReference;
import com.intellij.microservices.jvm.config.MetaConfigKey;
import com.intellij.microservices.jvm.config.MetaConfigKeyManager;
import com.intellij.microservices.jvm.config.MetaConfigKeyReference;
import com.intellij.microservices.jvm.config.yaml.ConfigYamlAccessor;
import com.intellij.microservices.jvm.config.yaml.ConfigYamlUtils;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.spring.boot.application.metadata.SpringBootApplicationMetaConfigKeyManager;
import com.intellij.spring.boot.model.ConfigurationValueResult;
import com.intellij.spring.boot.model.ConfigurationValueSearchParams;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLMapping;
import org.jetbrains.yaml.psi.YAMLScalar;
import org.jetbrains.yaml.psi.YAMLSequence;
import org.jetbrains.yaml.psi.YAMLSequenceItem;
import org.jetbrains.yaml.psi.YAMLValue;

final class SpringBootYamlScanner {
  /**
   * Decides whether a qualified YAML key name binds to the config key, either loosely or as one
   * map or indexed part, and returns the part text in the second case.
   */
  private final MetaConfigKeyManager.ConfigKeyNameBinder binder;
  /**
   * Passed into every result; when false, on/off values are never turned into true/false.
   */
  private final boolean enableBooleanVersion2_2;

  public SpringBootYamlScanner(final MetaConfigKeyManager.ConfigKeyNameBinder binder, final boolean enableBooleanVersion2_2) {
    this.binder = binder;
    this.enableBooleanVersion2_2 = enableBooleanVersion2_2;
  }

  /**
   * Documents are scanned last to first, so pairs from later documents come first; each pair holds
   * the value text and the document index. The cast fails with ClassCastException for anything but
   * a YAMLFile. The walk uses no index or property, processParts false and relaxed names on.
   */
  public List<Pair<String, Integer>> collectImports(final @NotNull PsiFile psiFile) {
    List<Pair<String, Integer>> results = new SmartList<>();
    Project project = psiFile.getProject();

    YAMLFile yamlFile = (YAMLFile) psiFile;
    MetaConfigKey configKey =
      SpringBootApplicationMetaConfigKeyManager.getInstance().createFakeConfigKey(project, "spring.config.import", MetaConfigKey.AccessType.NORMAL);
    List<YAMLDocument> documents = yamlFile.getDocuments();
    if (!documents.isEmpty()) {
      for (int i = documents.size() - 1; i >= 0; i--) {
        final YAMLDocument document = documents.get(i);
        processDocument(document, i, configKey, null, null, false, true, item -> results.add(new Pair<>(item.getValueText(), item.getDocumentId())));
      }
    }
    return results;
  }

  /**
   * Returns whatever ConfigYamlAccessor.processAllKeys returns for the private overload's
   * processor, which answers false once it has reported an exact or bound match that ends the
   * search.
   */
  public boolean processDocument(final @NotNull YAMLDocument document,
                                 final int documentId,
                                 final ConfigurationValueSearchParams params,
                                 final Consumer<ConfigurationValueResult> results) {
    // Part matching applies only to ENUM_MAP, MAP or INDEXED keys that ask for a specific index or
    // property; for example, a MAP key with keyProperty set gives true, while a NORMAL key always
    // gives false.
    boolean multipleOccurrencesPossible = params.getConfigKey().isAccessType(MetaConfigKey.AccessType.ENUM_MAP,
                                                                             MetaConfigKey.AccessType.MAP, MetaConfigKey.AccessType.INDEXED);
    boolean processParts = multipleOccurrencesPossible && (params.getKeyIndex() != null || params.getKeyProperty() != null);
    return processDocument(document, documentId, params.getConfigKey(),
                           params.getKeyIndex(),
                           params.getKeyProperty(),
                           processParts, params.getCheckRelaxedNames(), results);
  }

  private boolean processDocument(final @NotNull YAMLDocument document,
                                  final int documentId,
                                  final MetaConfigKey configKey,
                                  final String keyIndex,
                                  final String keyProperty,
                                  final boolean processParts,
                                  final boolean checkRelaxedNames,
                                  final Consumer<ConfigurationValueResult> results) {
    String keyName = configKey.getName();

    // Returning false stops the walk. A single-value match stops after reporting, but part
    // matching keeps going because several entries can bind to the same key.
    Processor<YAMLKeyValue> processor = keyValue -> {
      ProgressManager.checkCanceled();

      String qualifiedKeyName = ConfigYamlUtils.getQualifiedConfigKeyName(keyValue);
      if (qualifiedKeyName.equals(keyName)) {
        if (processParts) {
          // In part mode an exact match is handled only for INDEXED keys (a sequence under the
          // key). For map keys the walk goes on so that child keys can bind through the binder.
          if (configKey.isAccessType(MetaConfigKey.AccessType.INDEXED)) {
            return processIndexedKeyValue(configKey, keyIndex, keyProperty, keyValue, documentId, results);
          }
          else {
            return true;
          }
        }

        // Reports every value under the exactly matching key, then ends the search.
        processYamlKeyValue(configKey, keyProperty, results, keyValue, null, documentId);
        return false;
      }
      else if (checkRelaxedNames || qualifiedKeyName.startsWith(keyName)) {
        if (processParts) {
          // The binder yields the part text that the name binds to, or null. An empty keyIndex
          // accepts any part; otherwise the part must equal it. Returning true collects further
          // entries.
          final String keyIndexText = binder.bindsToKeyProperty(configKey, keyProperty, qualifiedKeyName);
          if (keyIndexText != null && (StringUtil.isEmpty(keyIndex) || keyIndexText.equals(keyIndex))) {
            processYamlKeyValue(configKey, keyProperty, results, keyValue, keyIndexText, documentId);
            return true;
          }
        }
        else if (binder.bindsTo(configKey, qualifiedKeyName)) {
          processYamlKeyValue(configKey, keyProperty, results, keyValue, null, documentId);
          return false;
        }
      }

      return true;
    };

    return ConfigYamlAccessor.processAllKeys(document, processor, true);
  }

  /**
   * Element type of the last config-key path reference on the YAML key, or null when that key has
   * no such reference.
   */
  private static PsiType getBeanPropertyValueType(YAMLKeyValue yamlKeyValue) {
    ConfigKeyPathReference configKeyPathReference = ConfigYamlUtils.getLastConfigKeyPathReference(yamlKeyValue);
    return configKeyPathReference != null ? configKeyPathReference.getValueElementType() : null;
  }

  /**
   * A key-value with no key is skipped with nothing reported. Sequences and mappings are expanded
   * in reverse order, while any other value, including a missing one, gives a single result.
   */
  private void processYamlKeyValue(final MetaConfigKey configKey,
                                   final String keyProperty,
                                   final Consumer<ConfigurationValueResult> results,
                                   final YAMLKeyValue yamlKeyValue,
                                   final String keyIndexText,
                                   final int documentId) {
    final PsiElement keyElement = yamlKeyValue.getKey();
    if (keyElement == null) return;

    YAMLValue valueElement = yamlKeyValue.getValue();
    if (valueElement instanceof YAMLSequence) {
      for (final YAMLSequenceItem item : ContainerUtil.reverse(((YAMLSequence)valueElement).getItems())) {
        YAMLValue itemValue = item.getValue();
        // A non-scalar item, such as a nested mapping, is still reported with its element but with
        // empty value text.
        String valueText = itemValue instanceof YAMLScalar ? ((YAMLScalar) itemValue).getTextValue() : "";
        results.accept(new YamlConfigurationValueResult(yamlKeyValue, keyElement, keyIndexText, itemValue, valueText,
                                                        documentId, configKey, keyProperty, enableBooleanVersion2_2));
      }
      return;
    }
    if (valueElement instanceof YAMLMapping) {
      // The entries are copied into an ArrayList before reversing, and each result uses the
      // entry's own key-value, key and text.
      for (final YAMLKeyValue keyValue : ContainerUtil.reverse(new ArrayList<>(((YAMLMapping)valueElement).getKeyValues()))) {
        if (keyValue.getKey() == null) continue; // invalid yaml
        results.accept(new YamlConfigurationValueResult(keyValue, keyValue.getKey(), keyIndexText, keyValue.getValue(), keyValue.getValueText(), documentId, configKey, keyProperty, enableBooleanVersion2_2));
      }
      return;
    }

    results.accept(new YamlConfigurationValueResult(yamlKeyValue, keyElement, keyIndexText, valueElement,
                                                    yamlKeyValue.getValueText(), documentId, configKey, keyProperty, enableBooleanVersion2_2));
  }

  /**
   * Returns true to keep walking when it reports nothing, and false after it reports values or a
   * scalar.
   */
  private boolean processIndexedKeyValue(final MetaConfigKey configKey, final String keyIndex, final String keyProperty, final YAMLKeyValue yamlKeyValue, final int documentId, final Consumer<ConfigurationValueResult> results) {
    final PsiElement keyElement = yamlKeyValue.getKey();
    if (keyElement == null) return true;

    // Only a requested index with no property is served here; any other combination lets the walk
    // go on.
    if (keyIndex == null || keyProperty != null) return true;

    YAMLValue valueElement = yamlKeyValue.getValue();
    // A scalar directly under an indexed key is reported whole, with no index text.
    if (valueElement instanceof YAMLScalar) {
      processYamlKeyValue(configKey, keyProperty, results, yamlKeyValue, null, documentId);
      return false;
    }

    if (!(valueElement instanceof YAMLSequence yamlSequence)) return true;

    try {
      List<YAMLValue> values;
      // An empty index selects every scalar item; for example, [a, {b: c}, d] yields a and d.
      if (StringUtil.isEmpty(keyIndex)) {
        values = ContainerUtil.mapNotNull(yamlSequence.getItems(), item -> {
          YAMLValue value = item.getValue();
          return value instanceof YAMLScalar ? value : null;
        });
      }
      else {
        // "1" on [a, b] selects b, "2" is out of range and returns true, and "x" throws
        // NumberFormatException, which is caught below and also returns true.
        int index = Integer.parseInt(keyIndex);
        final List<YAMLSequenceItem> items = yamlSequence.getItems();
        if (index < 0 || index >= items.size()) return true;
        final YAMLValue value = items.get(index).getValue();
        if (!(value instanceof YAMLScalar)) return true;
        values = new SmartList<>(value);
      }
      for (YAMLValue value : values) {
        // Uses the scalar's raw PSI text, unlike the getTextValue call in processYamlKeyValue.
        results.accept(new YamlConfigurationValueResult(yamlKeyValue, keyElement, keyIndex, value, value.getText(), documentId, configKey, keyProperty, enableBooleanVersion2_2));
      }
    }
    catch (NumberFormatException ignored) {
      return true;
    }

    return false;
  }

  /**
   * Keeps the key-value the result came from so that its references can be resolved later.
   */
  private static class YamlConfigurationValueResult extends ConfigurationValueResult {
    @NotNull private final YAMLKeyValue myValue;

    YamlConfigurationValueResult(@NotNull final YAMLKeyValue yamlKeyValue,
                                 @NotNull final PsiElement keyElement,
                                 @Nullable final String keyIndexText,
                                 @Nullable final PsiElement valueElement,
                                 @Nullable final String valueText,
                                 final int documentIdTest,
                                 final MetaConfigKey configKey,
                                 final String keyProperty,
                                 final boolean enableBooleanVersion2_2) {
      // The value is converted in a static helper because it must be ready before the super
      // constructor runs.
      super(keyElement, keyIndexText, valueElement, convertValue(yamlKeyValue, valueText, configKey, keyProperty, enableBooleanVersion2_2), documentIdTest, configKey);
      myValue = yamlKeyValue;
    }

    /**
     * Number sanitizing comes first and gets the effective type lazily; any non-null result from
     * it wins. After that, "ON" becomes "true" only when the flag is set and the type is
     * java.lang.Boolean, so "off" under a String-typed key stays "off".
     */
    private static String convertValue(YAMLKeyValue yamlKeyValue, String valueText, MetaConfigKey configKey, String keyProperty, boolean enableBooleanVersion2_2) {
      String v = ConfigYamlUtils.sanitizeNumberValueIfNeeded(valueText, () -> getEffectiveValueType(yamlKeyValue, configKey, keyProperty));
      if (v != null) {
        return v;
      }

      // on/off are mapped to true/false only for Boolean-typed values
      if (StringUtil.isEmpty(valueText)) {
        return valueText;
      }

      String aliasOf = null;

      // Checking the first character keeps the case-insensitive comparisons away from most values.
      switch (valueText.charAt(0)) {
        case 'o':
        case 'O':
          if (StringUtil.equalsIgnoreCase(valueText, "on")) {
            aliasOf = "true";
          }
          else if (StringUtil.equalsIgnoreCase(valueText, "off")) {
            aliasOf = "false";
          }
          break;
      }

      if (aliasOf == null) {
        return valueText;
      }

      if (!enableBooleanVersion2_2) {
        return valueText;
      }

      // PsiTypesUtil.getPsiClass gives null for a primitive type, so only the boxed Boolean class
      // receives the alias.
      PsiClass c = PsiTypesUtil.getPsiClass(getEffectiveValueType(yamlKeyValue, configKey, keyProperty));
      String typeName = c == null ? null : c.getQualifiedName();

      return "java.lang.Boolean".equals(typeName) ? aliasOf : valueText;
    }

    /**
     * NORMAL keys, and INDEXED keys without a property, use the key's own element type. Map-like
     * keys first try the bean property type from the YAML key path and fall back to the key's type
     * when it is missing.
     */
    private static PsiType getEffectiveValueType(YAMLKeyValue yamlKeyValue, MetaConfigKey configKey, String keyProperty) {
      boolean forKeyValuePath = configKey.isAccessType(MetaConfigKey.AccessType.NORMAL) ||
                                configKey.isAccessType(MetaConfigKey.AccessType.INDEXED) && keyProperty == null;
      if (!forKeyValuePath) {
        PsiType type = getBeanPropertyValueType(yamlKeyValue);
        if (type != null) {
          return type;
        }
      }
      return configKey.getEffectiveValueElementType();
    }

    @Override
    public @NotNull MetaConfigKeyReference<?> getMetaConfigKeyReference() {
      // Takes the first MetaConfigKeyReference among the key-value's references. If there is none,
      // it throws IllegalStateException naming the element's class, its text and the reference
      // classes joined by "|".
      MetaConfigKeyReference<?> metaConfigKeyReference = ContainerUtil.findInstance(myValue.getReferences(), MetaConfigKeyReference.class);
      if (metaConfigKeyReference == null) {
        String referencesText = StringUtil.join(ContainerUtil.map(myValue.getReferences(), (PsiReference ref) -> ref.getClass().getName()), "|");
        throw new IllegalStateException(myValue.getClass() + " - " + myValue.getText() + " - " + referencesText);
      }
      return metaConfigKeyReference;
    }
  }
}
