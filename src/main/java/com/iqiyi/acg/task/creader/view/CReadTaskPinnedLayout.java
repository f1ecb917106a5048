/*
 * Holds one task pin view and decides, from four flags and the task manager's state, whether the
 * pin is shown and whether progress syncing runs. Each lifecycle call (show/hide, enable/disable,
 * resume, window attach/detach) and each manager notification updates a field and then calls
 * refreshState. refreshState derives the shown and active states and passes them to applyState
 * only when active flips. While active, taskSync reports progress, and its callbacks write it back
 * into the bound manager and redraw the pin. The sync and completion callbacks call taskManager,
 * so they rely on bindTaskManager having set it first.
 */
package com.iqiyi.acg.task.creader.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.task.creader.CReaderTaskManager;
import com.iqiyi.acg.task.creader.CReaderTaskProgressDialogV1;
import com.iqiyi.acg.task.creader.sync.TaskSyncListenerHolder;
import com.iqiyi.acg.task.creader.TaskStateListener;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.acg.task.creader.bean.CReaderTaskManagerState;
import com.iqiyi.acg.task.creader.synchronize.TaskSourceFactory;

/**
 * 阅读器任务PIN的容器，根据登录状态放入对应的PIN视图，并与CReaderTaskManager同步任务进度。
 */

public class CReadTaskPinnedLayout extends FrameLayout {

    private boolean attached = false;      //是否在窗口中
    private boolean suppressed = false;    //是否被抑制
    private boolean visible = false;       //是否可见
    private boolean enabled = false;       //是否已激活

    /**
     * True only when shown, visible and not suppressed; only applyState writes it.
     */
    private boolean active = false;        //是否生效

    /**
     * The last shown value applied; a change to true resets the pin's scale and redraws it.
     */
    private boolean pinShown = false;            //PIN是否显示
    private ReadTaskStickPinListeners pinView;              //任务PIN视图
    /**
     * -1 in these three fields means no onTaskChanged has arrived yet; the values are passed
     * straight to the pin.
     */
    private int currentIndex = -1;         //当前的任务进度下标
    private int totalCount = -1;           //当前的任务总数量
    private int rewardLevel = -1;           //当前的奖励等级
    private CReaderTask currentTask = null;//当前的任务内容
    private CReaderTaskManager taskManager; //任务管理器
    /**
     * Starts as PREPARING, so refreshState yields inactive until the manager reports READY.
     */
    private CReaderTaskManagerState taskState = CReaderTaskManagerState.PREPARING; //任务管理器的状态

    //任务进度同步，活跃时启动
    private TaskSyncListenerHolder taskSync = new TaskSourceFactory().create();

    //完成回执的回调
    private ReadTaskStickPinListeners.CompletionListener clickCallback;

    public CReadTaskPinnedLayout(Context context) {
        this(context, null);
    }

    public CReadTaskPinnedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReadTaskPinnedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onProgress forwards the elapsed seconds to the manager, then redraws the pin with the
        // cached task fields.
        taskSync.setTaskListener(new TaskSyncListenerHolder.TaskListener() {
            @Override
            public void onProgress(CReaderTask task, long seconds) {
                taskManager.onTaskProgress(task, seconds);
                updateView();
            }

            @Override
            public void onTaskChanged(CReaderTask oldTask) {
                // On a task switch, the previous task is reported with 0 seconds before redrawing.
                taskManager.onTaskProgress(oldTask, 0);
                updateView();
            }
        });

