package org.teldetix.video.mode;

/**
 * The data size of one rate of a video: the rate (its code as text), the video's, the audio's and
 * the Dolby audio's length in bytes. The mobile-data tip shows them.
 */
public class PlayerDataSizeInfo {
    public String mDataType;
    public long mLen;
    public long mAudioLen;
    public long mDolbyLen;

    public PlayerDataSizeInfo() {
    }

    public PlayerDataSizeInfo(String dataType, long len, long audioLen, long dolbyLen) {
        mDataType = dataType;
        mLen = len;
        mAudioLen = audioLen;
        mDolbyLen = dolbyLen;
    }

    public String getRateType() {
        return mDataType;
    }

    public long getLen() {
        return mLen;
    }
}
