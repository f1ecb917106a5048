/*
 * Shows the task center: a user header with level, progress and energy, several task sections
 * rebuilt as list header views, and a filtered list of daily tasks below them. Every load goes
 * through scheduleRefresh, which hands growCallback and a delay to
 * UserGrowController.loadUserTasksDelayed. The results come back through growCallback, which fills
 * the header, removes and rebuilds each section, feeds the adapter and may start signing in.
 * Signing runs either as an AcgTaskManager behaviour trigger or through RuleEngineController with
 * signCallback, whose bus events onMessageEvent turns into reward dialogs and a delayed reload.
 * The flags pendingSignAfterLogin, pendingOneOffCheck, pendingPageSource and autoSign carry a
 * sign-in or a check across a login, and onResume replays them on a short timer.
 */
package com.iqiyi.acg.task.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.componentmodel.comment.CommentConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.biz.cartoon.view.baselist.BaseListAdapter;
import com.iqiyi.acg.biz.cartoon.view.baselist.BaseListViewHolder;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.event.SignResultEvent;
import com.iqiyi.acg.task.event.TaskResultEvent;
import com.iqiyi.acg.task.controller.IntegralController;
import com.iqiyi.acg.task.controller.RuleEngineController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.view.ContinuousTaskDialogFragment;
import com.iqiyi.acg.task.view.ContinuousTaskItemView;
import com.iqiyi.acg.task.view.ContinuousTaskRuleDialogFragment;
import com.iqiyi.acg.task.view.EveryDayTaskDialogFragment;
import com.iqiyi.acg.task.view.GeneralFreeTaskItemView;
import com.iqiyi.acg.task.view.SignRuleDialogFragment;
import com.iqiyi.acg.task.view.TaskCenterUserInfoHeadView;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh listener, so a pull on refreshLayout reloads the tasks at once
 * through onRefresh.
 */
public class TaskCenterActivity extends AcgBaseCompatActivity implements SwipeRefreshOverScrollLayout.OnRefreshListener {

    private ImageView backBtn;
    private ListView listView;
    /**
     * Holds only the daily tasks that survive updateDailyList's filtering; all the other sections
     * live as header views above these rows.
     */
    private BaseListAdapter<UserPointTask.DataBean.DailyTaskBean> adapter;
    private LoadingView loadingView;
    private SwipeRefreshOverScrollLayout refreshLayout; // 刷新布局
    /**
     * Set by the first load failure and cleared by any delivered result, so the no-network toast
     * appears only from the second failure in a row onward.
     */
    private boolean networkErrorShown = false; // 显示一次网络错误标记

    private LinearLayout taskCenterContainer;
    /**
     * Reassigned on every load and may hold null when no section applies, so the rebuild code
     * null-checks it before clearing its children.
     */
    private ViewGroup freeTaskHeader; // 自由任务区域
    private ViewGroup funGiftHeader; // 趣奇豆区域
    private ViewGroup oneOffTaskGroup; // 一次性任务
    private ViewGroup keyTaskGroup; // 积分任务
    private View listHeaderView; // 分割线
    /**
     * Added as the very first header in initUserInfoHead and never removed on reload, so it stays
     * on top and always counts as one header in the divider checks.
     */
    private TaskCenterUserInfoHeadView userInfoHeadView;
    private RelativeLayout userIconContainer;
    private SimpleDraweeView userIcon;
    private TextView userLevelTxt;
    private View userLevelProgressBar;
    private TextView userLevelProgressTxt;
    private TextView userEnergyTxt;

    /**
     * True only when the launching intent asked for it and the user was already logged in at
     * creation; doSignIn clears it so a later reload does not sign again.
     */
    private boolean autoSign; // 是否自动签到
    /**
     * Set whenever a login is started on the way to signing; onResume's timer consumes it once the
     * user is logged in, and doSignIn also clears it.
     */
    private boolean pendingSignAfterLogin; // 是否在登录完成之后再次打开签到弹框
    /**
     * Comes from the intent's KEY_PAGE_SOURCE and is sent to the behaviour trigger whenever
     * pendingPageSource is empty.
     */
    private String pageSource = "PAGE_TASK_CENTER"; // 由哪个页面进入页面
    /**
     * doSignIn prefers this value over pageSource for one sign-in and then sets it back to null.
     */
    private String pendingPageSource; // 在对未登录用户弹出登陆界面之前需要记下的跳转来源
    /**
     * Set when a logged-out user taps a one-off focus or collect task; after login, onResume's
     * timer checks the loaded one-off tasks and clears it.
     */
    private volatile boolean pendingOneOffCheck;

    /**
     * While it is non-null and not disposed, claimIntegralTask refuses to start a second request;
     * both result callbacks and onDestroy dispose it.
     */
    private Disposable integralDisposable; // 积分任务领取
    /**
     * Holds the one-shot timer started in onResume; while it is live, later onResume calls start
     * no new timer, and it is cleared when the timer completes or fails.
     */
    private Disposable timerDisposable;

