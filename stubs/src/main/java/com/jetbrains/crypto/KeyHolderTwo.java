// Stand-in for the licensing client's crypto helpers: only the members its callers use.
package com.jetbrains.crypto;

public class KeyHolderTwo {
}
