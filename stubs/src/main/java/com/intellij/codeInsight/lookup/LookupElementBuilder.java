// Stand-in for the host's immutable lookup element builder.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

public final class LookupElementBuilder extends LookupElement {
  private final Object object;
  private final String lookupString;
  private final InsertHandler<LookupElement> insertHandler;
  private javax.swing.Icon icon;
  private java.util.Set<String> lookupStrings = java.util.Set.of();
  private String typeText;
  private javax.swing.Icon typeIcon;
  private boolean typeGrayed;
  private boolean bold;
  private boolean itemTextItalic;
  private String tailText;
  private String presentableText;

  private LookupElementBuilder(Object object, String lookupString, InsertHandler<LookupElement> insertHandler) {
    this.object = object;
    this.lookupString = lookupString;
    this.insertHandler = insertHandler;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString, null);
  }

  public static LookupElementBuilder create(Object object, String lookupString) {
    return new LookupElementBuilder(object, lookupString, null);
  }

  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> insertHandler) {
    return copy(insertHandler);
  }

  public LookupElementBuilder withIcon(javax.swing.Icon icon) {
    LookupElementBuilder copy = copy(insertHandler);
    copy.icon = icon;
    return copy;
  }

  public javax.swing.Icon getIcon() {
    return icon;
  }

  public InsertHandler<LookupElement> getInsertHandler() {
    return insertHandler;
  }

  @Override
  public String getLookupString() {
    return lookupString;
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (insertHandler != null) insertHandler.handleInsert(context, this);
  }

  private LookupElementBuilder copy(InsertHandler<LookupElement> handler) {
    LookupElementBuilder copy = new LookupElementBuilder(object, lookupString, handler);
    copy.icon = icon;
    copy.lookupStrings = lookupStrings;
    copy.typeText = typeText;
    copy.typeIcon = typeIcon;
    copy.typeGrayed = typeGrayed;
    copy.bold = bold;
    copy.itemTextItalic = itemTextItalic;
    copy.tailText = tailText;
    copy.presentableText = presentableText;
    return copy;
  }

  /** Another string the item is found by. */
  public LookupElementBuilder withLookupString(String another) {
    LookupElementBuilder copy = copy(insertHandler);
    java.util.Set<String> strings = new java.util.LinkedHashSet<>(lookupStrings);
    strings.add(another);
    copy.lookupStrings = strings;
    return copy;
  }

  public java.util.Set<String> getAllLookupStrings() {
    java.util.Set<String> all = new java.util.LinkedHashSet<>();
    all.add(lookupString);
    all.addAll(lookupStrings);
    return all;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    LookupElementBuilder copy = copy(insertHandler);
    copy.typeText = typeText;
    return copy;
  }

  public String getTypeText() {
    return typeText;
  }

  /** The type text with an icon, grayed or not. */
  public LookupElementBuilder withTypeText(String typeText, javax.swing.Icon typeIcon, boolean grayed) {
    LookupElementBuilder copy = withTypeText(typeText);
    copy.typeIcon = typeIcon;
    copy.typeGrayed = grayed;
    return copy;
  }

  public javax.swing.Icon getTypeIcon() {
    return typeIcon;
  }

  public boolean isTypeGrayed() {
    return typeGrayed;
  }

  /** The item text shown in bold. */
  public LookupElementBuilder bold() {
    LookupElementBuilder copy = copy(insertHandler);
    copy.bold = true;
    return copy;
  }

  public boolean isBold() {
    return bold;
  }

  public LookupElementBuilder withItemTextItalic(boolean italic) {
    LookupElementBuilder copy = copy(insertHandler);
    copy.itemTextItalic = italic;
    return copy;
  }

  public boolean isItemTextItalic() {
    return itemTextItalic;
  }

  public LookupElementBuilder withTailText(String tailText) {
    LookupElementBuilder copy = copy(insertHandler);
    copy.tailText = tailText;
    return copy;
  }

  public String getTailText() {
    return tailText;
  }

  /** The text the item is shown with (the lookup string when none is set). */
  public LookupElementBuilder withPresentableText(String presentableText) {
    LookupElementBuilder copy = copy(insertHandler);
    copy.presentableText = presentableText;
    return copy;
  }

  public String getPresentableText() {
    return presentableText != null ? presentableText : lookupString;
  }

  public LookupElementBuilder withTypeText(String typeText, boolean grayed) {
    return withTypeText(typeText, null, grayed);
  }
}
