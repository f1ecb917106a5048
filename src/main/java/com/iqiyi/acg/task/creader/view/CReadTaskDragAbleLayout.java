/*
 * FrameLayout that hosts a floating, draggable stick view showing reading task progress. Flags for
 * enabled, attached, wanted, manager state and animation readiness feed refreshState, which calls
 * applyState whenever the combined active state changes. applyState starts or stops a timer; the
 * timer reports progress to the bound manager and redraws the stick. The manager pushes task
 * updates back through a listener. A daily flag in preferences marks whether the stick has been
 * shown today, and ViewDragHelper lets the user drag the stick, which snaps to a side edge on
 * release.
 */
package com.iqiyi.acg.task.creader.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.widget.ViewDragHelper;

import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.task.creader.CReaderTaskManager;
import com.iqiyi.acg.task.creader.CReaderTaskProgressDialog;
import com.iqiyi.acg.task.creader.TaskStateListener;
import com.iqiyi.acg.task.creader.timer.TaskSyncListenerHolder;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.acg.task.creader.bean.CReaderTaskManagerState;
import com.iqiyi.acg.task.creader.synchronize.TaskSourceFactory;

public class CReadTaskDragAbleLayout extends FrameLayout {
    /**
     * The timer callbacks dereference this field. The timer starts only once managerState is
     * READY, and that value is set only by a bound manager's listener.
     */
    private CReaderTaskManager taskManager;
    private ViewDragHelper dragHelper;

    private ReadTaskStickPinContract stickView;

    private boolean attached = false;
    private boolean suppressed = false;
    /**
     * User intent to show the stick. Together with the readiness conditions and suppressed, it
     * determines active.
     */
    private boolean wantShow = false;
    private boolean enabled = false;
    /**
     * True while the stick is shown and the timer runs. refreshState compares against this value
     * to detect changes.
     */
    private boolean active = false;

    /**
     * Last readiness value passed to applyState. Only a change from false to true unfolds or folds
     * the stick and redraws it.
     */
    private boolean displayed = false;
    private boolean shownToday = false;

    /**
     * Stay at -1 until the manager's first onTasksUpdated.
     */
    private int totalTasks = -1;
    private int completedTasks = -1;

    private int currentIndex = -1;
    private CReaderTask currentTask = null;

    private CReaderTaskManagerState managerState = CReaderTaskManagerState.PREPARING;
    private boolean animationReady = false;

    /**
     * Remembered position of the stick. onLayout re-applies it because every layout pass returns
     * the child to its default position.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private TaskSyncListenerHolder timer = new TaskSourceFactory().createTimer();
    private ReadTaskStickPinListeners.CompletionListener taskListener;

    public CReadTaskDragAbleLayout(Context context) {
        this(context, null);
    }

    public CReadTaskDragAbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReadTaskDragAbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both callbacks push progress into the manager before redrawing. A reset reports a time
        // of 0.
        timer.setTaskListener(new TaskSyncListenerHolder.TaskListener() {
            @Override
            public void onProgress(CReaderTask task, long time) {
                taskManager.onTaskProgress(task, time);
                updateStick();
            }

            @Override
            public void onReset(CReaderTask task) {
                taskManager.onTaskProgress(task, 0);
                updateStick();
            }
        });

        // When the stick reports completion, the manager reloads its tasks.
        taskListener = new ReadTaskStickPinListeners.CompletionListener() {
            @Override
            public void onComplete() {
                taskManager.refresh();
            }
        };

        initStick(context);
        loadShownToday();
    }

    /**
     * The stored value has the form today's date, the separator, then "1" or an empty string. With
     * "1" the split gives two parts and the flag is true. With an empty suffix, split drops the
     * trailing empty string, leaving one part, so the flag is false. A value from another day also
     * gives false.
     */
    private void loadShownToday() {
        String content = PreferenceHelper.getInstance(AppContextHolder.appContext).getString("CReaderTaskStickShowCount");
        if (content == null || !content.startsWith(DateUtils.getTodayString())) {
            shownToday = false;
        } else {
            String[] countArray = content.split("&----&");
            if (countArray == null || countArray.length <= 1) {
                shownToday = false;
            } else {
                this.shownToday = !TextUtils.isEmpty(countArray[1]);
            }
        }
    }

