/*
 * Dialog shown when a red packet round ends without a prize. It takes the round and its ad info,
 * supplies its layout, background drawables, page id and title to RedPacketDialog, and adds a link
 * to the award record page. Clicks on close and on the record link each send a pingback tagged
 * with this page.
 */
package com.iqiyi.danmaku.redpacket.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizjump.DanmakuBizJumpHelper;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class NotWinningDialog extends RedPacketDialog {

    private TextView checkRecordView;

    /**
     * The layout is set before initViews so that the findViewById calls in it can find their
     * views.
     */
    public NotWinningDialog(@NonNull Context context, SideViewController rightPanelPresenter, RedPacketRound redPacketEvent) {
        super(context);
        setContentView(R.layout.dialog_redpacket_not_winning);
        this.redPacketEvent = redPacketEvent;
        adInfo = redPacketEvent.getAdInfo();
        this.rightPanelPresenter = rightPanelPresenter;
        initViews();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.redpacket_dlg_no_prize_adbtn;
    }

    @Override
    protected int getInstalledBackgroundRes() {
        return R.drawable.redpacket_dlg_no_prize;
    }

    @Override
    protected void onCloseClick() {
        // Marks the dialog as not to be shown, then reports the close.
        NotWinningDialog.this.setShouldShow(false);
        DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, getPageId(), "608241_redlose_cls", getCidString(), getAlbumId(), getTvIdString(), getEventKey());
    }

    @Override
    protected String getPageTitle() {
        return "608241_redlose_adbtn";
    }

    @Override
    protected String getPageId() {
        return "dmredlose";
    }

    @Override
    protected void initViews() {
        checkRecordView = findViewById(R.id.check_award_record);
        // contentView is assigned before super.initViews, so it is already set when the base setup
        // runs.
        contentView = findViewById(R.id.redpacket_dlg_bg);
        checkRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, getPageId(), "608241_redlose_record", getCidString(), getAlbumId(), getTvIdString(), getEventKey());
                // Sends the pingback first, then opens the biz page with parameter "105".
                DanmakuBizJumpHelper.gotoDanmakuBizPagerWithParams(getContext(), "105");
            }
        });
        super.initViews();
    }

    /**
     * Stores the invoker in the field inherited from RedPacketDialog.
     */
    public void setInvoker(IDanmakuInvoker danmakuInvoker){
        this.danmakuInvoker = danmakuInvoker;
    }
}
