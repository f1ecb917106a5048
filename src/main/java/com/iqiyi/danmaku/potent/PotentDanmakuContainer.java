/*
 * A full-screen overlay that runs a tap-to-cheer sequence over the danmaku layer. showPotent shows
 * a banner, raises the scrolling line limit by one, schedules an auto-hide and loads six Lottie
 * animations from local folders. Each onLottieClick plays the animation for its tap count at the
 * touch point and restarts the hide timer. After the fifth tap the finish animation plays, and its
 * end starts mFullView, whose hide callback resets everything. reset uploads the tap count and
 * restores the line limit, unless the listener's canHide defers it until resumePendingHide. A
 * missing Lottie file sets a failure flag that no code here clears, and showPotent then refuses to
 * run.
 */
package com.iqiyi.danmaku.potent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.sideview.DanmakuShowSettingView;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.FingerPrintUtils;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.danmaku.controller.BulletBuildDrawTask;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

class PotentDanmakuContainer extends FrameLayout {

    /**
     * Supplied by setDanmakuContext. applyLevel writes its max-lines map and computeRowCount reads
     * its displayer's track height and total height; when it is null, both only log, and
     * computeRowCount returns 0.
     */
    private DanmakuContext mDanmakuContext;
    /**
     * Player info from setPlayerInfo. Every pingback, the upload, and the speed and row-count
     * lookups return early when it is null.
     */
    private DanmakuPlayerInfo mInvokePlayer;

    /**
     * Overlay started after the finish animation. Its isRunning keeps canAutoHide true after
     * mIsShowing has been cleared.
     */
    private FullDanmaView mFullView;
    /**
     * True from showPotent until the finish animation ends or reset runs. It is one of the two
     * conditions under which the hide timer actually resets.
     */
    private boolean mIsShowing;
    private PotentInfo mPotentInfo;

    private LottieAnimationView firstLottie;
    private LottieAnimationView secondLottie;
    private LottieAnimationView thirdLottie;
    private LottieAnimationView fourthLottie;
    private LottieAnimationView fifthLottie;


    /**
     * Handed to mFullView as pending texts when the finish animation ends; reset clears it.
     */
    private List<String> mDanmakuIds = new ArrayList<>();

    /**
     * Taps in the current sequence. It is incremented before the >5 check, so it can exceed 5.
     * More than 4 is needed for the finish animation, and reset uploads it when it is positive.
     */
    private int mClickCount = 0;
    /**
     * Copied from the PotentInfo in showPotent and sent as text in each pingback.
     */
    private int mLevel;

    private PotentListener mPotentListener;

    /**
     * Bound to the main looper, so the hide runnable touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before the first auto-hide. updateDisplayDuration replaces it on each show; it
     * defaults to 10 s.
     */
    private long mDisplayDuration = 10000;

    private LottieAnimationView mFinishAnimation;

    /**
     * Set when a Lottie folder, JSON file or stream is missing. Once set, showPotent returns at
     * once and canAutoHide returns false.
     */
    private boolean mLottleLoadFail;

    /**
     * Tap animation size in dp. dpToPx converts it both for the view size and for the edge checks
     * in positionLottie.
     */
    private int lottieWidth = 150;
    private int lottieHeight = 102;
    /**
     * Marks that advanceLevel raised the line limit, so that applyPendingLevel in reset restores
     * it once.
     */
    private boolean mIsChanged;

    /**
     * The larger of the screen's two sides, i.e. its landscape width. positionLottie uses it as
     * the right edge.
     */
    private int mScreenWidth;

