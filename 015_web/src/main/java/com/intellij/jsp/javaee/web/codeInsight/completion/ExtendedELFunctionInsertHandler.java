package com.intellij.jsp.javaee.web.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlTag;

/**
 * Inserts a taglib function chosen in extended completion as prefix:function(). The prefix is the one the page binds
 * to the function's namespace. With no prefix written, it is put before the name; a written prefix that differs from
 * the bound one is replaced. When the page binds no prefix to the namespace, the name goes in without one.
 */
public class ExtendedELFunctionInsertHandler extends ELFunctionInsertHandler {
  private final String myName;
  private final String myNamespace;
  private final String myWrittenPrefix;

  public ExtendedELFunctionInsertHandler(String name, String namespace, String writtenPrefix) {
    myName = name;
    myNamespace = namespace;
    myWrittenPrefix = writtenPrefix;
  }

  @Override
  public void handleInsert(InsertionContext context, LookupElement item) {
    final String prefix = boundPrefix(context);
    if (!StringUtil.isEmpty(prefix) && !prefix.equals(myWrittenPrefix)) {
      final Document document = context.getDocument();
      final int start = context.getStartOffset();
      int from = start;
      if (myWrittenPrefix != null) {
        final String written = myWrittenPrefix + ":";
        if (start >= written.length() && document.getText().startsWith(written, start - written.length())) from = start - written.length();
      }
      document.replaceString(from, start, prefix + ":");
      context.setTailOffset(context.getTailOffset() + prefix.length() + 1 - (start - from));
    }
    insertParentheses(context);
  }

  private String boundPrefix(InsertionContext context) {
    if (StringUtil.isEmpty(myNamespace)) return null;
    final JspFile jspFile = JspPsiUtil.getJspFile(context.getFile());
    final XmlTag rootTag = jspFile == null ? null : jspFile.getRootTag();
    return rootTag == null ? null : rootTag.getPrefixByNamespace(myNamespace);
  }
}
