// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.openapi.application.ex;

import java.util.Calendar;

public class ApplicationInfoEx {

  public Calendar getMajorReleaseBuildDate() {
      return null;
    }

  public Object getBuildTime() {
      return null;
    }

  public String getFullApplicationName() {
      return null;
    }

  public String getVersionName() {
      return null;
    }
}
