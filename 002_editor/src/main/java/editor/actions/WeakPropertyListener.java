/*
 * Listens for property changes and applies the new value to an editor event, holding the handler,
 * model and event only through weak references so the listener does not keep them alive. Each
 * change selects the event's chain or node in the model, then passes the value to the handler or,
 * when there is no handler, sets it on the event directly.
 */
package editor.actions;

import u.chain.ChainNodeList;
import u.chain.LinkedChainList;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakPropertyListener implements PropertyChangeListener {
	private final java.lang.ref.WeakReference hostRef;
	private final java.lang.ref.WeakReference modelRef;
	private final java.lang.ref.WeakReference targetRef;

	WeakPropertyListener( final EventValueHandler handler, final GraphModel model, final EditorEvent event) {
		this.hostRef = new java.lang.ref.WeakReference( handler);
		this.modelRef = new java.lang.ref.WeakReference( model);
		this.targetRef = new java.lang.ref.WeakReference( event);
	}

	public void propertyChange( final PropertyChangeEvent evt) {
		applyChange( (EventValueHandler)hostRef.get(), (GraphModel)modelRef.get(),
				(EditorEvent)targetRef.get(), (String)evt.getNewValue());
	}

	private static void applyChange( final EventValueHandler handler, final GraphModel model,
			final EditorEvent event, final String value) {
		// If the model or the event has been collected the change is dropped, but a collected
		// handler only switches to setting the value directly.
		if ( model == null || event == null) {
			return;
		}
		// endUpdate sits in finally so each beginUpdate is matched even when selecting or handling
		// throws.
		model.beginUpdate();
		try {
			if ( event instanceof LinkedChainEvent) {
				model.selectChains( new LinkedChainList( ((LinkedChainEvent)event).getChain()).chains());
			} else if ( event instanceof ChainNodeEvent) {
				model.selectNodes( new ChainNodeList( ((ChainNodeEvent)event).getNode()).nodes());
			}
			if ( handler == null) {
				event.setValue( value);
			} else {
				handler.handle( event, value);
			}
		} finally {
			model.endUpdate();
		}
	}
}
