package editor.actions;

/** Can report whether a handler is ready to run. */
interface Readiness {
	/** @return true when the handler is ready */
	boolean isReady();
}
