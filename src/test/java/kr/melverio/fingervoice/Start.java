/*
 * Starts the app once under Robolectric and dumps its main screen to the console and to a PNG. It
 * registers three locales as available to the shadowed speech engine. It then launches
 * MainActivity through TestSupport with the statics cleared, and answers the engine's
 * initialization with success before reading anything, so the loading dialog has closed. It prints
 * the title, each options-menu item with its visibility, the input text, the enabled state of the
 * four buttons, the history entries and whether a dialog still shows. Native graphics mode lets
 * the decor view draw real pixels into the bitmap.
 */
package kr.melverio.fingervoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;
import java.util.Locale;

import kr.melverio.fingervoice.activity.MainActivity;

/**
 * Starts the app: MainActivity in Robolectric, the speech engine's part played with a few locales.
 * Prints what the main screen shows and writes a PNG of it to target/start.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREA);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        MainActivity activity = TestSupport.launch().get();
        // This must follow launch: engineReady answers the newest TextToSpeech instance, which
        // exists only after the activity has been set up.
        TestSupport.engineReady();

        System.out.println("title: " + activity.getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("menu item " + item.getItemId() + ": " + item.getTitle()
                    + (item.isVisible() ? "" : " (hidden)"));
        }
        System.out.println("input: \"" + ((EditText) activity.findViewById(R.id.edittext_message)).getText() + "\"");
        // The delete, play, send and down buttons are printed in this fixed order.
        for (int id : new int[] {R.id.button_delete, R.id.button_play, R.id.button_send, R.id.button_down}) {
            Button button = (Button) activity.findViewById(id);
            System.out.println("button " + button.getText() + (button.isEnabled() ? ": enabled" : ": disabled"));
        }
        ListView list = (ListView) activity.findViewById(R.id.listview_favorite);
        System.out.println("history entries: " + list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog showing: " + (dialog != null && dialog.isShowing()));

        View root = activity.getWindow().getDecorView();
        // The size is whatever layout gave the decor view during setup. A zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
    }
}
