/*
 * A confirmation dialog for pinning or unpinning a comment, backed by a server call. Before
 * showing it, the caller sets comicId, episodeId, commentId and pinCallback, and may call
 * setSticky. onViewCreated wires the two buttons, and renderView fills in the hint text. The
 * positive button sends the request with the current flag and shows a blocking loading dialog
 * while it runs. On success it passes the result to pinCallback; the dialog closes after either
 * success or an error.
 */
package com.iqiyi.acg.commentcomponent

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.basewidget.LoadingDialog2
import com.iqiyi.acg.commentcomponent.databinding.CommentDialogPinHintBinding
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.config.ConfigInfo
import com.iqiyi.acg.runtime.kotlinEx.DialogFragmentViewBindingProperty
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel
import com.iqiyi.dataloader.providers.video.CommentApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PinCommentDialog : DialogFragment(com.iqiyi.acg.commentcomponent.R.layout.comment_dialog_pin_hint) {

    companion object {
        const val TAG = "PinCommentDialog"
    }

    /**
     * Bound to the fragment's inflated view, so it must only be read after the view exists.
     */
    private val mBinding: CommentDialogPinHintBinding by DialogFragmentViewBindingProperty { CommentDialogPinHintBinding.bind(requireView()) }
    /**
     * The API client is created on first access, which is the first pin request.
     */
    private val mFlatCommentServer by lazy { AcgApiFactory.createApi(CommentApi::class.java, PlayerConfigHelper.getPlayerCoreId()) }
    /**
     * A loading dialog that cannot be cancelled, shown while the request runs. It is created on
     * first use from the fragment's context.
     */
    private val baseLineLoadingDialog by lazy {
        LoadingDialog2(requireContext()).apply {
            setLoadingText("请求中...")
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    var comicId: String? = null
    var episodeId: String? = null
    var commentId: String? = null
    var pinCallback: PinCallback? = null
    /**
     * Sent as the "flag" parameter: 1 for sticky and 0 for unpinning, as set by setSticky. It
     * starts at 1, so a dialog without setSticky asks to pin.
     */
    private var flag: Int? = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before super.onCreate so that the base dialog is created with it.
        setStyle(STYLE_NO_TITLE, com.iqiyi.acg.commentcomponent.R.style.AcgDialogBlackTheme)
        super.onCreate(savedInstanceState)
        // Together with setCanceledOnTouchOutside in onCreateDialog, this stops the back key and
        // outside taps from closing the dialog; only its buttons or a failed check close it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(mBinding) {
            negativePinComment.setOnClickListener { dismissAllowingStateLoss() }
            positivePinComment.setOnClickListener { pinComment() }
        }
        renderView()
    }

    private fun renderView() {
        // If any id is missing, the dialog closes at once instead of showing a hint.
        if (comicId.isNullOrEmpty() || episodeId.isNullOrEmpty() || commentId.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        // The unpin text is fixed. The pin text needs the coin cost and day count from the app
        // config, which is queried asynchronously.
        if (flag == 0) {
            mBinding.hintPinComment.text = "取消置顶不会退还已支付的能量币，你确定取消吗？"
        } else {
            March.obtain("AcgAppComponent", AppGlobals.appContext, "QUERY_CONFIG_INFO")
                .build().execute { response ->
                    val configInfo = response?.getResult<Any>() as ConfigInfo?
                    val pinComment = configInfo?.pinComment
                    // Without pin config there is no prompt to show, so the dialog closes. For
                    // example, energyCoin 10 and stickyDays 3 produce a prompt for 10 coins and 3
                    // days.
                    if (pinComment != null) {
                        mBinding.hintPinComment.text =
                            "花费${pinComment.energyCoin}能量币可置顶评论${pinComment.stickyDays}天，你确定置顶吗？"
                    } else {
                        dismissAllowingStateLoss()
                    }
                }
        }
    }

    private fun pinComment() {
        // The ids are public and can change after rendering, so they are checked again here. A
        // failed check shows a toast and leaves the dialog open.
        if (comicId.isNullOrEmpty() || episodeId.isNullOrEmpty() || commentId.isNullOrEmpty()) {
            ToastHelper.showToast(context, "数据异常，请重试")
            return
        }
        // Adds the three ids and the flag, as a string, to the common request parameters; for
        // example, flag 0 becomes "0".
        val params = AcgHttpUtil.getCommonParams().run {
            put("commentId", commentId)
            put("comicId", comicId)
            put("episodeId", episodeId)
            put("flag", "$flag")
            return@run this
        }
        // The request runs through the async transformer; onSubscribe shows the loading dialog
        // before any result arrives.
        AcgHttpUtil.callForData(mFlatCommentServer.pinComment(params))
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<FlatCommentPinModel> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    baseLineLoadingDialog.show()
                }

                override fun onNext(model: FlatCommentPinModel) {
                    baseLineLoadingDialog.dismiss()
                    pinCallback?.onCommentPinned(model)
                    dismissAllowingStateLoss()
                }

                // An ApiException's message is shown as-is; any other failure shows a generic
                // retry message.
                override fun onError(throwable: Throwable) {
                    baseLineLoadingDialog.dismiss()
                    val errMsg =
                        if (throwable is ApiException) throwable.message else "请稍候重试"
                    ToastHelper.showToast(context, errMsg)
                    dismissAllowingStateLoss()
                }
            })
    }

    fun setSticky(sticky: Boolean) {
        // Must be called before the view is created for the hint text to match. pinComment reads
        // flag at click time.
        flag = if (sticky) 1 else 0
    }
}
