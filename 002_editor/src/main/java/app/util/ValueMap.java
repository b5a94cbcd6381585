package app.util;

/**
 * Provides a value for each key.
 */
public abstract class ValueMap {
    public abstract Object get(Object key);
}