    /**
     * Set when reset is deferred because the listener's canHide is true. resumePendingHide then
     * runs the real reset.
     */
    private boolean isPostHide = false;
    /**
     * Keeps one stream-closing listener per view, so loading a view again swaps the old listener
     * out instead of stacking them.
     */
    private final HashMap<LottieAnimationView, Animator.AnimatorListener> mStreamListeners = new HashMap<>();
    /**
     * Posted by showContent and by taps 1–4. It resets only while a sequence or the full view is
     * active and no load has failed.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (canAutoHide()) {
                reset();
            }
        }
    };

    public PotentDanmakuContainer(Context context) {
        super(context);
        initViews();
    }

    public PotentDanmakuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PotentDanmakuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Adds the children in z-order: full view at the bottom, then the banner and the five tap
     * animations, with the finish animation on top. The screen size is read once here.
     */
    private void initViews() {
        setDrawingCacheEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        mFullView = new FullDanmaView(getContext());
        mFullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //强制拦截点击
            }
        });
        mFullView.setVisibility(GONE);
        RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mFullView, fullParams);

        initBanner();

        initLottieViews();
        initFinishAnimation();

        mScreenWidth = Math.max(DisplayUtils.getScreenHeight(getContext()), DisplayUtils.getScreenWidth(getContext()));

    }

    private TextView bannerText;

    /**
     * Entry point for a sequence. mPotentInfo must be assigned before showContent, which returns
     * at once when it is null. The danmaku ID list from PotentInfo is never null.
     */
    public void showPotent(PotentInfo potent) {
        if (mLottleLoadFail) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "lottles load Failed, isLottleLoadFail="
                    + mLottleLoadFail);
            return;
        }
        setVisibility(View.VISIBLE);
        mFullView.setContents(potent.getDanmakuIds());
        mPotentInfo = potent;
        mLevel = potent.getLevel();

        showContent();
        mIsShowing = true;
        sendClickStatistics("cheerdm_btn");
    }

    /**
     * Shows the title banner and sets the hide delay before posting the timer. It then raises the
     * line limit and loads all six animations. A failed load calls reset, which removes the timer
     * just posted.
     */
    private void showContent() {
        if (mPotentInfo == null) {
            return;
        }
        updateBannerText(0);
        fadeInView(bannerText);
        // Must run before postDelayed below, so the timer uses the duration for the current speed
        // setting.
        updateDisplayDuration();
        advanceLevel();
        mHandler.postDelayed(mHideRunnable, mDisplayDuration);
        loadLottie(firstLottie, mPotentInfo.getFirstLottie(), null);
        loadLottie(secondLottie, mPotentInfo.getSecondLottie(), null);
        loadLottie(thirdLottie, mPotentInfo.getThirdLottie(), null);
        loadLottie(fourthLottie, mPotentInfo.getFourthLottie(), null);
        loadLottie(fifthLottie, mPotentInfo.getFifthLottie(), null);

        loadLottie(mFinishAnimation, mPotentInfo.getFinishLottie(), null);

    }

    /**
     * The finish animation fills the container, centred. When it ends it clears the tap state and
     * starts mFullView with a callback that resets the container once the danmaku are done.
     */
    private void initFinishAnimation() {
        mFinishAnimation = new LottieAnimationView(getContext());
        mFinishAnimation.setVisibility(GONE);
        mFinishAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //点击5次   执行最后一个lottie的动画后执行.(显示弹幕)
                mFullView.setVisibility(VISIBLE);

                // From here on only mFullView.isRunning keeps the hide timer effective, because
                // mIsShowing is now false.
                mIsShowing = false;
                mClickCount = 0;
                mFullView.setPendingTexts(mDanmakuIds);
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "showDanmakus");
                mFullView.start3(new HideListener() {
                    @Override
                    public void onHide() {
                        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "hideDanmakus");
                        reset();
                    }
                });
                mFinishAnimation.setVisibility(GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // An empty listener makes the finish animation clickable, so taps land on it while it
        // plays instead of on views below it.
        mFinishAnimation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        addView(mFinishAnimation, params);
    }


    /**
     * Creates five hidden tap animations anchored top-left, sized from lottieWidth and
     * lottieHeight. Each of the first four gets a RootHandler bound to its own view. The fifth's
     * end hides it and moves on to the finish animation.
     */
    private void initLottieViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dpToPx(lottieWidth), dpToPx(lottieHeight));
        params.gravity = Gravity.LEFT | Gravity.TOP;

        firstLottie = new LottieAnimationView(getContext());
        firstLottie.setVisibility(GONE);
        RootHandler mRootHandler = new RootHandler(firstLottie);
        firstLottie.addAnimatorListener(mRootHandler);
        addView(firstLottie, params);

        secondLottie = new LottieAnimationView(getContext());
        secondLottie.setVisibility(GONE);
        RootHandler mRootHandler1 = new RootHandler(secondLottie);
        secondLottie.addAnimatorListener(mRootHandler1);
        addView(secondLottie, params);

        thirdLottie = new LottieAnimationView(getContext());
        thirdLottie.setVisibility(GONE);
        RootHandler mRootHandler2 = new RootHandler(thirdLottie);
        thirdLottie.addAnimatorListener(mRootHandler2);
        addView(thirdLottie, params);

        fourthLottie = new LottieAnimationView(getContext());
        fourthLottie.setVisibility(GONE);
        RootHandler mRootHandler3 = new RootHandler(fourthLottie);
        fourthLottie.addAnimatorListener(mRootHandler3);
        addView(fourthLottie, params);

        fifthLottie = new LottieAnimationView(getContext());
        fifthLottie.setVisibility(GONE);
        fifthLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fifthLottie.setVisibility(GONE);
                // showFinishAnimation does nothing unless more than four taps were counted.
                showFinishAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        addView(fifthLottie, params);
    }

    /**
     * Banner centred at the top, wrap-content wide and 31 dp tall, 3 dp below the edge.
     * updateBannerText changes its text as taps accumulate.
     */
    private void initBanner() {
        int bannerTextColor = getContext().getResources().getColor(R.color.danmaku_potent_notice);
        bannerText = new TextView(getContext());
        bannerText.setBackgroundResource(R.drawable.dm_love_banner);
        bannerText.setGravity(Gravity.CENTER_VERTICAL);
        bannerText.setPadding(dpToPx(66), 0, dpToPx(25), 0);
        bannerText.setTextColor(bannerTextColor);
        bannerText.setTextSize(19);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(31));
        params.setMargins(0, dpToPx(3), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(bannerText, params);
    }

    /**
     * Recomputes the row count from the current settings and writes it back as the limit, undoing
     * the +1 from advanceLevel. mIsChanged makes this happen once per change.
     */
    private void applyPendingLevel() {
        if (mIsChanged) {
            applyLevel(computeRowCount());
            mIsChanged = false;
        }
    }

    /**
     * Reached from the fifth view's end and from the vibrate-only path in positionLottie at tap 5.
     * The count guard stops an early end from finishing. It notifies the listener, hides the
     * banner and plays the finish animation.
     */
    private void showFinishAnimation() {
        if (mClickCount <= 4) {
            return;
        }
        if (mPotentListener != null) {
            mPotentListener.onFinished();
        }
        hideView(bannerText);
        if (mFinishAnimation != null) {
            mFinishAnimation.setVisibility(VISIBLE);
            mFinishAnimation.playAnimation();
        }
    }

    /**
     * If the view is running, cancelling fires onAnimationCancel, which closes the JSON stream
     * through the listener that loadLottie attached.
     */
    private void hideLottie(LottieAnimationView lottie) {
        if (lottie != null) {
            lottie.cancelAnimation();
            lottie.setVisibility(GONE);
        }
    }

    /**
     * Asks the per-channel show config how many rows fit, given the displayer's track height and
     * total height. Returns 0 when the player or context is missing.
     */
    private int computeRowCount() {
        if (mInvokePlayer == null || mDanmakuContext == null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "mInvokePlayer is null or mDanmakuContext is null");
            return 0;
        }

        return DanmakuSettingConfig.getInstance().getShowConfigByCid(mInvokePlayer.getCid())
                .getRowCounts(mDanmakuContext.getDisplayer().getTrackHeight(), mDanmakuContext.getDisplayer().getHeight(), mInvokePlayer);
    }

    /**
     * rowNum holds a speed index, not a row count. Index 2 gives 14 s, 3 or 4 gives 18 s, and any
     * other index gives 10 s.
     */
    private void updateDisplayDuration() {
        if (mInvokePlayer == null) {
            return;
        }
        int rowNum = DanmakuShowSettingView.indexOfSpeed(
                DanmakuSettingConfig.getInstance().getShowConfigByCid(mInvokePlayer.getCid()).getSpeed());
        if (rowNum == 2) {
            mDisplayDuration = 14000;
        } else if (rowNum >= 3 && rowNum <= 4) {
            mDisplayDuration = 18000;
        } else {
            mDisplayDuration = 10000;
        }
    }

    /**
     * For a current row count of 0–3 the limit is set one higher; for example, 2 rows becomes 3.
     * At 4 or more rows neither the limit nor mIsChanged changes.
     */
    private void advanceLevel() {
        int level = computeRowCount();
        if (level <= 3) {
            applyLevel(level + 1);
            mIsChanged = true;
        }
    }

    public void fadeIn() {
        fadeInView(this);
    }

    /**
     * When the listener's canHide is true, the container only turns invisible and records a
     * pending hide. Otherwise it tears down the full view, the tap state, the banner and all six
     * animations. It then notifies the listener, goes GONE, drops the timer and restores the line
     * limit.
     */
    public void reset() {
        if (mPotentListener != null && mPotentListener.canHide()) {
            setVisibility(INVISIBLE);
            isPostHide = true;
            return;
        }
        mFullView.setVisibility(GONE);
        mFullView.reset();
        // The upload reads mClickCount before the next line zeroes it.
        if (mClickCount > 0) {
            uploadBapingNum(mClickCount);
        }
        mClickCount = 0;
        mDanmakuIds.clear();

        hideView(bannerText);

        hideLottie(firstLottie);
        hideLottie(secondLottie);
        hideLottie(thirdLottie);
        hideLottie(fourthLottie);
        hideLottie(fifthLottie);

        hideLottie(mFinishAnimation);

        if (mPotentListener != null) {
            mPotentListener.onReset();
        }
        mIsShowing = false;
        setVisibility(GONE);

        // Removing the timer here means that a reset from any path leaves no stale hide pending.
        mHandler.removeCallbacks(mHideRunnable);
        applyPendingLevel();
    }

    /**
     * True while a sequence is shown or the full view is still running, but false whenever a load
     * has failed.
     */
    public boolean canAutoHide() {
        return (mIsShowing || mFullView.isRunning()) && !mLottleLoadFail;
    }

    /**
     * Replays a reset that was deferred by the canHide branch of reset. Call it once the listener
     * no longer blocks hiding.
     */
    public void resumePendingHide() {
        if (isPostHide) {
            reset();
        }
        isPostHide = false;
    }

    /**
     * Passes false, so the fade only hides the container and does not reset it.
     */
    public void fadeOut() {
        fadeOutView(this, false);
    }

    /**
     * Writes the same limit under keys 1, 4 and 5 of the max-lines map. When
     * BulletBuildDrawTask.filterEnabled is set, the limit is forced to 1 whatever argument is
     * passed.
     */
    private void applyLevel(int level) {
        if (BulletBuildDrawTask.filterEnabled) {
            level = 1;
        }

        if (mDanmakuContext == null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "mDanmakuContext is null");
            return;
        }
        HashMap<Integer, Integer> mScrollMaxLinePair = new HashMap<>();
        mScrollMaxLinePair.put(1, level);
        mScrollMaxLinePair.put(5, level);
        mScrollMaxLinePair.put(4, level);

        mDanmakuContext.setMaxLines(mScrollMaxLinePair);

    }

    public void setPlayerInfo(DanmakuPlayerInfo playerInfo) {
        this.mInvokePlayer = playerInfo;
    }

    /**
     * Count 0 shows the title, 1–2 the middle text, and 3 or more the end text; for example, the
     * third tap switches to the end text.
     */
    private void updateBannerText(int count) {
        if (mPotentInfo == null) {
            return;
        }
        if (bannerText != null) {
            if(count == 0){
                bannerText.setText(mPotentInfo.getTitleText());
            } else if (count <= 2) {
                bannerText.setText(mPotentInfo.getMidText());
            }else{
                bannerText.setText(mPotentInfo.getEndText());
            }
        }
    }

    public void setDanmakuContext(DanmakuContext danmakuContext) {
        this.mDanmakuContext = danmakuContext;
    }

    public void setListener(PotentListener listener) {
        mPotentListener = listener;
    }

    public int getLevel() {
        return mLevel;
    }

    interface LoadCallback {
        void onComplete();
    }

    /**
     * Loads the first .json found in the bean's local folder, and the listing order decides if
     * there are several. A null bean is skipped silently. A missing path, JSON file or stream
     * resets the container and sets the failure flag.
     */
    private void loadLottie(LottieAnimationView view, LottieConfigBean bean, LoadCallback callback) {
        if (bean == null) {
            return;
        }

        String rootPath = bean.getLocalPath();
        String fileName = "";

        if (TextUtils.isEmpty(rootPath)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "lottie path is null");
            mLottleLoadFail = true;
            reset();
            return;
        }

        File folder = new File(rootPath);
        // listFiles returns null when the path is not a readable directory. fileName then stays
        // empty and the failure branch below is taken.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    String fName = file.getName();
                    if (fName.endsWith(".json")) {
                        fileName = file.getName();
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(fileName)) {
            reset();
            mLottleLoadFail = true;
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "json fileName is null");
            return;
        }

        File json = new File(rootPath, fileName);
        FileInputStream file = null;
        if (json.exists()) {
            try {
                file = new FileInputStream(json);
            } catch (FileNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }

        }
        if (file == null) {
            reset();
            mLottleLoadFail = true;
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "inputStream is null");
            return;
        }

        File imageFolder = new File(rootPath, "images");
        if (imageFolder.exists()) {
            final String absolutePath = imageFolder.getAbsolutePath();
            // Image assets are decoded from the images subfolder by their asset file name.
            view.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    return BitmapFactory.decodeFile(absolutePath + File.separator + asset.getFileName(), options);
                }
            });
        }
        //设置监听器
        final FileInputStream finalFile = file;
        // The stream stays open until this view's animation ends or is cancelled, and this
        // listener closes it then.
        Animator.AnimatorListener streamListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (finalFile != null) {
                    try {
                        finalFile.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (finalFile != null) {
                    try {
                        finalFile.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        // put returns the listener from this view's previous load. It is removed so that only the
        // newest stream's closer stays attached.
        Animator.AnimatorListener oldListener = mStreamListeners.put(view, streamListener);
        if (oldListener != null) {
            view.removeAnimatorListener(oldListener);
        }
        view.addAnimatorListener(streamListener);
        // Parsing is asynchronous. The composition and callback arrive later, so the view may not
        // be ready when this method returns.
        LottieComposition.Factory.fromInputStream(file, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                view.setComposition(composition);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });

    }

    /**
     * Makes the view visible first, then animates alpha from 0 to 1 over 150 ms.
     */
    private void fadeInView(View view) {
        view.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Animates alpha from 1 to 0 over 200 ms. At the end it resets the container if isFinished,
     * hides the view and restores alpha to 1, so a later setVisibility(VISIBLE) shows the view
     * opaque.
     */
    private void fadeOutView(final View view, final boolean isFinished) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinished) {
                    reset();
                }
                view.setVisibility(GONE);
                view.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /**
     * 点击lottie时调用，具体位置返回点击的点赞动画
     *
     * @param onlyVibrator 是否只震动不执行动画
     */
    public void onLottieClick(int x, int y, boolean onlyVibrator) {
        // Taps beyond the fifth still raise the count but return here. Each of taps 1–5 updates
        // the banner, sends like pingbacks, vibrates for 100 ms and places the matching animation.
        mClickCount += 1;
        if (mClickCount > 5) {
            return;
        }
        updateBannerText(mClickCount);
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "doClickLottie" + mClickCount);
        sendLikeStatistics("morelike_dm", "morelike_cheerdm");
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
        LottieAnimationView lottieView = getLottieView(mClickCount);
        positionLottie(lottieView, x, y, onlyVibrator);
        // The hide timer restarts on every tap, so for taps 1–4 the hide comes 5 s after the
        // latest tap.
        mHandler.removeCallbacks(mHideRunnable);

        if (mClickCount <= 4) { //最后一次不加延时
            mHandler.postDelayed(mHideRunnable, 5000);
        }
    }

    /**
     * Any count other than 1–4 maps to the fifth view. onLottieClick passes only 1 to 5.
     */
    private LottieAnimationView getLottieView(int clickCount) {
        if (clickCount == 1) {
            return firstLottie;
        } else if (clickCount == 2) {
            return secondLottie;
        } else if (clickCount == 3) {
            return thirdLottie;
        } else if (clickCount == 4) {
            return fourthLottie;
        } else {
            return fifthLottie;
        }
    }

    /**
     * When isFinish (the caller's onlyVibrator) is true or the view is null, no animation plays.
     * At tap 5 this path instead calls onFinalClick and tries the finish animation directly,
     * because the fifth view will not fire its end callback.
     */
    private void positionLottie(LottieAnimationView container, int x, int y, boolean isFinish) {

        if (container == null || isFinish) {

            if (mClickCount == 5) {
                if (mPotentListener != null) {
                    mPotentListener.onFinalClick();
                }
                showFinishAnimation();
            }
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();


        // Flips the animation left of the touch point if it would run past the right edge. For
        // example, at density 2 the width is 300 px, so a tap at x=2000 on a 2200 px screen moves
        // to x=1700.
        if (dpToPx(lottieWidth) + x > mScreenWidth) {
            x -= dpToPx(lottieWidth);
        }
        // Places the animation above the touch point, falling back to the touch point if that
        // would go past the top. For example, at density 2 the height is 204 px, so y=100 becomes
        // −104 and is restored to 100.
        if ((y -= dpToPx(lottieHeight)) < 0) {
            y += dpToPx(lottieHeight);
        }

        params.setMargins(x, y, 0, 0);
        container.setLayoutParams(params);
        container.setVisibility(VISIBLE);
        container.playAnimation();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 31 dp at density
     * 2.75 gives 85.25+0.5, which truncates to 85.
     */
    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Sends the tap count with device, user, fingerprint, channel, album and video IDs and the
     * sequence's level. Each result is only logged.
     */
    private void uploadBapingNum(int num) {
        if (mInvokePlayer == null) {
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "doClickRequest");
        DanmakuRequestJob.DanmakuRequestBuilder builder = new DanmakuRequestJob.DanmakuRequestBuilder();
        builder.setUrl("https://barrage.example/myna-api/baping/addBapingNum");
        builder.putString("qyid", QyContext.getQiyiId(getContext()));
        builder.putString("tvid", mInvokePlayer.getTvId());
        builder.putString("uid", PassportUtils.getPassportAuthCookie());
        builder.putInt("channelid", mInvokePlayer.getCid());
        builder.putString("albumid", mInvokePlayer.getAlbumId());
        builder.putString("dfp", FingerPrintUtils.getFingerPrint());
        builder.putInt("baping_id", mPotentInfo.getLevel());
        builder.putInt("baping_num", num);
        builder.setCallback(new BaseRequestCallback<Object>() {
            @Override
            protected void onError(String errorCode, String errorMessage) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "upload baping onError,errMsg is " + errorMessage);
            }

            @Override
            public void onFail(int code, Object res) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "upload baping onFail");
            }

            @Override
            protected void onSuccess(String url, Object res) {

                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][potent]", "doClickRequest onSuccess");
            }

        });
        builder.build().requestDanmaku();
    }

    /**
     * Sends one play pingback carrying block bk and the level.
     */
    private void sendClickStatistics(String bk) {
        if (mInvokePlayer == null) {
            return;
        }
        String source = DanmakuPingbackHelper.getPlaySourceTag(mInvokePlayer);
        DanmakuPingbackHelper.sendPlayFullPingback(source, bk, "", mLevel + "", mInvokePlayer.getCid() + "", mInvokePlayer.getAlbumId(), mInvokePlayer.getTvId());

    }

    /**
     * Sends two pingbacks per tap, a detail one and a seat one, and both carry the level as text.
     */
    private void sendLikeStatistics(String bk, String stype) {
        if (mInvokePlayer == null) {
            return;
        }

        String source = DanmakuPingbackHelper.getPlaySourceTag(mInvokePlayer);
        DanmakuPingbackHelper.sendMcntDetailPingback(source, bk,
                stype, mLevel + "", mInvokePlayer.getCid() + "", mInvokePlayer.getAlbumId(), mInvokePlayer.getTvId());

        PingbackHelper.sendSeatPingback(source, bk, stype, "barrage_like", mInvokePlayer.getTvId(), String.valueOf(mLevel));
    }
}
