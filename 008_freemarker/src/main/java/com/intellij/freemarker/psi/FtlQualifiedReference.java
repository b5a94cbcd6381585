/*
 * Resolves a FreeMarker template name, plain or qualified, to its targets, and also offers
 * completion items, rename handling and one quick fix for it. Resolving, completion and callable
 * lookup all share one walk, processVariantsInner: a closing macro name goes to the macro it
 * closes, an unqualified name first sees the parameters of an enclosing macro call and then walks
 * up the tree, and a qualified name asks the qualifier's type and resolved element for
 * declarations. multiResolve caches resolveInner's output per file through ResolveCache, and
 * resolve, getType, isReferenceTo and getQuickFixes all read that cached array. Subclasses supply
 * the name, the qualifier and the actual rename edit.
 */
package com.intellij.freemarker.psi;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.TailTypes;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.util.SimpleMethodCallLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.FtlReferenceContributor;
import com.intellij.freemarker.psi.directives.FtlAssignDirective;
import com.intellij.freemarker.psi.directives.FtlAssignmentDeclaration;
import com.intellij.freemarker.psi.directives.FtlImportDirective;
import com.intellij.freemarker.psi.directives.FtlLoopVariable;
import com.intellij.freemarker.psi.directives.FtlLoopVariableType;
import com.intellij.freemarker.psi.directives.FtlMacro;
import com.intellij.freemarker.psi.directives.FtlParameterDeclaration;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlDynamicMember;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.freemarker.psi.variables.FtlMethodType;
import com.intellij.freemarker.psi.variables.FtlParameter;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ImplicitVariable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.CheckUtil;
import com.intellij.psi.impl.beanProperties.BeanPropertyElement;
import com.intellij.psi.impl.light.LightRecordMethod;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.resolve.JavaMethodResolveHelper;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.scope.util.PsiScopesUtil;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;

public abstract class FtlQualifiedReference implements PsiPolyVariantReference, LocalQuickFixProvider {
  /**
   * Put into every ResolveState built by initialState; true when the reference lies inside the
   * called name of a macro call, so scope processors can read it during the walk.
   */
  public static final Key<Boolean> RESOLVING_MACRO = Key.create("RESOLVING_MACRO");

  /**
   * Shared resolver given to ResolveCache; it ignores incompleteCode and just runs resolveInner on
   * the reference being resolved.
   */
  private static final ResolveCache.PolyVariantResolver<FtlQualifiedReference> MY_RESOLVER = (expression, incompleteCode) -> expression.resolveInner();

  private final FtlReferenceQualifier myElement;

  protected FtlQualifiedReference(FtlReferenceQualifier element) {
    myElement = element;
  }

  @Override
  public @NotNull FtlExpression getElement() {
    return myElement;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return myElement.getText();
  }

  @Override
  public boolean isSoft() {
    // Soft, so the platform's generic unresolved-reference highlighting does not apply to these
    // references.
    return true;
  }

  public @Nullable FtlQualifiedReference getParentReference() {
    // Starts from getValidExpression, so for a call the parent is looked up above the method-call
    // expression, not above the bare name.
    final PsiElement parent = getValidExpression().getParent();
    if (parent == null) return null;
    // When this reference is the one its parent index expression exposes as its own qualified
    // reference, there is no separate parent reference to return.
    if (parent instanceof FtlIndexExpression && this == ((FtlIndexExpression)parent).getQualifiedReference()) return null;
    return FtlPsiUtil.getReference(parent);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Fails before any edit if the element cannot be written.
    CheckUtil.checkWritable(myElement);
    // Outside a call, a target that is a getter or a dynamic member keeps the template's property
    // form: renaming to getUserName writes userName. Call sites keep the full method name.
    if (!isCall()) {
      final PsiElement target = resolve();
      if (target instanceof PsiMethod || target instanceof FtlDynamicMember) {
        final String propertyName = PropertyUtilBase.getPropertyName(newElementName);
        if (propertyName != null) {
          newElementName = propertyName;
        }
      }
    }
    return doHandleElementRename(newElementName);
  }