    /**
     * Returns true only the first time in a day, and folds the stick in that case. When it returns
     * false, applyState unfolds the stick instead.
     */
    private boolean markShownToday() {
        boolean prevShown = shownToday;
        shownToday = true;
        saveShownToday();

        if (!prevShown) {
            stickView.fold();
            return true;
        }

        return false;
    }

    private void saveShownToday() {
        String countInfo = DateUtils.getTodayString()
                + "&----&" + (shownToday ? "1" : "");

        PreferenceHelper.getInstance(AppContextHolder.appContext).putString("CReaderTaskStickShowCount", countInfo);
    }

    private void updateStick() {
        stickView.updateProgress(totalTasks, completedTasks, currentTask, taskListener);
    }

    /**
     * Ready needs all four: enabled, attached, manager READY and animation ready. applyState runs
     * only when wantShow && ready && !suppressed differs from the current active value. For
     * example, with everything else true, calling requestShow flips active from false to true, so
     * applyState runs and true is returned.
     */
    private boolean refreshState() {
        boolean prevActive = this.active;
        boolean ready;
        if (enabled && attached && managerState == CReaderTaskManagerState.READY && animationReady) {
            ready = true;
        } else {
            ready = false;
        }

        if (prevActive != (wantShow && ready && !suppressed)) {
            applyState(wantShow, ready, suppressed);
            return true;
        }

        return false;
    }

    private void stopTimer() {
        timer.stop();
    }

    /**
     * The current task is passed on each start, so a restart after a task update times the new
     * task.
     */
    private void startTimer() {
        timer.setTask(this.currentTask);
        timer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
        refreshState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        refreshState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ViewDragHelper know touch events.
        dragHelper.processTouchEvent(event);
        // Check if touch was inside the draggable view, otherwise the app may not support touch for other elements.
        return event.getAction() == MotionEvent.ACTION_DOWN
                && dragHelper.getCapturedView() != null
                || super.onTouchEvent(event);
    }

    /**
     * While the settle animation runs, the layout invalidates so this method is called again. When
     * it ends, the final left and top are saved so the next layout keeps the stick where it
     * landed.
     */
    @Override
    public void computeScroll() {
        // Ensure the ViewDragHelper can create a smooth scroll.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        } else {
            offsetX = stickView.getLeft();
            offsetY = stickView.getTop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The default FrameLayout placement without gravity is the top-left corner, so these
        // offsets give the stick's absolute position.
        super.onLayout(changed, l, t, r, b);

        stickView.offsetLeftAndRight(offsetX);
        stickView.offsetTopAndBottom(offsetY);
    }

    public void hideStick() {
        stickView.fold();
    }

    public void bindManager(CReaderTaskManager manager) {
        this.taskManager = manager;

        if (manager != null) {
            // Changes to a non-READY state refresh at once, which can deactivate the stick. A
            // change to READY is only recorded here and takes effect on the next onTasksUpdated,
            // which calls refreshState.
            this.taskManager.setListener(new TaskStateListener() {
                @Override
                public void onStateChanged(CReaderTaskManagerState state) {
                    managerState = state;

                    if (managerState != CReaderTaskManagerState.READY) {
                        refreshState();
                    }
                }

                @Override
                public void onTasksUpdated(int totalTasks, int completedTasks, int index, CReaderTask currentTask) {
                    CReadTaskDragAbleLayout.this.totalTasks = totalTasks;
                    CReadTaskDragAbleLayout.this.completedTasks = completedTasks;
                    CReadTaskDragAbleLayout.this.currentIndex = index;
                    CReadTaskDragAbleLayout.this.currentTask = currentTask;

                    // If refreshState changed state, applyState has already started or stopped the
                    // timer, so only a redraw is needed. If the stick stayed active, the timer is
                    // restarted with the new task, but only when that task still has time left.
                    boolean stateChanged = refreshState();
                    if (!stateChanged && active) {
                        updateStick();

                        if (currentTask != null && currentTask.mTime < currentTask.mDuration) {
                            startTimer();
                        }
                    } else {
                        updateStick();
                    }
                }
            });
        } else {
            // Without a manager the state falls back to PREPARING, so the layout cannot be active.
            managerState = CReaderTaskManagerState.PREPARING;
        }

        refreshState();
    }

    public void setAnimationEnabled(boolean b) {
        this.stickView.setAnimationEnabled(b);
    }

    public void enable() {
        this.enabled = true;
        refreshState();
    }

    public void disable() {
        this.enabled = false;
        refreshState();
    }

    public void requestShow() {
        this.wantShow = true;
        refreshState();
    }

