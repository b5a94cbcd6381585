/*
 * Models a method parameter annotated with jakarta.data.repository.By and exposes its value as an
 * entity attribute. VALUE_ATTR converts the string through EntityAttributeJamConverter,
 * ANNOTATION_META attaches that attribute to the annotation, and META attaches the annotation to
 * parameters. getValueAttr reads the value through that chain.
 */
package com.intellij.javaee.jakarta.data.repository.jam;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiParameter;

import org.jetbrains.annotations.NotNull;

/**
 * <pre><code>
 *   Optional&lt;CreditCard&gt; findByNumber(@By("number")String acctNum);
 * </code></pre>
 *
 * <pre><code>
 *   @Count
 *   @OrderBy("expiry")
 *   List&lt;CreditCard&gt; findByCodeAfterAndNameLike(String areaCode, @By("name") String namePrefix);
 * </code></pre>
 */
public final class JakartaDataByParameter extends JamBaseElement<PsiParameter> implements JamElement {

  /**
   * The converter turns a name such as "number" into the matching attribute of the repository's
   * entity and gives the value its reference.
   */
  private static final JamStringAttributeMeta.Single<QlAttribute> VALUE_ATTR =
    JamAttributeMeta.singleString("value", new EntityAttributeJamConverter());

  public static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("jakarta.data.repository.By").addAttribute(VALUE_ATTR);

  /**
   * JAM creates instances through the private constructor for parameters that match the registered
   * pattern.
   */
  public static final JamParameterMeta<JakartaDataByParameter> META = new JamParameterMeta<>(JakartaDataByParameter.class,
    JakartaDataByParameter::new).addAnnotation(ANNOTATION_META);

  private JakartaDataByParameter(PsiElementRef<?> ref) {
    super(ref);
  }

  public @NotNull JamStringAttributeElement<QlAttribute> getValueAttr() {
    // The element is returned even if the annotation or its value is absent, so callers must check
    // its value for null.
    return VALUE_ATTR.getJam(ANNOTATION_META.getAnnotationRef(getPsiElementRef()));
  }
}
