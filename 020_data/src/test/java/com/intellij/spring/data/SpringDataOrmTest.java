package com.intellij.spring.data;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.jpb.model.core.util.Fqn;
import com.intellij.jpa.jpb.model.model.Cardinality;
import com.intellij.jpa.jpb.model.model.CollectionType;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.SimpleAttributeType;
import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter;
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider;
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider;
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher;
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider;
import com.intellij.jpa.jpb.model.orm.jpa.node.RepositoriesNode;
import com.intellij.jpa.jpb.model.orm.model.OrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute;
import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFieldImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmEntityWriter;
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmNodeProvider;
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntity;
import com.intellij.spring.data.mongoDB.json.SpringDataMongoDBSpELInjector;
import com.intellij.spring.data.mongoDB.json.SpringMongoDBJsonLanguage;
import com.intellij.spring.data.mongoDB.orm.SpringDataMongoDbOrmEntityWriter;
import com.intellij.spring.data.mongoDB.orm.SpringDataMongoDbOrmNodeProvider;
import com.intellij.spring.data.mongoDB.orm.SpringDataMongoDbOrmSearcher;
import com.intellij.spring.data.mongoDB.orm.node.SpringDataMongoDbOrmEntityAttributeNode;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UastCallKind;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.intellij.spring.data.SpringDataRepositoryTest.extension;
import static org.junit.jupiter.api.Assertions.*;

class SpringDataOrmTest {
  private static final String TABLE = "org.springframework.data.relational.core.mapping.Table";
  private static final String COLUMN = "org.springframework.data.relational.core.mapping.Column";
  private static final SourceLanguage JAVA = new SourceLanguage(JavaLanguage.INSTANCE, "java");

  @TempDir Path dir;

  /** Spring Data JDBC on the class path; OrderItem(@Table("order_items"), unitPrice, @Column("qty") quantity, @Transient note). */
  private static PsiClassImpl jdbc(SpringDataFixture f) {
    f.library("org.springframework.data.jdbc.repository.config.EnableJdbcRepositories");
    PsiClassImpl item = new PsiClassImpl("shop.OrderItem");
    item.add(new PsiModifierListImpl().add(new PsiAnnotationImpl(TABLE).addAttribute("name", PsiLiteralExpressionImpl.string("order_items"))));
    PsiFieldImpl quantity = new PsiFieldImpl("quantity", SpringDataFixture.INTEGER);
    quantity.annotate(new PsiAnnotationImpl(COLUMN).addAttribute("value", PsiLiteralExpressionImpl.string("qty")));
    PsiFieldImpl note = new PsiFieldImpl("note", SpringDataFixture.STRING);
    note.annotate(new PsiAnnotationImpl("org.springframework.data.annotation.Transient"));
    item.add(new PsiFieldImpl("unitPrice", SpringDataFixture.INTEGER), quantity, note);
    f.source(item);
    return item;
  }

  @Test
  void jdbcUnitsEntitiesAndAttributes() {
    SpringDataFixture f = new SpringDataFixture(dir);
    PsiClassImpl item = jdbc(f);
    OrmUnitsProvider provider = extension("com.intellij.jpb.ormUnitsProvider", com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmUnitsProvider.class);
    List<OrmUnit> units = provider.getUnits(f.project);
    assertEquals(1, units.size());
    List<String> entities = units.get(0).getEntities().stream().map(OrmEntity::getName).sorted().collect(Collectors.toList());
    assertEquals(List.of("Book", "OrderItem"), entities);
    OrmEntity entity = OrmSearcher.getAllForProject(f.project).stream().map(s -> s.findEntityForClass(item))
      .filter(e -> e instanceof SpringDataJdbcOrmEntity).findFirst().orElseThrow();
    assertEquals(List.of("quantity", "unitPrice"), entity.getAttributes().stream().map(OrmEntityAttribute::getName).sorted().collect(Collectors.toList()));
  }

