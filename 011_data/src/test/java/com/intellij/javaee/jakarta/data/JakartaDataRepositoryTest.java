package com.intellij.javaee.jakarta.data;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.javaee.jakarta.data.repository.JakartaDataParserContext;
import com.intellij.javaee.jakarta.data.repository.JakartaDataPartTypes;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryCompletionContributor;
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil;
import com.intellij.javaee.jakarta.data.repository.inspections.JakartaDataRepositoryMethodInconsistencyInspection;
import com.intellij.javaee.jakarta.data.repository.inspections.JakartaDataRepositoryMethodParametersInspection;
import com.intellij.javaee.jakarta.data.repository.jam.JakartaDataByParameter;
import com.intellij.javaee.jakarta.data.repository.jam.JakartaDataRepository;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiParameterImpl;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import com.intellij.javaee.JavaeeIcons;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.*;

class JakartaDataRepositoryTest {
  @TempDir Path dir;

  private static <T> T extension(String point, Class<T> aClass) {
    return new ExtensionPointName<>(point).getExtensionList().stream().filter(aClass::isInstance).map(aClass::cast).findFirst().orElseThrow();
  }

  private static List<String> problems(LocalInspectionTool tool, DataFixture f) {
    return tool.processFile(f.file, InspectionManager.getInstance(f.project)).stream()
      .map(ProblemDescriptor::getDescriptionTemplate).collect(Collectors.toList());
  }

  private static List<String> parts(PartTree tree) {
    return StreamSupport.stream(tree.getParts().spliterator(), false)
      .map(p -> p.getProperty() + " " + p.getType().getName() + " " + p.getNumberOfArguments()).collect(Collectors.toList());
  }

  @Test
  void methodNameGrammar() {
    PsiClassImpl book = new PsiClassImpl("shop.Book");
    book.add(new com.intellij.psi.impl.source.PsiFieldImpl("title", DataFixture.STRING),
             new com.intellij.psi.impl.source.PsiFieldImpl("price", DataFixture.INTEGER));
    JakartaDataParserContext context = JakartaDataParserContext.create();
    assertEquals(List.of("title LIKE 1", "price BETWEEN 2"), parts(new PartTree("findByTitleLikeAndPriceBetween", book, context)));
    assertEquals(List.of("price BETWEEN 2"), parts(new PartTree("findByPriceInRange", book, context)));
    assertEquals(List.of("title EQUAL 1", "price LESS_THAN 1"), parts(new PartTree("ByTitleOrPriceLessThan", book, context)));
    PartTree delete = new PartTree("deleteByTitleIn", book, context);
    assertTrue(delete.isDelete());
    assertSame(JakartaDataPartTypes.IN, delete.getParts().iterator().next().getType());
    PartTree invalid = new PartTree("findAllBooks", book, context);
    assertFalse(invalid.isValid());
    assertFalse(invalid.getParts().iterator().hasNext());
  }

  @Test
  void completionOffersDerivedNames() {
    DataFixture f = new DataFixture(dir);
    PsiElementBase position = new PsiElementBase("findByT");
    f.repository.add(position);
    CompletionContributor contributor = extension("com.intellij.completion.contributor", JakartaDataRepositoryCompletionContributor.class);
    List<LookupElement> items = new ArrayList<>();
    CompletionParameters parameters = new CompletionParameters(position, f.file, CompletionType.BASIC, 0, 1, null);
    contributor.fillCompletionVariants(parameters, new CompletionResultSet(new PlainPrefixMatcher("findByT"), items::add));
    assertEquals(List.of("findByTitle"), items.stream().map(LookupElement::getLookupString).collect(Collectors.toList()));
    assertSame(JavaeeIcons.ENTITY_ICON, ((com.intellij.codeInsight.lookup.LookupElementBuilder)items.get(0)).getIcon());
    items.clear();
    contributor.fillCompletionVariants(parameters, new CompletionResultSet(new PlainPrefixMatcher("findByTitle"), items::add));
    List<String> strings = items.stream().map(LookupElement::getLookupString).collect(Collectors.toList());
    assertTrue(strings.containsAll(List.of("findByTitleLike", "findByTitleInRange", "findByTitleAndPrice", "findByTitleOrderByPrice")), strings.toString());
  }

