/*
 * Declares what a panel gesture handler must do: change brightness and volume, apply seeks by
 * position, delta or step, and seek to a progress value. Each int type parameter carries a marker
 * annotation, and the start and end callbacks bracket one gesture.
 */
package com.velreren.zt.live.player.ui.screens;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface IPanelGestureOperator {

    /**
     * These marker annotations hold no values and have SOURCE retention, so they are dropped after
     * compilation; they only label which int parameters hold a type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BrightnessType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VolumeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekType {
    }

    void onBrightnessChanged(@BrightnessType int brightnessType, float ratio);

    void onVolumeChanged(@VolumeType int volumeType, float ratio);

    void applyVolumeRatio(@VolumeType int volumeType, float ratio);

    void applySeekPosition(@SeekType int seekType, int pastTime);

    void applyDelta(@SeekType int defSeekType, float deltaPercent);

    void applyStep(@SeekType int defSeekType, int stepInSecond);

    void seekTo(double progress);

    void setGestureListener(GestureHandler l);

    void onGestureStart();

    void onGestureEnd();
}
