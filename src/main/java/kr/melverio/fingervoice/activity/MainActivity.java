/*
 * Main screen for typing a message, hearing it spoken, exporting it as audio and keeping a list of
 * saved messages, with a settings fragment that can be swapped in over the content area. onCreate
 * sets up services, binds views and listeners, applies voice settings and shows the main screen,
 * in that order, because bindViews needs the history and applySettings needs the speech engine.
 * Listener classes in this package read and change its package-private fields directly. Screen
 * number 1 selects the main title and menu icons and 2 selects the settings ones, and the typed
 * message is saved in onDestroy and restored on the next create.
 */
package kr.melverio.fingervoice.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import kr.melverio.fingervoice.Preferences;
import kr.melverio.fingervoice.R;
import kr.melverio.fingervoice.core.RecentHistory;
import kr.melverio.fingervoice.core.TtsManager;
import kr.melverio.fingervoice.settings.LocaleSettings;

public class MainActivity extends Activity {

    private Context context;
    private FragmentManager fragmentManager;

    private LinearLayout rootLayout;

    private InputMethodManager inputMethodManager;
    /**
     * Package-private so the click and text listeners can read and change the field directly.
     */
    EditText messageInput;

    private Button deleteButton;
    private Button playButton;
    private Button sendButton;
    private Button favoriteButton;
    private ListView favoriteList;

    /**
     * The listener classes reach these four fields directly. settingsFragment stays null until
     * SpeechInitListener.onReady creates it.
     */
    MessageAdapter adapter;
    LocaleSettings settingsFragment;
    RecentHistory history;
    TtsManager speech;

    /**
     * Holds the id returned when the settings transaction is committed. BackStackListener compares
     * it with the top back stack entry to tell that the settings screen is showing.
     */
    int transactionId;
    /**
     * Both items stay null until onCreateOptionsMenu runs, which is why updateMenu checks them
     * before use.
     */
    private MenuItem settingsMenuItem = null;
    private MenuItem backMenuItem = null;

    private AdView adView;

    /**
     * Last values read by applySettings. They are zero only before its first call.
     */
    private int volume = 0;
    private int tone = 0;
    private int speed = 0;

    /**
     * setContentView must already have run, because the ad view is looked up in the inflated
     * layout.
     */
    private void loadAd() {
        this.adView = (AdView) this.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        this.adView.loadAd(request);
    }

    /**
     * Clearing the field turns a second call into a no-op.
     */
    private void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * The listener handed to the speech engine creates the settings fragment and registers another
     * back stack listener once the engine is ready.
     */
    private void initServices() {
        // 컨텍스트, 프래그먼트 매니저, 발음기, 최근 사용 기록을 가져옵니다.
        context = this;
        fragmentManager = getFragmentManager();
        history = RecentHistory.getInstance(context);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 발음기 초기화가 완료되면 설정 관리 객체도 생성합니다.
        speech = TtsManager.getInstance(context, new SpeechInitListener(this));
    }

    /**
     * This is called from onCreate and again from SpeechInitListener.onReady. Each call adds a new
     * listener without removing the earlier ones.
     */
    final void registerBackStackListener() {
        // Fragment 또는 Activity 가 화면에 나타나는 경우를 감지합니다.
        FragmentManager.OnBackStackChangedListener backStackListener = new BackStackListener(this);
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Must run after initServices, because the adapter is built from history. restoreMessage runs
     * before the text watcher is attached, so restoring text does not fire the watcher, and
     * updateButtons then sets the buttons from the restored text.
     */
    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.linearlayout_main);
        messageInput = (EditText) findViewById(R.id.edittext_message);
        deleteButton = (Button) findViewById(R.id.button_delete);
        playButton = (Button) findViewById(R.id.button_play);
        sendButton = (Button) findViewById(R.id.button_send);
        favoriteButton = (Button) findViewById(R.id.button_down);
        favoriteList = (ListView) findViewById(R.id.listview_favorite);

        // 히스토리 정보를 어댑터에 전달합니다.
        adapter = new MessageAdapter(context, history);

        // 이전에 저장되었던 메시지를 불러와 입력창에 보여줍니다.
        restoreMessage();
        updateButtons();

        // 이벤트 리스너를 연결합니다.
        messageInput.addTextChangedListener(new MessageTextWatcher(this));
        deleteButton.setOnClickListener(new ClearClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        favoriteList.setAdapter(adapter);
    }

    /**
     * Reads the PREF_MESSAGE key that onDestroy writes and moves the cursor to the end, so a saved
     * "hello" leaves the cursor at 5. A null or empty value leaves the field as it is.
     */
    private void restoreMessage() {
        // 메시지 자동 저장해 놓은 내용이 있으면 보여줍니다.
        String savedMessage = Preferences.loadPref(context, "PREF_MESSAGE", null);
        if (savedMessage != null && savedMessage.length() > 0) {
            messageInput.setText(savedMessage);
            messageInput.setSelection(savedMessage.length());
        }
    }

