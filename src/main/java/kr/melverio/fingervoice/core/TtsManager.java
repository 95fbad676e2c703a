/*
 * Runs one shared text-to-speech engine that speaks text, exports it as a WAV file for a share
 * chooser, sets volume, pitch and rate, and lists and applies locales. Engine start and synthesis
 * finish asynchronously, so TtsInitListener, SpeakOnInitListener and UtteranceListener read and
 * write the package-private tts, dialog and listener fields. Export runs exportAudio, then
 * deleteOldAudio and synthesizeToFile, and UtteranceListener.onDone closes the dialog and calls
 * shareAudio.
 */
package kr.melverio.fingervoice.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kr.melverio.fingervoice.LoadingDialog;
import kr.melverio.fingervoice.R;
import kr.melverio.fingervoice.settings.LocaleSettings;

public class TtsManager {
	private static TtsManager instance = null;
	
	ReadyListener listener = null;
	
	TextToSpeech tts = null;
	
	private AudioManager audioManager = null;	
	private File outputFile = null;
	
	LoadingDialog dialog = null;
	/**
	 * Index 0 is always the default locale. LocaleSettings.getLanguage returns an index into this
	 * list.
	 */
	private ArrayList<Locale> locales = null;
	
	private Context context;
	
	/**
	 * Only the first call uses the context and listener; later calls return the existing manager
	 * until release clears it.
	 */
	public static TtsManager getInstance(Context context, ReadyListener l) { 
		if (instance == null) instance = new TtsManager(context, l);
		return instance;
	}
	
	private TtsManager(Context context, ReadyListener listener) {
		this.context = context;
		this.listener = listener;
		
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		locales = new ArrayList<>();
        
		initialize(context, true);
	}

	/**
	 * Any previous engine is shut down first. The loading dialog stays up until TtsInitListener
	 * dismisses it. firstStart, true only for the engine the constructor makes, is passed on to that
	 * listener.
	 */
	private void initialize(Context context, boolean firstStart) {
        shutdownEngine();

        dialog = LoadingDialog.showProgress(this.context, false, null);
        
		tts = new TextToSpeech(context, new TtsInitListener(this, firstStart));
        
        tts.setOnUtteranceProgressListener(new UtteranceListener(this));
	}
	
