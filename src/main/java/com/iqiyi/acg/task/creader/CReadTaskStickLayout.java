/*
 * A draggable floating holder for the reading-task widget: it picks a logged-in or logged-out task
 * view, keeps it inside margins while dragged and snaps it to the nearer side edge on release.
 * Visibility is derived in updateState from flags set by lifecycle calls (attach/detach,
 * onShow/onHide, onEnterReading/onLeaveReading), the controller's state and the view's ready
 * callback. applyState then shows the view, plays the first-of-the-day animation and starts or
 * stops the task timer. Progress reported by the controller moves the task and refreshes the view,
 * while the task manager built in the constructor feeds timer ticks back into the controller.
 * setTaskController has to be called before any timer tick or close click, since both go straight
 * to the controller.
 */
package com.iqiyi.acg.task.creader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.widget.ViewDragHelper;

import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.baseutils.DateUtil;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.login.LoginHelper;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.acg.task.creader.bean.CReaderTaskManagerState;
import com.iqiyi.acg.task.creader.contract.ReadTaskView;
import com.iqiyi.acg.task.creader.contract.ReadTaskView.AnimationCallback;
import com.iqiyi.acg.task.creader.contract.ReadTaskView.CloseListener;
import com.iqiyi.acg.task.creader.manager.CReaderTaskManager;
import com.iqiyi.acg.task.creader.synchronize.TaskSynchronizer;

public class CReadTaskStickLayout extends FrameLayout {
    /**
     * Inputs to updateState: attached follows the window, delayPassed is set by delayRunnable and
     * cleared by onResumeDelay, shown follows onShow/onHide, and hidden is true while reading
     * (onEnterReading) and is required for the view to appear.
     */
    private boolean attached = false;
    private boolean delayPassed = false;
    private boolean shown = false;
    private boolean hidden = false;
    // 页面最终状态（内部使用）
    private boolean taskActive = false;
    /**
     * Last visibility applied to the view, so applyState only acts when visibility actually
     * changes.
     */
    private boolean viewShown = false;

    //是否首次显示过
    private boolean shownOnce = false;

    /**
     * Last position, index and task reported by the controller; the ints stay -1 until the first
     * onProgressChanged.
     */
    private int taskX = -1;
    private int taskY = -1;
    private int taskIndex = -1;
    private CReaderTask currentTask = null;
    /**
     * Only READY, together with the other flags, lets the view appear.
     */
    private CReaderTaskManagerState managerState = CReaderTaskManagerState.PREPARING;

