/*
 * Combines keyed lookup with Readable and adds no members of its own.
 */
package app.chain;

public interface ReadableKeyedValues extends KeyedValues, Readable {

}
