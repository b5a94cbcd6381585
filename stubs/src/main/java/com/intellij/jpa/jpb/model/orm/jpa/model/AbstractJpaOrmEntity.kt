// Stand-in for the host's JPA entity of the ORM model: an entity that may be a mapped superclass or an embeddable.
package com.intellij.jpa.jpb.model.orm.jpa.model

import com.intellij.jpa.jpb.model.orm.model.OrmEntity

abstract class AbstractJpaOrmEntity : OrmEntity {
  abstract val isMappedSuperclass: Boolean
  abstract val isEmbeddable: Boolean
}
