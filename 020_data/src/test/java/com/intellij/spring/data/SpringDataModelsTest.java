package com.intellij.spring.data;

import com.intellij.facet.FacetTypeId;
import com.intellij.ide.TypePresentationService;
import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider;
import com.intellij.jpa.llm.domains.persistence.EntityProvider;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.ml.llm.domains.DomainContext;
import com.intellij.ml.llm.domains.DomainProvider;
import com.intellij.ml.llm.domains.DomainSearchScope;
import com.intellij.ml.llm.domains.associations.DomainAssociation;
import com.intellij.ml.llm.domains.associations.DomainAssociationType;
import com.intellij.ml.llm.domains.commands.LLMDomainCommand;
import com.intellij.ml.llm.domains.context.DomainItemContext;
import com.intellij.ml.llm.smartChat.endpoints.SmartChatEndpointProvider;
import com.intellij.persistence.facet.PersistenceFacetBase;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiParameterImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.data.llm.SpringRepositoriesProvider;
import com.intellij.spring.data.llm.associations.EntityToSpringRepositoryAssociation;
import com.intellij.spring.data.llm.associations.SpringRepositoryAssociation;
import com.intellij.spring.data.logical.OrmEntityRepositoriesProvider;
import com.intellij.spring.data.logical.SpringRepositoryEntityPropertyProvider;
import com.intellij.spring.data.logical.SpringRepositoryMethodLogicalModel;
import com.intellij.spring.data.logical.SpringRepositoryMethodTypeGroup;
import com.intellij.spring.data.logical.SpringRepositoryMethodsProvider;
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntity;
import com.intellij.spring.model.BeanService;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.stereotype.SpringRepository;
import com.intellij.spring.model.logical.SpringBeanLogicalModel;
import com.intellij.spring.toolWindow.beans.SpringBeanStereotype;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.intellij.spring.data.SpringDataRepositoryTest.extension;
import static org.junit.jupiter.api.Assertions.*;

class SpringDataModelsTest {
  @TempDir Path dir;

  private static SpringBeanPointer<?> pointer(PsiClassImpl aClass) {
    return BeanService.getInstance().createSpringBeanPointer(new SpringRepository(aClass));
  }

  private static DomainSearchScope scope(SpringDataFixture f) {
    f.library("org.springframework.context.ApplicationContext");
    return new DomainSearchScope(f.project, List.of(f.module), GlobalSearchScope.projectScope(f.project));
  }

  @Test
  void repositoryStereotypeInBeansView() {
    SpringDataFixture f = new SpringDataFixture(dir);
    List<String> stereotypes = SpringBeanStereotype.getStereotypes(pointer(f.repository), f.module).stream()
      .map(SpringBeanStereotype::getId).collect(Collectors.toList());
    assertEquals(List.of("repository"), stereotypes);
    assertTrue(SpringBeanStereotype.getStereotypes(pointer(f.book), f.module).isEmpty());
    assertSame(f.repository, SpringBeanStereotype.EP_NAME.getExtensionList().get(0).getDocumentationElement(pointer(f.repository)));
  }

  @Test
  void repositoriesDomainItemsAndContext() {
    SpringDataFixture f = new SpringDataFixture(dir);
    f.method("findByTitle", new PsiParameterImpl("title", SpringDataFixture.STRING));
    f.method("helper");
    PsiElementBase place = new PsiElementBase("here");
    f.repository.add(place);
    DomainSearchScope scope = scope(f);
    SpringRepositoriesProvider provider = DomainProvider.find(SpringRepositoriesProvider.class);
    assertTrue(provider.isAvailable(scope));
    assertEquals(Set.of(pointer(f.repository)), provider.getItems(scope));
    assertEquals(pointer(f.repository), provider.findItem(new DomainContext(f.project, place)));
    assertEquals("bookRepository", provider.getItemPresentation(pointer(f.repository)).getName());
    DomainItemContext context = provider.asContext(pointer(f.repository), scope);
    assertEquals("shop.BookRepository", context.getValues().get("class"));
    assertEquals("shop.Book", context.getValues().get("entity class"));
    assertTrue(context.getValues().get("path").toString().endsWith("BookRepository.java"));
    assertEquals("[RepositoryMethod(method=findByTitle(String title): Book, query=)]", context.getValues().get("repository-methods").toString());

    var endpoint = SmartChatEndpointProvider.findEndpoint("get_repository_by_name");
    assertEquals(List.of(pointer(f.repository)), endpoint.call(scope, "bookRepository"));
    assertEquals(List.of(), endpoint.call(scope, "BookRepository"));
  }

