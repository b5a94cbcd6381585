/*
 * Finds the properties in a document that bind to a config key and reports each as a
 * `ConfigurationValueResult` through a consumer. A document's properties are read last to first.
 * For normal and indexed keys an exact name match is tried first; otherwise each property is
 * tested through the key-name binder, optionally narrowed to one map key or index. The boolean
 * result tells the caller whether earlier documents are still worth scanning. `collectImports`
 * reuses the same scan with a synthesized `spring.config.import` key to list import values with
 * their document ids.
 */
package com.intellij.spring.boot.application.properties;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.microservices.jvm.config.MetaConfigKey;
import com.intellij.microservices.jvm.config.MetaConfigKeyManager;
import com.intellij.microservices.jvm.config.properties.MicroservicePropertiesDocument;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.spring.boot.application.metadata.SpringBootApplicationMetaConfigKeyManager;
import com.intellij.spring.boot.model.ConfigurationValueResult;
import com.intellij.spring.boot.model.ConfigurationValueSearchParams;
import com.intellij.spring.boot.model.SpringBootPropertiesFileUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SpringBootPropertiesScanner {

  /**
   * Decides relaxed key matching and map or index bindings for every scan this instance runs.
   */
  private final MetaConfigKeyManager.ConfigKeyNameBinder keyNameBinder;

  public SpringBootPropertiesScanner(@NotNull MetaConfigKeyManager.ConfigKeyNameBinder keyNameBinder) {
    this.keyNameBinder = keyNameBinder;
  }

  List<Pair<String, Integer>> collectImports(@NotNull PsiFile propertiesFile) {
    List<Pair<String, Integer>> imports = new SmartList<>();
    var project = propertiesFile.getProject();
    var configKey = SpringBootApplicationMetaConfigKeyManager.getInstance()
      .createFakeConfigKey(project, "spring.config.import", MetaConfigKey.AccessType.NORMAL);
    List<MicroservicePropertiesDocument> documents = SpringBootPropertiesFileUtil.getInstance().getDocuments(propertiesFile);
    if (!documents.isEmpty()) {
      for (int documentId = documents.size() - 1; documentId >= 0; documentId--) {
        MicroservicePropertiesDocument document = documents.get(documentId);
        // Relaxed names are on and the key is NORMAL, so each document contributes at most one
        // import: the last matching property in it. Every document is visited, latest first.
        processDocument(document, documentId, configKey, null, null, true, (it) -> {
          imports.add(new Pair<>(it.getValueText(), it.getDocumentId()));
        });
      }
    }
    return imports;
  }

  /**
   * @return {@code false} if a final value was found and earlier documents need not be scanned
   */
  boolean processDocument(MicroservicePropertiesDocument document,
                          int documentId,
                          ConfigurationValueSearchParams params,
                          Consumer<ConfigurationValueResult> results) {
    return processDocument(document, documentId, params.getConfigKey(), params.getKeyIndex(), params.getKeyProperty(), params.getCheckRelaxedNames(), results);
  }

  private boolean processDocument(MicroservicePropertiesDocument document,
                                  int documentId,
                                  MetaConfigKey configKey,
                                  String keyIndex, 
                                  String keyProperty,
                                  boolean checkRelaxedNames,
                                  Consumer<ConfigurationValueResult> results) {
    var configKeyName = configKey.getName();
    // Reversing makes the early returns pick the last occurrence of a key within the document.
    List<IProperty> properties = ContainerUtil.reverse(document.getProperties());

    // Exact-match fast path: a property whose key equals the config key name is a final value.
    if (configKey.isAccessType(MetaConfigKey.AccessType.NORMAL, MetaConfigKey.AccessType.INDEXED)) {
      IProperty exactNameProperty = null;
      for (IProperty property : properties) {
        var keyName = property.getKey();
        if (configKeyName.equals(keyName)) {
          exactNameProperty = property;
          break;
        }
      }
      if (exactNameProperty != null) {
        results.accept(createResult(configKey, exactNameProperty, null, documentId));
        return false;
      }
      else if (!checkRelaxedNames && configKey.isAccessType(MetaConfigKey.AccessType.NORMAL)) {
        return true;
      }
    }

    boolean multipleOccurrencesPossible = configKey.isAccessType(MetaConfigKey.AccessType.ENUM_MAP,
                                                                 MetaConfigKey.AccessType.MAP,
                                                                 MetaConfigKey.AccessType.INDEXED);
    // Part matching applies only to keys that can occur many times, and only when the caller asked
    // for a specific index or map property.
    boolean processParts = multipleOccurrencesPossible && (keyIndex != null || keyProperty != null);

    boolean processed = false;
    for (IProperty property : properties) {
      ProgressManager.checkCanceled();
      var propertyName = property.getName();
      if (propertyName == null) continue;

      // Without relaxed names, a cheap prefix check skips properties that cannot belong to the
      // key.
      if (!checkRelaxedNames && !propertyName.startsWith(configKeyName)) continue;

      if (processParts) {
        var binding = keyNameBinder.bindsToKeyProperty(configKey, keyProperty, propertyName);
        // A null or empty `keyIndex` accepts any binding; otherwise only the equal binding is
        // reported, and the binding becomes the result's index.
        if (binding != null && (StringUtil.isEmpty(keyIndex) || binding.equals(keyIndex))) {
          results.accept(createResult(configKey, property, binding, documentId));
          processed = true;
        }
      }
      else if (keyNameBinder.bindsTo(configKey, propertyName)) {
        results.accept(createResult(configKey, property, null, documentId));
        // A single-valued key stops at its first binding.
        if (!multipleOccurrencesPossible) return false;
        processed = true;
      }
    }

    // Any reported match ends the search in earlier documents; true only when this document held
    // nothing.
    return !processed;
  }

  private static @NotNull ConfigurationValueResult createResult(@NotNull MetaConfigKey configKey,
                                                                @NotNull IProperty property,
                                                                @Nullable String keyIndex,
                                                                int documentId) {
    // Assumes the property's PSI element is a `PropertyImpl` and that it has a key element.
    PropertyImpl propertyImpl = (PropertyImpl)property.getPsiElement();
    var keyElement = SpringBootApplicationPropertiesUtil.getPropertyKey(propertyImpl);
    assert keyElement != null;
    return new ConfigurationValueResult(
      keyElement, keyIndex, SpringBootApplicationPropertiesUtil.getPropertyValue(propertyImpl),
      propertyImpl.getValue(), documentId, configKey
    );
  }
}
