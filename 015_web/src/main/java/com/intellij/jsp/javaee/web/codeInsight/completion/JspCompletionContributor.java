/*
 * Offers completion inside EL expressions in two ways. In basic completion, when the caret is in
 * an EL variable that does not follow '.', '[' or ':', the registered provider suggests the fixed
 * EL keywords, all sharing one insert handler. On extended basic completion over an EL identifier,
 * fillCompletionVariants first runs the providers, then stops other contributors. It then lists
 * the functions the JSP file makes available, showing each function's namespace as tail text. Each
 * function item gets its own insert handler, built from the function name, its namespace and any
 * namespace prefix already written before the identifier.
 */
package com.intellij.jsp.javaee.web.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.javaee.el.ELTokenType;
import com.intellij.javaee.el.impl.ELLanguage;
import com.intellij.javaee.el.psi.ELFunctionCallExpression;
import com.intellij.javaee.el.psi.ELVariable;
import com.intellij.jsp.JspManager;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JspCompletionContributor extends CompletionContributor{
  private static final String[] EL_KEYWORDS = {"and", "or", "not", "empty",
                                              "eq", "ne", "gt", "lt", "le", "ge",
                                              "true", "false", "null",
                                              "div", "mod"};
  /**
   * Created once and shared by every keyword lookup element added below.
   */
  private static final InsertHandler EL_INSERT_HANDLER = new ELFunctionInsertHandler();

  public JspCompletionContributor() {
    extend(CompletionType.BASIC, PlatformPatterns.psiElement().withLanguage(ELLanguage.INSTANCE), new CompletionProvider<CompletionParameters>() {
      @Override
      protected void addCompletions(@NotNull final CompletionParameters parameters,
                                    @NotNull final ProcessingContext context,
                                    @NotNull final CompletionResultSet result) {
        // May be null when the caret leaf is the first leaf of the file; inReference treats that
        // as not being a reference.
        final PsiElement prev = PsiTreeUtil.prevLeaf(parameters.getPosition());

        // Strict is false, so the position itself counts if it is an ELVariable. Keywords are
        // offered only there, and not right after an accessor or prefix separator.
        if (!inReference(prev) && (PsiTreeUtil.getParentOfType(parameters.getPosition(), ELVariable.class, false)) != null) {
          for (String keyword : EL_KEYWORDS) {
            result.addElement(LookupElementBuilder.create(keyword).withInsertHandler(EL_INSERT_HANDLER));
          }
        }
      }
    });
  }

  /**
   * True when the leaf before the caret is '.', '[' or ':'. For "bean." the typed name is a
   * property or a namespace member, so a keyword would not fit.
   */
  private static boolean inReference(final PsiElement prev) {
    if (prev == null) return false;
    return prev.textMatches(".") || prev.textMatches("[") || prev.textMatches(":");
  }

  @Override
  public void fillCompletionVariants(@NotNull final CompletionParameters parameters, @NotNull final CompletionResultSet result) {
    // Runs the registered providers first, so keyword suggestions are still added before the
    // extended-only branch below.
    super.fillCompletionVariants(parameters, result);
    final ASTNode node = parameters.getPosition().getNode();
    // Everything below applies only to extended completion on an EL identifier token. Any other
    // case keeps only the provider results.
    if (!parameters.isExtendedCompletion() || node == null || node.getElementType() != ELTokenType.EL_IDENTIFIER) {
      return;
    }
    // Stops other contributors from adding variants after this one. The list then holds the
    // function items plus anything the providers above already added.
    result.stopHere();
    final PsiElement element = parameters.getPosition();
    final PsiElement parent = element.getParent();
    if (parent == null) {
      return;
    }
    // The identifier's parent is expected to sit inside the call expression. For a namespaced call
    // like "fn:x", the namespace variable text "fn" becomes namespacePrefix.
    final PsiElement expression = parent.getParent();
    final String namespacePrefix;
    if (expression instanceof ELFunctionCallExpression) {
      // PSI is read inside a read action. A call without a namespace yields null, which is passed
      // on to the insert handler as it is.
      final ELVariable namespace = ReadAction.compute(() -> ((ELFunctionCallExpression)expression).getNamespace());
      namespacePrefix = namespace == null ? null : namespace.getText();
    }
    else {
      namespacePrefix = null;
    }
    final JspFile jspFile = JspPsiUtil.getJspFile(expression);
    if (jspFile == null) {
      return;
    }
    // Each pair holds a function name and its namespace, which may be empty.
    final List<Pair<String, String>> list =
      ReadAction.compute(() -> JspManager.getInstance(element.getProject()).getAvailableFunctions(jspFile));
    for (Pair<String, String> pair : list) {
      final String name = pair.getFirst();
      // Filters by the typed prefix here, since these items are built by hand rather than by a
      // provider.
      if (result.getPrefixMatcher().prefixMatches(name)) {
        final LookupItem item = new LookupItem(name, name);
        final String ns = pair.getSecond();
        final ExtendedELFunctionInsertHandler insertHandler = new ExtendedELFunctionInsertHandler(name, ns, namespacePrefix);
        // Tail text only appears when a namespace exists. For example, namespace "x" shows " (x)"
        // after the name.
        if (!StringUtil.isEmpty(ns)) {
          item.setAttribute(LookupItem.TAIL_TEXT_ATTR, " (" + ns + ")");
          item.setAttribute(LookupItem.TAIL_TEXT_SMALL_ATTR, "");
        }
        item.setInsertHandler(insertHandler);
        result.addElement(item);
      }
    }
  }
}
