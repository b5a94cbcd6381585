package com.intellij.spring.data.jdbc.jam;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

/** A Spring Data JDBC entity class annotated with @Table. */
public final class SpringDataJdbcTable extends JamBaseElement<PsiClass> {
  public static final String TABLE = "org.springframework.data.relational.core.mapping.Table";

  public static final JamClassMeta<SpringDataJdbcTable> META = new JamClassMeta<>(SpringDataJdbcTable.class, SpringDataJdbcTable::new);

  private SpringDataJdbcTable(PsiElementRef<?> ref) {
    super(ref);
  }
}
