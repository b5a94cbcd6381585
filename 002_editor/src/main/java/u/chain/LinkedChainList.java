package u.chain;

import java.util.ArrayList;
import java.util.List;

import app.chain.LinkedChain;
import app.chain.Owned;
import app.chain.OwnedBase;

/**
 * An ordered list of chains.
 */
public class LinkedChainList {
    private final List<LinkedChain> chains = new ArrayList<>();

    public LinkedChainList(LinkedChain first) {
        chains.add(first);
    }

    public void add(LinkedChain chain) {
        chains.add(chain);
    }

    /** A cursor over the chains as they are now. */
    public Owned chains() {
        return new OwnedBase(chains);
    }
}
