/*
 * Reacts to share results for an activity held only through a WeakReference, so this handler does
 * not keep it alive. On success it triggers the share behavior and sends a task-completion
 * request, while cancel and failure do nothing.
 */
package com.iqiyi.acg.communitycomponent.community.feedshare

import android.app.Activity

import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.router.AcgRouterUtils
import com.iqiyi.dataloader.beans.share.CommonShareBean

import java.lang.ref.WeakReference

class ShareResultHandler(activity: Activity?) : CommonShareBean.OnShareResultListener{

    private var activityRef: WeakReference<Activity>? = null

    init {
        activity?.let {
            activityRef = WeakReference(it)
        }
    }

    /**
     * Replaces the reference from the constructor; passing null turns off success handling.
     */
    fun setActivityRef(activityRef: WeakReference<Activity>?) {
        this.activityRef = activityRef
    }

    override fun onShareSuccess(platform: String) {
        // If the activity has already been collected, nothing is sent.
        activityRef?.get()?.let {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(it, ShareResultHandler::class.java.simpleName,
                    "BEHAVIOR_SHARE", null)

            March.newRequest("ACG_TASK_COMPONENT", it, "complete_task")
                    .extra("channel_code", "CM_kjz3a")
                    .build()
                    .execute()
        }

    }

    override fun onShareCancel(platform: String?) {
    }

    override fun onShareFailed(platform: String?) {
    }
}
