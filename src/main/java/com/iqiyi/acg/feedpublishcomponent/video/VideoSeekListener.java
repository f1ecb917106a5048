/*
 * Callbacks through which a seek bar reports handle drags, whole-range drags and seeks, with
 * positions as floats; VideoEditActivity implements them and registers itself on its
 * VideoCutSeekBar.
 */
package com.iqiyi.acg.feedpublishcomponent.video;

public interface VideoSeekListener {
    void onRangeMoveStart(int state);
    void onRangeMoveEnd(int state);
    void onRangeChangedWithDirection(float startTime, float endTime, int direction);
    void onRangeChanged(float startTime, float endTime) ;
    void onBackRangeMoveStart(float startTime, float endTime);
    void onBackRangeMoveEnd(float startTime, float endTime);
    void onSeekTo(float seekTime);
}
