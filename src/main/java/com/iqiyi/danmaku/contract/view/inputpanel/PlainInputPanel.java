/*
 * Input panel on the default vertical layout. It sends the trimmed text with the selected color
 * straight to the presenter and sends a pingback when the input box is clicked. It keeps the base
 * show and dismiss, so it neither dims the window nor keeps drafts.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;

import java.util.List;

/**
 * 弹幕输入面板
 **/
public class PlainInputPanel extends BaseInputPanel {

    public PlainInputPanel(Activity activity, @NonNull ViewGroup parentView, DanmakuPlayerInfo videoInfo) {
        super(activity, parentView, videoInfo);
    }

    @Override
    public void showQuickBullets(List<QuickBullet> bullets) {

    }

    @Override
    public void sendBullet(String content) {
        // Sends no pingbacks and sets neither visibility nor level, unlike the other panels.
        int color = DanmakuColors.getFallbackIndex();
        String selectedHex = DanmakuColors.getSelectedHex();

        DanmakuInfo danmaku = new DanmakuInfo();
        danmaku.setTag(content);
        danmaku.setContent(selectedHex);
        danmaku.setReserved(0);
        danmaku.setIndex(color);
        danmaku.setState(0);
        if (presenter != null)
            presenter.requestSendDanmaku(danmaku);
    }

    @Override
    public void onInputClicked() {
        // Fires on each click of the input box, with only the video cid filled in.
        DanmakuPingbackHelper.sendMcntDetailPingback(
                "ppc_play",
                "block-tucaou",
                "608241_input",
                null,
                "" + videoInfo.getCid(),
                null,
                null
        );
    }
}
