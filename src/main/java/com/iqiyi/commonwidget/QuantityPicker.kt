/*
 * Horizontal quantity stepper inflated from a layout with a minus button, a number label and a
 * plus button; button presses keep the value between 1 and 9999. Each change goes through
 * updateViews, which refreshes the label and switches each button's background between a normal
 * and a disabled image. Clicks are reported to the listener given to setQuantityChangeListener,
 * which must be set before any click because the field is lateinit.
 */
package com.iqiyi.commonwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 数量加减控件
 */
class QuantityPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var quantityNumChangeListener : QuantityChangeListener
    private var quantity = 1
    private val quantityText: TextView
    private val minusButton: ImageView
    private val plusButton: ImageView

    init {
        orientation = HORIZONTAL

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.quantity_picker, this, true)

        quantityText = view.findViewById(R.id.txtQuantity)
        minusButton = view.findViewById(R.id.btnMinus)
        plusButton = view.findViewById(R.id.btnPlus)

        updateViews()

        quantityText.setOnClickListener {
            quantityNumChangeListener.onQuantityTextClicked(quantityText.text.toString())
        }
        minusButton.setOnClickListener {
            // At 1 the value stays the same, but the listener is still called with the unchanged
            // quantity.
            if (quantity > 1) {
                quantity--
                updateViews()
            }
            quantityNumChangeListener.onQuantityChanged(quantity)
        }

        plusButton.setOnClickListener {
            // Unlike minus, plus reports only when the value actually grows, and it stops at 9999.
            if (quantity < 9999) {
                quantity++
                updateViews()
                quantityNumChangeListener.onQuantityChanged(quantity)
            }
        }
    }

    private fun updateViews() {
        quantityText.text = quantity.toString()
        val minusButtonRes = if (quantity > 1) R.drawable.ic_coin_decrease_normal else R.drawable.ic_coin_decrease_invalid
        // Plus looks enabled for 1 to 9998; at 9999, or at a value set outside that range, it
        // shows the disabled image.
        val plusButtonRes = if (quantity in 1..9998) R.drawable.ic_coin_increase_normal else R.drawable.ic_coin_increase_invalid
        minusButton.setBackgroundResource(minusButtonRes)
        plusButton.setBackgroundResource(plusButtonRes)
    }

    var currentQuantity: Int
        get() = quantity
        set(value) {
            // The value is stored as given, with no range check and no call to the listener.
            quantity = value
            updateViews()
        }

    fun setQuantityChangeListener(quantityNumChangeListener: QuantityChangeListener) {
        this.quantityNumChangeListener = quantityNumChangeListener
    }

    interface QuantityChangeListener {
        fun onQuantityChanged(quantity: Int)

        fun onQuantityTextClicked(quantityText: String)
    }
}
