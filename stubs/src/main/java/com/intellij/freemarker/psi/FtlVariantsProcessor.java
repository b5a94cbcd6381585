// Stand-in for the FreeMarker plug-in's variants processor: gets the named declarations a scope walk finds (all of them,
// or those with the given name, each once) and keeps what execute makes of them. A declaration comes with the resolve
// error and substitutor that the scope put into the state.
package com.intellij.freemarker.psi;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.resolve.JavaMethodResolveHelper;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FtlVariantsProcessor<T> implements PsiScopeProcessor {
  public static final Key<JavaMethodResolveHelper.ErrorType> RESOLVE_ERROR = Key.create("FTL_RESOLVE_ERROR");
  public static final Key<PsiSubstitutor> SUBSTITUTOR = Key.create("FTL_SUBSTITUTOR");

  private final PsiReference reference;
  private final String name;
  private final List<T> results = new ArrayList<>();
  private final Set<PsiElement> seen = new HashSet<>();

  protected FtlVariantsProcessor(PsiReference reference, String name) {
    this.reference = reference;
    this.name = name;
  }

  public PsiReference getReference() {
    return reference;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    if (!(element instanceof PsiNamedElement named)) return true;
    if (name != null && !name.equals(named.getName())) return true;
    if (!seen.add(element)) return true;
    JavaMethodResolveHelper.ErrorType error = state.get(RESOLVE_ERROR);
    PsiSubstitutor substitutor = state.get(SUBSTITUTOR);
    T result = execute(named, error == null ? JavaMethodResolveHelper.ErrorType.NONE : error,
                       substitutor == null ? PsiSubstitutor.EMPTY : substitutor);
    if (result != null) results.add(result);
    return true;
  }

  protected abstract T execute(PsiNamedElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor);

  public T[] toArray(T[] array) {
    return results.toArray(array);
  }
}
