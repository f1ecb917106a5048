/*
 * Shows one product slot for a coin dialog: a cover image and a title. Inflating the item layout
 * into itself gives the view its children, and `setData` then fills them from one draw item.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.dataloader.beans.coin.CoinPlayDrawItem;

public class CoinDialogItemOneView extends ConstraintLayout {
    private SimpleDraweeWrapView coverView;
    private TextView titleView;

    public CoinDialogItemOneView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CoinDialogItemOneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs from both constructors so that the children are attached and looked up before `setData`
     * can be called. If `setData` runs on an instance whose layout lacks these IDs, the two fields
     * stay null.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_coin_play_product_multiple_item_one, this, true);
        coverView = findViewById(R.id.dialog_coin_play_multiple_product_item_one_cover);
        titleView = findViewById(R.id.dialog_coin_play_multiple_product_item_one_title);
    }

    /**
     * Loads the item's picture URI into the cover and its product name into the title, and
     * replaces whatever was shown before.
     */
    public void setData(CoinPlayDrawItem item) {
        coverView.setImageURI(item.getPic());
        titleView.setText(item.getProductName());
    }
}
