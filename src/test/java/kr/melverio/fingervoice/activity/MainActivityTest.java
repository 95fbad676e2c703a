package kr.melverio.fingervoice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.melverio.fingervoice.R;
import kr.melverio.fingervoice.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsMainScreenAndDismissesLoadingAfterEngineIsReady() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        TestSupport.engineReady();

        assertFalse(loading.isShowing());
        assertEquals(activity.getString(R.string.title_main), activity.getTitle().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edittext_message)).getText().toString());
        for (int id : new int[] {R.id.button_delete, R.id.button_play, R.id.button_send, R.id.button_down}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        assertNotNull(activity.findViewById(R.id.listview_favorite));
        assertNotNull(activity.findViewById(R.id.adView));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(1).isVisible());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(2).isVisible());
    }
}
