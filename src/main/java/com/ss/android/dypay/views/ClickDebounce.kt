package com.ss.android.dypay.views

/**
 * Debounce state shared by every view set up through setDebouncedClick.
 */
class ClickDebounce {
    companion object {
        /**
         * One flag for all views, so a click on one blocks the others.
         */
        var debounceEnabled = true
        val resetTask: Runnable = Runnable { debounceEnabled = true }
    }
}
