/*
 * A clickable badge that cross-fades through the preview images of the current achievement tasks
 * and opens their details. startRotation, which runs again on attach and on init or update
 * notifications, shows two previews and every 5 seconds fades one image out and the other in,
 * swaps the two fields and advances currentIndex; with no tasks it hides itself and closes any
 * detail. A click opens AchieveDetailFragment in portrait or an AchieveDetailPanel sheet in
 * landscape, and task taps come back through onTaskClick to the callback from setCalllback.
 */
package com.velreren.zt.live.room.liveroom.achieve;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.widget.QiyiDraweeView;

public class AchieveEntranceView extends RelativeLayout implements View.OnClickListener,
                                                                   NotificationCenter.NotificationObserver,
                                                                   AchieveDetailListener {
    /**
     * logoView holds the image for currentIndex and nextLogoView the following one; the two
     * references swap on each tick.
     */
    private QiyiDraweeView logoView = null;
    private QiyiDraweeView nextLogoView = null;
    /**
     * Only the most recently opened fragment and sheet are kept, and dismissDetail closes both.
     */
    private AchieveDetailFragment detailFragment;
    private DialogSheet dialogSheet;

    public AchieveEntranceView(Context context) {
        this(context, null);
    }

    /**
     * A non-null value means the rotation timer is running; attach and update handling use this to
     * decide whether to restart.
     */
    private Disposable subscription = null;

    public AchieveEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Holds the fade most recently started by fadeImage, which stopRotation cancels.
     */
    private ObjectAnimator animator = null;

    public AchieveEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.zt_layout_achieve_entrance, this);
        logoView = findViewById(R.id.iv_achieve_logo1);
        nextLogoView = findViewById(R.id.iv_achieve_logo2);
        // Rotation starts during construction, and onAttachedToWindow restarts it only if no timer
        // is running.
        startRotation();
        setOnClickListener(this);
    }

    private void startRotation() {
        // Stopping first ensures a restart never leaves two timers running.
        stopRotation();
        currentIndex = 0;
        List<AchievementTask> tasks = LiveRoomDataManager.getInstance()
                                                         .getAchievementTaskData().tasks;
        if (tasks != null && tasks.size() > 0) {
            //显示入口
            setVisibility(VISIBLE);
            //设置初始图标
            logoView.setImageURI(tasks.get(currentIndex).previewUrl);
            // For example, with 3 tasks the views show tasks 0 and 1; with 1 task, (0 + 1) % 1 =
            // 0, so both show the same preview.
            nextLogoView.setImageURI(tasks.get((currentIndex + 1) % tasks.size()).previewUrl);
            //开始定时器
            subscription = Observable.interval(5, TimeUnit.SECONDS)
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(new Consumer<Long>() {
                                         @Override
                                         public void accept(Long aLong) throws Exception {
                                             //当前图标淡出
                                             fadeImage(logoView, false);
                                             //启动另一个的动画
                                             fadeImage(nextLogoView, true);

                                             // After the swap, logoView again refers to the image
                                             // being faded in, which shows currentIndex.
                                             QiyiDraweeView tmp = nextLogoView;
                                             nextLogoView = logoView;
                                             logoView = tmp;

                                             // Uses the list captured when rotation started, so
                                             // with 3 tasks the index runs 0, 1, 2, 0.
                                             currentIndex = (currentIndex + 1) % tasks.size();
                                         }
                                     });
        } else {
            //隐藏入口
            setVisibility(GONE);
            //销毁面板
            dismissDetail();
        }

    }

    /**
     * The index of the task shown in logoView; startRotation resets it to 0.
     */
    private int currentIndex = 0;

    public void stopRotation() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }

        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void didReceivedNotification(int type, Map<String, Object> obj) {
        // Init always restarts from the first task.
        if (type == R.id.NID_INIT_ACHIEVEMENT) {
            startRotation();
            return;
        }

        if (type == R.id.NID_UPDATE_ACHIEVEMENT) {
            // An update that carries a map restarts from the first task; one without a map starts
            // rotation only when none is running, so a running rotation keeps its place.
            if (obj != null) {
                startRotation();
            } else {
                if (subscription == null) {
                    startRotation();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, subscription is null, so attaching again starts fresh from task 0.
        if (subscription == null) {
            startRotation();
        }
        NotificationCenter.getInstance()
                          .addObserver(this, R.id.NID_INIT_ACHIEVEMENT);

        NotificationCenter.getInstance()
                          .addObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Leaving the window closes any open detail dialog or sheet before the timer stops.
        dismissDetail();
        stopRotation();

        NotificationCenter.getInstance()
                          .removeObserver(this, R.id.NID_INIT_ACHIEVEMENT);

        NotificationCenter.getInstance()
                          .removeObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);

    }

    @Override
    public void onClick(View v) {
        // Screen mode is read at click time, so each click picks the current presentation.
        boolean isPort = LiveRoomDataManager.getInstance()
                                            .getScreenMode()
                                            .isPortrait();

        //上报
        Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
        builder.setPage(isPort ? "half_screen" : "full_screen");
        builder.setBlock(isPort ? "avtar_interaction" : "player");
        builder.setSeat("achievement_task");
        Analytics.sendClickPingback(builder.build());
        // Needs the context to be SimpleLiveRoomActivity; any other context makes this cast throw.
        SimpleLiveRoomActivity activity = ((SimpleLiveRoomActivity) getContext());
        //show window
        if (isPort) {
            // A new fragment is created on each click, with this view as its listener so task taps
            // reach onTaskClick.
            detailFragment = AchieveDetailFragment.newInstance();
            detailFragment.setItemClickListener2(this);
            detailFragment.show(activity.getSupportFragmentManager(), "AchieveDetailFragment");
        } else {
            AchieveDetailPanel achieveDetailPanel = new AchieveDetailPanel(activity);
            DialogSheet sheet = DialogSheet.create(activity);
            sheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
            sheet.setType(DialogSheet.Type.FULL_HEIGHT);
            sheet.setSize(-1);
            sheet.setContentView(achieveDetailPanel);
            dialogSheet = sheet;

            // The panel gets the sheet so it can close itself, and this view as its callback.
            achieveDetailPanel.setDialogSheet(sheet);
            achieveDetailPanel.setCallback(this);
            dialogSheet.show();
        }

    }

    public void dismissDetail() {
        // Tries both the portrait fragment and the landscape sheet, whichever were opened last.
        if (detailFragment != null) {
            detailFragment.dismiss();
        }

        if (dialogSheet != null) {
            dialogSheet.dismiss();
        }
    }

    public void fadeImage(QiyiDraweeView imageView, boolean fadein) {
        // Fading in moves alpha from 0 to 1 and fading out from 1 to 0, linearly over 1000 ms.
        animator = ObjectAnimator.ofFloat(imageView, "alpha",
                fadein ? 0 : 1,
                fadein ? 1 : 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the fade-out end reloads images. By then the tick has swapped the fields,
                // so with 3 tasks and currentIndex 1, logoView is set to task 1 and the faded-out
                // nextLogoView gets task 2. Tasks are read fresh here, and the modulo keeps
                // currentIndex inside a shorter list.
                if (!fadein && logoView != null) {
                    List<AchievementTask> tasks = LiveRoomDataManager.getInstance()
                                                                     .getAchievementTaskData().tasks;

                    if (tasks != null && tasks.size() > 0) {

                        logoView.setImageURI(tasks.get(currentIndex % tasks.size()).previewUrl);
                        nextLogoView.setImageURI(tasks.get((currentIndex + 1) % tasks.size()).previewUrl);
                    }

                }
            }
        });
        animator.start();
    }

    public void setCalllback(AchieveDetailListener callback) {
        this.callback = callback;
    }

    /**
     * The outer receiver for task taps from either detail view; while it is null, taps are passed
     * to no one.
     */
    private AchieveDetailListener callback = null;

    @Override
    public void onTaskClick(AchievementTask task) {
        if (callback != null) {
            callback.onTaskClick(task);
        }
    }
}