    /**
     * Receives every load result: on success it redraws the user header, tears down and rebuilds
     * the section headers in a fixed order, refreshes the daily list, and may sign in
     * automatically; on failure it shows the error state.
     */
    private UserGrowController.UserTaskListener growCallback = new UserGrowController.UserTaskListener() {
        @Override
        public void onTaskLoaded(UserPointTask task) {
            // Any delivered result, even one without data, resets the failure flag, so the next
            // failure is treated as a first one again.
            networkErrorShown = false;
            loadingView.stopLoading();
            refreshLayout.setRefreshing(false);
            // A response without data leaves the list as it was and switches the loading view to
            // an empty state that retries when tapped.
            if (task == null || task.getData() == null) {
                loadingView.setLoadType(3);
                // The loading view is reset to its loading state only when a network is present,
                // but a reload is requested either way.
                loadingView.setOnClickListener( view -> {
                        if(NetUtils.isNetworkAvailable(view.getContext())){
                            loadingView.setLoadType(0);
                        }
                    refreshTaskData();
                });
            } else {
                UserPointTask.DataBean data = task.getData();
                // Without score info the level falls back to 0 and the progress text to a
                // placeholder.
                userLevelTxt.setText(getResources().getString(R.string.task_center_user_level_txt,
                        data.getScore_info() == null ? 0 : data.getScore_info().getLevel()));
                userLevelProgressTxt.setText(data.getScore_info() == null ? "元气值 -/-" :
                        getResources().getString(R.string.task_center_user_level_progress_txt,
                                data.getScore_info().getScore(), data.getScore_info().getNext_level_score()));
                // The bar width is the full progress length scaled by score over next-level score,
                // with the multiply done first so integer division keeps precision; e.g. a length
                // of 200 px, score 30 and next level 120 give 200*30/120 = 50 px. Missing info or
                // a zero score or threshold gives 0, which also avoids dividing by zero.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) userLevelProgressBar.getLayoutParams();
                params.width = (data.getScore_info() == null || data.getScore_info().getScore() == 0 || data.getScore_info()
                        .getNext_level_score() == 0) ? 0 : ((int) getResources()
                        .getDimension(R.dimen.task_center_user_level_progress_length) * data.getScore_info().getScore()
                        / data.getScore_info().getNext_level_score());
                userLevelProgressBar.setLayoutParams(params);
                userEnergyTxt.setText(formatFuli(data.getScore_info()));
                // Collects the key tasks shown in their own group; the group is only built when
                // this list ends up non-empty.
                List<UserPointTask.DataBean.DailyTaskBean> keyTasks = new ArrayList<UserPointTask.DataBean.DailyTaskBean>();
                if (!CollectionUtils.isEmpty(task.getData().getKey_task())) {
                    for (UserPointTask.DataBean.DailyTaskBean dailyTaskBean : task.getData().getKey_task()) {
                        // A type 10 key task drops out once it has been completed at least once;
                        // every other key task is kept whatever its progress.
                        if (dailyTaskBean.getTask_type() == 10
                                && dailyTaskBean.getComplete_num() >= 1) {
                            continue;
                        }
                        keyTasks.add(dailyTaskBean);
                    }
                }
                // All dynamic headers are detached before rebuilding so repeated loads do not
                // stack duplicates; the user info header is left in place and stays first.
                listView.removeHeaderView(oneOffTaskGroup);
                listView.removeHeaderView(freeTaskHeader);
                listView.removeHeaderView(funGiftHeader);
                listView.removeHeaderView(listHeaderView);
                listView.removeHeaderView(keyTaskGroup);
                // The old groups are also emptied of their child views, because only some of these
                // fields are reassigned below.
                if (oneOffTaskGroup != null) {
                    oneOffTaskGroup.removeAllViews();
                }
                if (freeTaskHeader != null) {
                    freeTaskHeader.removeAllViews();
                }
                if (funGiftHeader != null) {
                    funGiftHeader.removeAllViews();
                }
                if (keyTaskGroup != null) {
                    keyTaskGroup.removeAllViews();
                }
                if (data != null) {
                    // The free-task list is tried first; only when it yields no section is the
                    // continuous-task list used, so at most one of the two sections is shown.
                    freeTaskHeader = createFreeTaskHeader(data.getFree_task());
                    if (freeTaskHeader != null) {
                        listView.addHeaderView(freeTaskHeader);
                    } else {
                        freeTaskHeader = createFreeTaskHeader(data.getContinuous_task());
                        if (freeTaskHeader != null) {
                            listView.addHeaderView(freeTaskHeader);
                        }
                    }
                    // Built after the free section so its divider check sees the headers already
                    // added.
                    funGiftHeader = createFunGiftHeader(data.getFun_gift());
                    if (funGiftHeader != null) {
                        listView.addHeaderView(funGiftHeader);
                    }
                    // Appears only while some one-off task is unfinished, per hasUnfinishedOneOff.
                    oneOffTaskGroup = createOneOffHeader(data.getOneoff_task());
                    if (oneOffTaskGroup != null) {
                        listView.addHeaderView(oneOffTaskGroup);
                    }
                }
                // When there are no key tasks the field keeps the previous, already detached and
                // emptied group, which the next load detaches again.
                if (keyTasks.size() > 0) {
                    keyTaskGroup = createKeyTaskGroup(keyTasks);
                    listView.addHeaderView(keyTaskGroup);
                }
                // The divider header is added last and only when daily tasks exist, so its divider
                // check counts every section added above it.
                if (data != null && data.getDaily_task() != null && data.getDaily_task().size() > 0) {
                    listHeaderView = createListHeaderView();
                    listView.addHeaderView(listHeaderView);
                }
                // Runs after the headers are in place; its one-off collect and sign checks look up
                // tasks through UserGrowController rather than reading them from data.
                updateDailyList(data);
                loadingView.setVisibility(View.GONE);
                // autoSign is cleared by doSignIn, so this branch fires only on the first load
                // after launch; if the user logged out meanwhile, a login is started and the
                // sign-in waits for onResume.
                if (autoSign) {
                    if(!UserInfoModule.isLogin()){
                        UserInfoModule.login(TaskCenterActivity.this, null);
                        pendingSignAfterLogin = true;
                    }else{
                        doSignIn();
                    }
                }
            }
        }

        // Called when loading fails; it stops the refresh spinner and shows the loading view's
        // error state with a tap-to-retry handler.
        @Override
        public void onLoadFailed() {
            // The flag is checked before being set, so the toast is skipped on the first failure
            // and shown on each failure after it until a load succeeds.
            if (networkErrorShown) {
                ToastUtils.show(TaskCenterActivity.this, "网络未连接,请检查网络设置");
            }
            networkErrorShown = true;
            refreshLayout.setRefreshing(false);
            loadingView.setLoadType(2);
            loadingView.setVisibility(View.VISIBLE);
            // Same retry behaviour as the empty-data case: reset to loading only with a network,
            // then always reload.
            loadingView.setOnClickListener(view -> {
                if(NetUtils.isNetworkAvailable(view.getContext())){
                    loadingView.setLoadType(0);
                }
                refreshTaskData();
            });
        }
    };

    /**
     * Used by doSignIn and onMessageEvent when a task runs through RuleEngineController; it does
     * not touch the views and only republishes the outcome on the event bus for onMessageEvent to
     * handle.
     */
    private RuleEngineController.TaskExecCallback signCallback = new RuleEngineController.TaskExecCallback() {
        @Override
        public void onSuccess(TaskType taskType, String result) {
            // Every result is posted as a type 5 event; sign results are also posted as type 19.
            // onFailure2 posts the same pair with success false and no message.
            EventBus.getDefault().post(new ValueHolder(5,
                    new TaskResultEvent(true, taskType, result)));
            if (taskType == TaskType.TASK_SIGN) {
                EventBus.getDefault().post(new ValueHolder(19,
                        new SignResultEvent(true)));
            }
        }

        @Override
        public void onFailure2(TaskType taskType, Throwable e) {
            EventBus.getDefault().post(new ValueHolder(5,
                    new TaskResultEvent(false, taskType, null)));
            if (taskType == TaskType.TASK_SIGN) {
                EventBus.getDefault().post(new ValueHolder(19,
                        new SignResultEvent(false)));
            }
        }
    };

    /**
     * Reloads with no delay; used by pull-to-refresh and by the retry taps on the loading view.
     */
    private void refreshTaskData() {
        scheduleRefresh(0L);
    }

    /**
     * Reports the consecutive sign-in count plus one, so a continuous task at 2 days sends "3";
     * nothing is sent when no continuous task is loaded.
     */
    private void sendSignDaysPingback() {
        UserPointTask.DataBean.DailyTaskBean task = UserGrowController.getInstance().getDailyTask(TaskType.TASK_CONTINUE);
        if (task != null) {
            int signDays = task.getConsecutive_days() + 1;
            Map<String, String> map = new HashMap<String, String>();
            map.put("zdy", "signdays");
            map.put("zdydata", String.valueOf(signDays));
            AcgTaskManager.INSTANCE.sendCustomizedPingback(map);
        }
    }

