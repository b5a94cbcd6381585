/*
 * Supplies Hibernate console runners to the IDE's persistence console support from two starting
 * points: a data context that carries a selected persistence facet and unit, or a PSI element
 * inside a query, Java or XML file. Both paths require the module to have the Hibernate
 * Configuration class on its classpath and a facet with a query language. Each path builds one
 * runner that opens a new console, followed by one runner for each already active HibernateConsole
 * whose target is the same unit. The element path runs in a non-blocking read action and hands the
 * parsed query script to its runners. Running any runner first resolves a console target through a
 * data source check, then builds and shows a HibernateConsole.
 */
package com.intellij.hibernate;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.database.script.ScriptModelUtilCore;
import com.intellij.facet.FacetManager;
import com.intellij.hibernate.engine.HibernateConsole;
import com.intellij.hibernate.facet.HibernateFacet;
import com.intellij.hibernate.facet.HibernateFacetType;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.ConsoleTarget;
import com.intellij.jpa.JpaConsoleProvider;
import com.intellij.jpa.JpaConsoleUtils;
import com.intellij.jpa.engine.QlScriptModel;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import icons.JavaUltimateIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered through its PersistenceConsoleProvider base; it holds no state, so every call
 * recomputes its answer from the given context or element.
 */
final class HibernateConsoleProvider extends PersistenceConsoleProvider {

  /**
   * Applies the same conditions as getRunners(DataContext) except the final pointer lookup, so a
   * true result here can still be followed by an empty runner list.
   */
  @Override
  public boolean hasRunners(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return false;

    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    // The instanceof test also rejects a null facet.
    if (!(facet instanceof HibernateFacet)) {
      return false;
    }

    PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT.getData(dataContext);
    return unit != null && unit.isValid() && JpaConsoleProvider.canOpenConsoleInSeparatedProcess(unit) &&
           facet.getQlLanguage() != null && isAvailable(facet.getModule());
  }

  /**
   * Hibernate is detected by whether this class can be found in the module's libraries, not by
   * facet settings alone.
   */
  private static boolean isAvailable(Module module) {
    return JavaLibraryUtil.hasLibraryClass(module, "org.hibernate.cfg.Configuration");
  }

  /**
   * A lighter check than getRunnersInner: it skips element validity, unit eligibility and whether
   * the script has any statements.
   */
  @Override
  public boolean hasRunners(@NotNull PsiElement element, @Nullable Editor editor) {
      final PsiFile file = element.getContainingFile();
      if (!(file instanceof QlFile) && !JamCommonUtil.isPlainJavaFile(file) && !JamCommonUtil.isPlainXmlFile(file)) {
          return false;
      }

      final Module module = ModuleUtilCore.findModuleForPsiElement(file);
      if (module == null || !isAvailable(module)) return false;

      final Collection<HibernateFacet> hibernateFacets =
              FacetManager.getInstance(module).getFacetsByType(HibernateFacetType.getInstance().getId());
      // Only a Hibernate facet in the element's own module is required here; the units are later
      // gathered from every persistence facet, including those of dependencies.
      if (hibernateFacets.isEmpty()) return false;

      final QlFile qlFile = JpaConsoleProvider.findQlFile(file, element);
      return qlFile != null;
  }

  @Override
  public @NotNull List<Runner> getRunners(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return Collections.emptyList();

    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    if (!(facet instanceof HibernateFacet)) return Collections.emptyList();

    PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT.getData(dataContext);
    boolean enable = unit != null && unit.isValid() && JpaConsoleProvider.canOpenConsoleInSeparatedProcess(unit) &&
                     facet.getQlLanguage() != null && isAvailable(facet.getModule());
    if (!enable) return Collections.emptyList();

    // The unit is turned into a pointer that serves as the console target; without one, nothing
    // can be run.
    final PersistencePackagePointer unitFile = PersistencePackageAsVirtualFileImpl.findFile(unit, facet);
    if (unitFile == null) return Collections.emptyList();

    List<Runner> result = new ArrayList<>();
    // The new-console runner always comes first, ahead of any runners for consoles that are
    // already open.
    result.add(new MyRunner(project, unitFile));
    addDefaultRunners(result, project, unitFile, null);
    return result;
  }

    /**
     * Consoles are matched to the unit by equals on their target; the data-context path passes a
     * null script, so those runners receive no query.
     */
    private static void addDefaultRunners(Collection<Runner> result, Project project, PersistencePackagePointer unit, QlScriptModel queryText) {
        for (HibernateConsole console : HibernateConsole.getActiveConsoles(project)) {
            if (console.getTarget().equals(unit)) {
                result.add(new JpaConsoleProvider.MyConsoleRunner(console, queryText));
            }
        }
    }

    @Override
    public @NotNull List<Runner> getRunners(@NotNull PsiElement element, Editor editor) {
        // Smart mode and committed documents let the index-based lookups in getRunnersInner see
        // current code; executeSynchronously makes the caller wait for the result.
        return ReadAction.nonBlocking(() -> getRunnersInner(element)).withDocumentsCommitted(element.getProject())
                .inSmartMode(element.getProject()).executeSynchronously();
    }

