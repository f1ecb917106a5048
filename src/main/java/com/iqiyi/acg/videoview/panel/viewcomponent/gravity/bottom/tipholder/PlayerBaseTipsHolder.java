/*
 * Base for bottom tip holders, generic in the piece type B they display. The constructor stores
 * the content view and then calls initWidgets, so subclasses look up their views before their own
 * constructor body runs. Subclasses fill the view through renderWith and updateView, and
 * setEventHandler does nothing unless it is overridden. TipsEventHandler is the callback set
 * through which a holder reports taps and requests buy info.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;

public abstract class PlayerBaseTipsHolder<B> {
    protected View mContentView;
    /**
     * Subclasses set this once the tip content has been shown, and resetHasShowTrySeeOperation
     * clears it.
     */
    protected boolean tipContentHasShow = false;

    public PlayerBaseTipsHolder(View contentView) {
        this.mContentView = contentView;
        initWidgets(contentView);
    }

    protected abstract void initWidgets(View contentView);

    public abstract void renderWith(B piece);

    public abstract void updateView(B piece);

    public View getContentView() {
        return mContentView;
    }

    public void setEventHandler(TipsEventHandler handler) {
        //do nothing
    }

    public void resetHasShowTrySeeOperation() {
        tipContentHasShow = false;
    }

    public interface TipsEventHandler {
        void onTipClose();

        void onBeanAction(IPanelPieceBean.IBottomTipsBean piece);

        void onTipAction();

        void requestBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> requestCallBack);
    }
}
