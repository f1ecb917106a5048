package com.iqiyi.qyplayercardview.view;

import android.view.View;

/** A tapped row of a card's horizontal list (mall goods, star influence), with its adapter position. */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
