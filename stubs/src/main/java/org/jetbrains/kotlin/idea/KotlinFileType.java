// Stand-in for the Kotlin plug-in's file type (registered for .kt and .kts in stubs' META-INF/parts/kotlin-plugin.xml).
package org.jetbrains.kotlin.idea;

import com.intellij.openapi.fileTypes.FileType;

public final class KotlinFileType implements FileType {
  public static final KotlinFileType INSTANCE = new KotlinFileType();

  private KotlinFileType() {
  }

  @Override
  public String getName() {
    return "Kotlin";
  }

  @Override
  public String getDefaultExtension() {
    return "kt";
  }
}
