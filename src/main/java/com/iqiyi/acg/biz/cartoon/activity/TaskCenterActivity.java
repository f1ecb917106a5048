/*
 * Shows a user's point tasks in a pull-to-refresh ListView: a user info card, an optional group of
 * key tasks and a fixed header sit above the daily task rows. Every resume, pull and delayed
 * reload goes through loadTasks, whose taskCallback fills the score counters, rebuilds the
 * key-task headers and hands the daily tasks to the adapter, or puts the loading view into an
 * error state with a retry click. Row buttons open a task page, toast a finished task, or complete
 * sign-in through TaskManager. Sign-in results return as EventBus events, which onGetUserGrow
 * turns into a reward dialog and a delayed reload. Two Disposable fields track the gift request
 * and the reload timer until onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.event.SignEvent;
import com.iqiyi.acg.biz.cartoon.event.UserGrowEvent;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.energystation.shop.GoodsListActivity;
import com.iqiyi.acg.biz.cartoon.utils.CartoonLoginUtils;
import com.iqiyi.acg.biz.cartoon.utils.CartoonNavigationUtils;
import com.iqiyi.acg.biz.cartoon.view.EveryDayTaskDialogFragment;
import com.iqiyi.acg.biz.cartoon.view.LoadingView;
import com.iqiyi.acg.biz.cartoon.view.SignRuleDialogFragment;
import com.iqiyi.acg.biz.cartoon.view.TaskCenterUserInfoHeadView;
import com.iqiyi.acg.biz.cartoon.view.baselist.BaseListAdapter;
import com.iqiyi.acg.biz.cartoon.view.baselist.BaseListViewHolder;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.vip.ComicRnActivity;
import com.iqiyi.acg.integral.IntegralManager;
import com.iqiyi.acg.integral.TaskCompletionActivity;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.velreren.task.TaskType;
import com.velreren.task.TaskManager;
import com.velreren.task.model.UserPointTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

/**
 * Opened through the router path in the annotation. onCreate builds the views and registers for
 * events, and onResume reloads the tasks each time the screen comes back. The screen is also this
 * layout's refresh listener, so a pull reloads too.
 */
@RouterMap("iqiyi://router/comic/task_center")
public class TaskCenterActivity extends BaseFragmentActivity implements SwipeRefreshOverScrollLayout.OnRefreshListener {

    /**
     * The list carries the headers added in initView and onSuccess ahead of the adapter rows.
     */
    ListView taskListView;
    LoadingView loadingView;
    SwipeRefreshOverScrollLayout refreshLayout;

    /**
     * The two clickable blocks that hold the score counters; their targets are set in
     * initHeaderViews.
     */
    View yuanqiLayout;
    View energyLayout;

    TextView yuanqiNumText;
    TextView energyNumText;

