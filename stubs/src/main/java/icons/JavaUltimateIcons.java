// Stand-in for the host's Java EE icon set: blank placeholder icons.
package icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class JavaUltimateIcons {
  private JavaUltimateIcons() {
  }

  public static final class Javaee {
    public static final Icon JakartaEE = AllIcons.placeholder("Javaee.JakartaEE");
    public static final Icon Hibernate = AllIcons.placeholder("Javaee.Hibernate");

    public static final class Gutter {
      public static final Icon PersistenceEntity = AllIcons.placeholder("Javaee.Gutter.PersistenceEntity");
    }
  }

  public static final class Web {
    public static final Icon RequestMapping = AllIcons.placeholder("Web.RequestMapping");

    public static final class Gutter {
      public static final Icon RequestMapping = AllIcons.placeholder("Web.Gutter.RequestMapping");
    }
  }
}
