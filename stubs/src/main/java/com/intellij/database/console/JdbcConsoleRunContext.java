// Stand-in for the host's JDBC console run context helpers: add to a class path the jar (or class folder) that holds a
// class, as the console process needs it.
package com.intellij.database.console;

import com.intellij.util.PathsList;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

public final class JdbcConsoleRunContext {
  private JdbcConsoleRunContext() {
  }

  /** The host's utility classes, and Groovy when asked for and present. */
  public static void addUtilJars(PathsList classPath, boolean addGroovy) {
    classPath.add(jarOf(PathsList.class));
    if (addGroovy) addClassJar(classPath, JdbcConsoleRunContext.class, "groovy.lang.GroovyObject");
  }

  /** The JDBC console's own classes. */
  public static void addJdbcConsoleJars(PathsList classPath) {
    classPath.add(jarOf(JdbcConsoleRunContext.class));
  }

  /** The jar or folder holding the named class, looked up through the anchor's class loader; nothing when absent. */
  public static void addClassJar(PathsList classPath, Class<?> anchor, String className) {
    String resource = className.replace('.', '/') + ".class";
    ClassLoader loader = anchor.getClassLoader() != null ? anchor.getClassLoader() : ClassLoader.getSystemClassLoader();
    URL url = loader.getResource(resource);
    if (url == null) return;
    String text = url.toString();
    if (text.startsWith("jar:file:")) {
      classPath.add(toPath(text.substring("jar:".length(), text.indexOf("!/"))));
    }
    else if (text.startsWith("file:")) {
      classPath.add(toPath(text.substring(0, text.length() - resource.length())));
    }
  }

  private static String jarOf(Class<?> aClass) {
    CodeSource source = aClass.getProtectionDomain().getCodeSource();
    return source == null ? null : toPath(source.getLocation().toString());
  }

  private static String toPath(String url) {
    try {
      return new File(new URL(url).toURI()).getPath();
    }
    catch (java.io.IOException | URISyntaxException e) {
      return url;
    }
  }
}
