/*
 * Shows a full-screen mask that stops touches while the big core library is checked and
 * downloaded, and shows the progress as text. renderWithData or renderWithDataV2 stores the player
 * error and calls showUiType. showUiType builds a fresh download callback and hands it to
 * DLController.checkAndUpdateLibs. The callback updates the text, and on success either shows an
 * exit message (SIMPLE style) or reloads the so and sends event 13 through the presenter. The
 * presenter drives show and hide, and release unregisters the callback.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

public class BigCoreDownloadLayer extends AbsPlayerMaskLayer implements BigCoreDownloadContract.IView {
    /** 进度条 */
    private LinearLayout mLoadingLayout;
    // loading加载logo
    private PlayerDraweView mLogoLoadingImg;
    //缓冲百分比
    private TextView mBufferPercentageTxt;
    //bigcore下载进度监听
    private DLDownloadManager.IPlayCoreDownloadCallback mDownloadCallback;
    /**
     * At most one of these decides isDrmError; mPlayerError is checked first when both are set.
     */
    private PlayerError mPlayerError;
    private PlayerErrorV2 mPlayerErrorV2;
    private AbsPlayerMaskPresenter mPresenter;
    /**
     * Stays null unless the presenter's getIPresenter implements the contract presenter; while
     * null, downloadCoreSuccess always takes the non-SIMPLE branch.
     */
    private BigCoreDownloadContract.IPresenter mExpandPresenter;

    @Override
    public Object getIView() {
        // Returns this layer so the presenter can cast it to the contract view.
        return asIView();
    }

    public BigCoreDownloadLayer(ViewGroup parent) {
        super(parent, null);
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated, and show() then returns early because
        // mViewContainer stays null.
        if (mContext == null) {
            return;
        }

        // Inflated with no root, so show() supplies MATCH_PARENT layout params when it adds the
        // container.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_bigcore_download, null);
        mLoadingLayout = (LinearLayout) mViewContainer.findViewById(R.id.loading_layout);
        mBackImg = (ImageView) mViewContainer.findViewById(R.id.player_bigcore_down_back);
        mLogoLoadingImg = (PlayerDraweView) mViewContainer.findViewById(R.id.qiyi_logo);
        mBufferPercentageTxt = (TextView) mViewContainer.findViewById(R.id.mainPlayLoadingTxt2);

        // Consuming every touch keeps taps from reaching the player views under the mask.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // block touch events
                return true;
            }
        });

        // setPresenter must have been called before the back button is tapped, since mPresenter is
        // used unchecked.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back button event
                mPresenter.onClickEvent(1);
            }
        });
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
        if (mPresenter != null && mPresenter.getIPresenter() instanceof BigCoreDownloadContract.IPresenter) {
            mExpandPresenter = (BigCoreDownloadContract.IPresenter) mPresenter.getIPresenter();
        }
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }

        // Removes a container that is already added, so the next addView does not add the same
        // child twice.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void renderWithData(PlayerError errorData) {
        // A null error is ignored, and the earlier error and UI stay as they are.
        if (errorData == null) {
            return;
        }

        mPlayerError = errorData;
        showUiType();
    }

    @Override
    public void renderWithDataV2(PlayerErrorV2 errorData) {
        if (errorData == null) {
            return;
        }

        mPlayerErrorV2 = errorData;
        showUiType();
    }

    private void showUiType() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLogoLoadingImg.setVisibility(View.VISIBLE);
        // refreshLoadImg has an empty body, so this call has no effect.
        refreshLoadImg();
        // Must run before checkAndUpdateLibs so the new callback is passed; on the first render
        // mDownloadCallback would otherwise still be null.
        initBigCoreBack();
        DLController.getInstance().checkAndUpdateLibs(new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int i, Object o) {

            }

            @Override
            public void onFail(int i, Object o) {
                requestLibsFailed();
            }
        }, mDownloadCallback, false);
    }

    private void requestLibsFailed() {
        if (mBufferPercentageTxt != null) {
            // Replaces the progress text with the request-failed string; used both when the libs
            // request fails and when the core download fails.
            mBufferPercentageTxt.setText(PlayerGlobalStatus.playerGlobalContext.getString(PlayerResourcesTool.getResourceIdForString("player_request_kenel_faile")));
        }
    }

    /**
     * Example: V1 error code 800 with response code 401 gives true; V2 business 33 with details
     * "401" gives true, while business 35 or details "401 " gives false.
     */
    private boolean isDrmError() {
        if (mPlayerError != null) {
            return mPlayerError.getErrorCode() == 800 && mPlayerError.getResponseCode() == 401;
        } else if (mPlayerErrorV2 != null) {
            int business = mPlayerErrorV2.getBusiness();
            String details = mPlayerErrorV2.getDetails();
            boolean isDrmError = (business == 32 || business == 33 || business == 34)
                    && TextUtils.equals("401", details);
            return isDrmError;
        }
        return false;
    }

    private void initBigCoreBack() {
        mDownloadCallback = new DLDownloadManager.IPlayCoreDownloadCallback() {
            @Override
            public void onPartCoreDownloadSuccess(LibraryItem item) {
            }

            @Override
            public void downloadCoreSuccess() {
                // In SIMPLE style only the exit message is shown: no so reload and no event to the
                // presenter.
                if (mExpandPresenter != null
                    && mExpandPresenter.getPlayerStyle() == PlayerStyle.SIMPLE) {
                    mBufferPercentageTxt.setText(PlayerResourcesTool.getResourceIdForString("player_bigcore_need_exit"));
                } else {
                    mBufferPercentageTxt.setText(PlayerResourcesTool.getResourceIdForString("player_bigcore_partiaload"));
                    // The so is reloaded before event 13 is sent; the presenter then hides this
                    // layer and forwards the event to its click listener.
                    BigCoreModuleManager.getInstance().reloadSo(PlayerGlobalStatus.playerGlobalContext);
                    if (mPresenter != null) {
                        mPresenter.onClickEvent(13);
                    }
                }
                // Reported in both branches, only when the stored error passes isDrmError.
                if (isDrmError()) {
                    PlayerExceptionTools.report(0, 1.0f, "drm_download_bigcore_success", "drm had exception, and download bigcore successful.");
                }
            }

            @Override
            public void downloadCoreFailure() {
                DebugLog.i("BigCoreDownloadLayer", "downloadCoreFailure");
                requestLibsFailed();
                if (isDrmError()) {
                    PlayerExceptionTools.report(0, 1.0f, "drm_download_bigcore_failure", "drm had exception, and download bigcore failure.");
                }
            }

            @Override
            public void onDownloadProgressChange(float progress) {

                // progress is a fraction: 0.456 gives (int) 45.6 = 45, shown as "45%"; the value
                // is cut off, not rounded.
                mBufferPercentageTxt.setText(PlayerGlobalStatus.playerGlobalContext.getString(PlayerResourcesTool.getResourceIdForString("player_download_bigcore"), ((int) (progress * 100)) + "%"));
            }
        };
    }

    @Override
    public void release() {
        // Only unregisters the callback and leaves the view in place; the presenter's release
        // hides it first.
        if (mDownloadCallback != null) {
            DLController.getInstance().removeDownloadCallback(mDownloadCallback);
        }
    }

    private void refreshLoadImg()
    {
    }

    public BigCoreDownloadContract.IView asIView() {
        return this;
    }
}
