package com.intellij.hibernate;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class HibernateCustomJdbcTypeMapperTest {
  /** The file holds only the mapper's private pattern cache (the mapper class itself is not in the part); read it directly. */
  @SuppressWarnings("unchecked")
  private static Map<String, Pattern> cache() throws ReflectiveOperationException {
    Field field = Class.forName("com.intellij.hibernate.HibernateCustomJdbcTypeMapperKt").getDeclaredField("myCompiledPatterns");
    field.setAccessible(true);
    return (Map<String, Pattern>)field.get(null);
  }

  @Test
  void compilesOnceAndFallsBackToMatchAll() throws ReflectiveOperationException {
    Map<String, Pattern> cache = cache();
    Pattern varchar = cache.get("VARCHAR\\(\\d+\\)");
    assertTrue(varchar.matcher("VARCHAR(20)").matches());
    assertSame(varchar, cache.get("VARCHAR\\(\\d+\\)"));

    assertEquals(".*", cache.get("[unclosed").pattern());
    assertEquals(".*", cache.get(null).pattern());
  }
}
