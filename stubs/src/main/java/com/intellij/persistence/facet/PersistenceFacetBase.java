// Stand-in for the host's persistence facet implementation: plain data a test builds (units, merged mappings per unit,
// the data source assigned to each unit, the QL language).
package com.intellij.persistence.facet;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistenceFacetBase extends Facet<Object> implements ModifiablePersistenceFacet {
  private final List<PersistencePackage> units = new ArrayList<>();
  private final List<PersistencePackage> explicitUnits = new ArrayList<>();
  private final Map<PersistencePackage, PersistenceMappings> mappings = new HashMap<>();
  private final Map<PersistencePackage, LocalDataSource> dataSources = new HashMap<>();
  private final SimpleModificationTracker descriptors = new SimpleModificationTracker();
  private Language qlLanguage;

  /** Makes the facet and adds it to the module's facets. */
  public PersistenceFacetBase(FacetTypeId<?> typeId, Module module, String name) {
    super(typeId, module, name);
    FacetManager.getInstance(module).addFacet(this);
  }

  /** Adds a unit; an explicit one is declared in a descriptor. Its merged mappings are given here. */
  public PersistenceFacetBase addUnit(PersistencePackage unit, boolean explicit, PersistenceMappings merged) {
    units.add(unit);
    if (explicit) explicitUnits.add(unit);
    mappings.put(unit, merged);
    descriptors.incModificationCount();
    return this;
  }

  public void setQlLanguage(Language qlLanguage) {
    this.qlLanguage = qlLanguage;
  }

  public LocalDataSource getDataSource(PersistencePackage unit) {
    return dataSources.get(unit);
  }

  public void setDataSource(PersistencePackage unit, LocalDataSource dataSource) {
    dataSources.put(unit, dataSource);
  }

  @Override
  public Language getQlLanguage() {
    return qlLanguage;
  }

  @Override
  public List<PersistencePackage> getPersistenceUnits() {
    return new ArrayList<>(units);
  }

  @Override
  public List<PersistencePackage> getExplicitPersistenceUnits() {
    return new ArrayList<>(explicitUnits);
  }

  @Override
  public PersistenceMappings getEntityMappings(PersistencePackage unit) {
    PersistenceMappings merged = mappings.get(unit);
    return merged != null ? merged : new PersistenceMappings(null);
  }

  @Override
  public SimpleModificationTracker getDescriptorsContainer() {
    return descriptors;
  }
}
