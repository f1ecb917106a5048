/*
 * Report panel for one danmaku: each reason button stores its reason code and submits at once.
 * readReportArgs must run first to supply the content, its id and its author's id, because
 * submitRequest sends them as they are. submitRequest needs a video id from the host, sends the
 * report with the user id and playback position, shows a toast from getToastContent and closes the
 * host. For a spoiler report the toast step can also switch on spoiler blocking.
 */
package com.iqiyi.danmaku.sideview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;

import org.teldetix.video.social.ReportRequest;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuReportUI extends FrameLayout implements View.OnClickListener {

    private String content;
    private String contentId;
    private String contentUserId;

    /**
     * Reason code sent with the report; the default equals the code set by the "other" button.
     */
    private String reason = "7";

    private Context context;
    private DanmakuComponentProvider danmakuController;
    private BaseSideView host;

    public DanmakuReportUI(Context context, BaseSideView host, DanmakuComponentProvider danmakuController) {
        super(context);
        this.context = context;
        this.danmakuController = danmakuController;
        this.host = host;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_danmaku_report, this);
        bindReasonClicks(view);
    }

    /**
     * 剧透功能是否开启
     */
    private boolean isSpoilerBlockEnabled() {
        // True only when the provider and its contract controller both exist and the controller is
        // prepared.
        return null != danmakuController && danmakuController.getContractController() != null && danmakuController.getContractController().isPrepared();
    }

    /**
     * 返回举报成功后的toast内容；
     * 举报剧透且剧透功能开启时：若尚未屏蔽剧透弹幕且未提示过，则自动开启剧透弹幕屏蔽并提示；否则提示剧透举报已收到。
     */
    private String getToastContent() {
        String toastSuccessTip = getContext().getString(R.string.player_danmaku_report_success);
        // The spoiler branch also needs a player invoker; the show config is looked up by that
        // invoker's channel id.
        if (null != danmakuController && danmakuController.getPlayerInfo() != null && "2".equals(reason)) {
            IDanmakuInvoker danmakuInvoker = danmakuController.getPlayerInfo();
            DanmakuShowConfig danmakuShowConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(danmakuInvoker.getCid());
            if (isSpoilerBlockEnabled()) {
                if (danmakuShowConfig.isBlockSpoilerDanmaku() || DanmakuConfigUtils.getBigDataRecord().hasShowedSpoiledHint()) {
                    toastSuccessTip = getContext().getString(R.string.player_danmaku_report_spoiler);
                } else {
                    // Recording the hint first makes the automatic switch a one-time event; the
                    // new setting reaches the UI view only when there is one, and saving
                    // "mask_spoiler" keeps it.
                    DanmakuConfigUtils.getBigDataRecord().setShowSpoilerHint(true);
                    DanmakuShowSetting newDanmakuShowSetting = new DanmakuShowSetting(64);
                    newDanmakuShowSetting.setBlockSpoilerDanmaku(true);
                    if (danmakuController.getUiView() != null)
                        danmakuController.getUiView().onSettingChanged(newDanmakuShowSetting);

                    DanmakuPingbackHelper.sendSeatAliasPingback(danmakuInvoker.isDownLoadVideo() ? "dlplay" : "full_ply", "block-tucaou", "608241_spoiler_autocls", danmakuInvoker.getCid() + "", danmakuInvoker.getTvId(), danmakuInvoker.getAlbumId());

                    DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_spoiler", true);
                    toastSuccessTip = getContext().getString(R.string.player_danmaku_spoiler_auto_open);
                }
            }
        }
        return toastSuccessTip;
    }

    /**
     * Values missing from the bundle come back null and are sent that way.
     */
    public void readReportArgs(Bundle bundle) {
        contentUserId = bundle.getString("contentUserId");
        contentId = bundle.getString("contentId");
        content = bundle.getString("content");
    }

    @Override
    public void onClick(View v) {
        // An unknown id keeps the previous reason; every click still submits.
        int viewId = v.getId();
        DanmakuLog.debug("DanmakuReportUI", "onClick view id %d", viewId);
        if (viewId == R.id.reason_no_use) {
            reason = "6";
        } else if (viewId == R.id.reason_sexy) {
            reason = "4";
        } else if (viewId == R.id.reason_abuse) {
            reason = "5";
        } else if (viewId == R.id.reason_spoiler) {
            reason = "2";
        } else if (viewId == R.id.reason_ad) {
            reason = "3";
        } else if (viewId == R.id.reason_other) {
            reason = "7";
        }
        submitRequest();
    }

    /**
     * Registers this panel as the click listener of all six reason views in the inflated layout.
     */
    protected void bindReasonClicks(View layout) {
        View reasonNoUse = layout.findViewById(R.id.reason_no_use);
        reasonNoUse.setOnClickListener(this);
        View reasonSexy = layout.findViewById(R.id.reason_sexy);
        reasonSexy.setOnClickListener(this);
        View reasonAbuse = layout.findViewById(R.id.reason_abuse);
        reasonAbuse.setOnClickListener(this);
        View reasonSpoiler = layout.findViewById(R.id.reason_spoiler);
        reasonSpoiler.setOnClickListener(this);
        View reasonAd = layout.findViewById(R.id.reason_ad);
        reasonAd.setOnClickListener(this);
        View reasonOther = layout.findViewById(R.id.reason_other);
        reasonOther.setOnClickListener(this);
    }


    public void submitRequest() {
        String tvid = "";
        if (host != null) {
            tvid = host.getTvId();
        }
        // Without a host or with an empty video id it logs and returns, sending nothing and
        // leaving the panel open.
        if (TextUtils.isEmpty(tvid)) {
            DanmakuLog.debug("DanmakuReportUI", "submitRequest tvid %s, content:%s", tvid, content);
            return;
        }

        // Reports from users not auto-logged-in carry an empty user id.
        String userId = "";
        if (PassportUtils.isAutoLogin()) {
            userId = PassportUtils.getUserId();
        }

        // Playback position from the host, sent as a decimal string; 0 without a host.
        long time = 0;
        if (host != null) {
            time = host.getCurrentPosition();
        }
        ReportRequest request = new ReportRequest();
        NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), request, null, userId, contentUserId, contentId, tvid, reason, content, time + "");
        // The toast is built right after the request is handed off, not from its response, and any
        // spoiler setting change in getToastContent happens here too.
        String toastSuccessTip = getToastContent();
        PromptUtils.showPromptText(host.getInvoker(),toastSuccessTip);
        if (host != null) {
            host.close();
        }
        DanmakuLog.debug("DanmakuReportUI", "submitRequest toastSuccessTip %s", toastSuccessTip);
    }
}
