/*
 * Keeps up to ten recent texts, newest first, in one shared instance. add and remove change only
 * memory, so callers must call save to write the ten Preferences slots and load to read them back.
 */
package kr.melverio.fingervoice.core;

import android.content.Context;

import java.util.ArrayList;

import kr.melverio.fingervoice.Preferences;

public class RecentHistory {
	private static RecentHistory instance = null;
	
	private Context context;	
	private ArrayList<String> items;
	
	public static RecentHistory getInstance(Context context) {
		if (instance == null) instance = new RecentHistory(context);
		return instance;
	}

	private RecentHistory(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}

	public ArrayList<String> getItems() {
		return items;		
	}

	/**
	 * A repeat already at index 0 is left alone, and a repeat further down moves to the front. For
	 * example, adding B to [A, B, C] gives [B, A, C].
	 */
	public void add(String text) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(text)) {
				if (i == 0) return;
				items.remove(i);
				break;
			}
		}
		
		if (items.size() < 10) {
			items.add(0, text);
		}
	}
	
	public void remove(String text) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(text)) {
				items.remove(i);
				break;
			}
		}
	}
	
	public void save() {
		// Slots past the list end are saved as null, which clears entries left by an earlier,
		// longer list; load skips those nulls.
		for (int i = 0; i < 10; i++) {
			if (i < items.size()) {
				Preferences.saveMessage(context, i, items.get(i));
			} else {
				Preferences.saveMessage(context, i, null);
			}
		}
	}

	public void load() {
		items.clear();
		for (int i = 0; i < 10; i++) {
			String s = Preferences.loadMessage(context,  i);
			if (s != null) {
				items.add(s);
			}
		}
	}
}
