/*
 * Receives clicks from NewUserGiftView, whose close buttons report position -1.
 */
package com.iqiyi.commonwidget.user

import android.view.View

interface UserGiftListener {
    fun onGiftClick(view: View?, position: Int)
}