    Context context;
    TaskCenterUserInfoHeadView userInfoHead;
    /**
     * Holds only the daily tasks; key tasks are built as plain views in a header group instead.
     */
    BaseListAdapter<UserPointTask.DataBean.DailyTaskBean> taskAdapter;
    /**
     * Fixed-height header created once in initView and re-added after the key-task group on each
     * successful load.
     */
    private View listHeaderView;
    /**
     * Rebuilt on each successful load; the old instance is removed from the list and emptied
     * before a new one replaces it.
     */
    private ViewGroup keyTaskGroup;
    /**
     * Shared by every call to loadTasks. Both branches stop the refresh spinner first, so a pull
     * always ends whatever the result.
     */
    private TaskManager.QueryCallback taskCallback = new TaskManager.QueryCallback() {
        @Override
        public void onSuccess(UserPointTask task) {
            refreshLayout.setRefreshing(false);
            // A null task or null data counts as a failed load: the loading view stays visible
            // with type 3 and becomes a retry button.
            if (task == null || task.getData() == null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setLoadType(3);
                // The retry resets the loading view to type 0 only when a network is available,
                // but it queries again either way.
                loadingView.setOnClickListener(v -> {
                    if (NetUtils.isNetworkAvailable(v.getContext())) {
                        loadingView.setLoadType(0);
                    }
                    loadTasks();
                });
                return;
            }

            UserPointTask.DataBean data = task.getData();
            bindScoreInfo(data);

            List<UserPointTask.DataBean.DailyTaskBean> existLoginTasks = new ArrayList<>();
            // Only key tasks pass into the header group; a type 10 task that has already been
            // completed at least once is skipped.
            if (!CollectionUtils.isNullOrEmpty(task.getData().key_task)) {
                for (UserPointTask.DataBean.DailyTaskBean item : task.getData().key_task) {
                    if (item.getTask_type() == 10 && item.getComplete_num() >= 1) {//如果是首次登录赠送，完成之后不显示
                        continue;
                    }
                    existLoginTasks.add(item);
                }
            }
            // Both headers are removed before re-adding so that repeated loads don't stack copies.
            // The user info header stays in place, so the order becomes user info, key tasks,
            // fixed header.
            taskListView.removeHeaderView(listHeaderView);
            taskListView.removeHeaderView(keyTaskGroup);
            if (keyTaskGroup != null) {
                keyTaskGroup.removeAllViews();
            }
            // Headers are re-added only when at least one key task survives the filter. With none,
            // only the user info header stays above the daily rows.
            if (existLoginTasks.size() > 0) {
                keyTaskGroup = createKeyTaskGroup(existLoginTasks);
                taskListView.addHeaderView(keyTaskGroup);
                taskListView.addHeaderView(listHeaderView);

            }
            loadingView.setVisibility(View.GONE);//加载成功之后隐藏

            // signFirst is consumed once, on the first successful load. It is cleared right after
            // the request is sent, so later reloads don't sign in again.
            if (signFirst) {
                // The outcome comes back through taskListener and then as a UserGrowEvent to
                // onGetUserGrow.
                TaskManager.getInstance().completeTask(CartoonLoginUtils.getUserId(), "sign_in", TaskType.TASK_SIGN, taskListener);
                signFirst = false;
            }
        }

        @Override
        public void onFailure() {
            // Unlike the empty-data case, a failed query shows load type 2, with the same retry
            // behaviour.
            refreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(2);
            loadingView.setOnClickListener(v -> {
                if (NetUtils.isNetworkAvailable(v.getContext())) {
                    loadingView.setLoadType(0);
                }
                loadTasks();
            });
        }
    };

    /**
     * Tracks the first-login gift request; while it is live, receiveFirstLoginGift ignores further
     * clicks.
     */
    private Disposable mDisposable;
    /**
     * Tracks the 200 ms reload timer; while it is live, scheduleRefresh starts no second timer.
     */
    private Disposable delayDisposable;
    /**
     * Turns each completion result into EventBus posts. Every result posts a UserGrowEvent, and
     * the sign-in type also posts a SignEvent. This screen subscribes to UserGrowEvent itself, so
     * its own sign-in returns here on the main thread.
     */
    private TaskManager.CompleteCallback taskListener = new TaskManager.CompleteCallback() {
        @Override
        public void onResult(TaskType type, boolean success) {
            EventBus.getDefault().post(new UserGrowEvent(success, type));
            if (type == TaskType.TASK_SIGN) {
                EventBus.getDefault().post(new SignEvent(success));
            }
        }

        @Override
        public void onError(TaskType type) {
            // An error is reported as a failed event of the same type, so subscribers handle it
            // exactly like success == false.
            EventBus.getDefault().post(new UserGrowEvent(false, type));
            if (type == TaskType.TASK_SIGN) {
                EventBus.getDefault().post(new SignEvent(false));
            }
        }
    };

    /**
     * Set in initView from the launching intent; read and cleared by the first successful task
     * load.
     */
    private boolean signFirst;

    /**
     * Registers on EventBus only after initView, so onGetUserGrow never runs before the list and
     * adapter exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_taskcenter);
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initStatusBar() {
        ScreenUtils.setStatusBarStyle(this, 0, true, 0);
    }

    @Override
    protected void onStatusBarReady(StatusBarSpace statusBarSpace) {
        super.onStatusBarReady(statusBarSpace);
        statusBarSpace.setBackgroundColor(getResources().getColor(R.color.comic_background));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so no event reaches a destroyed screen. The pending gift
        // request and reload timer are then disposed, and their callbacks are never invoked.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
        // Dropping the callback references means a query or completion that answers after
        // destruction can't reach this screen through these fields.
        taskCallback = null;
        taskListener = null;
    }

    /**
     * Order matters here. Headers must be added before setAdapter, and the user info card is added
     * before the fixed header so that it sits at the top.
     */
    private void initView() {
        taskListView = findViewById(R.id.lv_taskcenter);
        loadingView = findViewById(R.id.loadingView);
        refreshLayout = findViewById(R.id.ptr_task_center);
        // The loading view starts visible in type 0 and stays until the first successful load
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        setActionBarBackground(R.color.comic_background);
        setBackIcon(R.drawable.comic_home_back_icon);
        setTitle("任务栏");
        setTitleTextColor(R.color.color_white_deep);
        setActionButtonSize(90, 90);
        setDividerVisible(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));

