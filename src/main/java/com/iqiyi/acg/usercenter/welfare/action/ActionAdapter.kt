/*
 * Shows community banners in a RecyclerView, each as a cover image and a title led by a status
 * icon. setBanners replaces the whole list and redraws everything, while addBanners appends one
 * page and notifies only the inserted range. Both accept null, and the list stays null until one
 * of them receives data.
 */
package com.iqiyi.acg.usercenter.welfare.action

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.UserCenterItemActionBinding
import com.iqiyi.commonwidget.common.IconSpan
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean

class ActionAdapter :
    RecyclerView.Adapter<ActionAdapter.ActionViewHolder>() {
    private var bannerList: MutableList<CommunityBannerItemBean>? = null
    /**
     * A null page is ignored and an empty one notifies a zero-length range. Example: with 20
     * banners held, adding 7 notifies a range starting at 20 with count 7.
     */
    fun addBanners(banners: List<CommunityBannerItemBean>?) {
        if (banners != null) {
            if (bannerList == null) {
                bannerList = ArrayList()
            }
            val start = bannerList!!.size
            bannerList!!.addAll(banners)
            notifyItemRangeInserted(start, banners.size)
        }
    }

    fun getItem(position: Int): CommunityBannerItemBean? {
        // Returns null while no list has been set; a position past the end throws.
        return bannerList?.get(position)
    }

    override fun getItemCount(): Int {
        return bannerList?.size ?: 0
    }

    fun setBanners(banners: List<CommunityBannerItemBean>?) {
        // Copies into a new list so later appends do not change the caller's list; null empties
        // the adapter.
        bannerList = banners?.toMutableList()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bindBanner(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val binding =
            UserCenterItemActionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActionViewHolder(binding)
    }

    inner class ActionViewHolder(actionViewBinding: UserCenterItemActionBinding) :
        RecyclerView.ViewHolder(actionViewBinding.root) {
        val binding: UserCenterItemActionBinding =
            actionViewBinding

        fun bindBanner(bean: CommunityBannerItemBean?) {
            // A null bean leaves the recycled views showing whatever they last held.
            if (bean != null) {
                binding.coverIcon.setImageURI(bean.icon)

                val builder = SpannableStringBuilder()
                // The icon span covers index 0 to 1, so the first space is drawn as the icon and
                // the second separates it from the title. Status 1 picks the action drawable; any
                // other status picks the finish drawable.
                builder.append(" ")
                    .append(" ")
                    .append(bean.title)
                    .setSpan(
                        IconSpan(
                            itemView.context,
                            if (bean.status == 1) R.drawable.user_center_ic_action else R.drawable.user_center_ic_action_finish
                        ),
                        0,
                        1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                binding.titleText.text = builder
            }
        }
    }
}
