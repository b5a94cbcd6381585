// Stand-in for the FreeMarker plug-in's table of built-ins: a few typed entries, and every other name the FreeMarker
// library supports, applicable to anything, with an Object result and, where FreeMarker's reference documents
// parameters, their counts (parameters of any type) and whether it must be called.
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
import java.util.Arrays;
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
    new FtlBuiltInDescriptor("string", "string", FtlBuiltInDescriptor.ANY, STRING, signatures(1, 2, STRING), false),
    new FtlBuiltInDescriptor("has_content", "hasContent", FtlBuiltInDescriptor.ANY, BOOLEAN, NONE, false),
    new FtlBuiltInDescriptor("size", "size", FtlBuiltInDescriptor.SEQUENCE, NUMBER, NONE, false),
    new FtlBuiltInDescriptor.HashBuiltIn("keys", new FtlCollectionType(STRING))
  );

  /** Name, fewest and most parameters, must be called. */
  private static final Object[][] PARAMETERS = {
    {"contains", 1, 1, true}, {"ends_with", 1, 1, true}, {"starts_with", 1, 1, true}, {"ensure_ends_with", 1, 1, true},
    {"ensure_starts_with", 1, 3, true}, {"remove_beginning", 1, 1, true}, {"remove_ending", 1, 1, true},
    {"keep_after", 1, 2, true}, {"keep_after_last", 1, 2, true}, {"keep_before", 1, 2, true}, {"keep_before_last", 1, 2, true},
    {"last_index_of", 1, 2, true}, {"left_pad", 1, 2, true}, {"right_pad", 1, 2, true}, {"matches", 1, 2, true},
    {"replace", 2, 3, true}, {"split", 1, 2, true}, {"substring", 1, 2, true}, {"truncate", 1, 2, true},
    {"truncate_w", 1, 2, true}, {"truncate_c", 1, 2, true}, {"truncate_m", 1, 2, true}, {"truncate_w_m", 1, 2, true},
    {"truncate_c_m", 1, 2, true}, {"chunk", 1, 2, true}, {"join", 1, 3, true}, {"seq_contains", 1, 1, true},
    {"seq_index_of", 1, 2, true}, {"seq_last_index_of", 1, 2, true}, {"sort_by", 1, 1, true}, {"filter", 1, 1, true},
    {"map", 1, 1, true}, {"take_while", 1, 1, true}, {"drop_while", 1, 1, true}, {"then", 2, 2, true},
    {"with_args", 1, 1, true}, {"with_args_last", 1, 1, true},
    {"date", 1, 1, false}, {"time", 1, 1, false}, {"datetime", 1, 1, false}, {"url", 1, 1, false}, {"url_path", 1, 1, false},
  };

  private static final List<FtlBuiltInDescriptor> ALL = new ArrayList<>(TYPED);

  static {
    Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
    for (String name : new TreeSet<>(configuration.getSupportedBuiltInNames(Configuration.LEGACY_NAMING_CONVENTION))) {
      if (TYPED.stream().noneMatch(d -> d.getSnakeCaseName().equals(name))) {
        Object[] row = Arrays.stream(PARAMETERS).filter(r -> r[0].equals(name)).findFirst().orElse(new Object[]{name, 1, 0, false});
        ALL.add(new FtlBuiltInDescriptor(name, camelCase(name), FtlBuiltInDescriptor.ANY, OBJECT, signatures((int)row[1], (int)row[2], OBJECT),
                                         (boolean)row[3]));
      }
    }
  }

  /** One signature for each parameter count from fewest to most (none when most is below fewest). */
  private static FtlCallableType[] signatures(int fewest, int most, FtlType result) {
    List<FtlCallableType> list = new ArrayList<>();
    for (int count = fewest; count <= most; count++) {
      FtlParameter[] parameters = new FtlParameter[count];
      for (int i = 0; i < count; i++) parameters[i] = new FtlCallableType.LightParameter("p" + i, null);
      list.add(new FtlCallableType(false, parameters, result));
    }
    return list.toArray(NONE);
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
