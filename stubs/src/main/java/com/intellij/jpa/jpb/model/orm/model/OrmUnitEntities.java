// Stand-in for the host's ORM unit: its entities (a getter, read as the property `entities` too).
package com.intellij.jpa.jpb.model.orm.model;

import java.util.List;

public interface OrmUnitEntities {
  List<OrmEntity> getEntities();
}
