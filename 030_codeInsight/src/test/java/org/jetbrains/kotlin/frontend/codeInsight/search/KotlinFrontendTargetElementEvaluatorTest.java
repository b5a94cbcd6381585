package org.jetbrains.kotlin.frontend.codeInsight.search;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiFieldImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.PsiMethodImpl;
import com.intellij.psi.PsiClassType;
import host.Host;
import java.nio.file.Path;
import org.jetbrains.kotlin.idea.KotlinLanguage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class KotlinFrontendTargetElementEvaluatorTest {
  /** The evaluator found for Kotlin rejects a class, a function and a property as the named parent; Java has none and takes them. */
  @Test
  void rejectsEveryNamedParentInKotlinFiles(@TempDir Path dir) {
    Project project = Host.start(dir);
    assertInstanceOf(KotlinFrontendTargetElementEvaluator.class, TargetElementUtil.getElementEvaluatorsEx2(KotlinLanguage.INSTANCE));
    for (Language language : new Language[]{KotlinLanguage.INSTANCE, JavaLanguage.INSTANCE}) {
      PsiElementBase inClass = new PsiElementBase("Shop");
      PsiElementBase inFunction = new PsiElementBase("buy");
      PsiElementBase inProperty = new PsiElementBase("total");
      PsiClassImpl shop = new PsiClassImpl("Shop");
      shop.add(inClass, new PsiMethodImpl("buy").add(inFunction), new PsiFieldImpl("total", new PsiClassType("kotlin.Int")).add(inProperty));
      boolean kotlin = language == KotlinLanguage.INSTANCE;
      new PsiFileImpl(project, kotlin ? "Shop.kt" : "Shop.java", language, null).add(shop);
      for (PsiElement element : new PsiElement[]{inClass, inFunction, inProperty}) {
        PsiElement named = TargetElementUtil.getNamedElement(element);
        if (kotlin) assertNull(named, element.getText());
        else assertSame(element.getParent(), named);
      }
    }
  }
}
