/*
 * Keeps a stack of the mask layer types shown over the video, with the newest at the head, and
 * drives the presenter for each show or hide request. Each show call asks the factory for a
 * presenter, attaches the click listener, pushes or removes the type, and then uses either the
 * picture-in-picture calls or the normal show, hide and render calls, chosen by isPipMode, which
 * onPipModeChanged sets. The interface methods wrap the public helpers. Lookups by type, hiding
 * all layers, custom views, screen changes and release all go through the factory.
 * mMaskLayerPresenter holds only the presenter from the latest create call.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.Context;
import android.content.res.Configuration;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.masklayer.MaskLayerListener;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskLayer;

import java.util.LinkedList;

public class PlayerMaskLayerManager implements IPlayerMaskLayerManager {
    private Context mContext;
    private QYVideoView mQYVideoView;

    private MaskLayerPresenterFactory mMaskLayerPresenterFactory;
    /**
     * Stack of shown types with the top layer at the head. Types other than 101 are pushed on
     * every show without a check, so showing type 5 twice gives [5, 5], and it takes two hides to
     * clear them.
     */
    private LinkedList<Integer> mLayerShowList;

    /**
     * Replaced on every create call, even by null, so isMakerLayerShow and the exit from
     * picture-in-picture only ever see the latest presenter.
     */
    private IMaskLayerPresenter mMaskLayerPresenter;
    /**
     * Passed to every create call, so configureMaskLayer must run before a show for the config to
     * take effect.
     */
    private QYPlayerMaskLayerConfig mQYPlayerMaskLayerConfig;
    //是否为小窗模式
    private boolean isPipMode;

    /**
     * 创建MaskLayer的Presenter
     * @param context
     * @param qyVideoView
     */
    public PlayerMaskLayerManager(Context context, QYVideoView qyVideoView) {
        mContext = context;
        mQYVideoView = qyVideoView;
        mMaskLayerPresenterFactory = new MaskLayerPresenterFactory(mQYVideoView);
        mLayerShowList = new LinkedList<>();
    }

    /**
     * 显示playerMaskLayer
     */
    public void showPlayerMaskLayer(int maskLayerType,@NonNull ViewGroup topContainerView, boolean isShow, IMaskLayerEventClickListener clickListener, AbsPlayerVipMaskLayer.ILandScapePolicy iLandSCapePolicy) {
        // A null presenter leaves mMaskLayerPresenter null and returns before the stack is
        // touched.
        mMaskLayerPresenter = mMaskLayerPresenterFactory.createPresenter(maskLayerType,
                topContainerView,iLandSCapePolicy,mQYPlayerMaskLayerConfig);
        if (mMaskLayerPresenter == null) {
            return;
        }
        mMaskLayerPresenter.setClickListener(clickListener);
        // When type 101 is already on top, a repeated show only renders again and pushes nothing.
        // So two shows of 101 leave [101]: the first calls show() without rendering, and the
        // second calls renderWithData().
        if (maskLayerType == 101) {
            if (isShow) {
                if (mLayerShowList.size()>0 && mLayerShowList.getFirst() == 101) {
                    if(isPipMode){
                        mMaskLayerPresenter.renderPipView();
                    }else {
                        mMaskLayerPresenter.renderWithData();
                    }
                } else {
                    mLayerShowList.addFirst(maskLayerType);
                    if(isPipMode){
                        mMaskLayerPresenter.onInPipShow();
                    }else {
                        mMaskLayerPresenter.show();
                    }
                }
            } else {
                // Removes the entry nearest the head. If the type is not in the stack, the stack
                // stays the same but the presenter is still hidden.
                mLayerShowList.removeFirstOccurrence(maskLayerType);
                if(isPipMode){
                    mMaskLayerPresenter.hidenPipView();
                }else {
                    mMaskLayerPresenter.hide();
                }
            }
        } else {
            if (isShow) {
                mLayerShowList.addFirst(maskLayerType);
                // In picture-in-picture mode the layer is shown and then rendered with the calls
                // for the small window.
                if(isPipMode){
                    mMaskLayerPresenter.onInPipShow();
                    mMaskLayerPresenter.renderPipView();
                }else {
                    mMaskLayerPresenter.show();
                    mMaskLayerPresenter.renderWithData();
                }
            } else {
                mLayerShowList.removeFirstOccurrence(maskLayerType);
                if(isPipMode){
                    mMaskLayerPresenter.hidenPipView();
                }else {
                    mMaskLayerPresenter.hide();
                }
            }
        }
    }

    /**
     * QYVideoView's form: the callback is the layer's click listener when it is one, the layers
     * ask the context's orientation for landscape, and the listener hears the new top type
     * whenever it changes. needCache is kept only: every presenter is cached by the factory.
     */
    @Override
    public void showPlayerMaskLayer(int type, ViewGroup layerLayout, boolean animationShow,
            MaskLayerCallback maskLayerCallback, MaskLayerListener listener, boolean needCache) {
        // A null layout is ignored, so nothing is shown and the listener is not called.
        if (layerLayout == null) {
            return;
        }
        // The head is compared before and after the show. For example, an empty stack (-99)
        // followed by showing 3 reports 3, while a repeated show of 101 that is already on top
        // changes nothing and reports nothing.
        int before = getCurrentMaskLayerType();
        IMaskLayerEventClickListener clickListener = maskLayerCallback instanceof IMaskLayerEventClickListener
                ? (IMaskLayerEventClickListener) maskLayerCallback : null;
        // The orientation is read each time isScreenLandscape is asked, not once here, and a null
        // context counts as portrait.
        showPlayerMaskLayer(type, layerLayout, animationShow, clickListener, new AbsPlayerMaskLayer.ILandScapePolicy() {
            @Override
            public boolean isScreenLandscape() {
                return mContext != null && mContext.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
            }
        });
        int after = getCurrentMaskLayerType();
        if (listener != null && after != before) {
            listener.onMaskLayerIndexChanged(after);
        }
    }

    @Override
    public void hidePlayerMaskLayer() {
        hideMaskLayer();
    }

    @Override
    public void hidePlayerMaskLayer(int type) {
        hideMaskLayer(type);
    }

    @Override
    public boolean isMaskLayerShowing() {
        return isMakerLayerShow();
    }

    @Override
    public void addCustomViewOnMaskLayerSet(int layerType, int moveableViewType, View customView,
            RelativeLayout.LayoutParams layoutReferenceIds) {
        // moveableViewType is not passed on.
        addCustomViewOnMaskLayer(layerType, customView, layoutReferenceIds);
    }

    @Override
    public void onVideoSizeChanged(boolean isLandscape, int width, int height) {
        onScreenChanged(isLandscape, width, height);
    }

    /**
     * 更新mask layer
     */
    public void updatePlayerMaskLayer(int maskLayerType){
        // Only type 101 can be refreshed, and only while it is on top. The presenter is looked up
        // through the factory, not taken from mMaskLayerPresenter.
        if (maskLayerType == 101) {
            if (mLayerShowList.size()>0 && mLayerShowList.getFirst() == 101) {
                IMaskLayerPresenter maskLayerPresenter = mMaskLayerPresenterFactory.getMaskLayerPresenter(maskLayerType);
                if (maskLayerPresenter != null) {
                    maskLayerPresenter.renderWithData();
                }
            }
        }
    }

    /**
     * 获取当前显示在顶部的layer类型
     */
    public int getCurrentMaskLayerType() {
        if (null != mLayerShowList && mLayerShowList.size() > 0) {
            return mLayerShowList.getFirst().intValue();
        }
        // -99 marks an empty stack.
        return -99;
    }

    /**
     * 当前MaskLayer是否显示
     */
    public boolean isMakerLayerShow() {
        // Reflects only the latest presenter, not the other layers in the stack.
        if(null != mMaskLayerPresenter){
            return mMaskLayerPresenter.isShowing();
        }
        return false;
    }

    public void release(){
        // Clears the stack and the factory. The config and the picture-in-picture flag are kept.
        mLayerShowList.clear();
        mMaskLayerPresenterFactory.release();
    }

    public void onScreenChanged(boolean isLandscape, int videoViewWidth, int videoViewHeight){
        mMaskLayerPresenterFactory.onScreenChanged(isLandscape, videoViewWidth, videoViewHeight);
    }

    /**
     *  直接隐藏MaskLayer
     * @param maskLayerType
     */
    public void hideMaskLayer(int maskLayerType) {
        // Hides the layer without removing its type from mLayerShowList, so
        // getCurrentMaskLayerType may still return it. It always calls hide(), even in
        // picture-in-picture mode.
        IMaskLayerPresenter maskLayerPresenter = mMaskLayerPresenterFactory.getMaskLayerPresenter(maskLayerType);
        if (maskLayerPresenter != null) {
            maskLayerPresenter.hide();
        }
    }

    /**
     * 直接隐藏全部MaskLayer
     */
    public void hideMaskLayer() {
        // The stack is left as it is; resetLayerTypeList clears it separately.
        if (mMaskLayerPresenterFactory != null) {
            mMaskLayerPresenterFactory.hideMaskLayer();
        }
    }

    /**
     * 重置显示中的MaskLayer类型列表
     */
    public void resetLayerTypeList() {
        if (mLayerShowList != null) {
            mLayerShowList.clear();
        }
    }

    public void addCustomViewOnMaskLayer(int bizMaskLayerType, View maskLayerView,RelativeLayout.LayoutParams lp) {
        if (mMaskLayerPresenterFactory != null) {
            mMaskLayerPresenterFactory.addCustomViewOnMaskLayer(bizMaskLayerType, maskLayerView,lp);
        }
    }

    public void configureMaskLayer(QYPlayerMaskLayerConfig QYPlayerMaskLayerConfig) {
        // Only presenters created after this call receive the new config.
        mQYPlayerMaskLayerConfig = QYPlayerMaskLayerConfig;
    }

    //小窗播放状态变化，需要做相关变更。
    public void onPipModeChanged(boolean inPip) {
        // Entering picture-in-picture only sets the flag. Leaving it also tells the latest
        // presenter to return to its normal view.
        if (inPip) {
            isPipMode = true;
        }else {
            isPipMode = false;
            //切换为非小窗播放状态
            if (mMaskLayerPresenter != null) {
                mMaskLayerPresenter.onOutPipShow();
            }
        }
    }

    //扩展maskLayer
    public void addCustomMaskLayerOnPlayer(int maskLayerExtendType,boolean isShow,ViewGroup topContainer,RelativeLayout maskLayer){
        // Follows the same steps as the branch for types other than 101, but builds the presenter
        // around the caller's maskLayer view.
        mMaskLayerPresenter = mMaskLayerPresenterFactory.createCustomPresenter(maskLayerExtendType,topContainer,maskLayer,mQYPlayerMaskLayerConfig);
        if (mMaskLayerPresenter == null) {
            return;
        }
        if (isShow) {
            mLayerShowList.addFirst(maskLayerExtendType);
            if(isPipMode){
                mMaskLayerPresenter.onInPipShow();
                mMaskLayerPresenter.renderPipView();
            }else {
                mMaskLayerPresenter.show();
                mMaskLayerPresenter.renderWithData();
            }
        } else {
            mLayerShowList.removeFirstOccurrence(maskLayerExtendType);
            if(isPipMode){
                mMaskLayerPresenter.hidenPipView();
            }else {
                mMaskLayerPresenter.hide();
            }
        }
    }

}
