package com.intellij.hibernate.engine;

import com.intellij.execution.ExecutionException;
import com.intellij.hibernate.HibernateFixture;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.util.PathsList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HibernateConsoleRunContextTest {
  private static final String CONFIGURATION = "org.hibernate.cfg.Configuration";

  @Test
  void mainClassAndClassPathOfTheConsoleProcess(@TempDir Path dir) throws ExecutionException {
    HibernateFixture f = new HibernateFixture(dir, CONFIGURATION, "org.hibernate.query.Query");
    f.assignDataSource();
    ModuleRootManager.getInstance(f.module).addClassesRoot("/app/target/classes");

    PersistencePackagePointer[] units = HibernateConsoleRunContext.getPossiblePersistenceUnits(f.project);
    assertEquals(1, units.length);
    HibernateConsoleRunContext context = new HibernateConsoleRunContext(units[0]);

    assertEquals("com.intellij.hibernate.console52.RemoteHibernateServerImpl", context.getMainClassName());
    PathsList classPath = new PathsList();
    context.collectClassPath(classPath);
    List<String> paths = classPath.getPathList();
    assertTrue(paths.indexOf("/drivers/h2.jar") >= 0, paths.toString());
    assertEquals("/app/target/classes", paths.get(paths.size() - 1));
  }

  @Test
  void serverClassFollowsHibernateVersion(@TempDir Path dir) {
    String[][] cases = {
      {"com.intellij.hibernate.console5.RemoteHibernateServerImpl", "org.hibernate.boot.MetadataSources"},
      {"com.intellij.hibernate.console4.RemoteHibernateServerImpl", "org.hibernate.service.ServiceRegistry"},
      {"com.intellij.hibernate.console3.RemoteHibernateServerImpl"},
    };
    for (String[] c : cases) {
      HibernateFixture f = new HibernateFixture(dir.resolve(c[0]), c.length > 1 ? c[1] : CONFIGURATION);
      assertEquals(c[0], new HibernateConsoleRunContext(PersistencePackageAsVirtualFileImpl.findFile(f.unit, f.facet)).getMainClassName());
    }
  }

  @Test
  void missingUnitFailsTheLaunch(@TempDir Path dir) {
    HibernateFixture f = new HibernateFixture(dir, CONFIGURATION);
    HibernateConsoleRunContext context = new HibernateConsoleRunContext(new PersistencePackagePointer(f.facet, "gone"));
    ExecutionException e = assertThrows(ExecutionException.class, () -> context.collectClassPath(new PathsList()));
    assertEquals("Session factory not found", e.getMessage());
  }
}
