/*
 * Supplies code completion for Spring Data repository query method names by plugging Spring Data
 * rules (repository detection, domain properties, query prefixes, subject tails, named queries)
 * into the shared part-tree completion base class. addCompletions first lets the other
 * contributors run, then blocks in a cancellable coroutine that resolves the repository types and
 * calls collectCompletionVariants. That method parses the typed name into a PartTree and, when the
 * name already ends in a valid property part, offers And/Or/OrderBy continuations and full
 * signatures with parameters. Choosing a signature launches a coroutine that writes the repository
 * method with the chosen parameters and return type. Heavier PSI work is wrapped in read actions,
 * with checkCanceled between steps so a cancelled completion stops early.
 */
package com.intellij.spring.data.jpa.completion

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.javaee.utils.persistence.data.parser.PartTree
import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext
import com.intellij.jpa.frameworks.data.util.completion.PartTreeCompletionContributor
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.checkCanceled
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiType
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.jpa.SpringDataJpaUtil
import com.intellij.spring.data.jpa.quickfix.GenerateRepositoryMethodContext
import com.intellij.spring.data.jpa.quickfix.collectReturnTypeVariants
import com.intellij.spring.data.jpa.quickfix.collectSuggestedParametersVariants
import com.intellij.spring.data.jpa.quickfix.expectedReturnTypes
import com.intellij.spring.data.jpa.quickfix.generateRepositoryMethod
import com.intellij.spring.data.jpa.quickfix.getDataRepositoryIntentionCoroutineScope
import com.intellij.spring.data.jpa.quickfix.getOriginalPsiElement
import com.intellij.spring.data.jpa.quickfix.getRepositoryClassFromReference
import com.intellij.spring.data.jpa.quickfix.getRepositoryMethodParameters
import com.intellij.spring.data.jpa.quickfix.suggestedReturnTypesByPartTree
import com.intellij.spring.data.utils.SpringDataBundle
import icons.JavaUltimateIcons
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.Icon
import kotlinx.coroutines.launch
import org.jetbrains.uast.UElement
import org.jetbrains.uast.findUElementAt
import org.jetbrains.uast.toUElement

open class SpringDataCommonsCompletionContributor : PartTreeCompletionContributor() {
  /**
   * Suffixes appended to an already valid method name by createOperationsLookup; distinct from
   * getOperations(), which isPropertyVariant uses.
   */
  private val operations = listOf("And", "Or", "OrderBy")

  override fun isDataRepository(aClass: PsiClass): Boolean = SpringDataUtil.isRepository(aClass)

  override fun hasDataSupported(element: PsiElement): Boolean = SpringDataUtil.hasSpringDataSupport(element.project)

  override fun getDomainClassProperties(domainClass: PsiClass): Set<String> = SpringDataUtil.getProperties(domainClass)

  override fun substituteRepositoryTypes(psi: PsiClass): Pair<PsiClass, out PsiType>? =
    SpringDataUtil.substituteRepositoryTypes(psi)

  override fun getLookupElementIcon(): Icon = SpringApiIcons.SpringData

  override fun getPartTreeParserContext(): PartTreeParserContext = SpringDataPartTreeParserContext.create()

  /**
   * Splits the parser context's query pattern on the literal pipe and drops trailing empty pieces,
   * so a pattern such as "x|y|" yields ["x", "y"] rather than a blank predicate.
   */
  override fun getSelectQueryPredicates(): Array<String> = SpringDataPartTreeParserContext.create().queryPattern().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

  override fun getQueryPredicates(): Array<String> = arrayOf("count", "delete", "remove", "exists")

  override fun addSubjectSimpleTails(strings: MutableSet<String>, base: String, domainClass: PsiClass) {
    addTails(strings, base, "Distinct", "All")
    // The domain class name is offered both as is and pluralized; anonymous classes have no name
    // and add nothing here.
    domainClass.name?.let { addTails(strings, base,  it, StringUtil.pluralize(it)) }
  }

