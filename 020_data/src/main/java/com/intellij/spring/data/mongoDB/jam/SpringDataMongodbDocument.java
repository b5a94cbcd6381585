package com.intellij.spring.data.mongoDB.jam;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

/** A Spring Data MongoDB document class annotated with @Document. */
public final class SpringDataMongodbDocument extends JamBaseElement<PsiClass> {
  public static final String DOCUMENT = "org.springframework.data.mongodb.core.mapping.Document";

  public static final JamClassMeta<SpringDataMongodbDocument> META =
    new JamClassMeta<>(SpringDataMongodbDocument.class, SpringDataMongodbDocument::new);

  private SpringDataMongodbDocument(PsiElementRef<?> ref) {
    super(ref);
  }
}
