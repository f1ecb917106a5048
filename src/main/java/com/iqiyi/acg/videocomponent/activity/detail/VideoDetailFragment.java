/*
 * Shows the lower half of a video detail screen as one RecyclerView made by joining several
 * section adapters in a ConcatAdapter, with a task section that is added or removed as task data
 * arrives. Data comes from two view models. The one scoped to the host activity supplies the video
 * detail, the current episode, like, collection and play state. The one scoped to this fragment
 * loads recommendations, related works, associated accounts and tasks once a detail arrives.
 * Observers on both send each update to the matching adapter. Clicks inside the adapters call back
 * here and are forwarded to the view models, the host activity, the router or the analytics
 * builder.
 */
package com.iqiyi.acg.videocomponent.activity.detail;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.basewidget.CommonFooterAdapter;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoGlobals;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodeFragment;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.commonwidget.banner.AssociateAccountBanner;
import com.iqiyi.commonwidget.banner.BannerInterceptDefaults;
import com.iqiyi.commonwidget.detail.PrivilegeLabelView;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.task.QuestCallback;
import com.iqiyi.dataloader.beans.task.QuestTask;
import com.iqiyi.dataloader.beans.task.TaskListBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.FunInteract;
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.Serializable;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadStatus;

public class VideoDetailFragment extends AcgBaseCompatMvpFragment implements PrivilegeLabelView.Callback2 {

    /**
     * Id of the anime being shown; taken from each new detail or from a picked series entry, and
     * sent as the resource id on every click event this fragment reports.
     */
    private String animeId;
    /**
     * Last like state and count received, kept even when like display is off, so a later control
     * config change can redraw them.
     */
    private boolean liked = false;
    private long likeCount = 0;
    /**
     * Scoped to the host activity in observeHalfPlay, so its state is shared with anything else
     * that gets it from the same activity.
     */
    private HalfPlayViewModel halfPlayViewModel;
    //内部数据
    private InnerVideoDetailViewModel innerViewModel;

    private RecyclerView recyclerView;
    private FunAdapter funAdapter;
    private VideoInfoAdapter videoInfoAdapter;
    private VideoEpisodesAdapter episodesAdapter;
    private VideoSuperEpisodesAdapter superEpisodesAdapter;
    private VideoTaskAdapter taskAdapter;
    private AssociateAdapter associateAdapter;
    private RelatedWorksViewAdapter relatedWorksAdapter;
    private VideoDetailRecommendAdapter recommendAdapter;
    private CommonFooterAdapter footerAdapter;

    private ConcatAdapter concatAdapter;

    private VideoDetailPopup popup;
    /**
     * Latest detail from the shared view model; may be null until the first value arrives.
     */
    private VideoDetailBean videoDetail;
    private EpisodeModel episodeModel;

