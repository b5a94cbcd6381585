// Stand-in for the microservices plug-in's icons (blank placeholders).
package icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class MicroservicesIcons {
  public static final class Oas {
    public static final Icon Openapi = AllIcons.placeholder("Microservices.Oas.Openapi");
  }
}
