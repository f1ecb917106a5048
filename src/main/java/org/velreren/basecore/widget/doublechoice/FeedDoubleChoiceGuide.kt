/*
 * Shows a full-screen two-choice ad guide inside a caller's container. setParams reads titles,
 * landing URLs, display time, ad type and an optional local Lottie zip from a map. initView then
 * inflates the layout and fills it from those fields, so setParams has to run first for the values
 * to appear. A click on either label, or on the container itself, becomes a view id plus URL for
 * the DoubleGuideCallback set through setClickCallback. updateTime receives the shown time and
 * hides the guide once it passes titleEndTime.
 */
package org.velreren.basecore.widget.doublechoice

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.zip.ZipInputStream
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.widget.R

class FeedDoubleChoiceGuide : View.OnClickListener {
    // 广告点击区域落地页1url
    private var clickUrl_1: String? = null
    // 广告点击区域落地页1标题
    private var clickTitle_1: String? = null
    // 点击描述
    private var clickDescription: String? = null
    /**
     * Keeps the map last given to setParams, including null; getParams returns it unchanged.
     */
    private var mParameters: Map<String, Any>? = null
    // 广告点击区域落地页2标题
    private var clickTitle_2: String? = null
    // 广告点击区域落地页2url
    private var clickUrl_2: String? = null
    // 标题展示时间
    private var titleEndTime = 5
    private var lottieId: String? = null
    // 本地lottie zip文件路径
    private var lottiePath: String? = null
    // 从本地文件加载的lottie对象
    private var lottieComposition: LottieComposition? = null

    private var mChoiceRoot: View? = null
    private var mGuideText: TextView? = null
    private var mGuideLeft: TextView? = null
    private var mGuideRight: TextView? = null
    private var mGuideLottieProgress: LottieAnimationView? = null
    private var mRootView: ViewGroup? = null
    private var mCallback: DoubleGuideCallback? = null
    private var adType = VALUE_AD_TYPE_VIDEO

    /**
     * Only hides and pauses; the inflated views stay in the container until a later initView
     * clears them.
     */
    private fun dismissSplashGuide() {
        mChoiceRoot?.visibility = View.GONE
        mGuideLottieProgress?.pauseAnimation()
    }

    //根据当前归档路径获取lottie对象
    private fun getCompositionFromCache(lottieFilePath: String): LottieComposition? {
        // Parses the zip synchronously on the calling thread; a missing file, or one that cannot
        // be opened, gives null.
        val file = File(lottieFilePath)
        if (file.exists()) {
            try {
                return LottieCompositionFactory.fromZipStreamSync(ZipInputStream(FileInputStream(file)), null).getValue()
            } catch (e: FileNotFoundException) {
                ExceptionUtils.printStackTrace(e)
            }

        }
        return null
    }

    fun getParams(): Map<String, Any>? {
        return mParameters
    }

    fun initView(rootView: ViewGroup) {
        mRootView = rootView
        if (mRootView == null) return
        //当前布局文件
        val choiceRoot = LayoutInflater.from(rootView.context).inflate(R.layout.feed_double_choice_guide, rootView, false)
        //全屏
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Clears whatever the container held, so the guide replaces earlier content and repeated
        // initView calls do not stack copies.
        rootView.removeAllViews()
        rootView.addView(choiceRoot, lp)
        // The container also routes to onClick, so a tap outside the two labels reaches the
        // callback with the container's id and an empty URL.
        rootView.setOnClickListener(this)
        mChoiceRoot = choiceRoot.findViewById(R.id.rl_choice_root)
        // A composition loaded in setParams takes priority; otherwise the bundled asset animation
        // and its images folder are used.
        mGuideLottieProgress = choiceRoot.findViewById(R.id.lottie_progress) as LottieAnimationView?
        if (lottieComposition == null) {
            // 没有本地lottie时使用内置动画
            if (mGuideLottieProgress != null) {
                mGuideLottieProgress!!.setImageAssetsFolder("images")
                mGuideLottieProgress!!.setAnimation("lottie/double_choice.json")
                mGuideLottieProgress!!.playAnimation()
            }
        } else {
            mGuideLottieProgress!!.setComposition(lottieComposition!!)
            mGuideLottieProgress!!.playAnimation()
        }
        mGuideText = choiceRoot.findViewById(R.id.guide_text) as TextView?
        mGuideText?.setText(clickDescription)
        mGuideLeft = choiceRoot.findViewById(R.id.guide_left) as TextView?
        mGuideLeft?.setText(clickTitle_1)
        mGuideLeft?.setOnClickListener(this@FeedDoubleChoiceGuide)
        mGuideRight = choiceRoot.findViewById(R.id.guide_right) as TextView?
        mGuideRight?.setText(clickTitle_2)


        mGuideRight?.setOnClickListener(this@FeedDoubleChoiceGuide)

        // adType comes from KEY_AD_TYPE in setParams and defaults to VALUE_AD_TYPE_VIDEO.
        if (adType == VALUE_AD_TYPE_PIC) {//广告为海报时，隐藏双结合素材
            if (mGuideLottieProgress != null) {
                mGuideLottieProgress!!.setVisibility(View.GONE)
            }
        }

    }

