// Stand-in for the host's DOM/JAM root element implementation base: the class model root implementations extend.
package com.intellij.jam.model.common;

public abstract class BaseRootImpl {
}
