// Stand-in for the host's persistence helper: the model browser over persistent objects (plain data model).
package com.intellij.persistence;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;

import java.util.List;

public class PersistenceHelper {
  private static final PersistenceHelper INSTANCE = new PersistenceHelper();

  public static PersistenceHelper getHelper() {
    return INSTANCE;
  }

  public PersistenceModelBrowser createModelBrowser() {
    return new PersistenceModelBrowser();
  }

  /** Answers questions about the model: here, the attributes an object declares. */
  public static class PersistenceModelBrowser {
    public List<? extends PersistentAttribute> queryAttributes(PersistentObject object) {
      return object.getObjectModelHelper().getAttributes();
    }
  }
}