  override fun addSimpleTails(strings: MutableSet<String>, s: String) {
    addTails(strings, s, "First", "Top", "DistinctFirst", "DistinctTop")
  }

  /**
   * Offers the part after the first dot of each named query on the domain class, so
   * "User.findActive" becomes "findActive"; queries with no name value or no dot are dropped by
   * mapNotNull.
   */
  override fun getAdditionalCompletionVariants(types: Pair<PsiClass, out PsiType>): Set<LookupElement> {
    return SpringDataJpaUtil.getNamedQueries(types.first)
      .mapNotNull { it.name.stringValue }
      .mapNotNull { StringUtil.substringAfter(it, ".") }
      .map {
        LookupElementBuilder.create(it)
          .withIcon(JavaUltimateIcons.Javaee.Gutter.PersistenceEntity)
          .withTypeText(SpringDataBundle.message("named.query.type.title"))
      }.toSet()
  }

  override fun addCompletions(
    parameters: CompletionParameters,
    result: CompletionResultSet,
  ) {
    // The flag is created fresh on every call, so the guarded block in addElements runs exactly
    // once per completion request.
    val completionsShown = AtomicBoolean(false)
    val project = parameters.position.project
    // Other contributors run first and their results are passed through unchanged, so their items
    // are already in the result before this contributor adds its own.
    result.runRemainingContributors(parameters) { completionResult -> result.passResult(completionResult) }
    addElements(completionsShown, parameters, project, result)
  }

  private fun addElements(completionsShown: AtomicBoolean, parameters: CompletionParameters, project: Project, result: CompletionResultSet) {
    if (!completionsShown.getAndSet(true)) {
      // Blocks the completion thread until the suspend work finishes while still honouring
      // cancellation; a null result from getRepositoryTypes means the caret is not in a supported
      // repository context and nothing is added.
      runBlockingCancellable {
        val repositoryTypes = getRepositoryTypes(parameters) ?: return@runBlockingCancellable
        collectCompletionVariants(project, parameters, repositoryTypes, result.prefixMatcher, result)
        result.addAllElements(getAdditionalCompletionVariants(repositoryTypes))
      }
    }
  }

  /**
   * Collects the completion variants for the method name at [parameters] and adds them to [result].
   *
   * Heavy computations are made in read actions.
   */
  internal suspend fun collectCompletionVariants(
    project: Project,
    parameters: CompletionParameters,
    repositoryTypes: Pair<PsiClass, out PsiType>,
    prefixMatcher: PrefixMatcher,
    result: CompletionResultSet,
  ) {
    val uReference: UElement? = parameters.originalPosition.toUElement()
    // The repository class is kept only if it really is a Spring Data repository; otherwise the
    // signature branch below is never taken.
    val repositoryClass: PsiClass? = uReference?.getRepositoryClassFromReference()?.takeIf { SpringDataUtil.isRepository(it) }
    val domainClass = repositoryTypes.first
    val methodName = getPsiMemberName(parameters)
    val partTree = methodName?.let { PartTree(it, repositoryTypes.first, partTreeParserContext) }
    // True only when the typed name parses and its last part is valid, e.g. "findByName" for a
    // domain class with a name property.
    val isValidPart = partTree?.parts?.lastOrNull()?.isValid == true
    // The file is taken from the original PSI element, not from the completion copy, because
    // method generation needs the real file.
    val repositoryFile = repositoryClass?.let { readAction { it.getOriginalPsiElement().containingFile } }
    checkCanceled()
    val subjectVariants = getSubjectVariants(domainClass)
    val variants = readAction { getCompletionVariants(repositoryTypes, methodName, prefixMatcher) }

    for (element in variants) {
      checkCanceled()
      // Subject-only items such as "findDistinct" get low priority so property-based names rank
      // above them.
      if (isSubject(subjectVariants, element)) {
        result.addElement(wrapLookupElement(element).withLowPriority())
      } else if (methodName == element.lookupString &&
                 isValidPart && isPropertyVariant(element) &&
                 uReference != null &&
                 repositoryClass != null &&
                 repositoryFile != null) {
        // Reached only when the item equals exactly what was typed, is a valid property part not
        // ending in an operation suffix, and all repository context was resolved; in that case the
        // plain item is replaced by its continuations and signatures.
        result.addAllElements(createOperationsLookup(project, parameters, element))
        result.addAllElements(
          createParametersCompletionVariants(project, parameters, uReference, repositoryClass, repositoryFile, domainClass, element))
      } else {
        result.addElement(wrapLookupElement(element).withLowPriority())
      }
    }
  }

