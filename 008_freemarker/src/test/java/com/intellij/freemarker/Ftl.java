package com.intellij.freemarker;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.freemarker.psi.directives.FtlAssignDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFieldImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.impl.source.PsiModifierListImpl;
import com.intellij.psi.impl.source.PsiTypeElementImpl;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;

import java.util.List;

/** Builds small FTL trees and a Java class for the tests (there is no FTL parser). */
final class Ftl {
  static final PsiClassType STRING = new PsiClassType("java.lang.String");

  private Ftl() {
  }

  static PsiElementBase leaf(String text) {
    return FtlCompositeElement.leaf(text);
  }

  static FtlFile file(Project project, PsiElement... children) {
    FtlFile file = new FtlFile(project, "t.ftl", null);
    file.add(children);
    return file;
  }

  /** <#-- @ftlvariable name="name" type="type" --> */
  static PsiCommentImpl variable(String name, String type) {
    return new PsiCommentImpl(null, "<#-- @ftlvariable name=\"" + name + "\" type=\"" + type + "\" -->");
  }

  static FtlInterpolation interpolation(FtlExpression expression) {
    return new FtlInterpolation(leaf("${"), expression, leaf("}"));
  }

  /** <#assign name = "value"> */
  static FtlAssignDirective assign(PsiElement name, String value) {
    return new FtlAssignDirective(leaf("<#assign "), new FtlNameValuePair(name, leaf("=", FtlElementTypes.EQ), new FtlStringLiteral("\"" + value + "\"")), leaf(">"));
  }

  static PsiElementBase leaf(String text, com.intellij.psi.tree.IElementType type) {
    return FtlCompositeElement.leaf(text, type);
  }

  /** public class com.acme.User { public String getFooBar(); public String nick; } */
  static PsiClassImpl userClass(Project project) {
    PsiClassImpl user = new PsiClassImpl("com.acme.User");
    user.add(new PsiModifierListImpl("public"),
             new PsiMethodImpl("getFooBar").add(new PsiModifierListImpl("public"), new PsiTypeElementImpl(STRING)),
             new PsiFieldImpl("nick", STRING) {
               private final PsiModifierList modifiers = new PsiModifierListImpl("public");

               @Override
               public PsiModifierList getModifierList() {
                 return modifiers;
               }
             });
    JavaPsiFacade.getInstance(project).addClass(user);
    return user;
  }

  static LocalInspectionTool inspection(String shortName) {
    return new ExtensionPointName<LocalInspectionTool>("com.intellij.localInspection").getExtensionList().stream()
      .filter(tool -> tool.getShortName().equals(shortName)).findFirst().orElseThrow();
  }

  static List<ProblemDescriptor> inspect(String shortName, FtlFile file) {
    return inspection(shortName).processFile(file, InspectionManager.getInstance(file.getProject()));
  }

  static List<String> messages(List<ProblemDescriptor> problems) {
    return problems.stream().map(ProblemDescriptor::getDescriptionTemplate).toList();
  }
}
