package com.intellij.javaee.jakarta.data;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFieldImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.PsiParameterListImpl;
import com.intellij.psi.impl.source.PsiTypeElementImpl;
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import com.intellij.psi.impl.source.tree.java.PsiTypeParameterImpl;
import host.Host;

import java.nio.file.Path;

/** A project with Jakarta Data on the class path, an entity Book(title, price) and @Repository BookRepository in module "app". */
final class DataFixture {
  static final PsiType STRING = new PsiClassType("java.lang.String");
  static final PsiType INTEGER = new PsiClassType("java.lang.Integer");

  final Project project;
  final Module module;
  final PsiFileImpl file;
  final PsiClassImpl book = new PsiClassImpl("shop.Book");
  final PsiClassImpl repository = new PsiClassImpl("shop.BookRepository");
  final PsiFieldImpl title = new PsiFieldImpl("title", STRING);

  DataFixture(Path dir) {
    project = Host.start(dir);
    PsiDirectory src = new PsiDirectory("src", null);
    module = ModuleManager.getInstance(project).newModule("app", src);
    PsiClassImpl dataRepository = new PsiClassImpl("jakarta.data.repository.DataRepository");
    dataRepository.add(new PsiTypeParameterImpl("T"), new PsiTypeParameterImpl("K"));
    new PsiFileImpl(project, "DataRepository.class", JavaLanguage.INSTANCE, null).add(dataRepository);
    book.add(title, new PsiFieldImpl("price", INTEGER));
    new PsiFileImpl(project, "Book.java", JavaLanguage.INSTANCE, src).add(book);
    repository.add(new PsiModifierListImpl().add(new PsiAnnotationImpl(JakartaDataConstants.REPOSITORY)));
    repository.addSuperType(new PsiClassType(dataRepository, new PsiClassType(book), new PsiClassType("java.lang.Long")));
    file = new PsiFileImpl(project, "BookRepository.java", JavaLanguage.INSTANCE, src);
    file.add(repository);
    JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
    facade.addClass(dataRepository);
    facade.addClass(book);
    facade.addClass(repository);
  }

  /** Adds a repository method: annotations, return type, name (a leaf) and parameters. */
  PsiMethodImpl method(String name, PsiType returnType, PsiElement[] annotations, PsiParameter... parameters) {
    PsiMethodImpl method = new PsiMethodImpl(name);
    method.add(new PsiModifierListImpl().add(annotations));
    if (returnType != null) method.add(new PsiTypeElementImpl(returnType));
    method.add(new PsiElementBase(name), new PsiParameterListImpl(parameters));
    repository.add(method);
    return method;
  }

  PsiMethodImpl method(String name, PsiParameter... parameters) {
    return method(name, new PsiClassType(book), new PsiElement[0], parameters);
  }

  static PsiAnnotationImpl annotation(String fqn, String attribute, PsiLiteralExpressionImpl value) {
    return new PsiAnnotationImpl(fqn).addAttribute(attribute, value);
  }
}
