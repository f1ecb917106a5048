/*
 * Exception for an image download failure that can also carry whether it should be logged and
 * uploaded, the picture id and the CDN. The message-only constructor sets no upload and empty
 * strings.
 */
package com.iqiyi.acg.comic.creader.data;

public class DownloadLogException extends Exception {

    private final boolean mNeedUpload;
    private final String mImagePath;
    private final String mCDN;

    public DownloadLogException(String msg) {
        this(msg, false, "", "");
    }

    /**
     *
     * @param needUpload 是否需要写入日志并上传
     * @param imgPicId 漫画图片id
     * @param cdn 下载该图片的 cdn
     */
    public DownloadLogException(String msg, boolean needUpload, String imgPicId, String cdn) {
        super(msg);
        this.mNeedUpload = needUpload;
        // The picture id is what getImagePath returns.
        this.mImagePath = imgPicId;
        this.mCDN = cdn;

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
