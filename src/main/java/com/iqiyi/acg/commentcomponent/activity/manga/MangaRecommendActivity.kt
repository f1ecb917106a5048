/*
 * Hosts the screen for writing and publishing a comment on a feed: an editor fragment obtained
 * through March reports text, mentions and recommended works into the view model's shared content
 * bean, and the publish button hands that bean to the view model, which sends it with this
 * activity as the network callback. The callbacks then hide the loading dialog and either finish
 * with a success toast and event, show an error toast, or launch a verification web view and
 * resend after it succeeds. The feed model must come from the launching intent before a send, or
 * the view model reports an error instead.
 */
package com.iqiyi.acg.commentcomponent.activity.manga

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.databinding.CommentActivityMangaRecommendBinding
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.march.bean.MarchResult
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.dataloader.beans.comment.CommentDetailModel
import com.iqiyi.dataloader.beans.comment.SendCommentlModel
import com.iqiyi.dataloader.beans.community.AtInfo
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.commonwidget.dialog.LoadingDialog
import com.iqiyi.acg.runtime.event.ValueHolder as CollectionStateEvent
import feedpublish.ContentListener
import feedpublish.FeedPublishComponent
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider as CommentNetworkProvider
import org.greenrobot.eventbus.EventBus
import com.iqiyi.acg.march.March

class MangaRecommendActivity : AcgBaseCompatActivity(), CommentNetworkProvider.FeedCommentCallback {
    /**
     * Obtained through ViewModelProvider, so the same instance and its content bean are returned
     * again after a configuration change for this activity.
     */
    private val viewModel: MangaRecommendViewModel by lazy {
        ViewModelProvider(this).get(MangaRecommendViewModel::class.java)
    }
    private var loadingDialog: LoadingDialog? = null
    private lateinit var binding: CommentActivityMangaRecommendBinding

