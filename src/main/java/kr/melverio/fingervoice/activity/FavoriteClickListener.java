/*
 * Adds the current message to the history, tells the adapter to redraw the list and hides the
 * keyboard. If the field is empty, the click does nothing.
 */
package kr.melverio.fingervoice.activity;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {
    final MainActivity activity;

    FavoriteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String message = activity.messageInput.getText().toString();
        if (message != null && message.length() > 0) {
            activity.history.add(message);
            activity.adapter.notifyDataSetChanged();
            activity.hideKeyboard();
        }
    }
}
