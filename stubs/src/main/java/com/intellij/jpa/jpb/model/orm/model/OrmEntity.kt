// Stand-in for the host's ORM entity model: an entity some ORM searcher found for a class.
package com.intellij.jpa.jpb.model.orm.model

interface OrmEntity