    /**
     * Binds the static views, builds the initial headers, attaches the adapter and reads the
     * launch extras; onCreate calls it after setContentView so the views it looks up exist.
     */
    private void initView() {
        backBtn = findViewById(R.id.task_center_back_btn);
        backBtn.setOnClickListener(view -> finish());

        listView = findViewById(R.id.lv_taskcenter);
        loadingView = findViewById(R.id.loadingView);
        refreshLayout = findViewById(R.id.ptr_task_center);
        loadingView.setVisibility(View.VISIBLE);
        // The loading view covers the list until the first load result arrives in growCallback.
        loadingView.setLoadType(0);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
        // Reports that the list can still scroll up unless its first child is at the first
        // position and flush with the top padding, so a pull starts a refresh only at the very top
        // of the list.
        refreshLayout.setOnChildScrollUpCallback( (parent, child) ->
                listView.getChildCount() > 0 && (listView.getChildCount() <= 0 || listView.getFirstVisiblePosition() != 0 || listView
                .getChildAt(0).getTop() != listView.getPaddingTop()));

        // Header views are added before setAdapter, and the user info header goes in first so
        // every later divider check counts it.
        adapter = createTaskAdapter();
        initUserInfoHead();
        // With a null list this section and the fun gift section find no task and return null, so
        // nothing is added for them until data arrives.
        freeTaskHeader = createFreeTaskHeader(null);
        if (freeTaskHeader != null) {
            listView.addHeaderView(freeTaskHeader);
        }
        funGiftHeader = createFunGiftHeader(null);
        if (funGiftHeader != null) {
            listView.addHeaderView(funGiftHeader);
        }
        oneOffTaskGroup = createOneOffHeader(null);
        if (oneOffTaskGroup != null) {
            listView.addHeaderView(oneOffTaskGroup);
        }
        // Created at startup whatever the data, so its divider shows only if a section header was
        // already added after the user info header.
        listHeaderView = createListHeaderView();
        listView.addHeaderView(listHeaderView);
        listView.setAdapter(adapter);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // autoSign also needs the user to be logged in right now; a logged-out launch
                // never signs on its own.
                autoSign = bundle.getBoolean("KEY_AUTO_SIGN", false) && UserInfoModule.isLogin();
                pageSource = bundle.getString("KEY_PAGE_SOURCE", "PAGE_TASK_CENTER");
            }
        }
    }

    /**
     * Runs the sign-in through one of two paths: a behaviour trigger when a free-7 task is loaded,
     * otherwise the rule engine when a continuous task exists. When neither exists nothing is
     * sent. Without a network it returns early and leaves the pending flags as they are.
     */
    private void doSignIn() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getResources().getString(R.string.task_fail_net_error));
            return;
        }
        if (UserGrowController.getInstance().getDailyTask(TaskType.TASK_ALL_FREE_7) != null) {
            // A source recorded before a login wins over the launch source for this one sign-in.
            String curPageSource = TextUtils.isEmpty(pendingPageSource) ? pageSource : pendingPageSource;
            Bundle extra = new Bundle();
            extra.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SIGN_IN");
            extra.putString("KEY_PAGE_SOURCE", curPageSource);
            // Only these three sources ask the trigger to show its executed toast; any other
            // source leaves that extra unset.
            if ("PAGE_HOME_SIGN_ICON".equalsIgnoreCase(curPageSource) || "PAGE_TASK_CENTER".equalsIgnoreCase(curPageSource)
                    || "PAGE_TASK_CENTER_SIGN_ICON".equalsIgnoreCase(curPageSource)) {
                extra.putBoolean("TASK_ENABLE_EXECUTED_TOAST", true);
            }
            AcgTaskManager.INSTANCE.triggerByBehavior(this, extra, null);
        } else if (UserGrowController.getInstance().getDailyTask(TaskType.TASK_CONTINUE) != null) {
            // The result returns through signCallback, and onMessageEvent then chains the plain
            // sign task once the continuous task succeeds.
            RuleEngineController.getInstance().executeTask(TaskType.TASK_CONTINUE, signCallback, false);
        }
        // Cleared on both paths, and also when neither task exists, so a reload or resume does not
        // repeat the sign-in.
        autoSign = false;
        pendingSignAfterLogin = false;
        pendingPageSource = null;
    }

    private void openRankPage() {
        AcgRouter.tryRoute(this, "merge_rank", null);
    }

    /**
     * Same rank route as openRankPage but with an "action" extra of "1"; the buy task uses this
     * one and the share task the plain one.
     */
    private void openRankPageWithAction() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "1");
        AcgRouter.tryRoute(this, "merge_rank", bundle);
    }

    /**
     * Requests the login gift through IntegralController; success opens TaskCompletionActivity
     * with three fixed strings, failure shows a toast, and both paths release integralDisposable
     * so the next tap can request again.
     */
    private void claimIntegralTask() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.show(TaskCenterActivity.this, "网络未连接,请检查网络设置");
            return;
        }
        // A request still in flight swallows the tap instead of sending a second one.
        if (integralDisposable != null && !integralDisposable.isDisposed()) {
            return;
        }
        integralDisposable = IntegralController.getInstance().requestLoginGift(new Action() {
            @Override
            public void run() throws Exception {
                String text1 = getString(R.string.integral_task_first_login);
                String text2 = getString(R.string.integral_task_first_login_gift);
                String text3 = getString(R.string.integral_task_first_login_gift_tip);
                TaskCompletionActivity.start(TaskCenterActivity.this, text1, text2, text3);
                integralDisposable.dispose();
                integralDisposable = null;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.show(TaskCenterActivity.this, "领取失败");
                integralDisposable.dispose();
                integralDisposable = null;
            }
        });
    }

    /**
     * Builds the divider header placed above the daily rows; its divider shows only when the list
     * already has more than one header, meaning some section sits between it and the user info
     * header.
     */
    private View createListHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.view_task_center_header, null);
        final View dividerView = view.findViewById(R.id.task_center_block_divide);
        if (listView != null && listView.getHeaderViewsCount() > 1) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Builds the adapter for the daily rows: each row gets an icon by task type, a title, a
     * subtitle, a rule "?" only for sign and buy tasks, and an action button bound by
     * bindTaskButton.
     */
    private BaseListAdapter<UserPointTask.DataBean.DailyTaskBean> createTaskAdapter() {
        return new BaseListAdapter<UserPointTask.DataBean.DailyTaskBean>(this, R.layout.item_task_listview) {
            @Override
            public void setData2ViewL(BaseListViewHolder holder, UserPointTask.DataBean.DailyTaskBean item, int position) {
                final TaskType taskType = TaskType.getTaskType(item.getTask_type());
                // 根据不同的task type设置小图标
                ImageView img = (ImageView) holder.getViewById(R.id.task_item_img);
                // Types not listed here set no icon, so the row keeps whatever image its view
                // already has.
                switch (taskType) {
                    case TASK_READ_10:
                        img.setImageResource(R.drawable.icon_readtime_10min);
                        break;
                    case TASK_READ_30:
                        img.setImageResource(R.drawable.icon_readtime_30min);
                        break;
                    case TASK_SIGN:
                        img.setImageResource(R.drawable.icon_signin);
                        break;
                    case TASK_SHARE:
                        img.setImageResource(R.drawable.icon_share);
                        break;
                    case TASK_COLLECT:
                        img.setImageResource(R.drawable.icon_collect_taskcenter);
                        break;
                    case TASK_BUY:
                        img.setImageResource(R.drawable.icon_pay);
                        break;
                    default:
                        break;
                }
                // 设置文字描述
                TextView desc = (TextView) holder.getViewById(R.id.tv_title_taskcenter);
                // The buy task shows a fixed title instead of the server description.
                if (taskType == TaskType.TASK_BUY) {
                    desc.setText("购买漫画满800奇豆");
                } else {
                    desc.setText(item.getDesc());
                }
                TextView subtitle = (TextView) holder.getViewById(R.id.tv_desc_taskcenter);
                subtitle.setText(item.getSub_title());

                // 设置签到和购买的规则
                ImageView que = (ImageView) holder.getViewById(R.id.iv_que_taskcenter);
                // Only sign and buy rows show the rule icon; other rows get it hidden and their
                // click listener removed.
                if (taskType == TaskType.TASK_SIGN || taskType == TaskType.TASK_BUY) {
                    que.setVisibility(View.VISIBLE);
                    que.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SignRuleDialogFragment signRuleDialogFragment = new SignRuleDialogFragment();
                            UserPointTask task = UserGrowController.getInstance().getUserPointTask();
                            // The dialog gets arguments only when the score rule has a sign-in or
                            // a buy description; otherwise it is shown with no arguments at all.
                            if (task != null && task.getData() != null && task.getData().getScore_rule() != null) {
                                if (!TextUtils.isEmpty(task.getData().getScore_rule().sign_in_desc) || !TextUtils
                                        .isEmpty(task.getData().getScore_rule().buy_desc)) {
                                    UserPointTask.DataBean.ScoreRuleBean ruleBean = task.getData().getScore_rule();
                                    String ruleText = "";
                                    String title = "";
                                    // A sign row shows the sign-in text; any other row reaching
                                    // here is a buy row and shows the buy text.
                                    if (taskType == TaskType.TASK_SIGN) {
                                        ruleText = ruleBean.sign_in_desc;
                                        title = "签到规则";
                                    } else {
                                        ruleText = ruleBean.buy_desc;
                                        title = "购买奖励规则";
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("signrule", ruleText);
                                    bundle.putString("title", title);
                                    signRuleDialogFragment.setArguments(bundle);
                                }
                            }
                            // showAllowingStateLoss lets the dialog appear even if the activity
                            // state has already been saved.
                            signRuleDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "signrule");
                            AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, "yhtc0301", "signfaq", null);
                        }
                    });
                } else {
                    que.setVisibility(View.GONE);
                    que.setOnClickListener(null);
                }

                final TextView button = (TextView) holder.getViewById(R.id.tv_item_taskcenter);
                bindTaskButton(button, item);
            }
        };
    }

    /**
     * Adds the user info header as the first list header and wires its taps: avatar and level open
     * a web page, energy routes to the energy station, and a tap on the whole header starts a
     * login.
     */
    private void initUserInfoHead() {
        userInfoHeadView = new TaskCenterUserInfoHeadView(this);
        listView.addHeaderView(userInfoHeadView);
        userIconContainer = userInfoHeadView.findViewById(R.id.task_center_user_icon_container);
        userIcon = userInfoHeadView.findViewById(R.id.task_center_user_icon);
        userLevelTxt = userInfoHeadView.findViewById(R.id.task_center_user_level_txt);
        userLevelProgressBar = userInfoHeadView.findViewById(R.id.task_center_user_level_progress_bar);
        userLevelProgressTxt = userInfoHeadView.findViewById(R.id.task_center_user_level_progress_txt);
        userEnergyTxt = userInfoHeadView.findViewById(R.id.task_center_user_energy_txt);
        userIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0201", "rank_up");
                openH5Page("https://acn.m.comic-app.example/comic/degree_privilege", "等级攻略");
            }
        });

        userInfoHeadView.findViewById(R.id.task_center_user_level_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0201", "rank_up");
                openH5Page("https://acn.m.comic-app.example/comic/degree_privilege", "等级攻略");
            }
        });

        userInfoHeadView.findViewById(R.id.task_center_user_energy_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0201", "energym");
                AcgRouter.tryRoute(v.getContext(), "energy_station", null);
            }
        });

        // Active only while logged out, since updateLoginState makes the whole header clickable
        // just in that state.
        userInfoHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModule.login(TaskCenterActivity.this, null);
            }
        });
    }

    /**
     * Swaps the logged-in and logged-out containers and the avatar, and toggles which part of the
     * header takes taps; onResume calls it so a login made elsewhere shows on return.
     */
    private void updateLoginState() {
        if (UserInfoModule.isLogin()) {
            findViewById(R.id.login_container).setVisibility(View.VISIBLE);
            findViewById(R.id.unlogin_container).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(UserInfoModule.getUserIcon())) {
                // A non-empty icon string loads as a URI; an empty one falls back to the default
                // avatar, as it does when logged out.
                userIcon.setImageURI(Uri.parse(UserInfoModule.getUserIcon()));
            } else {
                userIcon.setImageResource(R.drawable.bg_default_image_avator);
            }
            // Logged in, the whole header stops starting a login and only the avatar area reacts;
            // logged out, the reverse.
            userInfoHeadView.setClickable(false);
            userIconContainer.setClickable(true);
        } else {
            findViewById(R.id.login_container).setVisibility(View.GONE);
            findViewById(R.id.unlogin_container).setVisibility(View.VISIBLE);
            userIcon.setImageResource(R.drawable.bg_default_image_avator);
            userInfoHeadView.setClickable(true);
            userIconContainer.setClickable(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView is overridden below to inflate the task layout into the container, so it
        // must run before initView looks up views.
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBar(this, 1, true, 0);
        setContentView(R.layout.activity_taskcenter_container);
        initView();
    }

    /**
     * Disposes any pending claim request and resume timer so their callbacks do not run after
     * destruction, then drops both callback fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (integralDisposable != null && !integralDisposable.isDisposed()) {
            integralDisposable.dispose();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        growCallback = null;
        signCallback = null;
    }

    /**
     * Handles task results posted as type 5 events by signCallback; only successes of the sign and
     * continuous tasks lead to any action.
     */
    @Override
    public void onMessageEvent(ValueHolder event) {
        if (event.code == 5) {
            TaskResultEvent taskResultEvent = (TaskResultEvent) event.payload;
            if (taskResultEvent == null) return;
            if (!taskResultEvent.success) return;
            switch (taskResultEvent.taskType) {
                case TASK_SIGN: {
                    // With a continuous task loaded, a sign success shows the continuous reward
                    // dialog; otherwise it falls back to the plain daily sign dialog built from
                    // the sign task's reward fields.
                    UserPointTask.DataBean.DailyTaskBean continuousTaskBean = UserGrowController.getInstance()
                            .getDailyTask(TaskType.TASK_CONTINUE);
                    if (continuousTaskBean != null) {
                        // The day shown leaves out today's sign when the task is already marked
                        // complete: 4 consecutive days with complete_num 1 gives day 3, with
                        // complete_num 0 it stays 4.
                        int current = continuousTaskBean.getConsecutive_days()
                                - (continuousTaskBean.getComplete_num() == 1 ? 1 : 0);
                        int fuli = 0;
                        int yuanQiZhi = 0;
                        // The reward amounts come from the result message as JSON; if it cannot be
                        // parsed both stay 0 and the dialog still appears.
                        try {
                            JSONObject data = new JSONObject(taskResultEvent.message);
                            fuli = data.getInt("fuli");
                            yuanQiZhi = data.getInt("score");
                        } catch (Exception e) {
                            LogUtils.log((Object) e.getMessage());
                        }
                        ContinuousTaskDialogFragment dialogFragment = new ContinuousTaskDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DAY_CURRENT", current);
                        bundle.putInt("REWARD_TYPE_YUAN_QI", yuanQiZhi);
                        bundle.putInt("REWARD_TYPE_ENERGY", fuli);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "continuous_reward");
                        // The reload waits 800 ms, after the reward dialog is shown.
                        scheduleRefresh(800L);
                        AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER,
                                "1900300", String.valueOf(current), null);
                    } else {
                        // When there is neither a continuous nor a sign task, a sign success shows
                        // nothing and schedules no reload.
                        UserPointTask.DataBean.DailyTaskBean taskBean = UserGrowController.getInstance().getDailyTask(TaskType.TASK_SIGN);
                        if (taskBean != null) {
                            EveryDayTaskDialogFragment dialogFragment = new EveryDayTaskDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("task_type", TaskType.TASK_SIGN.getTaskType());
                            bundle.putInt("every_reward_fuli", taskBean.getEvery_reward_fuli());
                            bundle.putInt("every_reward_score", taskBean.getEvery_reward_score());
                            bundle.putInt("next_reward_fuli", taskBean.getNext_reward_fuli());
                            bundle.putInt("next_reward_score", taskBean.getNext_reward_score());
                            bundle.putString("comic_id", "");
                            dialogFragment.setArguments(bundle);
                            dialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "signin");
                            scheduleRefresh(800L);
                            AcgTaskManager.INSTANCE.sendCustomizedPingback(CommentConstants.RPAGE_TASK_CENTER, "", "", "", "signdone", null, null, null);
                        }
                    }
                    break;
                }
                // A successful continuous task reports the day count and then runs the plain sign
                // task through the same callback, which lands back in this method as a TASK_SIGN
                // success.
                case TASK_CONTINUE:
                    sendSignDaysPingback();
                    RuleEngineController.getInstance().executeTask(TaskType.TASK_SIGN, signCallback, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshTaskData();
    }

    /**
     * Every resume reloads after 500 ms, so returning from a login or another page refreshes the
     * tasks. Pending work recorded before a login is replayed on a separate 500 ms timer, but only
     * once the user is logged in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateLoginState();
        scheduleRefresh(500L);
        if (UserInfoModule.isLogin() && (pendingSignAfterLogin || pendingOneOffCheck)) {
            // A timer already running will serve this resume too, so none is started and the
            // reload above is still requested.
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                return;
            }
            // 延迟500毫秒后处理登录前记下的签到和一次性任务检查
            Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The disposable is stored here so onDestroy and the next onResume can see
                    // that the timer is running.
                    timerDisposable = d;
                }

                @Override
                public void onNext(Long aLong) {
                    // Runs the deferred sign-in, then clears the flag even when doSignIn returned
                    // early for lack of a network.
                    if (pendingSignAfterLogin) {
                        doSignIn();
                        pendingSignAfterLogin = false;
                    }
                    if (pendingOneOffCheck) {
                        // Checks the task data cached by the last load; the toast appears only
                        // when one-off tasks exist and none of them is unfinished.
                        UserPointTask task = UserGrowController.getInstance().getUserPointTask();
                        if (task != null && task.getData() != null && !CollectionUtils.isEmpty(task.getData().getOneoff_task())
                                && !hasUnfinishedOneOff(task.getData().getOneoff_task())) {
                            ToastUtils.show(TaskCenterActivity.this, "你已经完成福利任务咯");
                        }
                        pendingOneOffCheck = false;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    timerDisposable.dispose();
                    timerDisposable = null;
                }

                @Override
                public void onComplete() {
                    // Clearing the field when the timer completes lets a later resume start a new
                    // timer.
                    timerDisposable.dispose();
                    timerDisposable = null;
                }
            });
        }
    }

    /**
     * Inflates the task center content into the container view of the given layout, so views from
     * both layouts can be found on the activity.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        taskCenterContainer = findViewById(R.id.activity_task_center_container);
        LayoutInflater.from(this).inflate(R.layout.activity_taskcenter, taskCenterContainer, true);
    }

    /**
     * Builds the sign section from a task list: a free-7 task gets the general free layout, else a
     * continuous task gets the seven-day continuous layout; a null list or one holding neither
     * task returns null.
     */
    private ViewGroup createFreeTaskHeader(List<UserPointTask.DataBean.DailyTaskBean> freeTasks) {
        UserPointTask.DataBean.DailyTaskBean targetTask = null;
        if (freeTasks != null && freeTasks.size() > 0) {
            // A free-7 task ends the scan and wins; a continuous task is kept only until a later
            // match replaces it, so [continuous, free-7] picks free-7.
            for (UserPointTask.DataBean.DailyTaskBean taskBean : freeTasks) {
                if (taskBean == null) continue;
                if (taskBean.getTask_type() == TaskType.TASK_CONTINUE.getTaskType()) {
                    targetTask = taskBean;
                } else if (taskBean.getTask_type() == TaskType.TASK_ALL_FREE_7.getTaskType()) {
                    targetTask = taskBean;
                    break;
                }
            }
        }
        ViewGroup continuousTaskLayout = null;
        if (targetTask != null && targetTask.getTask_type() == TaskType.TASK_CONTINUE.getTaskType()) { // 连续签到
            continuousTaskLayout = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.view_task_center_continuous_layout, null);
            TextView activeTimeText = continuousTaskLayout.findViewById(R.id.continuous_task_active_duration_tips);
            // Both ends of the active period are formatted with the continuous task's type code.
            activeTimeText.setText(getResources().getString(R.string.continuous_task_active_duration,
                    formatTime(targetTask.start_time, TaskType.TASK_CONTINUE.getTaskType()),
                    formatTime(targetTask.end_time, TaskType.TASK_CONTINUE.getTaskType())));

            RelativeLayout questionContainer = continuousTaskLayout.findViewById(R.id.continuous_task_title_question);
            questionContainer.setOnClickListener( view -> {
                    ContinuousTaskRuleDialogFragment dialogFragment = new ContinuousTaskRuleDialogFragment();
                    dialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "continuous_rule");
                    AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, "1900300", "ruleset", null);
            });

            List<ContinuousTaskItemView> continuousTaskItemViews = new ArrayList<ContinuousTaskItemView>();
            ContinuousTaskItemView day1 = continuousTaskLayout.findViewById(R.id.continuous_task_item_sign_1);
            continuousTaskItemViews.add(day1);
            ContinuousTaskItemView day2 = continuousTaskLayout.findViewById(R.id.continuous_task_item_sign_2);
            continuousTaskItemViews.add(day2);
            ContinuousTaskItemView day3 = continuousTaskLayout.findViewById(R.id.continuous_task_item_sign_3);
            continuousTaskItemViews.add(day3);
            ContinuousTaskItemView day4 = continuousTaskLayout.findViewById(R.id.continuous_task_item_sign_4);
            continuousTaskItemViews.add(day4);
            ContinuousTaskItemView day5 = continuousTaskLayout.findViewById(R.id.continuous_task_item_sign_5);
            continuousTaskItemViews.add(day5);
            ContinuousTaskItemView day6 = continuousTaskLayout.findViewById(R.id.continuous_task_item_sign_6);
            continuousTaskItemViews.add(day6);
            ContinuousTaskItemView day7 = continuousTaskLayout.findViewById(R.id.continuous_task_item_sign_7);
            continuousTaskItemViews.add(day7);

            // The first count day views are bound with true and the rest with false: 3 consecutive
            // days mark days 1 to 3.
            int count = targetTask.getConsecutive_days();
            // Any complete_num other than 1 counts as not signed today, which picks the undone
            // button style and text and enables the click.
            final boolean unsigned = targetTask.getComplete_num() != 1;
            for (int i = 0; i < continuousTaskItemViews.size(); i++) {
                ContinuousTaskItemView item = continuousTaskItemViews.get(i);
                item.bindItem(i + 1, i < count);
            }
            Button submitBtn = continuousTaskLayout.findViewById(R.id.continuous_task_commit_btn);
            Drawable drawable = getResources()
                    .getDrawable(unsigned ? R.drawable.bg_task_continuous_commit_undone : R.drawable.bg_task_continuous_commit_done);
            submitBtn.setBackground(drawable);
            String text =
                    getResources().getString(unsigned ? R.string.continuous_task_commit_undone : R.string.continuous_task_commit_done);
            submitBtn.setText(text);
            // Once signed, the listener stays null, so the button does not react to taps.
            View.OnClickListener listener = null;
            if (unsigned) {
                listener = v -> {
                        if (unsigned) {
                            AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, "1900300", "man_sign", null);
                        }
                        // A logged-out tap starts a login and leaves the sign-in for onResume's
                        // timer after login.
                        if (!UserInfoModule.isLogin()) {
                            UserInfoModule.login(TaskCenterActivity.this, null);
                            pendingSignAfterLogin = true;
                        } else {
                            doSignIn();
                        }
                };
            }
            submitBtn.setOnClickListener(listener);
        } else if (targetTask != null && targetTask.getTask_type() == TaskType.TASK_ALL_FREE_7.getTaskType()) {
            continuousTaskLayout = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.view_task_center_general_free_layout, null);
            TextView free7Title = continuousTaskLayout.findViewById(R.id.continuous_task_title);
            if (!TextUtils.isEmpty(targetTask.getDesc())) {
                free7Title.setText(targetTask.getDesc());
            }
            TextView activeTimeText = continuousTaskLayout.findViewById(R.id.continuous_task_active_duration_tips);
            activeTimeText.setText(getResources().getString(R.string.continuous_task_active_duration,
                    formatTime(targetTask.start_time, TaskType.TASK_ALL_FREE_7.getTaskType()),
                    formatTime(targetTask.end_time, TaskType.TASK_ALL_FREE_7.getTaskType())));

            UserPointTask.DataBean.ScoreRuleBean scoreRule = UserGrowController.getInstance().getUserPointTask().getData().getScore_rule();
            if (scoreRule != null && !TextUtils.isEmpty(scoreRule.free_all7day_desc)) {
                String freeBenefit = scoreRule.free_all7day_desc;
            }
            RelativeLayout questionContainer = continuousTaskLayout.findViewById(R.id.continuous_task_title_question);
            questionContainer.setOnClickListener( view -> {
                    AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, "yhtc0401", "ruleset1", null);
                AcgTaskManager.INSTANCE.showDialog(4, TaskType.TASK_ALL_FREE_7, null);
            });

            // As with the continuous task, only complete_num 1 counts as signed today.
            final boolean unsigned = targetTask.getComplete_num() != 1;
            TextView loginBtn = continuousTaskLayout.findViewById(R.id.general_free_task_login);
            loginBtn.setBackground(getResources().getDrawable(
                    unsigned ? R.drawable.bg_task_item_undone : R.drawable.bg_task_item_done));
            loginBtn.setTextColor(getResources().getColor(
                    unsigned ? R.color.task_item_btn_color_undone : R.color.task_item_btn_txt_color_done));
            // Three texts: logged out, logged in but not signed, and signed.
            String loginText = UserInfoModule.isLogin()
                    ? unsigned ? getResources().getString(R.string.general_free_task_btn_unsigned) : getResources()
                        .getString(R.string.general_free_task_btn_signed)
                    : getResources().getString(R.string.general_free_task_btn_unlogin);
            loginBtn.setText(loginText);
            // Records the task center sign icon as the source before either path, so the sign-in
            // after a login reports it through doSignIn. A logged-in tap when already signed does
            // nothing.
            View.OnClickListener listener = view -> {
                    pendingPageSource = "PAGE_TASK_CENTER_SIGN_ICON";
                    if (!UserInfoModule.isLogin()) {
                        AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, "yhtc0401", "login_gain", null);
                        Bundle extra = new Bundle();
                        extra.putString("KEY_PAGE_SOURCE", pendingPageSource);
                        UserInfoModule.login(TaskCenterActivity.this, extra);
                        pendingSignAfterLogin = true;
                    } else {
                        if (unsigned) {
                            doSignIn();
                        }
                    }
            };
            loginBtn.setOnClickListener(listener);

            List<GeneralFreeTaskItemView> itemViews = new ArrayList<GeneralFreeTaskItemView>();
            GeneralFreeTaskItemView sign1 = continuousTaskLayout.findViewById(R.id.general_free_task_item_sign_1);
            itemViews.add(sign1);
            GeneralFreeTaskItemView sign2 = continuousTaskLayout.findViewById(R.id.general_free_task_item_sign_2);
            itemViews.add(sign2);
            GeneralFreeTaskItemView sign3 = continuousTaskLayout.findViewById(R.id.general_free_task_item_sign_3);
            itemViews.add(sign3);
            GeneralFreeTaskItemView sign4 = continuousTaskLayout.findViewById(R.id.general_free_task_item_sign_4);
            itemViews.add(sign4);
            GeneralFreeTaskItemView sign5 = continuousTaskLayout.findViewById(R.id.general_free_task_item_sign_5);
            itemViews.add(sign5);
            GeneralFreeTaskItemView sign6 = continuousTaskLayout.findViewById(R.id.general_free_task_item_sign_6);
            itemViews.add(sign6);
            GeneralFreeTaskItemView sign7 = continuousTaskLayout.findViewById(R.id.general_free_task_item_sign_7);
            itemViews.add(sign7);
            // Each of the seven day views gets its 1-based day number and the whole task.
            for (int i = 0; i < itemViews.size(); i++) {
                GeneralFreeTaskItemView itemView = itemViews.get(i);
                itemView.bindItem(i + 1, targetTask);
            }
            // Uses the same conditions createFunGiftHeader checks besides the list itself, so the
            // bottom spacer is hidden when the fun gift section is expected to follow.
            boolean isFunMember = UserGrowController.getInstance().getDailyTask(TaskType.TASK_FUN_GIFT) != null && UserInfoModule.isLogin() && UserInfoModule
                    .isFunMember();
            View holder = continuousTaskLayout.findViewById(R.id.continuous_task_bottom_blank_holder);
            holder.setVisibility(isFunMember ? View.GONE : View.VISIBLE);
            AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_BLOCK_SHOW, CommentConstants.RPAGE_TASK_CENTER, "yhtc0401", null, null);
        }
        return continuousTaskLayout;
    }

    /**
     * Builds the fun gift section only for a logged-in fun member when a free-7 task is loaded and
     * the list is not null; each non-null task becomes a fixed-height row via
     * createSimpleTaskItem.
     */
    private ViewGroup createFunGiftHeader(List<UserPointTask.DataBean.DailyTaskBean> daily_task) {
        ViewGroup funGiftLayout = null;
        if (daily_task != null && UserGrowController.getInstance().getDailyTask(TaskType.TASK_ALL_FREE_7) != null && UserInfoModule
                .isLogin() && UserInfoModule.isFunMember()) {
            funGiftLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.view_task_center_fun_gift_layout, null);
            final View dividerView = funGiftLayout.findViewById(R.id.fun_gift_task_divider);
            // Opposite to the other dividers: this one shows only when the list has at most one
            // header.
            if (listView != null && listView.getHeaderViewsCount() > 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            LinearLayout listLayout = funGiftLayout.findViewById(R.id.fun_gift_task_list_container);
            int listItemHeight = (int) getResources().getDimension(R.dimen.task_center_list_item_height);
            for (UserPointTask.DataBean.DailyTaskBean task : daily_task) {
                if (task == null) continue;
                View listItem = createSimpleTaskItem(task);
                if (listItem == null) continue;
                listLayout.addView(listItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItemHeight));
            }
            AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_BLOCK_SHOW, CommentConstants.RPAGE_TASK_CENTER, "yhtc0302", null, null);
        }
        return funGiftLayout;
    }

    /**
     * Builds the one-off section only while some one-off task is unfinished, one fixed-height row
     * per non-null task; its divider shows when another section already follows the user info
     * header.
     */
    private ViewGroup createOneOffHeader(List<UserPointTask.DataBean.DailyTaskBean> dailyTaskBeans) {
        boolean hasUnfinished = hasUnfinishedOneOff(dailyTaskBeans);
        ViewGroup oneOffLayout = null;
        if (hasUnfinished) {
            oneOffLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.task_center_one_off_layout, null);
            final View dividerView = oneOffLayout.findViewById(R.id.task_center_block_divide);
            if (listView != null && listView.getHeaderViewsCount() > 1) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            LinearLayout listLayout = oneOffLayout.findViewById(R.id.one_off_task_list_container);
            int listItemHeight = (int) getResources().getDimension(R.dimen.task_center_list_item_height);
            for (UserPointTask.DataBean.DailyTaskBean task : dailyTaskBeans) {
                if (task == null) continue;
                View listItem = createSimpleTaskItem(task);
                if (listItem == null) continue;
                listLayout.addView(listItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItemHeight));
            }
            AcgTaskManager.INSTANCE.sendBlockPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0101", null);
        }
        return oneOffLayout;
    }

    /**
     * Builds the key task group: a header view first, then one item per task in list order, each
     * built by createPowerTaskItem with that task's own type.
     */
    private ViewGroup createKeyTaskGroup(List<UserPointTask.DataBean.DailyTaskBean> keyTasks) {
        ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.task_center_key_layout, null);
        View headLayout = getLayoutInflater().inflate(R.layout.view_task_center_power_header, null);
        container.addView(headLayout);
        for (UserPointTask.DataBean.DailyTaskBean task : keyTasks) {
            View powerTask = createPowerTaskItem(task, task.getTask_type());
            container.addView(powerTask);
        }
        return container;
    }

    /**
     * True when any non-null task still has limit_total above process_total_count, e.g. limit 3
     * with 2 done; an empty list or all-finished tasks give false.
     */
    private boolean hasUnfinishedOneOff(List<UserPointTask.DataBean.DailyTaskBean> dailyTaskBeans) {
        if (!CollectionUtils.isEmpty(dailyTaskBeans)) {
            for (UserPointTask.DataBean.DailyTaskBean task : dailyTaskBeans) {
                if (task == null) continue;
                if (task.getLimit_total() > task.getProcess_total_count()) {
                    return true;
                }
            }
        }
        return false;
    }

    // 仅供签到使用
    private void handleSignAction(int action) {
        // Action 0 reports the tap and signs in; action 1 only shows tomorrow's rewards from the
        // sign task, or nothing when that task is missing.
        switch (action) {
            case 0: // sign in
                AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, "sign", null);
                doSignIn();
                break;
            case 1: { // signed
                UserPointTask.DataBean.DailyTaskBean taskBean = UserGrowController.getInstance().getDailyTask(TaskType.TASK_SIGN);
                if (taskBean != null) {
                    String text = "今日已签到！明天再来，元气值+" + taskBean.getNext_reward_score() + "，能量币+" + taskBean
                            .getNext_reward_fuli();
                    ToastUtils.show(this, text);
                    AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, "signed", null);
                }
                break;
            }
        }
    }

    /**
     * Inflates a standalone row with the same layout as the adapter rows, for the one-off and fun
     * gift sections; other types keep the layout's default icon, and the button is bound exactly
     * as in the daily list.
     */
    private View createSimpleTaskItem(UserPointTask.DataBean.DailyTaskBean item) {
        View newItem = getLayoutInflater().inflate(R.layout.item_task_listview, null);
        final TaskType taskType = TaskType.getTaskType(item.getTask_type());
        // 根据不同的task type设置小图标
        ImageView img = newItem.findViewById(R.id.task_item_img);
        switch (taskType) {
            case TASK_ONCE_FOCUS:
                img.setImageResource(R.drawable.icon_one_off_focus);
                break;
            case TASK_ONCE_COLLECT:
                img.setImageResource(R.drawable.icon_one_off_collect);
                break;
            case TASK_FUN_GIFT:
                img.setImageResource(R.drawable.icon_fun_gift_fun_member);
                break;
            default:
                break;
        }
        // 设置文字描述
        TextView desc = newItem.findViewById(R.id.tv_title_taskcenter);
        desc.setText(item.getDesc());
        TextView subtitle = newItem.findViewById(R.id.tv_desc_taskcenter);
        subtitle.setText(item.getSub_title());
        final TextView button = newItem.findViewById(R.id.tv_item_taskcenter);
        bindTaskButton(button, item);
        return newItem;
    }

    /**
     * The single entry point for reloading; every load result returns through growCallback, with
     * delays of 0, 500 or 800 ms.
     */
    private void scheduleRefresh(long delay) {
        UserGrowController.getInstance().loadUserTasksDelayed(growCallback, delay);
    }

    /**
     * An unbought task (complete_num 0) opens the rank page with the action extra; any other count
     * shows a toast ending with the task's subtitle.
     */
    private void handleBuyTask(UserPointTask.DataBean.DailyTaskBean dailyTaskBean) {
        String curPingback = "";
        if (dailyTaskBean.getComplete_num() == 0) {
            openRankPageWithAction();
            curPingback = "gobuy";
        } else {
            String toastText = "今日累计任务已满800奇豆，" + dailyTaskBean.getSub_title();
            ToastUtils.showToast(this, toastText, Toast.LENGTH_SHORT);
            curPingback = "bought";
        }
        AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, curPingback, null);
    }

    /**
     * Builds a key task row whose rule text, icon and button depend on type 7, 8 or 10, and whose
     * button works only inside the task's start and end times.
     */
    private View createPowerTaskItem(UserPointTask.DataBean.DailyTaskBean item, final int type) {
        View newItem = null;
        // A one-element array lets the click listener below read the rule text chosen in the
        // branches that follow.
        final String[] descArray = new String[]{""};
        UserPointTask task = UserGrowController.getInstance().getUserPointTask();
        if (task != null) {
            // Types 7 and 8 read their text from the score rule, type 10 from the task's own rule;
            // any other type or missing data leaves it empty.
            if (type == 7 && task.getData().getScore_rule() != null) { // 充值送礼
                descArray[0] = task.getData().getScore_rule().charge_desc;
            } else if (type == 8 && task.getData().getScore_rule() != null) { // 开通会员
                descArray[0] = task.getData().getScore_rule().vip_desc;
            } else if (type == 10) { // 登录礼包
                descArray[0] = item.getRule();
            }
        }

        newItem = getLayoutInflater().inflate(R.layout.item_power_task_listview, null);
        TextView desc = newItem.findViewById(R.id.tv_title_taskcenter);
        ImageView que = newItem.findViewById(R.id.iv_que_taskcenter);
        TextView task_desc = newItem.findViewById(R.id.tv_desc_taskcenter);
        TextView button = newItem.findViewById(R.id.tv_item_taskcenter);
        ImageView img = newItem.findViewById(R.id.iv_item_taskcenter);
        // Type 8 hides the rule icon while keeping its space; other types leave the icon as the
        // layout sets it.
        if (type == 7) {
            newItem.findViewById(R.id.iv_que_taskcenter).setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.gift_task_icon);
        } else if (type == 8) {
            newItem.findViewById(R.id.iv_que_taskcenter).setVisibility(View.INVISIBLE);
            img.setImageResource(R.drawable.vip_task_icon);
        } else if (type == 10) {
            newItem.findViewById(R.id.iv_que_taskcenter).setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.task_center_login_gift_icon);
        }
        desc.setText(item.getDesc());
        task_desc.setText(item.getSub_title());
        // The rule dialog shows whatever text was picked above, including an empty one.
        que.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 7) { // 充值送礼
                    AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, "rechargefaq", null);
                }

                Bundle bundle = new Bundle();
                bundle.putString("signrule", descArray[0]);
                bundle.putString("title", "活动规则");
                SignRuleDialogFragment signRuleDialogFragment = new SignRuleDialogFragment();
                signRuleDialogFragment.setArguments(bundle);
                signRuleDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "charge");
            }
        });

        // Both bounds are exclusive, so the button is active only strictly between start_time and
        // end_time.
        long nowtime = System.currentTimeMillis();
        if (nowtime > item.start_time && nowtime < item.end_time) {//任务处于开始和结束之间
            // The login gift button asks to log in first when the user is logged out, and its tap
            // does the same before claiming.
            if (type == 10) { // 登录礼包
                if (UserInfoModule.isLogin()) {
                    button.setText("去领取");
                } else {
                    button.setText("去登录");
                }
            } else {
                button.setText("去参与");
            }
            button.setTextColor(getResources().getColor(R.color.color_white_deep));
            button.setBackgroundResource(R.drawable.bg_taskcenter_signin);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 7) { // 充值送礼
                        AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, "rechargego", null);
                        openH5Page("http://www.comic-app.example/manhua/mobile/recharge", "充奇豆返壕礼");
                    } else if (type == 8) { // 开通会员
                        AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, "vipgo", null);
                        AcgRouter.tryRoute(TaskCenterActivity.this, "my_fun", null);
                    } else if (type == 10) { // 登录礼包
                        if (!UserInfoModule.isLogin()) {
                            UserInfoModule.login(TaskCenterActivity.this, null);
                        } else {
                            claimIntegralTask();
                        }
                    }
                }
            });
        } else {
            // Outside the window the button gets the ended or not-started style and text, and no
            // click listener is set.
            if (nowtime > item.end_time) {
                button.setText("已结束");
            } else {
                button.setText("未开始");
            }
            button.setTextColor(getResources().getColor(R.color.fontcolor_other_header_episodes_grid));
            button.setBackgroundResource(R.drawable.bg_taskcenter_signed);
        }
        return newItem;
    }

    /**
     * Fills the adapter from the daily tasks, dropping null entries, the buy task, the daily
     * collect task while a one-off collect task is unfinished, and the plain sign task whenever a
     * free-7 or continuous task exists, since those have their own section.
     */
    private void updateDailyList(UserPointTask.DataBean data) {
        if (data == null) return;
        List<UserPointTask.DataBean.DailyTaskBean> todayTasks = new ArrayList<UserPointTask.DataBean.DailyTaskBean>();

        // 判断是否存在未完成的一次性收藏任务
        UserPointTask.DataBean.DailyTaskBean collect = UserGrowController.getInstance().getDailyTask(TaskType.TASK_ONCE_COLLECT);
        // Same unfinished rule as hasUnfinishedOneOff, applied only to the one-off collect task.
        boolean hasUnfinishedOneOff = collect != null && collect.getLimit_total() > collect.getProcess_total_count();
        if (!CollectionUtils.isEmpty(data.getDaily_task())) {
            for (UserPointTask.DataBean.DailyTaskBean daily : data.getDaily_task()) {
                if (daily == null) continue;
                if (daily.getTask_type() == TaskType.TASK_BUY.getTaskType()) continue;
                if (daily.getTask_type() == TaskType.TASK_COLLECT.getTaskType() && hasUnfinishedOneOff) {
                    continue; // 如果有未完成的一次性收藏任务，不展示一般收藏
                }
                if (daily.getTask_type() == TaskType.TASK_SIGN.getTaskType()
                        && (UserGrowController.getInstance().getDailyTask(TaskType.TASK_ALL_FREE_7) != null
                        || UserGrowController.getInstance().getDailyTask(TaskType.TASK_CONTINUE) != null)) {
                    continue; // 如果有自由7天特权任务或连续签到，不展示一般签到
                }
                todayTasks.add(daily);
            }
        }
        adapter.setData(todayTasks);
    }

    /**
     * Styles and labels an action button from the task's state and wires its tap; shared by the
     * adapter rows and the standalone rows.
     */
    private void bindTaskButton(final TextView button, UserPointTask.DataBean.DailyTaskBean item) {
        if (item == null) {
            return;
        }
        // Normal tasks count as done when complete_num is 1; one-off tasks are done only when
        // their progress equals their limit.
        boolean alreadyDone = item.getComplete_num() == 1;
        final TaskType taskType = TaskType.getTaskType(item.getTask_type());
        if (taskType == TaskType.TASK_ONCE_FOCUS || taskType == TaskType.TASK_ONCE_COLLECT) {
            alreadyDone = item.getProcess_total_count() == item.getLimit_total();
        }
        final boolean complete = alreadyDone;
        String buttonText = "";
        if (!complete) {
            button.setTextColor(getResources().getColor(R.color.task_item_btn_color_undone));
            button.setBackgroundResource(R.drawable.bg_task_item_undone);
            button.setClickable(true);

            // A one-off task shows progress in its label, e.g. 2 of 3 follows gives "去关注 2/3";
            // types not listed get an empty label.
            switch (taskType) {
                case TASK_READ_10:
                case TASK_READ_30:
                    buttonText = "去完成";
                    break;
                case TASK_SIGN:
                    buttonText = "签到";
                    break;
                case TASK_SHARE:
                    buttonText = "去分享";
                    break;
                case TASK_COLLECT:
                    buttonText = "去收藏";
                    break;
                case TASK_BUY:
                    buttonText = "找畅销";
                    break;
                case TASK_ONCE_FOCUS:
                    buttonText = "去关注 " + item.getProcess_total_count() + "/" + item.getLimit_total();
                    break;
                case TASK_ONCE_COLLECT:
                    buttonText = "去收藏 " + item.getProcess_total_count() + "/" + item.getLimit_total();
                    break;
                case TASK_FUN_GIFT:
                    buttonText = "点我领取";
                    break;
            }
        } else {
            button.setTextColor(getResources().getColor(R.color.task_item_btn_txt_color_done));
            button.setBackgroundResource(R.drawable.bg_task_item_done);
            button.setClickable(false);
            switch (taskType) {
                case TASK_SIGN:
                    // The signed block pingback is sent every time a completed sign button is
                    // bound, on each row bind.
                    AcgTaskManager.INSTANCE.sendBlockPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0301", "signed");
                    buttonText = "已签到";
                    break;
                case TASK_FUN_GIFT:
                    buttonText = "今日已领";
                    break;
                default:
                    buttonText = "已完成";
                    break;
            }
        }

        button.setText(buttonText);
        final UserPointTask.DataBean.DailyTaskBean taskBean = item;
        final boolean curComplete = complete;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap only starts a login, even on a completed task; sign and one-off
                // taps also record a pending action for onResume to replay after login.
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(TaskCenterActivity.this, null);
                    if (TaskType.TASK_SIGN == taskType) {
                        pendingSignAfterLogin = true;
                    } else if (TaskType.TASK_ONCE_COLLECT == taskType || TaskType.TASK_ONCE_FOCUS == taskType) {
                        pendingOneOffCheck = true;
                    }
                    return;
                }
                // A completed task ignores the tap once the user is logged in.
                if (curComplete) {
                    return; // 已完成
                }
                switch (taskType) {
                    case TASK_READ_10://去阅读
                        showTaskResultToast(0, taskType);
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0301", "toread_10");
                        break;
                    case TASK_READ_30://去阅读
                        showTaskResultToast(0, taskType);
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0301", "toread_30");
                        break;
                    case TASK_SIGN:
                        handleSignAction(0);
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0301", "sign");
                        break;
                    case TASK_SHARE:
                        //去分享
                        handleShareTask(taskBean);
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0301", "goshare");
                        break;
                    case TASK_COLLECT:
                        //去收藏
                        showTaskResultToast(0, taskType);
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0301", "gofavor");
                        break;
                    case TASK_BUY:
                        handleBuyTask(taskBean);
                        break;
                    case TASK_ONCE_FOCUS:
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0101", "focus_on");
                        AcgRouter.tryRoute(TaskCenterActivity.this, "community", null);
                        break;
                    case TASK_ONCE_COLLECT:
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0101", "onecollect");
                        AcgRouter.tryRoute(TaskCenterActivity.this, "home_page", null);
                        break;
                    case TASK_FUN_GIFT:
                        AcgTaskManager.INSTANCE.sendClickPingBack(CommentConstants.RPAGE_TASK_CENTER, "yhtc0302", "get_fun");
                        Bundle extra = new Bundle();
                        extra.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_FETCH_FUN_GIFT");
                        extra.putString("KEY_PAGE_SOURCE", "PAGE_TASK_CENTER_FETCH_FUN_GIFT_ICON");
                        // The trigger's callback reloads after 500 ms whatever status it reports.
                        AcgTaskManager.INSTANCE.triggerByBehavior(TaskCenterActivity.this, extra, new AcgTaskManager.TriggerCallback() {
                            @Override
                            public void onResult(int status) {
                                scheduleRefresh(500L);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * An empty URL is ignored, and a missing title is sent as an empty string.
     */
    private void openH5Page(String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("h5url", url);
        bundle.putString("title", TextUtils.isEmpty(title) ? "" : title);
        AcgRouter.tryRoute(this, "h5", bundle);
    }

    /**
     * Mode 0 routes to the home page and mode 1 shows a fixed reward toast; the behaviour pingback
     * is sent in both, with an empty label for types not matched.
     */
    private void showTaskResultToast(int taskType, TaskType type) {
        String curPingback = "";
        if (taskType == 0) { // 去完成
            if (type == TaskType.TASK_READ_10) {
                curPingback = "goread_8";
            } else if (type == TaskType.TASK_READ_30) {
                curPingback = "goread_30";
            } else if (type == TaskType.TASK_COLLECT) {
                curPingback = "gofavor";
            }
            AcgRouter.tryRoute(this, "home_page", null);
        } else if (taskType == 1) { // 完成
            StringBuilder buffer = new StringBuilder();
            if (type == TaskType.TASK_READ_10) {
                buffer.append("今日阅读已满8分钟！元气值+5，能量币+5");
                curPingback = "read_8";
            } else if (type == TaskType.TASK_READ_30) {
                buffer.append("今日阅读已满30分钟！元气值+15，能量币+15");
                curPingback = "read_30";
            } else if (type == TaskType.TASK_COLLECT) {
                buffer.append("今日收藏任务已完成！能量币+5");
                curPingback = "favored";
            }
            ToastUtils.show(this, buffer.toString());
        }
        AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, curPingback, null);
    }

    /**
     * An unshared task (complete_num 0) opens the plain rank page; any other count shows a toast
     * ending with the task's subtitle.
     */
    private void handleShareTask(UserPointTask.DataBean.DailyTaskBean dailyTaskBean) {
        String curPingback = "";
        if (dailyTaskBean.getComplete_num() == 0) {
            openRankPage();
            curPingback = "goshare";
        } else {
            String toastText = "今日分享任务已完成！" + dailyTaskBean.getSub_title();
            ToastUtils.showToast(this, toastText, Toast.LENGTH_SHORT);
            curPingback = "shared";
        }
        AcgTaskManager.INSTANCE.sendBehaviorPingback(CommentConstants.ACTION_CLICK, CommentConstants.RPAGE_TASK_CENTER, null, curPingback, null);
    }

    /**
     * Negative times give an empty string; otherwise the time is formatted in the default time
     * zone.
     */
    private String formatTime(long time, int taskType) {
        if (time < 0) return "";
        SimpleDateFormat sdf = null;
        // Type code 13 gets a dotted year.month.day date; every other type gets a date with the
        // hour.
        if (taskType == 13) {
            sdf = new SimpleDateFormat("yyyy.MM.dd");
        } else {
            sdf = new SimpleDateFormat("yyyy年M月d日HH时");
        }
        return sdf.format(new Date(time));
    }

    /**
     * Shortens the energy amount: values above 100000 show "10w+", values from 10000 up show tens
     * of thousands with "w", smaller positives show in full, and zero or negative show "0";
     * missing info shows "-".
     */
    private String formatFuli(UserPointTask.DataBean.ScoreInfoBean scoreInfoBean) {
        if (scoreInfoBean == null) return "-";
        long fuli = scoreInfoBean.getFuli();
        if (fuli > 100000) {
            return "10w+";
        } else if (fuli > 9999) {
            // Exact multiples drop the fraction and other values keep the first three characters
            // of the float: 20000 gives "2w", 12345 gives 1.2345 → "1.2w", and 100000 gives "10w".
            return (fuli % 10000 == 0 ? String.valueOf(fuli / 10000) : String.valueOf(fuli / 10000f).substring(0, 3)) + "w";
        } else if (fuli > 0) {
            return String.valueOf(fuli);
        } else {
            return "0";
        }
    }
}
