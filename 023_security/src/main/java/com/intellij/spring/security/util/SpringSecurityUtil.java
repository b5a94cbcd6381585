package com.intellij.spring.security.util;

import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.security.model.SpringSecurityVersion;

public final class SpringSecurityUtil {
  public static final String SECURITY_NAMESPACE = "http://www.springframework.org/schema/security";

  private SpringSecurityUtil() {
  }

  /** Whether the module's spring-security-core jar is of the version or later; false without the jar. */
  public static boolean isAtLeastVersion(Module module, SpringSecurityVersion version) {
    String jarVersion = JavaLibraryUtil.getLibraryVersion(module, "org.springframework.security:spring-security-core");
    return jarVersion != null && version.isAtMost(jarVersion);
  }

  /** Whether the file's root tag declares the security namespace. */
  public static boolean isSpringSecurityNamespaceUsed(XmlFile root) {
    XmlTag tag = root == null ? null : root.getRootTag();
    return tag != null && tag.getPrefixByNamespace(SECURITY_NAMESPACE) != null;
  }
}
