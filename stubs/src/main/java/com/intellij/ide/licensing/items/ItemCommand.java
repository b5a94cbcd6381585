// Stand-in for the licensing client's item commands: a text and the consumer of its result.
package com.intellij.ide.licensing.items;

import java.util.function.Consumer;

public class ItemCommand {
  private final String text;
  private final Consumer<ItemResult> resultConsumer;

  public ItemCommand(String text, Consumer<ItemResult> resultConsumer, char keyHigh, int keyMid, int keyLow) {
    this.text = text;
    this.resultConsumer = resultConsumer;
  }
}
