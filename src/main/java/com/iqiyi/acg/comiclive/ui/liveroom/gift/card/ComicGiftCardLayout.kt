/*
 * Lets the live room's current app theme override the gift card's button background, button text
 * and star-name colours before the base class draws the full gift card. The theme wins for each
 * colour only where it gives a non-null value. Otherwise the colour passed in by the caller is
 * kept.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.gift.card

import android.content.Context
import android.util.AttributeSet

import com.velreren.zt.live.room.liveroom.LiveRoomDataManager
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardLayout

/**
 * 礼物浮层展示
 */
internal class ComicGiftCardLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GiftCardLayout(context, attrs, defStyleAttr) {

    override fun updateGiftCardUIFull(color_bg: String?, color_text: String?, color_star: String?) {
        var btColor1RGB = color_bg
        var btTxtColor1RGB = color_text
        var starNameTxtColorRGB = color_star
        val roomDataManager = LiveRoomDataManager.getInstance()
        val appTheme = roomDataManager.appTheme
        // With no theme, all three colours pass through unchanged. With a theme, each colour is
        // checked on its own, so a theme can override just one of them.
        if (appTheme != null) {
            val themeBtColor1RGB = appTheme.getBtColor1RGB()
            if (themeBtColor1RGB != null) {
                btColor1RGB = themeBtColor1RGB
            }

            val themeBtTxtColor1RGB = appTheme.getBtTxtColor1RGB()
            if (themeBtTxtColor1RGB != null) {
                btTxtColor1RGB = themeBtTxtColor1RGB
            }

            val themeStarNameTxtColorRGB = appTheme.getStarNameTxtColorRGB()
            if (themeStarNameTxtColorRGB != null) {
                starNameTxtColorRGB = themeStarNameTxtColorRGB
            }
        }
        // The base class gets the merged colours.
        super.updateGiftCardUIFull(btColor1RGB, btTxtColor1RGB, starNameTxtColorRGB)
    }
}
