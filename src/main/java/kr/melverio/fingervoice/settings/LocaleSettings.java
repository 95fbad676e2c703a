/*
 * Settings screen built from a preference XML resource, with list choices for language, volume,
 * tone and speed plus a store link and a version line. Each list keeps its choice as an index
 * string in the default SharedPreferences, and the static getters parse those strings into ints
 * for callers outside the fragment. On create, the preferences are looked up, listeners are
 * attached, the language list is filled from the speech engine, and every choice is applied again
 * to refresh its summary. Change listeners call the apply methods with force false, so a value
 * equal to the current one is not set again.
 */
package kr.melverio.fingervoice.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.melverio.fingervoice.AppInfo;
import kr.melverio.fingervoice.R;
import kr.melverio.fingervoice.core.TtsManager;

public class LocaleSettings  extends PreferenceFragment {

    /**
     * These keys must match the keys in the preference XML, because findPreference looks items up
     * by these names.
     */
    private static String languageKey = "key_language";
    private static String volumeKey = "key_volume";
    private static String toneKey = "key_tone";
    private static String speedKey = "key_speed";
    private static String playStoreKey = "key_play_store";
    private static String versionKey = "key_version";

    /**
     * Defaults are index strings because the getters read them with getString and then parse them.
     * A stored value that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    public static String defaultLanguage = "0";
    private static String defaultVolume = "2";
    private static String defaultTone = "1";
    private static String defaultSpeed = "1";

    /**
     * Set from getActivity() in initPreferences, so it is null until onCreate has run.
     * PlayStoreClickListener reads it.
     */
    Context context;

    private TtsManager speech;
    private ListPreference languagePref = null;
    private ListPreference volumePref = null;
    private ListPreference tonePref = null;
    private ListPreference speedPref = null;
    private Preference playStorePref = null;
    private Preference versionPref = null;

