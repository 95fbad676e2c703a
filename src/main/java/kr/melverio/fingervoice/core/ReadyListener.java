/*
 * Callback that TtsInitListener invokes when an engine from TtsManager.initialize finishes
 * starting.
 */
package kr.melverio.fingervoice.core;

public interface ReadyListener {
	public void onReady();
}
