/*
 * Models a repository method annotated with jakarta.data.repository.OrderBy, exposing its value as
 * an entity attribute. It is wired the same way as the By parameter element but bound to methods
 * through JamMethodMeta.
 */
package com.intellij.javaee.jakarta.data.repository.jam;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMethod;

import org.jetbrains.annotations.NotNull;

public final class JakartaDataOrderBy extends JamBaseElement<PsiMethod> implements JamElement {
  
  /**
   * A value such as "expiry" resolves to the entity attribute with that persistence name, using
   * the converter shared with the By annotation.
   */
  private static final JamStringAttributeMeta.Single<QlAttribute> VALUE_ATTR =
    JamAttributeMeta.singleString("value", new EntityAttributeJamConverter());

  public static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("jakarta.data.repository.OrderBy").addAttribute(VALUE_ATTR);

  /**
   * Instances come only from this meta, once it is registered for methods that carry the
   * annotation.
   */
  public static final JamMethodMeta<JakartaDataOrderBy> META = new JamMethodMeta<>(JakartaDataOrderBy.class,
    JakartaDataOrderBy::new).addAnnotation(ANNOTATION_META);

  private JakartaDataOrderBy(PsiElementRef<?> ref) {
    super(ref);
  }

  public @NotNull JamStringAttributeElement<QlAttribute> getValueAttr() {
    // The value may still be null when the annotation has no value or none resolves.
    return VALUE_ATTR.getJam(ANNOTATION_META.getAnnotationRef(getPsiElementRef()));
  }
}
