/*
 * Opens the app's store page through AppInfo, using the fragment's context, when the store item is
 * tapped. AppInfo's result is returned as whether the click was handled.
 */
package kr.melverio.fingervoice.settings;

import android.preference.Preference;

import kr.melverio.fingervoice.AppInfo;

@SuppressWarnings("deprecation")
class PlayStoreClickListener implements Preference.OnPreferenceClickListener {
    final LocaleSettings fragment;

    PlayStoreClickListener(LocaleSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return AppInfo.openPlayStore(fragment.context);
    }
}
