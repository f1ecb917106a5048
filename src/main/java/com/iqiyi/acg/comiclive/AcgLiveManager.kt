/*
 * A process-wide entry point for the live-room SDK. init wires RoomRouter with login, VIP, cookie
 * and payment hooks and a room callback, and startLiveRoom opens rooms through that router. Follow
 * requests go out as asynchronous March calls. postNotify caches their successes and status
 * answers in followMap and broadcasts them through NotificationCenter, and isFollowed reads that
 * cache back. A user-change observer registered in init refreshes RoomRouter, re-queries the
 * follow state of one cached user, then empties the cache.
 */
package com.iqiyi.acg.comiclive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.iqiyi.acg.comiclive.R
import com.iqiyi.acg.comiclive.ui.liveroom.ComicLiveRoomActivity
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.MarchCallback
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.runtime.baseutils.DeviceIdUtil
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.passportsdk.model.AppContextHolder
import com.iqiyi.video.download.utils.PassportModuleHelper
import org.velreren.basecore.utils.ApkUtil
import com.velreren.zt.live.base.LiveConfig
import com.velreren.zt.live.base.auth.LiveAuthProvider
import com.velreren.zt.live.base.auth.QLPayConfig
import com.velreren.zt.live.base.auth.QLUserInfo
import com.velreren.zt.live.base.biz.BizJumpData
import com.velreren.zt.live.player.ScreenMode
import com.velreren.zt.live.room.LiveRoomBizCallback
import com.velreren.zt.live.room.RoomRouter
import com.velreren.zt.live.room.bean.FucSwitcher
import com.velreren.zt.live.room.bean.liveroom.RankList
import com.velreren.zt.live.room.bean.liveroom.ShareInfo
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean
import com.velreren.zt.live.room.utils.notification.NotificationCenter

