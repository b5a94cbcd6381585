/*
 * Declares a checked exception type with no extra fields or constructors.
 */
package com.intellij.crypto;

public class TamperException extends Exception {
}
