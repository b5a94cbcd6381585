// Stand-in for the FreeMarker plug-in's loop variable of a list directive (the name after "as"), typed by the listed
// sequence's element type.
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlVariable;

public class FtlLoopVariable extends FtlCompositeElement implements FtlVariable {
  private final String suffix;

  public FtlLoopVariable(String name) {
    this(name, "");
  }

  /** A variable with a suffix (item_index, item_has_next) stands for a property of the loop, not the item. */
  public FtlLoopVariable(String name, String suffix) {
    super(leaf(name, FtlElementTypes.IDENTIFIER));
    this.suffix = suffix;
  }

  @Override
  public String getName() {
    return getText() + suffix;
  }

  public String getSuffix() {
    return suffix;
  }

  @Override
  public FtlType getType() {
    if (!suffix.isEmpty() || !(getParent() instanceof FtlListDirective list)) return null;
    FtlExpression listed = list.getListExpression();
    FtlType type = listed == null ? null : listed.getType();
    FtlCollectionType collection = type == null ? null : type.asInstanceOf(FtlCollectionType.class);
    return collection == null ? null : collection.getElementType();
  }
}