  @Test
  void jdbcTableAndColumnNames() {
    SpringDataFixture f = new SpringDataFixture(dir);
    PsiClassImpl item = jdbc(f);
    OrmMappingProvider mapping = extension("com.intellij.jpb.ormMappingProvider", com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmMappingProvider.class);
    assertEquals("order_items", mapping.getTableName(new SpringDataJdbcOrmEntity(item)));
    assertEquals("book", mapping.getTableName(new SpringDataJdbcOrmEntity(f.book)));
    for (Map.Entry<String, String> name : Map.of("LineItem", "line_item", "HTTPServerLog", "http_server_log", "address2Line",
                                                "address2_line", "id", "id").entrySet()) {
      PsiClassImpl aClass = new PsiClassImpl("shop." + name.getKey());
      f.source(aClass);
      assertEquals(name.getValue(), mapping.getTableName(new SpringDataJdbcOrmEntity(aClass)));
    }
    SpringDataJdbcOrmEntity entity = new SpringDataJdbcOrmEntity(item);
    assertEquals("unitPrice", mapping.findOrmAttributeForColumn(entity, "unit_price").getName());
    assertEquals("quantity", mapping.findOrmAttributeForColumn(entity, "qty").getName());
    assertNull(mapping.findOrmAttributeForColumn(entity, "quantity"));
  }

  @Test
  void jdbcEntityWriterAndNodes() {
    SpringDataFixture f = new SpringDataFixture(dir);
    jdbc(f);
    OrmEntityWriter writer = extension("com.intellij.jpb.ormEntityWriter", SpringDataJdbcOrmEntityWriter.class);
    EntityModel author = new EntityModel("shop", "Author", "authors", null, null, List.of(
      new EntityAttributeModel("id", new SimpleAttributeType("java.lang.Long"), null, true, "author_id", null, null, null, false, false),
      new EntityAttributeModel("name", new SimpleAttributeType("java.lang.String"), null, false, "full_name", null, null, null, false, false),
      new EntityAttributeModel("books", f.bookType(), new CollectionType("List", "java.util"), false, null, Cardinality.ONE_TO_MANY, null,
                               Map.of("author", "id"), false, true)));
    PsiFile file = writer.createEntity(author, f.src, JAVA).get(0);
    PsiClass written = (PsiClass)file.getChildren()[0];
    assertEquals("authors", text(written.getAnnotation(TABLE), "name"));
    PsiField id = written.getFields()[0];
    assertTrue(id.hasAnnotation("org.springframework.data.annotation.Id"));
    assertEquals("author_id", text(id.getAnnotation(COLUMN), "value"));
    assertEquals("full_name", text(written.getFields()[1].getAnnotation(COLUMN), "value"));
    PsiField books = written.getFields()[2];
    assertEquals("java.util.List<shop.Book>", books.getType().getCanonicalText());
    assertEquals("author", text(books.getAnnotation("org.springframework.data.relational.core.mapping.MappedCollection"), "idColumn"));

    OrmNodeProvider nodes = extension("com.intellij.jpb.ormNodeProvider", SpringDataJdbcOrmNodeProvider.class);
    OrmUnit unit = extension("com.intellij.jpb.ormUnitsProvider", com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmUnitsProvider.class)
      .getUnits(f.module).get(0);
    List<AbstractTreeNode<?>> children = new ArrayList<>(nodes.createEntityNode(f.project, unit, new SpringDataJdbcOrmEntity(f.book)).getChildren());
    assertEquals(3, children.size());
    assertEquals(f.repository, children.get(2).getChildren().iterator().next().getValue());
    assertInstanceOf(RepositoriesNode.class, children.get(2));
  }

  private static String text(PsiAnnotation annotation, String attribute) {
    return (String)((PsiLiteralExpression)annotation.findAttributeValue(attribute)).getValue();
  }

  @Test
  void mongoJsonInjection() {
    SpringDataFixture f = new SpringDataFixture(dir);
    JavaLibraryUtil.addLibraryJar(f.project, "org.springframework.data:spring-data-mongodb");
    f.library("org.springframework.data.mongodb.core.query.BasicQuery");
    PsiLiteralExpressionImpl query = PsiLiteralExpressionImpl.string("{ 'title': ?0 }");
    PsiLiteralExpressionImpl fields = PsiLiteralExpressionImpl.string("{ 'title': 1 }");
    PsiLiteralExpressionImpl other = PsiLiteralExpressionImpl.string("{ 'x': 1 }");
    f.method("findTitles", new PsiClassType(f.book), new PsiElement[]{
      new PsiAnnotationImpl("org.springframework.data.mongodb.repository.Query").addAttribute(null, query).addAttribute("fields", fields),
      new PsiAnnotationImpl("org.springframework.data.mongodb.repository.Meta").addAttribute("comment", other)});
    PsiLiteralExpressionImpl basic = PsiLiteralExpressionImpl.string("{ 'price': 3 }");
    PsiElementBase newExpression = new PsiElementBase();
    newExpression.add(basic);
    f.repository.add(newExpression);
    new UCallExpression(newExpression, UastCallKind.CONSTRUCTOR_CALL, null, "org.springframework.data.mongodb.core.query.BasicQuery",
                        List.of(new ULiteralExpression(basic, "{ 'price': 3 }")));

    MultiHostInjector injector = extension("com.intellij.multiHostInjector", SpringDataMongoDBSpELInjector.class);
    assertEquals(SpringMongoDBJsonLanguage.INSTANCE, injected(injector, query));
    assertEquals(SpringMongoDBJsonLanguage.INSTANCE, injected(injector, fields));
    assertEquals(SpringMongoDBJsonLanguage.INSTANCE, injected(injector, basic));
    assertNull(injected(injector, other));
  }

