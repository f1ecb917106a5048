/*
 * A refresh header that wraps a plain empty View, so the header shows nothing.
 */
package com.iqiyi.commonwidget.smart

import android.content.Context
import android.view.View

import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper

/**
 * description : 空的 header view
 *
 */
class EmptyHeaderView(wrapper: View?): RefreshHeaderWrapper(wrapper) {
    constructor(context: Context?) : this(View(context))

}
