// Stand-in for the host's query-language model: the persistence model a query is checked against.
package com.intellij.jpa.ql.model;

public interface QlModel {
}