  private static Language injected(MultiHostInjector injector, PsiElement host) {
    Language[] language = new Language[1];
    injector.getLanguagesToInject(new MultiHostRegistrar() {
      @Override
      public MultiHostRegistrar startInjecting(Language l) {
        language[0] = l;
        return this;
      }

      @Override
      public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost h, TextRange range) {
        return this;
      }

      @Override
      public void doneInjecting() {
      }
    }, host);
    return language[0];
  }

  @Test
  void mongoDocumentsSearchWriteAndNodes() {
    SpringDataFixture f = new SpringDataFixture(dir);
    JavaLibraryUtil.addLibraryJar(f.project, "org.springframework.data:spring-data-mongodb");
    PsiClassImpl review = new PsiClassImpl("shop.Review");
    review.add(new PsiModifierListImpl().add(new PsiAnnotationImpl("org.springframework.data.mongodb.core.mapping.Document")));
    PsiFieldImpl stars = new PsiFieldImpl("stars", SpringDataFixture.INTEGER);
    stars.annotate(new PsiAnnotationImpl("org.springframework.data.mongodb.core.mapping.Field")
                     .addAttribute(null, PsiLiteralExpressionImpl.string("rating")));
    review.add(stars);
    f.source(review);
    SpringDataMongoDbOrmSearcher searcher = extension("com.intellij.jpb.ormSearcher", SpringDataMongoDbOrmSearcher.class);
    OrmEntity entity = searcher.findEntityForFqn(Fqn.ofFullName("shop.Review"), f.project, f.module);
    assertEquals("Review", entity.getName());
    assertNull(searcher.findEntityForClass(f.book));
    OrmEntityAttribute attribute = entity.getAttributes().get(0);
    AbstractTreeNode<?> node = extension("com.intellij.jpb.ormNodeProvider", SpringDataMongoDbOrmNodeProvider.class)
      .createEntityAttributeNode(f.project, attribute);
    assertEquals("rating", ((SpringDataMongoDbOrmEntityAttributeNode)node).getStoredName());

    OrmEntityWriter writer = extension("com.intellij.jpb.ormEntityWriter", SpringDataMongoDbOrmEntityWriter.class);
    EntityModel address = new EntityModel("shop.model", "Address", null, null, null, List.of(
      new EntityAttributeModel("city", new SimpleAttributeType("java.lang.String"), null, false, "town", null, null, null, false, false)));
    EntityAttributeModel embedded = new EntityAttributeModel("address", address, null, false, null, null, null, null, true, false);
    writer.createDatatypeObjects(List.of(embedded), List.of(), f.src, JAVA);
    PsiClass written = (PsiClass)f.src.findSubdirectory("shop").findSubdirectory("model").findFile("Address.java").getChildren()[0];
    assertEquals("town", text(written.getFields()[0].getAnnotation("org.springframework.data.mongodb.core.mapping.Field"), "value"));

    EntityModel customer = new EntityModel("shop", "Customer", "customers", null, null, List.of(
      new EntityAttributeModel("id", new SimpleAttributeType("java.lang.String"), null, true, null, null, null, null, false, false),
      new EntityAttributeModel("orders", f.bookType(), new CollectionType("List", "java.util"), false, "order_refs", Cardinality.ONE_TO_MANY,
                               null, null, false, true)));
    PsiClass document = (PsiClass)writer.createEntity(customer, f.src, JAVA).get(0).getChildren()[0];
    assertEquals("customers", text(document.getAnnotation("org.springframework.data.mongodb.core.mapping.Document"), "value"));
    assertTrue(document.getFields()[0].hasAnnotation("org.springframework.data.annotation.Id"));
    assertTrue(document.getFields()[1].hasAnnotation("org.springframework.data.mongodb.core.mapping.DBRef"));
  }
}
