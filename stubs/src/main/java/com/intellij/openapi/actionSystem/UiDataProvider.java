// Stand-in for the host's UI data provider: a component that puts its data into a sink.
package com.intellij.openapi.actionSystem;

public interface UiDataProvider {
  void uiDataSnapshot(DataSink sink);
}
