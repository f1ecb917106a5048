/*
 * Hosts a vertical ViewPager2 of short videos inside a pull-to-refresh layout and a state layout,
 * and answers the ShortVideoView callbacks that each page's detail fragment receives through the
 * adapter. onViewCreated reads the arguments first, so rpage and originExt exist when the adapter
 * is built. It then wires the views and finally the view model, whose first-page result either
 * fills the adapter or, after a pull refresh, rebuilds it and jumps to page 0. The footer and page
 * selections near the end both request further pages. The position, currentBean, pendingReport and
 * reported fields coordinate one card report for the current page.
 */
package com.iqiyi.acg.videocomponent.shortvideo.list;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.dialogs.bitstream.VideoRateDialog;
import com.iqiyi.acg.videocomponent.dialogs.speed.VideoSpeedDialog;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoActivityViewModel;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoDefaults;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoView;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.commonwidget.smart.SmartCommentFooterView;
import com.iqiyi.commonwidget.smart.SmartWeakHeadView;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.net.NetworkHelper2;

public class ShortVideoListFragment extends AcgBaseCompatFragment implements ShortVideoView {
    /**
     * Holds the orientation last applied and starts as portrait. Each new configuration is
     * compared with it, so the layout moves only on a real change.
     */
    private int screenMode = Configuration.ORIENTATION_PORTRAIT;
    private SmartRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    private ViewPager2 viewPager;
    private ShortVideoFragmentAdapter adapter;
    private ShortVideoListViewModel viewModel;
    private ShortVideoActivityViewModel activityViewModel;
    /**
     * Index of the selected page, written in onPageSelected. It is 0 before any selection, which
     * is the index that getCurrentId, hasNextPlayData and refreshFollowStatus use.
     */
    private int position;
    // page name
    public String rpage;
    // origin
    public int origin;
    public String originExt;
    private ShortVideoBean currentBean;
    /**
     * Set by getOriginRpage when it is asked before any bean is current. The next page selection
     * then sends the card report, and once reported is true reportCurrentBean sends nothing more.
     */
    private boolean pendingReport = false;
    public boolean reported = false;
    /**
     * True from the start of a pull refresh until its first-page result arrives. It decides
     * whether a result rebuilds the adapter and whether the full-page loading and error views are
     * shown.
     */
    private boolean refreshing = false;

    private VideoRateDialog rateDialog;
    private VideoSpeedDialog speedDialog;

    /**
     * Refreshes currentBean from the selected position on every call. It sends the card report
     * only if getOriginRpage earlier found no current bean and no report has gone out yet.
     */
    private void reportCurrentBean() {
        currentBean = adapter.getBean(position);
        if (pendingReport && !reported) {
            ShortVideoPingback.sendCardPingback(currentBean, "", "");
            reported = true;
        }
    }

    /**
     * Makes a new adapter each time, so after a refresh the pager builds its page fragments from
     * scratch. rpage and originExt are passed in here because fragments copy them when they are
     * created.
     */
    private void setupAdapter() {
        adapter = new ShortVideoFragmentAdapter(this, this);
        adapter.setRpage(rpage);
        adapter.setOriginExt(originExt);
        viewPager.setAdapter(adapter);
    }

    private void showRateDialog() {
        // Reuses a dialog already registered under the tag and otherwise makes a new one. The
        // player presenter is handed over only when the activity view model has a player
        // container.
        rateDialog = (VideoRateDialog) getChildFragmentManager().findFragmentByTag("video_rate");
        if (rateDialog == null) {
            rateDialog = VideoRateDialog.newInstance();
        }

        if (activityViewModel != null && activityViewModel.getPlayerContainer() != null) {
            rateDialog.setPlayer(activityViewModel.getPlayerContainer().getPresenter());
        }
        rateDialog.show(getChildFragmentManager(), "video_rate");
    }

