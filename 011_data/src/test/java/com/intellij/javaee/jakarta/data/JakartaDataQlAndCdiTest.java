package com.intellij.javaee.jakarta.data;

import com.intellij.cdi.beans.CdiBeans;
import com.intellij.facet.FacetTypeId;
import com.intellij.cdi.beans.ManagedBeanDescriptor;
import com.intellij.cdi.logical.CdiBeanLogicalModel;
import com.intellij.ide.presentation.Presentation;
import com.intellij.ide.presentation.PresentationProvider;
import com.intellij.ide.structureView.logical.ContainerElementsProvider;
import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider;
import com.intellij.ide.structureView.logical.PropertyElementProvider;
import com.intellij.ide.structureView.logical.model.LogicalModelPresentationProvider;
import com.intellij.javaee.jakarta.data.cdi.logical.JakartaDataRepositoryMethodLogicalModel;
import com.intellij.javaee.jakarta.data.jdql.JakartaDataQLLanguage;
import com.intellij.javaee.jakarta.data.jdql.injector.JakartaDataDomainModel;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.editor.QlSyntaxHighlighter;
import com.intellij.jpa.ql.frameworks.domain.FrameworksDataDomainClassQLEntity;
import com.intellij.jpa.ql.model.QlExternalContextEntityProvider;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.jpa.jpb.model.orm.ep.PersistenceOrmEntity;
import com.intellij.persistence.facet.PersistenceFacetBase;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import host.Host;
import com.intellij.openapi.util.TextRange;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import org.jetbrains.uast.UastContextKt;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class JakartaDataQlAndCdiTest {
  @TempDir Path dir;

  private static <T> List<T> extensions(String point, Class<T> aClass) {
    return new ExtensionPointName<>(point).getExtensionList().stream().filter(aClass::isInstance).map(aClass::cast).collect(Collectors.toList());
  }

  @Test
  void jdqlLanguageHighlighterAndParserDefinition() {
    Host.start(dir);
    SyntaxHighlighter highlighter = extensions("com.intellij.lang.syntaxHighlighter", SyntaxHighlighter.class).get(0);
    assertSame(JakartaDataQLLanguage.INSTANCE, ((QlSyntaxHighlighter)highlighter).getLanguage());
    FileType type = FileTypeManager.getInstance().getFileTypeByFileName("q.jakartadataql");
    assertSame(JakartaDataQLLanguage.INSTANCE, ((LanguageFileType)type).getLanguage());
    ParserDefinition definition = extensions("com.intellij.lang.parserDefinition", ParserDefinition.class).get(0);
    assertSame(JakartaDataQLLanguage.INSTANCE, definition.getFileNodeType().getLanguage());
    PsiFile file = definition.createFile(new SingleRootFileViewProvider(new PsiFileImpl(null, "q.jdql", JakartaDataQLLanguage.INSTANCE, null)));
    assertSame(JakartaDataQLLanguage.INSTANCE, file.getLanguage());
  }

  @Test
  void queryAnnotationGetsJdql() {
    DataFixture f = new DataFixture(dir);
    PsiLiteralExpressionImpl query = PsiLiteralExpressionImpl.string("WHERE title = :t");
    PsiLiteralExpressionImpl other = PsiLiteralExpressionImpl.string("x");
    PsiAnnotationImpl annotation = DataFixture.annotation(JakartaDataConstants.QUERY_ANNO, null, query);
    annotation.addAttribute("name", other);
    f.method("titled", new PsiClassType("java.util.List<shop.Book>"), new PsiElement[]{annotation});
    MultiHostInjector injector = extensions("com.intellij.multiHostInjector", MultiHostInjector.class).get(0);
    List<String> calls = new ArrayList<>();
    MultiHostRegistrar registrar = new MultiHostRegistrar() {
      @Override
      public MultiHostRegistrar startInjecting(Language language) {
        calls.add("start " + language.getID());
        return this;
      }

      @Override
      public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
        calls.add("place " + range.substring(host.getText()));
        return this;
      }

      @Override
      public void doneInjecting() {
        calls.add("done");
      }
    };
    injector.getLanguagesToInject(registrar, other);
    assertEquals(List.of(), calls);
    injector.getLanguagesToInject(registrar, query);
    assertEquals(List.of("start JakartaDataQL", "place WHERE title = :t", "done"), calls);
    assertInstanceOf(JakartaDataDomainModel.class, query.getUserData(QlFile.PERSISTENCE_MODEL_KEY));
  }

  @Test
  void queryEntityComesFromReturnTypeOrRepository() {
    DataFixture f = new DataFixture(dir);
    PsiClassImpl author = new PsiClassImpl("shop.Author");
    new PsiFileImpl(f.project, "Author.java", JavaLanguage.INSTANCE, null).add(author);
    PsiLiteralExpressionImpl authors = PsiLiteralExpressionImpl.string("FROM Author");
    PsiLiteralExpressionImpl books = PsiLiteralExpressionImpl.string("FROM Book");
    f.method("authors", new PsiArrayType(new PsiClassType(author)), new PsiElement[]{DataFixture.annotation(JakartaDataConstants.QUERY_ANNO, null, authors)});
    f.method("count", new PsiClassType("java.lang.Long"), new PsiElement[]{DataFixture.annotation(JakartaDataConstants.QUERY_ANNO, null, books)});
    QlExternalContextEntityProvider provider = extensions("com.intellij.jpa.qlExternalContextEntityProvider", QlExternalContextEntityProvider.class).get(0);
    assertSame(author, ((FrameworksDataDomainClassQLEntity)provider.getEntity(UastContextKt.toUElement(authors))).getPsiElement());
    assertSame(f.book, ((FrameworksDataDomainClassQLEntity)provider.getEntity(UastContextKt.toUElement(books))).getPsiElement());
    assertEquals(List.of("title", "price"), ((FrameworksDataDomainClassQLEntity)provider.getEntity(UastContextKt.toUElement(books)))
      .getAttributes().stream().map(a -> a.getPersistenceElementName()).collect(Collectors.toList()));
    assertNull(provider.getEntity(UastContextKt.toUElement(f.title)));
  }

  /** The @Repository interface is a CDI bean (through the annotations provider); its structure: methods and the unit's entity. */
  @Test
  void logicalStructureOfRepositoryBeans() {
    DataFixture f = new DataFixture(dir);
    f.method("findByTitle", new com.intellij.psi.impl.source.PsiParameterImpl("title", DataFixture.STRING));
    f.method("all", new PsiClassType("java.util.List<shop.Book>"), new PsiElement[]{
      DataFixture.annotation(JakartaDataConstants.QUERY_ANNO, null, PsiLiteralExpressionImpl.string("FROM Book"))});
    f.method("helper");
    PersistenceMappings mappings = new PersistenceMappings(null);
    PersistentEntity bookEntity = new PersistentEntity(f.book);
    mappings.getModelHelper().getPersistentEntities().add(bookEntity);
    new PersistenceFacetBase(new FacetTypeId<>("jpa"), f.module, "JPA").addUnit(new PersistencePackage("shop", null), true, mappings);
    List<ManagedBeanDescriptor> beans = CdiBeans.getBeans(f.module);
    assertEquals(List.of(f.repository), beans.stream().map(ManagedBeanDescriptor::getIdentifyingElement).collect(Collectors.toList()));
    CdiBeanLogicalModel bean = new CdiBeanLogicalModel(beans.get(0));
    List<LogicalStructureElementsProvider> providers = extensions("com.intellij.logicalStructureElementsProvider", LogicalStructureElementsProvider.class);
    ContainerElementsProvider<CdiBeanLogicalModel, JakartaDataRepositoryMethodLogicalModel> methods = providers.stream()
      .filter(ContainerElementsProvider.class::isInstance).map(ContainerElementsProvider.class::cast).findFirst().orElseThrow();
    assertTrue(methods.isApplicable(bean));
    List<JakartaDataRepositoryMethodLogicalModel> models = new ArrayList<>(methods.getElements(bean));
    assertEquals(List.of("findByTitle", "all"), models.stream().map(m -> m.getNavigationElement().getName()).collect(Collectors.toList()));
    PresentationProvider containerPresentation = newInstance(methods.getClass().getAnnotation(Presentation.class).provider());
    assertEquals("Repository methods", containerPresentation.getName(methods));

    PropertyElementProvider<CdiBeanLogicalModel, ?> entity = providers.stream()
      .filter(PropertyElementProvider.class::isInstance).map(PropertyElementProvider.class::cast).findFirst().orElseThrow();
    assertTrue(entity.isApplicable(bean));
    assertEquals(List.of(new PersistenceOrmEntity(bookEntity)), entity.getElements(bean));

    LogicalModelPresentationProvider<JakartaDataRepositoryMethodLogicalModel> presentation =
      extensions("com.intellij.presentationProvider", LogicalModelPresentationProvider.class).get(0);
    assertEquals(List.of("@Query ", "all(): List<Book>"),
                 presentation.getColoredText(models.get(1)).stream().map(Object::toString).collect(Collectors.toList()));
    assertEquals("", presentation.getTypeName(models.get(1)));
  }

  private static PresentationProvider newInstance(Class<? extends PresentationProvider> aClass) {
    try {
      var constructor = aClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
