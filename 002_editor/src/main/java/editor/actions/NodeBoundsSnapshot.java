/*
 * Records the view bounds of each ancestor of a node and later turns them into margins on those
 * ancestors' groups; it also drives selection on the graph model. capture must run before
 * restoreBounds, and a null hierarchy or a start node without a parent leaves nothing saved, so
 * restoring does nothing. The selection helpers wrap one chain or node in a list, and
 * updateSelection sets every state to 1, then sets the chosen chains, their ancestors and the
 * chosen nodes to 0, and refreshes the view.
 */
package editor.actions;

import u.M.grouping.BoundedGroup;
import u.M.grouping.Hierarchy;
import app.chain.ChainNode;
import u.chain.ChainNodeList;
import app.chain.LinkedChain;
import u.chain.LinkedChainList;
import app.chain.Navigator;
import app.chain.Owned;
import u.geom.Margins;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Captures and restores group bounds along the parent chain of a node.
 */
class NodeBoundsSnapshot {
	private Map savedBounds;

	void capture( final GraphModel model, final LinkedChain startNode) {
		savedBounds = null;
		final Hierarchy hierarchy = model.getHierarchy();
		if ( hierarchy == null) {
			return;
		}
		LinkedChain cur = hierarchy.getParent( startNode);
		while ( cur != null) {
			if ( savedBounds == null) {
				// The map is created only when a parent exists, so no ancestors leaves savedBounds
				// null, and LinkedHashMap keeps the nearest parent first.
				savedBounds = new LinkedHashMap();
			}
			savedBounds.put( cur, model.getChainView( cur).getBounds());
			cur = hierarchy.getParent( cur);
		}
	}

	void restoreBounds( final GraphModel model) {
		if ( savedBounds == null) {
			return;
		}
		final Iterator entries = savedBounds.entrySet().iterator();
		while ( entries.hasNext()) {
			final Map.Entry entry = (Map.Entry)entries.next();
			final BoundedGroup group = model.getChainView( (LinkedChain)entry.getKey()).getGroup();
			if ( group == null) {
				continue;
			}
			final Rectangle2D target = (Rectangle2D)entry.getValue();
			final Rectangle2D current = group.getBounds();
			// Each margin is how far the group now sits inside the saved rectangle on that side
			// and is never negative: saved x 0 to 100 against current x 10 to 90 gives left 10 and
			// right 10, while a side that grew gets 0.
			final double left = Math.max( 0.0, current.getX() - target.getX());
			final double top = Math.max( 0.0, current.getY() - target.getY());
			final double right = Math.max( 0.0, target.getMaxX() - current.getMaxX());
			final double bottom = Math.max( 0.0, target.getMaxY() - current.getMaxY());
			// Margins takes top, left, bottom and right in that order.
			group.setMargins( new Margins( top, left, bottom, right));
		}
	}

	void clearSnapshot() {
		savedBounds = null;
	}

	void collectPath( final GraphModel model, final LinkedChain from) {
		// The list starts with from itself, so the selection holds the node plus every ancestor up
		// to the root.
		final LinkedChainList nodes = new LinkedChainList( from);
		final Hierarchy hierarchy = model.getHierarchy();
		if ( hierarchy != null) {
			LinkedChain cur = hierarchy.getParent( from);
			while ( cur != null) {
				nodes.add( cur);
				cur = hierarchy.getParent( cur);
			}
		}
		model.selectChains( nodes.chains());
	}

	void addSelection( final GraphModel model, final ChainNode tracks) {
		model.selectNodes( new ChainNodeList( tracks).nodes());
	}

	void applyTo( final ViewContainer view, final EditorEvent event) {
		if ( event instanceof LinkedChainEvent) {
			selectNode( view, ((LinkedChainEvent)event).getChain());
		} else if ( event instanceof ChainNodeEvent) {
			selectEdge( view, ((ChainNodeEvent)event).getNode());
		}
	}

	void selectNode( final ViewContainer view, final LinkedChain chain) {
		updateSelection( view, new LinkedChainList( chain).chains(), null);
	}

	void selectEdge( final ViewContainer view, final ChainNode tracks) {
		updateSelection( view, null, new ChainNodeList( tracks).nodes());
	}

	void updateSelection( final ViewContainer view, final Owned selectedNodes, final Navigator selectedEdges) {
		final GraphModel graphModel = view.getModel();
		// Everything goes to state 1 first, so only the items handled below end at 0.
		graphModel.setAllStates( (byte)1);
		if ( selectedNodes != null && selectedNodes.isValid()) {
			final Hierarchy hierarchy = graphModel.getHierarchy();
			if ( hierarchy == null) {
				LinkedChain lcc;
				while ( selectedNodes.isValid()) {
					lcc = selectedNodes.chain();
					graphModel.getChainView( lcc).setState( (byte)0);
					selectedNodes.next();
				}
			} else {
				// null is pre-added so the walk stops at the hierarchy root
				final Set lcs = new HashSet();
				lcs.add( null);
				while ( selectedNodes.isValid()) {
					LinkedChain lcc2 = selectedNodes.chain();
					// add returns false for a chain that is already marked, so a walk from a
					// sibling stops at the first shared ancestor and each chain is set only once.
					while ( lcs.add( lcc2)) {
						graphModel.getChainView( lcc2).setState( (byte)0);
						lcc2 = hierarchy.getParent( lcc2);
					}
					selectedNodes.next();
				}
			}
		}
		if ( selectedEdges != null && selectedEdges.hasNode()) {
			while ( selectedEdges.hasNode()) {
				graphModel.getNodeView( selectedEdges.node()).setState( (byte)0);
				selectedEdges.advance();
			}
		}
		view.refresh(3);
	}
}