    /**
     * All four buttons follow one rule: they are enabled only when the field holds at least one
     * character, so a single space still enables them.
     */
    final void updateButtons() {
        String message = messageInput.getText().toString();
        boolean enabled = (message != null && message.length() > 0);

        deleteButton.setEnabled(enabled);
        playButton.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        favoriteButton.setEnabled(enabled);
    }

    /**
     * Reads the three stored indices through LocaleSettings and passes them to the speech engine.
     * With nothing saved, volume is 2, tone is 1 and speed is 1. This runs again each time the
     * back stack empties.
     */
    final void applySettings() {
        // 볼륨과 톤 그리고 발음 속도 설정값을 읽어들입니다.
        volume = LocaleSettings.getVolume(context);
        tone = LocaleSettings.getTone(context);
        speed = LocaleSettings.getSpeed(context);

        // 발음기에 저장된 발음 설정을 적용합니다.
        speech.applyVoiceSettings(volume, tone, speed);
    }

    /**
     * Focus moves to the root layout first so it leaves the text field, and then the keyboard is
     * hidden using the field's window token.
     */
    final void hideKeyboard() {
        // 키보드가 실수로 보여지는 경우 숨겨야 할 때 사용합니다.
        rootLayout.requestFocus();
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    /**
     * Screen 1 selects the main title and 2 selects the settings title. Any other number changes
     * neither the title nor the menu.
     */
    void showScreen(int screen) {
        // 설정창이 보여질 때 메뉴와 타이틀을 재정의합니다.
        updateMenu(screen);
        switch (screen) {
            case 1:
                setTitle(R.string.title_main);
                break;
            case 2:
                setTitle(R.string.title_settings);
                break;
            default:
                break;
        }
    }

    /**
     * The settings icon is visible only on screen 1, and the back icon only on screen 2.
     */
    private void updateMenu(int screen) {
        // 메인 메뉴와 설정 메뉴에 보여질 아이콘이 변경됩니다.
        switch (screen) {
            case 1:
                if (settingsMenuItem != null) {
                    settingsMenuItem.setVisible(true);
                }
                if (backMenuItem != null) {
                    backMenuItem.setVisible(false);
                }
                break;
            case 2:
                if (settingsMenuItem != null) {
                    settingsMenuItem.setVisible(false);
                }
                if (backMenuItem != null) {
                    backMenuItem.setVisible(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when a saved message is tapped. Empty text, or a field that is not yet bound, leaves
     * the field unchanged. Otherwise the cursor is placed after the new text.
     */
    public void setMessage(String historyItemText) {
        // 히스토리 항목이 클릭될 때 메시지 입력창에 설정합니다.
        if (historyItemText == null || historyItemText.length() <= 0
                || messageInput == null) {
            return;
        } else {
            messageInput.setText(historyItemText);
            messageInput.setSelection(historyItemText.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The hardware volume keys then adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initServices();
        registerBackStackListener();
        bindViews();
        // The menu does not exist yet at this point, so showScreen(1) only sets the title here.
        // onCreateOptionsMenu sets the icon state later.
        applySettings();
        showScreen(1);
        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the values onOptionsItemSelected switches on.
        settingsMenuItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_item_settings);
        settingsMenuItem.setIcon(R.drawable.icon_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        backMenuItem = menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_item_back);
        backMenuItem.setIcon(R.drawable.icon_back).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Applies the main screen icon state as soon as both items exist.
        updateMenu(1);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Saves the field under PREF_MESSAGE for restoreMessage to read on the next create, then
        // saves the history and releases the speech engine before the ad is destroyed.
        Preferences.savePref(context, "PREF_MESSAGE", messageInput.getText().toString());
        history.save();
        speech.release();
        destroyAd();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Replaces the whole content area with settingsFragment, which is assigned only in
                // SpeechInitListener.onReady. The returned commit id is stored so
                // BackStackListener can recognise this entry.
                transactionId = fragmentManager.beginTransaction()
                        .replace(android.R.id.content, settingsFragment)
                        .addToBackStack(null)
                        .commit();
                // 설정 화면이 켜지는 동안 키보드가 나타나지 않게 숨깁니다.
                hideKeyboard();
                break;
            // When the back stack empties, BackStackListener switches to screen 1 and calls
            // applySettings again, so choices made in settings take effect.
            case 2:
                // 이전 Fragment로 돌아갑니다.
                fragmentManager.popBackStackImmediate();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
