/*
 * Shared constants for biz-exception reporting: module names, severity levels and sampling values.
 * The annotation types restrict, for lint, which values may be passed to the builder and reporter
 * methods. They have SOURCE retention, so they vanish at runtime and block no value there.
 */
package org.velreren.basecore.exception.biz;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * centralized constants for exception control or event define.
 */
public final class ExceptionConstants {
    /**
     * Used as the message of the placeholder Exception when a report has no throwable.
     */
    public static final String UNKNOWN_BIZ_ERROR = "unknown_biz_error";

    /* Business Modules, use constants while reporting :) */
    public static final class BizModule {
        public static final String MODULE_CARD_V1 = "card_v1";
        public static final String MODULE_CARD_V2 = "card_v2";
        public static final String MODULE_CARD_V3 = "card_v3";
        public static final String MODULE_PLAYER = "player";
        public static final String MODULE_CARD_PLAYER = "card_player";
        public static final String MODULE_PAOPAO = "paopao";
        public static final String MODULE_WIDGET = "widget";
        public static final String MODULE_PAY = "pay";
        public static final String MODULE_ANALYTICS = "analytics";
    }

    /* Severity */
    public static final class ExceptionLevel {
        /**
         * Levels run from 0 to 5. BizExceptionBuilder defaults to LEVEL_MAJOR, while a new
         * BizExceptionMessage defaults to LEVEL_WARNING.
         */
        public static final int LEVEL_BLOCK = 0; // abnormal exit
        public static final int LEVEL_CRITICAL = 1; // system break
        public static final int LEVEL_MAJOR = 2;
        public static final int LEVEL_WARNING = 3;
        public static final int LEVEL_NORMAL = 4;
        public static final int LEVEL_TIP = 5;
    }

    /**
     * define the seed/range pattern while report is triggerd in every situation
     */
    public static final class ReportControl {
        public static final int MIN_REPORT_SEED = 1;
        /**
         * ratioMatch draws nextInt(range) and passes values below seed, so seed 100 with range 100
         * always reports.
         */
        public static final int MAX_REPORT_RANGE = 100; // default report range
        /**
         * With MAX_REPORT_RANGE this gives ratioMatch a 10 in 100 chance of reporting.
         */
        public static final int DEFALUT_REPORT_SEED = 10;  // default seed is TEN

        public static final boolean BIZ_EXCEPTION_ENABLE = true;
        public static final boolean BIZ_EXCEPTION_RATIO_ENABLE = true;
    }

    /**
     * Lint accepts only 1, 100 and 10 for seed or range arguments, although ratioMatch itself
     * takes any value.
     */
    @IntDef({ReportControl.MIN_REPORT_SEED, ReportControl.MAX_REPORT_RANGE, ReportControl.DEFALUT_REPORT_SEED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeedRange {
    }

    @StringDef({BizModule.MODULE_ANALYTICS, BizModule.MODULE_CARD_V1, BizModule.MODULE_CARD_V2, BizModule.MODULE_PAY, BizModule.MODULE_PAOPAO,
            BizModule.MODULE_PLAYER, BizModule.MODULE_WIDGET, BizModule.MODULE_CARD_PLAYER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleDef {
    }

    @IntDef({ExceptionLevel.LEVEL_BLOCK, ExceptionLevel.LEVEL_CRITICAL, ExceptionLevel.LEVEL_MAJOR, ExceptionLevel.LEVEL_WARNING,
            ExceptionLevel.LEVEL_NORMAL, ExceptionLevel.LEVEL_TIP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelDef {
    }
}
