package com.intellij.javaee.messaging;

import com.intellij.microservices.mq.MQResolver;
import com.intellij.microservices.mq.MQResolverFactory;
import com.intellij.microservices.mq.MQTargetInfo;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.java.PsiLiteralExpressionImpl;
import host.Host;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.USimpleNameReferenceExpression;
import org.jetbrains.uast.UVariable;
import org.jetbrains.uast.UastCallKind;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A project with library classes and one source file whose calls the tests build. */
final class MqSource {
  final Project project;
  private final PsiFileImpl file;

  MqSource(Path dir, String... libraryClasses) {
    project = Host.start(dir);
    file = new PsiFileImpl(project, "App.java", null, null);
    for (String name : libraryClasses) JavaPsiFacade.getInstance(project).addClass(new PsiClassImpl(name));
  }

  static ULiteralExpression literal(Object value) {
    String text = value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    return new ULiteralExpression(new PsiLiteralExpressionImpl(text, null), value);
  }

  /** `String name = "value";` in the file; returns the variable. */
  UVariable variable(String name, String value) {
    ULiteralExpression initializer = literal(value);
    PsiElementBase psi = new PsiElementBase().add(new PsiElementBase("String " + name + " = "), initializer.getSourcePsi());
    file.add(psi);
    return new UVariable(psi, name, initializer);
  }

  static UExpression ref(UVariable variable) {
    return new USimpleNameReferenceExpression(new PsiElementBase(variable.getName()), variable.getName(), variable.getSourcePsi());
  }

  UCallExpression call(String receiverClass, String method, UExpression... args) {
    return build(UastCallKind.METHOD_CALL, method, receiverClass, args);
  }

  UCallExpression newCall(String createdClass, UExpression... args) {
    return build(UastCallKind.CONSTRUCTOR_CALL, null, createdClass, args);
  }

  private UCallExpression build(UastCallKind kind, String method, String className, UExpression... args) {
    PsiElementBase psi = new PsiElementBase();
    for (UExpression arg : args) psi.add(arg.getSourcePsi());
    file.add(psi);
    return new UCallExpression(psi, kind, method, className, List.of(args));
  }

  /** Every destination the registered resolver factories list for the project, as "type:name". */
  List<String> destinations() {
    List<String> result = new ArrayList<>();
    for (MQResolverFactory factory : MQResolverFactory.EP_NAME.getExtensionList()) {
      for (MQResolver resolver : factory.forProject(project)) {
        for (MQTargetInfo info : resolver.getVariants(resolver.getSupportedTypes().get(0))) {
          result.add(info.getType() + ":" + info.getName());
        }
      }
    }
    return result;
  }
}
