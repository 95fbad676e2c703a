/*
 * Deletes the message at a row's bound position from the history and refreshes the list. The text
 * is looked up at click time, so it removes whatever string is at that position when the button is
 * clicked.
 */
package kr.melverio.fingervoice.activity;

import android.view.View;

class MessageDeleteListener implements View.OnClickListener {
    final MessageAdapter adapter;
    private final int position;

    MessageDeleteListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.messages != null) {
            String message = adapter.messages.get(position);
            if (message != null) {
                adapter.history.remove(message);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
