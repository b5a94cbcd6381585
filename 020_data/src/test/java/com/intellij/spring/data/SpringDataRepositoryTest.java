package com.intellij.spring.data;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.jpa.jpb.model.action.LogicalModelActions;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFieldImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.PsiParameterImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.psi.impl.source.tree.java.PsiClassObjectAccessExpressionImpl;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.data.jpa.completion.SpringDataCommonsCompletionContributor;
import com.intellij.spring.data.jpa.completion.SpringDataCommonsReferenceCompletionContributor;
import com.intellij.spring.data.jpa.inspections.SpringDataRepositoryMethodParametersInspection;
import com.intellij.spring.data.logical.SpringRepositoryMethodLogicalModel;
import com.intellij.spring.data.jpa.linemarker.SpringDataRunJpqlUtils;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UQualifiedReferenceExpression;
import org.jetbrains.uast.USimpleNameReferenceExpression;
import org.jetbrains.uast.UIdentifier;
import org.jetbrains.uast.UVariable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class SpringDataRepositoryTest {
  @TempDir Path dir;

  static <T> T extension(String point, Class<T> aClass) {
    return new ExtensionPointName<>(point).getExtensionList().stream().filter(e -> e.getClass() == aClass).map(aClass::cast)
      .findFirst().orElseThrow();
  }

  private static List<String> complete(CompletionContributor contributor, SpringDataFixture f, PsiElement position, String prefix,
                                       List<LookupElement> items) {
    CompletionParameters parameters = new CompletionParameters(position, f.file, CompletionType.BASIC, 0, 1,
                                                               new EditorImpl(f.project, new DocumentImpl(f.file.getText()), 0));
    contributor.fillCompletionVariants(parameters, new CompletionResultSet(new PlainPrefixMatcher(prefix), items::add));
    return items.stream().map(LookupElement::getLookupString).collect(Collectors.toList());
  }

  @Test
  void methodNameCompletionInRepository() {
    SpringDataFixture f = new SpringDataFixture(dir);
    PsiElementBase position = new PsiElementBase("findByT");
    f.repository.add(position);
    CompletionContributor contributor = extension("com.intellij.completion.contributor", SpringDataCommonsCompletionContributor.class);
    List<LookupElement> items = new ArrayList<>();
    assertEquals(List.of("findByTitle"), complete(contributor, f, position, "findByT", items));
    assertEquals(-10.0, ((PrioritizedLookupElement<?>)items.get(0)).getPriority());

    PsiElementBase typed = new PsiElementBase("findByTitle");
    f.repository.add(typed);
    List<String> strings = complete(contributor, f, typed, "findByTitle", new ArrayList<>());
    assertTrue(strings.containsAll(List.of("findByTitle", "findByTitleAndPrice", "findByTitleOrderByPrice", "findByTitleContaining",
                                           "findByTitleIsNot")), strings.toString());
    assertTrue(complete(contributor, f, position, "findF", new ArrayList<>()).containsAll(List.of("findFirstByTitle", "findFirstByPrice")));
    assertTrue(complete(contributor, f, position, "findBooks", new ArrayList<>()).contains("findBooksByTitle"));
  }

  @Test
  void callSiteCompletionGeneratesTheRepositoryMethod() throws Exception {
    SpringDataFixture f = new SpringDataFixture(dir);
    // class BookService { BookRepository repo; List<Book> books = repo.findByTitle; }
    PsiClassImpl service = new PsiClassImpl("shop.BookService");
    PsiFieldImpl repo = new PsiFieldImpl("repo", new PsiClassType(f.repository));
    PsiClassType listOfBooks = new PsiClassType("java.util.List<shop.Book>");
    PsiFieldImpl books = new PsiFieldImpl("books", listOfBooks);
    PsiElementBase receiver = new PsiElementBase("repo");
    PsiElementBase identifier = new PsiElementBase("findByTitle");
    PsiElementBase call = new PsiElementBase();
    call.add(receiver, new PsiElementBase("."), identifier);
    books.add(call);
    service.add(repo, books);
    f.source(service);
    UQualifiedReferenceExpression reference = new UQualifiedReferenceExpression(
      call, new USimpleNameReferenceExpression(receiver, "repo", repo), new USimpleNameReferenceExpression(identifier, "findByTitle", null));
    new UVariable(books, "books", reference);
    new UIdentifier(identifier, reference);

    CompletionContributor contributor =
      extension("com.intellij.completion.contributor", SpringDataCommonsReferenceCompletionContributor.class);
    List<LookupElement> items = new ArrayList<>();
    assertTrue(complete(contributor, f, identifier, "findByTitle", items).containsAll(List.of("findByTitleAnd", "findByTitleOrderBy")));
    List<String> signatures = items.stream().map(item -> item instanceof PrioritizedLookupElement<?> p ? p.getDelegate() : item)
      .filter(item -> item instanceof LookupElementBuilder).flatMap(item -> ((LookupElementBuilder)item).getAllLookupStrings().stream())
      .collect(Collectors.toList());
    assertTrue(signatures.containsAll(List.of("findByTitle (String)", "findByTitle (String, Sort)", "findByTitle (String, Pageable)")),
               signatures.toString());
    LookupElement withParameters = items.stream().filter(item -> item instanceof PrioritizedLookupElement<?> p &&
      ((LookupElementBuilder)p.getDelegate()).getAllLookupStrings().contains("findByTitle (String)")).findFirst().orElseThrow();
    assertEquals("List<Book>", ((LookupElementBuilder)((PrioritizedLookupElement<?>)withParameters).getDelegate()).getTypeText());

    int end = identifier.getTextRange().getEndOffset();
    withParameters.handleInsert(new InsertionContext(service.getContainingFile(), new EditorImpl(f.project, new DocumentImpl(""), end),
                                                     end - 11, end));
    PsiMethod generated = null;
    for (int i = 0; i < 100 && generated == null; i++) {
      generated = Arrays.stream(f.repository.getMethods()).filter(m -> m.getName().equals("findByTitle")).findFirst().orElse(null);
      if (generated == null) Thread.sleep(50);
    }
    assertNotNull(generated);
    assertEquals("java.util.List<shop.Book>", generated.getReturnType().getCanonicalText());
    assertEquals("title", generated.getParameterList().getParameters()[0].getName());
    assertEquals("java.lang.String", generated.getParameterList().getParameters()[0].getType().getCanonicalText());
  }

  @Test
  void parametersInspectionReportsAndFixes() {
    SpringDataFixture f = new SpringDataFixture(dir);
    PsiMethodImpl wrong = f.method("findByTitle", new PsiParameterImpl("id", SpringDataFixture.INTEGER));
    f.method("findByPrice", new PsiParameterImpl("price", SpringDataFixture.INTEGER));
    PsiClassImpl page = f.library("org.springframework.data.domain.Page");
    f.library("org.springframework.data.domain.Pageable");
    PsiMethodImpl paged = f.method("findByPriceLessThan", new PsiClassType(page, new PsiClassType(f.book)), new PsiElement[0]);
    f.method("query", new PsiClassType(f.book), new PsiElement[]{new PsiAnnotationImpl("org.springframework.data.jpa.repository.Query")},
             new PsiParameterImpl("x", SpringDataFixture.LONG));
    LocalInspectionTool tool = extension("com.intellij.localInspection", SpringDataRepositoryMethodParametersInspection.class);
    List<ProblemDescriptor> found = tool.processFile(f.file, InspectionManager.getInstance(f.project));
    assertEquals(List.of("findByTitle", "findByPriceLessThan"), found.stream().map(p -> p.getPsiElement().getText()).collect(Collectors.toList()));
    assertEquals("Method parameters do not match the method name; expected: (String)", found.get(0).getDescriptionTemplate());

    found.get(0).getFixes()[0].applyFix(f.project, found.get(0));
    assertEquals("title", wrong.getParameterList().getParameters()[0].getName());
    found.get(1).getFixes()[0].applyFix(f.project, found.get(1));
    assertEquals(List.of("price", "pageable"), Arrays.stream(paged.getParameterList().getParameters()).map(p -> p.getName()).collect(Collectors.toList()));
    assertTrue(tool.processFile(f.file, InspectionManager.getInstance(f.project)).isEmpty());
  }

  @Test
  void runRepositoryMethodActionOffersDerivedJpql() {
    SpringDataFixture f = new SpringDataFixture(dir);
    PsiMethodImpl derived = f.method("findByTitleAndPriceLessThanOrderByPriceDesc", new PsiParameterImpl("title", SpringDataFixture.STRING),
                                     new PsiParameterImpl("price", SpringDataFixture.INTEGER));
    PsiMethodImpl plain = f.method("doSomething");
    AnAction action = ActionManager.getInstance().getAction("SpringData.RunRepositoryMethod");
    AnActionEvent event = event(action, f, new SpringRepositoryMethodLogicalModel(f.repository, derived, false));
    action.update(event);
    assertEquals("Run Repository Method", event.getPresentation().getText());
    assertTrue(event.getPresentation().isEnabledAndVisible());
    assertEquals("SELECT e FROM Book e WHERE e.title = ?1 AND e.price < ?2 ORDER BY e.price DESC",
                 SpringDataRunJpqlUtils.getOrCreateQLStatement(new UMethod(derived)).getText());
    AnActionEvent other = event(action, f, new SpringRepositoryMethodLogicalModel(f.repository, plain, false));
    action.update(other);
    assertFalse(other.getPresentation().isEnabledAndVisible());
  }

  private static AnActionEvent event(AnAction action, SpringDataFixture f, Object model) {
    DataContext context = id -> id.equals(CommonDataKeys.PROJECT.getName()) ? f.project
                                 : id.equals(LogicalModelActions.SELECTED_LOGICAL_MODEL.getName()) ? model : null;
    return AnActionEvent.createEvent(action, context, null, "StructureViewPopup");
  }

  @Test
  void repositoryDetectionAndTypes() {
    SpringDataFixture f = new SpringDataFixture(dir);
    assertTrue(SpringDataUtil.isRepository(f.repository));
    assertEquals(f.book, SpringDataUtil.substituteRepositoryTypes(f.repository).first);
    assertEquals("java.lang.Long", SpringDataUtil.substituteRepositoryTypes(f.repository).second.getCanonicalText());

    PsiClassImpl base = new PsiClassImpl("shop.BaseRepository");
    base.add(new PsiModifierListImpl().add(new PsiAnnotationImpl("org.springframework.data.repository.NoRepositoryBean")));
    base.addSuperType(new PsiClassType(f.crudRepository, new PsiClassType(f.book), SpringDataFixture.LONG));
    f.source(base);
    assertFalse(SpringDataUtil.isRepository(base));

    PsiClassImpl defined = new PsiClassImpl("shop.DefinedRepository");
    defined.add(new PsiModifierListImpl().add(new PsiAnnotationImpl("org.springframework.data.repository.RepositoryDefinition")
      .addAttribute("domainClass", new PsiClassObjectAccessExpressionImpl(new PsiClassType(f.book)))));
    f.source(defined);
    assertTrue(SpringDataUtil.isRepository(defined));
    assertEquals(f.book, SpringDataUtil.substituteRepositoryTypes(defined).first);
    assertEquals("null", SpringDataUtil.substituteRepositoryTypes(defined).second.getCanonicalText());

    assertTrue(SpringDataUtil.isQueryMethod("readDistinctFirst3ByTitle"));
    assertTrue(SpringDataUtil.isQueryMethod("countByPrice"));
    assertFalse(SpringDataUtil.isQueryMethod("findAll"));
    assertEquals(Set.of("title", "price"), SpringDataUtil.getProperties(f.book));
  }
}
