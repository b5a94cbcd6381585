// Stand-in for the host's data sink: where a UI component puts the data (selection, project, ...) that actions read.
package com.intellij.openapi.actionSystem;

public interface DataSink {
  <T> void set(DataKey<T> key, T data);

  /** Puts the value the supplier gives (computed here, once). */
  default <T> void lazy(DataKey<T> key, java.util.function.Supplier<? extends T> supplier) {
    set(key, supplier.get());
  }

  /** Puts "no value" for the key. */
  default <T> void lazyNull(DataKey<T> key) {
    set(key, null);
  }

  /** Lets the provider (a UiDataProvider) put its data into the sink; other objects provide nothing. */
  static void uiDataSnapshot(DataSink sink, Object provider) {
    if (provider instanceof UiDataProvider) ((UiDataProvider)provider).uiDataSnapshot(sink);
  }
}
