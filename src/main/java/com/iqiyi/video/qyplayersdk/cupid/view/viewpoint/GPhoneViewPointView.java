package com.iqiyi.video.qyplayersdk.cupid.view.viewpoint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;
import com.iqiyi.video.qyplayersdk.cupid.view.IViewPointView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The view-point ad panel (the manager's left one) on its layout
 * qiyi_sdk_player_module_ad_view_point: a list of product ads (ViewPointADAdapter). Paused, it
 * lists the ads of every view point in the order of the video; at a view point it lists that
 * point's ads (the last point the play has reached). It stays hidden in pip and off landscape.
 */
public class GPhoneViewPointView implements IViewPointView {

    private final View mViewPointLayout;
    private final ListView mAdListView;
    private final ViewPointADAdapter mAdapter;
    private final IAdInvoker mAdInvoker;
    private HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> mViewPointMap;
    private VRSubject mVRSubject;
    private boolean mIsPip;

    public GPhoneViewPointView(Context context, View viewPointLayout, IAdInvoker adInvoker,
                               IScheduledAsyncTask scheduledAsyncTask, IQYAdContract.IQYAdPresenter adPresenter) {
        mViewPointLayout = viewPointLayout;
        mAdInvoker = adInvoker;
        mAdListView = (ListView) viewPointLayout.findViewById(R.id.view_point_ad_list);
        mAdapter = new ViewPointADAdapter(context, adInvoker);
        mAdListView.setAdapter(mAdapter);
        mViewPointLayout.setVisibility(View.GONE);
    }

    @Override
    public void setVRSubject(VRSubject subject) {
        mVRSubject = subject;
    }

    @Override
    public void updateAdModel(HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> viewPointMap) {
        mViewPointMap = viewPointMap;
    }

    @Override
    public void showView(ViewPointType type) {
        if (mIsPip || mViewPointMap == null) {
            return;
        }
        List<CupidAD<ViewPointAD>> ads = type == ViewPointType.PAUSE_MULTIPLE_VIEW_POINT
                ? allAds() : currentPointAds(mAdInvoker.getCurrentPosition());
        if (ads.isEmpty()) {
            hideAdViews();
            return;
        }
        mAdapter.setViewPointAdsData(ads);
        mAdapter.notifyDataSetChanged();
        mViewPointLayout.setVisibility(View.VISIBLE);
    }

    private List<CupidAD<ViewPointAD>> allAds() {
        List<CupidAD<ViewPointAD>> ads = new ArrayList<>();
        for (ArrayList<CupidAD<ViewPointAD>> pointAds : new TreeMap<>(mViewPointMap).values()) {
            ads.addAll(pointAds);
        }
        return ads;
    }

    private List<CupidAD<ViewPointAD>> currentPointAds(long position) {
        Map.Entry<Integer, ArrayList<CupidAD<ViewPointAD>>> point =
                new TreeMap<>(mViewPointMap).floorEntry((int) Math.min(position, Integer.MAX_VALUE));
        return point == null ? new ArrayList<CupidAD<ViewPointAD>>() : point.getValue();
    }

    @Override
    public void hideAdViews() {
        mViewPointLayout.setVisibility(View.GONE);
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isLand, int videoWidth, int videoHeight) {
        if (!isLand) {
            hideAdViews();
        }
    }

    @Override
    public void updateViewLocation(int leftMargin) {
        ViewGroup.LayoutParams params = mViewPointLayout.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = leftMargin;
            mViewPointLayout.setLayoutParams(params);
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        mIsPip = isPip;
        if (isPip) {
            hideAdViews();
        }
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void release() {
        mAdapter.setViewPointAdsData(null);
        mViewPointMap = null;
        mVRSubject = null;
        hideAdViews();
    }
}