        // Decides whether a downward pull scrolls the list or starts a refresh. The result is
        // false only when row 0 is first visible and its top equals the list's top padding. For
        // example, with padding 0 and the first child at top -12, it returns true and the list
        // scrolls back instead of refreshing.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshOverScrollLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshOverScrollLayout parent, @Nullable View child) {
                return TaskCenterActivity.this.taskListView.getChildCount() > 0 &&
                        (TaskCenterActivity.this.taskListView.getChildCount() > 0 &&
                                (TaskCenterActivity.this.taskListView.getFirstVisiblePosition() != 0 ||
                                        TaskCenterActivity.this.taskListView.getChildAt(0).getTop() != TaskCenterActivity.this.taskListView.getPaddingTop()));
            }
        });

        taskAdapter = createTaskAdapter();
        initHeaderViews();


        listHeaderView = createListHeader();
        taskListView.addHeaderView(listHeaderView);
        taskListView.setAdapter(taskAdapter);
        // Sign-in on first load is requested only when the intent carries a true "signFirst" extra
        // and a user is logged in; a missing intent or extra means false.
        signFirst = getIntent() != null
                && getIntent().getBooleanExtra("signFirst", false)
                && CartoonLoginUtils.isLogin();
    }


    /**
     * The user info card becomes the first list header. The counters and their containers are
     * looked up with findViewById after it is added, so their ids must be reachable from the
     * activity's content view.
     */
    private void initHeaderViews() {
        userInfoHead = new TaskCenterUserInfoHeadView(this);
        taskListView.addHeaderView(userInfoHead);
        yuanqiNumText = findViewById(R.id.tv_yuanqinum_taskcenter);
        energyNumText = findViewById(R.id.tv_nengliangnum_taskcenter);
        yuanqiLayout = findViewById(R.id.ll_yuanqi);
        energyLayout = findViewById(R.id.ll_nengliang);
        // Sends a click pingback and then opens the upgrade page through the navigation utility.
        yuanqiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "upgrade", null);
                openYuanqiPage();
            }
        });
        // Sends a click pingback and then opens the goods list screen.
        energyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至能量商城
                PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "exchange", null);
                startActivity(new Intent(TaskCenterActivity.this, GoodsListActivity.class));
            }
        });
        // Starts the login flow; onResume then updates the containers and reloads when the screen
        // returns.
        findViewById(R.id.loginTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartoonLoginUtils.toLogin(TaskCenterActivity.this);
            }
        });

    }

    /**
     * Shows exactly one of the two containers, chosen by the current login state.
     */
    private void updateLoginState() {
        if (CartoonLoginUtils.isLogin()) {
            findViewById(R.id.login_container).setVisibility(View.VISIBLE);
            findViewById(R.id.unlogin_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.login_container).setVisibility(View.GONE);
            findViewById(R.id.unlogin_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every return to the screen, so login changes and task progress made elsewhere show
     * up without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateLoginState();
        loadTasks();
    }

    /**
     * The loading view is left as it is; a failed or empty query shows it with its error state.
     */
    private void loadTasks() {
        TaskManager.getInstance().queryUserPointTask(CartoonLoginUtils.getUserId(), taskCallback);
    }

    /**
     * Asks IntegralManager for the first-login gift. It is a no-op while an earlier request is
     * still live, and only a toast when offline.
     */
    private void receiveFirstLoginGift() {
        if (mDisposable == null || mDisposable.isDisposed()) {
            if (!NetUtils.isNetworkAvailable(this)) {
                ToastUtils.defaultToast(this, "网络未连接,请检查网络设置");
            } else {
                mDisposable = IntegralManager.getInstance().receiveFirstLoginGift(new Action() {
                                                         @Override
                                                         public void run() throws Exception {
                                                             String textPrimary =
                                                                     getString(R.string.integral_task_first_login);
                                                             String textSecondary =
                                                                     getString(R.string.integral_task_first_login_gift);
                                                             String bottomText =
                                                                     getString(R.string.integral_task_first_login_gift_tip);

                                                             // On success, opens a completion screen with the
                                                             // three gift strings, then disposes and clears the
                                                             // handle so that a later click can request again.
                                                             TaskCompletionActivity.start(TaskCenterActivity.this,
                                                                     textPrimary, textSecondary, bottomText);
                                                             mDisposable.dispose();
                                                             mDisposable = null;
                                                         }
                                                     }, new Consumer<Throwable>() {
                                                         @Override
                                                         public void accept(Throwable throwable) throws
                                                                 Exception {
                                                             // On error, shows a failure toast and releases the
                                                             // handle the same way, so the user can retry.
                                                             ToastUtils.defaultToast(TaskCenterActivity.this, "领取失败");
                                                             mDisposable.dispose();
                                                             mDisposable = null;
                                                         }
                                                     }
                );
            }
        }
    }

    /**
     * Builds the key-task header: the container, then a sub-header, then one row per task in list
     * order. Inflating with a null parent means the root's own layout attributes are not applied.
     */
    private ViewGroup createKeyTaskGroup(List<UserPointTask.DataBean.DailyTaskBean> keyTaskList) {
        ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.task_center_key_layout, null);
        rootView.addView(getLayoutInflater().inflate(R.layout.view_power_task_center_header, null));
        // Each row gets its task type passed separately, and createTaskItemView uses it to choose
        // the icon, rule text and action.
        for (UserPointTask.DataBean.DailyTaskBean dailyTaskBean : keyTaskList) {
            rootView.addView(createTaskItemView(dailyTaskBean, dailyTaskBean.getTask_type()));
        }
        return rootView;
    }

    /**
     * Delivered on the main thread because the dialog and the timer setup touch the UI. Failed
     * events and every type other than sign-in are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserGrow(UserGrowEvent event) {
        if (event.success) {
            TaskType type = event.taskType;
            switch (type) {
                case TASK_SIGN:
                    // The reward numbers come from TaskManager's cached sign task. If it is
                    // missing, no dialog, reload or pingback happens.
                    UserPointTask.DataBean.DailyTaskBean taskBean = TaskManager.getInstance().getTask(TaskType.TASK_SIGN);
                    if (taskBean != null) {
                        com.iqiyi.acg.biz.cartoon.view.EveryDayTaskDialogFragment
                                dialogFragment = new com.iqiyi.acg.biz.cartoon.view.EveryDayTaskDialogFragment();
                        Bundle bundle = new Bundle();
                        // The dialog receives the sign task type, this time's rewards, the next
                        // rewards and an empty comic id.
                        bundle.putInt("task_type", TaskType.TASK_SIGN.getTaskType());
                        bundle.putInt("every_reward_fuli", taskBean.getEvery_reward_fuli());
                        bundle.putInt("every_reward_score", taskBean.getEvery_reward_score());
                        bundle.putInt("next_reward_fuli", taskBean.getNext_reward_fuli());
                        bundle.putInt("next_reward_score", taskBean.getNext_reward_score());
                        bundle.putString("comic_id", "");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getSupportFragmentManager(), "signin");
                        // Reloads shortly after the dialog appears, so the sign button can switch
                        // to its signed state.
                        scheduleRefresh();
                        PingbackSender.sendPingback(PingbackConstants.TASK_CENTER_PAGE, "", "", "", "signdone", null,
                                null, null);
                    }
                    break;
            }
        }
    }

    /**
     * Schedules one loadTasks call 200 ms ahead. A call made while the timer is still pending is
     * dropped rather than queued.
     */
    private void scheduleRefresh() {
        if (delayDisposable == null || delayDisposable.isDisposed()) {
            // Observable.timer emits a single 0 on RxJava's computation scheduler and then
            // completes, so the reload is posted back to the UI thread.
            Observable
                    .timer(200, TimeUnit.MILLISECONDS)
                    .subscribe(new Observer<Long>() {

                        public void onSubscribe(Disposable d) {
                            delayDisposable = d;
                        }

                        public void onNext(Long tick) {
                            // A finishing screen skips the reload, since its views are going away.
                            if (TaskCenterActivity.this != null && !TaskCenterActivity.this.isFinishing()) {
                                TaskCenterActivity.this.runOnUiThread(() -> loadTasks());
                            }
                        }

                        public void onError(Throwable e) {
                            delayDisposable.dispose();
                            delayDisposable = null;
                        }

                        // Completion releases the handle, so the next sign-in success can schedule
                        // a new reload.
                        public void onComplete() {
                            delayDisposable.dispose();
                            delayDisposable = null;
                        }
                    });

        }
    }

    /**
     * Width matches the list and the height comes from a dimension resource. The params are set
     * here because the view is inflated without a parent.
     */
    private View createListHeader() {
        View view = getLayoutInflater().inflate(R.layout.view_task_center_header, null);
        int height = (int) getResources().getDimension(R.dimen.task_center_list_head_height);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                height));
        return view;
    }

    /**
     * Builds one key-task row. Types 7, 8 and 10 get their own icon, rule text and action. Any
     * other type keeps the layout's default icon, shows an empty rule, and its button does nothing
     * when clicked.
     */
    private View createTaskItemView(final UserPointTask.DataBean.DailyTaskBean item, final int taskType) {
        // Rule source by type: 7 reads charge_desc and 8 reads vip_desc from the cached score
        // rule, and 10 uses the task's own rule. If TaskManager has no cached task, the rule stays
        // empty.
        String rule = "";
        UserPointTask pointTask = TaskManager.getInstance().getUserPointTask();
        if (pointTask != null) {
            if (taskType == 7 && pointTask.getData().getScore_rule() != null) {
                rule = pointTask.getData().getScore_rule().charge_desc;
            } else if (taskType == 8 && pointTask.getData().getScore_rule() != null) {
                rule = pointTask.getData().getScore_rule().vip_desc;
            } else if (taskType == 10) {
                rule = item.getRule();
            }
        }
        View itemView = getLayoutInflater().inflate(R.layout.item_power_task_listview, null);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title_taskcenter);
        ImageView ivShanshu = (ImageView) itemView.findViewById(R.id.iv_que_taskcenter);
        TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc_taskcenter);
        TextView tvAction = (TextView) itemView.findViewById(R.id.tv_item_taskcenter);
        ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_item_taskcenter);
        // Types 7 and 10 show the question icon. Type 8 hides it but keeps its space, and an
        // invisible view gets no clicks.
        if (taskType == 7) {
            itemView.findViewById(R.id.iv_que_taskcenter).setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.gift_task_icon);
        } else if (taskType == 8) {
            itemView.findViewById(R.id.iv_que_taskcenter).setVisibility(View.INVISIBLE);
            ivIcon.setImageResource(R.drawable.vip_task_icon);
        } else if (taskType == 10) {
            itemView.findViewById(R.id.iv_que_taskcenter).setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.task_center_login_gift_icon);
        }
        tvTitle.setText(item.getDesc());
        tvDesc.setText(item.getSub_title());
        // The rule is copied into a final local so that the click listener shows the text as it
        // was when the row was built.
        final String ruleText = rule;
        ivShanshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskType == 7) {
                    PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "rechargefaq", null);
                } else if (taskType == 8) {
                }
                Bundle bundle = new Bundle();
                bundle.putString("signrule", ruleText);
                bundle.putString("title", "活动规则");
                com.iqiyi.acg.biz.cartoon.view.SignRuleDialogFragment fragment = new SignRuleDialogFragment();
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "charge");
            }
        });

        // A row is active only strictly between start_time and end_time. A time equal to either
        // bound falls to the last branch and reads as not started. For example, with start 1000
        // and end 2000, a time of 1500 is active, 2500 has ended, and 1000 or 2000 reads as not
        // started.
        long currentTime = System.currentTimeMillis();
        if (currentTime > item.start_time && currentTime < item.end_time) {
            // Type 10 shows one of two labels, chosen by login state when the row is built. The
            // state is checked again on click, because it may have changed since.
            if (taskType == 10) {
                if (CartoonLoginUtils.isLogin()) {
                    tvAction.setText("去领取");
                } else {
                    tvAction.setText("去登录");
                }
            } else {
                tvAction.setText("去参与");
            }
            tvAction.setTextColor(getResources().getColor(R.color.color_white_deep));
            tvAction.setBackgroundResource(R.drawable.bg_taskcenter_signin);
            // The click listener exists only on active rows, so ended or future rows can't be
            // tapped into an action.
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskType == 7) {
                        PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "rechargego", null);
                        WebViewActivity.start(TaskCenterActivity.this, "充奇豆返壕礼", "http://www.comic.example/manhua/mobile/recharge");
                    } else if (taskType == 8) {
                        PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "vipgo", null);
                        ComicRnActivity.start(TaskCenterActivity.this);
                    } else if (taskType == 10) {
                        if (!CartoonLoginUtils.isLogin()) {
                            CartoonLoginUtils.toLogin(TaskCenterActivity.this);
                        } else {
                            receiveFirstLoginGift();
                        }
                    }
                }
            });
        } else if (currentTime > item.end_time) {
            // An ended task uses the muted colour and the signed background, with no listener.
            tvAction.setText("已结束");
            tvAction.setTextColor(getResources().getColor(R.color.fontcolor_other_header_episodes_grid));
            tvAction.setBackgroundResource(R.drawable.bg_taskcenter_signed);
        } else {
            // The final branch covers both a future start and the exact-bound cases noted above.
            tvAction.setText("未开始");
            tvAction.setTextColor(getResources().getColor(R.color.fontcolor_other_header_episodes_grid));
            tvAction.setBackgroundResource(R.drawable.bg_taskcenter_signed);
        }

        return itemView;
    }

    /**
     * Updates the two counters only when score_info is present; otherwise they keep their previous
     * numbers. The daily task list is always handed to the adapter.
     */
    private void bindScoreInfo(UserPointTask.DataBean data) {
        if (data.getScore_info() != null) {
            yuanqiNumText.setText(String.valueOf(data.getScore_info().getScore()));
            energyNumText.setText(String.valueOf(data.getScore_info().getFuli()));
        }

        taskAdapter.setData(data.getDaily_task());
    }

    /**
     * Styles and wires one daily task button from complete_num. A value of 0 gives an active style
     * with a label chosen by type, and 1 gives a muted style with a done label. Any other value
     * leaves the text empty and the style as the recycled view last had it.
     */
    private void bindTaskButton(TextView tv_task, UserPointTask.DataBean.DailyTaskBean task) {
        if (task == null) {
            return;
        }
        String text = "";
        int completeNum = task.getComplete_num();
        TaskType type = TaskType.getTaskType(task.getTask_type());
        switch (completeNum) {
            case 0:
                tv_task.setTextColor(getResources().getColor(R.color.color_white_deep));
                tv_task.setBackgroundResource(R.drawable.bg_taskcenter_signin);
                // This clickable flag is overridden below, because setOnClickListener makes a view
                // clickable again. That is why the listener checks completeNum == 1 itself.
                tv_task.setClickable(true);
                switch (type) {
                    case TASK_SIGN:
                        text = "签到";
                        break;
                    case TASK_READ_8:
                        text = "去阅读";
                        break;
                    case TASK_READ_30:
                        text = "去阅读";
                        break;
                    case TASK_COLLECT:
                        text = "找新书";
                        break;
                    case TASK_SHARE:
                        text = "看热门";
                        break;
                    case TASK_BUY:
                        text = "找畅销";
                        break;
                }
                break;
            case 1:
                tv_task.setTextColor(getResources().getColor(R.color.fontcolor_other_header_episodes_grid));
                tv_task.setBackgroundResource(R.drawable.bg_taskcenter_signed);
                tv_task.setClickable(false);
                switch (type) {
                    case TASK_SIGN:
                        text = "已签到";
                        break;
                    default:
                        text = "已完成";
                        break;
                }
                break;
        }

        // The listener is replaced on every bind, so a recycled row never keeps a previous task's
        // action.
        tv_task.setText(text);
        tv_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login comes first: a logged-out user is sent to login whatever the task's state.
                if (!CartoonLoginUtils.isLogin()) {
                    CartoonLoginUtils.toLogin(TaskCenterActivity.this);
                    return;
                }
                if (completeNum == 1) {
                    return;
                }
                // Each task type routes to its own handler. Read and collect tasks share
                // handleTaskAction, while share and buy tasks take the whole task bean for its
                // subtitle.
                switch (type) {
                    case TASK_SIGN:
                        signIn(completeNum);
                        break;
                    case TASK_READ_8:
                        handleTaskAction(completeNum, type);
                        break;
                    case TASK_READ_30:
                        handleTaskAction(completeNum, type);
                        break;
                    case TASK_SHARE:
                        navigateShareTask(task);
                        break;
                    case TASK_COLLECT:
                        handleTaskAction(completeNum, type);
                        break;
                    case TASK_BUY:
                        navigateBuyTask(task);
                        break;
                }
            }
        });

    }

    /**
     * Uses the context stored in onCreate, which is this activity.
     */
    private void openYuanqiPage() {
        CartoonNavigationUtils.toUpgrade(context);
    }

    /**
     * A count of 0 requests sign-in, with the result arriving through taskListener. A count of 1
     * toasts the next rewards from the cached sign task. Any other count does nothing.
     */
    private void signIn(int completeNum) {
        switch (completeNum) {
            case 0:
                TaskManager.getInstance().completeTask(CartoonLoginUtils.getUserId(), "sign_in", TaskType.TASK_SIGN, taskListener);
                //用户点击签到按钮 去签到
                PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "sign", null);
                break;
            case 1:
                UserPointTask.DataBean.DailyTaskBean taskBean = TaskManager.getInstance().getTask(TaskType.TASK_SIGN);
                if (taskBean != null) {
                    ToastUtils.defaultToast(this, "今日已签到！明天再来，元气值+" + taskBean.getNext_reward_score() + "，能量币+" + taskBean.getNext_reward_fuli());
                    //用户点击签到按钮 已签到
                    PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "signed", null);
                }
                break;
        }
    }

    /**
     * A count of 0 opens the page for the given type, and a count of 1 shows a toast with fixed
     * reward text. The pingback after the switch is always sent, with an empty rpage for any other
     * count or type.
     */
    private void handleTaskAction(int completeNum, TaskType type) {
        String rpage = "";
        switch (completeNum) {
            case 0:
                if (type == TaskType.TASK_READ_8) {
                    rpage = "goread_8";
                    CartoonNavigationUtils.toReadTask8Min(this);
                } else if (type == TaskType.TASK_READ_30) {
                    rpage = "goread_30";
                    CartoonNavigationUtils.toReadTask30Min(this);
                } else if (type == TaskType.TASK_COLLECT) {
                    rpage = "gofavor";
                    CartoonNavigationUtils.toCollectTask(this);
                }
                break;
            case 1:
                StringBuilder builder = new StringBuilder();
                if (type == TaskType.TASK_READ_8) {
                    builder.append("今日阅读已满8分钟！元气值+5，能量币+5");
                    rpage = "read_8";
                } else if (type == TaskType.TASK_READ_30) {
                    builder.append("今日阅读已满30分钟！元气值+15，能量币+15");
                    rpage = "read_30";
                } else if (type == TaskType.TASK_COLLECT) {
                    builder.append("今日收藏任务已完成！能量币+5");
                    rpage = "favored";
                }
                ToastUtils.defaultToast(this, builder.toString());
                break;
        }
        // One pingback per click, tagged with the rpage chosen above.
        PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, rpage, null);
    }

    /**
     * Sends the user to the buy task page when complete_num is 0. Any other value shows a toast
     * ending in the task's subtitle. Either way one pingback follows.
     */
    private void navigateBuyTask(UserPointTask.DataBean.DailyTaskBean taskBean) {
        String rpage = "";
        if (taskBean.getComplete_num() == 0) {
            rpage = "gobuy";
            CartoonNavigationUtils.toBuyTask(this);
        } else {
            rpage = "bought";
            ToastUtils.showToast(this, "今日累计任务已满800奇豆，" + taskBean.getSub_title(), Toast.LENGTH_SHORT);
        }
        PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, rpage, null);
    }

    /**
     * Same shape as navigateBuyTask: a count of 0 opens the share task page, anything else toasts
     * with the subtitle, and one pingback always follows.
     */
    private void navigateShareTask(UserPointTask.DataBean.DailyTaskBean taskBean) {
        String rpage = "";
        if (taskBean.getComplete_num() == 0) {
            rpage = "goshare";
            CartoonNavigationUtils.toShareTask(this);
        } else {
            rpage = "shared";
            ToastUtils.showToast(this, "今日分享任务已完成！" + taskBean.getSub_title(), Toast.LENGTH_SHORT);
        }
        PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, rpage, null);
    }

    /**
     * Binds each daily task row. Because rows are recycled, every branch sets or clears each view,
     * so no value carries over from a previous task.
     */
    private BaseListAdapter<UserPointTask.DataBean.DailyTaskBean> createTaskAdapter() {
        return new BaseListAdapter<UserPointTask.DataBean.DailyTaskBean>(this, R.layout.item_task_listview) {
            @Override
            public void setData2ViewL(BaseListViewHolder holder, UserPointTask.DataBean.DailyTaskBean item, int position) {
                // The switch has no default, so an unmatched type keeps whatever icon the recycled
                // row had.
                TaskType type = TaskType.getTaskType(item.getTask_type());
                ImageView ivicon = holder.getViewById(R.id.iv_item_taskcenter);
                switch (type) {
                    case TASK_SIGN:
                        ivicon.setImageResource(R.drawable.icon_signin);
                        break;
                    case TASK_READ_8:
                        ivicon.setImageResource(R.drawable.icon_readtime_8min);
                        break;
                    case TASK_READ_30:
                        ivicon.setImageResource(R.drawable.icon_readtime_30min);
                        break;
                    case TASK_COLLECT:
                        ivicon.setImageResource(R.drawable.btn_collect_taskcenter);
                        break;
                    case TASK_SHARE:
                        ivicon.setImageResource(R.drawable.btn_share);
                        break;
                    case TASK_BUY:
                        ivicon.setImageResource(R.drawable.icon_pay);
                        break;
                }
                TextView tv_title = holder.getViewById(R.id.tv_title_taskcenter);
                // Buy tasks show a fixed title; every other type shows its desc.
                if (type == TaskType.TASK_BUY) {
                    tv_title.setText("购买漫画满800奇豆");
                } else {
                    tv_title.setText(item.getDesc());
                }
                TextView tv_desc = holder.getViewById(R.id.tv_desc_taskcenter);
                tv_desc.setText(item.getSub_title());
                ImageView ivque = holder.getViewById(R.id.iv_que_taskcenter);
                // Only sign-in and buy rows get the rule icon. The dialog takes sign_in_desc or
                // buy_desc from TaskManager's cached score rule at click time, not at bind time.
                if (type == TaskType.TASK_SIGN || type == TaskType.TASK_BUY) {
                    ivque.setVisibility(View.VISIBLE);
                    ivque.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.iqiyi.acg.biz.cartoon.view.SignRuleDialogFragment fragment = new SignRuleDialogFragment();
                            Bundle args = new Bundle();
                            UserPointTask taskModel = TaskManager.getInstance().getUserPointTask();
                            String signrule = "";
                            String title = "";
                            // Arguments are attached only when the rule text for this row's type
                            // is non-empty. Otherwise the dialog is shown without arguments.
                            if (taskModel != null && taskModel.getData() != null && taskModel.getData().getScore_rule() != null
                                    && !TextUtils.isEmpty(type == TaskType.TASK_SIGN
                                    ? taskModel.getData().getScore_rule().sign_in_desc
                                    : taskModel.getData().getScore_rule().buy_desc)) {
                                UserPointTask.DataBean.ScoreRuleBean rule = taskModel.getData().getScore_rule();
                                if (type == TaskType.TASK_SIGN) {
                                    signrule = rule.sign_in_desc;
                                    title = "签到规则";
                                } else {
                                    signrule = rule.buy_desc;
                                    title = "购买奖励规则";
                                }
                                args.putString("signrule", signrule);
                                args.putString("title", title);
                                fragment.setArguments(args);
                            }
                            // The dialog is shown, and the pingback sent, even when no rule text
                            // was found and the arguments were skipped.
                            fragment.show(getSupportFragmentManager(), "signrule");
                            //用户点击签到和购买任务的问号
                            PingbackSender.sendClick(PingbackConstants.CLICK_TYPE, PingbackConstants.TASK_CENTER_PAGE, null, "signfaq", null);
                        }
                    });
                } else {
                    // Hiding the icon and clearing its listener keeps a recycled sign-in or buy
                    // row from leaking its rule dialog into another task.
                    ivque.setVisibility(View.GONE);
                    ivque.setOnClickListener(null);
                }
                TextView tv_task = holder.getViewById(R.id.tv_item_taskcenter);
                bindTaskButton(tv_task, item);

                View line_divider = holder.getViewById(R.id.divider_taskcenter);
                // Hides the divider on the adapter's last row. With 6 tasks, position 5 hides it
                // and positions 0 through 4 show it.
                if (position == getCount() - 1) {
                    line_divider.setVisibility(View.GONE);
                } else {
                    line_divider.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    /**
     * A pull runs the same query as onResume, and taskCallback stops the spinner on both outcomes.
     */
    @Override
    public void onRefresh() {
        loadTasks();
    }

}
