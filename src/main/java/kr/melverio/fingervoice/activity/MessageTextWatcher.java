/*
 * Connects edits of the message input to MainActivity. Only the after-change callback does
 * anything: it asks the activity to recompute its buttons once per completed edit, and that
 * includes programmatic setText calls.
 */
package kr.melverio.fingervoice.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the four buttons whenever the input text changes.
 */
class MessageTextWatcher implements TextWatcher {
    final MainActivity activity;

    MessageTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateButtons();
    }
}
