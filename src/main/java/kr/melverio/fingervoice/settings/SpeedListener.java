/*
 * Passes a newly picked speed index to the settings fragment to update the list's value and
 * summary, then returns true so the preference stores it.
 */
package kr.melverio.fingervoice.settings;

import android.preference.Preference;

@SuppressWarnings("deprecation")
class SpeedListener implements Preference.OnPreferenceChangeListener {
    final LocaleSettings fragment;

    SpeedListener(LocaleSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String index = (String)newValue;
        fragment.applySpeed(index, false);
        return true;
    }
}
