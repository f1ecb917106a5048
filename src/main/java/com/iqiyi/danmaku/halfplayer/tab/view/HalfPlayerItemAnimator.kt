package com.iqiyi.danmaku.halfplayer.tab.view

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the half-player danmaku list: rows fade in as the list takes them, for the
 * duration the list sets.
 */
class HalfPlayerItemAnimator : DefaultItemAnimator()
