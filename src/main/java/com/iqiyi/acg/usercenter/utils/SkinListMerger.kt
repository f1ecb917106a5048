/*
 * Merges a regular list and a privileged list of decorations (avatar frames, skins and space
 * backgrounds) into maps keyed by each item's id. All three functions apply the same two-pass rule
 * over a LinkedHashMap.
 */
package com.iqiyi.acg.usercenter.utils

import com.iqiyi.acg.runtime.skin.SkinInfoBean
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean.IconFrame
import com.iqiyi.dataloader.beans.decorate.SpaceBgBean.SpaceBgItem

class SkinListMerger {
    companion object {
        //合并两个头像框列表，id相同时后者覆盖前者
        fun mergeFrames( normal: List<IconFrame>?,  privileged: List<IconFrame>?): Map<Int, IconFrame> {
            // Putting an existing key again replaces its value but keeps its first position. For
            // example, normal [1:A, 2:B] and privileged [2:C, 3:D] give {1:A, 2:C, 3:D}. Either
            // list may be null, and both null give an empty map.
            val res: MutableMap<Int, IconFrame> = LinkedHashMap()
            normal?.let {
                for (info in it) {
                    res[info.id] = info
                }
            }
            privileged?.let {
                for (info in it) {
                    res[info.id] = info
                }
            }
            return res
        }

        fun mergeSkins(normal: List<SkinInfoBean>?,  privileged: List<SkinInfoBean>?): Map<Long, SkinInfoBean> {
            val res: MutableMap<Long, SkinInfoBean> = LinkedHashMap()
            normal?.let {
                for (info in it) {
                    // Skins are keyed by the Long skinId rather than an Int id.
                    res[info.skinId] = info
                }
            }
            privileged?.let {
                for (info in it) {
                    res[info.skinId] = info
                }
            }
            return res
        }

        fun mergeSpaceBgs(normal: List<SpaceBgItem>?, privileged: List<SpaceBgItem>?): Map<Int, SpaceBgItem> {
            val res: MutableMap<Int, SpaceBgItem> = LinkedHashMap()
            normal?.let {
                for (info in it) {
                    res[info.id] = info
                }
            }
            privileged?.let {
                for (info in it) {
                    res[info.id] = info
                }
            }
            return res
        }
    }
}
