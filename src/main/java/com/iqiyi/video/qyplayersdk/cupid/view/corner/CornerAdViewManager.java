/*
 * Hosts the player's corner ads in a horizontal container and forwards player events, ad models
 * and shake events to every GPhoneCornerAdView in a shared list. The constructor inflates one
 * (left) view and attaches it with weight 1. registerVRObserver lazily builds a second view,
 * attaches it beside the first with equal weight, copies the first view's current ad into it and
 * pads the container. unregisterVRObserver drops that view from the list, hides it and clears the
 * padding. Each view gets this manager as its VR subject, so a view that hides calls back into
 * notifyObservers, which fans updateVr out to the listed views.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.corner;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.view.ICornerAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import org.velreren.basecore.utils.ScreenTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the corner ad views; in VR mode a second (right) view is added next to the left one.
 */
@SuppressWarnings("all")
public class CornerAdViewManager implements IQYAdContract.IQYCornerAdView, VRSubject {

    private ICornerAdView mLeftCornerAdView;
    /**
     * Used only in VR mode: it is created on the first registerVRObserver and kept afterwards, so
     * later registrations reuse it.
     */
    private ICornerAdView mRightCornerAdView;
    /**
     * Root of the second view's inflated layout; it stays attached to mAdContainer after
     * unregister and is only hidden.
     */
    private View mRightContainer;
    private final LinearLayout mAdContainer;

    private Context mContext;
    private IAdInvoker mAdInvoker;
    private IScheduledAsyncTask mScheduledAsyncTask;

    /**
     * Views that receive every forwarded call: the left view always, and the right view only
     * between registerVRObserver and unregisterVRObserver.
     */
    private List<ICornerAdView> mCornerAdViews;

    public CornerAdViewManager(@NonNull Context context,
                               @NonNull View rootView,
                               @NonNull IAdInvoker adInvoker,
                               @NonNull IScheduledAsyncTask taskScheduler) {
        this.mContext = context;
        this.mAdInvoker = adInvoker;
        this.mScheduledAsyncTask = taskScheduler;
        this.mCornerAdViews = new ArrayList<>();
        // Both views' layouts are added to this container, so rootView must contain it; a null
        // result would make the addView below throw a NullPointerException.
        mAdContainer = rootView.findViewById(R.id.player_module_ad_corner_container);
        View mLeftContainer =
                LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_corner, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 on each child splits the container evenly once the right view joins with the
        // same weight.
        layoutParams.weight = 1;
        mAdContainer.addView(mLeftContainer, layoutParams);
        mLeftCornerAdView = new GPhoneCornerAdView(this.mContext, mLeftContainer, mAdInvoker, mScheduledAsyncTask);
        mLeftCornerAdView.setVRSubject(this);
        mCornerAdViews.add(mLeftCornerAdView);
    }

    @Override
    public void setPresenter(IQYAdContract.IQYAdPresenter presenter) {
    }

    @Override
    public void changeVideoSize(boolean isPortrait, boolean isFullVideo, int width, int height) {
        for (ICornerAdView adView : mCornerAdViews) {
            adView.changeVideoSize(isPortrait, isFullVideo, width, height);
        }
    }

    @Override
    public void onActivityPause() {
        for (ICornerAdView adView : mCornerAdViews) {
            adView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        for (ICornerAdView adView : mCornerAdViews) {
            adView.onActivityResume();
        }
    }

    /**
     * Reached from each view's hideAdViews with code 1; GPhoneCornerAdView.updateVr ignores the
     * code.
     */
    public void notifyObservers(int code) {
        for (ICornerAdView adView : mCornerAdViews) {
            adView.updateVr(code);
        }
    }

    public void registerVRObserver() {
        if (mRightCornerAdView == null) {
            mRightContainer =
                    LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_corner, null);
            mRightCornerAdView = new GPhoneCornerAdView(mContext, mRightContainer, mAdInvoker, mScheduledAsyncTask);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        // the container is only hidden on unregister, so it may still be attached
        if (mRightContainer.getParent() == null) {
            mAdContainer.addView(mRightContainer, layoutParams);
        }
        if (mRightCornerAdView != null) {
            mRightCornerAdView.setVRSubject(this);
        }
        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }
        // The contains check keeps repeated registrations from adding the right view twice. The ad
        // copied from the left view is whatever it currently holds, and updateAdModel ignores a
        // null one.
        if (mRightCornerAdView != null && !mCornerAdViews.contains(mRightCornerAdView)) {
            mCornerAdViews.add(mRightCornerAdView);
            mRightCornerAdView.updateAdModel(mLeftCornerAdView.getCupidAd());
        }

        // Top padding is a quarter of ScreenTool's height and bottom padding a quarter of its
        // width; for 1920 by 1080 that gives 480 and 270 pixels.
        mAdContainer.setPadding(0, ScreenTool.getHeight(mContext) / 4, 0, ScreenTool.getWidth(mContext) /4);

    }

    public void unregisterVRObserver() {
        if (mRightCornerAdView != null) {
            if (mCornerAdViews.contains(mRightCornerAdView)) {
                mCornerAdViews.remove(mRightCornerAdView);
            }
            // A right view that was showing keeps its ad and any scheduled countdown; hiding it
            // and dropping it from the list only stops display and forwarded calls.
            mRightContainer.setVisibility(View.GONE);
        }
        mAdContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public void updateAdModel(CupidAD<CornerAD> adModel) {
        for (ICornerAdView adView : mCornerAdViews) {
            adView.updateAdModel(adModel);
        }
    }

    public void onShakeEvent() {
        for (ICornerAdView adView : mCornerAdViews) {
            adView.onShakeEvent();
        }
    }

    /** The corner ad runs its own countdown from its image's load; it takes no ad start, end or config. */
    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdEnd() {
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

}
