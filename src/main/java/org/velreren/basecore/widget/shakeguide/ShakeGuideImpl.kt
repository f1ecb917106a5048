/*
 * Shows a shake or twist prompt for an ad and turns device motion into shake or twist callbacks.
 * Callers pass a parameter map through setParameters and a container through setAdContainer;
 * whichever arrives second builds the views through initView, which picks a layout, default text
 * and Lottie animations by ad type and guide type. The host then calls updateTime with a playback
 * position. checkUI shows or hides the prompt inside the title window and reports events 1, 2 and
 * 3, and checkAct registers the sensors only inside the interaction window. ShakeListener judges
 * shake peaks or twist angles from the accelerometer, can be gated by GyroListener's orientation
 * range, and reports through ShakeGuideCallback; pause, resume, dismiss and destroy reset the
 * flags that both listeners read.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.norvabex.cupid.constant.CupidClickThroughType
import com.velreren.baselib.utils.ui.DensityUtils

import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.zip.ZipInputStream

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.roundToInt

import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.storage.StorageCheckor
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.utils.SharedPreferencesFactory
import com.iqiyi.acg.runtime.baseutils.ToastUtils
import org.velreren.context.QyContext
import org.velreren.widget.R

class ShakeGuideImpl : ShakeGuide {

    private val TAG: String = "ShakeGuideImpl"

    /**
     * Ad type read from the "adType" parameter, one of the AD_TYPE_* constants; it stays -1 until
     * set, and initView builds nothing while it is -1.
     */
    internal  var mAdType = -1

    /**
     * The last map given to setParameters, null before that call and after destroy; dismiss,
     * destroy and both orientation methods return early while it is null.
     */
    private var mParameters: Map<String, Any>? = null
    /**
     * Container from setAdContainer; checkUI and dismiss toggle its visibility, and the 143 dp
     * fallback in setBottomMargin needs its context to be an Activity.
     */
    private var mRootView: ViewGroup? = null
    /**
     * The inflated guide that gets added to the container, or the container itself for
     * AD_TYPE_HUGE.
     */
    private var mInflateView: View? = null
    /**
     * Weak reference to the context used to look up the vibrator and sensor services; once it has
     * been cleared, checkAct, start and resume register nothing.
     */
    private var mWkContext: WeakReference<Context>? = null
    /**
     * Inner block of the splash and roll layouts whose bottom margin setBottomMargin and the
     * orientation methods move; it stays null for other ad types.
     */
    private var mShakeContent: View? = null
    /**
     * Title view that the orientation methods resize and reposition.
     */
    private var mShakeGuide: TextView? = null
    /**
     * Shows the server title, or the per-type default text when the title is empty.
     */
    private var mShakeText: TextView? = null
    private var mShakeRoot: View? = null
    /**
     * The sensor manager and the vibrator are looked up on the first registerListener call and
     * reused after that.
     */
    private var mSensorManager: SensorManager? = null
    private var mVibrator: Vibrator? = null
    /**
     * A 300 ms fade-in of the guide root, started by checkUI; it is null for roll twist guides and
     * when the layout has no root.
     */
    private var mAlphaAnim: ObjectAnimator? = null
    /**
     * Twist arrow animation, found only in twist layouts; updateTwistArrow sets its progress
     * directly instead of playing it.
     */
    private var mLottieArrow: LottieAnimationView? = null
    /**
     * True between registerListener and unregisterListener; checkAct and resume read it so they do
     * not register the listeners twice.
     */
    private var mIsRegistered = false
    /**
     * Set when a shake or twist fires, and ShakeListener ignores every event while it is true. In
     * the shake path only pause or unregisterListener clear it, so no second shake fires until one
     * of them runs.
     */
    @Volatile
    private var mIsShaking = false
    /**
     * While true, ShakeListener drops all events. pause and a completed twist set it, and only
     * resume and destroy clear it.
     */
    @Volatile
    private var mIsPaused = false
    /**
     * Whether checkUI has entered the title window and shown the prompt; it makes event 1 go out
     * once per showing, and dismiss or an earlier position clear it.
     */
    @Volatile
    private var mIsShowed = false
    /**
     * Set when a Lottie animation starts and on resume, cleared by pause and dismiss;
     * updateTwistArrow moves the arrow only while it is true.
     */
    internal var mIsShowing = false
    /**
     * GUIDE_TYPE_* from the parameters, GUIDE_TYPE_TWIST_L by default; it selects the shake or
     * twist views and the matching sensor logic.
     */
    private var mGuideType = -1

    // 扭一扭箭头旋转触发角度
    private var mRotateAngle = 45

    /**
     * Set by setScreenOrientation; the roll twist check uses it to choose the landscape or
     * portrait sample count.
     */
    private var mIsFullScreen = false

    // 开屏容器的底部边距
    private var mSplashBottomMargin : Int = 0

    /**
     * When true, setBottomMargin swaps the requested margin for mShowBtnBtmMargin.
     */
    private var mIsShowBtn = false

    /**
     * Running total built by setIsShowBtn and setLogoHeight; each call adds to it and none
     * replaces it.
     */
    private var mShowBtnBtmMargin : Int = 0

    // 当前组件的文案
    private var mGuideText : String = ""

    // 当前组件的底部偏移量
    private var mShakeFullScreenBottomOffset: Float = 0f

    /**
     * Phone animation view, the looping shake icon in shake layouts and the phone in twist
     * layouts; pause, resume and dismiss act on it.
     */
    private var mLottiePhone: LottieAnimationView? = null
    /**
     * Makes initView build the views once; destroy clears it so a later initView can build them
     * again.
     */
    private var mIsViewInited = false

    // 跳转入口的类型
    private var mButtonClickThroughType = 0

    // 巨幕的类型，决定合法摇一摇场景
    private var mHugeType = "video"

    /**
     * How many recent samples the roll twist check needs in portrait (mPortraitAct) and in
     * landscape (mLandscapeAct); both default to 5.
     */
    private var mPortraitAct: Int = 5
    private var mLandscapeAct: Int = 5

    /**
     * In radians; GyroListener reports enough rotation only when one orientation angle has moved
     * by more than this since its last reset.
     */
    private val DEGREE_THRESHOLD: Float = 0.26f

    // 最近一次横竖屏切换的时间
    private var mScreenChangeTime: Long = -1

    // 动效中间时间点
    private var mShakeTitleMidTime = -1
    // 用于摇一摇回调的通信接口
    private var mEventListener: ShakeEventListener? = null
    // 扭一扭的起始角度锚点
    private var mAnchor = Int.MAX_VALUE
    // 判定摇一摇的时间间隔阈值，单位 ms
    private var mTimeGap = 1000

    // 同向加速度的阈值
    private var mMinA = 12.0F
    // 同向加速度的触发次数阈值
    private var mReachMinACount = 2
    /**
     * Set from stored debug options; it turns on toasts that show the active thresholds.
     */
    private var mShakeUnderDebugMode = false
    // 交互（传感器监听）的开始与结束时间
    private var mShakeInteractTime: Int = -1
    /**
     * End of the interaction window; checkAct keeps the sensors registered only for positions from
     * mShakeInteractTime through this value.
     */
    private var mShakeInteractEndTime: Int = -1
    // 两次触发事件的最小时间间隔
    private var mMinTriggerInterval: Long = 1000
    // Z轴的重力加速度在阈值计算中会被折算
    private var mZAxisRatio = 2.0f
    // 上次传感器数据回调的时间戳, 单位为 ns
    private var mLastSensorChangeTs: Long = 0

    // 定义动效锚点
    private var mShakeTitleTime: Int = -1
    /**
     * End of the title window; any position past it makes checkUI send event 3 and dismiss.
     */
    private var mShakeTitleEndTime = -1

    // 打底文案，后台没传会取打底文案
    private var mDefaultGuideText = ""

    /**
     * tip 的 lottie id
     */
    private var mTipLottieId: String = ""

    /**
     * 跳转按钮的 lottie id
     */
    private var mBtnLottieId: String = ""

    /**
     * 打底图，后台没传会取打底图
     */
    private var mDefaultTipAnim = ""

    /**
     * 跳转按钮打底图，后台没传会取打底图
     */
    private var mDefaultBtnAnim = ""

    /**
     * tip 的 Lottie Composition
     */
    private var mTipAnim: LottieComposition? = null

    /**
     * 跳转按钮的 Lottie Composition
     */
    private var mBtnAnim: LottieComposition? = null

    /**
     * 此广告摇动总次数ID
     */
    private var mCurrentAdShakeCountID = ""

    /**
     * 摇动最大次数
     */
    private var mCurrentAdMaxShakeCount = 0

    /**
     * 传感器回调最小时间间隔, 单位 ms
     */
    private var mMinSensorChangeInterval = 0

    /**
     * Z轴默认控制, 默认关闭
     */
    private var mUseFixedZAxis = false

    /**
     * 摇一摇事件回调
     */
    private var mShakeCallback: ShakeGuide.ShakeGuideCallback? = null
    /**
     * 焦点图类型左侧的 lottie 动效
     */
    private var mLottieTips: LottieAnimationView? = null

    /**
     * Internal storage directory whose lottie subfolder holds the cached Lottie zip files.
     */
    private val mCupidAdcRootDir =
            StorageCheckor.getInternalDataFilesDir(QyContext.getAppContext(), "app/spgg")

    private val mCupidAdLottie = "lottie"

    /**
     * Both listeners live as long as this object, so unregisterListener removes the same instances
     * that registerListener added.
     */
    private val mSensorEventListener = ShakeListener()
    private val mGyroEventListener = GyroListener()

    /**
     * Main-thread handler that the twist path uses to deliver callbacks and reset flags.
     */
    private var mUIHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the constants callers use plus two mutable fields that belong to the class, so every
     * instance in the process shares them.
     */
    companion object {

        // Twist guides: L fires on a rotation down from the highest angle seen, R on a rotation up
        // from the lowest.
        const val GUIDE_TYPE_TWIST_L = 0
        const val GUIDE_TYPE_TWIST_R = 1
        /** 表示摇一摇提示 */
        const val GUIDE_TYPE_SHAKE = 2

        // 巨幕类型的摇一摇
        const val AD_TYPE_HUGE = 2

        // roll 广告类型
        const val AD_TYPE_ROLL = 4

        const val AD_TYPE_FLOW = 3
        const val AD_TYPE_SPLASH = 1
        const val AD_TYPE_SEARCH_MAX = 5
        const val AD_TYPE_PPC_FULL = 6
        const val AD_TYPE_FOCUS: Int = 7

        const val DELIVER_TWIST = 23
        const val DELIVER_SHAKE = 24

        // 最近一次 roll 广告扭一扭触发的时间
        var twistTimeMillis: Long = 0
        const val MAX_TWIST_TIME = 1000
        // Nanoseconds per millisecond, used to compare sensor timestamps, which are in
        // nanoseconds, with millisecond thresholds.
        const val MS_TO_NS = 1000000

        // 记录每个广告已触发的摇动次数。key：adZoneId_adId
        var mShakeCountMap = HashMap<String, Int>()
    }

    /**
     * Leaves the context unset; setAdContainer supplies it later from the container.
     */
    constructor()

    constructor(context: Context){
        mWkContext = WeakReference(context)
    }


    /**
     * Builds the guide inside adContainer once per init cycle. Default text, default assets and
     * cached compositions are loaded before initShakeView or initTwistView because those methods
     * read them, and the view is attached last. It runs from setParameters or setAdContainer,
     * whichever supplies the second of the two inputs.
     */
    private fun initView(adContainer: ViewGroup, adType: Int, guideType: Int) {
        ShakeGuideLog.d("shake_guide_log", TAG + " initView")
        // Later calls are ignored until destroy clears mIsViewInited.
        if (adContainer.context == null || mIsViewInited) {
            return
        }
        mIsViewInited = true
        mInflateView = null

        // Huge ads reuse the container's existing children, so nothing is inflated or removed.
        // Every other known type clears the container and inflates the layout that getLayoutId
        // returns.
        if (adType == ShakeGuideImpl.AD_TYPE_HUGE) {
            mInflateView = adContainer
        } else if (adType != -1){
            adContainer.removeAllViews()
            mInflateView = LayoutInflater.from(adContainer.context).inflate(getLayoutId(adType), adContainer, false)
        } else {
            return
        }

        // 初始化缺省文案
        initDefaultText(adType, guideType)

        // 初始化缺省动画
        initDefaultAnim(adType, guideType)

        // 初始化动画
        initLottieAnim(adType, guideType)

        if (guideType == ShakeGuideImpl.GUIDE_TYPE_SHAKE) {
            mInflateView?.let {
               initShakeView(it)
            }
        } else {
            mInflateView?.let {
                initTwistView(it, guideType)
            }
        }

        // Splash layouts get their bottom margin at once, using whatever setBottomMargin last
        // stored or the 143 dp fallback.
        if (adType == ShakeGuideImpl.AD_TYPE_SPLASH) {
            setBottomMargin(mSplashBottomMargin)
        }

        // Because the check is greater than 1, a title start of 0 or 1 leaves the root visible
        // from the start.
        if ((adType == ShakeGuideImpl.AD_TYPE_SPLASH || adType == AD_TYPE_ROLL) && mShakeTitleTime > 1) { // 开屏、roll类型的动效开始时间为有效值时，初始化完成后先隐藏UI
            ShakeGuideLog.d("shake_guide_log", TAG + "  mShakeTitleTime " + mShakeTitleTime + " view " + mShakeContent)
            mRootView?.visibility = View.INVISIBLE
        }

        // If attaching fails, the failure is logged and swallowed, and the guide is built but not
        // added.
        mInflateView?.let {
            try {
                addLottieToContainer(adContainer, it, adType)
            } catch (e: Exception) {
                ShakeGuideLog.e("shake_guide_log", TAG + " addLottieToContainer exception")
            }
        }

        // Only this layout type raises its own visibility events; they are passed unchanged to
        // mEventListener.
        if (mInflateView is ShakeVisibleFrameLayout) {
            (mInflateView as ShakeVisibleFrameLayout).setVisibleListener {
                mEventListener?.onEvent(it)
            }
        }

        // With a start of 0 or 1 and an end of at least 1, position 1 falls inside the title
        // window, so this sends event 1 and plays the animations straight away.
        if (mShakeTitleTime < 2 && mAdType == AD_TYPE_HUGE && mHugeType != "video") { // 非视频类型的巨幕，初始化后立即触发动效展示
            checkUI(1)
        }
    }

    /**
     * 获取布局的id
     */
    private fun getLayoutId(adType: Int): Int {
        // Maps each AD_TYPE_* to its layout; any other value returns -1.
        when (adType) {
            AD_TYPE_SPLASH -> return R.layout.shake_guide_layout_splash
            AD_TYPE_FLOW -> return R.layout.shake_guide_layout_flow
            AD_TYPE_ROLL -> return R.layout.shake_guide_layout_roll
            AD_TYPE_HUGE -> return R.layout.shake_guide_layout_huge
            AD_TYPE_SEARCH_MAX -> return R.layout.shake_guide_layout_search_max
            AD_TYPE_PPC_FULL -> return R.layout.shake_guide_layout_ppc_full
            AD_TYPE_FOCUS -> return R.layout.shake_guide_layout_focus
        }
        return -1
    }

    private fun addLottieToContainer(adContainer: ViewGroup, item: View, adType: Int) {
        // Huge ads draw into the existing container, so there is nothing to add.
        if (adType == AD_TYPE_HUGE) {
            return
        }
        val viewParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adContainer.addView(item, viewParams)
    }

    /**
     * 初始化打底文案
     */
    private fun initDefaultText(adType: Int, guideType: Int): Unit {
        // Chooses the fallback prompt text by ad type only; guideType is not read here.
        mDefaultGuideText = when(adType) {
            AD_TYPE_SPLASH -> "摇一摇进入详情页面"
            AD_TYPE_ROLL -> "查看惊喜"
            AD_TYPE_SEARCH_MAX -> "摇一摇 查看惊喜"
            AD_TYPE_FOCUS -> "摇一摇"
            else -> "摇一摇进入详情页面"
        }
    }

    /**
     * 初始化动画的打底图
     */
    private fun initDefaultAnim(adType: Int, guideType: Int): Unit {
        ShakeGuideLog.d("shake_guide_log", TAG + " initDefaultAnim()  adType: " + adType + ", guideType: " + guideType)
        // Arrow asset: the left arrow only for TWIST_L, and the right arrow for every other guide
        // type, shake included.
        mDefaultTipAnim = when (guideType) {
            GUIDE_TYPE_TWIST_L -> "lottie/guide_arrow_l.json"
            else -> "lottie/guide_arrow_r.json"
        }
        // Shake guides choose the button or phone asset by ad type; focus shares the ppc_full file
        // and unknown types get the generic file. Twist guides choose by the stored mGuideType,
        // not by the guideType argument.
        mDefaultBtnAnim = when (guideType) {
            GUIDE_TYPE_SHAKE -> when (adType) {
                AD_TYPE_SPLASH -> "lottie/guide_shake.json"
                AD_TYPE_HUGE -> "lottie/guide_shake_huge.json"
                AD_TYPE_FLOW -> "lottie/guide_shake_flow.json"
                AD_TYPE_ROLL -> "lottie/guide_shake_roll.json"
                AD_TYPE_SEARCH_MAX -> "lottie/guide_shake_search_max.json"
                AD_TYPE_PPC_FULL, AD_TYPE_FOCUS -> "lottie/guide_shake_ppc_full.json"
                else -> "lottie/guide_shake_new.json"
            }
            else -> when (mGuideType) {
                GUIDE_TYPE_TWIST_L -> "lottie/guide_twist_phone_l.json"
                else -> "lottie/guide_twist_phone_r.json"
            }
        }
    }

    /**
     * 初始化 lottie 的动效文件
     */
    private fun initLottieAnim(adType: Int, guideType: Int): Unit {
        ShakeGuideLog.d("shake_guide_log", TAG + " initLottieAnim()  adType: " + adType + ", guideType: " + guideType + " ")
        // Only these five ad types look up server-supplied compositions; splash and flow keep the
        // bundled default assets.
        if (adType != AD_TYPE_HUGE && adType != AD_TYPE_ROLL && adType != AD_TYPE_SEARCH_MAX && adType != AD_TYPE_PPC_FULL && adType != AD_TYPE_FOCUS) {
            return
        }
        when (guideType) {
            GUIDE_TYPE_SHAKE -> {
                //先初始化btn，再初始化tips
                if (!TextUtils.isEmpty(mBtnLottieId)) {
                    // If a lookup returns null, the composition stays unset and initShakeView or
                    // initTwistView keep the default asset.
                    mBtnAnim = ShakeGuideLottieUtils.getCompositionFromCache(mBtnLottieId)
                }
                if (!TextUtils.isEmpty(mTipLottieId)) {
                    mTipAnim = ShakeGuideLottieUtils.getCompositionFromCache(mTipLottieId)
                }
            }
            else -> {
                //先初始化tips，再初始化btn
                if (!TextUtils.isEmpty(mTipLottieId)) {
                    mTipAnim = ShakeGuideLottieUtils.getCompositionFromCache(mTipLottieId)
                }
                if (!TextUtils.isEmpty(mBtnLottieId)) {
                    mBtnAnim = ShakeGuideLottieUtils.getCompositionFromCache(mBtnLottieId)
                }
            }
        }
    }

    /**
     * Sets up the shake layout: finds its views, prepares the 300 ms fade-in that checkUI starts,
     * fills in the text and starts the looping phone animation.
     */
    private fun initShakeView(item: View): Unit {
        ShakeGuideLog.d("shake_guide_log", TAG + " initShakeView")
        // 开屏、roll及焦点图类型不添加点击事件
        if (mAdType != AD_TYPE_SPLASH && mAdType != AD_TYPE_ROLL && mAdType != AD_TYPE_FOCUS) {
            // For the other types, a tap anywhere on the guide goes to the callback's onClick.
            item.setOnClickListener {
                mShakeCallback?.onClick()
            }
        }
        if (mAdType == AD_TYPE_SPLASH || mAdType == AD_TYPE_ROLL) {
            mShakeContent = item.findViewById(R.id.ad_shake_content)
        }
        if (mAdType == AD_TYPE_FOCUS) {
            mLottieTips = item.findViewById(R.id.ad_shake_left_lottie)
        }
        mShakeRoot = item.findViewById(R.id.ad_shake_root)
        mLottiePhone = item.findViewById(R.id.ad_shake_view)
        mShakeGuide = item.findViewById(R.id.ad_shake_guide)
        mShakeText = item.findViewById(R.id.ad_shake_text)

        // The fade-in exists only when the layout has a root view.
        mShakeRoot?.let {
            mAlphaAnim = ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f)
        }
        mAlphaAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
            }

            // Each fade-in rewinds the phone animation to frame 0 and pauses it, so the
            // playAnimation call that checkUI makes next starts from the beginning.
            override fun onAnimationStart(animation: Animator) {
                mLottiePhone?.setProgress(0f)
                mLottiePhone?.pauseAnimation()
            }
        })
        mAlphaAnim?.setDuration(300)
        mShakeRoot?.let {
            it.visibility = View.VISIBLE
        }
        // Roll titles longer than 14 characters are cut to 14 plus an ellipsis, so a 20-character
        // title becomes 17 characters; mGuideText itself is changed.
        if (mAdType == AD_TYPE_ROLL && mGuideText.length > 14) {
            mGuideText = mGuideText.substring(0, 14) + "..."
        }
        // Empty server text falls back to the per-type default from initDefaultText.
        mShakeText?.text = if (TextUtils.isEmpty(mGuideText)) mDefaultGuideText else mGuideText
        ShakeGuideLog.d("shake_guide_log", TAG + " initShakeView()   mShakeText: " + mShakeText + "?.text mDefaultBtnAnim: " + mDefaultBtnAnim)

        mLottiePhone?.let {
            // The bundled asset is set first, and a loaded composition then replaces it.
            it.setImageAssetsFolder("images")
            it.setAnimation(mDefaultBtnAnim)

            // Focus ads put the tip composition on the phone view and, further down, the button
            // composition on the left tips view; other types put the button composition here.
            if (mAdType == AD_TYPE_FOCUS) {
                mTipAnim?.let { composition->
                    it.setComposition(composition)
                }
            } else {
                mBtnAnim?.let { composition->
                    it.setComposition(composition)
                }
            }

            it.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    mLottiePhone?.setProgress(0f)
                }

                override fun onAnimationStart(animation: Animator) {
                    ShakeGuideLog.d("shake_guide_log", TAG + " onAnimationStart " + mAdType)
                    mIsShowing = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    ShakeGuideLog.d("shake_guide_log", TAG + " onAnimationEnd " + mAdType)
                    it.setProgress(0f)
                    it.visibility = View.GONE
                }
            })

            // Loops without end and starts at once, even while checkUI may still be keeping the
            // root hidden.
            it.repeatCount = LottieDrawable.INFINITE
            it.visibility = View.VISIBLE
            it.playAnimation()
        }

        // Nothing plays on the focus left view when no button composition was loaded.
        if (mAdType == AD_TYPE_FOCUS) {
            mBtnAnim?.let {
                mLottieTips?.setComposition(it)
                mLottieTips?.playAnimation()
            }
        }
    }

    /**
     * Twist version of initShakeView. The arrow shows rotation progress set by updateTwistArrow,
     * and the phone loops; neither is played here, because checkUI starts both.
     */
    private fun initTwistView(item: View, guideType: Int): Unit {
        ShakeGuideLog.d("shake_guide_log", TAG + " initTwistView")
        // roll、开屏类型不添加点击事件
        if (mAdType != AD_TYPE_SPLASH && mAdType != AD_TYPE_ROLL) {
            // Unlike the shake layout, focus ads get a click listener here.
            item.setOnClickListener {
                mShakeCallback?.onClick()
            }
        }
        if (mAdType == AD_TYPE_SPLASH || mAdType == AD_TYPE_ROLL) {
            mShakeContent = item.findViewById(R.id.ad_twist_content)
        }
        mShakeRoot = item.findViewById(R.id.ad_twist_root)
        mLottieArrow = item.findViewById(R.id.ad_twist_arrow)
        mLottiePhone = item.findViewById(R.id.ad_twist_view)
        mShakeGuide = item.findViewById(R.id.ad_twist_guide)
        mShakeText = item.findViewById(R.id.ad_twist_text)
        mShakeRoot?.let {
            // Roll twist guides get no fade-in; the root simply appears.
            mAlphaAnim = if (mAdType == AD_TYPE_ROLL) null else ObjectAnimator.ofFloat(it, View.ALPHA, 0.0f, 1.0f)
        }
        mAlphaAnim?.setDuration(300)
        mShakeRoot?.let {
            it.visibility = View.VISIBLE
        }
        if (mAdType == AD_TYPE_ROLL && mGuideText.length > 14) {
            mGuideText = mGuideText.substring(0, 14) + "..."
        }
        // Only roll falls back to the default text; other types show the server text even when it
        // is empty.
        mShakeText?.text = if (mAdType == AD_TYPE_ROLL) if (TextUtils.isEmpty(mGuideText)) mDefaultGuideText else mGuideText else mGuideText
        ShakeGuideLog.d("shake_guide_log", TAG + " initTwistView()  mDefaultGuideText: ", mDefaultGuideText, " mShakeText: ", mGuideText, "mDefaultBtnAnim: ", mDefaultBtnAnim)

        // The arrow shows the default asset, or the tip composition when one was loaded; it has no
        // repeat count because its progress is set directly.
        mLottieArrow?.let {
            it.setImageAssetsFolder("images")
            it.setAnimation(mDefaultTipAnim)
            mTipAnim?.let { composition->
                it.setComposition(composition)
            }
            it.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    it.setProgress(0f)
                }

                // Starting the arrow sets mIsShowing, which lets updateTwistArrow begin moving it.
                override fun onAnimationStart(animation: Animator) {
                    mIsShowing = true
                }
            })
            it.visibility = View.VISIBLE
        }
        // The phone loops like the shake icon, but it waits for checkUI to play it.
        mLottiePhone?.let {
            it.setImageAssetsFolder("images")
            it.setAnimation(mDefaultBtnAnim)
            mBtnAnim?.let { composition->
                it.setComposition(composition)
            }
            it.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    it.setProgress(0f)
                }

                override fun onAnimationStart(animation: Animator) {
                    mIsShowing = true
                }
            })
            it.repeatCount = LottieDrawable.INFINITE
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Maps a playback position onto the title window. With start 3, mid 5 and end 8: position 2
     * hides the root; 3 sends event 1, shows the root and plays the animations; 4 does nothing; 5
     * sends event 2; 9 sends event 3 and dismisses.
     */
    private fun checkUI(showed: Int) {
        ShakeGuideLog.d("shake_guide_log", TAG + " checkUI " + showed + " " + mIsShowed + "  " + mRootView)
        // Before the window, the root is hidden and mIsShowed is cleared, so seeking back and then
        // forward shows the prompt again with a fresh event 1.
        if (showed < mShakeTitleTime) {
            ShakeGuideLog.d("shake_guide_log", TAG + " checkUI gone " + showed)
            mRootView?.let {
                it.visibility = View.GONE
            }
            mIsShowed = false
        } else if (showed in mShakeTitleTime..mShakeTitleEndTime) {
            // 向外提供动效开始(1)、中间点(2)、结束(3)三个事件
            if (mIsShowed) {
                // Once shown, only the exact midpoint position raises event 2, and it raises it
                // again each time that position is reported.
                mEventListener?.let {
                    if (showed == mShakeTitleMidTime) {
                        it.onEvent(2)
                    }
                }
                return
            }
            mEventListener?.let {
                it.onEvent(1)
            }
            mIsShowed = true
            mRootView?.let {
                it.visibility = View.VISIBLE
            }
            // If the fade fails, the failure is logged and the animations below still start.
            try {
                mAlphaAnim?.start()
            } catch (e: Exception) {
                ShakeGuideLog.e("shake_guide_log", TAG + " alpha anim exception! " + e)
            }
            mLottieArrow?.let {
                it.playAnimation()
            }
            mLottiePhone?.let {
                it.playAnimation()
            }
            ShakeGuideLog.d("shake_guide_log", TAG + " checkUI show " + showed)
        } else if (showed > mShakeTitleEndTime) {
            // Past the window, dismiss runs only if the guide is still shown or the root is
            // visible, so event 3 is not sent on every later update.
            if (!isShowed() && !(mRootView?.visibility == View.VISIBLE)) {
                return
            }
            ShakeGuideLog.d("shake_guide_log", TAG + " checkUI dismiss " + showed)
            mEventListener?.let {
                it.onEvent(3)
            }
            dismiss()
        }
    }

    /**
     * Keeps the motion sensors registered only while the position is inside the interaction
     * window. Outside it, every update unregisters, which also resets mIsShaking and the twist
     * anchor.
     */
    private fun checkAct(showed: Int) {
        ShakeGuideLog.d(TAG, "checkAct " + showed + " " + mShakeInteractTime + " -- " + mShakeInteractEndTime + " " + mWkContext + "  " + mIsShaking + " " + mIsPaused)
        if (showed < mShakeInteractTime) {
            unregisterListener()
        } else if (showed in mShakeInteractTime..mShakeInteractEndTime) {
            if (mButtonClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_UNKNOWN.value()) { // 跳转类型未知时不需要监听传感器
                return
            }
            // The flag stops each update inside the window from adding the listeners again.
            if (mIsRegistered) {
                return
            }
            mWkContext?.let {
                it.get()?.let { context -> registerListener(context) }
            }
        } else if (showed > mShakeInteractEndTime) { // cancel sensor
            unregisterListener()
        }
    }

    /**
     * Also clears mIsShaking and the anchor, so detection starts fresh on the next registration. A
     * null sensor manager is skipped, so calling this before any registration does nothing to the
     * sensors.
     */
    private fun unregisterListener() {
        ShakeGuideLog.d("shake_guide_log", TAG + " checkAct unregisterListener " + mIsRegistered)
        mIsRegistered = false
        mAnchor = Int.MAX_VALUE
        mSensorManager?.unregisterListener(mSensorEventListener)
        mSensorManager?.unregisterListener(mGyroEventListener)
        mIsShaking = false
    }

    /**
     * Always registers the accelerometer with ShakeListener. GyroListener is added on the
     * gyroscope, accelerometer and magnetometer only when the stored flag adNewShakeAlgorithm is
     * "1", and ShakeListener reads the same flag on every event to pick its algorithm.
     */
    private fun registerListener(context: Context) {
        ShakeGuideLog.d("shake_guide_log", TAG + " checkAct registerListener " + mIsRegistered)
        mIsRegistered = true
        // The services are looked up once and kept for later registrations.
        mVibrator = mVibrator ?: context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mSensorManager = mSensorManager ?: context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accRegistered = mSensorManager?.registerListener(mSensorEventListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        accRegistered ?: let {
            ShakeGuideLog.e("shake_guide_log", TAG + " Cannot Register acc Listener")
        }

        // The accelerometer and magnetometer feed GyroListener's orientation calculation;
        // gyroscope events reach it too but do not change the vectors it stores.
        if (SharedPreferencesFactory.get(QyContext.getAppContext(), "adNewShakeAlgorithm", "0") == "1") {
            mSensorManager?.registerListener(mGyroEventListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL)
            mSensorManager?.registerListener(mGyroEventListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
            val gyroRegistered = mSensorManager?.registerListener(mGyroEventListener, mSensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL)

            gyroRegistered ?: let {
                ShakeGuideLog.e("shake_guide_log", TAG + " Cannot Register gyro Listener")
            }
        }
    }

    /**
     * 向 Shake 组件中传入当前广告参数
     */
    override fun setParameters(parameters: Map<String, Any>?) {
        // Reads every tuning value from the map and clamps bad ones, then applies stored
        // overrides. Because of that order, the stored floor and the debug options win. It ends by
        // building the views if the container has already arrived.
        parameters?.run {
            mParameters = parameters
            // The casts use as Int?, so a present value of another type throws instead of falling
            // back to the default.
            mAdType =  parameters.get("adType") as Int? ?: -1
            mGuideType = parameters.get("guideType") as Int? ?: GUIDE_TYPE_TWIST_L
            // 初始化锚点
            mShakeTitleTime = parameters.get("titleStartTime") as Int? ?: 0
            mShakeTitleMidTime = parameters.get("titleMidTime") as Int? ?: 0
            mShakeTitleEndTime = parameters.get("titleEndTime") as Int? ?: 0
            mShakeInteractTime = parameters.get("interTouchTime") as Int? ?: 0
            mShakeInteractEndTime = parameters.get("interTouchEndTime") as Int? ?: 0
            // Accepts an Int or a Double; a Double is truncated, so 45.9 becomes 45. The default
            // is 45 degrees.
            mRotateAngle = parameters.get("rotatedAngle")?.let {
                if (it is Double) {
                    it.toInt()
                } else {
                    it as Int
                }
            } ?: 45
            mGuideText = parameters.get("creativeTitle") as String? ?: ""

            // 初始化判定摇一摇的加速度时间阈值
            mMinA = parameters.get("minA")?.let {
                if (it is Double) {
                    it.toFloat()
                } else if (it is Int) {
                    it.toFloat()
                } else {
                    it as Float
                }
            } ?: 12.0F
            // Values below 1 count as missing and are reset to 12.
            if (mMinA < 1.0F) {
                mMinA = 12.0F
            }

            // A missing count defaults to 1, but an explicit value below 1 becomes 2.
            mReachMinACount = parameters.get("gteTimes") as Int? ?: 1
            if (mReachMinACount < 1) {
                mReachMinACount = 2
            }

            // Millisecond window inside which the required peaks must fall; values below 1 reset
            // to 1000.
            mTimeGap = parameters.get("lteMs") as Int? ?: 1000
            if (mTimeGap < 1) {
                mTimeGap = 1000
            }

            // 巨幕视频类型
            mHugeType = parameters.get("hugeType") as String? ?: "video"

            // 横竖屏，不同的动效触发锚点
            mPortraitAct = parameters.get("actPointsPortrait") as Int? ?: 5
            mLandscapeAct = parameters.get("actPointsLandScape") as Int? ?: 5

            // tipLottieId/btnLottieId
            mTipLottieId = parameters.get("tipLottieId") as String? ?: ""
            mBtnLottieId = parameters.get("btnLottieId") as String? ?: ""

            // 进入详情页按钮的全屏偏移量
            mShakeFullScreenBottomOffset = (parameters.get("btnAtY") as Double?)?.toFloat() ?: 0f

            // 跳转入口的类型
            mButtonClickThroughType = parameters.get("clickThroughType") as Int? ?: 0

            ShakeGuideLog.d("shake_guide_log", TAG + "  parameters : " + parameters)

            // 此广告摇动总次数ID
            val adZoneId: String = parameters.get("adZoneId") as String? ?: ""
            // The mShakeCountMap key is adZoneId_adId, so zone "z1" with ad 42 gives "z1_42"; a
            // missing part becomes an empty string.
            val adId: String = (parameters.get("adId") as Int?)?.toString() ?: ""

            // 设置当前广告最大次数
            mCurrentAdMaxShakeCount = parameters.get("shakeMaxCount") as Int? ?: 0
            mCurrentAdShakeCountID = adZoneId + "_" + adId

            val intervalToggle: Int = parameters.get("isOpenInterval") as Int? ?: 0

            // The stored minimum gap between triggers applies only when there is no per-ad cap and
            // isOpenInterval is 1; otherwise the gap is 0, which turns the check off.
            mMinTriggerInterval = if ((mCurrentAdMaxShakeCount == 0) && (intervalToggle == 1)) {
                val minInterval = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeTriggerMinInterval", "0")
                minInterval!!.toLong()
            } else {
                0
            }
            // 传感器回调最小时间间隔
            val callbackRateStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeCallbackRate", "0")
            // Stored value in milliseconds; 0 means every sensor event is processed.
            mMinSensorChangeInterval = callbackRateStr.toInt()
            // z轴开关
            val zAxisValue = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeZAxisControl", "0")
            mUseFixedZAxis = zAxisValue == "1"

            // 动态配置加速度阈值，小于此阈值无效
            val accMinValueStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "ShakeAlgorithmBAccMin", "10")!!
            // The stored floor, 10 by default, can only raise mMinA: a parameter of 8 becomes 10,
            // and one of 15 stays 15.
            val accMinValue = accMinValueStr.toFloat()
            if (mMinA < accMinValue) {
                mMinA = accMinValue
            }

            // 动态配置Z轴灵敏度，表示其他轴的几倍
            val attenuateZStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "ShakeAlgorithmBZScale", "2")!!
            // The stored default of 2 is replaced by attenuatorZ, which must be a Float when
            // present, and the result is clamped to at least 1. It matters only when
            // mUseFixedZAxis is on.
            var attenuateZValue = attenuateZStr.toFloat()
            if (parameters.get("attenuatorZ") != null) {
                attenuateZValue = parameters.get("attenuatorZ") as Float
            }
            // 如果小于1，转为1
            mZAxisRatio = attenuateZValue
            if (mZAxisRatio < 1.0F) {
                mZAxisRatio = 1.0F
            }

            // Runs last, so debug options replace the values computed above.
            getShakeDebugParameters()

            DebugLog.d(TAG, parameters)
        }

        // Builds now if setAdContainer has already run; otherwise setAdContainer builds later.
        mRootView?.let {
            initView(it, mAdType, mGuideType)
        }
    }

    /**
     * When a stored debug selection other than "off" exists, loads its JSON option and overrides
     * the time gap, count, minimum acceleration and Z ratio (1 when zAxis is absent). These values
     * skip the clamps in setParameters, and a toast shows them.
     */
    private fun getShakeDebugParameters(): Unit {
        val selection = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeDebugCurrentSelection", null)
        if (selection == "off" || selection == null) {
            mShakeUnderDebugMode = false
        } else {
            mShakeUnderDebugMode = true
            val debugOption = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeDebugOption" + selection, null)
            val debugParams = JSONObject(debugOption)
            mTimeGap = debugParams.get("timeGap").toString().toInt()
            mReachMinACount = debugParams.get("count").toString().toInt()
            mMinA = debugParams.get("minA").toString().toFloat()
            mZAxisRatio = if(debugParams.opt("zAxis") != null) {
                debugParams.get("zAxis").toString().toFloat()
            } else {
                1.0F
            }
            ToastUtils.makeText(QyContext.getAppContext(),
                "初始化摇一摇, timegap=$mTimeGap, count=$mReachMinACount, minA=$mMinA, zAxis=$mZAxisRatio", Toast.LENGTH_SHORT)
                .show()
        }
    }


    /**
     * 向 Shake 组件中传入不同类型容器
     */
    override fun setAdContainer(rootView: ViewGroup) {
        // Replaces any earlier weak context with the container's, so the sensor services come from
        // it.
        ShakeGuideLog.d("shake_guide_log", TAG + " setAdContainer")
        mRootView = rootView
        mWkContext = WeakReference(rootView.context)
        // Builds only if setParameters has already run.
        if (mParameters != null) {
            initView(rootView, mAdType, mGuideType)
        }
    }

    /**
     * 开始监听传感器
     */
    override fun start(): Unit {
        // Registers at once, without checking the interaction window or mIsRegistered.
        ShakeGuideLog.d("shake_guide_log", TAG + " start")
        mWkContext?.let {
            it.get()?.let { context -> registerListener(context) }
        }
    }

    /**
     * 暂停摇一摇事件的监听
     */
    override fun pause() {
        // Setting mIsPaused makes ShakeListener drop events even before the listeners are removed;
        // an error from the animation is logged and ignored.
        ShakeGuideLog.d("shake_guide_log", TAG + " pause")
        mIsPaused = true
        mIsShowing = false
        mIsShaking = false
        try {
            mLottiePhone?.let {
                it.pauseAnimation()
            }
        } catch (e: Exception) {
            ShakeGuideLog.e("shake_guide_log", TAG + " pause lottie exception")
        }

        unregisterListener()
    }

    /**
     * Each position drives both the visible window and the sensor window, with checkUI first.
     */
    override fun updateTime(showed: Int) {
        checkUI(showed)
        checkAct(showed)
    }

    /**
     * 恢复摇一摇事件的监听
     */
    override fun resume() {
        ShakeGuideLog.d("shake_guide_log", TAG + " resume")
        // Clears the pause, rewinds the arrow, resumes the phone loop, then re-registers if needed
        // without regard to the current position.
        mIsPaused = false
        mIsShowing = true
        mLottieArrow?.let {
            it.setProgress(0f)
        }
        mLottiePhone?.let {
            it.resumeAnimation()
        }
        if (!mIsRegistered) {
            mWkContext?.let {
                it.get()?.let { context -> registerListener(context) }
            }
        }
    }

    /**
     * 重置 Shake 的状态
     */
    override fun destroy() {
        ShakeGuideLog.d("shake_guide_log", TAG + " destroy")
        // Does nothing before setParameters. Afterwards, setParameters must run again before
        // initView will build anything.
        if (mParameters == null) {
            return
        }
        dismiss()
        mLottieArrow = null
        mLottiePhone = null
        mParameters = null
        unregisterListener()
        mIsViewInited = false
        mIsPaused = false
    }

    /**
     * 重置 Shake 的 view 状态
     */
    override fun dismiss() {
        // Besides hiding the root, clearAnim drops the Lottie ids and compositions, so a rebuild
        // without new parameters uses only the default assets.
        ShakeGuideLog.d("shake_guide_log", TAG + " dismiss")
        if (mParameters == null) {
            return
        }
        mIsShowed = false
        mIsShowing = false
        mRootView?.let {
            it.visibility = View.GONE
        }
        mLottieArrow?.let {
            it.pauseAnimation()
        }
        mLottiePhone?.pauseAnimation()

        clearAnim()
    }

    /**
     * 从缓存中获取 lottie 动效
     */
    override fun getLottieComposition(lottieId: String): LottieComposition? {
        // Reads the cached zip from local storage on the calling thread; returns null when the
        // file is missing or cannot be parsed.
        ShakeGuideLog.d("shake_guide_log", TAG + " getLottieComposition,  lottieId: " + lottieId)
        return getCompositionFromCache(lottieId)
    }

    /**
     * 获取当前广告参数
     */
    override fun getParameters(): Map<String, Any>?{
        return mParameters
    }

    override fun isShowed(): Boolean {
        return mIsShowed
    }

    /**
     * 设置底部margin
     */
    fun setBottomMargin(bottomMargin: Int) {
        // Stores the margin and, when the button is shown, swaps in mShowBtnBtmMargin. A positive
        // result becomes the content's bottom margin; 0 or less falls back to 143 dp. The content
        // is also made visible.
        ShakeGuideLog.d("shake_guide_log", TAG + " set bottom margin " + bottomMargin + " showBtn " + mIsShowBtn)
        mSplashBottomMargin = bottomMargin
        if (mIsShowBtn) {
            mSplashBottomMargin = mShowBtnBtmMargin
        }
        mShakeContent?.let {
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            lp.bottomMargin = if (mSplashBottomMargin > 0) {
                mSplashBottomMargin
            } else {
                DensityUtils.dip2px(mRootView?.context as Activity, 143f)
            }
            it.layoutParams = lp
            it.visibility = View.VISIBLE
        }
    }

    /**
     * 设置是否展示按钮
     */
    fun setIsShowBtn(isShowBtn: Boolean) {
        // Every call adds the current splash margin to the running total. For example, a logo
        // height of 60 followed by this call with a splash margin of 40 gives 100. Only a true
        // value applies the total.
        ShakeGuideLog.d("shake_guide_log", TAG + " set show btn ? " + isShowBtn)
        mIsShowBtn = isShowBtn
        mShowBtnBtmMargin += mSplashBottomMargin
        if (isShowBtn) {
            setBottomMargin(mShowBtnBtmMargin)
        }
    }

    /**
     * 设置logo的height
     */
    fun setLogoHeight(height: Int) {
        ShakeGuideLog.d("shake_guide_log", TAG + " set banner height " + height)
        // Adds to the same running total and reapplies it when the button is shown.
        mShowBtnBtmMargin += height
        if (mIsShowBtn) {
            setBottomMargin(mShowBtnBtmMargin)
        }
    }

    /**
     * 根据横竖屏调整布局
     */
    fun setScreenOrientation(isFullScreen:Boolean, context: Context?) {
        // A null context ignores the call, so mIsFullScreen stays unchanged.
        context?.let {
            mIsFullScreen = isFullScreen
            if (mIsFullScreen) {
                changeToHorizontal(context)
            } else {
                changeToVertical(context)
            }
        }
    }

    /**
     * Landscape layout. Roll shake guides only resize. Every other case also resets twist tracking
     * (anchor, sample list, arrow) and stamps mScreenChangeTime, which stops a roll twist from
     * firing within 1500 ms. Layout params are edited in place, and the content is invalidated at
     * the end.
     */
    private fun changeToHorizontal(context: Context) {
        if (context !is Activity || mParameters == null) {
            return
        }

        if (mAdType == AD_TYPE_ROLL && mGuideType == GUIDE_TYPE_SHAKE) {
            ShakeGuideLog.d("shake_guide_log", TAG + " changeToHorizontal()  roll ad change to horizontal")
            // 调整容器的位置
            var bottomSplash = DensityUtils.dip2px(context, 80f)
            if (mShakeFullScreenBottomOffset > 0) {
                // A positive btnAtY is halved and used in dp, so 120 gives a 60 dp margin instead
                // of the default 80 dp.
                bottomSplash = DensityUtils.dip2px(context, mShakeFullScreenBottomOffset/2)
            }
            mShakeContent?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = bottomSplash
            }
            mShakeGuide?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
            mShakeGuide?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 10f)
            }
            mShakeText?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }
            mLottiePhone?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                val params = layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 98f)
                    height = DensityUtils.dip2px(context, 73f)
                }
                params?.bottomMargin = DensityUtils.dip2px(context, 24f)
            }
        } else {
            // 记录当前的横竖屏切换时间
            mScreenChangeTime = System.currentTimeMillis()
            mSensorEventListener.resetData()
            mAnchor = Int.MAX_VALUE
            mLottieArrow?.let {
                it.setProgress(0f)
            }
            mShakeContent?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 77f)
            }
            mLottieArrow?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                val params = layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 90f)
                    height = DensityUtils.dip2px(context, 29f)
                }
                params?.bottomMargin = DensityUtils.dip2px(context, 5f)
            }
            mLottiePhone?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                val params = layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 77f)
                    height = DensityUtils.dip2px(context, 80f)
                }
                params?.bottomMargin = DensityUtils.dip2px(context, 9f)
            }
            mShakeGuide?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
            mShakeGuide?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 12f)
            }
            mShakeText?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
        }

        mShakeContent?.let {
            it.invalidate()
        }
    }

    /**
     * Portrait layout, with the same roll-shake versus reset split as changeToHorizontal. Huge ads
     * differ from the rest only in a 35 dp square phone and 12 sp text, against 43x44 dp and 9 sp.
     */
    private fun changeToVertical(context: Context) {
        if (context !is Activity || mParameters == null) {
            return
        }

        if (mAdType == AD_TYPE_ROLL && mGuideType == GUIDE_TYPE_SHAKE) {
            ShakeGuideLog.d("shake_guide_log", TAG + " changeToVertical()  roll ad change to vertical")
            // 调整容器的位置
            mShakeContent?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 45f)
            }
            mShakeGuide?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
            mShakeGuide?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 9f)
            }
            mShakeText?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            }
            mLottiePhone?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                val params = layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 43f)
                    height = DensityUtils.dip2px(context, 44f)
                }
                params?.bottomMargin = DensityUtils.dip2px(context, 3f)
            }
        } else if (mAdType == AD_TYPE_HUGE){
            // 记录当前的横竖屏切换时间
            mScreenChangeTime = System.currentTimeMillis()
            mSensorEventListener.resetData()
            mAnchor = Int.MAX_VALUE
            mLottieArrow?.let {
                it.setProgress(0f)
            }
            mShakeContent?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 47f)
            }
            mLottieArrow?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                val params = layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 54f)
                    height = DensityUtils.dip2px(context, 18f)
                }
                params?.bottomMargin = DensityUtils.dip2px(context, 1f)
            }
            mLottiePhone?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 35f)
                    height = DensityUtils.dip2px(context, 35f)
                }
            }
            mShakeGuide?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
            mShakeGuide?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 7f)
            }
            mShakeText?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
        } else {
            // 记录当前的横竖屏切换时间
            mScreenChangeTime = System.currentTimeMillis()
            mSensorEventListener.resetData()
            mAnchor = Int.MAX_VALUE
            mLottieArrow?.let {
                it.setProgress(0f)
            }
            mShakeContent?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 47f)
            }
            mLottieArrow?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                val params = layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 54f)
                    height = DensityUtils.dip2px(context, 18f)
                }
                params?.bottomMargin = DensityUtils.dip2px(context, 1f)
            }
            mLottiePhone?.let {
                val layoutParams = it.layoutParams as RelativeLayout.LayoutParams?
                val params = layoutParams?.apply {
                    width = DensityUtils.dip2px(context, 43f)
                    height = DensityUtils.dip2px(context, 44f)
                }
                params?.bottomMargin = DensityUtils.dip2px(context, 3f)
            }
            mShakeGuide?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
            mShakeGuide?.let {
                val lp = it.layoutParams as RelativeLayout.LayoutParams?
                lp?.bottomMargin = DensityUtils.dip2px(context, 7f)
            }
            mShakeText?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            }
        }

        mShakeContent?.let {
            it.invalidate()
        }
    }

    /**
     * 从 Zone 传入摇一摇 Shake 事件回调接口
     */
    override fun setShakeCallback(callback: ShakeGuide.ShakeGuideCallback): Unit {
        mShakeCallback = callback
    }

    /**
     * Receives the numeric events from checkUI (1 for start, 2 for midpoint, 3 for end) and the
     * ones passed on from ShakeVisibleFrameLayout.
     */
    fun setShakeEventListener(listener: ShakeEventListener?): Unit {
        mEventListener = listener
    }

    fun interface ShakeEventListener {
        fun onEvent(eventId: Int): Unit
    }

    /**
     * Builds the path <internal dir>/lottie/<id>.zip and creates the lottie folder if it is
     * absent.
     */
    private fun buildLottieFilePath(lottieId: String): String {
        ShakeGuideLog.d("shake_guide_log", "$TAG buildLottieFilePath()  lottieId: ", lottieId)
        val lottieDir = File(mCupidAdcRootDir, mCupidAdLottie)
        if (!lottieDir.exists()) {
            lottieDir.mkdir()
        }
        val lottieFile = File(lottieDir, lottieId)
        return lottieFile.absolutePath + ".zip"
    }

    private fun getCompositionFromCache(lottieId: String): LottieComposition? {
        ShakeGuideLog.d("shake_guide_log", "$TAG getCompositionFromCache()  lottieId: ", lottieId)
        val lottieFile = File(buildLottieFilePath(lottieId))
        if (lottieFile.exists()) {
            //命中缓存则使用缓存文件
            try {
                ShakeGuideLog.d("shake_guide_log", TAG + " getCompositionFromCache()  file is exists")
                val input = ZipInputStream(FileInputStream(lottieFile))
                // Parses on the calling thread; any failure is printed and null is returned.
                return LottieCompositionFactory.fromZipStreamSync(input, null).value
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }
        }
        return null
    }

    /**
     * Leaves the view references alone and clears only the asset names and compositions.
     */
    private fun clearAnim() {
        ShakeGuideLog.d("shake_guide_log", TAG + " clearAnim()")
        mDefaultTipAnim = ""
        mDefaultBtnAnim = ""
        mTipLottieId = ""
        mBtnLottieId = ""
        mTipAnim = null
        mBtnAnim = null
    }

    /**
     * Turns accelerometer events into a twist or shake decision according to mGuideType. The roll
     * twist check and both shake algorithms share the timestamp list, and lastA with lastAX/AY/AZ
     * remember which axis peaked last and with what sign.
     */
    inner class ShakeListener : SensorEventListener {
        private var lastA: Int = 0
        private var lastAX:Float  = 0f
        private var lastAY: Float = 0f
        private var lastAZ: Float = 0f
        private var lastOrientation = -1
        private var lastStamp: Long = 0
        private var lastTriggeredStamp: Long = 0
        private var array: ArrayList<Long> = ArrayList(32)

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) { }

        override fun onSensorChanged(event: SensorEvent) {
            // Events are ignored while paused or while a trigger is being handled.
            if (mIsPaused || mIsShaking) {
                return
            }

            when (mGuideType) {
                GUIDE_TYPE_TWIST_L, GUIDE_TYPE_TWIST_R ->  {
                    var degree = getTwistDegree(event)
                    // No usable angle: the history is cleared so the next valid sample starts a
                    // fresh anchor.
                    if (degree <= 0) {
                        lastOrientation = -1
                        mAnchor = Int.MAX_VALUE
                        return
                    }
                    // Shifts 1..179 up by 360, so angles around upright form one continuous range
                    // of 180..539. For example, a tilt that gives 6 becomes 366, next to 354 on
                    // the other side.
                    if (degree < 180) {
                        degree += 360
                    }

                    // A jump of more than 100 degrees from the last accepted sample is thrown away
                    // as noise, and the history is left as it was.
                    if (abs(degree - lastOrientation) > 100 && lastOrientation != -1) {
                        return
                    }

                    if (mAdType == AD_TYPE_ROLL) {
                        if (event.timestamp - lastStamp < 100*MS_TO_NS) { // 两次采样间隔不足 100ms
                            return
                        }
                        if (abs(degree - lastOrientation) < 4) { // 视为静止
                            return
                        }
                    }
                    lastStamp = event.timestamp
                    lastOrientation = degree
                    updateAnchor(degree)
                    updateTwistArrow(degree)

                    if (isTwist(degree, event)) {
                        // Roll twists hand off to the main thread, which vibrates and calls
                        // onTwist only if the screen orientation has not changed in the last 1500
                        // ms. Either way the anchor resets, and mIsPaused blocks further events
                        // until resume.
                        if (mAdType == AD_TYPE_ROLL) {
                            twistTimeMillis = System.currentTimeMillis()
                            mIsShaking = true
                            mLottieArrow?.let {
                                it.setProgress(1f)
                            }
                            mUIHandler.post {
                                // 判断当前时间与上次横竖屏切换的时间
                                val current = System.currentTimeMillis()
                                // Before any orientation change mScreenChangeTime is -1, so the
                                // gap is always larger than 1500.
                                if (abs(mScreenChangeTime - current) > 1500) {
                                    ShakeGuideLog.d("shake_guide_log", "$TAG change $mScreenChangeTime current $current gap ${mScreenChangeTime - current}")
                                    mVibrator?.let {
                                        it.vibrate(100)
                                    }
                                    mShakeCallback?.let {
                                        it.onTwist()
                                    }
                                }
                                mAnchor = Int.MAX_VALUE
                                mIsPaused = true
                                mIsShaking = false
                            }
                            ShakeGuideLog.d("shake_guide_log", "$TAG is twisting")
                        } else {
                            // Other ad types vibrate at once and call onTwist 100 ms later, after
                            // the arrow has been set to full.
                            mIsShaking = true
                            mLottieArrow?.let {
                                it.setProgress(1f)
                            }
                            mVibrator?.let {
                                it.vibrate(100)
                            }
                            mUIHandler.postDelayed({
                                mShakeCallback?.let {
                                    it.onTwist()
                                }
                                mAnchor = Int.MAX_VALUE
                                mIsPaused = true
                                mIsShaking = false
                            }, 100)
                            ShakeGuideLog.d("shake_guide_log", "$TAG is twisting")
                        }
                    }
                }
                GUIDE_TYPE_SHAKE -> {
                    // The flag is read again on every event. The gyro-gated algorithm has
                    // orientation data only if GyroListener was registered, which registerListener
                    // decided from the same flag.
                    val isNewShakeAlgorithm = SharedPreferencesFactory.get(QyContext.getAppContext(), "adNewShakeAlgorithm", "0") == "1"

                    if (mMinSensorChangeInterval > 0) {
                        // Drops events closer to the last processed one than the configured number
                        // of milliseconds. The nanosecond difference divided by 10 is compared
                        // with the setting times 100000, so with a 20 ms setting an event 15 ms
                        // later (1,500,000 < 2,000,000) is dropped.
                        if ((mLastSensorChangeTs != 0L && (event.timestamp - mLastSensorChangeTs) / 10 < mMinSensorChangeInterval * 100000)) {
                            return
                        }
                        mLastSensorChangeTs = event.timestamp
                    }

                    if ((!isNewShakeAlgorithm && isShaking(event)) || (isNewShakeAlgorithm && isShakingWithoutZ(event))) {
                        val debugToastForce = SharedPreferencesFactory.get(QyContext.getAppContext(), "adShakeDebugForceToast", "0")
                        if (mShakeUnderDebugMode || debugToastForce == "1") {
                            ToastUtils.makeText(QyContext.getAppContext(), "已触发摇一摇, timegap=$mTimeGap, count=$mReachMinACount, minA=$mMinA, attenuatorZ=$mZAxisRatio, zAxis=$mZAxisRatio", Toast.LENGTH_SHORT).show()
                        }

                        // With a per-ad cap, the shared count for this ad goes up; once it reaches
                        // the cap, later shakes return without setting mIsShaking. With a cap of
                        // 2, the first and second shakes fire and the third returns.
                        if (mCurrentAdMaxShakeCount > 0) {
                            val times = mShakeCountMap[mCurrentAdShakeCountID]
                            if (times == null) {
                                mShakeCountMap[mCurrentAdShakeCountID] = 1
                            } else if (times >= mCurrentAdMaxShakeCount) {
                                return
                            } else {
                                mShakeCountMap[mCurrentAdShakeCountID] = times + 1
                            }
                        }

                        // mIsShaking stays true afterwards, so no further shake fires until pause
                        // or unregisterListener clears it.
                        mIsShaking = true
                        mVibrator?.let {
                            it.vibrate(100)
                        }
                        mShakeCallback?.let {
                            it.onShake()
                        }
                        ShakeGuideLog.d("shake_guide_log", TAG + " is shaking")
                    }
                }
            }
        }

        // 获取当前旋转轨迹的角度
        private fun getTwistDegree(event: SensorEvent): Int {
            val values = event.values
            // attitude of device
            // reverse values
            val dX = -values[0]
            val dY = -values[1]
            val dZ = -values[2]
            // Returns -1 when the screen lies too flat, that is, when 4(x²+y²) < z². Otherwise the
            // in-plane gravity direction becomes whole degrees, using 57.29578 degrees per radian,
            // and is normalised to 0..359.
            return if ((dX * dX + dY * dY) * 4 < dZ * dZ) { // 不足以表示旋转角度
                -1
            } else {
                // Example: x=1 and y=9.8 give atan2(9.8, -1) ≈ 96°, so 90-96 = -6, which
                // normalises to 354; x=-1 gives 90-84 = 6.
                var degreesFloat = 90 - (atan2(-dY.toDouble(), dX.toDouble()).toFloat() * 57.29578f).roundToInt()

                while (degreesFloat >= 360) {
                    degreesFloat -= 360
                }

                while (degreesFloat < 0) {
                    degreesFloat += 360
                }
                degreesFloat
            }
        }

        // 更新旋转锚点
        private fun updateAnchor(degree: Int) {
            // The first sample after a reset becomes the anchor. TWIST_L then keeps the highest
            // angle seen and TWIST_R the lowest, so rotation is measured from the furthest point
            // in the opposite direction.
            if (mAnchor == Int.MAX_VALUE) {
                mAnchor = degree
            }
            when (mGuideType) {
                GUIDE_TYPE_TWIST_L -> {
                    if (degree > mAnchor) {
                        mAnchor = degree
                    }
                }
                GUIDE_TYPE_TWIST_R -> {
                    if (degree < mAnchor) {
                        mAnchor = degree
                    }
                }
            }
        }

        // 更新扭一扭组件的箭头状态
        private fun updateTwistArrow(degree: Int) {
            // Arrow progress is the fraction of mRotateAngle turned from the anchor. For TWIST_L
            // with anchor 370, angle 45 and degree 352, it is 18/45 = 0.4; past the full angle it
            // shows 1.
            if (!mIsShowing) {
                return
            }
            val tmp = when (mGuideType) {
                GUIDE_TYPE_TWIST_L -> {
                    val lowBound = mAnchor - mRotateAngle
                    if (degree <= mAnchor && degree >= lowBound) {
                        (mAnchor - degree).toFloat() / mRotateAngle.toFloat()
                    } else if (degree > mAnchor || degree >= mAnchor - mRotateAngle){
                        0.0f
                    } else {
                        1.0f
                    }
                }
                GUIDE_TYPE_TWIST_R -> {
                    val upBound = mAnchor + mRotateAngle
                    if (degree >= mAnchor && degree <= upBound) {
                        (degree - mAnchor).toFloat() / mRotateAngle.toFloat()
                    } else if (degree < mAnchor || degree <= mAnchor + mRotateAngle){
                        0.0f
                    } else{
                        1.0f
                    }
                }
                else -> {
                    -1.0f
                }
            }
            // Other guide types produce -1 and leave the arrow as it is.
            if (tmp >= 0) {
                mLottieArrow?.let {
                    it.setProgress(tmp)
                }
            }
        }

        // 判断扭动事件是否满足触发条件
        private fun isTwist(degree: Int, event: SensorEvent): Boolean {
            // Roll ads need the angle to land in a 15-degree band just past the threshold and a
            // run of samples at a human pace. For TWIST_L with anchor 370 and angle 45, the band
            // is 310..325.
            if (mAdType == AD_TYPE_ROLL) {
                val first = when (mGuideType) {
                    GUIDE_TYPE_TWIST_L -> {
                        val lowBound = mAnchor - mRotateAngle - 15
                        degree <= mAnchor - mRotateAngle && lowBound <= degree
                    }
                    GUIDE_TYPE_TWIST_R -> {
                        val upBound = mAnchor + mRotateAngle + 15
                        degree >= mAnchor + mRotateAngle && upBound >= degree
                    }
                    else -> false
                }
                // More than 30 stored timestamps clears both the list and the anchor, which
                // restarts the measurement.
                if (array.size > 30) {
                    array.clear()
                    mAnchor = Int.MAX_VALUE
                }
                // Every accepted sample adds its timestamp, whether or not it is inside the band.
                array.add(event.timestamp)

                if (first) {
                    // Needs at least reachLeft samples, and the span of the last reachLeft of them
                    // must be between (reachLeft-1)*100 ms and 1000 ms; with 5 that is 400..1000
                    // ms. The roll filter above already keeps samples at least 100 ms apart.
                    val reachLeft = if (mIsFullScreen) mLandscapeAct else mPortraitAct
                    if (array.size >= reachLeft) {
                        val last = array[array.size-1]
                        val first = array[array.size-reachLeft]
                        val gap = (last - first) / 1000000
                        ShakeGuideLog.d("shake_guide_log", TAG + " reach gap " + gap + " last " + last + "  first " + first + " " + array)
                        val res = gap in ((reachLeft - 1) * 100L)..1000L
                        ShakeGuideLog.d("shake_guide_log", TAG + " is reach " + res)
                        return res
                    }
                }
                return false
            } else {
                // Other ad types fire as soon as the angle passes the threshold: at or below the
                // anchor minus the angle for L, and strictly above the anchor plus the angle for
                // R.
                return when (mGuideType) {
                    GUIDE_TYPE_TWIST_L -> {
                        degree <= mAnchor - mRotateAngle
                    }
                    GUIDE_TYPE_TWIST_R -> {
                        degree > mAnchor + mRotateAngle
                    }
                    else -> false
                }
            }
        }

        /**
         * Gyro-gated algorithm. It counts only x or y peaks, and only when GyroListener has seen
         * enough orientation change since the previous peak; z is ignored.
         */
        private fun isShakingWithoutZ(event: SensorEvent): Boolean {
            // new shake algorithm
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                DebugLog.d("tag", "accelerator x $x y $y z $z")
                // A peak counts when |x| reaches mMinA and either its sign differs from the last x
                // peak or the last peak was on another axis, so one long push in one direction
                // counts once. Each counted peak resets the gyro range.
                val condition = if (abs(x) >= mMinA && (lastAX * x <= 0 || lastA != 1) && mGyroEventListener.degreeCanShake()) {
                    lastA = 1
                    lastAX = x
                    array.add(event.timestamp)
                    mGyroEventListener.resetValues()
                    1
                } else if (abs(y) >= mMinA && (lastAY * y <= 0 || lastA != 2) && mGyroEventListener.degreeCanShake()) {
                    lastA = 2
                    lastAY = y
                    array.add(event.timestamp)
                    mGyroEventListener.resetValues()
                    1
                } else {
                    0
                }
                if (condition != 0) {
                    ShakeGuideLog.d("shake_guide_log", "$TAG shake did reach threshold, current gyro parameter: x:$x y:$y z:$z, ts:${event.timestamp}")
                }

                // Example with count 2, mMinA 12 and 1000 ms: x peaks of +13 at 0 ms and -14 at
                // 400 ms are 400 ms apart, which is under 1000, so the shake triggers.
                if (condition != 0 && array.size >= mReachMinACount) {
                    val last = array[array.size - 1]
                    val first = array[array.size - mReachMinACount]
                    val gap = last - first
                    DebugLog.d(TAG, "reach gap $gap $last  $first  minA $mMinA count $mReachMinACount gap $mTimeGap")
                    val res = gap < mTimeGap.toLong() * MS_TO_NS

                    val triggered = if (mShakeUnderDebugMode) {
                        (gap / 10) < 100000 * mTimeGap
                    } else {
                        res
                    }

                    // A trigger always empties the peak history and the axis memory, even when the
                    // minimum interval then holds it back, so a held-back shake has to be built
                    // again from new peaks.
                    if (triggered) {
                        array = ArrayList()
                        lastAX = 0f
                        lastAY = 0f
                        lastAZ = 0f
                        lastA = 0
                        // Minimum time between reported shakes, converted from ms to ns; the first
                        // trigger and an interval of 0 always pass.
                        if (lastTriggeredStamp == 0L || mMinTriggerInterval <= 0 || event.timestamp - lastTriggeredStamp >= mMinTriggerInterval*1000000) {
                            lastTriggeredStamp = event.timestamp
                            ShakeGuideLog.d("shake_guide_log", "$TAG shake triggered reach, mReachMinACount is $mReachMinACount ts:${event.timestamp}")
                            return true
                        }
                    } else {
                        // Too slow: only the newest peak is kept, as the start of a new run.
                        array = ArrayList()
                        array.add(event.timestamp)
                    }
                }
            }
            return false
        }

        /**
         * Default algorithm: the same peak-and-gap logic as isShakingWithoutZ, but over all three
         * axes and without the gyro gate.
         */
        private fun isShaking(event: SensorEvent): Boolean {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                ShakeGuideLog.d("shake_guide_log", "$TAG  x = $x, y = $y, z = $z")
                // Used only when mUseFixedZAxis is on; with mMinA 12 and a ratio of 2, |z| must
                // reach 24 while x and y still need 12.
                val minAWithZAxis = mMinA * mZAxisRatio

                // Axes are checked in x, y, z order, so one event counts at most one peak, on the
                // first axis that qualifies.
                val condition = if (abs(x) >= mMinA && ((lastAX * x <= 0) || lastA != 1)) {
                    lastA = 1
                    lastAX = x
                    array.add(event.timestamp)
                    1
                } else if (abs(y) >= mMinA && ((lastAY * y <= 0) || lastA != 2)) {
                    lastA = 2
                    lastAY = y
                    array.add(event.timestamp)
                    1
                } else if (!mUseFixedZAxis && abs(z) >= mMinA && ((lastAZ * z <= 0) || lastA != 3)) {
                    lastA = 3
                    lastAZ = z
                    array.add(event.timestamp)
                    1
                } else if (mUseFixedZAxis && abs(z) >= minAWithZAxis && ((lastAZ * z <= 0) || lastA != 3)) {
                    lastA = 3
                    lastAZ = z
                    array.add(event.timestamp)
                    1
                } else {
                    0
                }
                if (condition != 0) {
                    ShakeGuideLog.d("shake_guide_log", "$TAG shake did reach threshold, current gyro parameter: x:$x y:$y z:$z, ts:${event.timestamp}")
                }

                if (condition != 0 && array.size >= mReachMinACount) {
                    val last = array[array.size - 1]
                    val first = array[array.size - mReachMinACount]
                    val gap = last - first
                    ShakeGuideLog.d("shake_guide_log", "$TAG reach gap $gap $last  $first  minA $mMinA count $mReachMinACount gap $mTimeGap")
                    val res = gap < mTimeGap.toLong() * MS_TO_NS

                    // For integer values, dividing the gap by 10 and comparing with 100000 times
                    // the window gives the same answer as res.
                    val triggered = if (mShakeUnderDebugMode) {
                        (gap / 10) < 100000 * mTimeGap
                    } else {
                        res
                    }

                    if (triggered) {
                        array = ArrayList()
                        lastAX = 0f
                        lastAY = 0f
                        lastAZ = 0f
                        lastA = 0
                        if (lastTriggeredStamp == 0L || mMinTriggerInterval <= 0 || event.timestamp - lastTriggeredStamp >= mMinTriggerInterval*1000000) {
                            lastTriggeredStamp = event.timestamp
                            ShakeGuideLog.d("shake_guide_log", "$TAG shake triggered reach, mReachMinACount is $mReachMinACount ts:${event.timestamp}")
                            return true
                        }
                    } else {
                        array = ArrayList()
                        array.add(event.timestamp)
                    }
                }
            }
            return false
        }

        /**
         * Called on orientation changes so samples from before the rotation do not count toward a
         * twist or a shake.
         */
        fun resetData() {
            array.clear()
        }
    }

    /**
     * Tracks how far the device orientation angles (radians, from SensorManager.getOrientation)
     * have ranged since the last counted peak, so isShakingWithoutZ can require real rotation
     * along with acceleration.
     */
    inner class GyroListener : SensorEventListener {
        private var minX = Float.MAX_VALUE
        private var maxX = -Float.MAX_VALUE

        private var minY = Float.MAX_VALUE
        private var maxY = -Float.MAX_VALUE

        private var minZ = Float.MAX_VALUE
        private var maxZ = -Float.MAX_VALUE

        fun degreeCanShake(): Boolean {
            // With no sample since the last reset there is no range, so the answer is false.
            if (minX == Float.MAX_VALUE || maxX == -Float.MAX_VALUE) {
                return false
            }
            // True when any angle has changed by more than DEGREE_THRESHOLD, for example pitch
            // moving from 0.10 to 0.40 rad.
            if (maxX - minX > DEGREE_THRESHOLD || maxY - minY > DEGREE_THRESHOLD || maxZ - minZ > DEGREE_THRESHOLD) {
                DebugLog.d(TAG, "checkAct return true")
                return true
            }
            DebugLog.d(TAG, "checkAct return false")
            return false
        }

        var mAccValues = FloatArray(3)
        var mMagValues = FloatArray(3)
        var mRMatrix = FloatArray(9)
        var mPhoneAngleValues = FloatArray(3)

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

        override fun onSensorChanged(event: SensorEvent) {
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> System.arraycopy(event.values, 0, mAccValues, 0, mAccValues.size)
                Sensor.TYPE_MAGNETIC_FIELD -> System.arraycopy(event.values, 0, mMagValues, 0, mMagValues.size)
            }
            // Recomputed on every event of any registered type, from the latest stored
            // accelerometer and magnetometer vectors.
            SensorManager.getRotationMatrix(mRMatrix, null, mAccValues, mMagValues)
            SensorManager.getOrientation(mRMatrix, mPhoneAngleValues)
            DebugLog.d(TAG, "checkAct gyro value " + mPhoneAngleValues[0] + " " + mPhoneAngleValues[1] + " " + mPhoneAngleValues[2])

            // new shake algorithm
            minX = Math.min(mPhoneAngleValues[0], minX)
            maxX = Math.max(mPhoneAngleValues[0], maxX)
            minY = Math.min(mPhoneAngleValues[1], minY)
            maxY = Math.max(mPhoneAngleValues[1], maxY)
            minZ = Math.min(mPhoneAngleValues[2], minZ)
            maxZ = Math.max(mPhoneAngleValues[2], maxZ)
        }

        /**
         * Called after each counted x or y peak, so every peak needs fresh rotation.
         */
        fun resetValues() {
            minX = Float.MAX_VALUE
            maxX = -Float.MAX_VALUE

            minY = Float.MAX_VALUE
            maxY = -Float.MAX_VALUE

            minZ = Float.MAX_VALUE
            maxZ = -Float.MAX_VALUE
        }
    }
}
