/*
 * Drives the LocaleSettings preference screen the way a user would, starting from MainActivity's
 * options menu. Opening settings clicks menu item 1, runs the main looper and answers the engine
 * again, because opening applies the default language and that restarts the engine. The fragment
 * is then found in the content container. A choice clicks the preference's row in the fragment's
 * list and then an entry in the list dialog it opens, idling the looper after each step so
 * listeners run. Tests check summaries, stored string indices, engine language and params, stream
 * volume and started intents, and read the static getters against fresh and written preferences.
 */
package kr.melverio.fingervoice.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

import kr.melverio.fingervoice.R;
import kr.melverio.fingervoice.TestSupport;
import kr.melverio.fingervoice.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LocaleSettingsTest {

    private MainActivity activity;

    /** Launches the app, then opens settings from the action bar once the engine is ready. */
    private LocaleSettings openSettings() throws Exception {
        activity = TestSupport.launch().get();
        TestSupport.engineReady();
        return reopenSettings();
    }

    private LocaleSettings reopenSettings() {
        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The default language restarts the engine.
        TestSupport.engineReady();
        // Settings sit in the activity's content container, so the fragment is found by that id.
        return (LocaleSettings) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps a preference's row, then the list entry at index, as a user does. */
    private static void choose(LocaleSettings settings, String key, int index) {
        tap(settings, key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(LocaleSettings settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // The list position is taken to equal the preference's index on the screen, so the row
        // clicked is the one at the same index as the matching key.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String summary(LocaleSettings settings, String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    @Test
    public void settingsOpensOverMainAndBackReturns() throws Exception {
        LocaleSettings settings = openSettings();

        // Settings switch the title and swap which menu item is visible: item 1 is hidden and item
        // 2 is shown.
        assertEquals(activity.getString(R.string.title_settings), activity.getTitle().toString());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(1).isVisible());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(2).isVisible());
        // The fragment's view is drawn on the main background color and is read here as a
        // ColorDrawable.
        assertEquals(activity.getResources().getColor(R.color.main_bg),
                ((ColorDrawable) settings.getView().getBackground()).getColor());

        // Menu item 2 acts as back, restoring the main title, the menu and the input.
        shadowOf(activity).clickMenuItem(2);

        assertEquals(activity.getString(R.string.title_main), activity.getTitle().toString());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(1).isVisible());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(2).isVisible());
        assertTrue(activity.findViewById(R.id.edittext_message).isShown());
    }

    @Test
    public void languageChoiceSetsEngineLanguageAndDefaultRestartsEngine() throws Exception {
        // Only these two locales are reported available, so the language list holds them plus the
        // default entry and leaves out France.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        LocaleSettings settings = openSettings();
        ListPreference language = (ListPreference) settings.findPreference("key_language");
        // Entry 0 is the default text, and every entry's value is its own index as a string.
        // Stored values are therefore positions, not locale tags.
        assertEquals(activity.getString(R.string.default_locale), language.getEntries()[0]);
        for (int i = 0; i < language.getEntries().length; i++) {
            assertEquals(String.valueOf(i), language.getEntryValues()[i]);
        }
        assertFalse(Arrays.asList(language.getEntries()).contains("French (France)"));
        int korean = Arrays.asList(language.getEntries()).indexOf("Korean (South Korea)");
        int english = Arrays.asList(language.getEntries()).indexOf("English (United States)");
        assertTrue(korean > 0 && english > 0);

        // Kept from before choosing, to show that choosing a real locale reuses this engine while
        // the default entry replaces it.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        choose(settings, "key_language", korean);
        assertEquals("Korean (South Korea)", summary(settings, "key_language"));
        assertEquals(String.valueOf(korean), PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("key_language", null));
        // Choosing Korean sets both the language ko and the country KR on that same engine.
        assertEquals("ko", shadowOf(tts).getCurrentLanguage().getLanguage());
        assertEquals("KR", shadowOf(tts).getCurrentLanguage().getCountry());

        choose(settings, "key_language", english);
        assertEquals("English (United States)", summary(settings, "key_language"));
        assertEquals("en", shadowOf(tts).getCurrentLanguage().getLanguage());

        // The default entry creates a new engine and shows the loading dialog until that engine
        // answers.
        choose(settings, "key_language", 0);
        assertEquals(activity.getString(R.string.default_locale), summary(settings, "key_language"));
        assertNotSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void languageListHoldsDefaultEntryWithNoLocale() throws Exception {
        LocaleSettings settings = openSettings();
        tap(settings, "key_language");

        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list.isShowing());
        // With no locales registered, the dialog lists only the default entry.
        assertEquals(1, list.getListView().getAdapter().getCount());
        assertEquals(activity.getString(R.string.default_locale), list.getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void voiceChoicesShowInSummariesAndApplyBackOnMain() throws Exception {
        LocaleSettings settings = openSettings();
        // The fresh defaults are volume index 2 and tone and speed index 1, matching the getters'
        // defaults.
        assertEquals(activity.getString(R.string.volume_3), summary(settings, "key_volume"));
        assertEquals(activity.getString(R.string.tone_2), summary(settings, "key_tone"));
        assertEquals(activity.getString(R.string.speed_2), summary(settings, "key_speed"));

        // Indices 4, 0 and 2 pick the top volume, the lowest tone and the fastest speed.
        choose(settings, "key_volume", 4);
        choose(settings, "key_tone", 0);
        choose(settings, "key_speed", 2);
        assertEquals(activity.getString(R.string.volume_5), summary(settings, "key_volume"));
        assertEquals(activity.getString(R.string.tone_1), summary(settings, "key_tone"));
        assertEquals(activity.getString(R.string.speed_3), summary(settings, "key_speed"));
        // The choices are checked on the engine and the stream after going back to main. The top
        // volume sets the stream to its maximum.
        shadowOf(activity).clickMenuItem(2);

        AudioManager audio = activity.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Tone 0 gives pitch 0.5 and speed 2 gives rate 2.0.
        assertEquals(0.5f, TestSupport.engineParam(tts, TextToSpeech.Engine.KEY_PARAM_PITCH), 0f);
        assertEquals(2.0f, TestSupport.engineParam(tts, TextToSpeech.Engine.KEY_PARAM_RATE), 0f);

        ((EditText) activity.findViewById(R.id.edittext_message)).setText("tuned");
        activity.findViewById(R.id.button_play).performClick();
        assertEquals("tuned", shadowOf(tts).getLastSpokenText());

        // Reopening settings restarts the engine with the default language, so the newest instance
        // must be read before its params are checked.
        settings = reopenSettings();
        choose(settings, "key_volume", 1);
        choose(settings, "key_tone", 2);
        shadowOf(activity).clickMenuItem(2);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Volume index 1 gives max times 2 over 5 with integer division. Tone 2 gives pitch 2.0.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2 / 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2.0f, TestSupport.engineParam(tts, TextToSpeech.Engine.KEY_PARAM_PITCH), 0f);
    }

    @Test
    public void versionShowsAndStoreEntryOpensStorePage() throws Exception {
        LocaleSettings settings = openSettings();
        assertEquals("1.0", summary(settings, "key_version"));

        // Tapping the store row starts a view intent for the market uri built from the package
        // name.
        tap(settings, "key_play_store");

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=kr.melverio.fingervoice", store.getDataString());
    }

    @Test
    public void summariesFollowEachIndexAndKeepTheLastOnOutOfRange() throws Exception {
        LocaleSettings settings = openSettings();
        int[] volumes = {R.string.volume_1, R.string.volume_2, R.string.volume_3, R.string.volume_4, R.string.volume_5};
        int[] tones = {R.string.tone_1, R.string.tone_2, R.string.tone_3};
        int[] speeds = {R.string.speed_1, R.string.speed_2, R.string.speed_3};

        for (int i = 0; i < volumes.length; i++) {
            // Each string index maps in order to its summary text: 0 to volume_1 through 4 to
            // volume_5.
            settings.applyVolume(String.valueOf(i), true);
            assertEquals(activity.getString(volumes[i]), summary(settings, "key_volume"));
        }
        for (int i = 0; i < tones.length; i++) {
            settings.applyTone(String.valueOf(i), true);
            settings.applySpeed(String.valueOf(i), true);
            assertEquals(activity.getString(tones[i]), summary(settings, "key_tone"));
            assertEquals(activity.getString(speeds[i]), summary(settings, "key_speed"));
        }
        // Indices one past the end (5 for volume, 3 for tone and speed) leave the summary as it
        // was. After the loops that is the last entry.
        settings.applyVolume("5", true);
        settings.applyTone("3", true);
        settings.applySpeed("3", true);
        assertEquals(activity.getString(R.string.volume_5), summary(settings, "key_volume"));
        assertEquals(activity.getString(R.string.tone_3), summary(settings, "key_tone"));
        assertEquals(activity.getString(R.string.speed_3), summary(settings, "key_speed"));
    }

    @Test
    public void gettersReadSavedIndicesOrDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored, the getters return language 0, volume 2, tone 1 and speed 1.
        assertEquals(Arrays.asList(0, 2, 1, 1), Arrays.asList(LocaleSettings.getLanguage(context),
                LocaleSettings.getVolume(context), LocaleSettings.getTone(context), LocaleSettings.getSpeed(context)));

        // The values are stored as strings, as a ListPreference writes them, and the getters read
        // them back as ints.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("key_language", "3")
                .putString("key_volume", "4").putString("key_tone", "0").putString("key_speed", "2").commit();
        assertEquals(Arrays.asList(3, 4, 0, 2), Arrays.asList(LocaleSettings.getLanguage(context),
                LocaleSettings.getVolume(context), LocaleSettings.getTone(context), LocaleSettings.getSpeed(context)));
    }
}
