// Stand-in for the maker's string-hiding runtime: the key derivation of hidden string tables. It derives no key:
// hidden strings stay hidden, so every class that needs a key fails to load.
package com.intellij.ide.hashing;

public final class ChainedHashNode {
    private ChainedHashNode() {
    }

    public static ChainedHashNode register(long a, long b, Object context) {
        throw new UnsupportedOperationException("hidden-string keys are not derived here");
    }

    public long advance(long step) {
        throw new UnsupportedOperationException("hidden-string keys are not derived here");
    }
}
