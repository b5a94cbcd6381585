// Stand-in for the host's extension point giving the entity of a query written outside a QL file (e.g. in an annotation).
package com.intellij.jpa.ql.model;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.uast.UElement;

public interface QlExternalContextEntityProvider {
  ExtensionPointName<QlExternalContextEntityProvider> EP_NAME = new ExtensionPointName<>("com.intellij.jpa.qlExternalContextEntityProvider");

  QlEntity getEntity(UElement uElement);
}
