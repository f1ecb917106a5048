/*
 * Shows one fixed row summarising the user's owned suits: a count line and a horizontal strip of
 * cover images, and tapping the row opens MineSuitListActivity. The adapter always reports exactly
 * one item and binds it from the shared mineDecorateItemBean field, so callers assign that field
 * and then trigger a rebind through the usual adapter notify calls. The holder rebuilds the cover
 * strip from scratch on every bind.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.content.Intent
import android.view.Gravity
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
import com.iqiyi.acg.usercenter.decorate.MineSuitListActivity
import com.iqiyi.dataloader.beans.decorate.DecorateMineChildInfoBean
import com.iqiyi.dataloader.beans.decorate.MineDecorateItemBean

class DecorateMineHaveAdapter : RecyclerView.Adapter<DecorateMineHaveAdapter.DecorateMineHaveHolder>() {

    /**
     * Source for the single row; when null, bind shows a count of 0 and an empty cover strip.
     */
    var mineDecorateItemBean : MineDecorateItemBean?=null

    override fun onBindViewHolder(holder: DecorateMineHaveHolder, position: Int) {

        holder.bind(mineDecorateItemBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecorateMineHaveHolder {
        val holydayAssets = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mine_suit_have, parent, false)
        return DecorateMineHaveHolder(holydayAssets)
    }

    override fun getItemCount(): Int {
        // The row is shown even when mineDecorateItemBean is null.
        return 1
    }

    inner class DecorateMineHaveHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val numText = itemView.findViewById<TextView>(R.id.tv_suit_num)
        private val coverContainer: LinearLayout = itemView.findViewById(R.id.ll_suit_cover)

        init {
            itemView.setOnClickListener { view -> onItemClick(view) }
            // This bean has an empty list, so bindSuitCovers only clears the cover strip and
            // returns; the real content arrives later through bind.
            val demoItemBean = MineDecorateItemBean(7, "装扮套装", mutableListOf<DecorateMineChildInfoBean>(), 5)
            bindSuitCovers(demoItemBean)

        }

        private fun onItemClick(view: View) {
            val intent = Intent()
            intent.setClass(view.context, MineSuitListActivity::class.java)
            view.context.startActivity(intent)
        }

        private fun bindSuitCovers(bean: MineDecorateItemBean?) {
            // Clearing first keeps covers from an earlier bind of this recycled holder from piling
            // up next to the new ones.
            coverContainer.removeAllViews()
            // A null bean or a null or empty list leaves the strip empty.
            if (CollectionUtils.isEmpty(bean?.list))
                return

            bean?.list?.forEachIndexed { _, suitInfo ->
                val relativeLayoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Each cover gets an 8dp right margin as its gap to the next one; for example,
                // three covers give three gaps, including one after the last.
                relativeLayoutParams.rightMargin = DisplayUtils.dpToPxSafe(itemView.context, 8f)
                // Inflated with a null parent because addView attaches the view with the params
                // built above.
                LayoutInflater.from(itemView.context).inflate(R.layout.item_suit_cover, null).apply {
                    val coverImage: SimpleDraweeView = this.findViewById(R.id.img_suit_cover)
                    coverImage.setImageURI(suitInfo.image)
                    coverContainer.gravity = Gravity.LEFT
                    coverContainer.addView(this, relativeLayoutParams)
                }

            }
        }

        fun bind(bean: MineDecorateItemBean?) {
            // A missing bean or num falls back to 0 in the count text.
            numText.text = "拥有" + (bean?.num ?: 0) + "件粉丝套装"
            bindSuitCovers(bean)
        }
    }
}
