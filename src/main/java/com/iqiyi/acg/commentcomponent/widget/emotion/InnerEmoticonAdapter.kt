/*
 * Shows an emoticon album as pages, one RecyclerView item per page. Setting albumListBean picks a
 * grid size from the album's emojiType, works out how many pages the emoticons fill, and refreshes
 * the list. getItemCount reports that page count. Each item is a bare TextView, and binding leaves
 * it untouched.
 */
package com.iqiyi.acg.commentcomponent.widget.emotion

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean

class InnerEmoticonAdapter : RecyclerView.Adapter<InnerEmoticonAdapter.EmoticonViewHolder>() {

    companion object {
        /**
         * Grid sizes per page: 7×4 for emojiType 1, 4×4 for emojiType 2, and 5×2 for any other
         * type or a null album.
         */
        private const val EMOJI_COL = 7        // 表情列数
        private const val EMOJI_ROW = 4        // 表情行数

        private const val EMTOICON_COL = 4     // 大图表情列数
        private const val EMTOICON_ROW = 4     // 大图表情行数

        private const val IMAGE_COL = 5        // 图片列数
        private const val IMAGE_ROW = 2        // 图片行数
    }


    /**
     * The setter recomputes the grid and page count before notifyDataSetChanged, so the refresh
     * reads the new count; null gives 0 pages.
     */
    var albumListBean: EmojiDetailIconInfoBean? = null
    set(value) {
        field = value
        computerRow()
        notifyDataSetChanged()
    }

    private var itemCount: Int = 0
    /**
     * The defaults match the else branch of computerRow, the 5×2 image grid.
     */
    private var rowCount: Int = IMAGE_ROW
    private var colCount: Int = IMAGE_COL

    private fun computerRow() {
        val albumType: Int? = albumListBean?.album?.emojiType
        when (albumType) {
            1 -> {
                rowCount = EMOJI_ROW
                colCount = EMOJI_COL
            }
            2 -> {
                rowCount = EMTOICON_ROW
                colCount = EMTOICON_COL
            }
            else -> {
                rowCount = IMAGE_ROW
                colCount = IMAGE_COL
            }
        }

        itemCount = albumListBean?.emoticons?.let {
            val dataSize = it.size
            // Rounds up to whole pages: 30 emoticons of type 1 fill 28 per page, so 30/28 = 1,
            // plus 1 for the remainder, gives 2 pages.
            dataSize / (rowCount * colCount) + if (dataSize % (rowCount * colCount) == 0) 0 else 1
        } ?: 0
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmoticonViewHolder {
        return EmoticonViewHolder(TextView(parent.context))
    }

    override fun onBindViewHolder(holder: EmoticonViewHolder, position: Int) {


    }

    inner class EmoticonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
