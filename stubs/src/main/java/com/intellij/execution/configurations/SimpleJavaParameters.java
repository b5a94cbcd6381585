// Stand-in for the host's Java process parameters: JDK, main class, class path, VM and program parameters.
package com.intellij.execution.configurations;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import java.util.ArrayList;
import java.util.List;

public class SimpleJavaParameters {
  private final PathsList classPath = new PathsList();
  private final List<String> vmParameters = new ArrayList<>();
  private final List<String> programParameters = new ArrayList<>();
  private Sdk jdk;
  private String mainClass;

  public PathsList getClassPath() {
    return classPath;
  }

  public List<String> getVMParametersList() {
    return vmParameters;
  }

  public List<String> getProgramParametersList() {
    return programParameters;
  }

  public Sdk getJdk() {
    return jdk;
  }

  public void setJdk(Sdk jdk) {
    this.jdk = jdk;
  }

  public String getMainClass() {
    return mainClass;
  }

  public void setMainClass(String mainClass) {
    this.mainClass = mainClass;
  }
}
