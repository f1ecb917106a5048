package com.iqiyi.danmaku.bizjump.aux;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.iqiyi.danmaku.activiy.QYDanmakuReactActivity;
import com.iqiyi.danmaku.bizjump.BizJumpAction;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.core.QYReactBizInfo;
import com.velreren.qyreact.utils.BundleInfo;
import com.velreren.qyreact.utils.QYReactPatchManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 打开RN页面
 */
public class NamedJumpAction implements BizJumpAction {

    /**
     * Static and public, so setting it affects every instance; it is passed to startBiz as the
     * new-task flag.
     */
    public static boolean isNewTask = false;

    private String componentName;

    public NamedJumpAction(String componentName) {
        this.componentName = componentName;
    }

    @Override
    public void perform(Context context, Map<String, String> data) {
        String bundlePath = "";
        String bundleName = "danmuandroid";
        String filePath = QYReactPatchManager.getInstance(context).getFilePath(bundleName, context);

        File file = new File(filePath);
        if (file.exists()) {
            DanmakuPingbackHelper.sendCountStat("danmu_rnpage", 1);//1.已执行热修
            // When no patch exists, bundlePath stays "" and is passed unchanged into
            // QYReactBizInfo.
            bundlePath = "file://" + filePath;
            //提示bundle版本号
            if (DanmakuLog.isEnabled()) {
                PromptUtils.showToast(context, "版本号：" + BundleInfo.parseBundle(context, bundlePath).getBundleVersion(), Toast.LENGTH_LONG);
            }
        } else {
            DanmakuPingbackHelper.sendCountStat("danmu_rnpage", 0);//0.没有热修包
        }
        try {
            QYReactBizInfo info = new QYReactBizInfo(bundleName, bundlePath, componentName);
            Bundle bundle = new Bundle();
            if (null != data) {
                Set<Map.Entry<String, String>> entrySet = data.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            info.setInitParams(bundle);
            if (context instanceof Activity) {
                QYReactManager.startBiz((Activity) context, QYDanmakuReactActivity.class, info, isNewTask);
            } else {
                // A non-Activity context starts nothing; the case is only written to the feedback
                // log.
                DanmakuLogReporter.keepLogToFeedBackFile("RNJumpAction", "context must be Activity");
            }
        } catch (Exception e) {
            // Any exception from building the info or starting the page is caught and logged with
            // its stack trace, so it never reaches the caller.
            DanmakuLogReporter.keepLogToFeedBackFile("RNJumpAction", "RNJumpAction error :" + android.util.Log.getStackTraceString(e));
        }
    }
}
