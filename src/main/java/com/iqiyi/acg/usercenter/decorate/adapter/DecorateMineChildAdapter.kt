/*
 * Lists the user's owned decorations grouped by kind, one row per group, showing the group's name,
 * owned count and a strip of thumbnails. setMineChildList replaces the rows, and onBindViewHolder
 * hands each bean to DecorateMineHolder.bind. bind records the bean so the row's click handler can
 * open the list screen for that kind. Rows with a count of zero show the empty text instead of
 * thumbnails. The thumbnail strip is rebuilt on every bind because holders are recycled between
 * rows.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.CommentBackgroundActivity
import com.iqiyi.acg.usercenter.decorate.HeadFrameActivity
import com.iqiyi.acg.usercenter.decorate.MineExpressionActivity
import com.iqiyi.acg.usercenter.decorate.MineSpaceBgActivity
import com.iqiyi.acg.usercenter.decorate.MineSuitListActivity
import com.iqiyi.acg.usercenter.decorate.MineThemeActivity
import com.iqiyi.dataloader.beans.decorate.DecorateMineChildInfoBean
import com.iqiyi.dataloader.beans.decorate.MineDecorateItemBean

class DecorateMineChildAdapter : RecyclerView.Adapter<DecorateMineChildAdapter.DecorateMineHolder>() {

    private val mMineSuitChildList: ArrayList<MineDecorateItemBean> = arrayListOf()

    override fun getItemCount(): Int {
        return mMineSuitChildList.size
    }

    /**
     * The entries are copied in, so later changes to the caller's list do not reach the adapter.
     * An empty list clears all rows before the full refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setMineChildList(mineSuitChildList: List<MineDecorateItemBean>){
        mMineSuitChildList.clear()
        if (!CollectionUtils.isEmpty(mineSuitChildList)){
            mMineSuitChildList.addAll(mineSuitChildList)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DecorateMineHolder, position: Int) {
        // A position outside the current list is ignored, and that holder keeps whatever it showed
        // before.
        if (position < mMineSuitChildList.size){
            val data = mMineSuitChildList[position]
            holder.bind(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecorateMineHolder {
        val holder = DecorateMineHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_suit_child, parent, false))
        return holder
    }



    /**
     * Keeps the last bound bean in item, which the click handler reads to pick a screen.
     */
    inner class DecorateMineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val splitView = itemView.findViewById<View>(R.id.view_split)
        private val typeText = itemView.findViewById<TextView>(R.id.tv_suit_type)
        private val numText = itemView.findViewById<TextView>(R.id.tv_suit_num)
        private val emptyText = itemView.findViewById<TextView>(R.id.tv_suit_empty)
        private val iconLayout = itemView.findViewById<LinearLayout>(R.id.ll_child_icon)
        /**
         * Null until the first bind, so a click before then matches no branch and does nothing.
         */
        private var item: MineDecorateItemBean? = null
        init {
            // The listener is set once per holder and reads item only when clicked, so it always
            // follows the row the holder is currently bound to.
            itemView.setOnClickListener {
                onItemClick(it)
            }
        }

        /**
         *   点击进入对应装扮列表
         */
        private fun onItemClick(view: View) {
            val context = view.context
            // The type codes map to screens as 0 head frame, 1 comment background, 2 space
            // background, 3 theme, 4 emoji and 7 suit list. Any other code opens nothing.
            when(item?.type){
                7 -> {
                    openActivity(context, MineSuitListActivity::class.java)
                }
                1 -> {
                    openActivity(context, CommentBackgroundActivity::class.java)
                }
                3 -> {
                    openActivity(context, MineThemeActivity::class.java)
                }
                0 -> {
                    openActivity(context, HeadFrameActivity::class.java)
                }
                4 -> {
                    openActivity(context, MineExpressionActivity::class.java)
                }
                2 -> {
                    openActivity(context, MineSpaceBgActivity::class.java)
                }
            }

        }

        @SuppressLint("SetTextI18n")
        fun bind(itemBean: MineDecorateItemBean) {
            // Type 7 rows hide the split view, and every other type shows it.
            splitView.visibility = if (itemBean.type == 7) View.GONE else View.VISIBLE
            item = itemBean
            typeText.text = itemBean.name
            // The count label embeds num directly; for example, num 3 puts 3 into the text.
            numText.text = "拥有${itemBean.num}件"
            // The choice rests on num, not on the size of list, so a row with num 0 hides the icon
            // strip even if list has entries. Its old icons are not cleared in that case, only
            // hidden.
            if (itemBean.num == 0){
                iconLayout.visibility = View.GONE
                emptyText.visibility = View.VISIBLE
            }else{
                iconLayout.visibility = View.VISIBLE
                setChildIcons(itemBean.list)
                emptyText.visibility = View.GONE
            }
        }

        private fun setChildIcons(list: List<DecorateMineChildInfoBean>?) {
            // Cleared first so that rebinding a recycled holder does not add icons on top of those
            // from its previous row.
            iconLayout.removeAllViews()
            if (CollectionUtils.isEmpty(list)){
                return
            }else{
                if (list != null) {
                    for (value in list) {
                        // Each icon gets its own params with an 8 dp right margin, and icons are
                        // added in the order of list.
                        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        layoutParams.rightMargin = DisplayUtils.dpToPxSafe(itemView.context, 8f)
                        // Inflated without a parent, so the layout params built above are the ones
                        // applied when the view is added.
                        val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_suit_icon, null)
                        val imageView = view.findViewById<SimpleDraweeView>(R.id.img_suit_child_icon)
                        imageView.setImageURI(value.image)
                        iconLayout.gravity = 13
                        iconLayout.addView(view, layoutParams)
                    }
                }
                return
            }
        }

        /**
         * Starts the screen with a plain explicit intent and no extras, using the clicked view's
         * context.
         */
        private fun openActivity(context: Context, c: Class<out Any?>) {
            val intent = Intent()
            intent.setClass(context, c)
            context.startActivity(intent)
        }

    }
}
