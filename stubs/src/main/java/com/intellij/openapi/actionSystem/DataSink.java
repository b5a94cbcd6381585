// Stand-in for the host's data sink: where a UI component puts the data (selection, project, ...) that actions read.
package com.intellij.openapi.actionSystem;

public interface DataSink {
  <T> void set(DataKey<T> key, T data);

  /** Lets the provider (a UiDataProvider) put its data into the sink; other objects provide nothing. */
  static void uiDataSnapshot(DataSink sink, Object provider) {
    if (provider instanceof UiDataProvider) ((UiDataProvider)provider).uiDataSnapshot(sink);
  }
}
