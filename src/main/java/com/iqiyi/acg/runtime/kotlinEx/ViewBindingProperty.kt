package com.iqiyi.acg.runtime.kotlinEx

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding as a delegated property (`val binding by FragmentViewBindingProperty {
 * X.bind(it.requireView()) }`): made by the binder on first read once the view exists, kept until
 * the owner's lifecycle is destroyed, then made again on the next read (a new view).
 */
abstract class LifecycleViewBindingProperty<F : Fragment, T : ViewBinding>(
    private val viewBinder: (F) -> T
) : ReadOnlyProperty<F, T> {
    private var binding: T? = null

    /** The lifecycle the binding lives for. */
    protected abstract fun getLifecycleOwner(thisRef: F): LifecycleOwner

    override fun getValue(thisRef: F, property: KProperty<*>): T {
        binding?.let { return it }
        val made = viewBinder(thisRef)
        val lifecycle = getLifecycleOwner(thisRef).lifecycle
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            binding = made
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        // Cleared after the destroy callbacks, which may still read the binding.
                        mainHandler.post { binding = null }
                    }
                }
            })
        }
        return made
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}

/** A fragment's binding, kept for its view's lifecycle. */
class FragmentViewBindingProperty<F : Fragment, T : ViewBinding>(viewBinder: (F) -> T) :
    LifecycleViewBindingProperty<F, T>(viewBinder) {
    override fun getLifecycleOwner(thisRef: F): LifecycleOwner = thisRef.viewLifecycleOwner
}

/**
 * A dialog fragment's binding, kept for the fragment's own lifecycle (a dialog fragment may have
 * no view lifecycle of its own).
 */
open class DialogFragmentViewBindingProperty<F : Fragment, T : ViewBinding>(viewBinder: (F) -> T) :
    LifecycleViewBindingProperty<F, T>(viewBinder) {
    override fun getLifecycleOwner(thisRef: F): LifecycleOwner = thisRef
}

/** Same as [DialogFragmentViewBindingProperty], under the name the publish page uses. */
class DialogViewBindingProperty<F : Fragment, T : ViewBinding>(viewBinder: (F) -> T) :
    DialogFragmentViewBindingProperty<F, T>(viewBinder)
