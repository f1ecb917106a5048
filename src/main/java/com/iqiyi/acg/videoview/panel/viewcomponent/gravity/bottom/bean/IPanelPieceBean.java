/*
 * Defines the data that the tip holders render. A bottom tip carries a type code and a show
 * duration, and a center tip carries only a type code. Each abstract bottom-tip class except the
 * speed one fixes its type in a final getType, so a subclass cannot report the wrong code. The
 * payload getters are left to implementers. Bottom codes run from 0 to 7 and center codes from 100
 * to 103, so a bottom code never equals a center code.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;

public interface IPanelPieceBean {

    interface IBottomTipsBean {
        /**
         * Source retention means this annotation only guides lint checks on int values; at run
         * time getType returns a plain int.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({BOTTOM_TIPS_DEFAULT, BOTTOM_TIPS_TRY_SEE, BOTTOM_TIPS_NEXT_EPISODE, BOTTOM_TIPS_CHANGE_RATE,
                BOTTOM_TIPS_CHANGE_SUBTITLE, BOTTOM_TIPS_DOLBY, BOTTOM_TIPS_CHANGE_LANGUAGE})
        @interface BottomTipsType {

        }

        int BOTTOM_TIPS_DEFAULT = 0;
        int BOTTOM_TIPS_TRY_SEE = 1;
        int BOTTOM_TIPS_NEXT_EPISODE = 2;
        int BOTTOM_TIPS_CHANGE_RATE = 3;
        int BOTTOM_TIPS_CHANGE_SUBTITLE = 4;
        int BOTTOM_TIPS_DOLBY = 5;
        int BOTTOM_TIPS_CHANGE_LANGUAGE = 6;
        int BOTTOM_TIPS_CHANGE_SPEED = 7;

        @BottomTipsType
        int getType();

        long showDuration();
    }

    /**
     * This is the only bottom-tip variant that leaves getType to its implementers, and it adds
     * free tip text.
     */
    interface IBottomTipsDefault extends IBottomTipsBean {
        String getDefaultTipText();
    }

    abstract class AbsBottomTipsTrySee implements IBottomTipsBean {

        public abstract String getAId();

        public abstract String getVideoTitle();

        public abstract String getTvId();

        public abstract String getFr();

        public abstract String getFc();

        public abstract TrialWatchingData getTrialWatchingData();

        /**
         * Because it is final, every try-see bean reports type 1 whatever the subclass.
         */
        @Override
        @BottomTipsType
        public final int getType() {
            return BOTTOM_TIPS_TRY_SEE;
        }

        public abstract boolean isOperationHidden();
    }

    abstract class IBottomTipsChangeRate implements IBottomTipsBean {

        public abstract boolean isRateChanging();

        public abstract PlayerRate getTargetRate();

        public abstract String getCodeRateName();

        @Override
        @BottomTipsType
        public final int getType() {
            return BOTTOM_TIPS_CHANGE_RATE;
        }
    }

    abstract class IBottomTipsSubtitle implements IBottomTipsBean {
        @Override
        @BottomTipsType
        public final int getType() {
            return BOTTOM_TIPS_CHANGE_SUBTITLE;
        }

        public abstract String getSubtitleName();
    }

    abstract class IBottomTipsDolby implements IBottomTipsBean {
        /**
         * ChangeDolbyTipsHolder compares these two values for equality and checks the to-type
         * against 1.
         */
        public abstract int getFromType();

        public abstract int getToType();

        /**
         * ChangeDolbyTipsHolder reads this as milliseconds: it divides it by 60000 to get minutes
         * and compares it with the playback position.
         */
        public abstract long getDolbyTrialWatchingEndTime();

        public abstract boolean isDolbyChanging();

        @Override
        @BottomTipsType
        public final int getType() {
            return BOTTOM_TIPS_DOLBY;
        }
    }

    abstract class IBottomTipsLanguage implements IBottomTipsBean {
        public abstract boolean isLanguageChanging();

        public abstract int getLanguageType();

        @Override
        @BottomTipsType
        public final int getType() {
            return BOTTOM_TIPS_CHANGE_LANGUAGE;
        }
    }

    abstract class IBottomTipsChangeSpeed implements IBottomTipsBean {
        /**
         * Unlike the other bottom-tip classes, this getType is not final, so a subclass may
         * override it.
         */
        @Override
        @BottomTipsType
        public int getType() {
            return BOTTOM_TIPS_CHANGE_SPEED;
        }

        public abstract int getCurrentSpeed();
    }

    /**
     * Center Tips
     */
    interface ICenterTipsBean {
        /**
         * Center codes start at 100, so no center code equals a bottom code in the range 0 to 7.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({CENTER_TIPS_DEFAULT, CENTER_TIPS_SYNCING, CENTER_TIPS_GUEST_PAUSED, CENTER_TIPS_BUFFERING})
        public @interface CenterTipsType {

        }

        int CENTER_TIPS_DEFAULT = 100;
        int CENTER_TIPS_SYNCING = 101;
        int CENTER_TIPS_GUEST_PAUSED = 102;     // 游客 暂停提示
        int CENTER_TIPS_BUFFERING = 103;        // buffering状态提示

        @CenterTipsType
        int getType();
    }

}
