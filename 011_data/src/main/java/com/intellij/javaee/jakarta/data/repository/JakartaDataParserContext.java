/*
 * Supplies the method-name vocabulary for parsing Jakarta Data repository methods: the keyword
 * types from JakartaDataPartTypes, a regex template for locating keywords, the subject verbs and
 * one prefix pattern. Every getter returns a fixed value, so any two instances behave the same.
 */
package com.intellij.javaee.jakarta.data.repository;

import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;
import com.intellij.javaee.utils.persistence.data.parser.PartTypes;

import java.util.regex.Pattern;

public final class JakartaDataParserContext implements PartTreeParserContext {
    private static final JakartaDataPartTypes TYPES = new JakartaDataPartTypes();

    /**
     * The lookahead needs an uppercase letter or a non-ASCII character right after the keyword but
     * does not consume it, so "In" matches inside "InRange" but not inside "Inventory".
     */
    private static final String KEYWORD_TEMPLATE = "(%s)(?=(\\p{Lu}|\\P{InBASIC_LATIN}))";

    private static final String QUERY_PATTERN = "find";

    private static final String UPDATE_DELETE_PATTERN = "delete";
    private static final String UPDATE_PATTERN = "update";

    /**
     * The reluctant optional verb lets "findBy", "deleteBy" or a bare leading "By" match, while
     * "countBy" does not.
     */
    private final Pattern PREFIX_TEMPLATE = Pattern.compile("^(" + QUERY_PATTERN + "|" + UPDATE_DELETE_PATTERN + ")??By");

    public static JakartaDataParserContext create() {
        return new JakartaDataParserContext();
    }

    @Override
    public PartTypes types() {
        return TYPES;
    }

    @Override
    public String keywordTemplate() {
        return KEYWORD_TEMPLATE;
    }

    @Override
    public String queryPattern() {
        return QUERY_PATTERN;
    }

    @Override
    public String countPattern() {
        return "count";
    }

    @Override
    public String existsPattern() {
        return "exist";
    }

    @Override
    public String deletePattern() {
        return UPDATE_DELETE_PATTERN;
    }

    @Override
    public String updatePattern() {
        return UPDATE_PATTERN;
    }

    @Override
    public Pattern[] prefixTemplates() {
        return new Pattern[]{PREFIX_TEMPLATE};
    }
}
