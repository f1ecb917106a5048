/*
 * Declares a list holder, built only through its protected constructor with a null view, whose
 * nested function object fetches the comment-background view model from an item view's context.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.iqiyi.acg.usercenter.decorate.viewmodel.CommentBackgroundViewModel

class MineSpaceDetailViewHolder protected constructor(): BaseDecorateListViewHolder(null) {

    private class CommentBackgroundViewModelProvider(private val itemView: View) :
        () -> CommentBackgroundViewModel {
        override fun invoke(): CommentBackgroundViewModel {
            // The cast fails at runtime unless the context is a ViewModelStoreOwner, and repeated
            // calls return the one instance held by that owner.
            return ViewModelProvider(itemView.context as ViewModelStoreOwner).get(
                CommentBackgroundViewModel::class.java
            )
        }
    }

}
