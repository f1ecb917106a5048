/*
 * Single callback that VideoTaskAdapter fires when its task row is tapped.
 */
package com.iqiyi.acg.videocomponent.activity.detail

interface TaskClickListener {
    fun onTaskClick()
}
