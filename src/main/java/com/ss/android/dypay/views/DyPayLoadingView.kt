/*
 * Wraps a loading dialog whose content shows a logo, a message and three dots that light up in
 * turn. The constructor inflates the layout and builds the dialog only if the context is still
 * reachable. showLoading then shows the dialog and starts the dot animation, but only for a live,
 * non-finishing Activity. hideLoading ends the animation and dismisses the dialog. The context is
 * held weakly, so each call re-reads it and does nothing once it is gone.
 */
package com.ss.android.dypay.views

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.dypay.R
import java.lang.ref.WeakReference

class DyPayLoadingView constructor(context: Context?) {

    private var loadingDialog: LoadingDialog2? = null
    private val dotsList: MutableList<ImageView> = ArrayList()
    private var dyBrandLoading: LinearLayout? = null
    private var loadingMessage: TextView? = null
    private var ivLogo: ImageView? = null
    private var flDots: FrameLayout? = null
    private var contextRef: WeakReference<Context?> = WeakReference(context)
    private var animator: ValueAnimator? = null



    init {
        val context = contextRef.get()
        if (context != null) {
            val rootView = LayoutInflater.from(context)
                    .inflate(R.layout.dypay_loading_view_layout, null)
            val dotIv1 = rootView.findViewById<View>(R.id.dy_brand_loading_dot_iv1) as ImageView
            dotsList.add(dotIv1)
            val dotIv2 = rootView.findViewById<View>(R.id.dy_brand_loading_dot_iv2) as ImageView
            dotsList.add(dotIv2)
            val dotIv3 = rootView.findViewById<View>(R.id.dy_brand_loading_dot_iv3) as ImageView
            // Order matters here, because the animator's values 0 to 2 pick dots by their position
            // in this list.
            dotsList.add(dotIv3)

            dyBrandLoading = rootView.findViewById<View>(R.id.ll_dy_brand_loading) as LinearLayout?
            loadingMessage = rootView.findViewById<View>(R.id.dy_brand_loading_message) as TextView?
            ivLogo = rootView.findViewById<View>(R.id.dy_brand_loading_iv_logo) as ImageView?
            flDots = rootView.findViewById<View>(R.id.dy_brand_loading_dots) as FrameLayout?

            val builder2 = LoadingDialog2.Builder(context, R.style.Dy_Pay_Dialog_Without_Layer)
            builder2.setContentView(rootView)
            // If the context was already null, loadingDialog stays null and the later calls on it
            // do nothing.
            loadingDialog = builder2.create()
        }
    }

    fun showLoading(): Boolean {
        if (contextRef.get() != null && contextRef.get() is Activity) {
            if (!(contextRef.get() as Activity).isFinishing){
                // The comparison with false is true only for a non-null dialog that is hidden, so
                // a repeated call returns false without restarting the animation.
                if (loadingDialog?.isShowing == false) {
                    loadingDialog?.show()
                    dyBrandLoading?.visibility = View.VISIBLE
                    startAnimation()
                    return true
                }
            }
        }
        return false
    }

    private fun startAnimation() {
        // Animates the index from 0 to 3 over 750 ms and repeats forever; the value 3, reached at
        // the end of a cycle, matches no dot and leaves all three plain.
        animator = ValueAnimator.ofInt(0, 4 - 1)
        animator?.duration = 750
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.interpolator = LinearInterpolator()
        // Resets every dot, then highlights the one at the current animated index
        animator?.addUpdateListener {
            for (anImageView in dotsList) {
                // The same drawables are set either through the background property or through the
                // older setter, depending on the API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    anImageView.background = contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot)
                    if(it.animatedValue as Int in 0 .. 2) {
                        dotsList[(it.animatedValue as Int)].background = contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot_white)
                    }
                } else {
                    anImageView.setBackgroundDrawable(contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot))
                    if(it.animatedValue as Int in 0 .. 2) {
                        dotsList[(it.animatedValue as Int)].setBackgroundDrawable(contextRef.get()?.resources?.getDrawable(R.drawable.dypay_loading_dot_white))
                    }
                }
            }
        }
        animator?.start()
    }

    fun hideLoading() {
        // The animator is ended first, even when the dialog cannot be dismissed because the
        // context is gone or the Activity is finishing.
        animator?.end()
        if (contextRef.get() != null && contextRef.get() is Activity) {
            if (!(contextRef.get() as Activity).isFinishing){
                try {
                    loadingDialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setLoadingMessage(message: String?) {
        // A null or empty message falls back to the default string resource.
        loadingMessage?.text = if (message.isNullOrEmpty()) contextRef.get()?.resources?.getString(R.string.dypay_goto_dypay) else message
    }

    /**
     * Null when the dialog was never built.
     */
    val isShowing: Boolean?
        get() = this.loadingDialog?.isShowing
}
