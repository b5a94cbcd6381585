// Stand-in for the host's query-language entity.
package com.intellij.jpa.ql.model;

public interface QlEntity {
}
