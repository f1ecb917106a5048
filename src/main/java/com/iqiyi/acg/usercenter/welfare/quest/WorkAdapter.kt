/*
 * Shows the works of a timed task as cover-and-title cards. The card whose id matches the id given
 * to setMaxWorkId gets a bordered cover. Replacing workList or changing that id redraws every row,
 * while a Boolean payload only toggles the border. Tapping a card first asks for login, then opens
 * the comic reader when type is 1 or the video detail page for any other value.
 */
package com.iqiyi.acg.usercenter.welfare.quest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserViewWorkTimeTaskBinding
import com.iqiyi.dataloader.beans.task.TimedTaskBean

class WorkAdapter : RecyclerView.Adapter<WorkAdapter.WorkViewHolder>() {

    /**
     * Assigning a new list, including null, triggers a full refresh, and getItemCount treats null
     * as an empty list.
     */
    var workList: List<TimedTaskBean.WorkListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Id of the work to highlight, compared with each item's id during binding.
     */
    private var mWorkId: String? = null

    /**
     * Copied into each holder when it is created, so a later change affects only holders created
     * afterwards; 1 routes to the comic reader and any other value to video detail.
     */
    var type = 1

    /**
     * Returns null for out-of-range positions; inside the range workList is non-null because
     * itemCount is then greater than zero.
     */
    fun getItem(position: Int): TimedTaskBean.WorkListBean? = if (position in 0 until itemCount) {
        workList!![position]
    } else {
        null
    }

    override fun getItemCount(): Int {
        return workList?.size ?: 0
    }

    /**
     * An unchanged id returns early to skip a full redraw; a new id, for example going from "a" to
     * "b", rebinds all rows so "a" loses its border and "b" gains it.
     */
    fun setMaxWorkId(workId: String?) {
        if (mWorkId == workId) {
            return
        }
        mWorkId = workId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkViewHolder {
        return WorkViewHolder(UserViewWorkTimeTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false), type)
    }

    override fun onBindViewHolder(holder: WorkViewHolder, position: Int) {
        holder.bindData(getItem(position), mWorkId)
    }

    /**
     * When the first payload is a Boolean, only the highlight border is updated and the title and
     * cover stay as they are; empty or other payloads fall back to the full bind.
     */
    override fun onBindViewHolder(holder: WorkViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] is Boolean) {
            holder.changeChecked(payloads[0] as? Boolean ?: false)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }


    inner class WorkViewHolder(var userViewWorkTimeTaskBinding: UserViewWorkTimeTaskBinding, var type: Int) : RecyclerView.ViewHolder(userViewWorkTimeTaskBinding.root) {

        private var mWorkListBean: TimedTaskBean.WorkListBean? = null

        init {
            // The listener reads mWorkListBean at click time, so it always acts on the item bound
            // last to this holder.
            itemView.setOnClickListener {
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(itemView.context)
                    return@setOnClickListener
                }

                //跳转看番阅读页
                mWorkListBean?.let {
                    if (type == 1) {
                        val bundle = Bundle()
                        bundle.putString("comicId", it.id)
                        Router.route(itemView.context, "comic_reader", bundle)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("QIPU_ID", it.id)
                        bundle.putInt("VIDEO_TYPE", 0)
                        Router.route(itemView.context, "video_detail", bundle)
                    }

                }
            }
        }

        /**
         * The highlight is computed on every bind, and a null item or a non-matching id clears the
         * border, so a recycled view does not keep an old highlight.
         */
        fun bindData(workListBean: TimedTaskBean.WorkListBean?, workId: String? = null) {
            mWorkListBean = workListBean

            workListBean?.let {
                userViewWorkTimeTaskBinding.titleText.text = it.title
                userViewWorkTimeTaskBinding.coverImage.setImageURI(it.cover)
            }

            changeChecked(mWorkListBean != null && mWorkListBean!!.id == workId)
        }

        /**
         * Builds fresh rounding params on each call, with 6dp corners always and a 2dp border only
         * when highlighted, so passing false removes an earlier border.
         */
        fun changeChecked(isMax: Boolean) {
            val roundingParams = RoundingParams.fromCornersRadius(DensityUtils.dipToPx(6.0f).toFloat())
            if (isMax) {
                roundingParams.setBorder(ContextCompat.getColor(itemView.context, R.color.c_8f66ff), DensityUtils.dipToPx(2.0f).toFloat())
            }
            // Reuses the existing hierarchy when present and builds one with these params only if
            // none exists.
            val generic = userViewWorkTimeTaskBinding.coverImage.hierarchy
                    ?: GenericDraweeHierarchyBuilder(itemView.resources).setRoundingParams(roundingParams).build()
            generic.roundingParams = roundingParams
            userViewWorkTimeTaskBinding.coverImage.hierarchy = generic
        }
    }
}
