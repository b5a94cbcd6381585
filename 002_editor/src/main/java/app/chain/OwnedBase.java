package app.chain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owned cursor over a fixed list of chains (a copy, so later changes of the source do not move it).
 */
public class OwnedBase implements Owned {
    private final List<LinkedChain> items;
    private int index;

    public OwnedBase(List<? extends LinkedChain> items) {
        this.items = new ArrayList<>(items);
    }

    protected OwnedBase(LinkedChain chain) {
        this(Collections.singletonList(chain));
    }

    public boolean isValid() {
        return index < items.size();
    }

    public LinkedChain chain() {
        if (!isValid()) {
            throw new java.util.NoSuchElementException();
        }
        return items.get(index);
    }

    public LinkedChain next() {
        LinkedChain current = chain();
        index++;
        return current;
    }
}
