/*
 * Holds the feed being commented on and a single comment bean that the editor fills in, and sends
 * that bean through the feed comment network provider when asked. Each send first checks the feed
 * id, then stamps the bean with the current user's profile before handing it and the caller's
 * callback to the provider.
 */
package com.iqiyi.acg.commentcomponent.activity.manga

import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.beans.comment.CommentDetailModel
import com.iqiyi.dataloader.beans.community.FeedModel
import config.FeatureSwitch
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider as CommentNetworkProvider
import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils

class MangaRecommendViewModel : BaseViewModel() {

    var mFeedModel: FeedModel? = null
    private val networkProvider: CommentNetworkProvider by lazy {
        CommentNetworkProvider()
    }
    /**
     * Built on first access and then kept, so feedId is taken from mFeedModel at that moment; if
     * mFeedModel is still null then, feedId stays -1. ctime doubles as fakeId.
     */
    val contentListBean: CommentDetailModel.ContentListBean by lazy {
        val bean = CommentDetailModel.ContentListBean()
        bean.feedId = mFeedModel?.feedId ?: -1
        bean.isLike = 0
        bean.ctime = System.currentTimeMillis()
        bean.fakeId = bean.ctime.toString()
        bean.likes = 0
        bean
    }

    // 发布评论
    fun sendComment(fallback: Int, isVerified: Int, listener: CommentNetworkProvider.FeedCommentCallback?) {
        // The feed id sent is read from mFeedModel each call, not from the bean's stored feedId.
        val feedId = mFeedModel?.feedId?.toString()
        if (feedId.isNullOrEmpty()) {
            // Reports the failure through the same callback as a network error, with a null bean,
            // so the caller hides its loading state the same way.
            listener?.sendCommentError(NullPointerException("参数为空！"), null)
            return
        }
        // Profile values are read again on every send, including the verified resend, so they
        // reflect the user at send time.
        contentListBean.userInfo = buildUserInfo()
        contentListBean.uid = contentListBean.userInfo.uid
        // Only the text is passed separately; the bean, with its mentions and recommended works,
        // is passed as a whole alongside it.
        val content = contentListBean.content
        networkProvider.sendComment(
            feedId, "", content, mFeedModel?.uid,
            contentListBean, fallback, isVerified, listener
        )
    }

    private fun buildUserInfo() = CommentDetailModel.ContentListBean.UserInfoBean().apply {
        uid = UserInfoUtils.getUserId()
        nickName = UserInfoUtils.getNickName()
        icon = UserInfoUtils.getIcon()
        iconFrameId = UserInfoUtils.getIconFrameId()
        iconFrameUrl = UserInfoUtils.getIconFrameUrl()
        setMonthlyMember(this@MangaRecommendViewModel.isMonthlyMember())
        userLevel = UserInfoUtils.getUserLevel()
        setCommentBgInfo(UserInfoUtils.getCommentBgInfo())
    }

    private fun isMonthlyMember(): Boolean {
        return if (UserInfoUtils.isLogin()) {
            // A logged-out user is never a member; when logged in, the feature switch picks which
            // membership check applies.
            if (FeatureSwitch.isEnabled()) UserInfoUtils.isMonthlyMember() else UserInfoUtils.isVip()
        } else {
            false
        }
    }
}
