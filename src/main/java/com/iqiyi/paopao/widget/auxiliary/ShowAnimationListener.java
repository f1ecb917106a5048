package com.iqiyi.paopao.widget.auxiliary;

/** Asked by {@code RecyclerViewFlipper} before each flip: false holds the current item. */
public interface ShowAnimationListener {
    boolean canFlip();
}
