// Stand-in for the host's JAM member meta: how a JAM element is made for an annotated member, registered with the
// semantic layer under its own key.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class JamMemberMeta<Psi extends PsiModifierListOwner, Jam extends JamElement> {
  private final Class<Jam> jamClass;
  private final Function<PsiElementRef<?>, Jam> factory;
  private final SemKey<Jam> key;
  private final List<JamAnnotationMeta> annotations = new ArrayList<>();

  protected JamMemberMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> factory) {
    this.jamClass = jamClass;
    this.factory = factory;
    this.key = new SemKey<>(jamClass.getName());
  }

  protected void addAnnotationMeta(JamAnnotationMeta annotation) {
    annotations.add(annotation);
  }

  public List<JamAnnotationMeta> getAnnotations() {
    return annotations;
  }

  public SemKey<Jam> getJamKey() {
    return key;
  }

  public Class<Jam> getJamClass() {
    return jamClass;
  }

  /** Registers the meta: members the pattern accepts get a JAM element. */
  public void register(SemRegistrar registrar, ElementPattern<? extends Psi> pattern) {
    registrar.registerSemElementProvider(key, pattern, (Psi psi) -> createJamElement(PsiElementRef.real(psi)));
  }

  public Jam createJamElement(PsiElementRef<Psi> ref) {
    return factory.apply(ref);
  }

  /** The JAM element of the member, when a registered contributor's pattern accepts it. */
  public Jam getJamElement(Psi member) {
    return SemService.getSemService(member.getProject()).getSemElement(key, member);
  }
}
