package org.jetbrains.kotlin.frontend.codeInsight.search;

import com.intellij.codeInsight.TargetElementEvaluatorEx2;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.impl.PsiElementBase;
import host.Host;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class KotlinFrontendTargetElementEvaluatorTest {
  @Test
  void rejectsEveryNamedParent(@TempDir Path dir) {
    Host.start(dir);
    TargetElementEvaluatorEx2 evaluator = new ExtensionPointName<TargetElementEvaluatorEx2>("com.intellij.targetElementEvaluator")
      .findExtensionOrFail(KotlinFrontendTargetElementEvaluator.class);
    assertFalse(evaluator.isAcceptableNamedParent(new PsiElementBase("f")));
  }
}
