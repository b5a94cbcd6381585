/*
 * Adapts a generic clone detector to Java. It chooses which files and method bodies get indexed,
 * and which tokens are noise or anonymized. It also weights and hashes nodes of the lightweight
 * syntax tree. Binary expressions are hashed in a normal form, so swapped operands or mirrored
 * comparisons still match. Clones that are found are then trimmed at their edges using the full
 * PSI tree, and an extract-method quick fix is added when one can be built.
 */
package com.jetbrains.clones.languagescope.java

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.lang.java.JavaParserDefinition
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.impl.source.tree.JavaDocElementType
import com.intellij.psi.impl.source.tree.JavaElementType
import com.intellij.util.containers.TreeTraversal
import com.jetbrains.clones.core.LighterAstNodeHashCache
import com.jetbrains.clones.core.NodeHash
import com.jetbrains.clones.core.findFirstChildren
import com.jetbrains.clones.core.hash
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class JavaDuplicateScope : CommonDuplicateScope() {

  @NlsSafe
  override val languageName: String = "Java"

  /**
   * Only files for which the Java file type builds stubs are accepted, and files under
   * generated-code roots are excluded.
   */
  override fun acceptsFile(project: Project, file: VirtualFile): Boolean =
    JavaParserDefinition.JAVA_FILE.shouldBuildStubFor(file) &&
    !JavaProjectRootsUtil.isInGeneratedCode(file, project)

  /**
   * Method names and field names share the anonymizeFunctions setting. Class and type names are
   * never anonymized, while tokens classified as Other always are.
   */
  override fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean =
    when (getTokenType(ast, node)) {
      TokenType.Identifier -> indexConfiguration.anonymizeIdentifiers
      TokenType.Literal -> indexConfiguration.anonymizeLiterals
      TokenType.Function, TokenType.Field -> indexConfiguration.anonymizeFunctions
      TokenType.Class, TokenType.Type -> false
      TokenType.Other -> true
    }

  /**
   * A token without a parent counts as Other. The literal check runs before the identifier check,
   * so any token whose parent is a literal expression is a Literal.
   */
  private fun getTokenType(ast: LighterAST, node: LighterASTTokenNode): TokenType {
    val parent = ast.getParent(node) ?: return TokenType.Other

    return when {
      parent.tokenType == JavaElementType.LITERAL_EXPRESSION -> TokenType.Literal
      node.tokenType == JavaTokenType.IDENTIFIER -> getKindOfIdentifier(ast, parent, node)
      else -> TokenType.Other
    }
  }

  /**
   * Only methods are considered for indexing at this moment.
   */
  override fun findIndexedElements(ast: LighterAST): List<LighterASTNode> =
    ast.findFirstChildren(ast.root) { it.tokenType == JavaElementType.CLASS }
      .flatMap { findMethods(ast, it) }

  /**
   * Empty nodes and anything whose parent is a Javadoc comment are noise, as are the common noise
   * token types.
   */
  override fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean {
    if (node.textLength == 0) return true

    val parent: LighterASTNode? = ast.getParent(node)
    if (parent?.tokenType == JavaDocElementType.DOC_COMMENT) return true

    return node.tokenType in DuplicateTokenSets.commonNoiseElements
  }

  /**
   * Runs of consecutive children are compared only inside polyadic expressions and code blocks.
   * Code blocks directly inside a switch statement are excluded.
   */
  override fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean =
    when (parent.tokenType) {
      JavaElementType.CODE_BLOCK -> {
        val grandparent: LighterASTNode? = ast.getParent(parent) // in a switch-case block, parent is a code block
        grandparent?.tokenType != JavaElementType.SWITCH_STATEMENT
      }
      JavaElementType.POLYADIC_EXPRESSION -> true
      else -> false
    }

  override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean =
    node.tokenType in DuplicateTokenSets.ignoredNodes

  private fun getChildren(ast: LighterAST, node: LighterASTNode?): List<LighterASTNode> =
    if (node != null) ast.getChildren(node) else emptyList()

  override fun hashOf(cache: LighterAstNodeHashCache, ast: LighterAST, node: LighterASTNode, children: List<NodeHash>): Long =
    when (node.tokenType) {
      JavaElementType.BINARY_EXPRESSION -> getNormalizedHashOfBinaryExpression(children)
      else -> super.hashOf(cache, ast, node, children)
    }

  /**
   * A node whose parent is a code block (a statement) weighs 3 whatever its size. Other tokens
   * weigh 1, or 0 if trivial, and other composite nodes weigh 0.
   */
  override fun weightOf(ast: LighterAST, node: LighterASTNode): Int {
    val parent: LighterASTNode? = ast.getParent(node)
    return if (parent?.tokenType == JavaElementType.CODE_BLOCK) 3
    else if (node is LighterASTTokenNode) (if (node.tokenType in DuplicateTokenSets.trivialTokens) 0 else 1)
    else 0
  }

  /**
   * With fewer than three children the plain child hash is used. For commutative operators the
   * three hashes are sorted, so a == b matches b == a. For < and <= the operands are swapped and
   * the sign flipped, so a < b hashes the same as b > a.
   */
  private fun getNormalizedHashOfBinaryExpression(children: List<NodeHash>): Long {
    if (children.size < 3) return children.hash()
    val (leftExpr, op, rightExpr) = children
    // If the middle child is not a token node, the operator text is empty and falls through to the
    // plain hash.
    val operator: CharSequence = (op.node as? LighterASTTokenNode)?.text ?: ""
    return when (operator) {
      "==", "!=", "&&", "||", "+", "*" -> unorderedHash(leftExpr, op, rightExpr)
      ">" -> orderedHashOf(leftExpr, rightExpr, ">")
      "<" -> orderedHashOf(rightExpr, leftExpr, ">")
      ">=" -> orderedHashOf(leftExpr, rightExpr, ">=")
      "<=" -> orderedHashOf(rightExpr, leftExpr, ">=")
      else -> children.hash()
    }
  }

  /**
   * The extract-method fix is appended only when createFix returns a non-null fix.
   */
  override fun createQuickFixes(project: Project, textClone: TextClone): List<LocalQuickFix> =
    super.createQuickFixes(project, textClone) + listOfNotNull(ExtractDuplicatedJavaMethodFix.createFix(project, textClone))

  /**
   * Leaves that are empty, that sit directly inside a Javadoc comment, or whose type is in the
   * edge-noise set are trimmed from clone boundaries.
   */
  private fun isEdgeNoise(element: PsiElement): Boolean {
    if (element.textRange.isEmpty) return true
    val elementType = element.parent?.node?.elementType
    if (elementType == JavaDocElementType.DOC_COMMENT) return true
    return element.node?.elementType in DuplicateTokenSets.edgeNoise
  }

  override fun processDuplicate(project: Project, textClone: TextClone): TextClone = trimEdges(project, textClone, ::isEdgeNoise)

  /**
   * The main fragment and each duplicate are trimmed independently, so their lengths can differ
   * afterwards.
   */
  private fun trimEdges(project: Project, clone: TextClone, isNoise: (PsiElement) -> Boolean): TextClone {
    val mainUpdated = clone.main.trimEdges(project, isNoise)
    val duplicatesUpdated = clone.duplicates.map { it.trimEdges(project, isNoise) }
    return TextClone(mainUpdated, duplicatesUpdated)
  }

  /**
   * The fragment is returned unchanged if its file has no PSI or if every leaf in range is noise.
   * Otherwise it spans from the start of the first non-noise leaf to the end of the last one. The
   * query range is narrowed by one offset at each end, for example 10..50 becomes 11..49.
   */
  private fun TextFragment.trimEdges(project: Project, isNoise: (PsiElement) -> Boolean): TextFragment {
    val file = PsiManager.getInstance(project).findFile(this.file) ?: return this
    val fileRange = TextRange(this.range.startOffset + 1, this.range.endOffset - 1)
    val leafs = SyntaxTraverser.psiTraverser(file).onRange(fileRange).withTraversal(TreeTraversal.LEAVES_DFS).traverse().toList()
    val start = leafs.firstOrNull { !isNoise(it) } ?: return this
    val end = leafs.lastOrNull { !isNoise(it) } ?: return this
    val range = TextRange(start.textRange.startOffset, end.textRange.endOffset)
    return TextFragment(file.virtualFile, range)
  }

  /**
   * Gives the start offset of the first DOT child, only for node types in tokensWithDot. For any
   * other node, including null, it gives null.
   */
  private fun findDotChildOffset(ast: LighterAST, node: LighterASTNode?): Int? =
    if (node?.tokenType in DuplicateTokenSets.tokensWithDot) {
      getChildren(ast, node).firstOrNull { it.tokenType == JavaTokenType.DOT }?.startOffset
    } else null

  /**
   * The grandparent decides the kind first: TYPE gives Type, a method call gives Function, and new
   * gives Class. Otherwise a dot before the identifier in its parent marks a Field, as count in
   * obj.count. An uppercase identifier before a dot in the grandparent counts as a Class, as Math
   * in Math.max.
   */
  private fun getKindOfIdentifier(ast: LighterAST, parent: LighterASTNode, node: LighterASTTokenNode): TokenType {
    val grandparent = ast.getParent(parent)
    return when {
      grandparent?.tokenType == JavaElementType.TYPE -> TokenType.Type
      grandparent?.tokenType == JavaElementType.METHOD_CALL_EXPRESSION -> TokenType.Function
      grandparent?.tokenType == JavaElementType.NEW_EXPRESSION -> TokenType.Class
      else -> {
        // we have <name>.<identifier>
        val dotOffset1 = findDotChildOffset(ast, parent)
        when {
          dotOffset1 != null && dotOffset1 < node.startOffset -> TokenType.Field
          else -> {
            // we have <complex name with dots>.<identifier>
            val dotOffset2 = findDotChildOffset(ast, grandparent)
            if (dotOffset2 != null && node.startOffset < dotOffset2 && node.text.first().isUpperCase()) TokenType.Class
            else TokenType.Identifier
          }
        }
      }
    }
  }

  /**
   * Method nodes are collected under each child of the class. Methods without a name are skipped,
   * as are constructors (name equal to the class name), equals and hashCode. The result is each
   * method's code block, so methods without a body drop out.
   */
  private fun findMethods(ast: LighterAST, classNode: LighterASTNode): List<LighterASTNode> {
    val classChildren = ast.getChildren(classNode)
    val classnameToken = classChildren.firstOrNull { it.tokenType == JavaTokenType.IDENTIFIER } as LighterASTTokenNode?
    val classname: CharSequence = classnameToken?.text ?: ""
    return classChildren.flatMap { classElement -> ast.findFirstChildren(classElement) { it.tokenType == JavaElementType.METHOD } }
      .mapNotNull { method ->
        val methodChildren = ast.getChildren(method)
        val methodNameToken = methodChildren.firstOrNull { it.tokenType == JavaTokenType.IDENTIFIER } as LighterASTTokenNode?
        val methodName: CharSequence? = methodNameToken?.text
        when {
          methodName == null -> null
          methodName == classname -> null
          methodName == "equals" -> null
          methodName == "hashCode" -> null
          else -> methodChildren.firstOrNull { it.tokenType == JavaElementType.CODE_BLOCK }
        }
      }
  }

  /**
   * Sorting the three hashes makes the result independent of operand order.
   */
  private fun unorderedHash(first: NodeHash, token: NodeHash, rightExpr: NodeHash) = listOfNotNull(first, token, rightExpr).map { it.hash }.sorted().hash()

  /**
   * The sign's string hash is included, so a > b and a >= b hash differently.
   */
  private fun orderedHashOf(left: NodeHash?, right: NodeHash?, sign: String) = listOfNotNull(left?.hash, right?.hash, sign.hashCode().toLong()).hash()
}
