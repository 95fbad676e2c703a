/*
 * Passes a newly picked language index from the language list to the settings fragment, then
 * returns true so the preference stores the new value.
 */
package kr.melverio.fingervoice.settings;

import android.preference.Preference;

@SuppressWarnings("deprecation")
class LanguageListener implements Preference.OnPreferenceChangeListener {
    final LocaleSettings fragment;

    LanguageListener(LocaleSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String language = (String)newValue;
        fragment.applyLanguage(language, false);
        return true;
    }
}
