/*
 * Shows a row of progress items, each bound from one group's ext name/value pairs, with each
 * item's width set so that up to five items share the parent's width. Assigning groupList replaces
 * the data and rebinds every row. Each holder applies the optional background once when it is
 * created. setData then copies the matching ext values into two icons, two number texts and a time
 * text.
 */
package com.iqiyi.commonwidget.task

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.CommonWidgetItemProgressBinding
import com.iqiyi.dataloader.beans.task.TaskListBean

class ProgressAdapter(private val showBackGround: Boolean = false):RecyclerView.Adapter<ProgressAdapter.ProgressViewHolder>(){
    var groupList: List<TaskListBean.GroupListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun getItem(position: Int): TaskListBean.GroupListBean? {
        // Returns null for a null list or an out-of-range position, and setData then leaves the
        // holder's views unchanged.
        return if (position < (groupList?.size ?: 0)) groupList?.get(position)  else null
    }

    override fun getItemCount(): Int {
        return groupList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ProgressViewHolder, position: Int) {
        holder.setData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressViewHolder {
        val inflater = CommonWidgetItemProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        (inflater.root.layoutParams as? ViewGroup.LayoutParams)?.let {
            // Uses the parent's measured width, so the parent must already be measured. The
            // divisor is the item count capped at MIN_DISPLAY_COUNT. For example, with a width of
            // 1080, no padding and dp(30f) at 90 px, 8 items give (1080 - 90) / 5 = 198 each,
            // while 3 items give 990 / 3 = 330.
            val avgWidth = (parent.measuredWidth - parent.paddingStart - parent.paddingEnd - DensityUtils.dp(30f)) / itemCount.coerceAtMost(MIN_DISPLAY_COUNT)

            it.width= avgWidth//平分宽度
            inflater.root.layoutParams = it
        }
        return ProgressViewHolder(inflater,
            showBackGround)
    }

    companion object {
        const val MIN_DISPLAY_COUNT = 5
    }

    inner class ProgressViewHolder(var progressItemBinding: CommonWidgetItemProgressBinding, var showBackGround:Boolean) : RecyclerView.ViewHolder(progressItemBinding.root) {

        init {
            // A resource id of 0 removes any background, so holders created without showBackGround
            // show no background.
            progressItemBinding.layoutBgProgress.setBackgroundResource(if (showBackGround) R.drawable.shape_f9f8fa_1111_10 else 0)
        }

        /**
         * A null bean or null exts returns without touching the views, so they keep whatever a
         * previous binding put there.
         */
        fun setData(groupListBean: TaskListBean.GroupListBean?) {
            groupListBean?.let { bean ->
                bean.exts?.let {
                    var vitalityIcon: String? = null
                    var energyIcon: String? = null
                    var vitality: String? = null
                    var energy: String? = null
                    var date: String? = null
                    // Unmatched names are ignored, and a repeated name keeps its last value. A
                    // name that never appears leaves its variable null, and that null is then
                    // written to the view below.
                    it.forEach { ext ->
                        when (ext.name) {
                            "icon_yuanqizhi" -> vitalityIcon = ext.value
                            "icon_nengliangbi" -> energyIcon = ext.value
                            "title_yuanqizhi" -> vitality = ext.value
                            "title_nengliangbi" -> energy = ext.value
                            "sub_title" -> date = ext.value
                        }
                    }
                    progressItemBinding.ivEnergyProgress.setImageURI(energyIcon)
                    progressItemBinding.tvNumberEnergyProgress.text = energy
                    progressItemBinding.ivVitalityProgress.setImageURI(vitalityIcon)
                    progressItemBinding.tvNumberVitalityProgress.text = vitality
                    progressItemBinding.tvTimeProgress.text = date
                }

            }

        }
    }

}
