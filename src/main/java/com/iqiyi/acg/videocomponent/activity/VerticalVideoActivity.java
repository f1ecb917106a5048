/*
 * Plays a series as a vertical ViewPager2 of episodes, with a side panel listing the episodes, a
 * comment sheet and quest tasks that count down while the video plays. The pager position, the
 * episode list and the HalfPlayViewModel's current episode are kept in step. A swipe or a panel
 * tap sets the view model's episode, and its observer moves the pager, updates currentPosition and
 * highlights the panel entry. That observer then asks VerticalPlayViewModel for video tasks, whose
 * result starts the task countdown. Player callbacks pause and resume the tasks, and onDestroy
 * cancels them.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.animation.PendingState;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VerticalPlayViewModel;
import com.iqiyi.acg.videocomponent.activity.comment.VerticalVideoCommentFragment;
import com.iqiyi.acg.videocomponent.activity.comment.VideoCommentViewModel;
import com.iqiyi.acg.videocomponent.adapter.VerticalVideoAdapter;
import com.iqiyi.acg.videocomponent.controllers.ComicVideoPlayController;
import com.iqiyi.acg.videocomponent.iface.IVerticalVideoHost;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.PlayerVerticalEpisodelAdapter;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.task.QuestCallback;
import com.iqiyi.dataloader.beans.task.QuestTask;
import com.iqiyi.dataloader.beans.task.TaskListBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.Serializable;
import java.util.List;

public class VerticalVideoActivity extends BaseVideoActivity implements IVerticalVideoHost {

    private ViewPager2 viewPager;
    private VerticalVideoAdapter videoAdapter;

    private ViewGroup rightPanel;
    private TextView episodeTitleView;
    private RecyclerView episodeRecyclerView;
    private PlayerVerticalEpisodelAdapter episodeAdapter;

    private VideoCommentViewModel commentViewModel;
    private HalfPlayViewModel halfPlayViewModel;
    private VerticalPlayViewModel verticalPlayViewModel;
    private VerticalVideoCommentFragment commentFragment;
    private List<EpisodeModel> episodeList;
    //当前正在播放的item
    private int currentPosition = -1;


    /**
     * Tasks obtained from the task component; each is created at most once while non-null, paused
     * and resumed with playback, and cancelled in onDestroy.
     */
    private QuestTask pageTask;
    private QuestTask timedTask;

    @Override
    public boolean isUpdatingTv() {
        // True only when the controller has a video detail whose anime id gives video type 0 and
        // whose tv_programe is 1; getEpisodeTitle uses it to choose its wording.
        return playerController != null && playerController.getVideoDetail() != null
                && ShortVideoPingback.getVideoType(playerController.getVideoDetail().getAnimeId()) == 0
                && playerController.getVideoDetail().getTv_programe() == 1;
    }


    @Override
    public boolean isVip() {
        return UserInfoModule.isVip();
    }

    @Override
    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public boolean isEpisodePanelShowing() {
        return rightPanel != null && rightPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isCommentShowing() {
        return commentFragment != null && commentFragment.isVisible();
    }

    @Override
    public void pausePlayer() {
        if (playerController != null) {
            playerController.pausePlayer();
        }
    }

    @Override
    public void showEpisodePanel() {
        if (rightPanel != null) {
            // Leaves full screen first, then scrolls the list so the current pager index sits at
            // the top; pager and panel share one order because both are filled from episodeList.
            playerController.setFullScreen(false);
            if (episodeRecyclerView != null && episodeRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) episodeRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(viewPager.getCurrentItem(), 0);
            }
            rightPanel.setVisibility(View.VISIBLE);
            episodeTitleView.setText(getEpisodeTitle());
        }
    }

    @Override
    public void showCommentFragment() {
        // Looks the sheet up by tag first, so an instance the fragment manager already holds is
        // shown again instead of a new one being created.
        commentFragment = (VerticalVideoCommentFragment) getSupportFragmentManager().findFragmentByTag("comment_vertical");
        if (commentFragment == null) {
            commentFragment = new VerticalVideoCommentFragment();
        }
        commentFragment.show(getSupportFragmentManager(), "comment_vertical");
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public int getPlayerType() {
        // Falls back to player type 1 when there is no controller.
        if (playerController == null) return 1;
        return playerController.getPlayerType();
    }

    @Override
    public void sendPagePingBack() {
        if (playerController != null) {
            // Sends one page pingback for each of two rpages; the null check matters because the
            // helper reads playerController.albumId.
            sendPagePingBack("player");

            sendPagePingBack("player_v");
        }
    }

    private void sendPagePingBack(String rpage) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(rpage);
        pingbackBuilder.setAid(playerController.albumId);
        pingbackBuilder.send("22");
    }

    @Override
    public void sendPingBack(String block, String r, String shareType) {
        if (playerController != null) {
            playerController.sendClickPingBack(block, r, shareType);
        }
    }

    private void startTimedTask() {
        if (UserInfoModule.isLogin() && timedTask == null) {
            // Runs only for a logged-in user and only while timedTask is unset; it passes whatever
            // task list the view model holds at call time, which may be null.
            timedTask = (QuestTask) March.obtain("ACG_TASK_COMPONENT", this, "timed_task_count_down")
                    .extra("data_list", (Serializable) getVerticalPlayViewModel().videoTaskLiveData().getValue())
                    .extra("KEY_TASK_TYPE", 2)
                    .build()
                    .execute();
        }
    }

    /**
     * @param videoTaskList 视频相关的任务
     */
    private void startTaskCountDown(List<TaskListBean.GroupListBean> videoTaskList) {
        // Guarded like startTimedTask, so the first call after login starts the page task and
        // later task-list emissions leave it alone.
        if (UserInfoModule.isLogin() && pageTask == null) {
            pageTask = (QuestTask) March.obtain("ACG_TASK_COMPONENT", this, "task_count_down")
                    .extra("KEY_TASK_TYPE", 2)
                    .extra("data_list", (Serializable) videoTaskList)
                    .build()
                    .execute();

            if (pageTask != null) {
                pageTask.setCallback(new QuestCallback() {
                    @Override
                    public void onTick(int count, int hour, int minute, int second, int miliSecond) {
                    }

                    @Override
                    public void onFinish(int taskType) {
                    }
                });
            }
        }
    }

    private void initViewModel() {
        // Each getter creates its view model and registers its observers on the first call;
        // calling all three here attaches the observers once, and later calls return the cached
        // model.
        getHalfPlayViewModel();
        getCommentViewModel();
        getVerticalPlayViewModel();
    }

    private VideoCommentViewModel getCommentViewModel() {
        if (commentViewModel == null) {
            commentViewModel = new ViewModelProvider(this).get(VideoCommentViewModel.class);
            // Each new comment value is passed to onControlChanged with code 2048.
            commentViewModel.getComments().observe(this, commentWithUserUpdated ->
                    onControlChanged(2048L, commentWithUserUpdated));
        }
        return commentViewModel;
    }

    private HalfPlayViewModel getHalfPlayViewModel() {
        if (halfPlayViewModel == null) {
            halfPlayViewModel = new ViewModelProvider(this).get(HalfPlayViewModel.class);

            halfPlayViewModel.likeLiveData().observe(this, likeEvent -> onControlChanged(1024L, likeEvent));
            // The only place the pager follows the chosen episode. currentPosition is updated
            // before setCurrentItem, so a page callback that follows sees an equal position and
            // does not set the episode again. An index below zero leaves the pager alone, but
            // tasks are still queried.
            halfPlayViewModel.episodeModelLiveData().observe(this, episodeModel -> {
                if (viewPager != null) {
                    int index = videoAdapter.getPositionByModel(episodeModel);
                    if (index >= 0 && index != currentPosition) {
                        currentPosition = index;
                        viewPager.setCurrentItem(currentPosition, false);
                        episodeAdapter.clickEpisode(currentPosition);
                    }
                }
                getVerticalPlayViewModel().queryVideoTask();
            });
        }
        return halfPlayViewModel;
    }

    private VerticalPlayViewModel getVerticalPlayViewModel() {
        if (verticalPlayViewModel == null) {
            verticalPlayViewModel = new ViewModelProvider(this).get(VerticalPlayViewModel.class);

            // Every task-list emission goes to startTaskCountDown, which starts the page task only
            // once.
            verticalPlayViewModel.videoTaskLiveData().observe(this, this::startTaskCountDown);
        }
        return verticalPlayViewModel;
    }

    private void initController() {
        playerController = new ComicVideoPlayController(this, null);
    }

    void initView() {
        viewPager = findViewById(R.id.vp_content_video_vertical);
        // -1 is ViewPager2's default offscreen limit, which leaves off-screen pages to the
        // RecyclerView's own caching.
        viewPager.setOffscreenPageLimit(-1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // A swipe only sets the view model's episode; the episode observer then updates
                // currentPosition and the panel.
                if (position != currentPosition) {
                    getHalfPlayViewModel().setCurrentEpisodeModel(videoAdapter.getData(position));
                }
            }
        });
        videoAdapter = new VerticalVideoAdapter(this, (ComicVideoPlayController) playerController);
        viewPager.setAdapter(videoAdapter);

        rightPanel = findViewById(R.id.layout_right_video_vertical);
        // Tapping the panel background hides it; onBackPressed reuses this through performClick.
        rightPanel.setOnClickListener(v -> rightPanel.setVisibility(View.GONE));
        episodeTitleView = findViewById(R.id.episode_title_video_vertical);
        episodeRecyclerView = findViewById(R.id.rv_episode_right_video_vertical);
        episodeRecyclerView.addItemDecoration(new SpaceItemDecoration(1, DensityUtils.dip2px(this, 10), 3));
        episodeAdapter = new PlayerVerticalEpisodelAdapter(true);
        episodeRecyclerView.setAdapter(episodeAdapter);
        // Tapping the current episode does nothing and leaves the panel open; any other episode
        // goes to the view model and the panel closes.
        RecyclerViewUtils.setOnItemClickListener(episodeRecyclerView, (itemView, position) -> {
            if (position != currentPosition) {
                getHalfPlayViewModel().setCurrentEpisodeModel(videoAdapter.getData(position));
                rightPanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void queryVideoDetailSuccess(VideoDetailBean videoDetail) {
        if (videoDetail != null) {
            // A null detail keeps the previous episodeList, which both adapters and
            // onControlChanged then receive again.
            episodeList = videoDetail.getEpisodes();
        }
        videoAdapter.setEpisodeList(episodeList);
        episodeAdapter.updateData(episodeList);
        getHalfPlayViewModel().setVideoDetail(videoDetail, playerController.tvId);
        onControlChanged(32768L, episodeList);

        // Started only after the detail has loaded, with the task list the view model holds at
        // that moment.
        startTimedTask();
    }

    @Override
    public String getEpisodeTitle() {
        if (playerController != null && playerController.getVideoDetail() != null) {
            VideoDetailBean model = playerController.getVideoDetail();
            // Example: a finished non-TV series whose last episode is 12 gives "全12集"; an
            // unfinished TV series shows the date of the first entry in its episode list instead
            // of an episode number.
            if (model.getIs_finished()) {
                return isUpdatingTv() ? "已完结" : String.format("全%s集", model.getLast_episode());
            } else {
                return String.format("更新至第%s"+ (isUpdatingTv() ? "期" : "集"), isUpdatingTv() ?
                        model.getEpisodes().get(0).getDate() : model.getLast_episode());
            }
        }
        // Returned when there is no controller or detail yet.
        return "全1集";
    }

    // The player host's callbacks, answered from this page: every page is one vertical episode,
    // and the player's start and stop are its resume and pause.
    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onEpisodesReady() {
    }

    @Override
    public boolean isPlayingEpisode() {
        return true;
    }

    @Override
    public int getCurrentIndex() {
        // Index of the page now playing, -1 until the first episode is selected.
        return currentPosition;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isVideoVertical() {
        return true;
    }

    @Override
    public void onVideoStart() {
        onPlayerResumed();
    }

    @Override
    public void onVideoStop() {
        onVideoPaused();
    }

    @Override
    public String getVideoUpdateTitle() {
        return getEpisodeTitle();
    }

    @Override
    public String getPageFrom() {
        return null;
    }

    @Override
    public void selectEpisode(EpisodeModel episodeModel) {
        // Only moves the pager; the page-change callback then pushes the episode into the view
        // model, so the usual selection path runs.
        int index = videoAdapter.getPositionByModel(episodeModel);
        if (index >= 0 && index != currentPosition) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onEpisodeChanged(EpisodeModel episodeModel, boolean showControl) {
        // With showControl the player only goes full screen and the selection is not passed on;
        // otherwise the base class selects the episode and an open comment sheet is dismissed.
        if (showControl) {
            playerController.setFullScreen(true);
        } else {
            super.onEpisodeSelected(episodeModel, showControl);
            if (isCommentShowing()) {
                commentFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBuyClick() {
        // Both buy callbacks send the same pingback; this one calls the controller's download
        // action and onBuyFunClick calls its cache action.
        if (playerController != null) {
            playerController.onDownloadClick();
        }
        sendPingBack("player_v", "3400202", "buy_fun");
    }

    @Override
    public void onBuyFunClick() {
        if (playerController != null) {
            playerController.onCacheClick();
        }
        sendPingBack("player_v", "3400202", "buy_fun");
    }

    @Override
    public void onLoadingShown() {
        sendPingBack("player_v", "3400202", "loading");
    }

    @Override
    public void onLikeChanged(boolean isLike) {
        sendPingBack("player_v", "3400401", isLike ? "videolike" : "videodislike");

        // Only a like, not an unlike, is reported to the task component as a behavior; the view
        // model is told in both cases.
        if (isLike) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, VerticalVideoActivity.class.getSimpleName(),
                    "BEHAVIOR_COMMUNITY_5_LIKES", null);
        }
        getHalfPlayViewModel().likeOrNot("player_v", isLike);

    }

    @Override
    public void onVideoPaused() {
        // Hides the task views and pauses both countdowns; onPlayerResumed undoes each step, and
        // onVideoStart and onVideoStop route to the two.
        getVerticalPlayViewModel().setTaskVisible(false);
        if (pageTask != null) {
            pageTask.pause();
        }
        if (timedTask != null) {
            timedTask.pause();
        }
    }

    @Override
    public void onPlayerResumed() {
        getVerticalPlayViewModel().setTaskVisible(true);
        if (pageTask != null) {
            pageTask.resume();
        }
        if (timedTask != null) {
            timedTask.resume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vertical_video);
        // The controller must exist before initView, which casts it for the video adapter, and the
        // view models come after the views their observers touch.
        initController();

        initView();
        initViewModel();

        // On login the page task is started with the current task list; this key matches the one
        // unregistered in onDestroy.
        UserInfoModule.registerUserInfoChangedListener(VerticalVideoActivity.class.getSimpleName(), (status, fromType, userInfo) -> {
            if (status) {
                startTaskCountDown(getVerticalPlayViewModel().videoTaskLiveData().getValue());
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isEpisodePanelShowing()) {
            // Closes the episode panel through its click listener and consumes the back press; the
            // page closes only once the panel is hidden.
            rightPanel.performClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the static pending state and cancels both tasks so their countdowns stop with the
        // page.
        PendingState.pendingObject = null;

        if (pageTask != null) {
            pageTask.cancel();
            pageTask = null;
        }
        if (timedTask != null) {
            timedTask.cancel();
            timedTask = null;
        }

        UserInfoModule.unregisterUserInfoChangedListener(VerticalVideoActivity.class.getSimpleName());
    }

    @Override
    protected boolean disableSwipeBack() {
        return true;
    }

    @Override
    public void onMessageEvent(ValueHolder messageEvent) {
        if (messageEvent == null) return;
        switch (messageEvent.code) {
            //后台返回 监听是否在播放
            case 79:
                if (playerController != null) {
                    // Any payload other than Boolean true, including null, resumes the player.
                    boolean mBack = messageEvent.payload instanceof Boolean && (Boolean) messageEvent.payload;
                    if (mBack) {
                        playerController.onPause(this);
                    } else {
                        playerController.onResume(this);
                    }
                }
                break;
            /*
             * 任务完成之后通知与奖励通知
             */
            case 80: {
                if (messageEvent.payload instanceof CompleteTaskResult) {
                    CompleteTaskResult mResult = (CompleteTaskResult) messageEvent.payload;
                    // Stops without a toast when no task list has been loaded yet.
                    if (getVerticalPlayViewModel() == null
                            || getVerticalPlayViewModel().videoTaskLiveData() == null
                            || getVerticalPlayViewModel().videoTaskLiveData().getValue() == null)
                        return;
                    //若是没有这个模块 说明任务完成的弹框不需要显示
                    boolean inTask = false;
                    // The reward toast shows only when the finished task's channel code matches
                    // one of this video's tasks.
                    for (TaskListBean.GroupListBean task : getVerticalPlayViewModel().videoTaskLiveData().getValue()){
                        if (task != null && TextUtils.equals(task.getChannelCode(), mResult.getChannelCode())){
                            inTask = true;
                            break;
                        }
                    }
                    if (inTask){
                        RewardUtil.INSTANCE.questRewardToast(this, mResult);
                    }
                    return;
                }
                // A payload that is not a CompleteTaskResult ends here and does not reach the base
                // class.
                break;
            }

            default: {
                // Every other code goes to the base class.
                super.onMessageEvent(messageEvent);
                break;
            }
        }
    }
}
