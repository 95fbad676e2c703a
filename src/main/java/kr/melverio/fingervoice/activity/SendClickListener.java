/*
 * Hands the current input text to the speech engine's audio export when the send button is tapped.
 * Empty text is ignored.
 */
package kr.melverio.fingervoice.activity;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final MainActivity activity;

    SendClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String message = activity.messageInput.getText().toString();
        if (message != null && message.length() > 0) {
            activity.speech.exportAudio(message);
        }
    }
}
