/*
 * Decides which of two companion apps can handle a payment, and when neither can, sends the user
 * to an app store or a browser download page. An app counts as available only when its package is
 * installed and a view intent for its scheme resolves to an activity. The full app is checked
 * before the lite app. The store link always names the full app's package, and the browser page is
 * tried only when no store can open that link.
 */
package com.ss.android.dypay.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri

import com.ss.android.dypay.R
import com.ss.android.dypay.activity.DyPayEntranceActivity

object DyPayDownloadUtil {
    const val awemeSchemeSign = "ttcjpay://dypay/sign"
    const val awemeSchemePay = "ttcjpay://dypay/cashier"
    const val awemeScheme = "dypay://aweme"
    const val awemeLiteScheme = "ttcjpay://dypay/awemelite"

    private const val apkUrl = "https://tp-pay.example/cashdesk/download"
    private const val awemePkgName = "com.ss.android.ugc.aweme"
    private const val awemeLitePkgName = "com.ss.android.ugc.aweme.lite"

    private const val marketScheme = "market://details?id="

    enum class AppStatus {
        AWEME_AVAILABLE, AWEME_LITE_AVAILABLE, UNAVAILABLE
    }

    private fun checkAppInstalled(context: Context?, pkgName: String?): Boolean {
        if (context == null || pkgName == null) {
            return false
        }

        return try {
            val manager = context.packageManager
            // getApplicationInfo throws when the package is not installed, which reaches the catch
            // and yields false.
            val appInfo: ApplicationInfo? = manager.getApplicationInfo(pkgName, 0)
            appInfo != null
        } catch (e: Exception) {
            false
        }
    }

    private fun checkDyLiteStatus(context: Context?): Boolean {
        return checkAppInstalled(context, awemeLitePkgName) && isSupportVersion(context, awemeLiteScheme)
    }

    private fun isSupportVersion(context: Context?, scheme: String): Boolean {
        if (context == null) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(scheme)
        // Whether the scheme resolves is used as the test that the installed app's version
        // supports it.
        return !(intent.resolveActivity(context.packageManager) == null)
    }

    fun checkDyStatus(context: Context?): Boolean {
        // The scheme tested here comes from the entrance activity rather than from the constants
        // in this object.
        return checkAppInstalled(context, awemePkgName) && isSupportVersion(context, DyPayEntranceActivity.getAwemeSchemeWithType())
    }

    fun getAppStatus(context: Context?): AppStatus {
        return when {
            checkDyStatus(context) -> {
                AppStatus.AWEME_AVAILABLE
            }
            checkDyLiteStatus(context) -> {
                AppStatus.AWEME_LITE_AVAILABLE
            }
            else -> {
                AppStatus.UNAVAILABLE
            }
        }
    }

    private fun openBrowser(activity: Activity): Boolean {
        val downloadIntent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
        // When nothing can open the download link, returns false without starting any activity.
        return if (downloadIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(
                Intent.createChooser(
                    downloadIntent,
                    activity.getString(R.string.dypay_download_with_browser)
                )
            )
            true
        } else {
            false
        }
    }

    fun openAppMarket(activity: Activity): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(marketScheme + awemePkgName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
            true
        } else {
            openBrowser(activity)
        }
    }

}
