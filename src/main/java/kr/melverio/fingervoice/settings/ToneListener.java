/*
 * Passes a newly picked tone index to the settings fragment to update the list's value and
 * summary, then returns true so the preference stores it.
 */
package kr.melverio.fingervoice.settings;

import android.preference.Preference;

@SuppressWarnings("deprecation")
class ToneListener implements Preference.OnPreferenceChangeListener {
    final LocaleSettings fragment;

    ToneListener(LocaleSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String index = (String)newValue;
        fragment.applyTone(index, false);
        return true;
    }
}