    /**
     * Each getter opens the default preferences, reads the index string (falling back to its
     * default) and parses it. With nothing saved, this returns 0.
     */
    public static int getLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefValue = prefs.getString(languageKey, defaultLanguage);
        return Integer.valueOf(prefValue);
    }

    /**
     * Same pattern as getLanguage, with a fallback of 2.
     */
    public static int getVolume(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefValue = prefs.getString(volumeKey, defaultVolume);
        return Integer.valueOf(prefValue);
    }

    public static int getTone(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefValue = prefs.getString(toneKey, defaultTone);
        return Integer.valueOf(prefValue);
    }

    public static int getSpeed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefValue = prefs.getString(speedKey, defaultSpeed);
        return Integer.valueOf(prefValue);
    }

    /**
     * Must run after addPreferencesFromResource, because findPreference returns null for keys that
     * are not yet loaded and the listener calls below would then fail. The speech engine is
     * fetched without a ready listener, since this fragment is created only after the engine has
     * reported ready.
     */
    private void initPreferences() {
        context = getActivity();

        // 발음기 객체를 가져옵니다.
        speech = TtsManager.getInstance(context, null);

        // 음성 정보에 따라 언어를 불러옵니다.
        languagePref = (ListPreference)findPreference(languageKey);
        languagePref.setOnPreferenceChangeListener(new LanguageListener(this));

        // The engine's locale names become the visible entries and its indices the stored values.
        // If either array is null, the XML entries stay in place. ListPreference pairs the two
        // arrays by position, so they need equal lengths.
        String[] localeNames = speech.getLocaleNames();
        String[] localeIndices = speech.getLocaleIndices();
        if (localeNames != null) { languagePref.setEntries(localeNames); }
        if (localeIndices != null) { languagePref.setEntryValues(localeIndices); }

        volumePref = (ListPreference)findPreference(volumeKey);
        volumePref.setOnPreferenceChangeListener(new VolumeListener(this));

        tonePref = (ListPreference)findPreference(toneKey);
        tonePref.setOnPreferenceChangeListener(new ToneListener(this));

        speedPref = (ListPreference)findPreference(speedKey);
        speedPref.setOnPreferenceChangeListener(new SpeedListener(this));

        playStorePref = findPreference(playStoreKey);
        playStorePref.setOnPreferenceClickListener(new PlayStoreClickListener(this));

        versionPref = findPreference(versionKey);
    }

    /**
     * force true makes each apply method set the value and summary even when nothing has changed,
     * which fills in every summary on first display.
     */
    private void applyAllSettings() {
        applyLanguage(languagePref.getValue(), true);
        applyVolume(volumePref.getValue(), true);
        applyTone(tonePref.getValue(), true);
        applySpeed(speedPref.getValue(), true);
        showVersion();
    }

    /**
     * With force false, a value equal to the current one is not set again, but applySavedLanguage
     * still runs. For example, picking "3" while "1" is stored sets the value to 3 and the summary
     * to the engine's name for locale 3. Null or empty text falls back to the saved index.
     */
    final void applyLanguage(String localeIndexText, boolean force) {
        if (localeIndexText != null && localeIndexText.length() > 0) {
            if (force || !languagePref.getValue().equals(localeIndexText)) {
                // Setting the value here persists it before applySavedLanguage reads it. The
                // change listener runs before the preference saves the new value on its own.
                languagePref.setValue(localeIndexText);
                languagePref.setSummary(speech.getLocaleName(Integer.valueOf(localeIndexText)));
            }
        } else {
            // Reads the saved index, which defaults to 0, and writes it back to the list.
            String localeIndex = String.valueOf(LocaleSettings.getLanguage(context));
            languagePref.setValue(localeIndex);
            languagePref.setSummary(speech.getLocaleName(Integer.valueOf(localeIndex)));
        }
        // Runs on every call, including the forced one at startup.
        speech.applySavedLanguage(false); // 언어 변경
    }

    /**
     * Maps indices 0 to 4 to five summary strings. Any other number still stores the value but
     * leaves the summary as it was. Unlike applyLanguage, null or empty text does nothing and the
     * engine is not called here; MainActivity applies volume, tone and speed when the back stack
     * empties.
     */
    final void applyVolume(String volumeIndexText, boolean force) {
        if (volumeIndexText != null && volumeIndexText.length() > 0) {
            if (force || !volumePref.getValue().equals(volumeIndexText)) {
                volumePref.setValue(volumeIndexText);

                // Integer.valueOf throws if the entry value is not numeric.
                int volumeIndex = Integer.valueOf(volumeIndexText);
                switch(volumeIndex) {
                    case 0:
                        volumePref.setSummary(R.string.volume_1);
                        break;
                    case 1:
                        volumePref.setSummary(R.string.volume_2);
                        break;
                    case 2:
                        volumePref.setSummary(R.string.volume_3);
                        break;
                    case 3:
                        volumePref.setSummary(R.string.volume_4);
                        break;
                    case 4:
                        volumePref.setSummary(R.string.volume_5);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Same pattern as applyVolume, with three tone summaries for indices 0 to 2.
     */
    final void applyTone(String toneIndexText, boolean force) {
        if (toneIndexText != null && toneIndexText.length() > 0) {
            if (force || !tonePref.getValue().equals(toneIndexText)) {
                tonePref.setValue(toneIndexText);

                int toneIndex = Integer.valueOf(toneIndexText);
                switch(toneIndex) {
                    case 0:
                        tonePref.setSummary(R.string.tone_1);
                        break;
                    case 1:
                        tonePref.setSummary(R.string.tone_2);
                        break;
                    case 2:
                        tonePref.setSummary(R.string.tone_3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Same pattern, with three speed summaries. For example, "2" shows the speed_3 summary.
     */
    final void applySpeed(String speedIndexText, boolean force) {
        if (speedIndexText != null && speedIndexText.length() > 0) {
            if (force || !speedPref.getValue().equals(speedIndexText)) {
                speedPref.setValue(speedIndexText);

                int speedIndex = Integer.valueOf(speedIndexText);
                switch(speedIndex) {
                    case 0:
                        speedPref.setSummary(R.string.speed_1);
                        break;
                    case 1:
                        speedPref.setSummary(R.string.speed_2);
                        break;
                    case 2:
                        speedPref.setSummary(R.string.speed_3);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows AppInfo's version name as the version line's summary. This preference has no listener.
     */
    private void showVersion() {
        String versionName = AppInfo.getVersionName(context);
        versionPref.setSummary(versionName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the XML must be loaded before initPreferences looks items up, and
        // applyAllSettings needs the fields that initPreferences fills.
        addPreferencesFromResource(R.xml.preference_settings);
        initPreferences();
        applyAllSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the default preference view and only sets the main background color on it. context
        // is already set, because onCreate runs before onCreateView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
        return view;
    }
}
