/*
 * Shows a retention dialog on the reader page. A stay type string passed through the newInstance
 * arguments picks its layout, texts, button handlers and show pingback. onCreate reads that type,
 * then onViewCreated calls bindStayContent, which fills the inflated dialog_reader_to_stay view
 * for one of three variants. Each button click goes through dispatchStayAction, which persists
 * StayRecordStore, notifies the StayActionCallback set via setActionCallback, sends a click
 * pingback and closes the dialog. The builder-style overrides return this, so configuration calls
 * can be chained on the concrete type.
 */
package com.iqiyi.acg.runtime.stay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.iqiyi.acg.runtime.R
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment
import com.iqiyi.acg.monitor.report.stat.PingbackManager2

/**
 * 阅读页面-停留弹窗
 *
 */
class ReaderStayDialogFragment() : AcgBaseDialogFragment() {

    /**
     * Read from the arguments in onCreate; null or any value other than the two matched strings
     * selects the single-pay variant in bindStayContent.
     */
    private var stayType: String? = null

    /**
     * Stays null until setActionCallback is called, and while it is null, button clicks neither
     * report nor close the dialog.
     */
    private var actionCallback: StayActionCallback? = null

    /**
     * Needs the view to exist, since requireView throws IllegalStateException before the view is
     * created or after onDestroyView; onViewCreated is the caller here. Each branch reveals its
     * own body or the bottom bar, assigns both texts and sends the show pingback with event type
     * 21.
     */
    fun bindStayContent() {
        val titleText: String
        val subTitleText: String

        when (stayType) {
            "type_collection" -> {
                requireView().findViewById<ImageView>(R.id.img_stay_title)
                    .setImageResource(R.drawable.bg_stay_title_collection)
                requireView().findViewById<ConstraintLayout>(R.id.cl_collection_body)
                    .visibility = View.VISIBLE
                logStayEvent("21", "stay_collect")
                // The collection variant wires its own confirm and cancel buttons instead of the
                // shared bottom bar, which stays in its layout default state.
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_collection).setOnClickListener {
                    onCollectionConfirmClick(it)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_cancel).setOnClickListener {
                    onCollectionCancelClick(it)
                }
                titleText = "是否追更这部作品？"
                subTitleText = "追更可以第一时间收到更新提醒哦~"
            }
            "type_fun_free" -> {
                // The fun-free variant shows both its body and the shared bottom bar, reusing the
                // same left and right buttons as the default branch with other labels and a
                // different right-button colour.
                requireView().findViewById<ConstraintLayout>(R.id.cl_fun_body).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_stay_bottom).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_stay_title)
                    .setImageResource(R.drawable.bg_stay_title_fun)
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_left)
                    .setText("退出")
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_right)
                    .setText("免费看")
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_right)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ffff7379))
                logStayEvent("21", "stay_vip")
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_right).setOnClickListener {
                    onVipConfirmClick(it)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_left).setOnClickListener {
                    onVipCancelClick(it)
                }
                titleText = "开通会员免费看"
                subTitleText = "专享10+项特权"
            }
            else -> {
                // Reached for null, "stay_type_single_pay", the empty string from resolveStayType,
                // or any other unmatched type.
                requireView().findViewById<ImageView>(R.id.img_stay_title)
                    .setImageResource(R.drawable.bg_stay_title_single)
                requireView().findViewById<ConstraintLayout>(R.id.cl_stay_bottom).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_left)
                    .setText("狠心离开")
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_right)
                    .setText("继续支付")
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_right)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff8f66ff))
                logStayEvent("21", "stay_single")
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_right).setOnClickListener {
                    onSinglePayConfirmClick(it)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_stay_bottom_left).setOnClickListener {
                    onSinglePayCancelClick(it)
                }

                titleText = "确定要离开吗？"
                subTitleText = "您的鼓励就是作者大大们的动力！"
            }
        }

        //设置标题、副标题
        requireView().findViewById<AppCompatTextView>(R.id.tv_stay_title).text = titleText
        requireView().findViewById<AppCompatTextView>(R.id.tv_stay_sub_title).text = subTitleText

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are absent when the fragment is built without newInstance, which leaves
        // stayType null and selects the default variant.
        arguments?.let { bundle ->
            stayType = bundle.getString(ARG_STAY_TYPE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindStayContent()
    }

    /**
     * The back, close, confirm, dismiss and show hooks from the base class are overridden with
     * empty bodies.
     */
    override fun onBackPressed() {

    }

    override fun onClose() {

    }

    override fun onConfirm() {

    }

    /**
     * Saves the record store first, whether or not a callback is set, then branches only on rSeat:
     * "confirm" calls onConfirmed and anything else calls onCancelled. The callback receives the
     * stayType argument, so the single-pay buttons report "stay_type_single_pay" even when the
     * dialog was opened with another unmatched type.
     */
    private fun dispatchStayAction(stayType: String, eventType: String, block: String, rSeat: String) {
        StayRecordStore.saveRecords()
        // 仅在设置了回调时才上报并关闭
        if (rSeat == "confirm") {
            actionCallback?.let {
                it.onConfirmed(stayType)
                logStayEvent(eventType, block, rSeat)
                performClose()
            }
        } else {
            actionCallback?.let {
                it.onCancelled(stayType)
                logStayEvent(eventType, block, rSeat)
                performClose()
            }
        }
    }

    /**
     * Each click handler pairs a variant with its pingback block and uses event type 20, while the
     * show pingback uses 21; the view parameter is not read.
     */
    private fun onCollectionConfirmClick(view: View) = dispatchStayAction(
        "type_collection",
        "20",
        "stay_collect",
        "confirm"
    )

    private fun onCollectionCancelClick(view: View) = dispatchStayAction(
        "type_collection",
        "20",
        "stay_collect",
        "cancel"
    )

    private fun onVipConfirmClick(view: View) = dispatchStayAction(
        "type_fun_free",
        "20",
        "stay_vip",
        "confirm"
    )

    private fun onVipCancelClick(view: View) = dispatchStayAction(
        "type_fun_free",
        "20",
        "stay_vip",
        "cancel"
    )

    private fun onSinglePayConfirmClick(view: View) = dispatchStayAction(
        "stay_type_single_pay",
        "20",
        "stay_single",
        "confirm"
    )

    private fun onSinglePayCancelClick(view: View) = dispatchStayAction(
        "stay_type_single_pay",
        "20",
        "stay_single",
        "cancel"
    )

    fun setActionCallback(onStayActionCallBack: StayActionCallback) {
        this.actionCallback = onStayActionCallBack
    }

    /**
     * Every pingback uses rpage "readermg". Show events leave rSeat empty through the default
     * value, and clicks pass "confirm" or "cancel". The setters run on the builder as the apply
     * receiver, and send() fires it.
     */
    fun logStayEvent(eventType: String, block: String, rSeat: String = "") {
        PingbackManager2.getInstance().newBuilder().apply {
            setRpage("readermg")
            setEventType(eventType)
            setBlock(block)
            setRseat(rSeat)
            send()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_STAY_TYPE = "stay_type"
        /**
         * Keeps the type in the arguments Bundle so it is restored with the fragment and read
         * again in onCreate.
         */
        @JvmStatic
        fun newInstance(stayType: String) = ReaderStayDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_STAY_TYPE, stayType)
            }
        }
    }

    /**
     * These overrides only narrow the return type to this class, so chained calls keep access to
     * setActionCallback.
     */
    override fun disableBackPress(disableBackPress: Boolean): ReaderStayDialogFragment {
        super.disableBackPress(disableBackPress)
        return this
    }

    override fun setDialogEnterAnimResId(dialogEnterAnimResId: Int): ReaderStayDialogFragment {
        super.setDialogEnterAnimResId(dialogEnterAnimResId)
        return this
    }

    override fun setPriorityLevel(priorityLevel: Int): ReaderStayDialogFragment {
        super.setPriorityLevel(priorityLevel)
        return this
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // attachToRoot is false; the inflated view is assigned to the inherited mDialogView field.
        mDialogView = inflater.inflate(R.layout.dialog_reader_to_stay, container, false)
    }

    override fun onDismiss() {

    }

    override fun onShow() {

    }

    /**
     * Implemented by the host to react to the user's choice; each method receives the stay type
     * string fixed by the clicked button's handler.
     */
    interface StayActionCallback {
        fun onConfirmed(stayType: String)
        fun onCancelled(stayType: String)
    }

}
