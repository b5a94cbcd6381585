package com.intellij.persistence.roles;

import com.intellij.facet.FacetTypeId;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacetBase;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiModificationTracker;
import host.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PersistenceRoleHolderImplTest {
  private Project project;
  private PsiDirectory src;
  private PersistenceFacetBase facet;
  private PersistenceMappings merged;
  private PsiClass book, address, author, listener;
  private PersistentEntity bookEntity;

  private PsiClass psiClass(String fqn) {
    PsiClassImpl aClass = new PsiClassImpl(fqn);
    new PsiFileImpl(project, aClass.getName() + ".java", JavaLanguage.INSTANCE, src).add(aClass);
    return aClass;
  }

  private static List<PersistenceClassRole> roles(java.util.function.Consumer<com.intellij.util.Processor<PersistenceClassRole>> call) {
    List<PersistenceClassRole> found = new ArrayList<>();
    call.accept(found::add);
    return found;
  }

  @BeforeEach
  void model(@TempDir Path dir) {
    project = Host.start(dir);
    src = new PsiDirectory("src", null);
    Module module = ModuleManager.getInstance(project).newModule("shop", src);
    book = psiClass("shop.Book");
    address = psiClass("shop.Address");
    author = psiClass("shop.Author");
    listener = psiClass("shop.AuditListener");

    // The unit's merged mappings (annotations): Book, Address, AuditListener. Its orm.xml maps Author.
    merged = new PersistenceMappings(null);
    bookEntity = new PersistentEntity(book);
    bookEntity.getObjectModelHelper().getNamedQueries().add(new PersistenceQuery("Book.all", "from Book"));
    merged.getModelHelper().getPersistentEntities().add(bookEntity);
    merged.getModelHelper().getPersistentEmbeddables().add(new PersistentEmbeddable(address));
    merged.getModelHelper().getPersistentListeners().add(new PersistenceListener(listener));
    merged.getModelHelper().getNamedNativeQueries().add(new PersistenceQuery("count", "select count(*) from book"));
    PersistenceMappings ormXml = new PersistenceMappings(null);
    ormXml.getModelHelper().getPersistentEntities().add(new PersistentEntity(author));

    PersistencePackage unit = new PersistencePackage("shop", null);
    unit.getModelHelper().addMappingFile(ormXml).addMappingFile(null);
    facet = new PersistenceFacetBase(new FacetTypeId<>("jpa"), module, "JPA").addUnit(unit, true, merged);
  }

  @Test
  void rolesOfClassesFromTheService() {
    PersistenceRoleHolder holder = PersistenceRoleHolder.getInstance(project);
    assertInstanceOf(PersistenceRoleHolderImpl.class, holder);

    List<PersistenceClassRole> bookRoles = roles(p -> holder.processAllRoles(book, p));
    assertEquals(1, bookRoles.size());
    assertEquals(PersistenceClassRoleEnum.ENTITY, bookRoles.get(0).getType());
    assertSame(bookEntity, bookRoles.get(0).getPersistentObject());

    Module module = ModuleManager.getInstance(project).getModules()[0];
    assertEquals(PersistenceClassRoleEnum.EMBEDDABLE, roles(p -> holder.processModuleRoles(module, address, p)).get(0).getType());
    assertEquals(PersistenceClassRoleEnum.ENTITY_LISTENER, roles(p -> holder.processAllRoles(listener, p)).get(0).getType());
    assertEquals(3, roles(holder::processAllRoles).size());
  }

  @Test
  void xmlRolesMergedQueriesStoppingAndRefresh() {
    PersistenceRoleHolder holder = PersistenceRoleHolder.getInstance(project);
    // XML roles come from the unit's mapping files only (an unresolved one is skipped); merged roles do not hold them.
    assertEquals(1, roles(p -> holder.processXmlRoles(author, p)).size());
    assertTrue(roles(p -> holder.processXmlRoles(book, p)).isEmpty());
    assertTrue(roles(p -> holder.processAllRoles(author, p)).isEmpty());

    List<String> queries = new ArrayList<>();
    assertTrue(holder.processMergedQueries(facet, q -> queries.add(q.getName().getValue())));
    assertEquals(List.of("Book.all", "count"), queries);

    // A processor that says false stops the walk.
    assertFalse(holder.processAllRoles(p -> false));

    // The merged lookup is computed again after a PSI change.
    merged.getModelHelper().getPersistentEntities().add(new PersistentEntity(author));
    assertTrue(roles(p -> holder.processAllRoles(author, p)).isEmpty());
    PsiModificationTracker.getInstance(project).incCounter();
    assertEquals(1, roles(p -> holder.processAllRoles(author, p)).size());
  }
}
