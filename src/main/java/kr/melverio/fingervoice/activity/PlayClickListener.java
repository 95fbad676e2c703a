/*
 * Speaks the current input text through the shared speech engine when the play button is tapped.
 * Empty text is ignored.
 */
package kr.melverio.fingervoice.activity;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final MainActivity activity;

    PlayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String message = activity.messageInput.getText().toString();
        if (message != null && message.length() > 0) {
            activity.speech.speak(message);
        }
    }
}
