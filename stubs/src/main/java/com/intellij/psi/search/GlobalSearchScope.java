// Stand-in for the host's search scope: decides whether an element lies in the scope (everything, by default).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class GlobalSearchScope {
  private final Project project;

  protected GlobalSearchScope(Project project) {
    this.project = project;
  }

  public Project getProject() {
    return project;
  }

  /** Whether the element lies in this scope. */
  public boolean contains(PsiElement element) {
    return true;
  }

  /** Whether the file lies in this scope. */
  public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
    return true;
  }

  /** The files of the scope whose type (by name, or by the type's default extension) is one of the given types. */
  public static GlobalSearchScope getScopeRestrictedByFileTypes(GlobalSearchScope scope, com.intellij.openapi.fileTypes.FileType... fileTypes) {
    return new GlobalSearchScope(scope.getProject()) {
      @Override
      public boolean contains(PsiElement element) {
        com.intellij.psi.PsiFile file = element.getContainingFile();
        com.intellij.openapi.vfs.VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        return scope.contains(element) && (virtualFile == null || contains(virtualFile));
      }

      @Override
      public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
        if (!scope.contains(file)) return false;
        com.intellij.openapi.fileTypes.FileType type = com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
        for (com.intellij.openapi.fileTypes.FileType fileType : fileTypes) {
          if (type == fileType || fileType.getDefaultExtension().equalsIgnoreCase(String.valueOf(file.getExtension()))) return true;
        }
        return false;
      }

      @Override
      public String toString() {
        return "Restricted by file types: " + scope;
      }
    };
  }

  /** The module's scope: elements whose file the module owns (libraries are not modelled, so known classes without a module count too). */
  public static GlobalSearchScope moduleRuntimeScope(com.intellij.openapi.module.Module module, boolean includeTests) {
    return new GlobalSearchScope(module.getProject()) {
      @Override
      public boolean contains(PsiElement element) {
        com.intellij.openapi.module.Module owner = com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(element);
        return owner == null || owner == module;
      }

      @Override
      public String toString() {
        return "Module runtime scope of " + module.getName();
      }
    };
  }

  /** The project's own elements: those in a file of one of its modules. */
  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(PsiElement element) {
        return com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(element) != null;
      }

      @Override
      public String toString() {
        return "Project scope";
      }
    };
  }

  /** The module's own elements: those in a file the module owns. */
  public static GlobalSearchScope moduleScope(com.intellij.openapi.module.Module module) {
    return new GlobalSearchScope(module.getProject()) {
      @Override
      public boolean contains(PsiElement element) {
        return com.intellij.openapi.module.ModuleUtilCore.findModuleForPsiElement(element) == module;
      }

      @Override
      public String toString() {
        return "Module scope of " + module.getName();
      }
    };
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(project) {
      @Override
      public String toString() {
        return "All scope";
      }
    };
  }

  /** Every file, libraries and others included (the same as allScope here). */
  public static GlobalSearchScope everythingScope(Project project) {
    return allScope(project);
  }
}
