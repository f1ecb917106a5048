/*
 * Inflates one feature row, a text line with an icon, and fills it through bind, which sets the
 * text and starts an asynchronous icon load.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.smallchange.R;

public class HomeProfitProductItemView extends FrameLayout{

    public TextView contentText;
    public ImageView icon;

    public HomeProfitProductItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HomeProfitProductItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeProfitProductItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout under this FrameLayout, so the
        // lookups below search the inflated children, and each constructor runs them once.
        View view = inflate(getContext(), R.layout.f_plus_intro_product_item, this);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        icon = (ImageView) view.findViewById(R.id.iv_icon);
    }

    public void bind(String desc, String iconUrl){
        contentText.setText(desc);
        // The single-argument load below receives only the ImageView, so the URL is put on its tag
        // first; these two lines must stay in this order.
        icon.setTag(iconUrl);
        ImageLoader2.loadImage(icon);
    }
}
