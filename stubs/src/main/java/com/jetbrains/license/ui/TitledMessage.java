// Stand-in for the licence dialog's titled message: a title and a message.
package com.jetbrains.license.ui;

public class TitledMessage<T> {
  private final T title;
  private final T message;

  public TitledMessage(T title, T message) {
    this.title = title;
    this.message = message;
  }

  public T getTitle() {
    return title;
  }

  public T getMessage() {
    return message;
  }
}
