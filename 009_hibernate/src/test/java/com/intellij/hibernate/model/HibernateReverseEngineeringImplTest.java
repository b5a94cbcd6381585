package com.intellij.hibernate.model;

import com.intellij.hibernate.model.xml.impl.types.HibernateReverseEngineeringImpl;
import com.intellij.hibernate.model.xml.types.DbTypeMapping;
import com.intellij.hibernate.model.xml.types.SqlType;
import com.intellij.hibernate.model.xml.types.TypeMapping;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class HibernateReverseEngineeringImplTest {
  /** One &lt;sql-type&gt; element: jdbc-type, hibernate-type, length, scale, precision, not-null (null = absent). */
  private record Sql(String jdbc, String hibernate, String length, String scale, String precision, Boolean notNull) implements SqlType {
    @Override public @NotNull GenericValue<String> getJdbcType() { return ReadOnlyGenericValue.getInstance(jdbc); }
    @Override public @NotNull GenericValue<String> getHibernateType() { return ReadOnlyGenericValue.getInstance(hibernate); }
    @Override public @NotNull GenericValue<String> getLength() { return ReadOnlyGenericValue.getInstance(length); }
    @Override public @NotNull GenericValue<String> getScale() { return ReadOnlyGenericValue.getInstance(scale); }
    @Override public @NotNull GenericValue<String> getPrecision() { return ReadOnlyGenericValue.getInstance(precision); }
    @Override public @NotNull GenericValue<Boolean> isNotNull() { return ReadOnlyGenericValue.getInstance(notNull); }
  }

  /** The DOM makes the concrete element; here a subclass gives the parsed &lt;type-mapping&gt;. */
  private static HibernateReverseEngineeringImpl reveng(Sql... types) {
    return new HibernateReverseEngineeringImpl() {
      @Override
      public @NotNull TypeMapping getTypeMapping() {
        return () -> List.of(types);
      }
    };
  }

  @Test
  void sqlTypesGroupedByDbTypeName() {
    Map<String, List<DbTypeMapping>> map = reveng(
      new Sql("VARCHAR", "string", "255", null, null, null),
      new Sql("varchar", "text", "abc", null, null, true),
      new Sql("NUMERIC", "big_decimal", null, "2", "10", false),
      new Sql("2", "big_integer", null, "0", null, null),
      new Sql("CLOB", "", null, null, null, null),
      new Sql("", "string", null, null, null, null)).getTypeConversionMap();

    assertEquals(List.of("VARCHAR", "NUMERIC"), List.copyOf(map.keySet()));
    assertEquals(List.of(new DbTypeMapping("VARCHAR", "string", 255, null, null, null),
                         new DbTypeMapping("varchar", "text", null, null, null, true)), map.get("VARCHAR"));
    assertEquals(List.of(new DbTypeMapping("NUMERIC", "big_decimal", null, 2, 10, false),
                         new DbTypeMapping("2", "big_integer", null, 0, null, null)), map.get("NUMERIC"));
  }
}
