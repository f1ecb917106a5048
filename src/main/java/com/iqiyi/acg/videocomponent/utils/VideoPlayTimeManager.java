/*
 * Forwards video play-time reports from one shared ModuleTimePingbackHelper to whichever
 * IfaceVideoPlayTime callback was last registered. init stores the callback and builds the helper
 * once, handing it the inner sender. The player's onPlaying, onPause, onChangeEpisode and
 * onDestroy calls are passed on to the helper, and the sender relays the helper's reports to the
 * listener while one is set.
 */
package com.iqiyi.acg.videocomponent.utils;

import com.iqiyi.acg.runtime.baseutils.ModuleTimePingbackHelper;

public class VideoPlayTimeManager {
    private static VideoPlayTimeManager videoPlayTimeManager;
    IfaceVideoPlayTime mIfaceVideoPlayTime;
    /**
     * Double-checked locking creates the single instance lazily; the outer check skips the lock
     * once the instance exists.
     */
    public static VideoPlayTimeManager getInstance(){
        if(videoPlayTimeManager == null){
            synchronized (VideoPlayTimeManager.class){
                if(videoPlayTimeManager == null){
                    videoPlayTimeManager = new VideoPlayTimeManager();
                }
            }
        }

        return videoPlayTimeManager;
    }

    ModuleTimePingbackHelper mModuleTimePingbackHelper;
    /**
     * Each call replaces the callback, but the helper is built only on the first call, so later
     * calls keep the same helper and sender.
     */
    public void init(IfaceVideoPlayTime callback){
        mIfaceVideoPlayTime = callback;
        if(mModuleTimePingbackHelper == null) {
            mModuleTimePingbackHelper = new ModuleTimePingbackHelper(mIPingbackSender);
        }
    }

    /**
     * Field initializers run during construction, before init can be called, so this is already
     * set when init passes it to the helper.
     */
    ModuleTimePingbackHelper.IPingbackSender mIPingbackSender = new ModuleTimePingbackHelper.IPingbackSender() {
        @Override
        public void sendTotalTime(int mCurrentPageVisibleState) {
            if(mIfaceVideoPlayTime != null){
                // The int argument is ignored; the total is read back from the helper instead.
                mIfaceVideoPlayTime.sendTotalTime(mModuleTimePingbackHelper.getVideoTotalTime());
            }
        }

        @Override
        public void onChapterChanged(String chapterId, long singleTime) {
            if(mIfaceVideoPlayTime != null){
                mIfaceVideoPlayTime.sendSingleTime(chapterId, singleTime);
            }
        }
    };

    public void onPause(){
        if(mModuleTimePingbackHelper != null){
            mModuleTimePingbackHelper.onPause();
        }
    }

    public void onPlaying(){
        if(mModuleTimePingbackHelper != null){
            mModuleTimePingbackHelper.onResume();
        }
    }

    /**
     * Only the callback is cleared and the helper is kept, so its later reports are dropped until
     * init registers a new callback.
     */
    public void onDestroy(){
        if(mModuleTimePingbackHelper != null){
            mModuleTimePingbackHelper.onDestroy();
        }
        if(mIfaceVideoPlayTime != null){
            mIfaceVideoPlayTime = null;
        }
    }

    /**
     * oldEpisode is not used; the new episode is opened with 0 as the second argument.
     */
    public void onChangeEpisode(String oldEpisode, String newEpisode){
        if(mModuleTimePingbackHelper != null){
            mModuleTimePingbackHelper.onOpenNewChapter(newEpisode, 0);
        }
    }

    public interface IfaceVideoPlayTime{
        void sendTotalTime(long totalTime);
        void sendSingleTime(String chapterId, long singleTime);
    }
}
