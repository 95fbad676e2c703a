/*
 * Exercises TtsManager once MainActivity has started and the engine has answered success. One test
 * maps volume, pitch and rate levels onto the music stream and the engine's params. The other
 * stores a language index the way the settings screen does. It then checks which indices set a
 * locale, which are ignored, and which restart the engine.
 */
package kr.melverio.fingervoice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

import kr.melverio.fingervoice.TestSupport;
import kr.melverio.fingervoice.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {

    private MainActivity activity;
    private TtsManager speech;

    private TextToSpeech start() throws Exception {
        activity = TestSupport.launch().get();
        TextToSpeech tts = TestSupport.engineReady();
        // Looked up after the engine answered, so the later assertions read the params and
        // language of the ready engine returned above.
        speech = TtsManager.getInstance(activity, null);
        return tts;
    }

    @Test
    public void voiceSettingsMapLevelsToVolumePitchAndRate() throws Exception {
        TextToSpeech tts = start();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int[] levels = {0, 1, 2, 7};
        float[] values = {0.5f, 1.0f, 2.0f, 1.0f};

        for (int level = 0; level < 5; level++) {
            speech.applyVoiceSettings(level, 1, 1);
            // Volume level n sets the stream to max times (n+1) over 5, with integer division. For
            // a max of 15, level 2 gives 9 and level 4 gives the full 15.
            assertEquals(max * (level + 1) / 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // A level outside 0..2 keeps the normal 1.0.
        for (int i = 0; i < levels.length; i++) {
            // Levels 0, 1 and 2 give 0.5, 1.0 and 2.0 for both pitch and rate; 7 is the
            // out-of-range case.
            speech.applyVoiceSettings(2, levels[i], levels[i]);
            assertEquals(values[i], TestSupport.engineParam(tts, TextToSpeech.Engine.KEY_PARAM_PITCH), 0f);
            assertEquals(values[i], TestSupport.engineParam(tts, TextToSpeech.Engine.KEY_PARAM_RATE), 0f);
        }
    }

    @Test
    public void savedLanguageIsAppliedByIndexDefaultRestartsAndOthersAreIgnored() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        TextToSpeech tts = start();
        // The stored language value is an index into the manager's locale names, found here by
        // display name rather than by locale code.
        int korean = Arrays.asList(speech.getLocaleNames()).indexOf("Korean (South Korea)");

        saveLanguage(korean);
        // With true, the saved language is not applied and the engine still has no language. With
        // false, it is applied.
        speech.applySavedLanguage(true);
        assertNull(shadowOf(tts).getCurrentLanguage());
        speech.applySavedLanguage(false);
        assertEquals("KR", shadowOf(tts).getCurrentLanguage().getCountry());

        // An index one past the names is ignored: the language stays Korean and no new engine is
        // created.
        saveLanguage(speech.getLocaleNames().length);
        speech.applySavedLanguage(false);
        assertEquals("KR", shadowOf(tts).getCurrentLanguage().getCountry());
        assertSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Index 0 is the default entry. Instead of setting a locale, the manager shuts the engine
        // down, creates another one and shows the loading dialog again.
        saveLanguage(0);
        speech.applySavedLanguage(false);
        assertNotSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void saveLanguage(int index) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("key_language", String.valueOf(index)).commit();
    }
}
