// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {

  public static boolean delete(File p0) {
      return false;
    }
}
