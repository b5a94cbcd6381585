/*
 * Static helpers that decide whether a project, class or method belongs to Jakarta Data and that
 * extract what completion needs. A class is recognised as a repository either by inheriting from
 * DataRepository or through a JAM lookup, and query methods are matched by the
 * JakartaDataParserContext prefix pattern. Entity and id types come from DataRepository's two type
 * arguments, and entity properties come from field names.
 */
package com.intellij.javaee.jakarta.data.repository;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.javaee.jakarta.data.repository.jam.JakartaDataRepository;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JakartaDataRepositoryUtil {
    /**
     * Both overloads only test whether the DataRepository class is available from the libraries of
     * the project or module.
     */
    public static boolean hasJakartaDataRepository(Project project) {
        return JavaLibraryUtil.hasLibraryClass(project, "jakarta.data.repository.DataRepository");
    }

    public static boolean hasJakartaDataRepository(Module module) {
        return JavaLibraryUtil.hasLibraryClass(module, "jakarta.data.repository.DataRepository");
    }

    public static List<JakartaDataRepository> getJakartaDataRepositories(@NotNull Module module) {
        // Searches the module's runtime scope, tests included, for classes annotated with
        // Repository and returns them as JAM elements.
        return (JamService.getJamService(module.getProject())).getJamClassElements(JakartaDataRepository.META, "jakarta.data.repository.Repository", GlobalSearchScope.moduleRuntimeScope(module, true));
    }

    public static boolean isQueryMethod(@NotNull PsiMethod psiMethod) {
        // A new context is built on each call and its single prefix pattern is applied with
        // find(). Because the pattern is anchored with ^, "findByTitle" and "deleteById" qualify,
        // while "countByTitle" does not, and neither does any default method.
        return JakartaDataParserContext.create().prefixTemplates()[0].matcher(psiMethod.getName()).find() && !isDefaultMethod(psiMethod);
    }

    public static boolean isDefaultMethod(@NotNull PsiMethod psiMethod) {
        return psiMethod.getModifierList().hasModifierProperty("default");
    }

    public static boolean isRepository(@Nullable PsiClass psiClass) {
        // A class counts as a repository if it extends DataRepository or if JAM maps it to a
        // JakartaDataRepository, so annotated interfaces without that supertype still qualify.
        return psiClass != null && (InheritanceUtil.isInheritor(psiClass, "jakarta.data.repository.DataRepository") || getJakartaDataRepository(psiClass) != null);
    }

    @Nullable
    public static JakartaDataRepository getJakartaDataRepository(@NotNull PsiClass psiClass) {
        return JamService.getJamService(psiClass.getProject()).<JakartaDataRepository>getJamElement(psiClass, new JamMemberMeta[]{JakartaDataRepository.META});
    }

    @Nullable
    public static Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(@NotNull PsiClass repositoryClass) {
        Project project = repositoryClass.getProject();
        PsiClassType psiClassType = JavaPsiFacade.getInstance(project).getElementFactory().createType(repositoryClass);
        // Index 0 is the entity type and index 1 the id type. For Books extends
        // DataRepository<Book, Long> the result is the pair (Book class, Long). It is null when
        // the entity type is not a resolvable class or the id type is missing.
        PsiType psiType = PsiUtil.substituteTypeParameter((PsiType)psiClassType, "jakarta.data.repository.DataRepository", 0, false);
        if (psiType instanceof PsiClassType) {
            PsiType idPsiType = PsiUtil.substituteTypeParameter((PsiType)psiClassType, "jakarta.data.repository.DataRepository", 1, false);
            PsiClass psiClass = ((PsiClassType)psiType).resolve();
            return (psiClass != null && idPsiType != null) ? Pair.create(psiClass, idPsiType) : null;
        }
        return null;
    }

    public static boolean hasQueryAnnotation(@NotNull PsiMethod psiMethod) {
        return AnnotationUtil.isAnnotated(psiMethod, "jakarta.data.repository.Query", 0);
    }

    @NotNull
    public static List<PsiMethod> getRepositoryMethods(@NotNull PsiClass psiClass) {
        // getMethods returns only the methods declared in this class, so inherited methods are not
        // checked.
        return ContainerUtil.filter(psiClass.getMethods(), method -> isQueryMethod(method));
    }

    public static Set<String> getProperties(@NotNull PsiClass domainClass) {
        String qualifiedName = domainClass.getQualifiedName();
        // Anonymous or local classes, which have no qualified name, and java.lang types such as
        // String yield no properties.
        if (qualifiedName == null || qualifiedName.startsWith("java.lang")) {
            return Collections.emptySet();
        }
        Set<String> all = new HashSet<>();
        // getAllFields includes inherited fields, and the set keeps one entry when a subclass
        // field shadows a superclass field of the same name.
        for (PsiField field : domainClass.getAllFields()) {
            all.add(field.getName());
        }
        return all;
    }
}
