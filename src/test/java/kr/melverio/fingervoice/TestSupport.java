/*
 * Gives each test a process-like fresh start and lets the test play the speech engine.
 * resetStatics nulls singleton and cache fields by reflection, so the next MainActivity has to
 * build them again. launch does that reset and then runs the activity through its setup lifecycle.
 * engineAnswers then finds the most recently created TextToSpeech and calls its stored init
 * listener with the chosen status. Calls must come in that order, because the listener belongs to
 * the engine that the launch created.
 */
package kr.melverio.fingervoice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

import kr.melverio.fingervoice.activity.MainActivity;
import kr.melverio.fingervoice.core.RecentHistory;
import kr.melverio.fingervoice.core.TtsManager;

/**
 * Starts MainActivity as a new process would, and plays the speech engine's part.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Clears the statics that outlive a test in Robolectric's class loader. */
    public static void resetStatics() throws Exception {
        // The fields are looked up by name as strings, so renaming one of them in those classes
        // makes getDeclaredField throw NoSuchFieldException here.
        setStatic(TtsManager.class, "instance", null);
        setStatic(RecentHistory.class, "instance", null);
        setStatic(Preferences.class, "prefs", null);
        setStatic(Preferences.class, "valueCache", null);
    }

    /** A new MainActivity, as from the launcher, with the engine still loading. */
    public static ActivityController<MainActivity> launch() throws Exception {
        resetStatics();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The newest engine reports the end of its initialization. */
    public static TextToSpeech engineReady() {
        return engineAnswers(TextToSpeech.SUCCESS);
    }

    /** The newest engine ends its initialization with this status (ERROR: it could not start). */
    public static TextToSpeech engineAnswers(int status) {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calling the listener stands in for the engine's asynchronous callback, so the code under
        // test sees initialization end at exactly this point.
        shadowOf(tts).getOnInitListener().onInit(status);
        return tts;
    }

    /** Pitch or rate as the engine holds it: in its private params, times 100. */
    public static float engineParam(TextToSpeech tts, String key) throws Exception {
        Field field = TextToSpeech.class.getDeclaredField("mParams");
        field.setAccessible(true);
        // The bundle keeps the value as an int scaled by 100, so a stored 50 reads back as 0.5f
        // and 200 as 2.0f.
        return ((Bundle) field.get(tts)).getInt(key) / 100f;
    }

    /**
     * The fields are static, so null is passed as the receiver to set.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
