/*
 * Shows a single-choice list in a RecyclerView, where each entry is a map read by its "name" and
 * "type" keys. The adapter keeps one checked position, with -1 meaning none. changeChecked moves
 * that position and posts Boolean payloads to the old and new rows. The payload overload of
 * onBindViewHolder then only restyles those two rows instead of rebinding their text.
 */
package com.iqiyi.commonwidget.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.commonwidget.R

class InnerTypeAdapter: RecyclerView.Adapter<InnerTypeAdapter.InnerTypeViewHolder>() {

    /**
     * Replacing the list rebinds every row but leaves checkedPosition unchanged.
     */
    var list: List<Map<String, String>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var checkedPosition = -1

    /**
     * Returns false and notifies nothing when the position is already checked. Otherwise, moving
     * from 2 to 5 restyles rows 2 and 5 and returns true.
     */
    fun changeChecked(position: Int): Boolean {
        if (position == checkedPosition) {
            return false
        }
        notifyItemChanged(checkedPosition, false)
        checkedPosition = position
        notifyItemChanged(position, true)
        return true
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    fun getNameByPosition(position: Int): String {
        // A null list or an absent key yields an empty string.
        return list?.get(position)?.get("name") ?: ""
    }

    fun getTypeByPosition(position: Int): String {
        return list?.get(position)?.get("type") ?: ""
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InnerTypeViewHolder {
        return InnerTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.common_item_type, parent, false))
    }

    override fun onBindViewHolder(holder: InnerTypeViewHolder, position: Int) {
        holder.bindName(getNameByPosition(position), checkedPosition)
    }

    override fun onBindViewHolder(
        holder: InnerTypeViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // Only the payload's type matters here, because each holder compares checkedPosition with
        // its own bindingAdapterPosition.
        if (payloads.isNotEmpty() && payloads[0] is Boolean) {
            holder.applyCheckedStyle(checkedPosition)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class InnerTypeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.tv_name_type)

        fun bindName(name: String, i: Int) {
            nameView.text = name
            applyCheckedStyle(i)
        }

        fun applyCheckedStyle(i :Int) {
            if (i == bindingAdapterPosition) {
                itemView.setBackgroundResource(R.drawable.shape_bg_1111_6_f4f0ff)
                nameView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_ff8f66ff))
                nameView.paint.isFakeBoldText = true
            } else {
                itemView.setBackgroundResource(R.drawable.shape_bg_1111_6_f6f5fa)
                nameView.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_E6000000))
                nameView.paint.isFakeBoldText = false
            }
        }
    }

}
