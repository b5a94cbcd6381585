/*
 * Key lookup that returns a value as an object, int, double or boolean.
 */
package app.chain;

public interface KeyedValues {
    Object get(Object key);

    int getInt(Object key);

    double getDouble(Object key);

    boolean getBool(Object key);
}