  @Test
  void inconsistencyInspectionReportsUnknownProperties() {
    DataFixture f = new DataFixture(dir);
    f.method("findByTitle", new PsiParameterImpl("title", DataFixture.STRING));
    f.method("findByAuthor", new PsiParameterImpl("author", DataFixture.STRING));
    f.method("findByPrice", new PsiClassType(f.book), new PsiElement[]{
      DataFixture.annotation(JakartaDataConstants.ORDER_BY, null, PsiLiteralExpressionImpl.string("nope"))},
             new PsiParameterImpl("price", DataFixture.INTEGER));
    LocalInspectionTool tool = extension("com.intellij.localInspection", JakartaDataRepositoryMethodInconsistencyInspection.class);
    assertEquals(List.of("Cannot resolve property 'author'", "Cannot resolve entity attribute"), problems(tool, f));
  }

  @Test
  void parametersInspectionChecksTypesAndFixesThem() {
    DataFixture f = new DataFixture(dir);
    PsiMethodImpl wrong = f.method("findByTitle", new PsiParameterImpl("id", DataFixture.INTEGER));
    f.method("findByTitleIn", new PsiParameterImpl("titles", new PsiClassType("java.util.Collection<java.lang.String>")));
    f.method("find", new PsiClassType(f.book), new PsiElement[0],
             (PsiParameterImpl)new PsiParameterImpl("t", DataFixture.INTEGER)
               .annotate(DataFixture.annotation(JakartaDataConstants.BY, null, PsiLiteralExpressionImpl.string("title"))),
             (PsiParameterImpl)new PsiParameterImpl("n", DataFixture.STRING)
               .annotate(DataFixture.annotation(JakartaDataConstants.BY, null, PsiLiteralExpressionImpl.string("nope"))));
    LocalInspectionTool tool = extension("com.intellij.localInspection", JakartaDataRepositoryMethodParametersInspection.class);
    List<ProblemDescriptor> found = tool.processFile(f.file, InspectionManager.getInstance(f.project));
    assertEquals(List.of("Method parameters do not match the method name; expected: (String)",
                         "Parameter type must be assignable to the entity attribute type java.lang.String",
                         "Cannot resolve entity attribute"),
                 found.stream().map(ProblemDescriptor::getDescriptionTemplate).collect(Collectors.toList()));
    assertEquals("findByTitle", found.get(0).getPsiElement().getText());
    found.get(0).getFixes()[0].applyFix(f.project, found.get(0));
    assertEquals("title", wrong.getParameterList().getParameters()[0].getName());
    assertEquals(2, problems(tool, f).size());
  }

  @Test
  void jamModelOfRepositoriesAndByReferences() {
    DataFixture f = new DataFixture(dir);
    PsiLiteralExpressionImpl value = PsiLiteralExpressionImpl.string("title");
    PsiParameterImpl parameter = new PsiParameterImpl("t", DataFixture.STRING);
    parameter.annotate(DataFixture.annotation(JakartaDataConstants.BY, null, value));
    f.method("find", new PsiClassType(f.book), new PsiElement[0], parameter);
    List<JakartaDataRepository> repositories = JakartaDataRepositoryUtil.getJakartaDataRepositories(f.module);
    assertEquals(1, repositories.size());
    assertSame(f.repository, repositories.get(0).getPsiElement());
    assertEquals(JakartaDataConstants.REPOSITORY, repositories.get(0).getAnnotation().getQualifiedName());
    var attribute = JakartaDataByParameter.META.getJamElement(parameter).getValueAttr();
    assertEquals("title", attribute.getValue().getPersistenceElementName());
    PsiReference[] references = attribute.getConverter().createReferences(attribute, value);
    assertSame(f.title, references[0].resolve());
    Object[] variants = ((com.intellij.psi.PsiReferenceBase<?>)references[0]).getVariants();
    assertEquals(List.of("title", "price"), java.util.Arrays.stream(variants).map(Object::toString).collect(Collectors.toList()));
  }
}
