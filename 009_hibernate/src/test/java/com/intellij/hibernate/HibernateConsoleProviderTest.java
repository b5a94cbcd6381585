package com.intellij.hibernate;

import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.hibernate.engine.HibernateConsole;
import com.intellij.jpa.JpaConsoleProvider;
import com.intellij.jpa.ql.QlFile;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class HibernateConsoleProviderTest {
  private static final String CONFIGURATION = "org.hibernate.cfg.Configuration";

  private static PersistenceConsoleProvider provider() {
    return new ExtensionPointName<PersistenceConsoleProvider>("com.intellij.database.persistenceConsoleProvider").getExtensionList()
      .stream().filter(p -> p instanceof HibernateConsoleProvider).findFirst().orElseThrow();
  }

  private static DataContext context(HibernateFixture f, PersistenceFacet facet) {
    Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), f.project, PersistenceDataKeys.PERSISTENCE_FACET.getName(), facet,
                                      PersistenceDataKeys.PERSISTENCE_UNIT.getName(), f.unit);
    return data::get;
  }

  private static final class HqlFile extends PsiFileImpl implements QlFile {
    HqlFile(HibernateFixture f) {
      super(f.project, "queries.hql", f.facet.getQlLanguage(), f.src);
    }
  }

  @Test
  void consoleRunnerForSelectedUnit(@TempDir Path dir) {
    HibernateFixture f = new HibernateFixture(dir, CONFIGURATION);
    PersistenceConsoleProvider provider = provider();

    assertTrue(provider.hasRunners(context(f, f.facet)));
    List<PersistenceConsoleProvider.Runner> runners = provider.getRunners(context(f, f.facet));
    assertEquals(1, runners.size());
    runners.get(0).run();
    assertTrue(HibernateConsole.getActiveConsoles(f.project).isEmpty(), "no data source: no console");
    f.assignDataSource();
    runners.get(0).run();
    HibernateConsole console = HibernateConsole.getActiveConsoles(f.project).get(0);
    assertEquals("shop", console.getTarget().getUnitName());
    assertNull(console.getQuery());
  }

  @Test
  void noRunnersWithoutHibernateLibraryOrUnit(@TempDir Path dir) {
    HibernateFixture f = new HibernateFixture(dir);
    assertFalse(provider().hasRunners(context(f, f.facet)));
    assertTrue(provider().getRunners(context(f, f.facet)).isEmpty());

    HibernateFixture withLibrary = new HibernateFixture(dir.resolve("other"), CONFIGURATION);
    withLibrary.unit.setValid(false);
    assertFalse(provider().hasRunners(context(withLibrary, withLibrary.facet)));
  }

  @Test
  void queryRunnerRunsScriptAndOffersOpenConsole(@TempDir Path dir) {
    HibernateFixture f = new HibernateFixture(dir, CONFIGURATION);
    f.assignDataSource();
    HqlFile file = new HqlFile(f);
    PsiElement query = new PsiElementBase("from Book b; from Author a;");
    file.add(query);
    PersistenceConsoleProvider provider = provider();

    assertTrue(provider.hasRunners(query, null));
    List<PersistenceConsoleProvider.Runner> runners = provider.getRunners(query, null);
    assertEquals(1, runners.size());
    assertEquals("Session Factories", runners.get(0).getSubRunnersTitle());

    runners.get(0).run();
    HibernateConsole console = HibernateConsole.getActiveConsoles(f.project).get(0);
    assertEquals("from Book b", console.getQuery());
    assertEquals(List.of("from Book b", "from Author a"), console.getExecutedQueries());

    // The open console on the same unit is now offered too.
    List<PersistenceConsoleProvider.Runner> again = provider.getRunners(query, null);
    assertEquals(2, again.size());
    assertSame(console, ((JpaConsoleProvider.MyConsoleRunner)again.get(1)).getConsole());
  }
}
