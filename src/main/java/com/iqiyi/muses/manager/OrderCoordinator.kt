/*
 * Hands out integer order indexes from separate numeric bands, each band a singleton OrderCounter
 * that adds a fixed base to its own running count. Callers take the next value with nextIndex,
 * raise a counter past a known value with reserve, and start all bands over with resetAll. Going
 * past a band's upper end is only logged through checkIndexBound and the value is still returned.
 * Holder objects return constant indexes and Order460kOffset shifts a given value, and none of
 * these keep state.
 */
package com.iqiyi.muses.manager

import com.iqiyi.muses.utils.Logger

object OrderCoordinator {
    /**
     * Sets every OrderCounter object in this file back to zero; the holders and the offset object
     * have no state and need no reset.
     */
    fun resetAll() {
        /**
         * 低位索引恢复为初始值，[0, 9999]
         */
        LowOrderCounter.reset()
        /**
         * 1w~2w
         */
        Order10kCounter.reset()
        /**
         * 20xxx，[20000, 20999]
         */
        Order20kCounter.reset()
        // [0, 19999], a range that covers both the low and the 10k bands.
        Order0To19kCounter.reset()

        // [250000, 270000)
        Order250kCounter.reset()
        Order100kCounter.reset() // [100000, 100999]

        // [150000, 150999]
        Order150kCounter.reset()
        // [200000, 200999]
        Order200kCounter.reset()
        // [300000, 300999]
        Order300kCounter.reset()
        // Has no nextIndex, so its count can only be raised by reserve and cleared here.
        ReservedOrderCounter.reset()
        // [500000, 500999]
        Order500kCounter.reset()
        // [600000, 600999]
        Order600kCounter.reset()
        // [700000, 700999]
        Order700kCounter.reset()
        // [730000, 730999]
        Order730kCounter.reset()
        // [750000, 750999]
        Order750kCounter.reset()
        // [800000, 800999]
        Order800kCounter.reset()
        // [900000, 900999]
        Order900kCounter.reset()
        // Like ReservedOrderCounter, this counter can only be reserved or reset.
        UnusedOrderCounter.reset()
        // [300000, 300999]
        Order300kSecondaryCounter.reset()
    }

    /**
     * Logs an error and does nothing else: the index is not clamped, no exception is thrown, and
     * the lower end of a band is never checked.
     */
    fun checkIndexBound(index: Int, upperBound: Int) {
        if (index > upperBound) {
            Logger.e(
                "OrderCoordinator",
                "Internal order index exceeds upper bound. Designed upper bound: $upperBound, actual value: $index"
            )
        }
    }

    /**
     * Keeps one running count starting at zero; subclasses turn it into an index by adding their
     * band's base value.
     */
    abstract class OrderCounter {
        private var mCounter = 0

        protected fun getCounter(): Int {
            return mCounter
        }

        protected fun setCounter(counter: Int) {
            mCounter = counter
        }

        /**
         * Takes a raw count, not a band index, and only ever raises the count so later indexes
         * come after it. Example: on Order10kCounter after a reset, reserve(5) sets the count to
         * 6, so the next nextIndex returns 10006; a later reserve(3) changes nothing.
         */
        fun reserve(index: Int) {
            if (index >= mCounter) {
                mCounter = index + 1
            }
        }

        /**
         * Open so a subclass can reset more of its own state; every subclass in this file keeps
         * the default.
         */
        open fun reset() {
            mCounter = 0
        }
    }

    object LowOrderCounter : OrderCounter() {
        /**
         * With a base of 0, the returned index equals the count before it is increased: 0, 1, 2
         * and so on after a reset.
         */
        fun nextIndex(): Int {
            val rt = 0
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 9999)
            return index
        }
    }

    object Order10kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 10000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 19999)
            return index
        }
    }

    object Order20kCounter : OrderCounter() {
        /**
         * Returns the current count plus 20000, then increases the count. Example: after a reset
         * the first call returns 20000; the 1001st call returns 21000, which is logged as past
         * 20999 and still returned.
         */
        fun nextIndex(): Int {
            val rt = 20000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 20999)
            return index
        }
    }

    object Order0To19kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 0
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 19999)
            return index
        }
    }

    /**
     * 100000-100999
     */
    object Order100kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 100000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 100999)
            return index
        }
    }

    /**
     * 150000-150999
     */
    object Order150kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 150000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 150999)
            return index
        }
    }

    /**
     * 200000-200999
     */
    object Order200kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 200000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 200999)
            return index
        }
    }

    /**
     * 250000-269999
     */
    object Order250kCounter : OrderCounter() {
        /**
         * This band is wider than most, allowing 20000 values from 250000 up to 269999 before the
         * bound is logged.
         */
        fun nextIndex(): Int {
            val rt = 250000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 269999)
            return index
        }
    }

    /**
     * 300000-300999
     */
    object Order300kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 300000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 300999)
            return index
        }
    }

    /**
     * Shares OrderCounter's reserve and reset but adds no index method.
     */
    object ReservedOrderCounter : OrderCounter()

    /**
     * 500000-500999
     */
    object Order500kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 500000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 500999)
            return index
        }
    }

    /**
     * 固定的 index
     */
    object Order550kHolder {
        /**
         * A constant; reading it never changes any counter.
         */
        val index: Int
            get() = 550000
    }

    /**
     * 600000-600999
     */
    object Order600kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 600000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 600999)
            return index
        }
    }

    /**
     * 700000-700999
     */
    object Order700kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 700000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 700999)
            return index
        }
    }

    /**
     * 固定的 index
     */
    object Order709999Holder {
        val index: Int
            get() = 709999
    }

    /**
     * 固定的 index
     */
    object Order710000Holder {
        val index: Int
            get() = 710000
    }

    /**
     * 730000-730999
     */
    object Order730kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 730000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 730999)
            return index
        }
    }

    /**
     * 750000-750999
     */
    object Order750kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 750000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 750999)
            return index
        }
    }

    /**
     * 800000-800999
     */
    object Order800kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 800000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 800999)
            return index
        }
    }

    /**
     * 900000-900999
     */
    object Order900kCounter : OrderCounter() {
        fun nextIndex(): Int {
            val rt = 900000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 900999)
            return index
        }
    }

    /**
     * 固定的 index
     */
    object Order459999Holder {
        val index: Int
            get() = 459999
    }

    object Order460kOffset {
        /**
         * Adds 460000 to the given value with no bound check. Example: offsetIndex(5) returns
         * 460005.
         */
        fun offsetIndex(index: Int): Int = 460000 + index
    }

    object UnusedOrderCounter : OrderCounter()

    /**
     * 300000-300999
     */
    object Order300kSecondaryCounter : OrderCounter() {
        /**
         * Uses the same base and bound as Order300kCounter but keeps its own count, so the two can
         * return the same values.
         */
        fun nextIndex(): Int {
            val rt = 300000
            val index = getCounter() + rt
            setCounter(getCounter() + 1)
            checkIndexBound(index, 300999)
            return index
        }
    }
}
