/*
 * When clicked, clears the message field and refreshes the buttons, which all become disabled
 * because the text is now empty.
 */
package kr.melverio.fingervoice.activity;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.messageInput.setText("");
        activity.updateButtons();
    }
}
