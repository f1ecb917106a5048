package com.velreren.qyreact.container.view;

import android.content.Intent;

/**
 * The host calls of a React Native view: the activity or fragment that holds the view forwards
 * its lifecycle, results, back presses and new intents to it.
 */
public interface IReactView {
    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * @return whether the view took the back press
     */
    boolean onBackPressed();

    /**
     * @return whether the view took the intent
     */
    boolean onNewIntent(Intent intent);
}