    /**
     * Maps the clicked view to a URL: guide_left gives clickUrl_1, guide_right gives clickUrl_2,
     * and any other view gives an empty string. A null view passes a null id.
     */
    override fun onClick(v: View?) {
        var url: String? = null
        //当前所有的结合都在左右
        if (v?.getId() == R.id.guide_left) {
            url = clickUrl_1
        } else if (v?.getId() == R.id.guide_right) {
            url = clickUrl_2
        } else {
            url = ""
        }


        // Without a callback from setClickCallback the click is dropped.
        if (mCallback != null) {
            mCallback!!.onClick(v?.getId(), url)
        }
    }

    fun setClickCallback(callback: DoubleGuideCallback) {
        mCallback = callback
    }

    /**
     * A null map leaves all earlier values in place. Each entry must be null or of its cast type,
     * or the cast throws ClassCastException. A missing titleEndTime keeps the current value, a
     * missing ad type resets to VALUE_AD_TYPE_VIDEO, and an empty lottie path keeps any earlier
     * composition.
     */
    fun setParams(parameters: Map<String, Any>?) {
        mParameters = parameters
        if (mParameters != null) {
            //标题
            clickDescription = mParameters?.get(KEY_CREATIVE_TITLE) as String?
            // 广告点击区域1 标题
            clickTitle_1 = mParameters?.get("clickTitle1") as String?
            // 广告1点击后的url
            clickUrl_1 = mParameters?.get("clickUrl1") as String?
            // 元素2的标题
            clickTitle_2 = mParameters?.get("clickTitle2") as String?
            // 元素2的动作
            clickUrl_2 = mParameters?.get("clickUrl2") as String?
            // 标题展示时间
            titleEndTime = mParameters?.get(KEY_TITLE_END_TIME) as Int? ?: titleEndTime
            // 广告类型
            adType = mParameters?.get(KEY_AD_TYPE) as String? ?: VALUE_AD_TYPE_VIDEO

            lottieId = mParameters?.get(KEY_LOTTIE_ID) as String?


            lottiePath = mParameters?.get(KEY_LOTTIE_PATH) as String?

            // 有本地lottie路径时从文件加载
            if (!TextUtils.isEmpty(lottiePath)) {
                //初始化当前lottie对象
                lottieComposition = lottiePath?.let { getCompositionFromCache(it) }
            }
        }
    }

    /**
     * Hides only when showed is strictly greater: with the default titleEndTime of 5, showed 5
     * keeps the guide and 6 dismisses it; later calls hide it again.
     */
    fun updateTime(showed: Int) {
        if (showed > titleEndTime) {
            dismissSplashGuide()
        }
    }

    /**
     * Receives the clicked view id, null when the view was null, and the chosen URL, empty for
     * clicks outside the two labels.
     */
    interface DoubleGuideCallback {
        fun onClick(id: Int?, url: String?)
    }

    companion object {

        const val KEY_CREATIVE_TITLE = "creativeTitle"
        /**
         * setParams reads the literal keys clickTitle1, clickUrl1, clickTitle2 and clickUrl2,
         * which are these prefixes followed by 1 or 2.
         */
        const val KEY_CLICK_TITLE = "clickTitle"
        const val KEY_CLICK_URL = "clickUrl"
        const val KEY_AD_TYPE = "ad_type"
        const val KEY_TITLE_END_TIME = "titleEndTime"
        const val VALUE_AD_TYPE_PIC = "type_pic"
        const val VALUE_AD_TYPE_VIDEO = "type_video"

        const val KEY_LOTTIE_ID = "lottieId"
        const val KEY_LOTTIE_PATH = "littie_path"
    }
}
