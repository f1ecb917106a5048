package com.iqiyi.danmaku.contract.view.operation;

import android.content.Context;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public class SubtitleOperationView extends PraiseReportView {

    public SubtitleOperationView(Context context, BaseDanmaku danmaku) {
        super(context, danmaku);
    }

    /**
     * Title is the danmaku id followed by its extra data.
     */
    @Override
    protected CharSequence computeTitle() {
        // Uses the same layout and click indices as the parent. For example, id 42 with extra "x"
        // gives "42:x", and null extra data shows as "null".
        return danmaku.getDanmakuId() + ":" + danmaku.getExtraData();
    }
}
