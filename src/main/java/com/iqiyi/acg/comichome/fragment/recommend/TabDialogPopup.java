/*
 * Full-width popup window holding a flexbox of tab entries, which callers fill through
 * getContentLayout. The constructor sets size, focus, outside touches, animation and a transparent
 * background. It then inflates the layout and wires the arrow and the container so that a click on
 * either dismisses the popup.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.comichome.R;

public class TabDialogPopup extends PopupWindow implements View.OnClickListener {
    private FlexboxLayout contentLayout;
    private ImageView arrowView;
    private View contentContainer;

    public TabDialogPopup(Context context) {
        super(context);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the window, or the back
        // key, close the popup.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.HomeTabPopupAnimation);
        // A transparent background drawable leaves the inflated layout as the only visible
        // surface.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.home_sub_tabel_dialog_layout2, null);
        bindViews(view);
        this.setContentView(view);

    }

    private View bindViews(View view) {
        contentLayout = view.findViewById(R.id.home_card_dialog_content2);
        arrowView = view.findViewById(R.id.home_card_dialog_content_arrow2);
        contentContainer = view.findViewById(R.id.home_card_dialog_content_layout2);
        // Both the arrow and the whole content container dismiss the popup; onClick does not check
        // which view was clicked.
        arrowView.setOnClickListener(this);
        contentContainer.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Callers add the tab items into this flexbox after construction.
     */
    public FlexboxLayout getContentLayout() {
        return contentLayout;
    }
}
