package com.iqiyi.acg.componentmodel.ad.session;

/**
 * Adds close to AdSession, so a dialog can be shown and then dismissed.
 */
public interface AdDialog extends AdSession {

    void close();

    interface AdActionListener{

        void onConfirm();

        void onProgress(int current);

        void onCancel();

    }
}