object AcgLiveManager {
    /**
     * Guards init so its body runs once; it is set before any setup work.
     */
    var isInit = false
    /**
     * Maps userId to its last known follow state and is filled only by postNotify. The user
     * observer re-queries the last entry, so insertion order matters. Putting an existing key
     * again updates its value without moving it.
     */
    private var followMap = linkedMapOf<String, Boolean>()
    /**
     * A null userId skips the cache but still posts the notification. The action is "1" for follow
     * and "0" for unfollow, and success is always true.
     */
    internal fun postNotify(userId: String?, isFollow: Boolean) {
        userId?.apply { followMap[this] = isFollow }
        val actionBean = ActionBean().setTargetUid(userId)
                .setAction(if (isFollow) "1" else "0").setSuccess(true)
        NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS, actionBean)
    }

    fun init(context: Context?) {
        if (isInit) return

        isInit = true
        // 初始化视频组件
        March.obtain("COMIC_VIDEO_COMPONENT", context, "ACTION_INIT").build().send()

        val appCtx = context?.applicationContext

        val qlConfig = LiveConfig.Builder()
        qlConfig.setBusinessId("50002")
        qlConfig.setPlatformType("2_1")
        qlConfig.setDeviceId(DeviceIdUtil.getDeviceId(context))
        // context must be non-null here, or `!!` throws.
        qlConfig.setAppVersion(ApkUtil.getVersionName(context!!))

        RoomRouter.init(appCtx, qlConfig.build(), object : LiveAuthProvider {
            override fun getUserInfo(): QLUserInfo? {
                if (UserInfoModule.isLogin()) {
                    val userInfo = QLUserInfo()
                    userInfo.userId = UserInfoModule.getUserId()
                    userInfo.userName = UserInfoModule.getUserName()
                    userInfo.userIcon = UserInfoModule.getUserIcon()
                    return userInfo
                }

                return null
            }

            override fun isLogin(): Boolean = UserInfoModule.isLogin()

            override fun getVipTypes(): ArrayList<Int>? {
                var vipStr = PassportModuleHelper.getPassportModule().allVipTypes
                if (vipStr.isNullOrEmpty()) {
                    return null
                } else {
                    // Example: "1,,4,0" becomes 1, 4, 0 once empty pieces are dropped, and the > 0
                    // filter leaves [1, 4]. A null or empty string returns null, not an empty
                    // list. Any non-integer piece makes toInt throw.
                    val vipTypes = vipStr.split(",".toRegex()).filterNot { it.isEmpty() }
                    return vipTypes.map { it.toInt() }.filter { it > 0 }.toCollection(arrayListOf())
                }
            }

            override fun getAuthCookie(): String {
                return UserInfoModule.getAuthCookie()
            }

            override fun toLogin(context: Context) {
                UserInfoModule.toLogin(context)
            }

            // payConfig is not read, so every cashier request opens the same live charge page.
            override fun toCashier(context: Context, payConfig: QLPayConfig) {
                // 跳转充值页面
                March.obtain("Reader_Pay_Component", context, "ACTION_CHARGE")
                        .extra("EXTRA_CHARGE_TYPE", "CHARGE_TYPE_LIVE").build().send()
            }
        }, null, object : LiveRoomBizCallback {
            override fun showStarInfoDialog(context: Context?, rankList: RankList?) {
            }

            // bizInfo is not read. The jump goes to the current anchor's personal page and does
            // nothing when there is no anchor or anchor id.
            override fun onBizJump(context: Context, bizInfo: String) {
                LiveRoomDataManager.getInstance().anchorInfo2?.anchorId?.apply {
                    March.obtain("COMMUNITY_COMPONENT", context, "personal_main")
                            .extra("user_id", this).build().send()
                }
            }

            override fun openSharePanel(screenMode: ScreenMode, activity: FragmentActivity, shareInfo: ShareInfo) {
            }

            override fun getBizJumpInfo(): BizJumpData? {
                return null
            }

            override fun openLiveTicket(context: Context, isFromShare: Boolean) {
            }
        })

        // On each user change, this tells the room, re-queries only the last-inserted cached user,
        // then clears the cache. The query is asynchronous, so its answer reaches the emptied map
        // later through postNotify.
        val acgUserObserver = Observer<AcgUserInfo> {
            RoomRouter.notifyUserChanged()
            followMap?.apply {
                if (!isEmpty()) {
                   val last = entries.last()
                    reqFollowStatus(last.key)
                }
                clear()
            }
        }
        val userInfo = March.obtain("ACG_USER_INFO_COMPONENT", AppContextHolder.appContext, "ACTION_GET_SELF_INFO_LIVEDATA")
                .build().executeAndGetResult<LiveData<AcgUserInfo>>()
        // The observer is never removed; the isInit guard keeps it to one per process. If no
        // LiveData comes back, user changes go unobserved.
        if (userInfo != null) userInfo.observeForever(acgUserObserver)
    }

    fun startLiveRoom(activity: Activity, roomId: String?, tvId: String? = "" ): Boolean {
        val bundle = Bundle()
        bundle.putString("room_id", roomId)
        // room_id is always put, even when null, while tv_id is added only when non-empty.
        if (!tvId.isNullOrEmpty()) {
            bundle.putString("tv_id", tvId)
        }
        return startLiveRoom(activity, bundle)
    }

    fun startLiveRoom(activity: Activity?, bundle: Bundle?): Boolean {
        if (activity != null && bundle != null) {
            // getString with a default returns "" for both a missing and a null room_id. A null
            // roomId therefore returns false and opens nothing.
            if (bundle.getString("room_id", "").isNotEmpty()) {
                val intent = Intent(activity, ComicLiveRoomActivity::class.java)
                // This is put before putExtras, so a partner_id in the bundle replaces "17".
                intent.putExtra("partner_id", "17")
                intent.putExtras(bundle)
                RoomRouter.startLiveRoom(activity, intent, FucSwitcher().setFucSwitcher_danmaku(true))
                return true
            }
        }
        return false
    }

    /**
     * Reads only the cache. Null ids and users that never passed through postNotify report false.
     */
    fun isFollowed(userId: String?): Boolean {
        var isFollowed = false
        userId?.apply { followMap[this]?.apply { isFollowed = this } }
        return isFollowed
    }

    interface OnFollowChangedListener {
        fun onFollowChanged(userId: String?, isFollow: Boolean)
    }

    /**
     * @param follow true关注，false取关
     */
    fun reqFollowAction(context: Context?, userId: String?, follow: Boolean, listener: OnFollowChangedListener? = null) {
        // A null context or userId sends nothing and never calls the listener.
        if (context != null && userId != null) {
            March.obtain("COMMUNITY_COMPONENT", context, if (follow) "ACTION_FOLLOW_ANCHOR" else "ACTION_UNFOLLOW_ANCHOR")
                    .extra("user_id", userId)
                    .build()
                    .enqueue(FollowResponseCallback(userId, follow, listener));
        }
    }

    /**
     * 直播间
     */
    fun liveReqFollowAction(context: Context?, userId: String?, follow: Boolean) {
        // On confirmed success, the current anchor's flag and follower count change by one when
        // the id matches. The new state is then cached and broadcast for any id.
        return reqFollowAction(context, userId, follow, object : OnFollowChangedListener {
            override fun onFollowChanged(userId: String?, isFollow: Boolean) {
                val anchorInfo = LiveRoomDataManager.getInstance().anchorInfo2
                if (anchorInfo != null && userId == anchorInfo.anchorId) {
                    if (isFollow) {
                        anchorInfo.setIsFollow(true)
                        anchorInfo.followerNum = anchorInfo.followerNum + 1

                    } else {
                        anchorInfo.setIsFollow(false)
                        anchorInfo.followerNum = anchorInfo.followerNum - 1
                    }
                }
                postNotify(userId, isFollow);
            }
        });
    }

    fun reqFollowStatus(userId: String?) {
        if (userId != null) {
            March.obtain("COMMUNITY_COMPONENT", AppContextHolder.appContext, "ACTION_FOLLOW_STATE")
                    .extra("user_id", userId)
                    .build()
                    .enqueue(object : MarchCallback {
                        override fun onResponse(response: MarchResponse?) {
                            response?.run {
                                // A null response or result leaves state unchanged. Otherwise the
                                // cache takes the returned state, and the current anchor's flag too.
                                this.getResult<Any?>() as Boolean?
                            }?.apply {
                                // Only the follow flag changes here; followerNum is left as it is,
                                // unlike in liveReqFollowAction.
                                var anchorInfo = LiveRoomDataManager.getInstance().anchorInfo2
                                if (anchorInfo != null && userId == anchorInfo.anchorId) {
                                    anchorInfo.setIsFollow(this)
                                }
                                postNotify(userId, this)
                            }
                        }
                    })
        }
    }

    /**
     * Reports the requested `follow` value, not the response, and only when the result is exactly
     * true. False, null or a missing response leave the listener uncalled.
     */
    private class FollowResponseCallback(private val userId: String, private val follow: Boolean, private val listener: OnFollowChangedListener?) : MarchCallback {
        override fun onResponse(res: MarchResponse?) {
            res?.marchResult?.getResult<Any?>()
                    .let { it as Boolean? }
                    .also { result ->
                        if (result == true) {
                            listener?.onFollowChanged(userId, follow)
                        }
                    }
        }
    }
}
