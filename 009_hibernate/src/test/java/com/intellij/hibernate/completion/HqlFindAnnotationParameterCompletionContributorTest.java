package com.intellij.hibernate.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.hibernate.HibernateFixture;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.PsiParameterImpl;
import com.intellij.psi.impl.source.PsiParameterListImpl;
import com.intellij.psi.impl.source.PsiTypeElementImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HqlFindAnnotationParameterCompletionContributorTest {
  private static final PsiType STRING = new PsiClassType("java.lang.String");

  private static final class Identifier extends PsiElementBase implements PsiIdentifier {
    Identifier(String text) {
      super(text);
    }
  }

  /** Book(title: String, pages: int, author: Author(name: String)) as entities of the fixture's unit. */
  private static PsiClass model(HibernateFixture f) {
    PsiClass book = f.psiClass("shop.Book");
    PsiClass author = f.psiClass("shop.Author");
    PersistentEntity bookEntity = new PersistentEntity(book);
    bookEntity.addAttribute(new PersistentAttribute("title", STRING, null))
      .addAttribute(new PersistentAttribute("pages", PsiTypes.intType(), null))
      .addAttribute(new PersistentAttribute("author", new PsiClassType(author), null));
    PersistentEntity authorEntity = new PersistentEntity(author);
    authorEntity.addAttribute(new PersistentAttribute("name", STRING, null));
    f.mappings.getModelHelper().getPersistentEntities().addAll(List.of(bookEntity, authorEntity));
    return book;
  }

  /** Completes the name of the String parameter of a method returning the type, annotated as given. */
  private static List<LookupElement> complete(HibernateFixture f, PsiType returnType, String annotation) {
    Identifier name = new Identifier("x");
    PsiParameterImpl parameter = new PsiParameterImpl("x", STRING);
    parameter.add(name);
    PsiMethodImpl method = new PsiMethodImpl("find");
    method.add(new PsiModifierListImpl().add(new PsiAnnotationImpl(annotation)), new PsiTypeElementImpl(returnType),
               new PsiParameterListImpl(parameter));
    ((PsiElementBase)f.psiClass("shop.Queries")).add(method);

    CompletionContributor contributor = new ExtensionPointName<CompletionContributor>("com.intellij.completion.contributor")
      .getExtensionList().stream().filter(c -> c instanceof HqlFindAnnotationParameterCompletionContributor).findFirst().orElseThrow();
    List<LookupElement> items = new ArrayList<>();
    contributor.fillCompletionVariants(new CompletionParameters(name, name.getContainingFile(), CompletionType.BASIC, 0, 1, null),
                                       new CompletionResultSet(new PlainPrefixMatcher(""), items::add));
    return items;
  }

  @Test
  void offersEntityAttributesOfMatchingType(@TempDir Path dir) {
    HibernateFixture f = new HibernateFixture(dir);
    PsiClass book = model(f);

    List<LookupElement> items = complete(f, new PsiClassType(book), "org.hibernate.annotations.processing.Find");

    assertEquals(List.of("title", "author$name"), items.stream().map(LookupElement::getLookupString).toList());
    assertEquals("Book", ((LookupElementBuilder)items.get(0)).getTypeText());
    assertEquals("Author", ((LookupElementBuilder)items.get(1)).getTypeText());
  }

  @Test
  void nothingWithoutFindOrEntity(@TempDir Path dir) {
    HibernateFixture f = new HibernateFixture(dir);
    PsiClass book = model(f);
    assertTrue(complete(f, new PsiClassType(book), "org.hibernate.annotations.processing.HQL").isEmpty());
    assertTrue(complete(f, PsiTypes.intType(), "org.hibernate.annotations.processing.Find").isEmpty());
  }
}
