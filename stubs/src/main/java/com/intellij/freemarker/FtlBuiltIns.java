// Stand-in for the FreeMarker plug-in's table of built-ins: a few typed entries, and every other name the FreeMarker
// library supports, applicable to anything, with an Object result.
package com.intellij.freemarker;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlParameter;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiTypes;

import freemarker.template.Configuration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class FtlBuiltIns {
  private static final FtlType STRING = new FtlPsiType(new PsiClassType("java.lang.String"));
  private static final FtlType NUMBER = new FtlPsiType(new PsiClassType("java.lang.Number"));
  private static final FtlType BOOLEAN = new FtlPsiType(PsiTypes.booleanType());
  private static final FtlType OBJECT = new FtlPsiType(new PsiClassType("java.lang.Object"));
  private static final FtlCallableType[] NONE = FtlCallableType.EMPTY_ARRAY;

  private static final List<FtlBuiltInDescriptor> TYPED = List.of(
    new FtlBuiltInDescriptor("upper_case", "upperCase", FtlBuiltInDescriptor.STRING, STRING, NONE, false),
    new FtlBuiltInDescriptor("lower_case", "lowerCase", FtlBuiltInDescriptor.STRING, STRING, NONE, false),
    new FtlBuiltInDescriptor("length", "length", FtlBuiltInDescriptor.STRING, NUMBER, NONE, false),
    new FtlBuiltInDescriptor("index_of", "indexOf", FtlBuiltInDescriptor.STRING, NUMBER, new FtlCallableType[]{
      new FtlCallableType(false, new FtlParameter[]{new FtlCallableType.LightParameter("s", STRING)}, NUMBER)}, true),
    new FtlBuiltInDescriptor("eval", "eval", FtlBuiltInDescriptor.STRING, null, NONE, false),
    new FtlBuiltInDescriptor("c", "c", FtlBuiltInDescriptor.NUMBER, STRING, NONE, false),
    new FtlBuiltInDescriptor("string", "string", FtlBuiltInDescriptor.ANY, STRING, NONE, false),
    new FtlBuiltInDescriptor("has_content", "hasContent", FtlBuiltInDescriptor.ANY, BOOLEAN, NONE, false),
    new FtlBuiltInDescriptor("size", "size", FtlBuiltInDescriptor.SEQUENCE, NUMBER, NONE, false),
    new FtlBuiltInDescriptor.HashBuiltIn("keys", new FtlCollectionType(STRING))
  );

  private static final List<FtlBuiltInDescriptor> ALL = new ArrayList<>(TYPED);

  static {
    Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
    for (String name : new TreeSet<>(configuration.getSupportedBuiltInNames(Configuration.LEGACY_NAMING_CONVENTION))) {
      if (TYPED.stream().noneMatch(d -> d.getSnakeCaseName().equals(name))) {
        ALL.add(new FtlBuiltInDescriptor(name, camelCase(name), FtlBuiltInDescriptor.ANY, OBJECT, NONE, false));
      }
    }
  }

  private static String camelCase(String snakeCase) {
    StringBuilder result = new StringBuilder();
    for (String word : snakeCase.split("_")) {
      result.append(result.length() == 0 || word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
    }
    return result.toString();
  }

  private FtlBuiltIns() {
  }

  /** The built-ins with this name (in either spelling); with a type, only those that apply to it. */
  public static List<FtlBuiltInDescriptor> getBuiltIns(FtlType type, String name) {
    List<FtlBuiltInDescriptor> result = new ArrayList<>();
    for (FtlBuiltInDescriptor d : ALL) {
      if ((name.equals(d.getSnakeCaseName()) || name.equals(d.getCamelCaseName())) && (type == null || d.isApplicable(type))) result.add(d);
    }
    return result;
  }
}