  /**
   * Rebuilds a base-class item with this contributor's italic style and icon while keeping the
   * original item's insert behaviour.
   */
  private fun wrapLookupElement(lookupElement: LookupElement): LookupElementBuilder {
    val element = createLookupElement(lookupElement.lookupString)
      .withLookupString(lookupElement.lookupString)
      .withPresentableText(lookupElement.lookupString)
      .withInsertHandler { context, _ -> lookupElement.handleInsert(context) }
    return element
  }


  override fun getCompletionVariants(
    typesPair: Pair<PsiClass, out PsiType>,
    methodName: String?,
    matcher: PrefixMatcher,
  ): Set<LookupElement> {
    // LinkedHashSet keeps the typed name first and drops duplicates returned by the superclass.
    val variants = LinkedHashSet<LookupElement>()
    if (methodName != null) {
      val partTree = PartTree(methodName, typesPair.first, partTreeParserContext)
      if (partTree.parts.lastOrNull()?.isValid == true) {
        // The typed name itself becomes a candidate so the exact-match branch in
        // collectCompletionVariants can expand it.
        variants.add(createLookupElement(methodName, methodName))
      }
    }
    variants.addAll(super.getCompletionVariants(typesPair, methodName, matcher))
    return variants
  }

  private fun createOperationsLookup(project: Project, parameters: CompletionParameters, element: LookupElement?): List<LookupElement> {
    val lookupString = element?.lookupString ?: return emptyList()
    // Order by partTree operation doesn't have any properties
    if (lookupString.contains("OrderBy")) return emptyList()
    // For "findByName" this yields "findByNameAnd", "findByNameOr" and "findByNameOrderBy";
    // inserting one reopens the completion popup so the next property can be chosen straight away.
    return operations.map { operation ->
      val expressionPart = lookupString + operation
      createLookupElement(expressionPart)
        .withLookupString(expressionPart)
        .withPresentableText(expressionPart)
        .withInsertHandler { _, _ ->
          AutoPopupController.getInstance(project).scheduleAutoPopup(parameters.editor)
        }
        .withLowPriority()
    }
  }

  /**
   * The lookup object defaults to the visible string, so two items with the same text count as
   * equal unless a distinct object is passed.
   */
  private fun createLookupElement(lookupString: String, lookupObject: Any = lookupString): LookupElementBuilder =
    LookupElementBuilder.create(lookupObject, lookupString)
      .withItemTextItalic(true)
      .withIcon(JpaUiUtil.getIconForRepositoryMethod(lookupString))

