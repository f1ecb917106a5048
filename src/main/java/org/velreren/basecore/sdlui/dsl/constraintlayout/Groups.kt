/*
 * Adds a ConstraintLayout Group that references the given views by id. Views that have no id get
 * one from getExistingOrNewId before the ids are stored.
 */
package org.velreren.basecore.sdlui.dsl.constraintlayout

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import kotlin.contracts.ExperimentalContracts

import org.velreren.basecore.sdlui.dsl.core.wrapCtxIfNeeded
import org.velreren.basecore.sdlui.extensions.getExistingOrNewId

/**
 * Add a new [Group] with the [views] to reference
 */
@ExperimentalContracts
inline fun ConstraintLayout.group(vararg views: View): Group {
    val group = Group(context.wrapCtxIfNeeded(0)).apply {
        // The group itself keeps View.NO_ID, so it can only be reached through the returned
        // reference.
        id = View.NO_ID
        // With no views, the array is empty and the group references nothing.
        referencedIds = views.map { it.getExistingOrNewId() }.toIntArray()
    }
    val params = createConstraintLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.validate()
    // The group is sized WRAP_CONTENT in both directions and appended after the layout's existing
    // children.
    addView(group, params)
    return group
}
