/*
 * Supplies Thymeleaf templates with the properties files that act as message bundles in a Spring
 * module. getPropertiesFile moves from the template's context element to its module and collects
 * ResourceBundleMessageSource and ReloadableResourceBundleMessageSource beans from the combined
 * Spring model. It then turns each bean's "basename" and "basenames" values into properties files
 * through addPropertiesFile. A basename is first tried as a dotted bundle name, then resolved as a
 * Spring resource path with a ".properties" suffix, and only then with ".xml". If nothing is found
 * this way, every properties file in the module's runtime scope is returned instead.
 */
package com.intellij.spring.mvc.thymeleaf;

import com.intellij.lang.properties.BundleNameEvaluator;
import com.intellij.lang.properties.PropertiesReferenceManager;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.model.utils.SpringPropertyUtils;
import com.intellij.spring.model.utils.resources.SpringResourcesBuilder;
import com.intellij.spring.model.utils.resources.SpringResourcesUtil;
import com.intellij.spring.search.SpringGlobalSearchScopes;
import com.intellij.thymeleaf.lang.support.ThymeleafBundleProvider;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ThymeleafSpringBundleProvider extends ThymeleafBundleProvider {

  @Override
  public @NotNull Collection<PropertiesFile> getPropertiesFile(@NotNull PsiElement contextElement) {
    final List<PropertiesFile> propertiesFiles = new ArrayList<>();
    // Only a file that has a context element is handled, and its module is taken from that
    // context's file; a missing file, context, containing file or module yields the empty list.
    PsiFile thFile = contextElement.getContainingFile();
    if (thFile != null) {
      final PsiElement context = thFile.getContext();
      if (context != null) {
        final PsiFile containingFile = context.getContainingFile();
        if (containingFile != null) {
          final Module module = ModuleUtilCore.findModuleForPsiElement(containingFile);
          if (module != null) {
            final SpringModel model = SpringManager.getInstance(module.getProject()).getCombinedModel(module);
            // First step. Collect all bean candidates which can be marked as bundle.
            List<SpringBeanPointer<?>> beans = getBundleMessageSourceBeans(module, model);
            for (SpringBeanPointer<?> bean : beans) {
              CommonSpringBean springBean = bean.getSpringBean();
              // second step. Collect all "basename" properties
              addPropertiesFile(propertiesFiles, module, bean.getContainingFile(), SpringPropertyUtils.getPropertyStringValue(springBean, "basename"));
              for (String bundleName : SpringPropertyUtils.getArrayPropertyStringValues(springBean, "basenames")) {
                addPropertiesFile(propertiesFiles, module, bean.getContainingFile(), bundleName);
              }
            }
            // When there are no message-source beans, or none of their basenames resolves, the
            // result falls back to all properties files visible at runtime, so the template still
            // gets candidates.
            if (propertiesFiles.isEmpty()) {
              return getAllPropertiesFiles(module);
            }
          }
        }
      }
    }
    return propertiesFiles;
  }

  @NotNull
  private static Collection<PropertiesFile> getAllPropertiesFiles(@NotNull Module module) {
    // A set keeps a properties file once even if it is reported under more than one base name.
    Collection<PropertiesFile> files = new HashSet<>();
    PropertiesReferenceManager.getInstance(module.getProject())
      .processPropertiesFiles(SpringGlobalSearchScopes.runtime(module), (baseName, propertiesFile) -> {
        files.add(propertiesFile);
        // Returning true keeps the processor running over every file in the scope.
        return true;
      }, BundleNameEvaluator.DEFAULT);
    return files;
  }

  private static List<SpringBeanPointer<?>> getBundleMessageSourceBeans(final Module module, final SpringModel model) {
    List<SpringBeanPointer<?>> beans = new ArrayList<>();
    addAllBeansOfType(beans, module, model, "org.springframework.context.support.ResourceBundleMessageSource");
    addAllBeansOfType(beans, module, model, "org.springframework.context.support.ReloadableResourceBundleMessageSource");
    return beans;
  }

  private static void addAllBeansOfType(List<? super SpringBeanPointer<?>> result,
                                        Module module,
                                        SpringModel model,
                                        String fqn) {
    // The class is searched in the module's runtime scope without tests; if it is not there, no
    // beans of that type are added.
    final PsiClass psiClass = JavaPsiFacade.getInstance(module.getProject()).findClass(fqn, GlobalSearchScope.moduleRuntimeScope(module, false));
    if (psiClass == null) return;
    result.addAll(SpringModelSearchers.findBeans(model, SpringModelSearchParameters.byClass(psiClass)));
  }

  /**
   * With basename "messages/app", the bundle lookup uses "messages.app". If that fails,
   * "messages/app.properties" is resolved as a resource, and only when that yields nothing is
   * "messages/app.xml" tried. The resource attempts keep the original slashes. A null or empty
   * basename adds nothing.
   */
  public static void addPropertiesFile(final @NotNull List<? super PropertiesFile> propertiesFiles, final @NotNull Module module, final @NotNull PsiFile contextFile, final @Nullable String basename) {
    if (StringUtil.isNotEmpty(basename)) {
      String bundleName = basename.replace('/', '.');
      PropertiesFile file = PropertiesReferenceManager.getInstance(module.getProject()).findPropertiesFile(module, bundleName, null);
      if (file != null) {
        propertiesFiles.add(file);
      }
      else {
        Set<PropertiesFile> files = resourceManagerResolve(contextFile, basename + ".properties");
        if (files.size() > 0) {
          propertiesFiles.addAll(files);
        }
        else {
          propertiesFiles.addAll(resourceManagerResolve(contextFile, basename + ".xml"));
        }
      }
    }
  }

  private static @NotNull Set<PropertiesFile> resourceManagerResolve(@NotNull PsiFile contextFile, @NotNull String basename) {
    Set<PropertiesFile> files = new HashSet<>();
    try {
      // The fake element anchors resolution at the bean's file. A leading slash makes the path
      // resolve from the root, and soft(false) builds the references as non-soft.
      SpringResourcesBuilder resourcesBuilder = SpringResourcesBuilder.create(getFakeElement(contextFile, basename), basename, 0)
        .fromRoot(basename.startsWith("/")).soft(false);

      PsiReference[] references = SpringResourcesUtil.getInstance().getReferences(resourcesBuilder);
      // Walking backwards makes the first FileReference met the last one in the array, which is
      // the one for the path's final segment, the file itself; the break stops after resolving
      // only that reference.
      for(int i = references.length - 1; i >= 0; i--) {
        PsiReference reference = references[i];
        if (reference instanceof FileReference) {
          // Several results are possible because the same relative path can match in more than one
          // root; results that are not properties files are dropped.
          ResolveResult[] results = ((PsiPolyVariantReference)reference).multiResolve(false);
          for (ResolveResult result : results) {
            PsiElement resultElement = result.getElement();
            if (resultElement instanceof PropertiesFile) {
              files.add((PropertiesFile)resultElement);
            }
          }
          break;
        }
      }
    }
    catch (IncorrectOperationException ignore) {
     }
    // An IncorrectOperationException while building or resolving is ignored, and the files
    // gathered so far are returned, possibly none, which lets addPropertiesFile go on to the
    // ".xml" attempt.
    return files;
  }

  private static @NotNull RenameableFakePsiElement getFakeElement(@NotNull PsiFile contextFile, @NotNull String basename) {
    // Both the name and the text return the path string, so the builder, which starts at offset 0,
    // reads the whole path from it. The type name and icon are left null.
    return new RenameableFakePsiElement(contextFile) {

      @Override
      public String getTypeName() {
        return null;
      }

      @Override
      public @Nullable Icon getIcon() {
        return null;
      }

      @Override
      public String getName() {
        return basename;
      }

      @Override
      public @NotNull String getText() {
        return basename;
      }
    };
  }
}
