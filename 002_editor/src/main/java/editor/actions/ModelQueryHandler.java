/*
 * Ties a handler to one model so that each query passes the owner, the owner's current state, that
 * model and the target info to the owner's static query method.
 */
package editor.actions;

import app.chain.LinkedChain;
import u.chain.TargetInfo;

/** Query handler bound to a single model. */
class ModelQueryHandler extends BaseHandler {
	private final LinkedChain model;
	private final QueryHandlerOwner outer;

	ModelQueryHandler( final QueryHandlerOwner outer, final LinkedChain model) {
		super( outer);
		this.outer = outer;
		this.model = model;
	}

	Object queryModel( final TargetInfo targetInfo) {
		return QueryHandlerOwner.query( outer, QueryHandlerOwner.getState( outer), model, targetInfo);
	}
}
