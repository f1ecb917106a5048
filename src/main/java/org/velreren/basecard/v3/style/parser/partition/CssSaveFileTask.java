/*
 * Writes one part's text to its file using Java object serialization and reports the outcome to a
 * listener, together with the file name and the part. An empty file name or empty part text
 * reports false before any file is touched. Otherwise the streams are closed and the listener
 * notified in finally, so each run reports once. The file holds a serialized String, which is what
 * CssLoadFileTask expects to read back.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.velreren.basecard.common.utils.CardLog;

class CssSaveFileTask implements Runnable {
    private static final String TAG = "CssSaveFileTask";
    private CssPartialData data;

    private CssSaveTaskListener listener;

    private String fileName;


    public CssSaveFileTask(CssPartialData data, String fileName, CssSaveTaskListener listener) {
        this.data = data;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(fileName)) {
            notify(false);
            return;
        }
        long time = System.currentTimeMillis();
        CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "begin saving task for:" + fileName);
        if (data == null || TextUtils.isEmpty(data.data)) {
            notify(false);
            return;
        }
        boolean saveSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream ois = null;
        try {

            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            ois = new ObjectOutputStream(fos);
            // The text is written as a serialized String object, not raw characters, so it must be
            // read back by object deserialization.
            ois.writeObject(data.data);
            ois.flush();
            // Success is set only after flush returns without error.
            saveSuccess = true;

        } catch (Exception e) {
            CardLog.e(TAG, e);
        } finally {
            // A failure to close either stream turns the write into a failure.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                    saveSuccess = false;
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                    saveSuccess = false;
                }
            }

            // Notifying in finally means an exception still reports false, so the summary always
            // learns this part's state.
            notify(saveSuccess);
            long rt = System.currentTimeMillis() - time;

            CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "[" + rt + "]finish saving task for:" + fileName);
        }
    }

    private void notify(boolean sucess) {
        if (listener != null) {
            listener.onSaveFinished(sucess, fileName, data);
        }
    }

    /**
     * The same part object is passed back so the listener can set its state.
     */
    interface CssSaveTaskListener {
        public void onSaveFinished(boolean sucess, String file, CssPartialData data);
    }
}
