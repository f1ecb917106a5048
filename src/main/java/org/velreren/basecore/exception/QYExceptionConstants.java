/*
 * Constants for exception reporting: sampling defaults and bounds, six severity levels, a tag,
 * module names, and source-only annotations that let lint check arguments. Going by the comments,
 * a lower level number means a more severe exception.
 */
package org.velreren.basecore.exception;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义一些异常相关的常量
 */
public final class QYExceptionConstants {

    /**
     * Message used by the no-argument constructors of QYException and QYRuntimeException.
     */
    public static final String DEFAULT_BIZ_ERROR = "qiyi_biz_exception";

    /**
     * The default seed 10 and range 100 are the starting mSeed and mRange of
     * QYExceptionMessageBuilder, and the minimum seed 1 is the lower bound of both range
     * annotations.
     */
    public static final class ReportControl {

        private ReportControl() {
            // Throwing here stops even reflective instantiation of a constants holder.
            throw new IllegalStateException("Utility class");
        }

        //异常开关
        public static final boolean BIZ_EXCEPTION_ENABLE = true;
        //异常比例控制
        public static final boolean BIZ_EXCEPTION_RATIO_ENABLE = true;
        //最小基因
        public static final int MIN_REPORT_SEED = 1;
        //默认基因
        public static final int DEFALUT_REPORT_SEED = 10;
        //最大的区间范围
        public static final int DEFAULT_MAX_REPORT_RANGE = 100;

    }

    /**
     * QYExceptionMessageBuilder starts at LEVEL_WARNING; the values run from 0 for blocking to 5
     * for a tip.
     */
    public static final class ExceptionLevel {

        private ExceptionLevel() {
            throw new IllegalStateException("Utility class");
        }

        //阻断，表示影响了程序的核心流程
        public static final int LEVEL_BLOCK = 0;

        //关键程序，表示影响了核心流程之下的基础流程
        public static final int LEVEL_CRITICAL = 1;

        //主要程序，表示影响了公有业务的流程，比如广播、页面等
        public static final int LEVEL_MAJOR = 2;

        //警告，表示一些可预知可兼容的异常
        public static final int LEVEL_WARNING = 3;

        //普通，表示小功能点的，或边缘case导致的异常
        public static final int LEVEL_NORMAL = 4;

        //提示，偶发的被动由外界因素导致的异常
        public static final int LEVEL_TIP = 5;
    }

    public static final class Tag {

        private Tag() {
            throw new IllegalStateException("Utility class");
        }

        /**
         * Tag for exceptions caught by try/catch.
         */
        public static final String TAG_TRY_CATCH = "try/catch";
    }

    /**
     * Module names; only six of the eleven are accepted by ModuleDef.
     */
    public static final class BizModule {

        private BizModule() {
            throw new IllegalStateException("Utility class");
        }

        public static final String MODULE_PLAYER = "player";
        public static final String MODULE_CARD_PLAYER = "card_player";
        public static final String MODULE_CARD_V1 = "card_v1";
        public static final String MODULE_CARD_V2 = "card_v2";
        public static final String MODULE_CARD_V3 = "card_v3";
        public static final String MODULE_PAY= "pay";
        public static final String MODULE_PAOPAO = "paopao";
        public static final String MODULE_WIDGET = "widget";
        public static final String MODULE_REACT = "react";
        public static final String MODULE_PAGE = "page";
        public static final String MODULE_ANALYTICS = "analytics";
    }

    /**
     * Source retention, so it is only a lint check on setModule. The player, card_player, pay,
     * widget and analytics names are not listed and will be flagged.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BizModule.MODULE_CARD_V1,
                BizModule.MODULE_CARD_V2,
                BizModule.MODULE_CARD_V3,
                BizModule.MODULE_PAOPAO,
                BizModule.MODULE_REACT,
                BizModule.MODULE_PAGE})
    public @interface ModuleDef {}

    /**
     * Lint check that a level is one of the six ExceptionLevel values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ExceptionLevel.LEVEL_BLOCK,
                ExceptionLevel.LEVEL_CRITICAL,
                ExceptionLevel.LEVEL_MAJOR,
                ExceptionLevel.LEVEL_WARNING,
                ExceptionLevel.LEVEL_NORMAL,
                ExceptionLevel.LEVEL_TIP})
    public @interface LevelDef {}

    /**
     * Seed must be at least 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntRange(from=ReportControl.MIN_REPORT_SEED, to=Integer.MAX_VALUE)
    public @interface SeedRange {}

    /**
     * Range must be between 1 and 100 inclusive.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntRange(from=ReportControl.MIN_REPORT_SEED, to=ReportControl.DEFAULT_MAX_REPORT_RANGE)
    public @interface PercentRange {}
}
