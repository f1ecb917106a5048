/*
 * Checked exception that carries an error message plus three extra values: whether the failure
 * should be uploaded, the image path and the CDN string involved.
 */
package com.iqiyi.acg.biz.cartoon.reader.data;

public class DownloadLogException extends Exception {
    private final boolean mNeedUpload;
    private final String mImagePath;
    private final String mCDN;

    /**
     * Message-only form: it turns upload off and stores empty strings for path and CDN, so the
     * getters give non-null values for exceptions built this way.
     */
    public DownloadLogException(String error) {
        this(error, false, "", "");
    }

    public DownloadLogException(String error, boolean needUpload, String imagePath, String CDN) {
        super(error);
        mNeedUpload = needUpload;
        mImagePath = imagePath;
        mCDN = CDN;
    }


    public boolean isNeedUpload() {
        return mNeedUpload;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getCDN() {
        return mCDN;
    }
}
