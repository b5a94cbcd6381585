/*
 * Reports FreeMarker expressions whose inferred type does not fit where they are used. One visitor
 * checks each kind of construct. Interpolations need numeric or scalar values, and arithmetic
 * operands need numeric values. The '!' operand and if conditions need boolean values. List
 * sources need collections or hashes, assign and visit targets need namespaces or nodes, and macro
 * call references need macros. A null type means the type is unknown, and each check skips that
 * case instead of reporting it. The private helpers do the comparisons and register at most one
 * problem each; checkNumericType also returns whether it reported, so the binary-expression branch
 * can stop early.
 */
package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.FtlBuiltInDescriptor;
import com.intellij.freemarker.psi.FtlBinaryExpression;
import com.intellij.freemarker.psi.FtlDateType;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlHashLiteral;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlMarkupOutputType;
import com.intellij.freemarker.psi.FtlNodeType;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlTokenType;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlUnaryExpression;
import com.intellij.freemarker.psi.directives.FtlAssignDirective;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.freemarker.psi.directives.FtlLoopVariable;
import com.intellij.freemarker.psi.directives.FtlMacro;
import com.intellij.freemarker.psi.directives.FtlVisitDirective;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlNamespaceType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiTypes;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;
import org.jetbrains.annotations.VisibleForTesting;

