/*
 * Holds one emoticon entry (id, description, image url) parsed from JSON. It also carries download
 * bookkeeping that DownloadObserver drains and resets under this bean's lock.
 */
package com.iqiyi.dataloader.emojis;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.LinkedList;
import java.util.List;

public class EmotionBean extends AcgSerializeBean {
    public String id;
    public String desc;
    public String url;

    List<DownloadCallback> mDownloadCallbacks = new LinkedList<>();

    volatile boolean mDownloading;
    interface DownloadCallback {
        void onSuccess();
        void onError(Throwable error);
    }

    static class DownloadResult {
        /**
         * A result counts as success unless this is set to false, and error is read only in that
         * case.
         */
        boolean success = true;
        Throwable error;

        public DownloadResult() {
        }
    }
}
