/*
 * Shows a danmaku's detail and handles like and diss actions for the half-screen player tab. It
 * implements ViewHolderActionListener, so taps on list items arrive here. A reply click sorts the
 * danmaku into a type and sends a detail pingback. It then copies the danmaku and its TabViewState
 * into a HalfReplyModel and passes it to HalfPlayerView to show. Like, unlike and diss actions
 * send requests through one shared CommentNetRequest, and likes also send two pingbacks. User and
 * login taps go to the user page or the lite passport, and release turns the controller's mask
 * off.
 */
package com.iqiyi.danmaku.halfplayer.tab

import android.content.Context
import com.iqiyi.danmaku.comment.CommentNetRequest
import com.iqiyi.danmaku.contract.DanmakuController
import com.iqiyi.danmaku.halfplayer.tab.floatView.HalfReplyModel
import com.iqiyi.danmaku.halfplayer.tab.floatView.HalfTypeEnum
import com.iqiyi.danmaku.halfplayer.tab.floatView.ReplyItemListener
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.iqiyi.danmaku.halfplayer.tab.viewholder.ViewHolderActionListener
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper
import com.iqiyi.danmaku.statistics.PingbackHelper
import com.iqiyi.danmaku.util.PassportUtils
import com.iqiyi.danmaku.util.RouterUtils
import com.velreren.danmaku.danmaku.model.BaseDanmaku
import com.velreren.danmaku.danmaku.model.DanmakuProperties
import com.velreren.danmaku.danmaku.model.TextDanmaku
import com.velreren.danmaku.contract.contants.BulletTypes
import com.velreren.danmaku.danmaku.util.CollisionUtils
import org.velreren.video.module.danmaku.external.IDanmakuInvoker

class HalfPlayerDanmakuPresenter(private val context: Context, private val halfView: HalfPlayerView, private val invoker: IDanmakuInvoker, private val qiyiDanmakuView: DanmakuController) : ViewHolderActionListener {
    /**
     * Built once with the presenter and reused by every like and diss request below.
     */
    private val commentRequest = CommentNetRequest.newDefault()

    /**
     * Returns false while the controller has no danmaku model. Otherwise it returns true only when
     * the controller reports curTime as not yet loaded.
     */
    fun isCommentAvailable(curTime: Long): Boolean {
        return if (qiyiDanmakuView.danmakuModel == null) {
            false
        } else !qiyiDanmakuView.isTimeLoaded(curTime)
    }

    /**
     * Builds an entry that is never drawn, because isVisible is false. Its extra data holds the
     * prompt text, and contentText holds an image address, the same field onReplyClick later reads
     * as avatarUrl.
     */
    fun createGuideDanmaku(): BaseDanmaku {
        val danmaku: BaseDanmaku = TextDanmaku("")
        danmaku.isVisible = false
        danmaku.setExtraData("发条弹幕聊聊吧")
        danmaku.contentText = "http://m.static-img.example/app/barrage/dm_list_monster@2x.png"
        return danmaku
    }

    /**
     * Adds a leading zero to single digits, so 5 gives "05" and 12 gives "12". Negative values are
     * left as they are, so -3 stays "-3".
     */
    private fun padTimeUnit(value: Long) = if (0 > value || 9 < value) "$value" else "0$value"

    /**
     * Turns whole seconds into HH:MM:SS. For 3725, hour is 1, minute is 62 % 60 = 2 and second is
     * 3725 - 3600 - 120 = 5, giving "01:02:05".
     */
    private fun formatTime(timeInSecond: Long): String {
        // Zero or negative input returns the short two-field form, not three fields.
        if (timeInSecond <= 0) {
            return "00:00"
        }
        val hour = timeInSecond / 60L / 60L
        // From 360000 seconds up the hour would need three digits, so the output is capped.
        if (hour > 99) {
            return "99:59:59"
        }
        val minute = timeInSecond / 60L % 60L
        // What is left after whole hours and minutes are taken out, always 0..59 here.
        val second = timeInSecond - hour * 3600L - minute * 60L
        return padTimeUnit(hour) + ":" +
                padTimeUnit(minute) + ":" +
                padTimeUnit(second)
    }

