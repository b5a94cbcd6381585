// Stand-in for the host's application information: the stand-in host's name, version and build dates (the day it
// started).
package com.intellij.openapi.application.ex;

import java.util.Calendar;

public class ApplicationInfoEx {
  private final Calendar buildTime = Calendar.getInstance();

  public Calendar getMajorReleaseBuildDate() {
    return buildTime;
  }

  public Calendar getBuildTime() {
    return buildTime;
  }

  public String getFullApplicationName() {
    return "Stand-in Host";
  }

  public String getVersionName() {
    return "Stand-in Host";
  }
}
