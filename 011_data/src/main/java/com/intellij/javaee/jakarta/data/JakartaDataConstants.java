/*
 * Holds the fully qualified names of Jakarta Data annotations and types, so annotations and
 * repository types can be matched by name string rather than by resolved class.
 */
package com.intellij.javaee.jakarta.data;

import org.jetbrains.annotations.NonNls;

public interface JakartaDataConstants {
  @NonNls String QUERY_ANNO = "jakarta.data.repository.Query";
  @NonNls String DATA_REPOSITORY = "jakarta.data.repository.DataRepository";
  @NonNls String REPOSITORY = "jakarta.data.repository.Repository";
  @NonNls String SORT = "jakarta.data.repository.Sort";
  @NonNls String PAGINATION = "jakarta.data.repository.Pageable";
  @NonNls String PAGE_REQUEST = "jakarta.data.page.PageRequest";

  @NonNls String FIND = "jakarta.data.repository.Find";
  @NonNls String BY = "jakarta.data.repository.By";
  @NonNls String ORDER_BY = "jakarta.data.repository.OrderBy";

  @NonNls String SAVE = "jakarta.data.repository.Save";
  @NonNls String INSERT = "jakarta.data.repository.Insert";

  @NonNls String DELETE = "jakarta.data.repository.Delete";
  @NonNls String UPDATE = "jakarta.data.repository.Update";

  /**
   * Groups the eight method-level annotations for membership checks. The repository, sort and
   * paging type names above are not included.
   */
  @NonNls String[] METHOD_ANNOTATIONS = {
    QUERY_ANNO,
    FIND,
    BY,
    ORDER_BY,
    SAVE,
    INSERT,
    DELETE,
    UPDATE
  };
}