	public void applyVoiceSettings(int voiceLevel, int voicePitch, int voiceSpeed) {		
		try {
			// With a stream maximum of 15, level 2 gives (int)(15 * 3 * 0.2) = 9 and level 4 gives
			// 15.
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Five volume steps, each a fifth of the maximum
			int volume = (int) (maxVolume * (voiceLevel + 1) * 0.2f);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		// A failed engine start leaves no engine to take pitch and rate.
		if (tts == null) return;
		
		// Pitch and speed indices 0, 1 and 2 map to 0.5, 1.0 and 2.0; any other index keeps 1.0.
		float pitch = 1.0f;		
		switch (voicePitch) {
		case 0:
			pitch = 0.5f;
			break;
		case 1:
			pitch = 1.0f;
			break;
		case 2:
			pitch = 2.0f;
			break;
		}
		tts.setPitch(pitch);		
		
		float rate = 1.0f;		
		switch (voiceSpeed) {
		case 0:
			rate = 0.5f;
			break;
		case 1:
			rate = 1.0f;
			break;
		case 2:
			rate = 2.0f;
			break;
		}
		tts.setSpeechRate(rate);
	}
	
	void shareAudio(boolean isKakaoTalk) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);  
			intent.setType("audio/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
			if (isKakaoTalk) intent.setPackage("com.kakao.talk");
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.dialog_title_send)));
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Shuts down the shared instance's engine and clears the singleton, so the next getInstance
	 * builds a fresh manager and engine.
	 */
	public void release() {
		if (instance != null) {
			instance.shutdownEngine();
			instance = null;
		}
	}
	
	/**
	 * Null or empty text is ignored. If tts is null, a new engine is made and SpeakOnInitListener
	 * speaks once it starts; otherwise QUEUE_FLUSH cuts off current speech.
	 */
	public void speak(String text) {
		try {
			if (text != null && text.length() > 0) {
				if (tts == null) {
					tts = new TextToSpeech(context, new SpeakOnInitListener(this, text));
					tts.setOnUtteranceProgressListener(new UtteranceListener(this));
				} else {
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * The dialog shown here is dismissed by UtteranceListener when synthesis ends or fails, or
	 * at once when synthesis cannot start.
	 */
	public void exportAudio(String text) {
		dialog = LoadingDialog.showProgress(context, false, null);
		deleteOldAudio();
		synthesizeToFile(text);
	}
	
	private void synthesizeToFile(String text) {
		try {
			String path = String.format("%s%s%s", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), File.separator, context.getPackageName());
			new File(path).mkdirs();
			
			// The file is named <Music directory>/<package name>/<current millis>.wav, in the
			// folder that deleteOldAudio empties.
			String name = String.format("%s%s%s", path, File.separator, String.format("%d.wav", System.currentTimeMillis()));
			
			outputFile = new File(name);
			
			// The text doubles as the utterance ID, so UtteranceListener callbacks receive the
			// text.
			String utteranceId = text;
			HashMap<String, String> params = new HashMap<>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
			tts.synthesizeToFile(utteranceId, params, outputFile.getPath());
		} catch (Exception e) {
			// Any failure here, including a null tts after an engine error, closes the dialog
			// because synthesis never began.
			e.printStackTrace();
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Does nothing when there is no engine. Otherwise it stops speech, frees the engine and nulls
	 * tts, which makes speak build a new engine.
	 */
	void shutdownEngine() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}
	
	/**
	 * Deletes every .wav file in the export folder and keeps other files, so the upcoming export
	 * is the only WAV left.
	 */
	private void deleteOldAudio() {
		String path = String.format("%s%s%s", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), File.separator, context.getPackageName());
		File directory = new File(path);
		if (directory.exists() && directory.isDirectory()) {
			File [] files = directory.listFiles();
			for (File file : files) {
				if (file.getName().endsWith(".wav")) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Rebuilds the list from scratch and skips languages that have no country-level support; the
	 * default locale may appear again at a later index. A null engine throws inside the try, which
	 * leaves only the default entry.
	 */
	final void loadAvailableLocales() {
		try {
			locales.clear();
			locales.add(Locale.getDefault());
	
			Locale[] all = Locale.getAvailableLocales();
			for (int i = 0; i < all.length; i++) {
				final Locale locale = all[i];
				int status = tts.isLanguageAvailable(locale);
				if (status == TextToSpeech.LANG_COUNTRY_AVAILABLE || status == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
					locales.add(locale);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Entry 0 shows the default_locale string; other entries read like "English (United States)"
	 * for Locale.US under an English default, and a null locale gives "".
	 */
	private String localeLabel(final Locale loc, boolean default_lang) {
		String s = "";
		if (default_lang) {
			s = context.getString(R.string.default_locale);
		}
		else if (loc != null) {
			s = loc.getDisplayLanguage() + " (" + loc.getDisplayCountry() + ")";
		}
		return s;
	}
	
	public String getLocaleName(int i) {
		return i < locales.size() ? localeLabel(locales.get(i), i == 0) : "";
	}
	
	public String[] getLocaleNames() {
		String[] names = null;
		try {
			int nCount = locales.size();
			if (nCount > 0) {
				names = new String[nCount];
				for (int i = 0; i < nCount; i++) {
					names[i] = localeLabel(locales.get(i), i == 0);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		return names;
	}
	
	/**
	 * Gives "0", "1" and so on, one for each name from getLocaleNames, so a chosen string parses
	 * back to a position in locales; it returns null when the list is empty.
	 */
	public String[] getLocaleIndices() {
		String[] indices = null;
		try {
			int nCount = locales.size();
			if (nCount > 0) {
				indices = new String[nCount];
				for (int i = 0; i < nCount; i++) {
					indices[i] = String.valueOf(i);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		return indices;
	}
	
	/**
	 * With true this does nothing. With false, a saved default index restarts the engine through
	 * initialize, which reloads locales and shows the dialog; any other index in range sets that
	 * locale, and an index out of range is ignored.
	 */
	public void applySavedLanguage(boolean isDefaultLanguage) {
		int i = LocaleSettings.getLanguage(context);
		if (!isDefaultLanguage) {
			if (i == Integer.parseInt(LocaleSettings.defaultLanguage)) {
				// Default locale selected: restart the engine with its own language
				initialize(context, false);
			} else {
				if (i < locales.size()) {
					Locale locale = locales.get(i);
					if (locale != null) {
						tts.setLanguage(locale);
					}
				}
			}
		}
	}
}
