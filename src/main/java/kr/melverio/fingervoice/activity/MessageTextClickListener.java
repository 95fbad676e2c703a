/*
 * Copies the message at a row's bound position into the main input field when the row's text is
 * tapped. A null list or null entry is ignored.
 */
package kr.melverio.fingervoice.activity;

import android.view.View;

class MessageTextClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    private final int position;

    MessageTextClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.messages != null) {
            String message = adapter.messages.get(position);
            if (message != null) {
                // The adapter's context is cast to MainActivity, so the adapter must be built with
                // that activity as its context, as MainActivity.bindViews does.
                MainActivity activity = (MainActivity) adapter.context;
                activity.setMessage(message);
            }
        }
    }
}
