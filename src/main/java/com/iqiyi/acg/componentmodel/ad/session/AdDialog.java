package com.iqiyi.acg.componentmodel.ad.session;

/**
 * Adds close to AdSession, so a dialog can be shown and then dismissed.
 */
public interface AdDialog extends AdSession {

    void close();

    /** The splash ad's members: its fragment (the ad info), showing it with the listener, and the
     * launch icon shown under it. */
    Object getFragment();

    void showSplash(AdSession.AdEventListener eventListener);

    void showLaunchIcon();

    interface AdActionListener{

        void onConfirm();

        void onProgress(int current);

        void onCancel();

    }
}
