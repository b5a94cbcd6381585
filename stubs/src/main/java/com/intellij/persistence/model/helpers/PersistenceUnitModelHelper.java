// Stand-in for the host's persistence-unit model helper: the unit's mapping files and the things its cached data
// depends on (plain data).
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.ArrayList;
import java.util.List;

public class PersistenceUnitModelHelper {
  private final List<PersistenceMappings> mappingFiles = new ArrayList<>();
  private final List<Object> cacheDependencies = new ArrayList<>();

  /** Adds a mapping file reference; null stands for one that does not resolve. */
  public PersistenceUnitModelHelper addMappingFile(PersistenceMappings mappings) {
    mappingFiles.add(mappings);
    return this;
  }

  /** The unit's mapping file references of the given kind; an unresolved one has a null value. */
  public <T extends PersistenceMappings> List<GenericValue<T>> getMappingFiles(Class<T> mappingsClass) {
    List<GenericValue<T>> result = new ArrayList<>();
    for (PersistenceMappings mappings : mappingFiles) {
      if (mappings == null) result.add(ReadOnlyGenericValue.getInstance(null));
      else if (mappingsClass.isInstance(mappings)) result.add(ReadOnlyGenericValue.getInstance(mappingsClass.cast(mappings)));
    }
    return result;
  }

  public List<Object> getCacheDependencies() {
    return cacheDependencies;
  }
}
