/*
 * Returns a SubtitleOperationView for danmaku types 8, 108 and 208 and a PraiseReportView for
 * every other type.
 */
package com.iqiyi.danmaku.contract.view.operation;

import android.content.Context;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

/**
 * Picks the operation view matching the danmaku type.
 */
public class OperationViewFactory {

    public static BaseOperationView create(Context context, BaseDanmaku danmaku) {
        switch (danmaku.type) {
            case 8:
            case 108:
            case 208:
                return new SubtitleOperationView(context, danmaku);
            // Any type not listed, including an unknown one, gets the praise and report view.
            default:
                return new PraiseReportView(context, danmaku);
        }

    }
}
