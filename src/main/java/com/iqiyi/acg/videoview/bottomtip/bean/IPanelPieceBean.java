/*
 * Declares the tip beans that drive the player's bottom and center tip panels. Each bottom-tip
 * kind is an abstract class fixing getType to its own constant and exposing the data its holder
 * needs. ICenterTipsBean plays the same role for center tips. Holders read getType to decide which
 * bean they are handling.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;

/**
 * @Title: IPanelPieceBean
 * @Package: com.iqiyi.acg.videoview.bottomtip.bean
 * 面板子部件Bean
 */
public interface IPanelPieceBean {

    /**
     * 底部Bean
     */
    interface IBottomTipsBean {
        /**
         * Bottom-tip kinds use 0 through 7; the IntDef below lists every one of them.
         */
        int BOTTOM_TIPS_DEFAULT = 0;
        int BOTTOM_TIPS_TRY_SEE = 1;
        int BOTTOM_TIPS_NEXT_EPISODE = 2;
        int BOTTOM_TIPS_CHANGE_RATE = 3;
        int BOTTOM_TIPS_CHANGE_SUBTITLE = 4;
        int BOTTOM_TIPS_DOLBY = 5;
        int BOTTOM_TIPS_CHANGE_LANGUAGE = 6;
        int BOTTOM_TIPS_CHANGE_SPEED = 7;

        /**
         * The BottomTipsType annotation has SOURCE retention. It only lets lint check callers and
         * has no effect at runtime.
         */
        @BottomTipsType int getType();

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({BOTTOM_TIPS_DEFAULT,BOTTOM_TIPS_TRY_SEE, BOTTOM_TIPS_CHANGE_RATE, BOTTOM_TIPS_CHANGE_SUBTITLE,
                BOTTOM_TIPS_NEXT_EPISODE, BOTTOM_TIPS_DOLBY, BOTTOM_TIPS_CHANGE_LANGUAGE, BOTTOM_TIPS_CHANGE_SPEED})
        @interface BottomTipsType {}

        /**
         * 提示的持续时长
         */
        long showDuration();
    }

    /**
     * 底部Default描述
     */
    interface IBottomTipsDefault extends IBottomTipsBean {
        /**
         * IBottomTipsDefault leaves getType to its implementers; it adds only the text to show.
         */
        String getDefaultTipText();
    }

    /**
     * 抽象试看描述，关于试看底部描述
     */
    abstract class AbsBottomTipsTrySee implements IBottomTipsBean {
        /**
         * getType is final here and in most kinds below, so a subclass cannot report a different
         * type.
         */
        @Override
        public final int getType() {
            return BOTTOM_TIPS_TRY_SEE;
        }

        public abstract boolean isOperationHidden();
        public abstract String getAId();
        public abstract String getTvId();
        public abstract String getVideoTitle();
        /**
         * Trial-watching data the try-see tip renders from.
         */
        public abstract TrialWatchingData getTrialWatchingData();
        public abstract String getFc();
        public abstract String getFr();
    }

    /**
     * 抽象面板部件描述: 切换码率
     */
    abstract class IBottomTipsChangeRate implements IBottomTipsBean {
        @Override
        public final int getType() {
            return BOTTOM_TIPS_CHANGE_RATE;
        }

        /**
         * True while the switch is in progress; the rate holder then shows "changing" text instead
         * of "changed".
         */
        public abstract boolean isRateChanging();
        public abstract PlayerRate getTargetRate();
        public abstract String getCodeRateName();
    }

    /**
     * 抽象面板部件描述: 切换字幕
     */
    abstract class IBottomTipsSubtitle implements IBottomTipsBean {
        @Override
        public final int getType() {
            return BOTTOM_TIPS_CHANGE_SUBTITLE;
        }
        public abstract String getSubtitleName();
    }

    /**
     * 抽象面板部件描述: 切换杜比
     */
    abstract class IBottomTipsDolby implements IBottomTipsBean {
        @Override
        public final int getType() {
            return BOTTOM_TIPS_DOLBY;
        }

        /**
         * Audio types before and after the switch. The Dolby holder treats a target of 1 as
         * turning on.
         */
        public abstract int getFromType();
        public abstract int getToType();
        public abstract boolean isDolbyChanging();
        /**
         * Trial end time in milliseconds, compared against the playback position.
         */
        public abstract long getDolbyTrialWatchingEndTime();
    }

    /**
     * 抽象面板部件描述: 切换语言
     */
    abstract class IBottomTipsLanguage implements IBottomTipsBean {
        @Override
        public final int getType() {
            return BOTTOM_TIPS_CHANGE_LANGUAGE;
        }

        public abstract boolean isLanguageChanging();
        public abstract int getLanguageType();
    }

    /**
     * 抽象面板部件描述: 倍速
     */
    abstract class IBottomTipsChangeSpeed implements IBottomTipsBean {
        /**
         * Unlike the other kinds, this getType is not final, so a subclass may override it.
         */
        @Override
        public int getType() {
            return BOTTOM_TIPS_CHANGE_SPEED;
        }

        public abstract int getCurrentSpeed();
    }

    //////////////////////////////分割线  中间部分Bean开始///////////////////////////////////////////
    /**
     * 中间部分Bean
     */
    interface ICenterTipsBean {
        /**
         * Center types start at 100, so they never overlap the bottom values 0 to 7.
         */
        int CENTER_TIPS_DEFAULT = 100;
        int CENTER_TIPS_SYNCING = 101;
        int CENTER_TIPS_GUEST_PAUSED = 102;
        int CENTER_TIPS_BUFFERING = 103;

        @CenterTipsType int getType();

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({CENTER_TIPS_DEFAULT, CENTER_TIPS_SYNCING, CENTER_TIPS_GUEST_PAUSED, CENTER_TIPS_BUFFERING})
        @interface CenterTipsType {}
    }
}