    /**
     * Countdown and timed task objects come from the task component. Each is created at most once
     * while it is null, paused and resumed with playback, and cancelled in onDestroy.
     */
    private QuestTask countDownTask;
    private QuestTask timedTask;
    private ViewGroup rootContainer;
    private VideoEpisodeFragment episodeSelectFragment;
    //1 有剧集 0 无剧集
    private int episodeMode;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.video_fragment_detail, container, false);
        return mainView;
    }

    /**
     * initView must run before initViewModel, because the observers touch the adapters and read
     * recyclerView's item animator.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViewModel();
        // On login, the pay section may need to hide for a member and the task list can now be
        // fetched. Logout events do nothing here.
        UserInfoModule.addUserInfoListener(NormalVideoActivity.class.getSimpleName(), new IUserInfoChangedListener() {
            @Override
            public void onUserInfoChanged(boolean isLogin, AcgUserInfo cachedUserInfo, AcgUserInfo newUserInfo) {
                if (isLogin) {
                    updateFunVisibility();
                    //拉取任务
                    innerViewModel.queryVideoTask();
                }
            }
        });
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void onMessageEvent(ValueHolder holder) {
        // Each case casts the payload inside a try block, so a payload of the wrong type is
        // printed and ignored instead of crashing. Codes not handled here go to the base class.
        switch (holder.code) {
            case 20:
                //已经关注了
                try {
                    NameHolder nameHolder = (NameHolder) holder.payload;
                    // Marks the named associated account as followed in the banner section.
                    associateAdapter.setFollowOrNot(nameHolder.getName(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                //取消关注了
                try {
                    NameHolder nameHolder = (NameHolder) holder.payload;
                    associateAdapter.setFollowOrNot(nameHolder.getName(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 60:
                // Asks the host to refresh the anime's status when it supports downloads, then
                // queries the like status again.
                if (getActivity() instanceof DownloadView) {
                    if (videoDetail != null) {
                        ((DownloadView) getActivity()).refreshAnimeStatus(videoDetail.getAnimeId());
                    }
                }
                if (halfPlayViewModel != null) halfPlayViewModel.queryLikeStatus();
                break;
            case 65:
                try {
                    EpisodeModel episodeModel = (EpisodeModel) holder.payload;
                    // Makes the payload episode current; the episode observer in observeHalfPlay
                    // then refreshes the episode list, like state and download state.
                    halfPlayViewModel.setCurrentEpisodeModel(episodeModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 80:
                if (!(holder.payload instanceof CompleteTaskResult)) {
                    break;
                }
                CompleteTaskResult taskResult = (CompleteTaskResult) holder.payload;
                // Shows the reward toast only when the current task section holds a task with the
                // finished task's channel code, so results for other pages are skipped.
                if (taskAdapter != null && taskAdapter.findTask(taskResult.getChannelCode()) != null) {
                    RewardUtil.INSTANCE.questRewardToast(getContext(), taskResult);
                }
                break;
            default:
                super.onMessageEvent(holder);
                break;
        }
    }

    private void initView(View mainView) {
        rootContainer = mainView.findViewById(R.id.root_video_detail);
        initAdapters(mainView);
    }

    private void initViewModel() {
        observeInnerViewModel();
        observeHalfPlay();
    }

    @Override
    public void onBenefitClick() {
        sendClickPingBack("animationif", "3400107", "fun_anidetail");
    }

    /**
     * Checks run in this order: login, then both like config switches, then network. Each failure
     * shows a prompt and returns before any request.
     */
    private void onLikeClick() {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getActivity());
            return;
        }
        if (!ControlConfigManager.getInstance().isLikeContentDisplayEnabled()
                || !ControlConfigManager.getInstance().isLikeFakeWriteEnabled()) {
            ToastHelper.showToastRes(getContext(), R.string.hint_like_unable);
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(getActivity(), "网络未连接，请稍后再试！");
            return;
        }
        // The request and the local update both read the adapter's current state, so the UI flips
        // at once without waiting. For example, liked with 5 becomes unliked with 4, unliked with
        // 5 becomes liked with 6, and liked with 0 is clamped to 0. The next likeLiveData value
        // overwrites this guess.
        halfPlayViewModel.likeOrNot("half_play", !videoInfoAdapter.getLike());
        updateLikeState(!videoInfoAdapter.getLike(), videoInfoAdapter.getLike() ?
                Math.max(videoInfoAdapter.getLikeCount() - 1, 0) : videoInfoAdapter.getLikeCount() + 1);
    }

    /**
     * Stores the picked series id and clears the recommendation list, so items from the previous
     * anime are not shown under the new one.
     */
    private void setAnimeId(String animeId) {
        this.animeId = animeId;
        //重置一下换集的问题
        recommendAdapter.setList(null);
    }

    private void onFollowClick() {
        // Passes the anime id and the adapter's current collection state to the host, which
        // decides what to do with them.
        if (getContext() instanceof DownloadView) {
            ((DownloadView) getContext()).onDownloadStatus(animeId, videoInfoAdapter.getCollection());
        }
    }

    /**
     * Runs after each new episode from the shared view model. It recomputes episode mode and pay
     * visibility, then redraws the episode row.
     */
    private void onEpisodeChanged() {
        //视频切换之后，更新剧集的相关选择
        refreshAll();
        sendClickPingBack("animationif", "3400103", "set_ani");
        //提示一下，现在无网络，不能换集了
        if (!NetUtils.isNetworkAvailable(getContext())
                && episodeModel.getDownLoadState() != DownloadStatus.FINISHED) {
            ToastHelper.showToastRes(getContext(), R.string.network_no_work_while_change_episode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Going back to portrait redraws the episode row. Any other orientation closes the detail
        // popup.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshEpisodeList();
        } else {
            if (popup != null && popup.isShowing()) popup.dismiss();
        }
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        //底部弹出动画含义的说明
        //select  enter true  show
        //select enter false hide
        Animation animation = null;
        // Slides in from the bottom when this fragment is shown with an open transition and slides
        // out when it is hidden with a close transition. Every other case returns null, so no
        // custom animation runs.
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                if (enter) {  //底部弹出
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
                } else {
                    animation = null;
                }
                break;
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                if (enter) {
                    animation = null;
                } else {  //底部隐藏
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
                }
                break;
        }
        return animation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放静态引用
        VideoGlobals.sCache = null;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        // Cancels both task timers so their callbacks stop touching the adapters after the
        // fragment is gone.
        UserInfoModule.removeUserInfoListener(VideoDetailFragment.class.getSimpleName());
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }
        if (timedTask != null) {
            timedTask.cancel();
            timedTask = null;
        }
    }

    /**
     * 是否是付费的
     */
    private boolean isFunVipRequired() {
        // With episodes, the current episode's free flag decides. Without them, the whole video's
        // pay flag decides. A missing episode or detail counts as not paid.
        if (episodeMode == 1) {
            return episodeModel != null && !episodeModel.isIs_free();
        } else {
            return videoDetail != null && videoDetail.getIs_funVip();
        }
    }

    /**
     * Builds the popup on first use only. The detail is bound only at that point, so later detail
     * changes are not passed to an existing popup.
     */
    private void ensurePopup() {
        if (popup == null) {
            popup = new VideoDetailPopup(getContext());
            popup.init();
            popup.bindVideoDetail(videoDetail);
        }
    }

    /**
     * Sets 1 when the detail has at least one episode and 0 otherwise. A null detail leaves the
     * previous value, which starts at 0.
     */
    private void updateEpisodeMode() {
        if (videoDetail != null) {
            if (videoDetail.getEpisodes() != null && videoDetail.getEpisodes().size() != 0) {
                episodeMode = 1;
            } else {
                episodeMode = 0;
            }
        }
    }

    /**
     * A monthly member never sees the pay section. Otherwise it shows only when isFunVipRequired
     * holds.
     */
    private void updateFunVisibility() {
        if (UserInfoModule.hasMonthlyMember()) {
            funAdapter.setShow(false);
            return;
        }
        if (isFunVipRequired()) {
            funAdapter.setShow(true);
        } else {
            funAdapter.setShow(false);
        }
    }

    private void observeHalfPlay() {
        // All observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are added again if the view is recreated.
        halfPlayViewModel = new ViewModelProvider(getActivity()).get(HalfPlayViewModel.class);
        halfPlayViewModel.getControlConfigLiveData().observe(getViewLifecycleOwner(),
                controlConfig -> updateLikeState(liked, likeCount));
        halfPlayViewModel.videoDetailLiveData().observe(getViewLifecycleOwner(),
                videoDetailBean -> {
                    videoDetail = videoDetailBean;
                    if (videoDetailBean != null) {
                        //设置动画id
                        animeId = videoDetailBean.getAnimeId();
                        dispatchVideoDetail();
                        innerViewModel.queryData( videoDetail);
                        startTimedTask();
                    }
                });
        halfPlayViewModel.episodeModelLiveData().observe(getViewLifecycleOwner(),
                episodeModel1 -> {
                    episodeModel = episodeModel1;
                    halfPlayViewModel.queryLikeStatus();
                    //数据更新完毕
                    onEpisodeChanged();
                    updateDownloadState(episodeModel);
                });
        halfPlayViewModel.episodeItemViewTypeLiveData().observe(getViewLifecycleOwner(), pair -> {
            if (episodesAdapter != null) {
                AcgLog2.warn("catalogTitle", "detailfragment episodeItemViewTypeLiveData->" + pair.first);
                episodesAdapter.changeEpisodeViewType(pair.first);
            }
        });
        halfPlayViewModel.funInteractLiveData().observe(getViewLifecycleOwner(), resultBeans -> {
            // Scans the result list and uses only the first bean whose interface code equals the
            // fixed code. The show flag uses the same rule as updateFunVisibility.
            if (resultBeans != null && !resultBeans.isEmpty()) {
                for (FunInteract.ResultBean bean : resultBeans) {
                    //ResultBean 返回多个信息
                    if (bean != null && TextUtils.equals(bean.getInterfaceCode(), "8904773fb451e35a")) {
                        funAdapter.setData(bean, !UserInfoModule.hasMonthlyMember() && isFunVipRequired());
                        break;
                    }
                }
            }
        });
        halfPlayViewModel.likeLiveData().observe(getViewLifecycleOwner(), booleanLongPair -> {
            updateLikeState(booleanLongPair.first, booleanLongPair.second);
        });
        halfPlayViewModel.collectionStateLiveData().observe(getViewLifecycleOwner(), collectionBean -> {
            videoInfoAdapter.setCollection(collectionBean);

        });
        // Turning off change animations lets in-place item updates, such as like counts, redraw
        // without the default cross-fade.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        halfPlayViewModel.videoStateLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            // True resumes both task timers and false pauses them, so task time only counts while
            // the state is true.
            if (aBoolean) {
                if (countDownTask != null) {
                    countDownTask.resume();
                }
                if (timedTask != null) {
                    timedTask.resume();
                }
            } else {
                if (countDownTask != null) {
                    countDownTask.pause();
                }
                if (timedTask != null) {
                    timedTask.pause();
                }
            }
        });
        halfPlayViewModel.selectedTabLiveData().observe(getViewLifecycleOwner(), collectionTabBean -> {
            updateCollectionTab(collectionTabBean);
        });
    }

    private void observeInnerViewModel() {
        // Scoped to this fragment, so its data is dropped with the fragment. It must exist before
        // the shared observers run, because they call queryData and queryVideoTask on it.
        innerViewModel = new ViewModelProvider(this).get(InnerVideoDetailViewModel.class);
        innerViewModel.setCurrentEpisodeDownLoadState(1);
        innerViewModel.accociateLiveData().observe(getViewLifecycleOwner(), listListPair -> {
            if (listListPair == null || listListPair.getSecond() == null) {
                return;
            }
            associateAdapter.updateAssociateAccountStatus(listListPair.getSecond());
        });
        innerViewModel.followAssociateStatusLiveData().observe(getViewLifecycleOwner(),
                booleanResourcePair -> {
                    if (booleanResourcePair != null && associateAdapter != null) {
                        associateAdapter.setFollowOrNot(booleanResourcePair.getFirst(), booleanResourcePair.getSecond());
                    }
                });
        // Loading shows the footer spinner. Success replaces the list. No-more replaces the list
        // and hides the footer. Error clears the list and hides the footer.
        innerViewModel.recommendLiveData().observe(getViewLifecycleOwner(), relatedVideosBeanResource -> {
            if (relatedVideosBeanResource == null) {
                return;
            }
            if (relatedVideosBeanResource.getStatus() == Status.LOADING) {
                footerAdapter.setShowMore(true);
            } else if (relatedVideosBeanResource.getStatus() == Status.SUCCESS) {
                recommendAdapter.setList(relatedVideosBeanResource.getData());
            } else if (relatedVideosBeanResource.getStatus() == Status.NOMORE) {
                recommendAdapter.setList(relatedVideosBeanResource.getData());
                footerAdapter.setShowMore(false);
            } else if (relatedVideosBeanResource.getStatus() == Status.ERROR) {
                recommendAdapter.setList(null);
                footerAdapter.setShowMore(false);
            }
        });
        // Later pages are appended instead of replacing the list. Only no-more hides the footer,
        // and other statuses are ignored.
        innerViewModel.loadMorerecommendLiveData().observe(getViewLifecycleOwner(),
                relatedVideosBeanResource -> {
                    if (relatedVideosBeanResource == null) {
                        return;
                    }
                    if (relatedVideosBeanResource.getStatus() == Status.SUCCESS) {
                        recommendAdapter.appendList(relatedVideosBeanResource.getData());
                    } else if (relatedVideosBeanResource.getStatus() == Status.NOMORE) {
                        recommendAdapter.appendList(relatedVideosBeanResource.getData());
                        footerAdapter.setShowMore(false);
                    }
                });
        innerViewModel.relatedWorksLiveData().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null) return;
            relatedWorksAdapter.setRelatedWorks(resource.getData());
        });
        // Each task list update first rebuilds or removes the task section, then starts the
        // countdown if it is not running yet.
        innerViewModel.videoTaskLiveData().observe(getViewLifecycleOwner(), groupListBeans -> {
            updateTaskAdapter(groupListBeans);
            startCountDown(groupListBeans);
        });
    }

    /**
     * Runs only for a logged-in user and only once per fragment, because timedTask stays set until
     * onDestroy.
     */
    private void startTimedTask() {
        if (UserInfoModule.isLogin() && timedTask == null) {
            timedTask = (QuestTask) March.newRequest("ACG_TASK_COMPONENT", getContext(),
                    "timed_task_count_down")
                    .extra("data_list", animeId)
                    .extra("KEY_TASK_TYPE", 2).build().getResult();
        }
    }

    /**
     * Reuses the episode picker found by its tag in the parent manager, adding it the first time
     * and showing it afterwards. This keeps a second copy from being stacked.
     * commitAllowingStateLoss lets this run after state is saved, at the cost of the change
     * possibly being lost on restore.
     */
    private void showEpisodeSelectLayout() {
        if (videoDetail == null) return;
        episodeSelectFragment = (VideoEpisodeFragment) getParentFragmentManager().findFragmentByTag("episode_select");
        if (episodeSelectFragment == null) {
            episodeSelectFragment = VideoEpisodeFragment.newInstance();
            getParentFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.layout_extend_video_container, episodeSelectFragment, "episode_select")
                    .commitAllowingStateLoss();
        } else {
            getParentFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .show(episodeSelectFragment).commitAllowingStateLoss();
        }
        sendClickPingBack("animationif", "3400103", "moreset_ani");
    }

    private void initAdapters(View mainView) {
        recyclerView = mainView.findViewById(R.id.rv_content_recommend_detail_video);
        funAdapter = new FunAdapter();
        // Maps the action strings from the info row. Download and share are forwarded only when
        // the host activity implements the matching interface, and unknown actions are ignored.
        videoInfoAdapter = new VideoInfoAdapter(new VideoInfoAdapter.ActionClickListener() {

            @Override
            public void onActionClick(@NonNull String action) {
                if (action.equals("follow")) {
                    //点击了关注
                    onFollowClick();
                } else if (action.equals("like")) {
                    onLikeClick();
                } else if (action.equals("download")) {
                    if (getActivity() instanceof DownloadView) {
                        ((DownloadView) getActivity()).downLoadClick();
                    }
                } else if (action.equals("share")) {
                    if (getActivity() instanceof VideoDetailView) {
                        ((VideoDetailView) getActivity()).onShareClick(null);
                    }
                }
            }

            @Override
            public void onDetailClick() {
                showPopup();
            }
        });
        episodesAdapter = new VideoEpisodesAdapter(new EpisodeClickListener() {
            @Override
            public void onEpisodeChanged(View view, EpisodeModel episodeModel) {
                halfPlayViewModel.setCurrentEpisodeModel(episodeModel);
            }

            @Override
            public void onEpisodeSelected() {
                // The full episode picker opens only when the detail has episodes.
                if (episodeMode != 0) showEpisodeSelectLayout();
            }
        });
        // A series entry is ignored when it is null or the device is offline. Picking the anime
        // that is already shown only gives a toast, compared by turning the entry's id into a
        // string.
        superEpisodesAdapter = new VideoSuperEpisodesAdapter((clickedView, videoDetailModel) -> {
            if (videoDetailModel == null) {
                return;
            }
            if (!NetUtils.isNetworkAvailable(getContext())) {
                ToastHelper.showToastRes(getContext(), R.string.network_no_work_while_change_episode);
                return;
            }
            sendClickPingBack("animationif", "3400104",
                    "series_ani");
            if (!TextUtils.isEmpty(animeId) && animeId.equals(videoDetailModel.getAnimeId() + "")) {
                ToastHelper.showToastRes(getContext(), R.string.current_super_episode_is_playing);
                return;
            }
            setAnimeId(videoDetailModel.getAnimeId());
        });
        associateAdapter = new AssociateAdapter(new AssociateAccountBanner.OnBannerClickListener() {
            @Override
            public void onBannerClick(String followedUserId) {
                //跳转到 微个人中心
                Bundle bundle = new Bundle();
                bundle.putString("user_id", followedUserId);
                Router.route(getContext(), "personal_center", bundle);
                // Reports the profile visit with the page this screen was opened from and the
                // followed user's id.
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.setContext(getContext());
                pingbackBuilder.setRpage(getOriginRpage());
                pingbackBuilder.setBlock("relation_user");
                pingbackBuilder.setResourceId(followedUserId);
                pingbackBuilder.setRseat("profile");
                pingbackBuilder.send("20");
            }

            @Override
            public void onFollowClick(boolean newState, String followedUserId) {
                // Offline taps return before the follow request and before the click is reported.
                if (!NetUtils.isNetworkAvailable(getContext())) {
                    ToastHelper.showToast(getContext(), "网络未连接，请稍后再试！");
                    return;
                }
                innerViewModel.followAssociateStatus(followedUserId, newState);
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.setContext(getContext());
                pingbackBuilder.setRpage(getOriginRpage());
                pingbackBuilder.setBlock("relation_user");
                pingbackBuilder.setResourceId(followedUserId);
                pingbackBuilder.setRseat(newState ? "follow" : "unfollow");
                pingbackBuilder.send("20");
            }

            @Override
            public boolean interceptCount() {
                return BannerInterceptDefaults.defaultInterceptCount(this);
            }

            @Override
            public boolean interceptTitle() {
                return BannerInterceptDefaults.defaultInterceptIcon(this);
            }

            @Override
            public boolean interceptIcon() {
                return BannerInterceptDefaults.defaultInterceptTitle(this);
            }
        });
        relatedWorksAdapter = new RelatedWorksViewAdapter();
        recommendAdapter = new VideoDetailRecommendAdapter((relatedVideosBean, adapterPosition) ->
                playRelatedVideo(relatedVideosBean));
        footerAdapter = new CommonFooterAdapter();
        // The order of these adapters is the order of sections on screen, and updateTaskAdapter's
        // insert index depends on it.
        concatAdapter = new ConcatAdapter(funAdapter, videoInfoAdapter,
                episodesAdapter, superEpisodesAdapter, associateAdapter, relatedWorksAdapter,
                recommendAdapter, footerAdapter);
        recyclerView.setAdapter(concatAdapter);
        // Every scroll event is passed on. loadMoreIfNeeded decides whether to fetch.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadMoreIfNeeded(dy);
            }
        });
    }

    private void updateTaskAdapter(List<TaskListBean.GroupListBean> groupListBeans) {
        //更新任务的信息
        if (groupListBeans == null || groupListBeans.isEmpty()) {
            if (taskAdapter != null) {
                //删除之前已经有的
                concatAdapter.removeAdapter(taskAdapter);
                taskAdapter = null;
            }
            return;
        }

        if (taskAdapter == null) {
            // When logged in, the click shows the task dialog from the task component unless one
            // tagged "video_task" is already showing, which prevents duplicates. The dialog gets
            // the task list the view model holds at that moment. When logged out, the click asks
            // for login.
            taskAdapter = new VideoTaskAdapter(groupListBeans, () -> {
                if (UserInfoModule.isLogin()) {
                    DialogFragment dialog = (DialogFragment) getChildFragmentManager().findFragmentByTag("video_task");
                    if (dialog == null) {
                        dialog = (DialogFragment) March.newRequest("ACG_TASK_COMPONENT", getContext(),
                                "get_quest_dialog")
                                .extra("KEY_TASK_TYPE", 2)
                                .extra("data_list", (Serializable) innerViewModel.videoTaskLiveData().getValue())
                                .build().getResult();
                        if (dialog != null) {
                            dialog.show(getChildFragmentManager(), "video_task");
                        }
                    }
                } else {
                    UserInfoModule.login(getContext());
                }
            });
            //一般是一个固定的
            concatAdapter.addAdapter(4, taskAdapter);

        }
    }

    /**
     * Started once per fragment while logged in. Later task lists do not restart it or pass their
     * data to it.
     */
    private void startCountDown(List<TaskListBean.GroupListBean> groupListBeans) {
        if (UserInfoModule.isLogin() && countDownTask == null) {
            //开始计时
            countDownTask = (QuestTask) March.newRequest("ACG_TASK_COMPONENT", getContext(),
                    "task_count_down")
                    .extra("KEY_TASK_TYPE", 2).extra("data_list", (Serializable) groupListBeans)
                    .build().getResult();
            if (countDownTask != null) countDownTask.setCallback(new QuestCallback() {
                @Override
                public void onFinish(int status) {
                    if (taskAdapter != null) taskAdapter.finishCountDown();
                }

                @Override
                public void onTick(int progress, int currentTime, int totalTime,
                                   int finishNum, int allNum) {
                    // Integer division drops the remainder, so 125 and 600 show as 2 and 10.
                    if (taskAdapter != null) taskAdapter.setTime(currentTime / 60, totalTime / 60);
                    //不可见的时候任务
                    if (halfPlayViewModel != null && halfPlayViewModel.videoStateLiveData() != null
                            && halfPlayViewModel.videoStateLiveData().getValue() != null
                            && !halfPlayViewModel.videoStateLiveData().getValue()) {
                        countDownTask.pause();
                    }
                }
            });
        }
    }

    private void playRelatedVideo(RelatedVideosBean bean) {
        // Entries without a positive anime id are ignored. Otherwise a play request is sent and
        // the current activity is closed, so the new video replaces this screen instead of
        // stacking on it.
        if (bean != null && bean.anime_id > 0) {
            sendClickPingBack("animationif", "3400106", "related_ani");
            March.newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_PLAY")
                    .extra("QIPU_ID", String.valueOf(bean.anime_id))
                    .build().run();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * Only the info, episode and series sections get the raw detail. The other sections are filled
     * from the inner view model's queries.
     */
    private void dispatchVideoDetail() {
        videoInfoAdapter.setVideoDetailBean(videoDetail);
        episodesAdapter.setVideoDetailBean(videoDetail);
        superEpisodesAdapter.setVideoDetailBean(videoDetail);
    }

    private void refreshAll() {
        updateEpisodeMode();
        updateFunVisibility();
        refreshEpisodeList();
    }

    /**
     * Sends the episode to the inner view model first, then reads the state it computes back into
     * the info row, so the row shows that computed state rather than the raw episode value.
     */
    private void updateDownloadState(EpisodeModel episodeModel) {
        if (episodeModel == null) return;
        if (innerViewModel != null) {
            innerViewModel.updateCurrentEpisodeDownLoadStatus(episodeModel);
        }
        if (videoInfoAdapter != null && innerViewModel != null) {
            videoInfoAdapter.updateDownLoadInfo(innerViewModel.getCurrentEpisodeDownLoadState());
        }
    }

    //刷新剧集的信息
    private void refreshEpisodeList() {
        // Uses the episode and mode that refreshAll just set; when rotating to portrait, it uses
        // whatever values are already stored.
        episodesAdapter.updateEpisodeRvState(episodeModel, episodeMode);
    }

    private void showPopup() {
        ensurePopup();
        //呼出浮层
        popup.show(rootContainer, 0, -(rootContainer.getHeight() + DisplayUtils.dpToPxSafe(getContext(), 38.0F)));
    }


    /**
     * Only downward scrolls load, and only after the first recommendation page has items. Loading
     * starts once the last visible row is within the final three. For example, with 20 rows in
     * total, last visible row 17 gives 20, which is not above 20, so nothing loads; row 18 gives
     * 21, which loads.
     */
    private synchronized void loadMoreIfNeeded(int dy) {
        //向下滑动的时候，才进行加载
        if (innerViewModel == null || dy <= 0 || recommendAdapter.getItemCount() <= 0) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) return;
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem + 3 > concatAdapter.getItemCount()) {
            innerViewModel.loadMoreRecommend();
        }
    }

    /**
     * Does nothing before the adapters exist. The values are cached even when likes are hidden,
     * and then the row shows unliked with a count of 0.
     */
    private void updateLikeState(boolean liked, long likeCount) {
        if (videoInfoAdapter == null) return;
        this.liked = liked;
        this.likeCount = likeCount;
        if (ControlConfigManager.getInstance().isLikeContentDisplayEnabled()) {
            videoInfoAdapter.updateLikeInfo(this.liked, this.likeCount);
        } else {
            //关闭点赞的情况下
            videoInfoAdapter.updateLikeInfo(false, 0);
        }
    }

    /**
     * A null tab is ignored, so the current selection stays as it is.
     */
    private void updateCollectionTab(VideoDetailBean.CollectionTabBean selected) {
        if (selected == null) return;
        if (episodesAdapter != null) episodesAdapter.updateSelectedCollectionTab(selected);
    }

    /**
     * 发送点击类的pingBack
     */
    private void sendClickPingBack(String rpage, String block, String rseat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setRpage(rpage);
        builder.setBlock(block);
        builder.setRseat(rseat);
        builder.setResourceId(animeId);
        builder.send("20");
    }

}
