/*
 * Init callback for engines made by TtsManager.initialize: it reloads the locale list, applies the
 * saved language only on first start, dismisses the loading dialog, then notifies the
 * ReadyListener, and it does all of this after an error too.
 */
package kr.melverio.fingervoice.core;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener {
	private final boolean firstStart;
	final TtsManager owner;
	
	TtsInitListener(TtsManager manager, boolean firstStart) { 
		owner = manager; 
		this.firstStart = firstStart;
	}
	
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.ERROR) { 
			owner.shutdownEngine(); 
		}
		
		owner.loadAvailableLocales();
		if (firstStart) owner.applySavedLanguage(true);
		
		if ((owner.dialog != null) && owner.dialog.isShowing()) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}
		
		if (owner.listener != null) {
			owner.listener.onReady();
		}
	}
}
