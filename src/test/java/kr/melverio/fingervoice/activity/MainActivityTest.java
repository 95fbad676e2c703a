/*
 * Drives MainActivity end to end in Robolectric through its views. Every test launches with
 * cleared statics and answers the engine's initialization. It then types into the input, taps
 * buttons or clicks menu items, and checks what the views, the shadowed speech engine, the dialogs
 * and the started intents show. Small helpers find the input, check all four buttons at once,
 * build a history row through the list adapter, and read the adapter's items in order. Tests that
 * switch screens or restart the engine idle the main looper, so posted work runs before the next
 * step.
 */
package kr.melverio.fingervoice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.melverio.fingervoice.R;
import kr.melverio.fingervoice.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These buttons are always checked together, because the tests expect them to share one
     * enabled state that follows whether the input is empty.
     */
    private static final int[] BUTTONS = {R.id.button_delete, R.id.button_play, R.id.button_send, R.id.button_down};

    private static EditText input(MainActivity activity) {
        return (EditText) activity.findViewById(R.id.edittext_message);
    }

    private static void assertButtons(MainActivity activity, boolean enabled) {
        for (int id : BUTTONS) {
            assertEquals(enabled, activity.findViewById(id).isEnabled());
        }
    }

    /** A history row as the adapter builds it for the list. */
    private static View row(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        // Takes a fresh view from the adapter rather than one of the ListView's laid-out children,
        // so the test can click a row's inner views without layout or scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<Object> shownHistory(MainActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview_favorite)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * Typing and then pressing the down button is how a text enters history. Callers also pass an
     * empty text to check that it is ignored.
     */
    private static void favorite(MainActivity activity, String text) {
        input(activity).setText(text);
        activity.findViewById(R.id.button_down).performClick();
    }

    @Test
    public void launchShowsMainScreenAndDismissesLoadingAfterEngineIsReady() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // Right after launch, before the engine has answered, the loading dialog is the newest
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        TestSupport.engineReady();

        assertFalse(loading.isShowing());
        assertEquals(activity.getString(R.string.title_main), activity.getTitle().toString());
        assertEquals("", input(activity).getText().toString());
        assertButtons(activity, false);
        assertNotNull(activity.findViewById(R.id.listview_favorite));
        assertNotNull(activity.findViewById(R.id.adView));
        // Menu item 1 opens settings and item 2 goes back. On the main screen only item 1 is
        // visible.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(1).isVisible());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(2).isVisible());
    }

    @Test
    public void typingEnablesButtonsAndClearEmptiesInput() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        TestSupport.engineReady();

        input(activity).setText("hello");
        assertButtons(activity, true);
        // setText to an empty string also fires the watcher, so the buttons disable without any
        // click.
        input(activity).setText("");
        assertButtons(activity, false);

        input(activity).setText("good morning");
        activity.findViewById(R.id.button_delete).performClick();
        assertEquals("", input(activity).getText().toString());
        assertButtons(activity, false);
    }

    @Test
    public void playSpeaksInputAndNothingWhenEmpty() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        TextToSpeech tts = TestSupport.engineReady();

        // With empty input, play must not reach the engine, so nothing has been spoken yet.
        activity.findViewById(R.id.button_play).performClick();
        assertNull(shadowOf(tts).getLastSpokenText());

        input(activity).setText("first text");
        activity.findViewById(R.id.button_play).performClick();
        input(activity).setText("second text");
        activity.findViewById(R.id.button_play).performClick();
        assertEquals(Arrays.asList("first text", "second text"), shadowOf(tts).getSpokenTextList());
        // QUEUE_FLUSH means each play replaces whatever was still being spoken instead of queueing
        // behind it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
    }

    @Test
    public void sendWritesNewWavAndOffersItForSharing() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        TextToSpeech tts = TestSupport.engineReady();
        // The wav folder is the public Music directory plus the package name. The test seeds it
        // with an old numbered wav and an unrelated file to see which one sending removes.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                activity.getPackageName());
        folder.mkdirs();
        File oldWav = new File(folder, "1.wav");
        File other = new File(folder, "notes.txt");
        assertTrue(oldWav.createNewFile() && other.createNewFile());

        // The shadow returns this status for the next synthesizeToFile, so it must be set before
        // the click.
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        input(activity).setText("share me");
        activity.findViewById(R.id.button_send).performClick();

        File written = shadowOf(tts).getLastSynthesizeToFile();
        assertEquals(folder, written.getParentFile());
        // The new file's name is digits followed by .wav. The old 1.wav is gone while notes.txt
        // stays, so the cleanup hits the wav file and leaves the other one.
        assertTrue(written.getName().matches("\\d+\\.wav"));
        assertEquals("share me", shadowOf(tts).getLastSynthesizeToFileText());
        assertFalse(oldWav.exists());
        assertTrue(other.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Sharing goes through a chooser that wraps an ACTION_SEND of type audio, with the new
        // file's uri as the stream extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.dialog_title_send), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(written), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendShowsDialogUntilEngineAnswersAndErrorOnlyClosesIt() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        TextToSpeech tts = TestSupport.engineReady();
        input(activity).setText("share me");

        // No synthesize result was set yet, so the progress dialog stays open, waiting for the
        // engine.
        activity.findViewById(R.id.button_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second send that gets ERROR closes the dialog and starts no activity.
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.ERROR);
        activity.findViewById(R.id.button_send).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedEngineClosesSendDialogKeepsSettingsAndPlayMakesAWorkingOne() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        // The first engine fails to start. Send must still close its dialog rather than leave it
        // showing.
        TestSupport.engineAnswers(TextToSpeech.ERROR);
        input(activity).setText("hi");
        activity.findViewById(R.id.button_send).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Settings restart the engine with the default language; it fails again, then back.
        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.engineAnswers(TextToSpeech.ERROR);
        shadowOf(activity).clickMenuItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        // Play on a failed engine creates a new one. Answering that one with success lets the
        // typed text be spoken and a later send finish with a share intent.
        activity.findViewById(R.id.button_play).performClick();
        TextToSpeech tts = TestSupport.engineReady();
        assertEquals("hi", shadowOf(tts).getLastSpokenText());
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.button_send).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favoriteTapAndDeleteKeepHistoryList() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        TestSupport.engineReady();

        // Favoriting hides the soft keyboard, so the test shows the keyboard first in order to see
        // it closed afterwards.
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(input(activity), 0);
        favorite(activity, "one");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        favorite(activity, "two");
        favorite(activity, "three");
        // Adding "one" again moves it to the front instead of duplicating it, and the empty text
        // is dropped. The newest-first result is one, three, two.
        favorite(activity, "one");
        favorite(activity, "");
        assertEquals(Arrays.asList("one", "three", "two"), shownHistory(activity));

        input(activity).setText("");
        // Tapping a row's text copies it into the input with the cursor at its end. "three" has
        // length 5.
        row(activity, 1).findViewById(R.id.textview_message).performClick();
        assertEquals("three", input(activity).getText().toString());
        assertEquals(5, input(activity).getSelectionStart());

        // Each row's own delete button removes that row's entry; row 0 here is "one".
        row(activity, 0).findViewById(R.id.button_delete).performClick();
        assertEquals(Arrays.asList("three", "two"), shownHistory(activity));
    }

    @Test
    public void draftAndHistorySurviveRestart() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.launch();
        MainActivity activity = controller.get();
        TestSupport.engineReady();
        favorite(activity, "older");
        favorite(activity, "newer");
        input(activity).setText("draft");
        // Pausing, stopping and destroying give the activity its chance to store the draft and the
        // history. The next launch clears every static and cache, so both must come back from
        // stored preferences.
        controller.pause().stop().destroy();

        activity = TestSupport.launch().get();
        TestSupport.engineReady();

        assertEquals("draft", input(activity).getText().toString());
        // The restored draft puts the cursor at its end, 5 for "draft", and enables the buttons
        // just as typed text would.
        assertEquals(5, input(activity).getSelectionStart());
        assertButtons(activity, true);
        assertEquals(Arrays.asList("newer", "older"), shownHistory(activity));
    }
}
