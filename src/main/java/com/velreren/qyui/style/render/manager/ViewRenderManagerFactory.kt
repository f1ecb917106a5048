/*
 * Builds the WeakViewRenderManager that the retriever keeps for each lifecycle owner it sees.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.velreren.qyui.style.render.qyui.QyUi

interface ViewRenderManagerFactory {

    fun createManager(qyUi: QyUi, lifecycleOwner: LifecycleOwner, context: Context): WeakViewRenderManager

}
