// Stand-in for the editor library's grouping framework: the parent (group) of each chain.
package u.M.grouping;

import java.util.HashMap;
import java.util.Map;

import app.chain.LinkedChain;

public class Hierarchy {
    private final Map<LinkedChain, LinkedChain> parents = new HashMap<>();

    public LinkedChain getParent(LinkedChain chain) {
        return parents.get(chain);
    }

    public void setParent(LinkedChain chain, LinkedChain parent) {
        if (parent == null) {
            parents.remove(chain);
        } else {
            parents.put(chain, parent);
        }
    }
}
