// Stand-in for the host's JPA entity of the XML mapping model.
package com.intellij.jpa.model.xml.persistence.mapping;

public interface Entity extends com.intellij.jpa.model.common.persistence.mapping.Entity {
}
