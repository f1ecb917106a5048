/*
 * Shows the videos of one video tab in a user's personal center. It is built with a tab descriptor
 * and reads the user id from the host activity. getContentData asks the presenter for that tab's
 * videos, and onGetPersonalVideo puts the result into the shared content adapter: a refresh
 * replaces the list, and a later load appends to it. mIsEnd comes from the response's hasMore flag
 * and sets whether the adapter offers more items. An empty list, a failed refresh with error code
 * A00004, or a missing tab calls showLoadingView(true).
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.dataloader.beans.PersonalVideoBean;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import java.util.List;

/**
 * Desc : 个人中心--视频tab
 */
public class PersonCenterVideoFragment extends AbsPersonCenterFragment {

    /**
     * Kept only in this field, not in the arguments bundle, so a fragment the system rebuilds
     * starts with it null. newInstance(null) also leaves it null, and onGetContentFailed checks
     * for that.
     */
    public CoverTabBean coverTab;

    /**
     * The arguments bundle stays empty; the tab reaches the fragment only through the field.
     */
    public static PersonCenterVideoFragment newInstance(CoverTabBean coverTab){
        PersonCenterVideoFragment videoFragment = new PersonCenterVideoFragment();
        Bundle bundle = new Bundle();
        videoFragment.setArguments(bundle);
        videoFragment.coverTab = coverTab;
        return videoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSnsType is a fixed value for this fragment type. mUserId is read only when the host is
        // a PersonalCenterActivity; under any other host it keeps the value the base class gave
        // it.
        mSnsType = 4;
        if (getActivity() instanceof PersonalCenterActivity){
            mUserId = ((PersonalCenterActivity)getActivity()).getUserId_2();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void initSkeleton() {
        // The shimmer runs only on devices that DeviceCompat allows; the other settings are a 30
        // degree shimmer angle and a 1200 ms cycle. The screen that show() returns is stored in
        // mSkeletonScreen.
        RecyclerViewSkeletonScreen.Builder Binder = Skeleton.bind(mContentRecyclerList)
            .adapter(mContentAdapter)
            .load(R.layout.skeleton_personalcenter_feed)
            .shimmer(DeviceCompat.isAllowedDevice())
            .angle(30)
            .color(R.color.community_personalcenter_skeleton_shimmer_color)
            .duration(1200);
        mSkeletonScreen = Binder.show();
    }

    @Override
    public void onTrendStatusChanged(FeedModel model, boolean isTrending, boolean isCancelErr) {
        //不处理
    }

    @Override
    public String getOriginRpage() {
        return "";
    }
    @Override
    public void getContentData(boolean isRefresh) {
        // The base request runs first. isRefresh then goes to the presenter with coverTab, which
        // may be null, and comes back unchanged in onGetPersonalVideo.
        super.getContentData(isRefresh);
        mPresenter.getPersonalVideo(mUserId, coverTab, isRefresh);
    }

    @Override
    public void onGetPersonalVideo(boolean isRefresh, PersonalVideoBean videoBean) {
        // Cleared before any other check, even when the guard below skips the rest because the
        // view or activity is gone.
        mContentLoading = false;
        List<SearchVideoResultBean> feedList = null;
        if (videoBean != null){
            feedList = videoBean.content;
        }
        if (mContentAdapter != null && getActivity() != null && !getActivity().isFinishing()) {
            if (isRefresh){
                showContentView();
            }
            // Null content counts as a failure. On refresh the list is emptied and marked ended.
            // On a load-more call nothing changes, so mIsEnd keeps its earlier value.
            if (feedList == null){//拉取失败
                if (isRefresh){
                    mContentAdapter.setVideoResults(null);
                    mIsEnd = true;
                }
            }else {
                if (isRefresh){
                    mContentAdapter.setVideoResults(feedList);
                    // post runs calculate only after the new items have been laid out.
                    mContentRecyclerList.post(this::calculate);
                }else {
                    mContentAdapter.appendVideoResults(feedList);
                }
                // For example, hasMore false makes mIsEnd true, and then setHasMore(false) hides
                // the load-more state.
                mIsEnd = !videoBean.hasMore;
            }
            mContentAdapter.setHasMore(!mIsEnd);

            // This covers both a failed refresh and a successful but empty one.
            if (mContentAdapter.getItemCount() == 0){
                showLoadingView(true);
            }
        }
    }

    @Override
    public void onGetContentFailed(boolean isRefresh, Throwable throwable) {
        mContentLoading = false;
        if (isRefresh){
            // && binds tighter than ||, so this reads as (an ApiException with code A00004) or
            // (coverTab is null). Either case shows showLoadingView(true); any other refresh
            // failure shows false. A failed load-more only clears the loading flag.
            if (throwable instanceof ApiException && TextUtils.equals(((ApiException)throwable).getErrorCode(), "A00004")
                    || coverTab == null){
                showLoadingView(true);
            }else {
                showLoadingView(false);
            }
        }
    }
}
