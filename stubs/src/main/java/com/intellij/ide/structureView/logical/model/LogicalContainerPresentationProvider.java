// Stand-in for the host's presentation of a logical-structure container node.
package com.intellij.ide.structureView.logical.model;

import com.intellij.ide.presentation.PresentationProvider;

public abstract class LogicalContainerPresentationProvider<T> extends PresentationProvider<T> {
}