    private static List<Runner> getRunnersInner(@NotNull PsiElement element) {
        // The element can become invalid before the deferred read action starts.
        if (!element.isValid()) return Collections.emptyList();

        final PsiFile file = element.getContainingFile();
        if (!(file instanceof QlFile) && !JamCommonUtil.isPlainJavaFile(file) && !JamCommonUtil.isPlainXmlFile(file)) {
            return Collections.emptyList();
        }

        final Module module = ModuleUtilCore.findModuleForPsiElement(file);
        if (module == null || !isAvailable(module)) return Collections.emptyList();

        final Collection<HibernateFacet> hibernateFacets =
            FacetManager.getInstance(module).getFacetsByType(HibernateFacetType.getInstance().getId());
        if (hibernateFacets.isEmpty()) return Collections.emptyList();

        final List<PersistencePackagePointer> unitFiles = new ArrayList<>();
        // For example, two facets with one eligible unit each yield two pointers, and
        // MyQueryRunner offers both as sub-runners under the session factories title.
        for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
            if (facet.getQlLanguage() == null) continue;

            for (PersistencePackage unit : facet.getPersistenceUnits()) {
                if (!JpaConsoleProvider.canOpenConsoleInSeparatedProcess(unit)) continue;

                // Units that have no pointer are silently dropped.
                ContainerUtil.addIfNotNull(unitFiles, PersistencePackageAsVirtualFileImpl.findFile(unit, facet));
            }
        }
        if (unitFiles.isEmpty()) return Collections.emptyList();

        final QlFile qlFile = JpaConsoleProvider.findQlFile(file, element);
        final QlScriptModel model = qlFile == null ? null : JpaConsoleProvider.createScriptModel(file, qlFile);
        // A file with no query statements gives no runners, even when eligible units exist.
        if (model == null || model.statements().isEmpty()) return Collections.emptyList();

        List<Runner> result = new ArrayList<>();
        result.add(new MyQueryRunner(module.getProject(), unitFiles, model));
        // Existing consoles are collected for each unit, so a unit with two active consoles adds
        // two runners.
        for (PersistencePackagePointer unitFile : unitFiles) {
            addDefaultRunners(result, module.getProject(), unitFile, model);
        }
        return result;
    }

    private static class MyRunner extends JpaConsoleProvider.MyRunner {
    /**
     * Kept in this class so runInner can reach the pointer that was passed to the base
     * constructor.
     */
    private final PersistencePackagePointer myUnitFile;

    MyRunner(Project project, PersistencePackagePointer unitFile) {
      super(project, unitFile);
      myUnitFile = unitFile;
    }

    @Override
    public String getDisplayName() {
      return HibernateBundle.message("hibernate.console");
    }

    @Override
    public Icon getIcon() {
      return JavaUltimateIcons.Javaee.Hibernate;
    }

    @Override
    protected void runInner(@NotNull ConsoleRunConfiguration configuration) {
      // A null target ends the run without opening a console.
      final ConsoleTarget target = JpaConsoleUtils.suggestAssignDatasourceIfNeeded(myUnitFile);
      if (target == null) return;

      // The cast is needed because the builder's build result is typed more generally than
      // HibernateConsole.
      HibernateConsole console = (HibernateConsole)HibernateConsole.newConsole(target.getPersistencePackage()).
        withRunConfiguration(configuration).
        build();
      console.showConsole(true);
    }
  }

  private static class MyQueryRunner extends JpaConsoleProvider.MyQueryRunner {
    MyQueryRunner(Project project, List<PersistencePackagePointer> unitFiles, QlScriptModel model) {
      super(project, unitFiles, model);
    }

    @Override
    public String getDisplayName() {
      return HibernateBundle.message("hibernate.console");
    }

    @Override
    public Icon getIcon() {
      return JavaUltimateIcons.Javaee.Hibernate;
    }

    @Override
    public String getSubRunnersTitle() {
      return HibernateBundle.message("hibernate.console.session.factories.text");
    }

    @Override
    protected void runInner(@NotNull PersistencePackagePointer unit, @NotNull ConsoleRunConfiguration configuration, @NotNull QlScriptModel model) {
      final ConsoleTarget target = JpaConsoleUtils.suggestAssignDatasourceIfNeeded(unit);
      if (target == null) return;

      // Only the first statement's text becomes the console's initial query; the whole model is
      // executed below. The model is non-empty, because getRunnersInner never creates this runner
      // with an empty script.
      String text = model.statements().transform(ScriptModelUtilCore.TO_QUERY).first();
      HibernateConsole console = (HibernateConsole)HibernateConsole.newConsole(target.getPersistencePackage()).
        withRunConfiguration(configuration).
        withQuery(text).
        build();
      console.showConsole(true);

      // The console is shown before this check, so when beforeExecuteQueries returns false the
      // console stays open with nothing run.
      if (console.beforeExecuteQueries(model)) {
        console.executeQueries(model);
      }
    }
  }
}
