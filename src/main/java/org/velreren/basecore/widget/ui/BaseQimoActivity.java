/*
 * Shows a floating cast indicator popup over any activity that extends this class, and forwards
 * visibility changes and volume keys to the DLNA module. onStart calls initCastIcon, which
 * registers for events, builds the popup once and posts a CastIconInfoEvent from a job thread
 * asking for the current cast state. The reply arrives in onUserEvent on a background thread as a
 * CastIconResultEvent, and that method either shows or dismisses the popup. Both paths hop to the
 * UI thread and report the popup's presence to the DLNA module. The flag mIconAllowed and window
 * focus gate every request and show, and onStop unregisters and dismisses.
 */
package org.velreren.basecore.widget.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velreren.baselib.utils.ui.DensityUtils;

import hessian.Qimo;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.eventdata.CastIconInfoEvent;
import org.teldetix.video.qimo.eventdata.CastIconResultEvent;
import org.teldetix.video.qimo.eventsender.EventSender;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.qyactivity.R;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

public abstract class BaseQimoActivity extends BasePermissionActivity {
    protected static final String TAG = BaseQimoActivity.class.getSimpleName();
    /**
     * Both durations are in milliseconds: the shrink animation lasts 200, and it starts 2000 after
     * the expanded layout appears.
     */
    private static final long CAST_ICON_ANIMATION_DURATION = 200;
    private static final long CAST_ICON_FULL_LAYOUT_SHOW_DURATION = 2000;
    /**
     * Popup offsets in dp, converted to pixels each time the popup is shown; x is measured from
     * the left edge and y from the vertical centre, matching the gravity passed to showAtLocation.
     */
    private static final float CAST_ICON_OFFSET_X_DP = 15;
    private static final float CAST_ICON_OFFSET_Y_DP = 170;
    /**
     * The titled layout starts at the full width and animates down to the final width before it is
     * swapped for the compact icon.
     */
    private static final float CAST_ICON_FULL_LAYOUT_WIDTH_DP = 185;
    private static final float CAST_ICON_FULL_LAYOUT_FINAL_WIDTH_DP = 50;
    /**
     * Expanded part of the popup that holds the title; it is visible only from the start of a
     * titled show until its shrink animation ends.
     */
    private RelativeLayout mFullLayoutView;
    /**
     * The `在投放` view to be shown.
     */
    private View mRootLayoutView;
    /**
     * The popupWindow to show the mRootLayoutView.
     */
    private PopupWindow mIconForAllActivities;
    /**
     * Its current text is compared with each new title to decide whether a showing popup must be
     * redrawn.
     */
    private TextView mVideoTitle;
    /**
     * Filled lazily by getDlanModule.
     */
    private ICommunication<DlanExBean> mDlanModule;
    private boolean mIconAllowed = true; // CastIcon is allowed to show(In this Activity).
    /**
     * Compact icon, shown when there is no title or after the shrink animation finishes.
     */
    private ImageView mIconWithBg;
    /**
     * The pending delayed shrink, kept so that a newer show can cancel it with removeCallbacks on
     * the same view.
     */
    private Runnable mShrinkRunnable;
    /**
     * Asks the cast side for the current state only when the icon is allowed, the window has focus
     * and the popup exists; the answer comes back asynchronously through onUserEvent, not through
     * a return value.
     */
    private void checkRequestCastIconState() {
        DebugLog.i(TAG, "checkRequestCastIconState # ");
        if (!mIconAllowed) {
            DebugLog.w(TAG, "checkRequestCastIconState # Not mIconAllowed, ignore!");
            return; // Activity not allowed.
        }
        if (!hasWindowFocus()) {
            DebugLog.w(TAG, "checkRequestCastIconState # Not hasWindowFocus, ignore!");
            return; // Activity not in focus.
        }
        if (mIconForAllActivities == null) {
            DebugLog.w(TAG, "checkRequestCastIconState # mIconForAllActivities is null, ignore!");
            return; // Popup not initialized.
        }
        DebugLog.d(TAG, "checkRequestCastIconState # send RequestEvent");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DebugLog.d(TAG, "checkRequestCastIconState # postGlobalEvent async");
                EventSender.sendGlobalEvent(new CastIconInfoEvent(101, "player"));
            }
        }, "requestCastIconState");
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void checkShowIconWithAnimation(final String videoTitle) {
        if (!isMainActivityRunning()) {
            DebugLog.e(TAG, " checkShowIconWithAnimation # MainActivity not Exist, ignore!");
            return;
        }
        // Re-enables clicks, because the click listener disables the root view after each click to
        // block repeated sends.
        mRootLayoutView.setEnabled(true);

        mIconForAllActivities.setFocusable(true);
        final boolean isShowing = mIconForAllActivities.isShowing();
        mIconForAllActivities.setFocusable(false);
        // A null or empty title becomes "", so that it compares equal to an empty TextView text.
        String realVideoTitle = videoTitle;
        if (TextUtils.isEmpty(videoTitle)) {
            realVideoTitle = "";
        }
        String lastVideoTitle = String.valueOf(mVideoTitle.getText());
        boolean isTitleChanged = !TextUtils.equals(lastVideoTitle, realVideoTitle);
        DebugLog.e(TAG, " checkShowIconWithAnimation # isShowing:", isShowing, ",videoTitle:", realVideoTitle, ",lastVideoTitle:", lastVideoTitle, ",isTitleChanged:", isTitleChanged);
        if (isShowing) {
            if (!isTitleChanged) {
                DebugLog.e(TAG, " checkShowIconWithAnimation # is showing and Not isTitleChanged,Ignore!");
                return; // No need to change.
            } else if (TextUtils.isEmpty(realVideoTitle)) {
                DebugLog.e(TAG, " checkShowIconWithAnimation # is showing and isTitleChanged,set Empty videoTitle!");
                mVideoTitle.setText(realVideoTitle);
                return;// Empty title is shown without animation.
            }
        }

        DebugLog.e(TAG, " checkShowIconWithAnimation # Do dimiss first.");
        // showAtLocation does nothing while the popup is already showing, so the popup is
        // dismissed first to force a re-show with the new content.
        mIconForAllActivities.dismiss();

        mVideoTitle.setText(realVideoTitle);
        final int iconX = DensityUtils.dip2px(this, CAST_ICON_OFFSET_X_DP);
        final int iconY = DensityUtils.dip2px(this, CAST_ICON_OFFSET_Y_DP);
        if (TextUtils.isEmpty(realVideoTitle)) {
            DebugLog.e(TAG, " checkShowIconWithAnimation # not is showing and Empty videoTitle, show Without Animation!");
            if (isMainActivityRunning()) {
                View decorView = getWindow().getDecorView();
                // showAtLocation needs the decor view attached to a window, so the show is skipped
                // when it is not.
                if (isAttachedToWindow(decorView)) {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # show Without Animation!");
                    mIconWithBg.setVisibility(View.VISIBLE);
                    mFullLayoutView.setVisibility(View.INVISIBLE);
                    mIconForAllActivities.showAtLocation(decorView, Gravity.CENTER_VERTICAL | Gravity.LEFT, iconX, iconY);
                } else {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # show Without Animation, decorView not isAttachedToWindow,", " ignore!");
                }
            } else {
                DebugLog.e(TAG, " checkShowIconWithAnimation # show Without Animation, MainActivity not Exist, ignore!");
            }
        } else {
            if (isMainActivityRunning()) {
                View decorView = getWindow().getDecorView();
                if (isAttachedToWindow(decorView)) {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # init Views for Animation.");
                    mIconWithBg.setVisibility(View.INVISIBLE);
                    mFullLayoutView.setVisibility(View.VISIBLE);
                    // The width is reset to the full size because an earlier shrink left the
                    // layout params at the final width.
                    mFullLayoutView.getLayoutParams().width = DensityUtils.dip2px(this, CAST_ICON_FULL_LAYOUT_WIDTH_DP);
                    mIconForAllActivities.showAtLocation(decorView, Gravity.CENTER_VERTICAL | Gravity.LEFT, iconX, iconY);

                    final int startWidth = DensityUtils.dip2px(this, CAST_ICON_FULL_LAYOUT_WIDTH_DP);
                    final int endWidth = DensityUtils.dip2px(this, CAST_ICON_FULL_LAYOUT_FINAL_WIDTH_DP);

                    // Cancels a shrink still pending from an earlier show; without this an old
                    // timer could collapse the newly shown title before its own 2000 ms had
                    // passed.
                    mRootLayoutView.removeCallbacks(mShrinkRunnable);
                    mShrinkRunnable = new Runnable() {
                        @Override
                        public void run() {
                            ValueAnimator va = ValueAnimator.ofInt(startWidth, endWidth);
                            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    if (mFullLayoutView != null) {
                                        ViewGroup.LayoutParams params = mFullLayoutView.getLayoutParams();
                                        int currentWidth = (Integer) animation.getAnimatedValue();
                                        params.width = currentWidth;
                                        mFullLayoutView.setLayoutParams(params);
                                    }
                                }

                            });
                            va.setDuration(CAST_ICON_ANIMATION_DURATION);
                            va.setInterpolator(new LinearInterpolator());
                            va.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    // Once the width reaches the final size, the compact icon
                                    // replaces the titled layout.
                                    mIconWithBg.setVisibility(View.VISIBLE);
                                    mFullLayoutView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            va.start();
                        }
                    };
                    mRootLayoutView.postDelayed(mShrinkRunnable, CAST_ICON_FULL_LAYOUT_SHOW_DURATION);
                } else {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # show With Animation, decorView not isAttachedToWindow, ignore!");
                }
            } else {
                DebugLog.e(TAG, " checkShowIconWithAnimation # show With Animation MainActivity not Exist, ignore!");
            }
        }
    }

    /**
     * Returns "" when all five popup members exist, otherwise a message naming the first null one
     * in a fixed order; initCastIcon uses an empty result as its already-initialized test.
     */
    private String getCastIconInitErrorDesc() {
        String errStr = "";
        if (mIconForAllActivities == null) {
            errStr = " showCastIcon # mIconForAllActivities is null!";
        } else if (mRootLayoutView == null) {
            errStr = " showCastIcon # mRootLayoutView is null!";
        } else if (mFullLayoutView == null) {
            errStr = " showCastIcon # mFullLayoutView is null!";
        } else if (mVideoTitle == null) {
            errStr = " showCastIcon # mVideoTitle is null!";
        } else if (mIconWithBg == null) {
            errStr = " showCastIcon # mIconWithBg is null!";
        }
        return errStr;
    }

    /**
     * An initialization error outranks a gating error (old API level, icon disallowed, no focus),
     * and only the gating error is logged here; "" means the icon may be shown.
     */
    private String getShowCastIconErrorDesc() {
        String errStr = "";
        int curVersion = Build.VERSION.SDK_INT;
        if (curVersion < Build.VERSION_CODES.HONEYCOMB) {
            errStr = " showCastIcon # DON'T show it, version=" + curVersion;
        } else if (!mIconAllowed) {
            errStr = " showCastIcon # DON'T show it, mIconAllowed false";
        } else if (!hasWindowFocus()) {
            errStr = " showCastIcon # DON'T show it, no window focus";
        }
        if (!TextUtils.isEmpty(errStr)) {
            DebugLog.e(TAG, errStr);
        }
        String initErrStr = getCastIconInitErrorDesc();
        return !TextUtils.isEmpty(initErrStr) ? initErrStr : errStr;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isAttachedToWindow(View view) {
        if (view == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        // Older platforms: a view is attached when its AttachInfo is set.
        Class clazz = View.class;
        try {
            Field field = clazz.getDeclaredField("mAttachInfo");
            if (field != null) {
                field.setAccessible(true);
                return field.get(view) != null;
            }
        } catch (NoSuchFieldException e) {
            DebugLog.e(TAG, " NoSuchFieldException:", "mAttachInfo");
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            DebugLog.e(TAG, " IllegalAccessException:", "mAttachInfo");
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * Asks the client module registered under "qiyi_client" whether the main activity runs; the
     * show paths bail out when it does not.
     */
    private boolean isMainActivityRunning() {
        IClientApi api = ModuleManager.getModule("qiyi_client", IClientApi.class);
        return api.isMainActivityRunning();
    }

    private void sendCastIconClickedEvent() {
        DebugLog.i(TAG, "sendCastIconClickedEvent # ");
        EventSender.sendGlobalEvent(new CastIconInfoEvent(102, "player"));
    }

    /**
     * Dismisses the popup, and the cleared flag makes checkRequestCastIconState and the show path
     * refuse until enableCastIcon is called.
     */
    public void disableCastIcon() {
        DebugLog.i(TAG, "disableCastIcon # ");
        mIconAllowed = false;
        dismissCastIcon();
    }

    /**
     * The dismiss is posted to the UI thread because it is also called from onUserEvent's
     * background thread; the DLNA module is then told on the job queue that the small window is
     * gone.
     */
    protected void dismissCastIcon() {
        DebugLog.d(TAG, "dismissCastIcon #");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIconForAllActivities != null) {
                    DebugLog.d(TAG, "dismissCastIcon # do dismiss");
                    mIconForAllActivities.dismiss();
                }
            }
        });
        JobManagerUtils.post(new Runnable() {
            @Override
            public void run() {
                setSmallWindowExist(false);
            }
        }, 502, 0, "", "BaseQimoActivity.dismissCastIcon");
    }

    /**
     * Re-requests the state on the UI thread, since checkRequestCastIconState reads window focus.
     */
    public void enableCastIcon() {
        DebugLog.i(TAG, "enableCastIcon # ");
        mIconAllowed = true;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkRequestCastIconState();
            }
        });
    }

    /**
     * Casts the DLNA module's reply to Qimo; callers check it for null.
     */
    public Qimo getCurrentVideo() {
        return (Qimo) (org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule()).getDataFromModule(DlanExBean.obtain(1543));
    }

    protected ICommunication<DlanExBean> getDlanModule() {
        if (mDlanModule == null) {
            mDlanModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        }
        return mDlanModule;
    }

    /**
     * A null reply from the module counts as false.
     */
    protected boolean getDlnaInUse() {
        boolean res = false;

        DlanExBean inBean = DlanExBean.obtain(524);
        Boolean result = (Boolean) getDlanModule().getDataFromModule(inBean);
        if (result != null) {
            res = result;
        }
        return res;
    }

    /**
     * Called from every onStart, so the subscriber is registered each time, while the views are
     * built only when some are missing. An exception during building is logged and swallowed,
     * which can leave members null; getCastIconInitErrorDesc then reports them, and the show path
     * refuses.
     */
    public void initCastIcon() {
        DebugLog.i(TAG, "initCastIcon #");
        registerEventSubscriber();
        String initErrStr = getCastIconInitErrorDesc();
        if (TextUtils.isEmpty(initErrStr)) {
            DebugLog.d(TAG, "initCastIcon # already init, ignore!");
            checkRequestCastIconState();
            return;
        } else {
            DebugLog.e(TAG, initErrStr);
        }
        try {
            // Inflated without a parent because the PopupWindow becomes the content's parent.
            mRootLayoutView = getLayoutInflater().inflate(R.layout.qimo_popicon, null);
            mRootLayoutView.setEnabled(true);
            mRootLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.i(TAG, "CastIcon clicked");
                    if (v != null) {
                        v.setEnabled(false);
                    }
                    sendCastIconClickedEvent();
                }
            });
            mVideoTitle = (TextView) mRootLayoutView.findViewById(R.id.title);
            mIconWithBg = (ImageView) mRootLayoutView.findViewById(R.id.icon_with_bg);
            mFullLayoutView = (RelativeLayout) mRootLayoutView.findViewById(R.id.full_layout);

            // Created non-focusable so the popup does not take focus from the activity;
            // checkRequestCastIconState and onWindowFocusChanged depend on that focus.
            mIconForAllActivities = new PopupWindow(this.mRootLayoutView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mIconForAllActivities.setInputMethodMode(android.widget.PopupWindow.INPUT_METHOD_NEEDED);
        } catch (Exception e) {
            DebugLog.i(TAG, "initCastIcon # catch exception: ", e.toString());
        }
        checkRequestCastIconState();
    }

    /**
     * A null reply from the module counts as false.
     */
    public boolean isDlnaProtocol() {
        boolean isDlnaProtocol = false;
        boolean result = false;
        DlanExBean inBean = DlanExBean.obtain(552);
        Boolean ret = (Boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule().getDataFromModule(inBean);
        if (ret != null) {
            result = ret.booleanValue();
            isDlnaProtocol = result;
        }

        return isDlnaProtocol;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are forwarded only while DLNA is in use, and the key still goes to super, so
        // local handling continues as well.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && getDlnaInUse()) {
            sendVolumeChangeToDlanModule(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity's visibility is reported to the DLNA module at each pause and resume.
        sendActivityVisibilityChanged(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendActivityVisibilityChanged(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with uninitCastIcon in onStop, so the event subscription lives only while the
        // activity is started.
        initCastIcon();
    }

    @Override
    protected void onStop() {
        super.onStop();
        uninitCastIcon();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(CastIconResultEvent eventData) {
        if (eventData == null) {
            DebugLog.w(TAG, "onUserEvent # CastIconResultEvent # eventData is null!");
            return;
        }
        int castIconState = eventData.getIconState();
        DebugLog.i(TAG, "onUserEvent # CastIconResultEvent # castIconState: ", String.valueOf(castIconState));
        switch (castIconState) {
            case 1:
            case 2:
                // If any gating or initialization problem exists, the popup is dismissed rather
                // than shown.
                String errStr = getShowCastIconErrorDesc();
                if (!TextUtils.isEmpty(errStr)) {
                    DebugLog.e(TAG, errStr);
                    DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check dismissCastIcon");
                    dismissCastIcon();
                    return;
                }
                DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check showCastIcon");
                String videoName = "";
                if ("player".equals(eventData.getCallerPackageName())) {
                    if (isDlnaProtocol()) {
                        Qimo qimo = getCurrentVideo();
                        if (qimo != null) {
                            videoName = qimo.getVideoName();
                        }
                    }
                }
                if (TextUtils.isEmpty(videoName)) {
                    videoName = eventData.getExtraInfo();
                }
                showCastIcon(videoName);
                return;
            case 0:
                DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # dismissCastIcon");
                dismissCastIcon();
                return;
            default:
                DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # unknow State:", String.valueOf(castIconState));
                return;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.i(TAG, "onWindowFocusChanged # hasFocus is ", hasFocus);
        // Gaining focus re-requests the cast state, and losing focus hides the popup, since
        // showing is allowed only with window focus.
        if (hasFocus) {
            checkRequestCastIconState();
        } else {
            dismissCastIcon();
        }
    }

    protected void registerEventSubscriber() {
        ModuleManager.registerEventSubscriber(this);
    }

    /**
     * Sends the flag to the DLNA module in a Bundle under "isVisiable", the key as written here.
     */
    protected void sendActivityVisibilityChanged(boolean isVisiable) {
        DlanExBean inBean = DlanExBean.obtain(543);
        Bundle data = new Bundle();
        data.putBoolean("isVisiable", isVisiable);
        inBean.setBundle(data);
        getDlanModule().sendDataToModule(inBean);
    }

    /**
     * Sends the direction to the DLNA module as a boolean under "isup": true for volume up.
     */
    protected void sendVolumeChangeToDlanModule(boolean isUp) {
        DlanExBean inBean = DlanExBean.obtain(526);
        Bundle data = new Bundle();
        data.putBoolean("isup", isUp);
        inBean.setBundle(data);
        getDlanModule().sendDataToModule(inBean);
    }

    /**
     * Each call from showCastIcon or dismissCastIcon reports the popup's presence to the DLNA
     * module as a boolean under "isExist".
     */
    protected void setSmallWindowExist(boolean flag) {
        DlanExBean inBean = DlanExBean.obtain(530);
        Bundle data = new Bundle();
        data.putBoolean("isExist", flag);
        inBean.setBundle(data);
        getDlanModule().sendDataToModule(inBean);
    }

    /**
     * Posts the show logic to the UI thread, then reports on the job queue that the small window
     * exists; the lock covers only the posting.
     */
    protected void showCastIcon(final String videoTitle) {
        DebugLog.e(TAG, " showCastIcon # show it");
        synchronized (this) {
           runOnUiThread(new Runnable() {
               @RequiresApi(api = Build.VERSION_CODES.KITKAT)
               @Override
               public void run() {
                   checkShowIconWithAnimation(videoTitle);
               }
           });
        }
        JobManagerUtils.post(new Runnable() {
            @Override
            public void run() {
                setSmallWindowExist(true);
            }
        }, 502, 0, "", "BaseQimoActivity.showCastIcon");
    }

    /**
     * Leaves the views in place, so the next initCastIcon only re-registers and re-requests the
     * state.
     */
    public void uninitCastIcon() {
        DebugLog.i(TAG, "uninitCastIcon #");
        unregisterEventSubscriber();
        dismissCastIcon();
    }

    protected void unregisterEventSubscriber() {
        ModuleManager.unregisterEventSubscriber(this);
    }
}
