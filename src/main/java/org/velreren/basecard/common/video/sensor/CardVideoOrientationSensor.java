/*
 * Drives the activity's screen orientation for card video playback from device rotation. A play
 * dispatch stores the video manager and, the first time rotation is wanted with no sensor yet,
 * posts a job that creates the angle sensor. Sensor reports are rounded into screen orientations,
 * offered to the manager, and applied to the activity only if it accepts. mOrientation tracks the
 * last orientation applied or recorded, and byUser blocks sensor changes after an explicit request
 * until the device reaches that orientation. Lifecycle and visibility callbacks pause and resume
 * the sensor under a lock shared with the creation job.
 */
package org.velreren.basecard.common.video.sensor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class CardVideoOrientationSensor implements IPageOrientationChanger,
                                          CardPageOrientationSensor.IOrientationChangedListener {

    private static final String TAG = "CardVideoPlayer-CardVideoOrientationSensor";
    private static final int ANGLE_THRESHOLD = 60;

    private ICardVideoManager mCardVideoManager;

    protected Activity mActivity;
    protected final int ORIGINAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Set by explicit requests; while true, sensor reports that differ from mOrientation are
     * ignored, and it is cleared when a report matches mOrientation.
     */
    private boolean byUser;
    private CardPageOrientationSensor mPageSensor;
    /**
     * Keeps the sensor creation job from being posted more than once.
     */
    private boolean hasInit;
    /**
     * Guards mPageSensor and mSensorPaused between lifecycle calls and the creation job, so a
     * sensor created after a pause is not enabled.
     */
    private final Object mSensorLock = new Object();
    private boolean mSensorPaused;

    public CardVideoOrientationSensor(Activity activity) {
        mActivity = activity;
        // The sensor is built here only once CardContext.initSensorPermission has been called,
        // which the creation job does; otherwise it is created lazily in onDispatchVideoPlay.
        if (CardContext.hasInitSensorPermission()) {
            mPageSensor = createSensor(activity, this);
        }
        if (CardVideoUtils.isLandscapeActivity(mActivity)) {
        	// Calls changeActivityOrientation directly because mOrientation already starts as
        	// portrait, so requestChangeOrientation would skip the change.
        	changeActivityOrientation(ORIGINAL_ORIENTATION);
        }
    }

    @Override
    public void disableSensor() {
        if (mPageSensor != null) {
            mPageSensor.disable();
            CardLog.d(TAG, "disable");
        }
    }

    @Override
    public void enableSensor() {
        if (mPageSensor != null) {
            mPageSensor.enable();
            CardLog.d(TAG, "enable");
        }
    }

    public void onActivityPause() {
        synchronized (mSensorLock) {
            mSensorPaused = true;
            disableSensor();
        }
    }

    public void onActivityResume() {
        synchronized (mSensorLock) {
            mSensorPaused = false;
            enableSensor();
        }
    }

    public void onActivityDestroy() {
        // In release builds exceptions from disabling are swallowed; they are rethrown only in
        // debug.
        try {
            synchronized (mSensorLock) {
                mSensorPaused = true;
                disableSensor();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }

    }

    @Override
    public void onDispatchVideoPlay(ICardVideoManager cardVideoManager, ICardVideoPlayer cardVideoPlayer) {
        // Stored before the checks, so a null manager also makes onOrientationChanged ignore
        // reports.
        this.mCardVideoManager = cardVideoManager;
        if (cardVideoManager == null || !CardVideoDataUtils.senseRotationOnSystemEnable(cardVideoPlayer)) {
            return;
        }

        Activity target = mActivity;

        if (cardVideoManager.isInMultiWindowMode()) {
            return;
        }
        // With system rotation locked, rotation is still sensed only if the player opts in through
        // senseRotationOnSystemDisable.
        if (!CardVideoUtils.isSystemRotationEnabled(target)) {
            if (!CardVideoDataUtils.senseRotationOnSystemDisable(cardVideoPlayer)) {
                return;
            }
        }

        // Runs only when the constructor did not create a sensor.
        if (mPageSensor == null && !hasInit) {
            hasInit = true;
            JobManagerUtils.postRunnable(mRunnable, TAG);
        }

        // A new play while in landscape first returns to portrait; byUser true keeps the sensor
        // from rotating back until the device itself reports portrait.
        if (CardVideoUtils.isLandscapeNow(mOrientation)) {
            cardVideoManager.onOrientationChanged(CardVideoWindowMode.PORTRAIT);
            requestChangeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = mActivity;
            // The sensor is built outside the lock, while assignment and enabling happen under it,
            // so a pause that arrived meanwhile leaves the new sensor disabled;
            // initSensorPermission lets later instances create theirs in the constructor.
            CardPageOrientationSensor sensor = createSensor(activity, CardVideoOrientationSensor.this);
            synchronized (mSensorLock) {
                mPageSensor = sensor;
                if (mPageSensor != null) {
                    if (!mSensorPaused) {
                        mPageSensor.enable();
                    }
                    CardContext.initSensorPermission();
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Reports are dropped until a play dispatch has supplied a manager, and while in
        // multi-window mode.
        if (mCardVideoManager == null || orientation == OrientationEventListener.ORIENTATION_UNKNOWN
                || CardContext.isInMultiWindowMode()) {
            return;
        }

        int roundedOrientation = CardVideoUtils.roundOrientation(orientation, ANGLE_THRESHOLD);
        if (roundedOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }

        int newScreenOrientation = CardVideoUtils.getScreenOrientation(roundedOrientation);
        // Reaching the current orientation ends a user request. Example: after
        // requestChangeOrientation(LANDSCAPE, true) with the phone upright, portrait reports are
        // ignored below; once the phone turns and maps to landscape, byUser is cleared and later
        // rotations follow the sensor again.
        if (newScreenOrientation == mOrientation) {
            byUser = false;
            return;
        }
        CardLog.d(TAG, "onOrientationChanged angle：", orientation, " ", byUser, "  screenOrientation: ", newScreenOrientation);

        if (byUser || !CardVideoUtils.isSystemRotationEnabled(mActivity)) {
            return;
        }

        // For a landscape target the manager may claim the change through
        // onSensorToDetailPageLandscape; when it returns true the orientation is only recorded,
        // the activity is left as is, and the sensor is disabled.
        boolean darkMode = false;
        if (CardVideoUtils.isLandscapeNow(newScreenOrientation)) {
            darkMode = mCardVideoManager.onSensorToDetailPageLandscape();
        }

        if (darkMode) {
            mOrientation = newScreenOrientation;
            updateUserTriggerTag(false);//由感应器触发
            disableSensor();//禁用感应器
        } else if (mCardVideoManager.onOrientationChanged(
                getCardVideoWindowMode(newScreenOrientation))) {
            // The manager accepted the window mode, so the activity follows the sensor; if it
            // refuses, recoverOrientation puts the page back to portrait.
            requestChangeOrientation(newScreenOrientation, false);
        } else {
            recoverOrientation();
        }
    }

    private void recoverOrientation() {
        if (mOrientation != ORIGINAL_ORIENTATION) {
            CardLog.d(TAG, "recoverOrientation ORIGINAL_ORIENTATION ", ORIGINAL_ORIENTATION);
            requestChangeOrientation(ORIGINAL_ORIENTATION, false);
        }
    }

    @Override
    public void updateUserTriggerTag(boolean byUser) {
        this.byUser = byUser;
    }

    @Override
    public void requestChangeOrientation(int orientation, boolean byUser) {
        // byUser is updated even when the orientation is unchanged; the activity is changed only
        // when the new value differs from mOrientation.
        this.byUser = byUser;
        CardLog.d(TAG, "requestChangeOrientation ", orientation, " ", byUser);

        if (mOrientation != orientation) {
            mOrientation = orientation;
            changeActivityOrientation(orientation);
        }
    }

    /**
     * Package-private and non-final, so a subclass in this package can supply a different sensor.
     */
    CardPageOrientationSensor createSensor(Activity activity, CardPageOrientationSensor.IOrientationChangedListener listener){
        return new CardPageOrientationSensor(activity, listener);
    }

    @Nullable
    private CardVideoWindowMode getCardVideoWindowMode(int newScreenOrientation) {
        // Any orientation other than the four portrait and landscape values yields null, and that
        // null is passed on to the manager's onOrientationChanged.
        CardVideoWindowMode windowMode = null;
        switch (newScreenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                windowMode = CardVideoWindowMode.LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                windowMode = CardVideoWindowMode.PORTRAIT;
                break;
            default:
                break;
        }
        return windowMode;
    }

    protected boolean changeActivityOrientation(int orientation) {
        // A request is made only on a thread with a Looper, for a live page, and when the
        // activity's requested orientation differs; any value other than the two landscape
        // constants takes the portrait path. The result tells whether a request was made.
        boolean needRequest = Looper.myLooper() != null && isPageAlive() &&
                orientation != mActivity.getRequestedOrientation();
        if (needRequest) {
            CardLog.d(TAG, "changeActivityOrientation ", orientation);
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    requestLandscapeWindow(orientation);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                default:
                    requestPortraitWindow(orientation);
                    break;
            }
        }
        return needRequest;
    }

    protected boolean isPageAlive() {
        Activity activity = mActivity;
        return !activity.isFinishing() && activity.getWindow() != null && activity.getWindow().isActive();
    }

    private void requestLandscapeWindow(int orientation) {
        if (Looper.myLooper() != null) {
            Activity activity = mActivity;
            activity.setRequestedOrientation(orientation);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    private void requestPortraitWindow(int orientation) {
        if (Looper.myLooper() != null) {
            Activity activity = mActivity;
            activity.setRequestedOrientation(orientation);
            WindowManager.LayoutParams attr = activity.getWindow()
                    .getAttributes();
            // Portrait removes full screen through the window attributes and clears
            // FLAG_LAYOUT_NO_LIMITS, undoing the landscape window state.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onPause() {
        onActivityPause();
        CardLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        onActivityResume();
        Activity activity = mActivity;
        if (activity != null) {
            Intent intent = activity.getIntent();

            CardLog.d(TAG, "onResume");

            // If the current player's view is in landscape window mode on resume, the activity's
            // intent gets customOrientation set to true.
            if (intent != null && mCardVideoManager != null) {
                ICardVideoPlayer player = mCardVideoManager.getCurrentPlayer();
                if (player != null) {
                    ICardVideoView videoView = player.getCardVideoView();
                    if (videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                        intent.putExtra("customOrientation", true);
                        CardLog.d(TAG, "onNewIntent",
                                "intent.putExtra(customOrientation, true)");
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // The sensor is torn down only once the page is no longer alive.
        if (!isPageAlive()) {
            onActivityDestroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility drives the sensor the same way activity pause and resume do.
        if (isVisibleToUser) {
            onActivityResume();
        } else {
            onActivityPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if(mActivity != null){
            // Orientation changes are skipped while in multi-window mode, so mOrientation is
            // resynced from the activity's requested orientation.
            mOrientation = mActivity.getRequestedOrientation();
        }
    }
}
