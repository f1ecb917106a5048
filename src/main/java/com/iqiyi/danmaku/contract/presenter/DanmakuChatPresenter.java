/*
 * Connects a send panel to a DanmakuOverlayView that the constructor creates, with this presenter
 * as the view's listener. Panel calls show, hide, clear or resize that view, and show() starts the
 * chat room screen from the invoker's ids and playback position. Lists passed to setDanmakuData
 * are gathered in one field and pushed to the view on the UI thread while it is showing. release()
 * drops the activity, data and view, after which the null checks turn most calls into no-ops.
 */
package com.iqiyi.danmaku.contract.presenter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.iqiyi.danmaku.DanmakuLogicController;
import com.iqiyi.danmaku.contract.DanmakuListView;
import com.iqiyi.danmaku.contract.SendPanelView;
import com.iqiyi.danmaku.contract.view.DanmakuOverlayView;
import com.iqiyi.danmaku.dynamic.DanmakuChatRoomStarter;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.model.DanmakuList;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 弹幕聊天室
 */
public class DanmakuChatPresenter implements SendPanelView {
    private Activity activity;
    /**
     * Holds the first list received; items of later lists are appended into it.
     */
    private DanmakuList danmakus;
    @Nullable
    private View anchorView;
    private DanmakuListView contractView;
    private IDanmakuInvoker invoker;

    public DanmakuChatPresenter(Activity activity,
                                @Nullable View anchor,
                                IDanmakuInvoker invoker,
                                DanmakuLogicController logicController) {
        this.activity = activity;
        this.anchorView = anchor;
        this.contractView = new DanmakuOverlayView(activity, anchor);
        this.contractView.setListener(this);
        this.invoker = invoker;
    }

    @Override
    public void onPanelShown() {
        if (contractView != null) {
            contractView.show();
        }
    }

    /**
     * 重置.
     */
    @Override
    public void reset() {
        if (contractView != null) {
            contractView.clear();
        }
    }

    /**
     * 是否消耗掉{@link android.view.KeyEvent#KEYCODE_BACK}事件?
     *
     * @return 如果显示中, 返回true.
     */
    @Override
    public boolean isConsumeKeyBackEvent() {
        // Returns true only while the overlay is showing.
        if (contractView != null && contractView.isShowing()) {
            contractView.show();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        this.activity = null;
        this.danmakus = null;
        if (contractView != null) {
            contractView.release();
            contractView = null;
        }
    }

    @Override
    @UiThread
    @WorkerThread
    public void setDanmakuData(DanmakuList result) {
        // The first result is stored by reference and later results are appended to it, so the
        // view always receives the whole accumulated list; merging happens only when the stored
        // list is a Danmakus.
        if (danmakus == null) {
            danmakus = result;
        } else if (danmakus instanceof Danmakus) {
            ((Danmakus) danmakus).items.addAll(((Danmakus) result).items);
        }
        // Read into a local so a release() on another thread between this check and the call
        // cannot null it out.
        Activity current = activity;
        if (current == null) {
            return;
        }
        current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the view may be hidden or released
                // before the UI thread runs it.
                if (contractView != null && contractView.isShowing()
                        && danmakus instanceof Danmakus) {
                    contractView.setDanmakus(((Danmakus) danmakus).items);
                }
            }
        });
    }

    @Override
    public void hidePanel() {
        if (contractView != null) {
            contractView.hide();
        }
    }

    @Override
    public void show() {
        DanmakuChatRoomStarter.startChatRoomForResult(activity,
                "" + invoker.getCid(),
                invoker.getAlbumId(),
                invoker.getTvId(),
                "测试入口无视频标题",
                invoker.getCurrentPosition());
    }

    @Override
    public void setHeight(int height) {
        contractView.setMaxLines(height);
    }
}
