/*
 * Looks up Spring Boot configuration in `.properties` files: import statements from a file index,
 * the values bound to a config key, and one anchor element per document. `findConfigurationValues`
 * marks the file as processed and takes a profile from the file name's text after the first dash.
 * It then walks the file's documents from last to first, skipping those whose profile condition
 * fails against the active profiles. For each remaining document it handles that document's
 * imports before scanning the document with a `SpringBootPropertiesScanner`. The walk stops at the
 * first document with a final value, unless all profiles are requested.
 */
package com.intellij.spring.boot.application.properties;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.microservices.jvm.config.ConfigKeyParts;
import com.intellij.microservices.jvm.config.MetaConfigKeyManager;
import com.intellij.microservices.jvm.config.properties.MicroservicePropertiesDocument;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.spring.boot.application.metadata.SpringBootApplicationMetaConfigKeyManager;
import com.intellij.spring.boot.model.ConfigurationValueResult;
import com.intellij.spring.boot.model.ConfigurationValueSearchParams;
import com.intellij.spring.boot.model.SpringBootConfigImportStatement;
import com.intellij.spring.boot.model.SpringBootModelConfigFileContributor;
import com.intellij.spring.boot.model.SpringBootPropertiesFileUtil;
import com.intellij.spring.profiles.SpringProfilesFactory;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SpringBootModelApplicationPropertiesConfigFileContributor extends SpringBootModelConfigFileContributor {

  SpringBootModelApplicationPropertiesConfigFileContributor() {
    super(PropertiesFileType.INSTANCE);
  }

  @Override
  public @NotNull List<SpringBootConfigImportStatement> getImportStatements(@NotNull Project project,
                                                                            @NotNull VirtualFile configFile) {
    // Only the keys of the indexed map are used; each becomes a statement holding its pointer text
    // and its document id.
    var data = FileBasedIndex.getInstance().getFileData(SpringBootPropertiesImportsKt.PROPERTY_IMPORTS_INDEX_KEY, configFile, project);
    return ContainerUtil.map(data.keySet(), it -> new SpringBootConfigImportStatement(it.getFilePointerText(), it.getDocumentId()));
  }

  @Override
  public @NotNull List<ConfigurationValueResult> findConfigurationValues(@NotNull PsiFile configFile,
                                                                         @NotNull ConfigurationValueSearchParams params) {
    VirtualFile virtualFile = configFile.getVirtualFile();
    // The file is recorded as processed before the type check, so a file that is not a properties
    // file still counts as visited.
    params.getProcessedFiles().add(virtualFile);

    PropertiesFile propertiesFile = ObjectUtils.tryCast(configFile, PropertiesFile.class);
    if (propertiesFile == null) return Collections.emptyList();

    var fileName = propertiesFile.getVirtualFile().getNameWithoutExtension();
    // The split is at the first dash, so `application-dev-local` yields `dev-local` and
    // `application-dev` yields `dev`.
    var fileProfile = StringUtil.substringAfter(fileName, "-");
    if (!isProfileRelevant(params, fileProfile)) return Collections.emptyList();

    // The same binder drives both the scanner's key matching and the per-document profile lookups
    // below.
    var keyNameBinder = SpringBootApplicationMetaConfigKeyManager.getInstance().getConfigKeyNameBinder(params.getModule());
    SpringBootPropertiesScanner scanner = new SpringBootPropertiesScanner(keyNameBinder);

    List<ConfigurationValueResult> results = new SmartList<>();
    List<MicroservicePropertiesDocument> documents = SpringBootPropertiesFileUtil.getInstance().getDocuments((PsiFile)propertiesFile, params.getModule());
    if (!documents.isEmpty()) {
      boolean processAllDocuments = params.isProcessAllProfiles();
      // Walking backwards means the first final value found comes from the latest document in the
      // file, which is why the loop may stop there.
      for (int documentId = documents.size() - 1; documentId >= 0; documentId--) {
        MicroservicePropertiesDocument document = documents.get(documentId);
        // When all profiles are requested, the per-document profile filter is skipped.
        boolean processDocument = processAllDocuments || isProfileRelevantDocument(document, params, fileProfile, keyNameBinder);
        if (!processDocument) continue;

        // A document's imports are handled before its own properties are scanned.
        processImports(params, virtualFile, results, documentId);

        // false means a final value was found in this document
        boolean continueSearch = scanner.processDocument(document, documentId, params, results::add);
        // A final value ends the walk only when not every profile is being processed; otherwise
        // earlier documents are still scanned.
        if (!continueSearch && !processAllDocuments) {
          break;
        }
      }
    }

    return results;
  }

  @Override
  public @NotNull List<? extends PsiElement> getDocumentAnchors(@NotNull PsiFile configFile, @Nullable Module module) {
    PropertiesFile propertiesFile = ObjectUtils.tryCast(configFile, PropertiesFile.class);
    if (propertiesFile == null) return Collections.emptyList();

    List<List<IProperty>> documents = SpringBootApplicationPropertiesUtil.getDocuments(propertiesFile, module);
    // Empty documents yield no anchor and are dropped, so positions in the result need not match
    // document ids.
    return ContainerUtil.mapNotNull(documents, document -> document.isEmpty() ? null : document.get(0).getPsiElement());
  }

  /**
   * Returns true when no profiles are active or the document sets no profile condition; otherwise
   * the comma-separated expressions are parsed and tested against the active profiles, and a
   * malformed expression excludes the document.
   */
  boolean isProfileRelevantDocument(MicroservicePropertiesDocument document,
                                    ConfigurationValueSearchParams params,
                                    String fileProfile,
                                    MetaConfigKeyManager.ConfigKeyNameBinder keyNameBinder) {
    var activeProfiles = params.getActiveProfiles();
    if (ContainerUtil.isEmpty(activeProfiles)) return true;

    // `spring.profiles` gets no fallback, so only the `on-profile` lookup can fall back to the
    // file-name profile; for `application-dev.properties` with neither key, the text becomes
    // `dev`.
    var profileText = getProfileByKey("spring.profiles", document, null, keyNameBinder);
    if (profileText == null) {
      profileText = getProfileByKey("spring.config.activate.on-profile", document, fileProfile, keyNameBinder);
    }
    if (profileText == null) return true;

    try {
      var profiles = SpringProfilesFactory.getInstance().parseProfileExpressions(
        StringUtil.split(profileText, ",")
      );
      return profiles.test(activeProfiles);
    }
    catch (SpringProfilesFactory.MalformedProfileExpressionException ignored) {
    }
    return false;
  }

  /**
   * Reads the document's properties last to first; any non-indexed match returns its value at
   * once, dropping indexed values already collected, while indexed entries such as `key[0]` and
   * `key[1]` are joined with commas; with no match the file-name profile is returned.
   */
  private static String getProfileByKey(String keyName,
                                        MicroservicePropertiesDocument document,
                                        String fileProfile,
                                        MetaConfigKeyManager.ConfigKeyNameBinder keyNameBinder) {
    List<String> activateOnProfiles = new ArrayList<>();
    for (IProperty property : ContainerUtil.reverse(document.getProperties())) {
      var propertyName = property.getName();
      if (propertyName == null || !keyNameBinder.matchesPart(keyName, propertyName)) continue;

      var propertyValue = property.getValue();
      var keyParts = ConfigKeyParts.splitToParts(keyName, propertyName, false);
      // A key with no index part is a plain single value, so it is taken as the whole condition.
      if (keyParts == null || keyParts.getKeyIndex() == null) {
        return propertyValue;
      }
      else {
        activateOnProfiles.add(propertyValue);
      }
    }
    if (!activateOnProfiles.isEmpty()) {
      return StringUtil.join(activateOnProfiles, ",");
    }
    return fileProfile;
  }
}
