package kr.melverio.fingervoice.activity;

import android.app.FragmentManager;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final MainActivity activity;

    BackStackListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * An empty stack means the main screen, so the saved settings are reapplied to the voice. With
     * entries, settings is shown only if the top entry is the settings transaction.
     */
    @Override
    public void onBackStackChanged() {
        int count = activity.getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            // 설정창으로 이동했을 때 별도 특별한 동작이 없이 화면 변경만 합니다.
            FragmentManager.BackStackEntry currentEntry = activity.getFragmentManager().getBackStackEntryAt(count - 1);
            if (currentEntry.getId() == activity.transactionId) {
                activity.showScreen(2); // 설정창으로 표시
            }
        } else {
            // 메인 메뉴로 이동하는 경우:
            // 1. 메인 화면으로 표시
            // 2. 설정 정보를 적용
            activity.showScreen(1);
            activity.applySettings();
        }
    }
}