    public void cancelRequest() {
        this.wantShow = false;
        refreshState();
    }

    private void applyState(boolean wantShow, boolean displayed, boolean suppressed) {
        // The displayed parameter receives the ready value from refreshState.
        this.active = displayed && wantShow && !suppressed;
        if (this.displayed != displayed) {
            this.displayed = displayed;
            // On the first display of the day the stick is folded; on later displays it is
            // unfolded. A change from true to false is only recorded.
            if (displayed) {
                if (!markShownToday()) {
                    stickView.unfold();
                }
                updateStick();
            }
        }

        if (this.active) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    private void initStick(final Context context) {
        // The view type is chosen once, from the login state at construction. The click handler
        // checks login again on each click.
        boolean login = UserInfoModule.isLogin();
        if (login) {
            stickView = new CReadTaskStickAnimateView(context);
        } else {
            stickView = new CReadTaskStickLoginView(context);
        }

        stickView.setAnimationCallback(new ReadTaskStickPinListeners.ActionListener() {
            @Override
            public void onStickClick(View v, boolean allReceived) {
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.toLogin(context);
                } else {
                    if (allReceived) {
                        ToastUtils.show(getContext(), "今日礼物已经放不下啦，明天记得再来哦～");
                    } else {
                        //打开任务详情
                        AppCompatActivity activity = findActivity(CReadTaskDragAbleLayout.this);
                        if (activity != null) {
                            // Clicks stay disabled until the dialog is dismissed or 500ms have
                            // passed, whichever happens first, which stops a double tap from
                            // opening two dialogs.
                            stickView.setClickEnabled(false);
                            CReaderTaskProgressDialog.show(activity,
                                    taskManager.getTasks(), currentIndex, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            stickView.setClickEnabled(true);
                                        }
                                    });

                            CReadTaskDragAbleLayout.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stickView.setClickEnabled(true);
                                }
                            }, 500);
                        }
                    }
                }
            }

            @Override
            public void onAnimationReady() {
                // The stick cannot become active until its animation reports it is ready.
                animationReady = true;
                refreshState();
            }
        });

        int topMargin = DensityUtils.dipToPx(context, 30);
        int bottomMargin = DensityUtils.dipToPx(context, 50);
        int sideMargin = DensityUtils.dipToPx(context, 9);

        //默认放在右上方

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView((View) stickView, params);
        // Runs after the first layout, when both widths are known, and places the stick at the top
        // right. For example, a 1080px parent, a 200px stick and a 27px margin give x = 853, and y
        // is the 30dp top margin.
        post(() -> {
            offsetX = getWidth() - stickView.getWidth() - sideMargin;
            offsetY = topMargin;

            stickView.offsetLeftAndRight(offsetX);
            stickView.offsetTopAndBottom(offsetY);
        });

        dragHelper = ViewDragHelper.create(CReadTaskDragAbleLayout.this, new ViewDragHelper.Callback() {

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {

                // Vertical drags stay between topMargin and height - bottomMargin - child height.
                // For example, 2000 - 150 - 200 = 1650.
                if (top < topMargin) {
                    return topMargin;
                }

                int height = getHeight();
                int bottom = height - bottomMargin - child.getHeight();
                if (top > bottom) {
                    return bottom;
                } else {
                    return top;
                }
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View view, int left, int dx) {
                // Horizontal drags keep sideMargin clear of both edges.
                if (left < sideMargin) {
                    return sideMargin;
                } else {
                    int right = getWidth() - view.getWidth() - sideMargin;
                    return left > right ? right : left;
                }
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A positive range lets ViewDragHelper start a drag on this axis once the touch
                // passes slop.
                return getMeasuredWidth()-child.getWidth();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return getMeasuredHeight()-child.getMeasuredHeight();
            }

            @Override
            public void onViewReleased(@NonNull View view, float xvel, float yvel) {
                // Snaps the stick flush to the nearer side edge and keeps its height. For example,
                // with a 1080px width and a 200px stick, a left of 600 settles at 880 and a left
                // of 400 settles at 0.
                dragHelper.settleCapturedViewAt(view.getLeft() >= getWidth() / 2 ? getWidth()-view.getWidth() : 0, view.getTop());
                invalidate();
            }

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the stick can be captured, so other children do not move.
                return child == stickView;
            }
        });

    }

    /**
     * Walks the chain of wrapped contexts until it finds an AppCompatActivity. It returns null
     * when the chain ends without one.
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
}
