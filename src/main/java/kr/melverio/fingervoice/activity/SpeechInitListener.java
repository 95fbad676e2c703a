/*
 * Runs when the speech engine reports ready. Only then does it create the settings fragment, whose
 * onCreate reads the engine's locale lists, and register another back stack listener.
 */
package kr.melverio.fingervoice.activity;

import kr.melverio.fingervoice.core.ReadyListener;
import kr.melverio.fingervoice.settings.LocaleSettings;

class SpeechInitListener implements ReadyListener {
    final MainActivity activity;

    SpeechInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        activity.settingsFragment = new LocaleSettings(); // 설정 화면을 초기화합니다.
        activity.registerBackStackListener(); // 화면이동시 동작을 연결합니다.
    }
}
