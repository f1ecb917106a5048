/*
 * Lets an object expose its YogaNode, which may be null.
 */
package com.velreren.qyui.flexbox.yoga

import com.facebook.yoga.YogaNode

/**
 * Yoga节点的提供者
 */
interface YogaNodeProvider {
    fun getYogaNode(): YogaNode?
}
