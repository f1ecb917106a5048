/*
 * Acts as a transparent go-between that hands a payment request to another installed app and
 * reports its outcome. startEntranceActivity launches it with the pay info, a start time and a
 * loading flag. initData stamps the pay info with the creation time, then either opens the paying
 * app through a deep-link intent or opens the install guide for a result. A loading view may show
 * for up to 10 seconds. It is hidden by the countdown, by a cross-process receiver sending code 0,
 * or when any result arrives. Results are forwarded through notifyResult to
 * DyPayGlobalState.resultCallback, after which the activity finishes.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Parcel
import android.os.ResultReceiver
import com.ss.android.dypay.R
import com.ss.android.dypay.core.DyPayGlobalState
import com.ss.android.dypay.utils.DyPayDownloadUtil
import com.ss.android.dypay.utils.DyPayEventUtil
import com.ss.android.dypay.utils.executeFadeAnim
import com.ss.android.dypay.utils.safeInstance
import com.ss.android.dypay.utils.safePut
import com.ss.android.dypay.views.DyPayLoadingView
import org.json.JSONObject

internal class DyPayEntranceActivity : DyPayBaseActivity() {
    companion object {
        const val PARAMS_RESULT_CODE = "resultCode"
        const val PARAMS_ERROR_MSG = "errorMsg"
        const val PARAMS_EXTRA_PARAMS = "extraParams"
        var payType: String? = ""

        private const val REQUEST_CODE_INSTALL_GUIDE = 1000
        private const val REQUEST_CODE_DY_PAY = 2000
        /**
         * A 10000 ms countdown with 500 ms ticks gives about 20 ticks, but only onFinish does
         * anything.
         */
        private const val LOADING_COUNT_DOWN_TIME = 10000L
        private const val LOADING_COUNT_DOWN_TICK_TIME = 500L

        private const val KEY_START_TIME = "startTime"
        private const val KEY_PAY_INFO = "payInfo"
        private const val KEY_IS_SHOW_LOADING = "showLoading"

        /**
         * Used only to check whether some installed activity can handle it; it is never launched.
         */
        private const val awemeLoadingScheme = "ttcjpay://dypay/loading"

        @JvmOverloads
        fun startEntranceActivity(
            activity: Activity?,
            payInfo: String,
            isShowLoading: Boolean = true
        ) {
            // With a null activity nothing is launched and no event is reported.
            if (activity != null) {
                // The same timestamp goes into the intent. initData later reports duration as
                // creation time minus this value; for example, 1000 then 1120 gives 120.
                val startTime = System.currentTimeMillis()
                DyPayEventUtil.reportTrackEvent(
                    JSONObject().apply {
                        safePut("from", "dypaysdk_pay_method")
                        safePut("start_time", startTime)
                    }
                )
                Intent(activity, DyPayEntranceActivity::class.java).apply {
                    putExtra(KEY_PAY_INFO, payInfo)
                    putExtra(KEY_IS_SHOW_LOADING, isShowLoading)
                    putExtra(KEY_START_TIME, startTime)
                }.apply {
                    activity.startActivity(this)
                    executeFadeAnim(activity)
                }
            }
        }

        /**
         * Returns a copy rebuilt from a parcel, and that copy goes into the intent extra. Calls to
         * send on the copy are delivered to actualReceiver's onReceiveResult in this process.
         */
        fun getIPCReceiver(actualReceiver: ResultReceiver): ResultReceiver? {
            val parcel: Parcel = Parcel.obtain() // 经 Parcel 序列化后重新生成一个普通的 ResultReceiver，便于跨进程传递
            actualReceiver.writeToParcel(parcel, 0)
            // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel
            // wrote.
            parcel.setDataPosition(0)
            val newReceiver: ResultReceiver? =
                ResultReceiver.CREATOR.createFromParcel(parcel)
            parcel.recycle()
            return newReceiver
        }

        fun getAwemeSchemeWithType(): String {
            return when (payType) {
                "" -> "ttcjpay://dypay/cashier"
                "sign_and_pay" -> "ttcjpay://dypay/sign"
                else -> "dypay://aweme"
            }
        }
    }

    /**
     * Limits how long the loading view can stay up; it is cancelled by hideLoading.
     */
    private var loadingCountdown: CountDownTimer? = null
    private var activityCreatedTime: Long = 0
    private var dyBrandLoadingView: DyPayLoadingView? = null
    /**
     * Holds the pay info JSON string after initData has added start_time.
     */
    private var payInfo = ""

    private fun initLoading() {
        val initLoadingStartTime = System.currentTimeMillis()
        // A missing intent or extra means the loading view is shown.
        val isShowLoading = intent?.getBooleanExtra(KEY_IS_SHOW_LOADING, true) ?: true
        // The loading view is shown only if the flag is set and some app handles the loading
        // scheme. The duration event below is reported either way.
        if (isShowLoading && isDySupportLoading()) {
            loadingCountdown = object : CountDownTimer(
                LOADING_COUNT_DOWN_TIME,
                LOADING_COUNT_DOWN_TICK_TIME
            ) {
                override fun onFinish() {
                    hideLoading()
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }

            loadingCountdown?.start()
            showLoading(this, resources?.getString(R.string.dypay_goto_dy))
        }
        DyPayEventUtil.reportTrackEvent(
            JSONObject().apply {
                safePut("from", "dypaysdk_entrance_activity_init_loading")
                safePut(
                    "duration",
                    System.currentTimeMillis() - initLoadingStartTime
                )
            }
        )
    }

    /**
     * Does nothing unless a loading view is showing. Because the view is set to null after hiding,
     * repeated calls from the countdown, the receiver and onActivityResult are harmless. The
     * countdown is cancelled only on this path.
     */
    internal fun hideLoading() {
        if (dyBrandLoadingView?.isShowing == true) {
            dyBrandLoadingView?.hideLoading()

            dyBrandLoadingView = null
            loadingCountdown?.cancel()
        }
    }

    private fun isDySupportLoading(): Boolean {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(awemeLoadingScheme)
        }.resolveActivity(packageManager) != null
    }

    /**
     * If no resultCallback is registered, the result is dropped, but the activity still finishes.
     */
    private fun notifyResult(resultCode: String, errorMsg: String, extraParams: String = "") {
        DyPayGlobalState.resultCallback?.onResult(
            mapOf(
                PARAMS_RESULT_CODE to resultCode,
                PARAMS_ERROR_MSG to errorMsg,
                PARAMS_EXTRA_PARAMS to extraParams
            )
        )
        finish()
        executeFadeAnim(this)
    }

    /**
     * A view that is currently showing is hidden before it is replaced. A view that exists but is
     * not showing is simply overwritten.
     */
    private fun showLoading(context: Context, loadingMessage: String? = ""): Boolean {
        if (dyBrandLoadingView != null && dyBrandLoadingView?.isShowing == true) {
            dyBrandLoadingView?.hideLoading()
            dyBrandLoadingView = null
        }
        dyBrandLoadingView = DyPayLoadingView(context)
        if (loadingMessage != null) {
            dyBrandLoadingView?.setLoadingMessage(loadingMessage)
        }
        return dyBrandLoadingView?.showLoading() ?: false
    }

    /**
     * Called from initData, and again from onActivityResult when the install guide returns 1.
     */
    private fun startPay(appStatus: DyPayDownloadUtil.AppStatus) {
        // 开启 Loading
        initLoading()

        // Handler() binds to the calling thread's looper. The launch runs 40 ms later, after
        // initLoading has already run.
        Handler().postDelayed(
            {
                startActivityForResult(
                    Intent().apply {
                        action = Intent.ACTION_VIEW
                        // '%' is left as is: the token's sign is already URL-encoded for the paying
                        // app's single decode of the query (DyPayInternal.getToken).
                        data = when (appStatus) {
                            DyPayDownloadUtil.AppStatus.AWEME_AVAILABLE -> {
                                Uri.parse("${getAwemeSchemeWithType()}?payInfo=${Uri.encode(payInfo, "%")}")
                            }
                            // This path is fixed and ignores payType.
                            DyPayDownloadUtil.AppStatus.AWEME_LITE_AVAILABLE -> {
                                Uri.parse("ttcjpay://dypay/awemelite?payInfo=${Uri.encode(payInfo, "%")}")
                            }
                            else -> {
                                // Builds the same URI as the AWEME_AVAILABLE branch.
                                Uri.parse("${getAwemeSchemeWithType()}?payInfo=${Uri.encode(payInfo, "%")}")
                            }
                        }
                        putExtra(
                            "hide_loading_callback", getIPCReceiver(
                                object : ResultReceiver(null) {
                                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                        // Only result code 0 hides the loading view; any other
                                        // code is ignored.
                                        if (resultCode == 0) {
                                            // 隐藏Loading
                                            runOnUiThread {
                                                hideLoading()
                                            }
                                        }
                                    }
                                }
                            )
                        )
                    }, REQUEST_CODE_DY_PAY
                )
                executeFadeAnim(this@DyPayEntranceActivity)
                // 独立上报
                DyPayEventUtil.reportTrackEvent(
                    JSONObject().apply {
                        safePut("from", "dypaysdk_entrance_activity_start_pay")
                    }
                )
            },
            40
        )
    }

    override fun getLayout(): Int {
        return R.layout.dypay_activity_entrance_layout
    }

    override fun getStatusBarColor(): Int {
        return resources.getColor(R.color.dypay_color_trans)
    }

    override fun initData() {
        activityCreatedTime = System.currentTimeMillis()
        // A missing start time reads as 0, and the reported duration then equals the whole
        // creation timestamp.
        val startTime = intent?.getLongExtra(KEY_START_TIME, 0L) ?: 0L
        val payInfoStr = intent?.getStringExtra(KEY_PAY_INFO) ?: ""
        // The pay info is re-serialized with start_time set to this activity's creation time. The
        // paying app therefore receives this timestamp rather than the caller's.
        payInfo = safeInstance(payInfoStr).apply {
            safePut("start_time", activityCreatedTime)
        }.toString()

        // 根据 App 状态决定走哪个支付流程
        when (val appStatus = DyPayDownloadUtil.getAppStatus(this)) {
            // Any other status opens the install guide instead of paying.
            DyPayDownloadUtil.AppStatus.AWEME_AVAILABLE, DyPayDownloadUtil.AppStatus.AWEME_LITE_AVAILABLE -> {
                startPay(appStatus)
            }
            else -> {
                startActivityForResult(
                    Intent(this, DyPayInstallGuideActivity::class.java),
                    REQUEST_CODE_INSTALL_GUIDE
                )
                executeFadeAnim(this)
            }
        }
        DyPayEventUtil.reportTrackEvent(
            JSONObject().apply {
                safePut("from", "dypaysdk_entrance_activity_create")
                safePut(
                    "duration",
                    activityCreatedTime - startTime
                )
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The loading view is hidden first, for every request code and result code.
        hideLoading()

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_DY_PAY -> data?.let { intent ->
                    val payResultCode = intent.getStringExtra(PARAMS_RESULT_CODE) ?: "2"
                    val errorMsg = intent.getStringExtra(PARAMS_ERROR_MSG) ?: "unknown"
                    val extraParams = intent.getStringExtra(PARAMS_EXTRA_PARAMS) ?: ""
                    notifyResult(payResultCode, errorMsg, extraParams)
                }
                REQUEST_CODE_INSTALL_GUIDE -> data?.let {
                    // A missing result extra reads as -1 and is reported like a decline, with code
                    // "1". A value of 1 retries with AWEME_AVAILABLE whichever app was installed.
                    when (it.getIntExtra("result", -1)) {
                        1 -> {
                            startPay(DyPayDownloadUtil.AppStatus.AWEME_AVAILABLE)
                        }
                        else -> {
                            val errorMsg = getString(R.string.dypay_uninstall_douyin)
                            notifyResult("1", errorMsg)
                        }
                    }
                }
            }
        } else {
            // Any result code other than RESULT_OK, for either request, reports code "1" with the
            // cancel message.
            val errorMsg = getString(R.string.dypay_cancel_pay)
            notifyResult("1", errorMsg)
        }
    }
}
