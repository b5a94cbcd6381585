// Stand-in for the Kotlin plug-in's token types: the bracket tokens the parts name.
package org.jetbrains.kotlin.lexer;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.kotlin.idea.KotlinLanguage;

public interface KtTokens {
  IElementType LBRACE = new IElementType("LBRACE", KotlinLanguage.INSTANCE);
  IElementType RBRACE = new IElementType("RBRACE", KotlinLanguage.INSTANCE);
  IElementType LBRACKET = new IElementType("LBRACKET", KotlinLanguage.INSTANCE);
  IElementType RBRACKET = new IElementType("RBRACKET", KotlinLanguage.INSTANCE);
  IElementType LPAR = new IElementType("LPAR", KotlinLanguage.INSTANCE);
  IElementType RPAR = new IElementType("RPAR", KotlinLanguage.INSTANCE);
}
