/*
 * Inflates its portrait layout into itself when constructed, then setData loads up to three ranked
 * portraits from image URIs. Any slot given an empty string is left as it was.
 */
package com.iqiyi.acg.comic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.iqiyi.acg.comic.databinding.ClRankUserPortraitViewBinding

class RankUserPortraitView : LinearLayout {
    private val binding: ClRankUserPortraitViewBinding

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with attachToRoot true adds the layout as a child of this view. The binding is
        // assigned here, before any setData call can reach it.
        binding = ClRankUserPortraitViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * 设置头像
     * @param rank1Info 第一名头像
     * @param rank2Info 第二名头像
     * @param rank3Info 第三名头像
     */
    fun setData(rank1Info: String = "", rank2Info: String = "", rank3Info: String = "") {
        // Empty strings are skipped rather than loaded, so the slot keeps its previous image. For
        // example, setData("a") changes only the first portrait.
        if (rank1Info.isNotEmpty()) binding.imgRank1Portrait.setImageURI(rank1Info)
        if (rank2Info.isNotEmpty()) binding.imgRank2Portrait.setImageURI(rank2Info)
        if (rank3Info.isNotEmpty()) binding.imgRank3Portrait.setImageURI(rank3Info)
    }
}