  private suspend fun createParametersCompletionVariants(
    project: Project,
    completionParameters: CompletionParameters,
    uReference: UElement,
    repositoryClass: PsiClass,
    repositoryFile: PsiFile,
    entityClass: PsiClass,
    element: LookupElement,
  ): List<LookupElement> {
    checkCanceled()
    val editor: Editor = completionParameters.editor

    val lookupString = element.lookupString

    val context = GenerateRepositoryMethodContext(
      project = project,
      editor = editor,
      reference = uReference,
      repositoryClass = repositoryClass,
      entityClass = entityClass,
      methodName = lookupString,
      partTreeContext = partTreeParserContext,
      repositoryFile = repositoryFile,
    )
    val parameters = getRepositoryMethodParameters(context)
    val suggestedParametersVariants = collectSuggestedParametersVariants(context, parameters)

    // the expected return type is computed once and shared by all parameter variants
    val expectedReturnTypes = expectedReturnTypes(context)
    // Only the first expected return type is shown and used; when there is none, each parameter
    // variant computes its own below.
    val expectedReturnType = expectedReturnTypes.firstOrNull()
    val expectedReturnTypePresentation = expectedReturnType?.let { type -> readAction { type.presentableText } }

    return suggestedParametersVariants.map { suggestedParameters ->
      val parametersString: String = suggestedParameters.parameters.joinToString(separator = ", ", prefix = "(", postfix = ")") { it.presentableType!! }

      val returnType = expectedReturnTypePresentation
                       ?: collectReturnTypeVariants(context, suggestedParameters.parameters).firstOrNull()?.let { type ->
                         readAction { type.presentableText }
                       }

      // The lookup string includes the signature, e.g. "findByName (String)", so variants
      // differing only in parameters stay separate items.
      createLookupElement(lookupString, "${element.lookupString} $parametersString")
        .withLookupString("${element.lookupString} $parametersString")
        .withPresentableText(element.lookupString)
        .withTailText(parametersString)
        .withTypeText(returnType, true)
        .withInsertHandler { insertionContext, item ->
          getDataRepositoryIntentionCoroutineScope(context.project).launch {
            // Looks up the UAST element at the last inserted character, since the caret sits just
            // after the inserted text; if none is found nothing is generated.
            val uElement: UElement = readAction {
              insertionContext.file.findUElementAt(insertionContext.selectionEndOffset - 1, UElement::class.java)
            } ?: return@launch
            // The context is rebuilt from the insertion editor and file because the PSI changed
            // after insertion; unlike the earlier context it is given no repository file.
            val generationContext = readAction {
              GenerateRepositoryMethodContext(
                project = project,
                editor = insertionContext.editor,
                reference = uElement,
                repositoryClass = repositoryClass,
                entityClass = entityClass,
                methodName = item.lookupString,
                partTreeContext = partTreeParserContext,
              )
            }

            // A known expected return type is used on its own; otherwise candidates are derived
            // from the part tree and the chosen parameters.
            val returnTypeVariants: List<PsiType> =
              expectedReturnType?.let { listOf(it) } ?: suggestedReturnTypesByPartTree(generationContext, suggestedParameters.parameters)
            generateRepositoryMethod(generationContext, returnTypeVariants, suggestedParameters.parameters)
          }
        }
        .withHigherPriority()
    }
  }

  /**
   * Case-insensitive match against the subject variants, so "FINDDISTINCT" and "findDistinct" are
   * treated alike.
   */
  private fun isSubject(subjectVariants: Set<String>, builder: LookupElement) =
    subjectVariants.any { builder.lookupString.equals(it, true) }

  private fun isPropertyVariant(builder: LookupElement): Boolean {
    // An item counts as a property variant only if it does not end, ignoring case, with any
    // operation suffix from getOperations().
    return getOperations().none { builder.lookupString.endsWith(it, true) }
  }

  override fun getCompletionVariants(
    domainClass: PsiClass,
    strings: Set<String>,
    prefixExpression: String,
    suffixExpression: String?,
    isPropertyRelated: Boolean,
  ): Set<LookupElement> {
    val variants = super.getCompletionVariants(domainClass, strings, prefixExpression, suffixExpression, isPropertyRelated)
    if (isPropertyRelated) {
      return variants
    }
    return variants
  }

  /**
   * Priority -10 sorts these below items wrapped by withHigherPriority and below unprioritized
   * items, which default to 0.
   */
  fun LookupElement.withLowPriority(): LookupElement = PrioritizedLookupElement.withExplicitProximity(PrioritizedLookupElement.withPriority(this, -10.0), -1)

  /**
   * Priority -5 puts generated signature items ahead of the -10 items from withLowPriority.
   */
  fun LookupElement.withHigherPriority(): LookupElement = PrioritizedLookupElement.withExplicitProximity(PrioritizedLookupElement.withPriority(this, -5.0), -1)
}
