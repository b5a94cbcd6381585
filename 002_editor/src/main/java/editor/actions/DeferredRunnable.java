/*
 * Adapts a PendingUpdate to Runnable by calling its perform method.
 */
package editor.actions;

class DeferredRunnable implements Runnable {
	private final PendingUpdate outer;

	DeferredRunnable( final PendingUpdate outer) {
		this.outer = outer;
	}

	public void run() {
		outer.perform();
	}
}
