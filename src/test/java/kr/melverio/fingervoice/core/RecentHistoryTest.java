/*
 * Checks RecentHistory's in-memory list rules and its round trip through shared preferences. Each
 * test clears the statics first, so getInstance builds a fresh history over the application's
 * default preferences. The test also reads and writes those preferences directly, to see the
 * numbered slot keys.
 */
package kr.melverio.fingervoice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import kr.melverio.fingervoice.Preferences;
import kr.melverio.fingervoice.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RecentHistoryTest {

    private Context context;
    private SharedPreferences prefs;
    private RecentHistory history;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        history = RecentHistory.getInstance(context);
    }

    @Test
    public void addKeepsMostRecentFirstWithoutDuplicatesAndAtMostTen() {
        for (int i = 0; i < 10; i++) {
            history.add("t" + i);
        }
        // Adding t9 again keeps it at the front. Then, with ten entries held, the new text is not
        // taken in, so the size stays at ten.
        history.add("t9");
        history.add("new");
        assertEquals(10, history.getItems().size());
        assertEquals("t9", history.getItems().get(0));
        assertFalse(history.getItems().contains("new"));

        // An existing entry still moves to the front when the list is full: t0 goes from last to
        // first and the size stays ten.
        history.add("t0");
        assertEquals(Arrays.asList("t0", "t9", "t8"), history.getItems().subList(0, 3));
        assertEquals(10, history.getItems().size());

        history.remove("t9");
        // Removing a text that is not held leaves the list unchanged.
        history.remove("absent");
        assertEquals(Arrays.asList("t0", "t8", "t7"), history.getItems().subList(0, 3));
    }

    @Test
    public void saveWritesNumberedSlotsEmptiesTheRestAndLoadPacksThem() {
        history.add("a");
        history.add("b");
        history.add("c");
        history.save();
        // Slot 00 holds the newest entry, so with three entries slot 02 holds the oldest one, "a".
        assertEquals("c", prefs.getString("PREF_MESSAGE_00", null));
        assertEquals("a", prefs.getString("PREF_MESSAGE_02", null));

        history.remove("a");
        history.save();
        // After a removal only two entries remain, and save empties the slot that is no longer
        // used.
        assertNull(prefs.getString("PREF_MESSAGE_02", null));

        Preferences.saveMessage(context, 9, "last");
        // load skips the empty slots 02 through 08 and packs what it finds in slot order, so slot
        // 09's text lands third.
        history.load();
        assertEquals(Arrays.asList("c", "b", "last"), history.getItems());
    }

    @Test
    public void preferencesCacheKeepsWrittenValuesAndRereadsMissingOnes() {
        // A value written through savePref is cached, so the later direct edit of that key is not
        // seen. A key saved as null is reread from storage and does pick up the direct edit.
        Preferences.savePref(context, "PREF_MESSAGE", "draft");
        Preferences.savePref(context, "PREF_MESSAGE_00", null);
        prefs.edit().putString("PREF_MESSAGE", "changed").putString("PREF_MESSAGE_00", "stored").commit();

        assertEquals("draft", Preferences.loadPref(context, "PREF_MESSAGE", null));
        assertEquals("stored", Preferences.loadMessage(context, 0));
    }
}
