/*
 * Passes a newly picked volume index to the settings fragment to update the list's value and
 * summary, then returns true so the preference stores it.
 */
package kr.melverio.fingervoice.settings;

import android.preference.Preference;

@SuppressWarnings("deprecation")
class VolumeListener implements Preference.OnPreferenceChangeListener {
    final LocaleSettings fragment;

    VolumeListener(LocaleSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String index = (String)newValue;
        fragment.applyVolume(index, false);
        return true;
    }
}
