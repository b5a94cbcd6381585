// Stand-in for the host's persistence console provider: an extension offering runners that open a query console for a
// selected persistence unit (data context) or run the query at a PSI element.
package com.intellij.database.script;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.List;

public abstract class PersistenceConsoleProvider {
  public static final ExtensionPointName<PersistenceConsoleProvider> EP_NAME =
    new ExtensionPointName<>("com.intellij.database.persistenceConsoleProvider");

  public abstract boolean hasRunners(DataContext dataContext);

  public abstract boolean hasRunners(PsiElement element, Editor editor);

  public abstract List<Runner> getRunners(DataContext dataContext);

  public abstract List<Runner> getRunners(PsiElement element, Editor editor);

  /** One menu entry: its text and icon, and what it does. */
  public interface Runner {
    String getDisplayName();

    Icon getIcon();

    /** The title of the list of sub-runners (one per unit), or null when there is none. */
    default String getSubRunnersTitle() {
      return null;
    }

    void run();
  }
}