        // Handed to the pin on every updateView; the pin calls it once a finished task's reward
        // has been shown.
        clickCallback = new ReadTaskStickPinListeners.CompletionListener() {
            @Override
            public void onComplete() {
                taskManager.refresh();
            }
        };
        // Built in the constructor, so pinView is non-null for every later updateView and
        // applyState.
        this.initPinView(context);
    }

    public void show() {
        // Example: visible is true but the view is not yet attached, so active stays false until
        // onAttachedToWindow.
        visible = true;
        refreshState();
    }

    public void hide() {
        visible = false;
        refreshState();
    }

    public void enable() {
        enabled = true;
        refreshState();
    }

    public void disable() {
        enabled = false;
        refreshState();
    }

    public void resume() {
        suppressed = false;
        refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attaching is one input to shown; detaching makes shown false, and if active was true
        // this stops the sync.
        attached = true;
        refreshState();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        refreshState();
    }

    //设置监听
    public void bindTaskManager(CReaderTaskManager taskManager) {
        // A null manager clears the field without registering a listener; refreshState still runs.
        this.taskManager = taskManager;
        if (this.taskManager != null) {
            this.taskManager.setListener(new TaskStateListener() {
                @Override
                public void onStateChanged(CReaderTaskManagerState state) {
                    //状态更改通知
                    taskState = state;
                    // READY does not refresh here; the switch to active happens on the next
                    // onTaskChanged or flag change, each of which calls refreshState.
                    if (taskState != CReaderTaskManagerState.READY) {
                        refreshState();
                    }
                }

                @Override
                public void onTaskChanged(int index, int total, int level, CReaderTask currTask) {
                    //任务更改通知
                    currentIndex = index;
                    totalCount = total;
                    rewardLevel = level;
                    currentTask = currTask;
                    // True means applyState already ran and started or stopped the sync with the
                    // new currentTask.
                    boolean stateChanged = refreshState();
                    if (stateChanged || !active) {
                        //显示状态改变或者不活跃时，进行Pin的更新
                        updateView();
                    } else {
                        // Already active: restart the sync only for an unfinished task, e.g. mTime
                        // 120 and mDuration 300 restarts it, but mTime 300 does not.
                        updateView();
                        if (currTask != null && currTask.mTime < currTask.mDuration) {
                            startSync();
                        }
                    }
                }
            });
        }
        refreshState();
    }

    //刷新显示状态
    private boolean refreshState() {
        boolean oldActive = active;
        // Example: enabled, attached and READY but not visible gives shown true and isActive
        // false.
        boolean shown = enabled && attached && taskState == CReaderTaskManagerState.READY;
        boolean isActive = shown && visible && !suppressed;
        // Only a flip of active calls applyState, so a change in shown alone, while active stays
        // false, is not applied.
        if (oldActive != isActive) {
            this.applyState(visible, shown, suppressed);
            return true;
        } else {
            return false;
        }
    }


    //应用状态
    private void applyState(boolean visible, boolean pinVisible, boolean suppress) {
        this.active = visible && pinVisible && !suppress;
        if (this.pinShown != pinVisible) {
            this.pinShown = pinVisible;
            if (pinVisible){
                // Puts the pin back to full scale before redrawing, e.g. from the 0.01 start scale
                // that the login view sets.
                pinView.resetScale();
                this.updateView();
            }
        }
        if (this.active) {
            startSync();
        } else {
            stopSync();
        }
    }

    //与任务管理器同步，并开始任务监听
    private void startSync() {
        // The task is set before start so the sync tracks the current task, which may be null.
        taskSync.setTask(currentTask);
        taskSync.start();
    }

    //停止同步
    private void stopSync() {
        taskSync.stop();
    }

    //更新PIN
    private void updateView() {
        pinView.bindTask(currentIndex, totalCount, currentTask, clickCallback);
    }

    //寻找AppCompatActivity
    public static AppCompatActivity findAppCompatActivity(View view){
        Context context = view.getContext();
        // Walks getBaseContext through the ContextWrapper chain; returns null if it ends at a
        // context that is not an AppCompatActivity, such as an application context.
        while (context instanceof ContextWrapper){
            if (context instanceof AppCompatActivity){
                return (AppCompatActivity)context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
    //初始化PinView，Pin View分为登录和未登录两种
    private void initPinView(final Context context) {
        // Login is checked only here, so the pin type stays fixed for this layout's lifetime.
        if (UserInfoModule.isLogin()) {
            pinView = new CReadTaskStickPinView(context);//已登录
        } else {
            pinView = new CReadTaskStickLoginView(context);//未登录
        }
        //设置点击事件监听
        pinView.setAnimationCallback(new ReadTaskStickPinListeners.ActionListener() {
            @Override
            public void onAction(View pinView, boolean missionCompleted) {
                // Login is checked again at click time, since it may have changed after
                // construction.
                if (!UserInfoModule.isLogin()) {
                    //没有登录就跳转登录页
                    UserInfoModule.toLogin(context);
                } else {
                    AppCompatActivity activity = findAppCompatActivity(CReadTaskPinnedLayout.this);
                    if (activity != null){
                        //禁止点击
                        CReadTaskPinnedLayout.this.pinView.setClickEnabled(false);

                        //显示任务进度对话框
                        CReaderTaskProgressDialogV1.show(activity,
                                taskManager.getTasks(), rewardLevel,
                                dialog -> {
                                    //恢复点击
                                    CReadTaskPinnedLayout.this.pinView.setClickEnabled(true);
                                });

                        CReadTaskPinnedLayout.this.postDelayed(()->{
                            //500毫秒后恢复点击
                            CReadTaskPinnedLayout.this.pinView.setClickEnabled(true);
                        },500);
                    }
                }
            }

            @Override
            public void onReady(){
            }
        });
        //PIN放到View中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The cast is needed because the field's type is the listener interface; both concrete
        // pins are FrameLayouts.
        this.addView((View) pinView, params);
    }
}
