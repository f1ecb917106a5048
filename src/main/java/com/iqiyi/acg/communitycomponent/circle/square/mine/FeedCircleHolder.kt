/*
 * Open, empty ViewHolder base that circle holders such as FeedCircleDoubleHolder extend.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class FeedCircleHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
}
