/*
 * Static helpers that read and write string settings in the app's default SharedPreferences, with
 * an in-memory map in front so a repeat read of a key skips the store. The SharedPreferences
 * handle is fetched lazily from the first Context passed in and then reused. Numbered messages are
 * stored under keys built from their index through the same save and load path.
 */
package kr.melverio.fingervoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class Preferences {

    // 설정들을 저장/로드 하는 유틸 함수들입니다.
    private static SharedPreferences prefs = null;
    private static HashMap<String, String> messageCache = null;
    /**
     * Holds every value written or read through these helpers and never evicts an entry. Once a
     * key is cached, loadPref returns the cached value without looking at the store again.
     */
    private static HashMap<String, String> valueCache = null;

    public static void savePref(Context context, String key, String value) {
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // The cache changes only when commit() reports a successful synchronous write, so a
            // failed write leaves the old cached value in place.
            if (editor.commit()) {
                putCached(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadPref(Context context, String key, String defValue) {
        String loadValue = null;
        try {
            // A cached value is returned at once. A cached null counts as a miss, so a missing key
            // with a null default goes to the store on every call.
            String cachedValue = getCached(key);
            if (cachedValue != null) {
                return cachedValue;
            }

            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }

            loadValue = prefs.getString(key, defValue);
            putCached(key, loadValue);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // If an exception is thrown, this returns null rather than defValue.
        return loadValue;
    }

    private static void putCached(String key, String value) {
        if (valueCache == null) {
            valueCache = new HashMap<>();
        }
        valueCache.put(key, value);
    }

    private static String getCached(String key) {
        if (valueCache == null) {
            valueCache = new HashMap<>();
        }
        return valueCache.get(key);
    }

    public static void saveMessage(Context context, int noteIndex, String noteText) {
        // Index 3 gives the key PREF_MESSAGE_03. An index of 100 or more makes the key wider, for
        // example PREF_MESSAGE_100.
        String key = String.format("PREF_MESSAGE_%02d", noteIndex);
        Preferences.savePref(context, key, noteText);
    }

    public static String loadMessage(Context context, int noteIndex) {
        String key = String.format("PREF_MESSAGE_%02d", noteIndex);
        return Preferences.loadPref(context, key, null);
    }

}
