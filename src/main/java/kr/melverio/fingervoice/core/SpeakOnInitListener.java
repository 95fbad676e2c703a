/*
 * Init callback for an engine that TtsManager.speak creates on demand: once the engine starts it
 * speaks the held text, flushing any queue, or shuts the engine down on error.
 */
package kr.melverio.fingervoice.core;

import android.speech.tts.TextToSpeech;

class SpeakOnInitListener implements TextToSpeech.OnInitListener {
	private final String text;
	final TtsManager owner;
	
	SpeakOnInitListener(TtsManager manager, String text) { 
		owner = manager; 
		this.text = text;
	}
	
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.ERROR) { 
			owner.shutdownEngine(); 
		} else {
			owner.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
}
