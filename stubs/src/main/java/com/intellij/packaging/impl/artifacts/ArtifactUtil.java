// Stand-in for the host's artifact helpers: walks an artifact's layout for the elements of one type.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;

import java.util.List;

public final class ArtifactUtil {
  private ArtifactUtil() {
  }

  /**
   * Gives the processor each element of the type, with its path; goes into composite elements, and into what a complex
   * element stands for when [processSubstitutions] is set and the processor agrees. Returns false once the processor
   * stops the walk.
   */
  public static <E extends PackagingElement<?>> boolean processPackagingElements(Artifact artifact,
                                                                                 PackagingElementType<E> type,
                                                                                 PackagingElementProcessor<? super E> processor,
                                                                                 PackagingElementResolvingContext context,
                                                                                 boolean processSubstitutions) {
    CompositePackagingElement<?> root = artifact.getRootElement();
    return processChildren(root.getChildren(), new PackagingElementPath(List.of(root)), type, processor, context, processSubstitutions);
  }

  @SuppressWarnings("unchecked")
  private static <E extends PackagingElement<?>> boolean processChildren(List<? extends PackagingElement<?>> children,
                                                                         PackagingElementPath path,
                                                                         PackagingElementType<E> type,
                                                                         PackagingElementProcessor<? super E> processor,
                                                                         PackagingElementResolvingContext context,
                                                                         boolean processSubstitutions) {
    for (PackagingElement<?> child : children) {
      if (child.getType() == type && !processor.process((E)child, path)) return false;
      if (child instanceof CompositePackagingElement<?> composite) {
        if (!processChildren(composite.getChildren(), path.appendComposite(composite), type, processor, context, processSubstitutions)) {
          return false;
        }
      }
      else if (child instanceof ComplexPackagingElement<?> complex && processSubstitutions && processor.shouldProcessSubstitution(complex)) {
        List<? extends PackagingElement<?>> substitution = complex.getSubstitution(context);
        if (substitution != null && !processChildren(substitution, path, type, processor, context, processSubstitutions)) return false;
      }
    }
    return true;
  }
}
