/*
 * Installs click listeners that ignore taps while a shared flag is off; an accepted click clears
 * the flag, runs the action and posts a reset after the delay.
 */
@file:JvmName("ViewClickDebouncer")

package com.ss.android.dypay.views

import android.view.View

fun View?.setDebouncedClick(doClick: (View) -> Unit) {
    if (this != null) {
        setDebouncedClick(this, doClick, 500)
    }
}

fun setDebouncedClick(view: View?, doClick: (View) -> Unit, delay: Long) {
    if (view != null) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is global, so a click on one view blocks every debounced view until the
                // reset.
                if (ClickDebounce.debounceEnabled) {
                    ClickDebounce.debounceEnabled = false
                    view.postDelayed(ClickDebounce.resetTask, delay)
                    doClick(view)
                }
            }

        })
    }
}
