package com.intellij.spring.boot.application.yaml;

import com.intellij.microservices.jvm.config.MetaConfigKey;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.spring.boot.application.metadata.SpringBootApplicationMetaConfigKeyManager;
import com.intellij.spring.boot.model.ConfigurationValueResult;
import com.intellij.spring.boot.model.ConfigurationValueSearchParams;
import host.Host;
import org.jetbrains.yaml.psi.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The YAML scanner has no caller in the tree (its config-file contributor is missing): it is driven directly. */
class SpringBootYamlScannerTest {
  @TempDir
  Path dir;

  private static YAMLKeyValue kv(String key, YAMLKeyValue... children) {
    return new YAMLKeyValue(key, new YAMLMapping(List.of(children)));
  }

  private static YAMLKeyValue scalar(String key, String value) {
    return new YAMLKeyValue(key, new YAMLScalar(value));
  }

  @Test
  void yamlValuesByKeyIndexAndBooleanAliases() throws Exception {
    Project project = Host.start(dir);
    Module module = ModuleManager.getInstance(project).newModule("app");
    Path metadata = Files.createDirectories(dir.resolve("classes/META-INF")).resolve("spring-configuration-metadata.json");
    Files.writeString(metadata, """
      {"properties": [
        {"name": "spring.main.lazy-initialization", "type": "java.lang.Boolean"},
        {"name": "server.port", "type": "java.lang.Integer"},
        {"name": "app.hosts", "type": "java.util.List<java.lang.String>"}]}""");
    ModuleRootManager.getInstance(module).addClassesRoot(dir.resolve("classes").toString());
    for (String fqn : List.of("java.lang.Boolean", "java.lang.Integer", "java.lang.String")) JavaPsiFacade.getInstance(project).addClass(new PsiClassImpl(fqn));
    YAMLDocument document = new YAMLDocument(new YAMLMapping(List.of(
      kv("spring", kv("main", scalar("lazy-initialization", "on"))),
      scalar("server.port", "8_080"),
      kv("app", new YAMLKeyValue("hosts", new YAMLSequence(List.of(new YAMLSequenceItem(new YAMLScalar("a")), new YAMLSequenceItem(new YAMLScalar("b")))))))));
    var binder = SpringBootApplicationMetaConfigKeyManager.getInstance().getConfigKeyNameBinder(module);

    record Search(String key, String index, boolean boolean22) {}
    List<String> found = new ArrayList<>();
    for (Search search : List.of(new Search("spring.main.lazy-initialization", null, true), new Search("spring.main.lazy-initialization", null, false),
                                 new Search("server.port", null, true), new Search("app.hosts", "1", true), new Search("app.hosts", "", true),
                                 new Search("app.hosts", "5", true), new Search("app.hosts", "x", true), new Search("server.address", null, true))) {
      MetaConfigKey key = SpringBootApplicationMetaConfigKeyManager.getInstance().findApplicationMetaConfigKey(module, search.key());
      if (key == null) key = SpringBootApplicationMetaConfigKeyManager.getInstance().createFakeConfigKey(project, search.key(), MetaConfigKey.AccessType.NORMAL);
      List<ConfigurationValueResult> results = new ArrayList<>();
      new SpringBootYamlScanner(binder, search.boolean22())
        .processDocument(document, 0, new ConfigurationValueSearchParams(module, key, true, Set.of(), false, search.index(), null), results::add);
      found.add(String.join(",", results.stream().map(ConfigurationValueResult::getValueText).toList()));
    }
    assertEquals(List.of("true", "on", "8080", "b", "a,b", "", "", ""), found);

    YAMLFile file = new YAMLFile(project, "application.yml", null);
    file.add(new YAMLDocument(new YAMLMapping(List.of(scalar("server.port", "1")))));
    file.add(new YAMLDocument(new YAMLMapping(List.of(kv("spring", kv("config", scalar("import", "optional:file:./dev.yml")))))));
    var imports = new SpringBootYamlScanner(binder, true).collectImports(file);
    assertEquals(List.of("optional:file:./dev.yml@1"), imports.stream().map(p -> p.first + "@" + p.second).toList());
  }
}