public final class FtlTypesInspection extends FtlSuppressableInspection {
  @VisibleForTesting
  public static final String SHORT_NAME = "FtlTypesInspection";

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // Problems for an interpolation are attached to its first child rather than to the whole
        // expression.
        if (element instanceof FtlInterpolation interpolation) {
          FtlExpression expression = interpolation.getExpression();
          if (expression == null) return;
          FtlType expressionType = expression.getType();
          if (expressionType == null) return;

          // Numeric interpolations require a numeric type; all others require a scalar type as
          // decided by isScalarType.
          if (interpolation.isNumeric()) {
            checkNumericType(interpolation.getFirstChild(), holder, expressionType);
          } else if (!isScalarType(expression, expressionType)) {
            holder.registerProblem(interpolation.getFirstChild(),
                                   FreeMarkerBundle.message("expression.should.have.scalar.type", expressionType.getPresentableText()));
          }
        }
        if (element instanceof FtlBinaryExpression expression) {
          FtlExpression left = expression.getLeftOperand();
          FtlExpression right = expression.getRightOperand();
          // A binary expression missing either operand is skipped entirely.
          if (left == null || right == null) return;
          FtlType leftType = left.getType();
          // These types may be null; checkNumericType and checkNonCallableType both ignore a null
          // type.
          FtlType rightType = right.getType();

          // Subtraction, division, modulus and multiplication demand numeric operands here; other operators only reject
          // callable operands. When a numeric problem is reported, the callable check is skipped
          // so the same operand is not flagged twice.
          if ((expression.getOperationSign() == FtlElementTypes.MINUS ||
               expression.getOperationSign() == FtlElementTypes.DIV ||
               expression.getOperationSign() == FtlElementTypes.PERCENT ||
               expression.getOperationSign() == FtlElementTypes.ASTERISK
              ) && (checkNumericType(left, holder, leftType) | checkNumericType(right, holder, rightType)) ) {
            return; // non-short-circuit '|' reports both operands
          }
          // Runs for every binary operator, including these arithmetic operators when both operands are
          // numeric; a null type is not a callable type, so it passes.
          checkNonCallableType(left, holder, leftType);
          checkNonCallableType(right, holder, rightType);
        }
        if (element instanceof FtlUnaryExpression expression) {
          FtlExpression operand = expression.getOperand();
          if (operand == null) return;
          FtlType type = operand.getType();
          if (type == null) return;
          // '!' requires a boolean operand; every other unary operator is checked as numeric.
          FtlTokenType operation = expression.getOperation();
          if (operation == FtlElementTypes.EXCLAM) {
            checkBooleanType(operand, type, holder);
          }
          else {
            checkNumericType(operand, holder, type);
          }
        }
        if (element instanceof FtlListDirective directive) {
          FtlExpression expression = directive.getListExpression();
          if (expression == null) return;
          FtlType type = expression.getType();
          if (type == null) return;

          // One loop variable requires a collection or array source, and two variables require a
          // hash; any other count is not checked.
          List<FtlLoopVariable> loopVariables = directive.getMainLoopVariables();
          if (loopVariables.size() == 1 && !FtlListDirective.isCollectionType(type)) {
              holder.registerProblem(expression,
                                     FreeMarkerBundle.message("expression.should.have.array.or.collection.type", type.getPresentableText()));
          }
          else if (loopVariables.size() == 2 && !FtlBuiltInDescriptor.HashBuiltIn.isHash(type)) {
            holder.registerProblem(expression, FreeMarkerBundle.message("expression.should.have.hash.type", type.getPresentableText()));
          }
        }
        if (element instanceof FtlAssignDirective) {
          // checkTypeClass ignores a null namespace expression, so an assign without one passes.
          checkTypeClass(((FtlAssignDirective)element).getNamespaceExpression(), holder, FtlNamespaceType.class, "expression.should.have.namespace.type");
        }
        if (element instanceof FtlVisitDirective directive) {
          // The node and namespace expressions are checked independently, so both can be reported
          // for one directive.
          checkTypeClass(directive.getNodeExpression(), holder, FtlNodeType.class, "expression.should.have.node.type");
          checkTypeClass(directive.getNamespaceExpression(), holder, FtlNamespaceType.class, "expression.should.have.namespace.type");
        }
        if (element instanceof FtlIfDirective) {
          // A condition with no expression, or with an unknown type, is not checked.
          FtlExpression condition = ((FtlIfDirective)element).getCondition();
          if (condition != null) {
            FtlType type = condition.getType();
            if (type != null) {
              checkBooleanType(condition, type, holder);
            }
          }
        }
        if (element instanceof FtlMacro) {
          // Every macro reference must have a callable type that is a macro, so a callable that is
          // not a macro is reported like a non-callable type.
          FtlExpression[] references = ((FtlMacro)element).getAllMacroReferences();
          for (FtlExpression reference : references) {
            FtlType type = reference.getType();
            if (type != null) {
              FtlCallableType callableType = FtlPsiUtil.asInstanceOf(type, FtlCallableType.class);
              if (callableType == null || !callableType.isMacro()) {
                holder.registerProblem(reference, FreeMarkerBundle.message("expression.should.have.macro.type", type.getPresentableText()));
              }
            }
          }
        }
      }
    };
  }

  /**
   * Date and markup-output types are scalar. A Java-backed type is scalar unless the expression is
   * a hash literal or its PsiType equals primitive boolean. Example: a boxed Boolean class type is
   * not equal to primitive boolean, so it passes, while primitive boolean is reported. Any other
   * FtlType kind falls to type == null and is not scalar.
   */
  private static boolean isScalarType(FtlExpression expression, FtlType expressionType) {
    if (FtlPsiUtil.asInstanceOf(expressionType, FtlDateType.class) != null) return true;
    if (FtlPsiUtil.asInstanceOf(expressionType, FtlMarkupOutputType.class) != null) return true;
    FtlPsiType type = FtlPsiUtil.asInstanceOf(expressionType, FtlPsiType.class);
    return type != null && !(expression instanceof FtlHashLiteral) && !PsiTypes.booleanType().equals(type.getPsiType());
  }

  private static void checkBooleanType(FtlExpression expression, FtlType type, ProblemsHolder holder) {
    // Assignability is tested instead of equality, so any Java type assignable to boolean passes.
    // A type that is not Java-backed always fails and is shown as "null" in the message.
    FtlPsiType ftlType = type.asInstanceOf(FtlPsiType.class);
    if (ftlType == null || !PsiTypes.booleanType().isAssignableFrom(ftlType.getPsiType())) {
      holder.registerProblem(expression,
                             FreeMarkerBundle.message("expression.should.have.boolean.type", ftlType == null ? "null" : ftlType.getPresentableText()));
    }
  }

  /**
   * Returns true only when a problem was registered; a null type is never reported and returns
   * false.
   */
  private static boolean checkNumericType(@NotNull PsiElement element, ProblemsHolder holder, FtlType type) {
    if (type != null && !FtlPsiUtil.isNumeric(type, element)) {
      holder.registerProblem(element, FreeMarkerBundle.message("expression.should.have.numeric.type", type.getPresentableText()));
      return true;
    }
    return false;
  }

  private static void checkNonCallableType(@NotNull PsiElement element, ProblemsHolder holder, FtlType type) {
    // This uses a direct instanceof test, unlike the asInstanceOf lookups used by the other
    // checks.
    if (type instanceof FtlCallableType) {
      holder.registerProblem(element, FreeMarkerBundle.message("expression.unexpected.type", type.getPresentableText()));
    }
  }

  /**
   * The key must name an entry in the FreeMarker message bundle and take the presentable type text
   * as its argument.
   */
  private static void checkTypeClass(FtlExpression expression,
                                     ProblemsHolder holder,
                                     Class<? extends FtlType> aClass,
                                     @PropertyKey(resourceBundle = "messages.FreeMarkerBundle") String key) {
    if (expression != null) {
      FtlType type = expression.getType();
      // The match uses the type's asInstanceOf lookup with the requested class; a null expression
      // or unknown type passes silently.
      if (type != null && type.asInstanceOf(aClass) == null) {
        holder.registerProblem(expression, FreeMarkerBundle.message(key, type.getPresentableText()));
      }
    }
  }

  @Override
  public @Nls @NotNull String getGroupDisplayName() {
    return FreeMarkerBundle.message("freemarker.inspections.group");
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  public @NonNls @NotNull String getShortName() {
    return SHORT_NAME;
  }
}
