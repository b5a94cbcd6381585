/*
 * Orders nodes by the order value each node's owning GraphModel reports; both owners are cast to
 * GraphModel, so nodes of other owners fail the cast.
 */
package app.graph.treemodel;

import java.util.Comparator;

import app.chain.LinkedChain;
import editor.actions.GraphModel;

class NodeOrderComparator implements Comparator {
    public int compare(Object a, Object b) {
        LinkedChain nodeA = (LinkedChain)a;
        LinkedChain nodeB = (LinkedChain)b;
        GraphModel graphA = (GraphModel)nodeA.getOwner();
        GraphModel graphB = (GraphModel)nodeB.getOwner();
        return graphA.orderOf(nodeA).compareTo(graphB.orderOf(nodeB));
    }
}