  @Test
  void repositoryEntityAssociationsAndCommands() {
    SpringDataFixture f = new SpringDataFixture(dir);
    DomainSearchScope scope = scope(f);
    SpringRepositoryAssociation toEntity = extension("com.intellij.ml.llm.domainAssociation", SpringRepositoryAssociation.class);
    assertSame(DomainProvider.find(EntityProvider.class), toEntity.getDescriptor().getRight());
    assertEquals(DomainAssociationType.DEPENDS_ON, toEntity.getDescriptor().getType());
    assertEquals(Set.of(new EntityImpl(f.book)), toEntity.fetch(pointer(f.repository), scope));
    DomainAssociation<com.intellij.jpa.model.common.persistence.mapping.Entity, SpringBeanPointer<?>> toRepositories =
      extension("com.intellij.ml.llm.domainAssociation", EntityToSpringRepositoryAssociation.class);
    assertEquals(Set.of(pointer(f.repository)), toRepositories.fetch(new EntityImpl(f.book), scope));

    PsiClassImpl author = new PsiClassImpl("shop.Author");
    f.source(author);
    PersistenceMappings ormXml = new PersistenceMappings(null);
    ormXml.getModelHelper().getPersistentEntities().addAll(List.of(new com.intellij.jpa.model.xml.impl.mapping.EntityImpl(f.module, f.book),
                                                                   new com.intellij.jpa.model.xml.impl.mapping.EntityImpl(f.module, author)));
    PersistencePackage unit = new PersistencePackage("shop", null);
    unit.getModelHelper().addMappingFile(ormXml);
    new PersistenceFacetBase(new FacetTypeId<>("jpa"), f.module, "JPA").addUnit(unit, true, new PersistenceMappings(null));
    Map<String, Boolean> offered = DomainProvider.find(EntityProvider.class).getItems(scope).stream()
      .filter(e -> e instanceof com.intellij.jpa.model.xml.persistence.mapping.Entity)
      .collect(Collectors.toMap(e -> e.getClazz().getStringValue(), e -> commands("Entities", e).contains("RepositoryByEntity")));
    assertEquals(Map.of("shop.Book", false, "shop.Author", true), offered);
    assertEquals(List.of("ServiceByRepository", "ControllerByRepository"), commands(SpringRepositoriesProvider.ID, pointer(f.repository)));
  }

  private static List<String> commands(String providerId, Object context) {
    return LLMDomainCommand.availableCommands(providerId, context).stream().map(LLMDomainCommand::getId).collect(Collectors.toList());
  }

  @Test
  void logicalStructureGroupsRepositoryMethods() {
    SpringDataFixture f = new SpringDataFixture(dir);
    PsiClassType list = new PsiClassType("java.util.List<shop.Book>");
    PsiElement[] none = new PsiElement[0];
    PsiElement[] modifying = {new PsiAnnotationImpl("org.springframework.data.jpa.repository.Modifying")};
    f.method("findByTitle", list, none, new PsiParameterImpl("title", SpringDataFixture.STRING));
    f.method("existsByTitle", null, none);
    f.method("loadCheap", list, new PsiElement[]{new PsiAnnotationImpl("org.springframework.data.jpa.repository.Query")});
    f.method("countByPrice", null, none);
    f.method("updateTitle", null, modifying);
    f.method("deleteByTitle", null, modifying);
    f.method("removeByPrice", null, none);
    f.method("publish", null, none);
    SpringBeanLogicalModel bean = new SpringBeanLogicalModel(f.repository, new SpringRepository(f.repository));
    SpringRepositoryMethodsProvider provider = extension(LogicalStructureElementsProvider.EP_NAME.getName(), SpringRepositoryMethodsProvider.class);
    LinkedHashMap<SpringRepositoryMethodTypeGroup, List<SpringRepositoryMethodLogicalModel>> groups = provider.getGroupedElements(bean);
    Map<String, List<String>> names = new LinkedHashMap<>();
    groups.forEach((group, methods) -> names.put(group.getTitle(), methods.stream().map(m -> m.getNavigationElement().getName()).toList()));
    assertEquals(Map.of("find", List.of("findByTitle", "existsByTitle", "loadCheap"), "count", List.of("countByPrice"),
                        "modify", List.of("updateTitle", "save"), "delete", List.of("deleteByTitle", "removeByPrice")), names);

    TypePresentationService presentation = TypePresentationService.getService();
    assertEquals("Repository methods: find", presentation.getObjectName(SpringRepositoryMethodTypeGroup.FIND));
    assertEquals("findByTitle(String): List<Book>", presentation.getObjectName(groups.get(SpringRepositoryMethodTypeGroup.FIND).get(0)));
    assertEquals("| CrudRepository", presentation.getTypeName(groups.get(SpringRepositoryMethodTypeGroup.MODIFY).get(1)));

    SpringRepositoryEntityPropertyProvider entityProperty =
      extension(LogicalStructureElementsProvider.EP_NAME.getName(), SpringRepositoryEntityPropertyProvider.class);
    assertEquals(1, entityProperty.getElements(bean).size());
    OrmEntityRepositoriesProvider repositories = extension(LogicalStructureElementsProvider.EP_NAME.getName(), OrmEntityRepositoriesProvider.class);
    SpringDataJdbcOrmEntity entity = new SpringDataJdbcOrmEntity(f.book);
    assertTrue(repositories.isApplicable(entity));
    assertSame(f.repository, repositories.getElements(entity).get(0).getPsiClass());
    assertEquals("Repositories", presentation.getObjectName(repositories));
  }
}
