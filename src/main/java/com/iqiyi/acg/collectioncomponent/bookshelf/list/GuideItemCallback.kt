/*
 * Connects the guide row to the fragment: the empty-state action calls jumpHome, and the login
 * action opens login with the fragment's context.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list

import com.iqiyi.acg.runtime.basemodules.UserInfoModule

class GuideItemCallback(private val fragment: BookshelfListFragment) : GuideAdapter.OnGuideActionListener {
    override fun onEmptyActionClick() {
        fragment.jumpHome()
    }

    override fun onLoginClick() {
        UserInfoModule.login(fragment.context)
    }
}
