/*
 * Base for bottom tip holders. The constructor stores the content view and immediately calls
 * initWidgets. Callers then pass beans of type B to renderWith or updateView and may attach a
 * TipsEventListener.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public abstract class PlayerBaseTipsHolder<B> {

    public interface TipsEventListener {
        void onCloseClick();

        void onTipBeanAction(IPanelPieceBean.IBottomTipsBean tip);

        void destroyVideoPlayer();

        void requestContentBuy(@Nullable final IPlayerRequestCallBack<BuyInfo> caller);

    }

    protected View    mContentView;
    /**
     * Subclasses set this flag; resetHasShowTrySeeOperation clears it.
     */
    protected boolean tipContentHasShow = false;

    /**
     * initWidgets runs here, before subclass field initializers and constructor bodies, so
     * implementations should only look up views.
     */
    public PlayerBaseTipsHolder(View contentView) {
        this.mContentView = contentView;
        initWidgets(mContentView);
    }

    public View getContentView() {
        return mContentView;
    }

    public void resetHasShowTrySeeOperation() {
        tipContentHasShow = false;
    }

    protected abstract void initWidgets(View mContentView);


    public abstract void updateView(B data);

    public abstract void renderWith(B data);

    public void setEventHandler(TipsEventListener eventHandler) {

    }

}
