// Stand-in for the host's derived-query checks: unresolved properties, the parameters a parsed name requires and
// whether a method's parameters fit them, and the parameter list a quick fix writes.
package com.intellij.javaee.utils.persistence.data.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.utils.persistence.data.FrameworksDataBundle;
import com.intellij.javaee.utils.persistence.data.parser.Part;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.InheritanceUtil;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElementKt;
import org.jetbrains.uast.UMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartTreeInconsistencyUtils {
  private static final Map<String, String> BOXES = Map.of("int", "java.lang.Integer", "long", "java.lang.Long", "short", "java.lang.Short",
                                                          "byte", "java.lang.Byte", "double", "java.lang.Double", "float", "java.lang.Float",
                                                          "boolean", "java.lang.Boolean", "char", "java.lang.Character");

  private PartTreeInconsistencyUtils() {
  }

  /** Decides which parameters and types a framework accepts. */
  public interface PartTreeParametersCheckHelper {
    String[] getPossibleWrappers(boolean withReactive, boolean withCoroutines);

    String[] getPossibleCollections(boolean withReactive, boolean withCoroutines);

    boolean acceptReactiveTypeParameters(UClass uClass);

    boolean acceptCoroutineTypeParameters(UClass uClass);

    boolean isNotQueryParameter(PsiMethod psiMethod, PsiType parameterType);
  }

  /** Decides, for a part that needs it (e.g. a geo query), whether a parameter type fits instead of the property type. */
  public interface AssignableParameterTypeValidator {
    boolean isAssignable(PsiType requiredType, PsiType parameterType);
  }

  /** One required parameter per argument of each part, with the part's own type validator where it has one. */
  public static List<RequiredParameterType> getRequiredParameterTypes(Iterable<Part> parts, Project project, Condition<Part> isCollection,
                                                                      Condition<Part> isCollectionElement,
                                                                      com.intellij.util.Function<Part, AssignableParameterTypeValidator> validators) {
    List<RequiredParameterType> result = new ArrayList<>();
    for (Part part : parts) {
      for (int i = 0; i < part.getNumberOfArguments(); i++) {
        result.add(new RequiredParameterType(part, part.getPropertyType(), isCollection.value(part), isCollectionElement.value(part),
                                             validators.fun(part)));
      }
    }
    return result;
  }

  /** Parameter names and types for the required parameters (wrapped in the wrapper's type when it has one), in order. */
  public static Map<String, PsiType> getParametersMap(List<RequiredParameterType> required, PsiMethod method, TypeWrapper wrapper) {
    Map<String, PsiType> map = new LinkedHashMap<>();
    for (RequiredParameterType parameter : required) {
      String property = parameter.part().getProperty();
      String base = property.isEmpty() ? "value" : Character.toLowerCase(property.charAt(0)) + property.substring(1);
      base = base.substring(base.lastIndexOf('.') + 1);
      PsiType type = parameter.type();
      if (type != null && parameter.collection()) type = collectionOf(method.getProject(), type);
      if (type != null && wrapper != null && wrapper.wrapperClass != null) {
        type = new PsiClassType(wrapper.wrapperClass + "<" + type.getCanonicalText() + ">");
      }
      map.put(getUnusedName(map, base), type);
    }
    return map;
  }

  /** The name, or the name numbered from 2 when the map has it already. */
  public static String getUnusedName(Map<String, ?> map, String name) {
    String candidate = name;
    for (int n = 2; map.containsKey(candidate); n++) candidate = name + n;
    return candidate;
  }

  /** Reports each property of the name's predicate that the domain class does not have, on the method's name. */
  public static void checkParts(ProblemsHolder holder, UMethod method, PartTree tree) {
    for (Part part : tree.getParts()) {
      if (!part.isPropertyResolved()) report(holder, method, part.getProperty());
    }
  }

  /** Reports each OrderBy property the domain class does not have. */
  public static void checkOrderBy(ProblemsHolder holder, UMethod method, PartTree tree) {
    for (PartTree.OrderBy order : tree.getOrderBy()) {
      if (!order.path().isResolved()) report(holder, method, order.path().getPath());
    }
  }

  private static void report(ProblemsHolder holder, UMethod method, String property) {
    PsiElement anchor = UElementKt.getSourcePsiElement(method.getUastAnchor());
    if (anchor != null) {
      holder.registerProblem(anchor, FrameworksDataBundle.message("cannot.resolve.property", property), ProblemHighlightType.GENERIC_ERROR);
    }
  }

  public static boolean hasUnresolvedPropertyPaths(PartTree tree) {
    for (Part part : tree.getParts()) if (!part.isPropertyResolved()) return true;
    for (PartTree.OrderBy order : tree.getOrderBy()) if (!order.path().isResolved()) return true;
    return false;
  }

  /** One required parameter per argument of each part, in order. */
  public static List<RequiredParameterType> getRequiredParameterTypes(Iterable<Part> parts, Project project, Condition<Part> isCollection,
                                                                      Condition<Part> isCollectionElement) {
    List<RequiredParameterType> result = new ArrayList<>();
    for (Part part : parts) {
      for (int i = 0; i < part.getNumberOfArguments(); i++) {
        result.add(new RequiredParameterType(part, part.getPropertyType(), isCollection.value(part), isCollectionElement.value(part)));
      }
    }
    return result;
  }

  /**
   * Whether the method's query parameters (those the helper does not exclude; wrapper types unwrapped) match the required
   * types in number and each one is assignable (a collection of the type where a collection is required).
   */
  public static boolean areAssignableTypes(PsiMethod method, List<RequiredParameterType> required, PsiClass domainClass, UClass repositoryClass,
                                           PartTreeParametersCheckHelper helper) {
    boolean reactive = helper.acceptReactiveTypeParameters(repositoryClass);
    boolean coroutines = helper.acceptCoroutineTypeParameters(repositoryClass);
    List<String> wrappers = Arrays.asList(helper.getPossibleWrappers(reactive, coroutines));
    List<String> collections = Arrays.asList(helper.getPossibleCollections(reactive, coroutines));
    List<PsiType> parameterTypes = new ArrayList<>();
    for (PsiParameter parameter : method.getParameterList().getParameters()) {
      if (!helper.isNotQueryParameter(method, parameter.getType())) parameterTypes.add(parameter.getType());
    }
    if (parameterTypes.size() != required.size()) return false;
    for (int i = 0; i < required.size(); i++) {
      RequiredParameterType requiredType = required.get(i);
      if (requiredType.type() == null) continue;
      PsiType parameterType = unwrap(parameterTypes.get(i), wrappers);
      if (requiredType.validator() != null) {
        if (!requiredType.validator().isAssignable(requiredType.type(), parameterType)) return false;
      }
      else if (requiredType.collection()) {
        if (collections.stream().noneMatch(c -> InheritanceUtil.isInheritor(parameterType, c))) return false;
        PsiType[] arguments = parameterType instanceof PsiClassType ? ((PsiClassType)parameterType).getParameters() : PsiType.EMPTY_ARRAY;
        if (arguments.length == 1 && !isAssignable(requiredType.type(), arguments[0])) return false;
      }
      else if (!isAssignable(requiredType.type(), parameterType)) {
        return false;
      }
    }
    return true;
  }

  private static PsiType unwrap(PsiType type, List<String> wrappers) {
    if (type instanceof PsiClassType && ((PsiClassType)type).getParameters().length == 1) {
      String text = type.getCanonicalText();
      if (wrappers.contains(text.substring(0, text.indexOf('<') < 0 ? text.length() : text.indexOf('<')))) {
        return ((PsiClassType)type).getParameters()[0];
      }
    }
    return type;
  }

  private static boolean isAssignable(PsiType target, PsiType value) {
    String t = BOXES.getOrDefault(target.getCanonicalText(), target.getCanonicalText());
    String v = BOXES.getOrDefault(value.getCanonicalText(), value.getCanonicalText());
    return t.equals(v) || target.isAssignableFrom(value);
  }

  /** The required types as "(String, Collection<Integer>)". */
  public static String getRequiredParametersTypesToString(List<RequiredParameterType> required, PsiMethod method, TypeWrapper wrapper) {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < required.size(); i++) {
      if (i > 0) sb.append(", ");
      RequiredParameterType type = required.get(i);
      String text = type.type() == null ? "?" : type.type().getPresentableText();
      sb.append(type.collection() ? "Collection<" + text + ">" : text);
    }
    return sb.append(')').toString();
  }

  /** Parameter names (the last property name; numbered when taken) and types for the parts, as a quick fix writes them. */
  public static Map<String, PsiType> getPropertyPathParamsMap(Iterable<Part> parts, PsiMethod method, Condition<Part> isCollection) {
    Map<String, PsiType> map = new LinkedHashMap<>();
    for (Part part : parts) {
      String property = part.getProperty();
      String base = property.substring(property.lastIndexOf('.') + 1);
      PsiType type = part.getPropertyType();
      if (type != null && isCollection.value(part)) type = collectionOf(method.getProject(), type);
      for (int i = 0; i < part.getNumberOfArguments(); i++) {
        String name = base;
        for (int n = 2; map.containsKey(name); n++) name = base + n;
        map.put(name, type);
      }
    }
    return map;
  }

  private static PsiType collectionOf(Project project, PsiType element) {
    PsiClass collection = JavaPsiFacade.getInstance(project).findClass("java.util.Collection", GlobalSearchScope.allScope(project));
    return collection != null ? new PsiClassType(collection, element) : new PsiClassType("java.util.Collection<" + element.getCanonicalText() + ">");
  }

  /** The type of the named class (resolved when the project knows the class). */
  public static PsiType getPsiType(Project project, String qualifiedName) {
    return JavaPsiFacade.getInstance(project).getElementFactory().createTypeByFQClassName(qualifiedName, GlobalSearchScope.allScope(project));
  }
}
