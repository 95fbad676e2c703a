/*
 * Progress callbacks for TtsManager's engines: they close the export loading dialog when an
 * utterance ends or fails, and after a finished utterance they open the share chooser for the
 * manager's output file.
 */
package kr.melverio.fingervoice.core;

import android.speech.tts.UtteranceProgressListener;

class UtteranceListener extends UtteranceProgressListener {
	final TtsManager owner;
	
	UtteranceListener(TtsManager manager) { 
		owner = manager; 
	}
	
	@Override
	public void onDone(String utteranceId) {
        if ((owner.dialog != null) && owner.dialog.isShowing()) {
        	owner.dialog.dismiss();
        	owner.dialog = null;
        }
        // The audio file is written; offer it for sharing
        owner.shareAudio(false);
	}

	@Override
	public void onError(String utteranceId) {
		if ((owner.dialog != null) && owner.dialog.isShowing()) {
        	owner.dialog.dismiss();
        	owner.dialog = null;
        }
	}

	@Override
	public void onStart(String utteranceId) {
	}
}
