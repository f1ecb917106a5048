/*
 * Shows a screen that offers to continue payment in the external app checked by
 * DyPayDownloadUtil.checkDyStatus, download it from the app market, or go back. initViews binds
 * the views and reports an impression event, and initActions then wires debounced clicks. Each way
 * out goes through setResultToEntrance, which returns RESULT_OK with an Int "result" extra and
 * closes the screen. "result" is 1 only when the app is installed and tvGotoDyPay is tapped;
 * otherwise it is 0. Each click reports "wallet_cashier_usedouyin_click" with a button_name code.
 */
package com.ss.android.dypay.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.dypay.R
import com.ss.android.dypay.utils.DyPayDownloadUtil
import com.ss.android.dypay.utils.DyPayEventUtil
import com.ss.android.dypay.utils.executeFadeAnim
import com.ss.android.dypay.utils.safePut
import com.ss.android.dypay.views.setDebouncedClick
import org.json.JSONObject

/**
 *
 * @description 抖音支付安装引导页
 *
 */
internal class DyPayInstallGuideActivity : DyPayBaseActivity() {
    private lateinit var tvGuideText: TextView//步骤描述
    private lateinit var ivBack: ImageView//返回按钮
    private lateinit var tvGotoDyPay: TextView//前往抖音支付
    private lateinit var tvDownloadDyPay: TextView//下载抖音版本
    private lateinit var tvBack: TextView//返回收银台支付

    override fun getLayout(): Int {
        // Both layouts must contain every id bound in initViews, because a missing view would fail
        // when assigned to a non-null lateinit field.
        if (isLandscape) {
            return R.layout.dypay_activity_install_guide_layout_landscape
        } else {
            return R.layout.dypay_activity_install_guide_layout
        }
    }

    override fun initViews() {
        tvGuideText = findViewById(R.id.tv_guide_content)
        ivBack = findViewById(R.id.dy_pay_back_view)
        tvGotoDyPay = findViewById(R.id.tv_goto_dypay)
        tvDownloadDyPay = findViewById(R.id.tv_goto_download)
        tvBack = findViewById(R.id.tv_dypay_back)

        //展现埋点
        DyPayEventUtil.reportEvent(
            "wallet_cashier_usedouyin_imp", JSONObject()
        )
    }

    override fun initActions() {
        ivBack.setDebouncedClick {
            // Result 0 marks leaving without paying in the app, and button_name 4 with isDownload
            // false reports the exit without opening the market.
            setResultToEntrance(0)
            //上报退出点击
            downloadAndReportEvent(4, 0, false)
        }
        tvDownloadDyPay.setDebouncedClick {
            //前往应用市场下载
            downloadAndReportEvent(3)
        }
        tvGotoDyPay.setDebouncedClick {
            // Installed: return result 1 and report button_name 0, result 1. Not installed: open
            // the market and report button_name 0, result 0.
            if (DyPayDownloadUtil.checkDyStatus(this)) {
                //抖音已安装点击前往跳回商户侧
                setResultToEntrance(1)
                //上报参与抖音支付
                DyPayEventUtil.reportEvent(
                    "wallet_cashier_usedouyin_click", JSONObject().apply {
                        safePut("button_name", 0)
                        safePut("result", 1)
                    }
                )
            } else {
                //抖音未安装前往下载
                downloadAndReportEvent(0, 0)
            }
        }
        tvBack.setDebouncedClick {
            setResultToEntrance(0)
            //上报退出点击
            downloadAndReportEvent(4, 0, false)
        }
    }

    override fun getStatusBarColor(): Int {
        return resources.getColor(R.color.dypay_white)
    }

    /**
     * @description 下载抖音并上报埋点
     */
    private fun downloadAndReportEvent(btnName: Int, result: Int? = null, isDownload: Boolean = true) {
        // isDownload defaults to true, so only the exit paths pass false to skip opening the
        // market.
        if (isDownload) {
            DyPayDownloadUtil.openAppMarket(this)
        }
        DyPayEventUtil.reportEvent(
            "wallet_cashier_usedouyin_click", JSONObject().apply {
                safePut("button_name", btnName)
                // A null result leaves the key out, so the download button (3) sends only
                // button_name.
                if (result != null) {
                    safePut("result", result)
                }
            }
        )
    }

    /**
     * @description 关闭DyPay引导页
     */
    private fun setResultToEntrance(result: Int) {
        // The result is set before finish so that it is delivered when the screen closes.
        setResult(
            RESULT_OK, Intent().apply {
                putExtra("result", result)
            }
        )
        finish()
        executeFadeAnim(this)
    }

    /**
     * @description 点击物理返回
     */
    override fun onBackPressed() {
        //关闭引导页
        setResultToEntrance(0)
        //上报退出点击
        downloadAndReportEvent(4, 0, false)
        super.onBackPressed()
    }
}
