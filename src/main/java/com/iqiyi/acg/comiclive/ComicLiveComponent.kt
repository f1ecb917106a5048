/*
 * Exposes the live module to the component router under the name "acg_live". Callers pass an
 * action string with an optional context and bundle, and the four-argument onCall maps each known
 * action to one of four steps: opening the vtuber list, opening an anchor detail page, opening a
 * live room through AcgLiveManager, or initialising the live SDK. The boolean result reports
 * whether the action was handled.
 */
package com.iqiyi.acg.comiclive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.iqiyi.acg.comiclive.ui.vtuber.detail.VtuberLiveDetailActivity
import com.iqiyi.acg.comiclive.ui.vtuber.list.VtuberListActivity
import com.iqiyi.acg.march.bean.MarchRequest
import com.iqiyi.acg.march.component.ComponentHandler
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys

class ComicLiveComponent : ComponentHandler {
    override fun getName(): String {
        return "acg_live"
    }

    override fun getVersion(): Long {
        return 1
    }

    /**
     * The request-only form handles nothing; every action goes through the overload below.
     */
    override fun onCall(marchRequest: MarchRequest): Boolean {
        return false
    }

    override fun onCall(marchRequest: MarchRequest, context: Context?, action: String, params: Bundle?): Boolean {
        when (action) {
            "start_vtuber_list" -> {
                // Returns true even when context is null and nothing is opened.
                startVtuberList(context)
                return true
            }
            "start_live_anchor" -> {
                // Anchor pages and live rooms need an Activity context; any other context,
                // including null, returns false without starting anything.
                return if (context !is Activity) {
                    false
                } else {
                    val anchorId = params?.getString("anchor_id")
                    startAnchorDetail(context, anchorId)
                }
            }
            "start_live_room" -> {
                return if (context !is Activity) {
                    false
                } else {
                    AcgLiveManager.startLiveRoom(context, params)
                }
            }
            "init_live_sdk" -> {
                AcgLiveManager.init(context)
                return true
            }
        }
        // Any unknown action string falls through to false.
        return false
    }

    private fun startAnchorDetail(context: Context?, anchorId: String?): Boolean {
        // A missing or empty anchor_id is rejected, e.g. a bundle without that key makes the
        // caller see false.
        return if (context == null || anchorId.isNullOrEmpty()) {
            false
        } else {
            val intent = Intent(context, VtuberLiveDetailActivity::class.java)
            intent.putExtra("anchor_id", anchorId)
            // NEW_TASK lets this start from a context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        }
    }

    private fun startVtuberList(context: Context?) {
        if (context != null) {
            val intent = Intent(context, VtuberListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        // Registers the vtuber activities by their simple class names
        init {
            AnalyticsKeys.register(VtuberLiveDetailActivity::class.java.simpleName, "")
            AnalyticsKeys.register(VtuberListActivity::class.java.simpleName, "")
        }
    }
}
