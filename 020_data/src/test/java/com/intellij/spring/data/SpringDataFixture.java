package com.intellij.spring.data;

import com.intellij.java.library.JavaLibraryUtil;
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
import com.intellij.psi.impl.source.tree.java.PsiTypeParameterImpl;
import host.Host;

import java.nio.file.Path;

/**
 * A project with Spring Data Commons (Repository, CrudRepository) on the class path, a JPA entity Book(title, price) and
 * BookRepository extends CrudRepository&lt;Book, Long&gt; in module "app".
 */
final class SpringDataFixture {
  static final PsiType STRING = new PsiClassType("java.lang.String");
  static final PsiType INTEGER = new PsiClassType("java.lang.Integer");
  static final PsiType LONG = new PsiClassType("java.lang.Long");

  final Project project;
  final Module module;
  final PsiDirectory src = new PsiDirectory("src", null);
  final PsiClassImpl crudRepository = new PsiClassImpl("org.springframework.data.repository.CrudRepository");
  final PsiClassImpl book = new PsiClassImpl("shop.Book");
  final PsiClassImpl repository = new PsiClassImpl("shop.BookRepository");
  final PsiFileImpl file;

  SpringDataFixture(Path dir) {
    project = Host.start(dir);
    module = ModuleManager.getInstance(project).newModule("app", src);
    JavaLibraryUtil.addLibraryJar(project, "org.springframework.data:spring-data-commons");
    PsiClassImpl base = library("org.springframework.data.repository.Repository");
    PsiTypeParameterImpl t = new PsiTypeParameterImpl("T");
    PsiTypeParameterImpl id = new PsiTypeParameterImpl("ID");
    base.add(new PsiTypeParameterImpl("T"), new PsiTypeParameterImpl("ID"));
    crudRepository.add(t, id);
    crudRepository.addSuperType(new PsiClassType(base, new PsiClassType(t), new PsiClassType(id)));
    PsiMethodImpl save = new PsiMethodImpl("save");
    save.add(new PsiTypeElementImpl(new PsiClassType(t)), new PsiElementBase("save"), new PsiParameterListImpl());
    crudRepository.add(save);
    new PsiFileImpl(project, "CrudRepository.class", JavaLanguage.INSTANCE, null).add(crudRepository);
    JavaPsiFacade.getInstance(project).addClass(crudRepository);

    book.add(new PsiModifierListImpl().add(new PsiAnnotationImpl("jakarta.persistence.Entity")));
    book.add(new PsiFieldImpl("title", STRING), new PsiFieldImpl("price", INTEGER));
    source(book);
    repository.add(new PsiModifierListImpl().add(new PsiAnnotationImpl("org.springframework.stereotype.Repository")));
    repository.addSuperType(new PsiClassType(crudRepository, new PsiClassType(book), LONG));
    file = source(repository);
  }

  /** A class on the class path (no module). */
  PsiClassImpl library(String fqn) {
    PsiClassImpl aClass = new PsiClassImpl(fqn);
    new PsiFileImpl(project, aClass.getName() + ".class", JavaLanguage.INSTANCE, null).add(aClass);
    JavaPsiFacade.getInstance(project).addClass(aClass);
    return aClass;
  }

  /** A class in its own file in the module's source folder. */
  PsiFileImpl source(PsiClassImpl aClass) {
    PsiFileImpl classFile = new PsiFileImpl(project, aClass.getName() + ".java", JavaLanguage.INSTANCE, src);
    classFile.add(aClass);
    JavaPsiFacade.getInstance(project).addClass(aClass);
    return classFile;
  }

  /** Adds a method to the repository: annotations, return type, name (a leaf) and parameters. */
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
}
