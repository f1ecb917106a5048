/*
 * A bottom bar with a batch delete button and a select-all button, inflated from a layout in init,
 * which passes clicks on to a BatchDeleteListener. Both buttons carry a string tag, "0" or "1",
 * that records whether every item is selected. updateButtons sets both tags and both labels from
 * the selected and total counts, and onClick reads the tags to decide which callback to fire. The
 * delete button's tag changes only in initViews and updateButtons, so its choice between clear and
 * delete follows the last updateButtons call.
 */
package psdk.otherway

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.iqiyi.psdk.base.utils.StringUtils2
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.utils.ExceptionUtils

class PBmDeleteView : LinearLayout, View.OnClickListener {
    /**
     * 批量删除按钮
     */
    private var mClearMessageTv: Button? = null
    /**
     * Custom delete label; when it is empty, the default delete string is used in its place.
     */
    private var mDelMenuTxt: String? = null
    /**
     * 全选按钮
     */
    private var mSelectAllTv: Button? = null
    private var mbmDelMenuClcLis: BatchDeleteListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * 刷新按钮状态和文案
     */
    fun updateButtons(selectLen: Int, totalLen: Int, isAddNumTxt: Boolean) {
        // Both buttons stay null if inflation failed, and then nothing is updated.
        if (this.mClearMessageTv != null && this.mSelectAllTv != null) {
            var clearTxt: String?
            if (selectLen > 0) {
                // With isAddNumTxt the count goes into the formatted label, so selectLen 3 passes
                // "3" alongside the custom or default label; without it, only the label is shown.
                clearTxt = if (isAddNumTxt) (if (!StringUtils2.isEmpty(this.mDelMenuTxt)) String.format(context.getString(R.string.psdk_bottom_delete_text_with_num), *arrayOf<Any?>(this.mDelMenuTxt, java.lang.StringBuilder().append(selectLen).toString())) else String.format(context.getString(R.string.psdk_bottom_delete_text_with_num), *arrayOf<Any?>(context.resources.getString(R.string.psdk_bottom_delete), java.lang.StringBuilder().append(selectLen).toString()))) else (if (StringUtils2.isEmpty(this.mDelMenuTxt)) context.resources.getString(R.string.psdk_bottom_delete) else this.mDelMenuTxt)
                this.mClearMessageTv?.setTextColor(context.resources.getColor(R.color.base_red1_CLR))
            } else {
                clearTxt = if (StringUtils2.isEmpty(this.mDelMenuTxt)) context.resources.getString(R.string.psdk_bottom_delete) else this.mDelMenuTxt
                this.mClearMessageTv?.setTextColor(context.resources.getColor(R.color.base_level3_CLR))
            }
            this.mClearMessageTv?.text = clearTxt
            // Tags become "1" only when every item is selected and there is at least one: 3 of 3
            // gives "1", while 2 of 3 or 0 of 0 gives "0".
            if (selectLen != totalLen || selectLen <= 0) {
                this.mSelectAllTv?.setText(R.string.psdk_bottom_select_all_text)
                this.mSelectAllTv?.tag = "0"
                this.mClearMessageTv?.tag = "0"
                return
            }
            this.mSelectAllTv?.setText(R.string.psdk_bottom_unselect_all_text)
            this.mSelectAllTv?.tag = "1"
            this.mClearMessageTv?.tag = "1"
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        if (this.mClearMessageTv != null && this.mSelectAllTv != null) {
            this.mClearMessageTv?.setOnClickListener(this)
            this.mSelectAllTv?.setOnClickListener(this)
        }
    }

    /**
     * 初始化布局
     */
    private fun initViews(context: Context) {
        // Null when inflation throws, which leaves both buttons null.
        val view = inflateLayout(context, R.layout.psdk_bottom_del_menu_layout, this)
        if (view != null) {
            this.mClearMessageTv = view.findViewById<View>(R.id.psdk_menu_item_delete) as Button
            val selectAllButton = view.findViewById<View>(R.id.psdk_menu_item_select_all) as Button
            this.mSelectAllTv = selectAllButton
            selectAllButton.tag = "0"
            this.mClearMessageTv?.tag = "0"
        }
    }

    /**
     * Inflates into parent and catches RuntimeException, returning null instead of throwing.
     */
    fun inflateLayout(context: Context?, layoutId: Int, parent: ViewGroup?): View? {
        var view: View? = null
        try {
            view = View.inflate(context, layoutId, parent)
        } catch (ex: RuntimeException) {
            ExceptionUtils.printStackTrace(ex)
        }
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A delete tag of "1" (everything selected) fires onClearClick and "0" fires
            // onDeleteClick; any other tag, or a null listener, does nothing.
            R.id.psdk_menu_item_delete -> if (this.mbmDelMenuClcLis != null) {
                if (v.tag != "1") {
                    if (v.tag == "0") {
                        this.mbmDelMenuClcLis?.onDeleteClick()
                        return
                    }
                } else {
                    this.mbmDelMenuClcLis?.onClearClick()
                    return
                }
            }
            // Toggles its own tag and label before the callback fires; the delete button's tag is
            // left for updateButtons to change.
            R.id.psdk_menu_item_select_all -> if (this.mbmDelMenuClcLis != null) {
                if (v.tag == "1") {
                    v.tag = "0"
                    this.mSelectAllTv?.setText(R.string.psdk_bottom_select_all_text)
                    this.mbmDelMenuClcLis?.onCancelSelectAllClick()
                } else if (v.tag != "0") {
                    return
                } else {
                    v.tag = "1"
                    this.mSelectAllTv?.setText(R.string.psdk_bottom_unselect_all_text)
                    this.mbmDelMenuClcLis?.onSelectAllClick()
                }
            }
        }
    }

    /**
     * 设置点击事件回调
     */
    fun setOnDelClickListener(listener: BatchDeleteListener?) {
        this.mbmDelMenuClcLis = listener
    }

    /**
     * 点击事件回调
     */
    interface BatchDeleteListener {
        fun onCancelSelectAllClick()

        fun onClearClick()

        fun onDeleteClick()

        fun onSelectAllClick()
    }

    /**
     * Runs after the null initializers of the fields above, because Kotlin executes initializers
     * and init blocks in declaration order; placed earlier, those initializers would reset the
     * views found here.
     */
    init {
        initViews(context)
        bindClickListeners()
    }
}
