package org.velreren.basecore.widget.dialog;

import android.content.Context;

import org.velreren.basecore.widget.dialog.R;

/**
 * The pictures of the emotional dialogs, as image uris the drawee views load (res:/// uris of
 * the app's own pictures).
 */
public class EmotionalConstance {

    private EmotionalConstance() {
    }

    /** The glad picture (a sign-up done). */
    public static String getCelebrateIcon(Context context) {
        return "res:///" + R.drawable.emotion_celebrate;
    }

    /** The sad picture (asking before signing out). */
    public static String getLogOutIcon(Context context) {
        return "res:///" + R.drawable.emotion_logout;
    }
}
