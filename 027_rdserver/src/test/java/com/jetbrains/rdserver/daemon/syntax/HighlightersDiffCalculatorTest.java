package com.jetbrains.rdserver.daemon.syntax;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.RangeHighlighterImpl;
import java.util.List;
import kotlin.Pair;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HighlightersDiffCalculatorTest {
  private static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("KEYWORD");
  private static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("STRING");

  @Test
  void highlightersThatChangedRangeOrKeysAreReplacedAndTheRestAdded() {
    RangeHighlighter oldKeyword = new RangeHighlighterImpl(0, 5, KEYWORD);
    RangeHighlighter oldString = new RangeHighlighterImpl(10, 15, KEYWORD);
    RangeHighlighter oldGone = new RangeHighlighterImpl(30, 35, KEYWORD);
    RangeHighlighter newKeyword = new RangeHighlighterImpl(0, 5, KEYWORD);
    RangeHighlighter newString = new RangeHighlighterImpl(10, 15, STRING);
    RangeHighlighter newAdded = new RangeHighlighterImpl(20, 25, KEYWORD);

    Pair<List<RangeHighlighter>, List<RangeHighlighter>> diff = HighlightersDiffCalculatorKt.calculateDiff(
      new RangeHighlighterIterator(List.of(oldGone, oldString, oldKeyword)),
      new RangeHighlighterIterator(List.of(newAdded, newString, newKeyword)));

    assertEquals(List.of(oldString, oldGone), diff.getFirst());
    assertEquals(List.of(newString, newAdded), diff.getSecond());
  }

  @Test
  void recordedKeysTakeThePlaceOfTheHighlightersOwn() {
    RangeHighlighter old = new RangeHighlighterImpl(0, 5, KEYWORD);
    RangeHighlighter current = new RangeHighlighterImpl(0, 5, KEYWORD);
    HighlightersDiffCalculatorKt.setTextAttributesKeys(current, new TextAttributesKey[]{KEYWORD, STRING});

    Pair<List<RangeHighlighter>, List<RangeHighlighter>> diff = HighlightersDiffCalculatorKt.calculateDiff(
      new RangeHighlighterIterator(List.of(old)), new RangeHighlighterIterator(List.of(current)));
    assertEquals(List.of(old), diff.getFirst());
    assertEquals(List.of(current), diff.getSecond());

    assertEquals(List.of(old), HighlightersDiffCalculatorKt.toList(new RangeHighlighterIterator(List.of(old))));
  }
}
