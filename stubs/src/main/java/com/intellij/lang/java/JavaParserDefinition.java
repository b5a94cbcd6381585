// Stand-in for the host's Java parser definition: the Java file element type (no parser).
package com.intellij.lang.java;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;

public class JavaParserDefinition {
  public static final JavaFileElementType JAVA_FILE = new JavaFileElementType();

  /** The root element type of a Java file; stubs are built for files with the .java extension. */
  public static final class JavaFileElementType extends IElementType {
    private JavaFileElementType() {
      super("java.FILE", JavaLanguage.INSTANCE);
    }

    public boolean shouldBuildStubFor(VirtualFile file) {
      return "java".equalsIgnoreCase(file.getExtension());
    }
  }
}