    private ReadTaskView stickView;
    private ViewDragHelper dragHelper;
    private CReaderTaskManager taskSynchronizer;

    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            delayPassed = true;
            updateState();
        }
    };

    /**
     * Set only by the view's onReady callback, not by the task dialog's dismissal; it is one of
     * the four conditions for showing.
     */
    private boolean dialogDismissed = false;
    private CReaderTaskController taskController;

    private int offsetX = 0;
    private int offsetY = 0;

    public CReadTaskStickLayout(Context context) {
        this(context, null);
    }

    public CReadTaskStickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReadTaskStickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Timer ticks and completion come back through this listener and are pushed into the
        // controller.
        taskSynchronizer = new TaskSynchronizer().createTaskManager();
        taskSynchronizer.setTaskListener(new CReaderTaskManager.CReaderTaskListener() {
            @Override
            public void onTaskProgress(CReaderTask task, long remainedTime) {
                taskController.updateTask(task, remainedTime);
                refreshView();
            }

            @Override
            public void onTaskFinished(CReaderTask task) {
                // 任务结束后剩余时间置为0
                taskController.updateTask(task, 0);
                refreshView();
            }
        });
        initView(context);
        loadShowState(context);
    }

    /**
     * The saved value is today's date, the separator and either 1 or nothing, so the first-show
     * animation plays at most once per day. For example, today's date plus the separator plus 1
     * splits into two items and sets shownOnce. A value ending in the separator splits into one
     * item, because String.split drops trailing empty strings, and leaves it false; an older date
     * also gives false.
     */
    private void loadShowState(Context context) {
        String stateString = PreferenceHelper.getInstance(AppContextHolder.appContext).getString("CReaderTaskStickShowCount");
        if (stateString != null && stateString.startsWith(DateUtil.getCurrentDate())) {
            String[] items = stateString.split("&----&");
            if (items != null && items.length > 1) {
                shownOnce = !TextUtils.isEmpty(items[1]);
                return;
            }
        }
        shownOnce = false;
    }

    private void saveShowState() {
        String stateString = DateUtil.getCurrentDate() + "&----&" + (shownOnce ? "1" : "");
        PreferenceHelper.getInstance(AppContextHolder.appContext).putString("CReaderTaskStickShowCount", stateString);
    }

    public void setTaskController(final CReaderTaskController taskController) {
        this.taskController = taskController;
        if (this.taskController != null) {
            this.taskController.setStateListener(new CReaderStateListener() {
                @Override
                public void onStateChanged(CReaderTaskManagerState state) {
                    // READY itself does not call updateState here, so the view appears on the next
                    // updateState call, such as the next progress report, while any other state
                    // can hide it right away.
                    managerState = state;
                    if (managerState != CReaderTaskManagerState.READY) {
                        updateState();
                    }
                }

                @Override
                public void onProgressChanged(int x, int y, int index, CReaderTask task) {
                    taskX = x;
                    taskY = y;
                    taskIndex = index;
                    currentTask = task;
                    // If updateState changed anything, applyState has already started or stopped
                    // the timer. Otherwise an active task is refreshed and its timer restarted
                    // with the new task, but only while its elapsed time is below its duration.
                    if (updateState() || !taskActive) {
                        refreshView();
                    } else {
                        refreshView();
                        if (task != null && task.mTime < task.mDuration) {
                            startTaskTimer();
                        }
                    }
                }
            });
        }
        updateState();
    }

    /**
     * 显示控件,由外部控制显隐的时机
     */
    public void onShow() {
        shown = true;
        updateState();
    }

    /**
     * 延迟显示方案的重置
     */
    public void onResumeDelay() {
        delayPassed = false;
        updateState();
    }

    /**
     * 暂时隐藏控件,在不想显示或不能显示的时候使用
     */
    public void onHide() {
        shown = false;
        updateState();
    }

    public void onEnterReading() {
        hidden = true;
        updateState();
    }

    public void onLeaveReading() {
        hidden = false;
        updateState();
    }

    /**
     * Returns true when it applied a change. Visibility (newState) needs hidden, attached, READY
     * and dialogDismissed all true; the timer also needs shown true and delayPassed false.
     * Example: all four visibility flags true with shown false gives a visible view with a stopped
     * timer.
     */
    private boolean updateState() {
        boolean oldState = taskActive;
        boolean newState = hidden && attached && managerState == CReaderTaskManagerState.READY && dialogDismissed;
        if (oldState != (shown && newState && !delayPassed) || viewShown != newState) {
            applyState(shown, newState, delayPassed);
            return true;
        }
        return false;
    }

    private void applyState(boolean showState, boolean newState, boolean delayStarted) {
        taskActive = newState && showState && !delayStarted;
        // Only a change of visibility replays the entry work, so repeated calls with the same
        // flags do not restart animations.
        if (viewShown != newState) {
            viewShown = newState;
            if (viewShown) {
                // The first show of the day plays the animations; a later show resets the reward
                // scale to full size instead of animating.
                if (!markShownOnce()) {
                    stickView.resetRewardScale();
                }
                refreshView();
            }
        }

        // Runs on every apply, so the timer always follows taskActive.
        if (taskActive) {
            startTaskTimer();
        } else {
            stopTaskTimer();
        }
    }

    private boolean markShownOnce() {
        // Returns true only on the first call for the saved day; the flag is written to
        // preferences on every call.
        boolean old = shownOnce;
        shownOnce = true;
        saveShowState();
        if (!old) {
            stickView.startAnimations();
            return true;
        }
        return false;
    }

    private void refreshView() {
        stickView.showTaskProgress(taskX, taskY, currentTask, closeListener);
    }

    private void startTaskTimer() {
        // The task is set before start so the manager times the latest task reported by
        // onProgressChanged.
        taskSynchronizer.setTask(currentTask);
        taskSynchronizer.start();
    }

    private void stopTaskTimer() {
        taskSynchronizer.stop();
    }

    /**
     * Unwraps ContextWrapper layers until an AppCompatActivity is found and returns null if the
     * chain ends without one; in that case a click opens no dialog.
     */
    public static AppCompatActivity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private CloseListener closeListener = new CloseListener() {
        @Override
        public void onClose() {
            taskController.close();
        }
    };

    private void initView(final Context context) {
        // The view type is fixed at construction and a later login does not swap it, which is why
        // the click handler checks the login state again.
        if (LoginHelper.isLoggedIn()) {
            stickView = new CReadTaskStickView(context);
        } else {
            stickView = new CReadTaskStickLoginView(context);
        }

        stickView.setAnimationCallback(new AnimationCallback() {
            @Override
            public void onClick(View view, boolean isLogin) {
                // 未登录时，点击跳转到登录页
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(context);
                    return;
                }

                // isLogin is the flag the view passes; the login view always passes true, so after
                // logging in, a click on it shows this toast.
                if (isLogin) {
                    ToastUtils.show(getContext(), "今日礼物已经放不下啦，明天记得再来哦～");
                } else {
                    final AppCompatActivity activity = findActivity(CReadTaskStickLayout.this);
                    if (activity != null) {
                        // Clicks stay disabled until the dialog is dismissed, so repeated taps
                        // cannot stack dialogs.
                        stickView.setClickEnabled(false);
                        TaskDialogHelper.show(activity, taskController.getTaskData(), taskIndex, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onDialogDismissed(dialog);
                            }
                        });
                    }
                }

            }

            private void onDialogDismissed(DialogInterface dialog) {
                stickView.setClickEnabled(true);
            }

            @Override
            public void onReady() {
                // Readiness of the view's animations, not a dialog, sets this flag.
                dialogDismissed = true;
                updateState();
            }
        });


        // Margins in dp converted to pixels: 30 at the top, 9 at each side and 50 at the bottom
        // bound the drag.
        final int bottomOffset = DensityUtil.dp2px(context, 50);
        final int topOffset = DensityUtil.dp2px(context, 30);
        final int sideOffset = DensityUtil.dp2px(context, 9);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView((View) stickView, layoutParams);

        // Posted so both widths are measured. The view starts at the top right: a 1080 px layout
        // with a 200 px view and a 27 px side margin gives offsetX 853.
        post(new Runnable() {
            @Override
            public void run() {
                offsetX = getWidth() - stickView.getWidth() - sideOffset;
                offsetY = topOffset;
                stickView.offsetLeftAndRight(offsetX);
                stickView.offsetTopAndBottom(offsetY);
            }
        });

        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == stickView;
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                int targetX;
                int currentX = releasedChild.getLeft();
                // Snaps by comparing the left edge with the layout midpoint. With width 1080, a
                // left of 400 settles at 0 and a left of 600 at 1080 minus the view width. These
                // targets do not include sideOffset.
                if (currentX < getWidth() / 2) {
                    targetX = 0;
                } else {
                    targetX = getWidth() - releasedChild.getWidth();
                }
                dragHelper.settleCapturedViewAt(targetX, releasedChild.getTop());
                // Invalidating starts the computeScroll loop that drives the settle animation.
                invalidate();
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Keeps the top between topOffset and the height minus the bottom margin and the
                // view height.
                if (top < topOffset) {
                    return topOffset;
                } else if (top > getHeight() - bottomOffset - child.getHeight()) {
                    return getHeight() - bottomOffset - child.getHeight();
                } else {
                    return top;
                }
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the left edge at least sideOffset from either side of the layout.
                if (left < sideOffset) {
                    return sideOffset;
                } else if (left > getWidth() - child.getWidth() - sideOffset) {
                    return getWidth() - child.getWidth() - sideOffset;
                } else {
                    return left;
                }
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets ViewDragHelper capture a drag even when the child consumes
                // touches, as a clickable view does.
                return getMeasuredWidth() - child.getWidth();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }
        });
    }

    @Override
    public void computeScroll() {
        // While settling, keep invalidating; once done, record the final position so onLayout
        // keeps it.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        } else {
            offsetX = stickView.getLeft();
            offsetY = stickView.getTop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout puts the child back at its FrameLayout position, so the stored offsets
        // are reapplied after every layout to hold the initial or dragged position.
        super.onLayout(changed, left, top, right, bottom);
        stickView.offsetLeftAndRight(offsetX);
        stickView.offsetTopAndBottom(offsetY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Claiming ACTION_DOWN when the view was captured keeps the rest of the gesture coming
        // here for dragging.
        return event.getAction() == MotionEvent.ACTION_DOWN && dragHelper.getCapturedView() != null
                || super.onTouchEvent(event);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach feed the visibility check, so detaching hides the view and stops the
        // timer.
        attached = true;
        updateState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateState();
    }

    public void dismissView() {
        // Only replays the view's animations; no visibility flag changes.
        stickView.startAnimations();
    }

    public void setFloatingEnabled(boolean enable) {
        stickView.startRewardAnimation(enable);
    }
}