    private void showSpeedDialog() {
        // Uses the same lookup-or-create and player hand-over as showRateDialog, under the
        // video_speed tag.
        speedDialog = (VideoSpeedDialog) getChildFragmentManager().findFragmentByTag("video_speed");
        if (speedDialog == null) {
            speedDialog = VideoSpeedDialog.newInstance();
        }

        if (activityViewModel != null && activityViewModel.getPlayerContainer() != null) {
            speedDialog.setPlayer(activityViewModel.getPlayerContainer().getPresenter());
        }
        speedDialog.show(getChildFragmentManager(), "video_speed");
    }

    /**
     * Landscape turns off refresh, load-more and swiping, then moves refreshLayout out of
     * stateLayout into the window's decor view, and portrait reverses both steps. The flags are
     * set before the activity checks, so they change even when an early return skips the view
     * move.
     */
    private void applyOrientation(int screenMode) {
        if (screenMode == Configuration.ORIENTATION_LANDSCAPE) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            viewPager.setUserInputEnabled(false);
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            if (decorView == null) {
                return;
            }
            stateLayout.removeView(refreshLayout);
            decorView.addView(refreshLayout);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            viewPager.setUserInputEnabled(true);
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            if (decorView == null) {
                return;
            }
            decorView.removeView(refreshLayout);
            stateLayout.addView(refreshLayout);
        }
    }

    /**
     * Without arguments, origin stays 0 and rpage and originExt stay null.
     */
    private void handleIntent() {
        if (getArguments() != null) {
            origin = getArguments().getInt("ext_origin", 0);
            originExt = getArguments().getString("key_origin_ext");
            rpage = ShortVideoPingback.getPageName(origin);
        }
    }

    private void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.layout_refresh_short_video_list);
        SmartWeakHeadView header = new SmartWeakHeadView(requireContext());
        header.setWhiteStyle(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new SmartCommentFooterView(requireContext()));
        refreshLayout.setDragRate(0.9f);
        // onRefresh sets the refreshing flag and reloads the first page; onLoadMore requests the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ShortVideoListFragment.this.refreshing = true;
                viewModel.loadFirstPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadMore();
            }
        });

        stateLayout = rootView.findViewById(R.id.sl_short_video_list);
        stateLayout.setDark(true);
        // Retry reloads the first page only when NetworkHelper2.isWifiConnected reports true.
        // Otherwise it shows the connection-failed toast and does not reload.
        stateLayout.setErrorRetry(view -> {
            if (NetworkHelper2.isWifiConnected(getContext())) {
                if (viewModel != null) {
                    viewModel.loadFirstPage();
                }
            } else {
                ToastHelper.showToastRes(getContext(), R.string.network_error_tip_connection_failed);
            }
        });

        viewPager = rootView.findViewById(R.id.vp_short_video_list);
        // ViewPager2 keeps two pages on each side of the current one, so neighbouring detail
        // fragments are created before they are shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                ShortVideoListFragment.this.position = position;
                reportCurrentBean();
                // Requests more once the selected page is among the last four. With 20 items,
                // position 16 gives 21 > 20 and loads, while position 15 gives 20 and does not.
                // The view model drops the call if a load-more is already running.
                if (ShortVideoListFragment.this.position + 5 > adapter.getItemCount()) {
                    viewModel.loadMore();
                }
            }
        });

        // Runs last, because setupAdapter attaches the adapter to viewPager, which is looked up
        // just above.
        setupAdapter();
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ShortVideoListViewModel.class);
        // Success replaces the whole list. During a pull refresh it first closes the header,
        // rebuilds the adapter and jumps to page 0 without animation. An error during a refresh
        // only closes the header and keeps the current pages. Otherwise the state layout shows its
        // error view, or state view 3 when NetworkHelper2.isWifiConnected is false. Loading shows
        // the full-page spinner only outside a refresh.
        viewModel.getInitialResult().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null) {
                return;
            }
            if (resource.getStatus() == Status.SUCCESS) {
                if (refreshing) {
                    refreshLayout.closeHeaderOrFooter();
                    refreshing = false;
                    setupAdapter();
                    adapter.setBeans(resource.getData());
                    viewPager.setCurrentItem(0, false);
                } else {
                    stateLayout.showContent();
                    adapter.setBeans(resource.getData());
                }
            } else if (resource.getStatus() == Status.ERROR) {
                if (refreshing) {
                    refreshLayout.closeHeaderOrFooter();
                    refreshing = false;
                } else {
                    if (NetworkHelper2.isWifiConnected(getContext())) {
                        stateLayout.showError();
                    } else {
                        stateLayout.showStateView(3);
                    }
                }
            } else if (resource.getStatus() == Status.LOADING) {
                if (!refreshing) {
                    stateLayout.showLoading();
                }
            }
        });
        // Every result, including loading, closes the footer. Only success appends, so an error
        // leaves the list as it was.
        viewModel.getMoreResult().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null) {
                return;
            }
            refreshLayout.closeHeaderOrFooter();
            if (resource.getStatus() == Status.SUCCESS) {
                adapter.addBeans(resource.getData());
            }
        });

        viewModel.loadFirstPage();

        // Scoped to the activity, it supplies the player container for the dialogs and the values
        // behind the speed and rate menu icons. It stays null until this line runs, which is why
        // the callers check it.
        activityViewModel = new ViewModelProvider(requireActivity()).get(ShortVideoActivityViewModel.class);
    }

    public static ShortVideoListFragment newInstance(Bundle arguments) {
        // A null bundle becomes an empty one, so handleIntent still finds arguments and falls back
        // to origin 0 and a null originExt.
        if (arguments == null) {
            arguments = new Bundle();
        }

        ShortVideoListFragment fragment = new ShortVideoListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns a pixel height only in portrait: 56dp under the default skin and 83dp under any
     * other skin. Landscape returns 0.
     */
    @Override
    public int getCommentCount() {
        if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
            if (SkinViewUtils2.isDefaultSkin()) {
                return DisplayUtils.dpToPx(getContext(), 56.0f);
            } else {
                return DisplayUtils.dpToPx(getContext(), 83.0f);
            }
        }
        return 0;
    }

    /**
     * Returns an empty string when there is no adapter yet, when the position is out of range, or
     * when the entry there is null.
     */
    public String getCurrentId() {
        if (adapter == null) {
            return "";
        }
        ShortVideoBean bean = adapter.getBean(position);
        return bean != null ? bean.getId() : "";
    }

    /**
     * Only the recommend page adds fields, built from currentBean. Every other page gets an empty
     * map.
     */
    @Override
    public Map<String, String> getExtra() {
        Map<String, String> extension = new HashMap<>();
        if (TextUtils.equals(rpage, "recommend")) {
            extension.putAll(ShortVideoPingback.buildExtensionMap(currentBean));
        }
        return extension;
    }

    /**
     * If no page is current yet, it returns an empty string and sets pendingReport so that
     * reportCurrentBean sends the card report later. Once a bean is current, it marks the report
     * as done and returns the prefixed page name, so an rpage of recommend gives
     * pt_verticalplayer_recommend.
     */
    @Override
    public String getOriginRpage() {
        if (currentBean == null) {
            pendingReport = true;
            return "";
        }
        pendingReport = false;
        reported = true;
        return "pt_verticalplayer_" + rpage;
    }

    /**
     * Landscape always returns false. In portrait it returns true unless the last page is
     * selected: with 10 items, positions 0 to 8 return true and 9 returns false.
     */
    @Override
    public boolean hasNextPlayData() {
        if (screenMode == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return position < adapter.getItemCount() - 1;
    }

    @Override
    public boolean hasPreviousPlayData() {
        return false;
    }

    /**
     * Moves the pager one page forward, with animation in portrait and without it in landscape.
     */
    @Override
    public void refreshFollowStatus() {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(position + 1, screenMode == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Without this equality check, a repeated configuration change in the same orientation would
     * add refreshLayout again to a parent it already has.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (screenMode == newConfig.orientation) {
            return;
        }
        screenMode = newConfig.orientation;
        applyOrientation(screenMode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_fragment_short_video_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read before anything else, so rpage and originExt are already set when
        // initView builds the adapter.
        handleIntent();
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The view model comes after initView because its observers use refreshLayout, stateLayout
        // and the adapter.
        initViewModel();
    }

    /**
     * Maps each share platform key to the label sent with the click report. Any other key,
     * including video_speed and video_rate, sends nothing.
     */
    private void reportShare(String platform, ShortVideoBean bean) {
        if (bean == null) {
            return;
        }

        if (TextUtils.equals("wechat", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + rpage,
                    "wechat", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("qqzone", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + rpage,
                    "space", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("qq", platform)) {
            // qq
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + rpage,
                    "qq", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("wechat_pyq", platform)) {
            // wechat
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + rpage,
                    "circle", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("sina", platform)) {
            // weibo
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + rpage,
                    "weibo", "share", bean.getId(), originExt);
        } else if (TextUtils.equals("copylink", platform)) {
            // copy
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + rpage,
                    "copy", "share", bean.getId(), originExt);
        }
    }

    /**
     * Sends the share reports, then builds a dark CommonShareBean. On success its listener
     * triggers the share task behaviour, and its item listener routes the speed and rate entries
     * to their dialogs. An empty platform opens the full share dialog, with speed and rate entries
     * appended when the activity view model exists; their icons come from maxProgress and
     * initialPosition. A named platform shares to that platform directly.
     */
    @Override
    public void toggleLike(String platform, ShortVideoBean bean) {
        if (bean == null) {
            return;
        }

        ShortVideoPingback.sendPlaySectionPingback(bean, "", "share");
        ShortVideoPingback.sendDetailClickPingback(bean, "share", originExt);

        CommonShareBean commonShareBean = new CommonShareBean(bean, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getContext(), ShortVideoListFragment.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.newRequest("ACG_TASK_COMPONENT", getContext(), "complete_task")
                        .extra("channel_code", "CM_kjz3a")
                        .build().run();
            }

            @Override
            public void onShareCancel(String platform) {

            }

            @Override
            public void onShareFailed(String platform) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String platform) {
                // Every click also goes through reportShare, which sends no report for the two
                // player entries.
                if (TextUtils.equals(platform, "video_speed")) {
                    showSpeedDialog();
                } else if (TextUtils.equals(platform, "video_rate")) {
                    showRateDialog();
                }

                reportShare(platform, bean);
            }

            @Override
            public void onReportClick() {

            }

            @Override
            public void onDeleteClick() {

            }
        });
        commonShareBean.setDark(true);

        March.RequestBuilder builder;
        if (TextUtils.isEmpty(platform)) {
            List<ShareContentBean> appendList = new ArrayList<>();
            if (activityViewModel != null) {
                ShareContentBean speedBean = new ShareContentBean("video_speed", R.string.video_speed, ShortVideoPingback.getSpeedIcon(activityViewModel.maxProgress));
                appendList.add(speedBean);

                ShareContentBean rateBean = new ShareContentBean("video_rate", R.string.video_rate, ShortVideoPingback.getRateIcon(activityViewModel.initialPosition));
                appendList.add(rateBean);
            }
            commonShareBean.setAppendList(appendList);

            builder = March.newRequest("ShareComponent", getContext(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                        .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        } else {
            // 分享到单独的平台
            builder = March.newRequest("ShareComponent", getContext(), "ACTION_SHARE_WITH_PLATFORM")
                    .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                    .extra("EXTRA_SHARE_PLATFORM", platform);
        }

        builder.build().run();
    }

    @Override
    public void showVideo(ShortVideoBean bean) {
        March.newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_PLAY")
                .extra("ORIGIN_FROM", 4)
                .extra("QIPU_ID", bean.getId())
                .extra("ext_origin", 1)
                .extra("key_origin_ext", "pt_verticalplayer_recommend")
                .extra("key_origin_ext2", true)
                .extra("short_video_collection_id", bean.getCollectionId())
                .extra("show_collection", true)
                .build().run();
        ShortVideoPingback.sendPlaySectionPingback(bean, "content", "list");
    }

    @Override
    public boolean isGroupWorkInfoShown() {
        return ShortVideoDefaults.isAutoPlay(this);
    }

    @Override
    public int getLikeCount() {
        return ShortVideoDefaults.getMaxProgress(this);
    }

    @Override
    public int getFollowCount() {
        return ShortVideoDefaults.getProgress(this);
    }
}
