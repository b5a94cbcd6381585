/*
 * Turns a resource reported by a running Spring Boot application, given as a description and a
 * path, into something the IDE can navigate to. findNavigatable picks a lookup by the
 * description's prefix. Class path resources become classes or files resolved against the run
 * configuration element. File resources and file: URLs are looked up on disk relative to the
 * working directory, and other URLs open in a browser. Class names with '$' segments are walked
 * down to nested or anonymous classes, and extractPath pulls the path out of a bracketed or quoted
 * description.
 */
package com.intellij.spring.boot.run.lifecycle;

import com.intellij.execution.JavaExecutionUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.navigation.AnonymousElementProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FilePathReferenceProvider;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.boot.run.SpringBootRuntimeResourceContext;

import java.io.File;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RuntimeResource {

  public static final String CLASS_PATH_RESOURCE_DESCRIPTION = "class path resource";
  public static final String FILE_RESOURCE_DESCRIPTION = "file";
  public static final String URL_RESOURCE_DESCRIPTION = "URL";
  public static final String CONFIG_SERVER_RESOURCE_DESCRIPTION = "Config Server";

  public static final String CLASS_DOT_EXTENSION = ".class";
  public static final String FILE_PROTOCOL = "file:";
  public static final String PROTOCOL_SLASH_SLASH = "//";
  private static final String XML_DOT_EXTENSION = ".xml";

  private final String myDescription;
  private final String myPath;
  public RuntimeResource(final String description, final String path) {
    myDescription = description;
    myPath = path;
  }

  /**
   * Each prefix selects a different lookup; a description matching none of them yields null.
   */
  @Nullable
  public Navigatable findNavigatable(@NotNull SpringBootRuntimeResourceContext resourceContext) {
    if (myDescription.startsWith(CLASS_PATH_RESOURCE_DESCRIPTION)) {
      return getClassPathResource(myPath, resourceContext);
    } else if (myDescription.startsWith(FILE_RESOURCE_DESCRIPTION)) {
      return getFileResource(myPath, resourceContext);
    } else if (myDescription.startsWith(URL_RESOURCE_DESCRIPTION) || myDescription.startsWith(CONFIG_SERVER_RESOURCE_DESCRIPTION)) {
      if (myPath.startsWith(FILE_PROTOCOL)) {
        String path = myPath.substring(FILE_PROTOCOL.length());
        path = StringUtil.trimStart(path, PROTOCOL_SLASH_SLASH);
        return getFileResource(path, resourceContext);
      }
      return new UrlNavigatable(myPath);
    }
    return null;
  }

  private static NavigatablePsiElement getClassPathResource(@NotNull String path, @NotNull SpringBootRuntimeResourceContext resourceContext) {
    if (isClassResource(path)) {
      // For example, "com/foo/Bar$Inner.class" becomes "com.foo.Bar$Inner", and findClass then
      // splits off the '$' part; the extension match ignores case.
      path = StringUtil.trimEnd(path, CLASS_DOT_EXTENSION, true);
      path = path.replaceAll("[\\\\/]", ".");

      return findClass(path, resourceContext.getProject(), resourceContext.getSearchScope());
    }

    // Non-class resources are resolved like a file path written in the run configuration element,
    // which needs both a module and that element; without either there is no result.
    final Module module = resourceContext.getModule();
    if (module == null) return null;

    final PsiElement runConfigurationElement = resourceContext.getRunConfigurationElement();
    if (runConfigurationElement == null) return null;

    PsiReference[] references = new FilePathReferenceProvider().getReferencesByElement(runConfigurationElement, path, 0, true, module);
    final int length = references.length;
    if (length > 0) {
      // Only the last reference is resolved, and the file containing its target is returned.
      PsiReference reference = references[length - 1];
      if (reference != null) {
        PsiElement element = reference.resolve();
        if (element != null) {
          return (NavigatablePsiElement)element.getContainingFile();
        }
      }
    }
    return null;
  }

  private static NavigatablePsiElement getFileResource(@NotNull String path, @NotNull SpringBootRuntimeResourceContext resourceContext) {

    String innerClassesSuffix = null;
    if (isClassResource(path)) {
      // For example, "out/com/foo/Bar$Inner$1.class" gives the suffix "Inner$1" and the path
      // "out/com/foo/Bar.class", since nested classes live in the outer class's source file.
      int index = path.indexOf('$');
      if (index >= 0) {
        innerClassesSuffix = StringUtil.trimEnd(path.substring(index + 1), CLASS_DOT_EXTENSION, true);

        //delete inner classes suffix from path to resource file
        path = path.substring(0, index) + path.substring(path.length() - CLASS_DOT_EXTENSION.length());
      }
    }

    File file = new File(path);
    // Relative paths are taken against the run configuration's working directory.
    if (!file.isAbsolute()) {
      file = new File(resourceContext.getWorkingDirectory(), path);
    }

    // Passing false skips a file system refresh, so only files the virtual file system already
    // knows about are found.
    VirtualFile resourceFile = VfsUtil.findFileByIoFile(file, false);
    if (resourceFile != null && resourceFile.isValid()) {

      PsiFile psiFile = PsiManager.getInstance(resourceContext.getProject()).findFile(resourceFile);

      // For class-owning files the qualified name is built from the package and the file name
      // without extension, then narrowed by any nested-class suffix.
      if (psiFile instanceof PsiClassOwner) {
        String className = ((PsiClassOwner)psiFile).getPackageName() + '.' + FileUtilRt.getNameWithoutExtension(psiFile.getName());

        PsiClass psiClass = JavaExecutionUtil.findMainClass(resourceContext.getProject(), className, resourceContext.getSearchScope());
        if (psiClass != null && innerClassesSuffix != null) {
          psiClass = findInnerClass(psiClass, innerClassesSuffix);
        }
        if (psiClass != null) return psiClass;
      }
      // When no class is found, the file itself is the navigation target.
      return (NavigatablePsiElement)psiFile;
    }
    return null;
  }

  /**
   * For example, "com.foo.Bar$Inner$1" looks up "com.foo.Bar" and then walks "Inner$1"; if the
   * outer class is not found, null is returned.
   */
  public static PsiClass findClass(@NotNull String className, @NotNull Project project, @NotNull GlobalSearchScope searchScope) {
    String innerClassesSuffix = null;
    int index = className.indexOf('$');
    if (index >= 0) {
      innerClassesSuffix = className.substring(index + 1);

      //delete inner classes suffix
      className = className.substring(0, index);
    }

    PsiClass psiClass = JavaExecutionUtil.findMainClass(project, className, searchScope);
    return psiClass != null && innerClassesSuffix != null
           ? findInnerClass(psiClass, innerClassesSuffix) : psiClass;
  }

  /**
   * Walks the '$' segments from the outer class and returns the deepest class reached; an empty or
   * unresolvable name stops the walk early.
   */
  private static PsiClass findInnerClass(@NotNull PsiClass parent, @NotNull String innerClassesSuffix) {

    final String[] innerClassesNames = innerClassesSuffix.split("\\$");
    for (String innerClassName : innerClassesNames) {
      if (innerClassName.isEmpty()) {
        break;
      }
      if (StringUtil.isDecimalDigit(innerClassName.charAt(0))) {
        // anonymous classes are numbered from 1
        try {
          // "$1" maps to index 0.
          int classIndex = Integer.parseInt(innerClassName) - 1;
          // The first provider with enough anonymous elements decides; if none has enough, the
          // current class is kept and the walk moves to the next segment.
          for (final AnonymousElementProvider provider : AnonymousElementProvider.EP_NAME.getExtensionList()) {
            final PsiElement[] elements = provider.getAnonymousElements(parent);
            if (classIndex < elements.length) {
              final PsiElement element = elements[classIndex];
              if (!(element instanceof PsiClass)) {
                return parent;
              }
              parent = (PsiClass)element;
              break;
            }
          }
        }
        catch (NumberFormatException e) {
          return parent;
        }
        continue;
      }
      // False keeps the search to classes declared directly in the current one.
      final PsiClass innerClass = parent.findInnerClassByName(innerClassName, false);
      if (innerClass == null) {
        break;
      }
      parent = innerClass;
    }
    return parent;
  }

  /**
   * The extension match ignores case, so "APP.XML" counts.
   */
  public static boolean isXmlResource(String path) {
    return StringUtil.endsWithIgnoreCase(path, XML_DOT_EXTENSION);
  }

  public static boolean isClassResource(String path) {
    return StringUtil.endsWithIgnoreCase(path, CLASS_DOT_EXTENSION);
  }

  /**
   * For example, "class path resource [application.yml]" gives "application.yml"; without ']' the
   * path ends at the first single quote, and without either it runs to the end. Null comes back
   * when there is no '[', when '[' is last, or when the closing character directly follows it.
   */
  @Nullable
  public static String extractPath(@NotNull String description) {
    int start = description.indexOf('[');
    if (start < 0 || start == description.length() - 1) {
      return null;
    }
    String path = description.substring(start + 1);

    int end = path.indexOf(']');
    if (end == 0) return null;
    if (end > 0) return path.substring(0, end);

    end = path.indexOf('\'');
    if (end == 0) return null;
    if (end > 0) return path.substring(0, end);

    return path;
  }

  /**
   * Opens a non-file URL in the browser; equality and hash code follow the URL text, so two
   * instances for the same URL compare equal.
   */
  private static class UrlNavigatable implements Navigatable {
    @NotNull
    private final String myUrl;

    UrlNavigatable(@NotNull String url) {
      myUrl = url;
    }

    @Override
    public void navigate(final boolean requestFocus) {
      BrowserUtil.browse(myUrl);
    }

    @Override
    public boolean canNavigate() {
      // Always true, because browsing needs nothing beyond the URL.
      return true;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj instanceof UrlNavigatable) {
        return myUrl.equals(((UrlNavigatable)obj).myUrl);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return myUrl.hashCode();
    }
  }
}