    override fun disableSwipeBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommentActivityMangaRecommendBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initStatusBar()
        initView()
        initData()
    }

    private fun initStatusBar() {
        ScreenUtils.Builder(this)
            .setLightStatusBar(false)
            .setStatusBarMode(1)
            .setStatusBarColor(Color.WHITE)
            .build()
    }

    private fun initData() {
        // Runs after initView but before any send; if the extra is missing or not a FeedModel,
        // mFeedModel stays null and every send ends in sendCommentError.
        viewModel.mFeedModel = intent?.getSerializableExtra("FEED_MODEL") as? FeedModel
    }

    private fun initView() {
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.publishText.setOnClickListener {
            // Sent as a first attempt: fallback 0 and isVerified 0; the verified resend comes from
            // onSendCommentAuthenticationRequired.
            showLoadingDialog()
            viewModel.sendComment(0, 0, this)
        }
        // If the component cannot be resolved the result is null, so no editor fragment is added
        // and the publish button is never toggled by content changes.
        March.open("FeedPublishComponent", this, "action_manga_publish")
            .build().executeAndGet<FeedPublishComponent>()?.let {
                it.setContentListener(object : ContentListener {
                    override fun onContentChanged(
                        content: String?,
                        atInfos: List<AtInfo>?,
                        recommendWorks: List<SearchResultBean>?
                    ) {
                        // Each change overwrites content, mentions and works on the one bean that
                        // sendComment later reads, so the sent comment is always the editor's
                        // latest state.
                        val contentBean = viewModel.contentListBean
                        contentBean.setContent(content)
                        contentBean.setAtInfos(atInfos)
                        contentBean.recommendWorks = recommendWorks
                        // Enables publishing only from three characters: "ab" gives length 2 and
                        // disables it, "abc" gives 3 and enables it; null content counts as 0.
                        binding.publishText.isEnabled = (content?.length ?: 0) >= 3
                    }
                })
                // commitAllowingStateLoss lets the fragment be added even if state was already
                // saved, at the cost of the transaction not being restored.
                supportFragmentManager.beginTransaction()
                    .add(R.id.layout_fragment_manga_recommend, it.fragment())
                    .commitAllowingStateLoss()
            }
    }

    // -------------------------- 发布评论状态 ---------------------------------------

    fun onCommentStart(feedId: String?) {}

    fun onCommentError(e: Throwable?, feedId: String?) {}

    fun onCommentFinish(feedId: String?) {}

    override fun sendCommentSuccess(bean: CommentDetailModel.ContentListBean?) {
        // The dialog is hidden before finishing so it is not left attached to a finished activity.
        hideLoadingDialog()
        showSendSuccess(bean)
        // Reports a completed task with a fixed channel code; this is fire-and-forget and its
        // result is not awaited before finish.
        March.open("ACG_TASK_COMPONENT", this, "complete_task")
            .extra("channel_code", "CM_kjap4")
            .build().execute()
        finish()
    }

    override fun sendCommentError(e: Throwable?, bean: CommentDetailModel.ContentListBean?) {
        hideLoadingDialog()
        when {
            // Only ApiException with a non-empty code gets code-specific handling; any other
            // throwable, including the NullPointerException for a missing feed id, falls to the
            // generic failure toast.
            e is ApiException && e.errorCode.isNotEmpty() -> {
                when (e.errorCode) {
                    "E00032" -> return
                    "K00002", "K00003" -> {
                        ToastUtils2.showToast(this, resources.getString(R.string.risk_status_failed))
                    }
                    "B00005" ->
                        if (TextUtils.isEmpty(e.message)) {
                            ToastUtils2.showToast(this, "内容违规，发布失败")
                        } else {
                            ToastUtils2.showToast(this, e.message)
                        }
                    else -> ToastUtils2.showToast(this, R.string.send_flat_comment_failed)
                }
            }
            else -> ToastUtils2.showToast(this, R.string.send_flat_comment_failed)
        }
    }

    override fun onSendCommentAuthenticationRequired(
        baseBean: SendCommentlModel?, feedId: String?, commentId: String?,
        userId: String?, content: String?, contentListBean: CommentDetailModel.ContentListBean?
    ) {
        hideLoadingDialog()
        // With no model there is nothing to pass to verification, so the callback ends with the
        // dialog hidden and no resend.
        val bean = baseBean ?: return
        March.open("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
            .extra("fallback", bean.fallback.toString())
            .extra("fallbackInfo", bean.fallbackInfo)
            .extra("requestId", bean.requestId)
            .extra("token", bean.token)
            .build().execute {
                // Only a SUCCESS result resends; any other result or a null response leaves the
                // screen open with no further feedback.
                if(it?.marchResult?.resultType == MarchResult.ResultType.SUCCESS) {
                    // Resends with the server-provided fallback and isVerified 1, reusing the same
                    // content bean.
                    viewModel.sendComment(bean.fallback, 1, this@MangaRecommendActivity)
                }
            }
    }

    override fun deleteCommentSuccess(msg: String?) {}

    override fun deleteCommentFail(e: Throwable?, commentId: String?) {}

    override fun deleteFeedSuccess(commentId: String?) {}

    override fun deleteFeedFail(commentId: String?) {}

    // ---------------------------- end -------------------------------------

    private fun showSendSuccess(contentListBean: CommentDetailModel.ContentListBean?) {
        ToastUtils2.showToast(this, R.string.send_flat_comment_success)
        // Posts the sent bean with event code 6 so subscribers elsewhere can pick up the new
        // comment.
        EventBus.getDefault().post(CollectionStateEvent(6, contentListBean))
    }

    /**
     * 判断用户又没有编辑内容
     */
    private fun hasEditContent(): Boolean {
        val bean = viewModel.contentListBean
        // Mentions are not checked, so a draft holding only mentions counts as unedited and back
        // exits directly.
        if (!bean.content.isNullOrEmpty()) {
            return true
        }
        if (!bean.recommendWorks.isNullOrEmpty()) {
            return true
        }
        return false
    }

    override fun onBackPressed() {
        if (hasEditContent()) {
            // Builds a confirmation dialog whose positive action dismisses it and performs the
            // normal back, and whose negative action only dismisses it.
            val dialog = CartoonDialogDefault(this)
            dialog.setMessage("放弃此次编辑？")
            dialog.setPositive("放弃") {
                dialog.dismiss()
                super.onBackPressed()
            }
            dialog.setNegative("取消") { dialog.dismiss() }
        } else {
            super.onBackPressed()
        }
    }

    private fun showLoadingDialog() {
        // One dialog instance is created lazily and reused for every send attempt.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        // Dismisses only while showing, so callbacks that arrive with no visible dialog do nothing
        // here.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
