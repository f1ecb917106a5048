package com.iqiyi.danmaku.bizjump.aux;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.danmaku.activiy.QYDanmakuReactActivity;
import com.iqiyi.danmaku.bizjump.BizJumpAction;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.core.QYReactBizInfo;

import java.util.Map;

/**
 * 打开RN动态页: biz sub id 106 (RouterUtils' topic panel names it: bizId rnfeed, component RNFeed),
 * with the jump's params as the page's init params.
 */
public class BizJumpAction106 implements BizJumpAction {
    @Override
    public void perform(Context context, Map<String, String> data) {
        QYReactBizInfo info = new QYReactBizInfo("rnfeed", "", "RNFeed");
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        info.setInitParams(bundle);
        if (context instanceof Activity) {
            QYReactManager.startBiz((Activity) context, QYDanmakuReactActivity.class, info, false);
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("BizJumpAction106", "context must be Activity");
        }
    }
}
