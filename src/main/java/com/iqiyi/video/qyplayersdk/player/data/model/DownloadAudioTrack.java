/*
 * Wraps an optional AudioTrack for download use and adds two flags, limit-free and IQ Himero, that
 * callers set and read separately from the track; every track getter falls back to an empty string
 * or 0 when no track is wrapped.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * 下载音轨实体类，对 AudioTrack 做一层包装
 */
public class DownloadAudioTrack {
    /**
     * Stays null after the no-argument constructor, which is why each getter below checks it on
     * every call.
     */
    private AudioTrack mAudioTrack;
    private boolean isLimitFree = false;
    // iqiyi himero status
    private boolean isIqHimero = false;

    public DownloadAudioTrack(){

    }

    public DownloadAudioTrack(AudioTrack audioTrack){
        this.mAudioTrack = audioTrack;
    }

    /**
     * String concatenation turns the track's number into text, so a language of 3 yields "3", and
     * no track yields "".
     */
    public String getAudioTrackLanguage(){
        return mAudioTrack != null ? ("" + mAudioTrack.getLanguage()) : "";
    }
    public String getAudioTrackSoundChannel(){
        return mAudioTrack != null ? ("" + mAudioTrack.getSoundChannel()) : "";
    }

    public String getAudioTrackType(){
        return mAudioTrack != null ? ("" + mAudioTrack.getType()) : "";
    }

    @Deprecated
    public int getLanguage() {
        return mAudioTrack != null ? (mAudioTrack.getLanguage()) : 0;
    }

    @Deprecated
    public int getSoundChannel() {
        return mAudioTrack != null ? (mAudioTrack.getSoundChannel()) : 0;
    }

    @Deprecated
    public int getType() {
        return mAudioTrack != null ? (mAudioTrack.getType()) : 0;
    }

    public boolean isLimitFree() {
        return isLimitFree;
    }

    public void setLimitFree(boolean limitFree) {
        isLimitFree = limitFree;
    }

    public void setIqHimero(boolean isHimero){
        isIqHimero = isHimero;
    }

    public boolean isIQHimero(){
        return isIqHimero;
    }

    /**
     * Leaves out isIqHimero, so two wrappers that differ only in that flag print the same.
     */
    @Override
    public String toString() {
        return "DownloadAudioTrack{" +
                "mAudioTrack=" + mAudioTrack +
                ", isLimitFree=" + isLimitFree +
                '}';
    }
}