  protected abstract PsiElement doHandleElementRename(String newElementName) throws IncorrectOperationException;

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Already pointing at the element, so nothing changes and the element is returned as is.
    if (isReferenceTo(element)) {
      return myElement;
    }

    // Binding is done as a rename to the element's name, so the property-name rule above applies
    // too; an element without a name leaves the reference untouched.
    if (element instanceof PsiNamedElement) {
      return handleElementRename(((PsiNamedElement)element).getName());
    }

    return myElement;
  }

  public abstract @Nullable String getReferenceName();

  /**
   * Returns the declaration this name introduces when it is the name side of a name=value pair
   * inside an assign directive. A pair with any operation token other than EQ is not a declaration
   * and gives null, as does the value side.
   */
  public @Nullable FtlAssignmentDeclaration getAssignDeclaration() {
    final PsiElement parent = myElement.getParent();
    if (parent instanceof FtlNameValuePair) {
      final FtlNameValuePair nameValuePair = (FtlNameValuePair)parent;
      final FtlTokenType token = nameValuePair.getOperationToken();
      if (token != null && token != FtlElementTypes.EQ) return null;
      if (nameValuePair.getNameElement() == myElement && parent.getParent() instanceof FtlAssignDirective) {
        return ((FtlAssignDirective)parent.getParent()).getDeclarationFor(nameValuePair);
      }
    }
    return null;
  }

  /**
   * The assignment declaration this name introduces is offered first, then whatever
   * processVariantsInner finds under this name. Bean property elements are swapped for their
   * accessor method, so results point at real Java methods.
   */
  protected FtlResolveResult @NotNull [] resolveInner() {
    final String referenceName = getReferenceName();
    if (referenceName == null) return FtlResolveResult.EMPTY_ARRAY;
    final FtlVariantsProcessor<FtlResolveResult> processor = new FtlVariantsProcessor<FtlResolveResult>(this, referenceName) {
      @Override
      protected FtlResolveResult execute(PsiNamedElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor) {
        if (element instanceof BeanPropertyElement) {
          return new FtlResolveResult(((BeanPropertyElement)element).getMethod(), error, substitutor);
        }
        return new FtlResolveResult(element, error, substitutor);
      }
    };
    final FtlAssignmentDeclaration assignmentDeclaration = getAssignDeclaration();
    if (assignmentDeclaration != null) {
      processor.execute(assignmentDeclaration, initialState());
    }
    processVariantsInner(processor, false, initialState());
    final FtlResolveResult[] results = processor.toArray(FtlResolveResult.EMPTY_ARRAY);
    // Only when nothing matched is the macro's vararg parameter used, so an unknown named argument
    // of a macro with a catch-all parameter resolves to it with no error.
    if (results.length == 0) {
      final FtlParameterDeclaration varargParameter = getVarargParameter();
      if (varargParameter != null) {
        return new FtlResolveResult[]{new FtlResolveResult(varargParameter, JavaMethodResolveHelper.ErrorType.NONE, PsiSubstitutor.EMPTY)};
      }
    }
    return results;
  }

  @Override
  public final ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    final PsiFile file = getElement().getContainingFile();
    // The incompleteCode flag is not passed on: results are always computed and cached as for
    // complete code, with recursion prevention on.
    return ResolveCache.getInstance(file.getProject()).resolveWithCaching(this, MY_RESOLVER, true, false, file);
  }

  @Nullable
  @Override
  public final PsiElement resolve() {
    // One result is returned as is. With several, every one must be an FtlVariable and exactly one
    // of them implicit, which wins; e.g. an assigned variable plus one implicit variable yields
    // the implicit one, while two implicit ones, or none, yield null.
    final ResolveResult[] resolveResults = multiResolve(false);
    if (resolveResults.length == 0) return null;
    if (resolveResults.length == 1) return resolveResults[0].getElement();
    FtlImplicitVariable implicit = null;
    for (ResolveResult resolveResult : resolveResults) {
      final PsiElement element = resolveResult.getElement();
      if (!(element instanceof FtlVariable)) return null;
      if (element instanceof FtlImplicitVariable) {
        if (implicit != null) return null;
        implicit = (FtlImplicitVariable)element;
      }
    }
    return implicit;
  }

  public Object @NotNull [] getVariants() {
    // Same walk as resolving, but with no name filter and in completion mode; every offered
    // element becomes a lookup item below.
    final FtlVariantsProcessor<PsiNamedElement> processor = new FtlVariantsProcessor<PsiNamedElement>(this, null) {
      @Override
      protected PsiNamedElement execute(PsiNamedElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor) {
        return element;
      }
    };
    processVariantsInner(processor, true, initialState());
    // Worked out once, outside the mapping function; true for a macro's named argument name or its
    // first positional argument.
    final boolean isMacroParameter = isMacroParameter(true);
    final PsiNamedElement[] elements = processor.toArray(PsiNamedElement.EMPTY_ARRAY);
    return ContainerUtil.map2Array(elements, LookupElement.class, new Function<PsiNamedElement, LookupElement>() {
      @Override
      public LookupElement fun(final PsiNamedElement element) {
        // Tested before PsiMethod, which a LightRecordMethod also is, so record accessors get a
        // plain name item instead of a method-call item.
        if (element instanceof LightRecordMethod) {
          return LookupElementBuilder
            .create(element, element.getName())
            .withLookupString(element.getName())
            .withIcon(element.getIcon(0));
        } else if (element instanceof PsiMethod) {
            return new SimpleMethodCallLookupElement((PsiMethod)element);
          }
          else if (element instanceof FtlVariable) {
            // Callable variables get a callable item. A macro offered in a macro argument position
            // gets a space after it instead of the default call insertion.
            final FtlCallableType type = FtlPsiUtil.asInstanceOf(((FtlVariable)element).getType(), FtlCallableType.class);
            if (type != null) {
              assert element.getName() != null;
              return new FtlCallableLookupElement(element.getName(), type, false) {
                @Override
                public void handleInsert(@NotNull InsertionContext context) {
                  if (type.isMacro() && isMacroParameter) {
                    // A typed space is not added again, since one is inserted at the tail anyway.
                    if (context.getCompletionChar() == ' ') {
                      context.setAddCompletionChar(false);
                    }
                    TailType.insertChar(context.getEditor(), context.getTailOffset(), ' ');
                  }
                  else {
                    super.handleInsert(context);
                  }
                }
              };
            }
          }

          // Reached by any element not handled above, including variables whose type is not
          // callable.
          final String elementName = element.getName();
          assert elementName != null;
          String lookupString = elementName;
          // A name that FtlPsiUtil.isValidVariableName rejects, say n, is inserted in bracket
          // form: ['n'] after a qualifier, .vars['n'] with none. The plain name stays as a second
          // lookup string, so typing it still matches.
          if (!FtlPsiUtil.isValidVariableName(elementName) && myElement instanceof FtlReferenceExpression) {
            final String s = "['" + elementName + "']";
            lookupString = getReferenceQualifier() == null ? ".vars" + s : s;
          }

          LookupElementBuilder lookupElement = LookupElementBuilder.create(element, lookupString);
          lookupElement = lookupElement.withLookupString(elementName).withIcon(element.getIcon(0));
          if (element instanceof FtlVariable) {
            final FtlType type = ((FtlVariable)element).getType();
            if (type != null) {
              lookupElement = lookupElement.withTypeText(type.getPresentableText());
            }
          }
          else if (element instanceof BeanPropertyElement) {
            final PsiType propertyType = ((BeanPropertyElement)element).getPropertyType();
            if (propertyType != null) {
              lookupElement = lookupElement.withTypeText(propertyType.getPresentableText());
            }
          }

          // Macro parameter names complete with '=' after them; an imported namespace gets a '.'
          // tail unless it is written as an assignment's namespace.
          if (element instanceof FtlParameterDeclaration && isMacroParameter) {
            return TailTypeDecorator.withTail(lookupElement, TailTypes.charType('='));
          }
          if (element instanceof FtlImportDirective && !(myElement.getParent() instanceof FtlAssignmentNamespace)) {
            return TailTypeDecorator.withTail(lookupElement, TailTypes.dotType());
          }
          return lookupElement;
        }
      });
    }

  public boolean isMacroParameter(final boolean forCompletion) {
    final FtlExpression parent = getMacroReference(forCompletion);
    return parent != null;
  }

  /**
   * Only an unqualified name can be a macro parameter; the callable type is returned only when the
   * called thing really is a macro.
   */
  private @Nullable FtlCallableType getMacroType(final boolean forCompletion) {
    if (getReferenceQualifier() == null) {
      final FtlExpression parent = getMacroReference(forCompletion);
      if (parent != null) {
        final FtlCallableType type = FtlPsiUtil.asInstanceOf(parent.getType(), FtlCallableType.class);
        if (type != null && type.isMacro()) {
          return type;
        }
      }
    }
    return null;
  }

  private @Nullable FtlParameterDeclaration getVarargParameter() {
    // Uses non-completion mode, so only the name side of a name=value argument counts here.
    final FtlCallableType macroType = getMacroType(false);
    return macroType != null ? macroType.getVarargParameter() : null;
  }

  /**
   * Feeds candidates to the processor in a fixed order; a false return from execute or from a
   * declaration source stops the whole walk at once.
   */
  protected void processVariantsInner(PsiScopeProcessor processor, final boolean forCompletion, final ResolveState state) {
    // In a closing macro tag the name resolves only to the signature directive of the macro being
    // closed.
    if (isMacroClosingName()){
      final PsiElement parent = getExpressionParent();
      final FtlSignatureDirective directive = parent instanceof FtlMacro ? ((FtlMacro)parent).resolveMacro() : null;
      if (directive != null) {
        processor.execute(directive, ResolveState.initial());
      }
    } else {
      final FtlExpression qualifier = getReferenceQualifier();
      // Unqualified: the called macro's parameters come first, then everything visible up the
      // tree.
      if (qualifier == null) {
        final FtlCallableType type = getMacroType(forCompletion);
        if (type != null) {
          final Set<String> definedParameters = new HashSet<String>();
          final PsiElement parent = myElement.getParent();
          // While completing a named argument name, only parameters are offered, and names used by
          // earlier pairs are skipped. In <@m a=1 b=2 c=3>, completing c excludes a and b; the
          // loop stops at the current pair, so later pairs stay offered.
          final boolean onlyMacroParam = forCompletion && parent instanceof FtlNameValuePair;
          if (onlyMacroParam) {
            final FtlArgumentList list = (FtlArgumentList)parent.getParent();
            for (FtlNameValuePair pair : list.getNamedArguments()) {
              if (pair == parent) break;
              definedParameters.add(pair.getName());
            }
          }
          for (FtlParameter variable : type.getParameters()) {
            if (!definedParameters.contains(variable.getName())) {
              if (!processor.execute(variable, state)) {
                return;
              }
            }
          }
          if (onlyMacroParam) return;
        }
        // The walk up uses a fresh initial state, not the state passed in.
        PsiScopesUtil.treeWalkUp(processor, myElement, null, initialState());
      } else {
        // Qualified: the qualifier's type supplies declarations first, then the element the
        // qualifier itself resolves to.
        final FtlType type = qualifier.getType();
        if (type != null) {
          if (!type.processDeclarations(processor, myElement, state)) {
            return;
          }
        }

        final PsiReference reference = qualifier.getReference();
        if (reference instanceof FtlQualifiedReference) {
          final PsiElement psiElement = reference.resolve();
          if (psiElement != null) {
            if (!psiElement.processDeclarations(processor, state, null, myElement)) {
              return;
            }
          }
        }
      }
    }
  }

  /**
   * True when the token before this name, skipping whitespace and comments, starts a closing macro
   * tag.
   */
  public boolean isMacroClosingName(){
    return PsiUtilCore.getElementType(PsiTreeUtil.skipWhitespacesAndCommentsBackward(getElement())) == FtlElementTypes.END_MACRO_START;
  }

  /**
   * Finds the called name of the enclosing macro when this name is the name side of a name=value
   * pair in that macro's argument list; in completion mode, also when it is the first positional
   * argument, where a parameter name may be being typed.
   */
  private @Nullable FtlExpression getMacroReference(final boolean forCompletion) {
    PsiElement parent = myElement.getParent();
    if (parent instanceof FtlNameValuePair) {
      if (((FtlNameValuePair)parent).getNameElement() == myElement) {
        if (parent.getParent() instanceof FtlArgumentList && parent.getParent().getParent() instanceof FtlMacro) {
          return ((FtlMacro)parent.getParent().getParent()).getMacroReference();
        }
      }
    }
    else if (forCompletion) {
      if (parent instanceof FtlArgumentList) {
        final FtlArgumentList list = (FtlArgumentList)parent;
        if (list.isPositional() && list.getPositionalArguments()[0] == myElement) {
          if (parent.getParent() instanceof FtlMacro) {
            return ((FtlMacro)parent.getParent()).getMacroReference();
          }
        }
      }
    }

    return null;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Cheap filter before resolving: only implicit variables, Java fields or methods seen through
    // UAST, and FreeMarker elements can be targets.
    if (!isResolveCandidate(element)) {
      return false;
    }
    final PsiManager manager = myElement.getManager();
    for (ResolveResult result : multiResolve(false)) {
      final PsiElement target = result.getElement();
      if (manager.areElementsEquivalent(element, target)) {
        return true;
      }
      // Also matches the accessor behind a bean property and the declaration behind a dynamic
      // member, so a search from a getter or from that declaration finds template uses.
      if (target instanceof BeanPropertyElement && manager.areElementsEquivalent(element, ((BeanPropertyElement) target).getMethod())) {
        return true;
      }
      if (target instanceof FtlDynamicMember && manager.areElementsEquivalent(element, ((FtlDynamicMember) target).getDeclaration())) {
        return true;
      }
    }
    return false;
  }

  private static boolean isResolveCandidate(PsiElement element) {
    return element instanceof ImplicitVariable ||
           UastContextKt.toUElementOfExpectedTypes(element, UField.class, UMethod.class) != null ||
           isFtlElement(element);
  }

  private static boolean isFtlElement(PsiElement element) {
    // Both the base FreeMarker language and any of its dialects count.
    Language language = element.getLanguage();
    return language == FtlLanguage.INSTANCE || language instanceof FtlLanguage.FtlDialect;
  }

  @Nullable
  public abstract FtlReferenceQualifier getReferenceQualifier();

  @Override
  public LocalQuickFix @Nullable [] getQuickFixes() {
    // A fix is offered only for a qualified name with exactly one result whose error is STATIC,
    // whose qualifier has a Java PSI type and resolves to an implicit variable; anything else gets
    // an empty array.
    final FtlReferenceQualifier qualifier = getReferenceQualifier();
    if (qualifier != null) {
      ResolveResult[] results = multiResolve(false);
      if (results.length == 1) {
        final ResolveResult resolveResult = results[0];
        if (resolveResult instanceof FtlResolveResult &&
            ((FtlResolveResult)resolveResult).getResolveError() == JavaMethodResolveHelper.ErrorType.STATIC) {
          final FtlPsiType type = FtlPsiUtil.asInstanceOf(qualifier.getType(), FtlPsiType.class);
          if (type == null) return LocalQuickFix.EMPTY_ARRAY;
          final FtlQualifiedReference reference = FtlPsiUtil.getReference(qualifier);
          if (reference == null) return LocalQuickFix.EMPTY_ARRAY;
          final PsiElement var = reference.resolve();
          if (var instanceof FtlImplicitVariable) {
            return new LocalQuickFix[]{new FtlConvertStaticTypeToInstance()};
          }
        }
      }
    }
    return LocalQuickFix.EMPTY_ARRAY;
  }

  /**
   * A member target gets the static-member message; otherwise null, so callers fall back to
   * another message.
   */
  private @Nullable @Nls String getStaticErrorMessage() {
    final PsiElement element = resolve();
    if (element instanceof PsiMember) {
      return FreeMarkerBundle.message("error.static.member.expected");
    }
    return null;
  }

  public @Nls String getUnresolvedMessage(JavaMethodResolveHelper.ErrorType resolveError) {
    final String referenceName = getReferenceName();

    // Checks run in order: macro name, macro parameter, member of a known class, member of an
    // untyped qualifier, function call, then plain variable.
    if (myElement.getParent() instanceof FtlMacro) {
      return FreeMarkerBundle.message("error.cannot.resolve.macro", referenceName);
    }

    final FtlExpression expression = getMacroReference(false);
    if (expression != null) {
      return FreeMarkerBundle.message("error.cannot.resolve.parameter.0.of.macro.1", referenceName, expression.getText());
    }

    final FtlExpression ownerExpression = getReferenceQualifier();
    final boolean isCall = isCall();
    if (ownerExpression != null) {
      final PsiClass ownerClass = FtlPsiUtil.resolveClassInType(ownerExpression.getType());
      if (ownerClass != null) {
        final String className = ownerClass.getQualifiedName();
        if (isCall) {
          switch (resolveError) {
            case RESOLVE:
              // Argument types are joined for the message; an unknown type prints as ??? and
              // switches to the overloaded-methods message, e.g. foo(String, ???).
              final Ref<Boolean> containsNulls = Ref.create(false);
              final String argTypesText = StringUtil.join(
                ((FtlMethodCallExpression)(myElement.getParent())).getArgumentTypes(),
                argumentType -> {
                  if (argumentType == null) {
                    containsNulls.set(true);
                    return "???";
                  }
                  return argumentType.getPresentableText();
                }, ", ");
              if (containsNulls.get()) {
                return FreeMarkerBundle.message("error.multiple.overloaded.methods",
                                                referenceName + "(" + argTypesText + ")");
              }
              return FreeMarkerBundle.message("error.no.applicable.method", referenceName, className, "(" + argTypesText + ")");
            // With no static message, a STATIC error falls through to the NONE message.
            case STATIC:
              final String staticError = getStaticErrorMessage();
              if (staticError != null) {
                return staticError;
              }
            case NONE:
              return FreeMarkerBundle.message("error.cannot.resolve.method.of", referenceName, className);
          }
        }

        // Field access ends up here; a STATIC error on a member gets its own message, otherwise
        // the cannot-resolve-field message naming the class.
        if (resolveError == JavaMethodResolveHelper.ErrorType.STATIC) {
          final String staticError = getStaticErrorMessage();
          if (staticError != null) {
            return staticError;
          }
        }

        return FreeMarkerBundle.message("error.cannot.resolve.field.of", referenceName, className);
      }
      // A qualifier with no type gets a message without a class; one with a type but no class
      // falls through to the messages below.
      if (ownerExpression.getType() == null) {
        if (isCall) {
          return FreeMarkerBundle.message("error.cannot.resolve.method", referenceName);
        }
        else {
          return FreeMarkerBundle.message("error.cannot.resolve.field", referenceName);
        }
      }
    }

    if (isCall) {
      return FreeMarkerBundle.message("error.cannot.resolve.function.0", referenceName);
    }

    // A RESOLVE error on an unqualified variable is reported as possibly undefined, not as
    // unresolved.
    if (resolveError == JavaMethodResolveHelper.ErrorType.RESOLVE) {
      return FreeMarkerBundle.message("variable.may.be.undefined", referenceName);
    }

    return FreeMarkerBundle.message("error.cannot.resolve.variable.0", referenceName);
  }

  public boolean isCall() {
    return getExpressionParent() instanceof FtlMethodCallExpression;
  }

  /**
   * Node children accessors read as a collection of nodes. Otherwise the types of all results are
   * merged in order with duplicates dropped: none gives null, one is returned itself, several form
   * a composite type.
   */
  public @Nullable FtlType getType() {
    if (isNodeChildrenAccessor()) {
      return new FtlCollectionType(FtlNodeType.INSTANCE);
    }

    final Set<FtlType> types = new LinkedHashSet<FtlType>();
    for (ResolveResult result : multiResolve(false)) {
      final PsiSubstitutor substitutor = ((FtlResolveResult)result).getSubstitutor();
      final PsiElement element = result.getElement();
      FtlReferenceQualifier qualifier;
      // A no-argument clone() keeps the qualifier's own type rather than its declared return type;
      // the qualifier is assigned inside the condition.
      if (element instanceof PsiMethod
          && "clone".equals(((PsiMethod)element).getName())
          && ((PsiMethod)element).getParameterList().getParametersCount() == 0
          && (qualifier = getReferenceQualifier()) != null) {
        types.add(qualifier.getType());
      } else {
        for (FtlType type : FtlPsiUtil.getAllTypeComponents(FtlPsiUtil.getFtlTypeByPsiElement(element, substitutor), FtlType.class)) {
          // A non-macro callable read without a call stands for its result type; e.g. user.name
          // resolved to getName() takes getName's return type.
          if (!isCall() && type instanceof FtlCallableType && !((FtlCallableType)type).isMacro()) {
            type = ((FtlCallableType)type).getResultType();
          }
          types.add(type);
        }

        // A loop variable with an empty suffix used directly before a built-in also gets the
        // loop-variable type, besides its own.
        if (element instanceof FtlLoopVariable && ((FtlLoopVariable)element).getSuffix().isEmpty() && getExpressionParent() instanceof FtlBuiltIn){
          types.add(FtlLoopVariableType.INSTANCE);
        }
      }
    }

    if (types.isEmpty()) return null;

    if (types.size() == 1) return types.iterator().next();

    return new FtlCompositeType(types.toArray(new FtlType[types.size()]));
  }

  /**
   * Collects every callable carrying this name: Java methods with their substitutor and signature
   * directives' types. The processor gets no name, so the match on name is done here, and other
   * elements give null.
   */
  public FtlCallableType[] getCallableCandidates() {
    final String name = getReferenceName();
    if (name == null) return FtlCallableType.EMPTY_ARRAY;
    final FtlVariantsProcessor<FtlCallableType> processor = new FtlVariantsProcessor<FtlCallableType>(this, null) {
      @Override
      protected FtlCallableType execute(PsiNamedElement element, JavaMethodResolveHelper.ErrorType error, PsiSubstitutor substitutor) {
        if (!name.equals(element.getName())) return null;
        if (element instanceof PsiMethod) {
          return new FtlMethodType((PsiMethod)element, substitutor);
        }
        else if (element instanceof FtlSignatureDirective) {
          return ((FtlSignatureDirective)element).getType();
        }
        return null;
      }
    };
    processVariantsInner(processor, false, initialState());
    return processor.toArray(FtlCallableType.EMPTY_ARRAY);
  }

  private ResolveState initialState() {
    // RESOLVING_MACRO is computed from this element's position at every call, never cached.
    return ResolveState.initial().put(RESOLVING_MACRO, isMacroCall(myElement));
  }

  /**
   * True only when place lies within the called name of its nearest enclosing macro, not in its
   * arguments; the check is non-strict, so the name element itself counts.
   */
  public static boolean isMacroCall(PsiElement place) {
    FtlMacro macro = PsiTreeUtil.getParentOfType(place, FtlMacro.class);
    return macro != null && PsiTreeUtil.isAncestor(macro.getMacroReference(), place, false);
  }

  @NonNls
  private static final Pattern NODE_CHILDREN_PATTERN = Pattern.compile("[@*]?(\\w*)(:(\\w*))?");

  /**
   * Applies only when the qualifier has node type. "**" and "@@" do not fit the pattern, so they
   * and "*", "@*" are accepted first; any other name starting with "@@" is rejected; the rest must
   * fully match the pattern, so a name such as "a-b" does not.
   */
  public boolean isNodeChildrenAccessor() {
    FtlReferenceQualifier qualifier = getReferenceQualifier();
    if (qualifier == null) return false;
    if (FtlPsiUtil.asInstanceOf(qualifier.getType(), FtlNodeType.class) == null) return false;
    String referenceName = getReferenceName();
    if (referenceName == null) return false;
    if ("*".equals(referenceName) || "**".equals(referenceName) || "@@".equals(referenceName) || "@*".equals(referenceName)) {
      return true;
    }
    if (referenceName.startsWith("@@")) {
      return false;
    }
    if (NODE_CHILDREN_PATTERN.matcher(referenceName).matches()) {
      return true;
    }

    return false;
  }

  public PsiElement getExpressionParent() {
    return myElement.getParent();
  }

  public @NotNull FtlExpression getValidExpression() {
    // For a call, the method-call expression is the expression this reference stands for;
    // otherwise the element itself.
    return isCall() ? (FtlExpression)getExpressionParent() : myElement;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FtlQualifiedReference)) return false;

    FtlQualifiedReference that = (FtlQualifiedReference)o;

    // Equality and hash use only the element, so two references over the same element are equal.
    if (!myElement.equals(that.myElement)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return myElement.hashCode();
  }

  private static class FtlConvertStaticTypeToInstance implements LocalQuickFix {
    @NotNull
    @Override
    public String getName() {
      return FreeMarkerBundle.message("quickfix.convert.to.instance");
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return FreeMarkerBundle.message("quickfix.convert.to.instance.family");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      final PsiElement psiElement = descriptor.getPsiElement();
      // Applied later than offered, so the element and every lookup below are checked again before
      // editing.
      if (!psiElement.isValid()) return;

      // Uses the first FtlQualifiedReference among the problem element's references.
      final PsiReference psiReference = ContainerUtil.find(Arrays.asList(psiElement.getReferences()), reference -> reference instanceof FtlQualifiedReference);
      if (psiReference == null) return;

      FtlQualifiedReference qualifiedReference = (FtlQualifiedReference)psiReference;

      final FtlQualifiedReference reference = FtlPsiUtil.getReference(qualifiedReference.getReferenceQualifier());
      if (reference == null) return;

      final PsiElement var = reference.resolve();
      if (!(var instanceof FtlImplicitVariable)) return;

      // The implicit variable's navigation element holds the declaring text; getTypeEndOffset
      // finds where the type text ends in it, negative when there is none.
      final PsiElement comment = var.getNavigationElement();
      if (!comment.isValid()) return;

      int offset = FtlReferenceContributor.getTypeEndOffset(comment.getText());
      if (offset < 0) return;

      // Turns the offset within the declaring text into a file offset.
      offset += comment.getTextRange().getStartOffset();
      final Document document = psiElement.getContainingFile().getViewProvider().getDocument();
      assert document != null;
      // Edits only when the type text ends in ".static", then deletes just that suffix, so
      // Foo.static becomes Foo.
      if (!StringUtil.endsWith(document.getCharsSequence().subSequence(0, offset), ".static")) return;
      document.deleteString(offset - ".static".length(), offset);
    }
  }
}
