/*
 * Connects a mask layer to a QYVideoView. The constructor stores both, registers itself on the
 * layer through setPresenter and keeps the layer's contract view when there is one. renderWithData
 * takes the current error from the video view's data source and passes it on. Click events hide
 * the layer first and then go to the click listener. getPlayerStyle gives the layer the style it
 * compares against SIMPLE.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload;

import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

import org.teldetix.video.constants.PlayerStyle;

public class BigCoreDownloadPresenter extends AbsPlayerMaskPresenter
        implements BigCoreDownloadContract.IPresenter {
    private QYVideoView mQYVideoView;
    private BigCoreDownloadContract.IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;

    @Override
    public Object getIPresenter() {
        return asIPresenter();
    }

    public BigCoreDownloadPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView) {
        Preconditions.requireNonNull(maskLayer, "BigCoreDownloadView cannot be null");
        // mView is assigned before setPresenter so the layer can reach a complete presenter during
        // that call.
        this.mView = maskLayer;
        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        this.mQYVideoView = qyVideoView;
        maskLayer.setPresenter(this);
        // mExpandView stays null for layers that do not implement the contract view, and
        // renderWithData and release then skip it.
        if (maskLayer.getIView() instanceof BigCoreDownloadContract.IView) {
            mExpandView = (BigCoreDownloadContract.IView) maskLayer.getIView();
        }
    }

    @Override
    public void show() {
        if (mView != null) {
            mView.show();
        }
    }

    @Override
    public void hide() {
        if (mView != null) {
            mView.hide();
        }
    }

    @Override
    public void renderWithData() {
        MaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();
        if (mExpandView != null) {
            // A V1 error wins when both are present; with neither, nothing is rendered.
            if (dataSource.getPlayerErrorData() != null) {
                mExpandView.renderWithData(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null) {
                mExpandView.renderWithDataV2(dataSource.getPlayerErrorV2Data());
            }
        }
    }

    @Override
    public boolean isShowing() {
        if (mView != null) {
            return mView.isShowing();
        }
        return false;
    }

    @Override
    public void onClickEvent(int eventType) {
        // The layer is hidden before the listener runs, so the listener always sees it closed.
        if (mView != null && mView.isShowing()) {
            mView.hide();
        }
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventType);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void release() {
        // Hides before releasing the view, because the layer's own release only unregisters its
        // download callback.
        if (mView != null) {
            mView.hide();
        }
        if (mExpandView != null) {
            mExpandView.release();
        }
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        if (mQYVideoView != null) {
            return mQYVideoView.getPlayStyle();
        }
        // A null style never equals SIMPLE, so the layer then takes its reload path.
        return null;
    }

    public BigCoreDownloadContract.IPresenter asIPresenter() {
        return this;
    }
}
