/*
 * Reads one partition file as a serialized Java object and passes its text to a listener. On every
 * path through run the listener is notified once: with null for an empty name, a read error or
 * non-String content.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.io.FileUtils;

class CssLoadFileTask implements Runnable {
    private String fileName;

    CssLoadTaskListener listener;


    public CssLoadFileTask(String fileName, CssLoadTaskListener listener) {
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(fileName)) {
            notify(null);
            return;
        }
        String text = null;
        long time = System.currentTimeMillis();
        CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "begin loading task for:" + fileName);
        try {
            long cutime = System.currentTimeMillis();
            Object object = FileUtils.readSerObjectFromFile(fileName);
            // Any object other than a String leaves text null, which the listener treats as a
            // failure.
            if (object instanceof String) {
                text = (String) object;
            }

            long rt = System.currentTimeMillis() - cutime;
            CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "[" + rt + "]finish read file for:" + fileName);

        } catch (Exception e) {
            CardLog.e("CssLoadFileTask", e);
        } finally {
            // Notifying in finally means a read exception still reaches the listener, with null,
            // so the count of reported parts stays complete.
            notify(text);
            long rt = System.currentTimeMillis() - time;

            CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "[" + rt + "]finish loading task for:" + fileName);

        }
    }

    private void notify(String data) {
        if (listener != null) {
            listener.onLoadFinished(data);
        }
    }

    interface CssLoadTaskListener {
        public void onLoadFinished(String text);

    }
}
