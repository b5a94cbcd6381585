package app.core;

import java.util.ArrayList;
import java.util.List;

import app.chain.LinkedChain;
import app.chain.Owned;
import app.chain.OwnedBase;

/**
 * An ordered group of chains.
 */
public class ChainGroup {
    private final List<LinkedChain> members = new ArrayList<>();

    public ChainGroup() {
    }

    /** The chains the cursor yields from its current position on. */
    public ChainGroup(Owned cursor) {
        while (cursor.isValid()) {
            members.add(cursor.next());
        }
    }

    public ChainGroup(LinkedChain chain) {
        members.add(chain);
    }

    public void add(LinkedChain chain) {
        members.add(chain);
    }

    public int size() {
        return members.size();
    }

    public LinkedChain first() {
        return members.get(0);
    }

    public Owned iterator() {
        return new OwnedBase(members);
    }
}