    override fun onReplyClick(
        baseDanmaku: BaseDanmaku,
        danmakuLikeState: TabViewState,
        callback: ReplyItemListener
    ) {
        // Defaults for an ordinary danmaku. The branches below override them in priority order, so
        // a danmaku that is both deify and top type is treated as TOPIC.
        var type = HalfTypeEnum.NORMAL
        var block = "block-danmu"
        var rseat = "608241_danmu_click"
        if (CollisionUtils.isDeifyDanmaku(baseDanmaku)) {
            type = HalfTypeEnum.TOPIC
            block = "block-goddanmu"
            rseat = "608241_goddanmu_click"
        } else if (BulletTypes.isTopType(baseDanmaku.type)) {
            type = HalfTypeEnum.STAR
            block = "star_show"
            rseat = "star_click"
        } else if (baseDanmaku.attachment is DanmakuProperties) {
            if ((baseDanmaku.attachment as DanmakuProperties).isIgnored) {
                block = "morelike_dm"
                rseat = "morelike_dmclick"
            }
        }
        // Sent on every reply click, before the model is built and shown.
        DanmakuPingbackHelper.sendMcntDetailPingback(
            "halfply_dmlayer", block, rseat, baseDanmaku.danmakuId,
            "" + invoker.cid, invoker.albumId, invoker.tvId
        )
        val model = HalfReplyModel(type)
        model.content = baseDanmaku.displayText.toString()
        // TabViewState fields carry the like data here: isHovered means liked, isSelected means
        // dissed, pageIndex is the like count and scrollOffset is the diss count.
        model.isLiked = danmakuLikeState.isHovered
        model.isDissed = danmakuLikeState.isSelected
        model.likeCount = danmakuLikeState.pageIndex
        // The danmaku time is in milliseconds and is divided by 1000 before formatting, so 65000
        // ms becomes 65 s and then "00:01:05".
        model.time = formatTime(baseDanmaku.time / 1000)
        model.name = baseDanmaku.userName
        model.avatarUrl = baseDanmaku.contentText
        model.userId = baseDanmaku.senderId
        model.replyId = baseDanmaku.danmakuId
        model.dissCount = danmakuLikeState.scrollOffset
        halfView.showDanmakuDetail(baseDanmaku, danmakuLikeState, model, callback)
    }

    override fun onUserClick(uid: String) {
        RouterUtils.startUserPage(context, uid)
    }

    override fun onLoginRequired() {
        PassportUtils.openLitePassport(context)
    }

    override fun onDanmakuLiked(baseDanmaku: BaseDanmaku) {
        val commentId = baseDanmaku.danmakuId
        // Milliseconds are cut down to whole seconds and then to Int.
        val timeOffset = (baseDanmaku.time / 1000).toInt()
        // The priority value, as a string, is passed in the uid argument.
        val uid = baseDanmaku.priority.toString()
        // The last argument is false for a like; onDanmakuUnliked sends the same request with
        // true.
        commentRequest.likeComment(commentId, timeOffset, uid, false)
        // Top type is checked before deify, the reverse of onReplyClick, so an entry matching both
        // gets the star labels here. Each branch sends one detail pingback and one seat pingback
        // with the same block and rseat.
        if (BulletTypes.isTopType(baseDanmaku.type)) {
            DanmakuPingbackHelper.sendMcntDetailPingback("halfply_dmlayer", "star_show", "morelike_stardmlike", baseDanmaku.danmakuId, invoker.cid.toString(), invoker.albumId, invoker.tvId)
            PingbackHelper.sendSeatPingback("halfply_dmlayer", "star_show", "morelike_stardmlike", "barrage_like", invoker.tvId, baseDanmaku.danmakuId)
        } else {
            if (CollisionUtils.isDeifyDanmaku(baseDanmaku)) {
                DanmakuPingbackHelper.sendMcntDetailPingback("halfply_dmlayer", "block-goddanmu", "608241_goddanmu_like", baseDanmaku.danmakuId, invoker.cid.toString(), invoker.albumId, invoker.tvId)
                PingbackHelper.sendSeatPingback("halfply_dmlayer", "block-goddanmu", "608241_goddanmu_like", "barrage_like", invoker.tvId, baseDanmaku.danmakuId)
            } else {
                DanmakuPingbackHelper.sendMcntDetailPingback("halfply_dmlayer", "morelike_dm", "morelike_dmlike", baseDanmaku.danmakuId, invoker.cid.toString(), invoker.albumId, invoker.tvId)
                PingbackHelper.sendSeatPingback("halfply_dmlayer", "morelike_dm", "morelike_dmlike", "barrage_like", invoker.tvId, baseDanmaku.danmakuId)
            }
        }
    }

    /**
     * Sends only the request, with no pingback on unlike.
     */
    override fun onDanmakuUnliked(baseDanmaku: BaseDanmaku) {
        val commentId = baseDanmaku.danmakuId
        val timeOffset = (baseDanmaku.time / 1000).toInt()
        val uid = baseDanmaku.priority.toString()
        commentRequest.likeComment(commentId, timeOffset, uid, true)
    }

    /**
     * Goes to dissComment with the flag false, and onDanmakuUnlikedRemotely sends the same call
     * with true. Neither sends a pingback.
     */
    override fun onDanmakuLikedRemotely(baseDanmaku: BaseDanmaku) {
        val commentId = baseDanmaku.danmakuId
        val timeOffset = (baseDanmaku.time / 1000).toInt()
        commentRequest.dissComment(commentId, timeOffset, false)
    }

    override fun onDanmakuUnlikedRemotely(baseDanmaku: BaseDanmaku) {
        val commentId = baseDanmaku.danmakuId
        val timeOffset = (baseDanmaku.time / 1000).toInt()
        commentRequest.dissComment(commentId, timeOffset, true)
    }

    /**
     * Only turns off the mask on the danmaku controller; the comment request object is left as it
     * is.
     */
    fun release() {
        qiyiDanmakuView.setMaskEnabled(false)
    }
}
