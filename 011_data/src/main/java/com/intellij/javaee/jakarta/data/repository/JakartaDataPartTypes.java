/*
 * Defines the comparison keywords that can follow a property name in Jakarta Data method names,
 * giving the parser a list of keyword types plus an EQUAL default.
 */
package com.intellij.javaee.jakarta.data.repository;

import com.intellij.javaee.utils.persistence.data.parser.PartType;
import com.intellij.javaee.utils.persistence.data.parser.PartTypes;

import java.util.Arrays;
import java.util.List;

public class JakartaDataPartTypes extends PartTypes {
    public static final PartType IN = PartType.create("IN", "In");

    /**
     * Both "InRange" and "Between" map to this one BETWEEN type.
     */
    private static final PartType BETWEEN = PartType.create("BETWEEN", 2, "InRange", "Between");

    private static final PartType LESS_THAN = PartType.create("LESS_THAN", "LessThan");

    private static final PartType GRATER_THAN = PartType.create("GREATER_THAN", "GreaterThan");

    private static final PartType GRATER_THAN_EQUALS = PartType.create("GREATER_THAN_EQUAL", "GreaterThanEquals");

    private static final PartType LESS_THAN_EQUALS = PartType.create("LESS_THAN_EQUAL", "LessThanEquals");

    private static final PartType LIKE = PartType.create("LIKE", "Like");


    /**
     * EQUAL has an empty keyword and is left out of ALL, so it is reachable only as the value of
     * getDefaultType.
     */
    private static final PartType EQUAL = PartType.create("EQUAL", "");

    private static final List<PartType> ALL = Arrays.asList(
        BETWEEN, LESS_THAN, LESS_THAN_EQUALS, GRATER_THAN, GRATER_THAN_EQUALS, LIKE, IN
    );

    @Override
    public List<PartType> getPartTypes() {
        return ALL;
    }

    @Override
    public PartType getDefaultType() {
        return EQUAL;
    }
}
