/*
 * Loads one user's videos for a single cover tab and shows them in the shared list adapter, with
 * paging. loadData asks mPresenter for the videos of userId filtered by coverTab. The presenter
 * answers through onDataLoaded or onDataError, which clear isLoading, update the adapter and the
 * noMore flag, and fall back to showEmptyOrError when nothing is listed. userId comes from the
 * hosting PersonalCenterActivity in onCreate, and coverTab is set by newInstance. Both must be in
 * place before the first load.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ethanhua.skeleton.Skeleton;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.dataloader.beans.PersonalVideoBean;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import java.util.List;

public class PersonCenterVideoFragment extends AbsPersonCenterFragment {

    /**
     * Kept only in this field, not in the arguments Bundle; it is null when the host shows the
     * page without tabs.
     */
    public CoverTabBean coverTab;

    public static PersonCenterVideoFragment newInstance(CoverTabBean coverTab) {
        PersonCenterVideoFragment instance = new PersonCenterVideoFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        instance.coverTab = coverTab;
        return instance;
    }

    @Override
    public String getOriginRpage() {
        return "";
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // coverTab may be null here; the presenter receives it as given.
        mPresenter.loadPersonalVideos(userId, coverTab, isRefresh);
    }

    @Override
    public void onDataLoaded(boolean isRefresh, PersonalVideoBean data) {
        // Cleared first, so a later load can start even when one of the early returns below is
        // taken.
        isLoading = false;
        List<SearchVideoResultBean> datas = null;
        if (data != null) {
            datas  = data.content;
        }
        // Results that arrive after the adapter is gone or the activity is finishing are dropped.
        if (adapter == null || getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (isRefresh) {
            hideLoading();
        }
        // Null content on a refresh clears the list and stops paging; on a page append it changes
        // nothing, and noMore keeps its previous value.
        if (datas == null) {
            if (isRefresh) {
                adapter.setData(null);
                noMore = true;
            }
        } else {
            if (isRefresh) {
                adapter.setData(datas);
                // Posted so onPageShow runs after the RecyclerView has taken the new data.
                recyclerView.post(PersonCenterVideoFragment.this::onPageShow);
            } else {
                adapter.addData(datas);
            }
            noMore = !data.hasMore;
        }
        adapter.setNoMore(noMore);
        if (noMore) {
            //无更多数据时，手动刷新列表
            adapter.notifyDataSetChanged();
        }
        // Covers both a refresh that cleared the list and a refresh that returned an empty page.
        if (adapter.getItemCount() == 0) {
            showEmptyOrError(true);
        }
    }

    @Override
    public void onDataError(boolean isRefresh, Throwable e) {
        isLoading = false;
        // Only refresh failures change the page; a failed page append leaves the loaded items in
        // place.
        if (isRefresh) {
            // Error code A00004 or a missing tab takes the same true branch used for an empty
            // list; every other failure takes the false branch.
            if ((e instanceof ApiException && TextUtils.equals(((ApiException)e).getErrorCode(), "A00004"))
            || coverTab == null) {
                showEmptyOrError(true);
            } else {
                showEmptyOrError(false);
            }
        }
    }

    @Override
    public void onFeedChanged(FeedModel model, boolean deleted, boolean atHostPager) {

    }

    @Override
    protected void showSkeleton() {
        // Binds a skeleton placeholder to recyclerView, using the personal-center feed skeleton
        // layout and its shimmer color.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .p(R.layout.skeleton_personalcenter_feed)
                .q(config.SkeletonConfig.get())
                .k(30)
                .l(R.color.community_personalcenter_skeleton_shimmer_color)
                .n(1200)
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = 4;
        // userId is taken only from a PersonalCenterActivity host; under any other host it stays
        // as the base class left it.
        if(getActivity() instanceof PersonalCenterActivity) {
            userId = ((PersonalCenterActivity)getActivity()).getUserId();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
