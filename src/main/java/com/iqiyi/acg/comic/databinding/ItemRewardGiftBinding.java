/*
 * Holds the views of one gift cell whose root is a RelativeLayout, found by ID when bind runs.
 * Calls go from inflate to bind to the private constructor; bind checks five child IDs in order
 * and throws a NullPointerException with the first absent name, so a returned binding has every
 * field set.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;

/**
 * Represents a single displayed gift in gift list.
 */
public final class ItemRewardGiftBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Fresco's SimpleDraweeView, which loads its image from a URI given through setImageURI.
     */
    @NonNull
    public final SimpleDraweeView giftIcon;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * A second LinearLayout beside contentLayout, found under R.id.ll_gift_placeholder; both are
     * required, so neither may be left out of the layout.
     */
    @NonNull
    public final LinearLayout placeholderLayout;

    @NonNull
    public final TextView nameText;

    /**
     * Held as AcgDrawableTextView rather than a plain TextView, so the view at R.id.tv_gift_price
     * must be that class or bind throws ClassCastException.
     */
    @NonNull
    public final AcgDrawableTextView priceText;

    private ItemRewardGiftBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView giftIcon,
            @NonNull LinearLayout contentLayout, @NonNull LinearLayout placeholderLayout,
            @NonNull TextView nameText, @NonNull AcgDrawableTextView priceText) {
        this.rootView = rootView;
        this.giftIcon = giftIcon;
        this.contentLayout = contentLayout;
        this.placeholderLayout = placeholderLayout;
        this.nameText = nameText;
        this.priceText = priceText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRewardGiftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout params; the explicit addView below does the
        // attaching and needs parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_reward_gift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRewardGiftBinding bind(@NonNull View rootView) {
        // Name of the first required view that is missing.
        String missingId;
        missingId: {
            missingId = "imgGiftIcon";
            SimpleDraweeView giftIcon = rootView.findViewById(R.id.img_gift_icon);
            if (giftIcon == null) {
                break missingId;
            }

            missingId = "llGiftContent";
            LinearLayout contentLayout = rootView.findViewById(R.id.ll_gift_content);
            if (contentLayout == null) {
                break missingId;
            }

            missingId = "llGiftPlaceholder";
            LinearLayout placeholderLayout = rootView.findViewById(R.id.ll_gift_placeholder);
            if (placeholderLayout == null) {
                break missingId;
            }

            missingId = "tvGiftName";
            TextView nameText = rootView.findViewById(R.id.tv_gift_name);
            if (nameText == null) {
                break missingId;
            }

            missingId = "tvGiftPrice";
            AcgDrawableTextView priceText = rootView.findViewById(R.id.tv_gift_price);
            if (priceText == null) {
                break missingId;
            }

            // Casting the root to RelativeLayout means a layout with another top-level type fails
            // here, after the five child lookups have succeeded.
            return new ItemRewardGiftBinding((RelativeLayout) rootView, giftIcon, contentLayout, placeholderLayout,
                    nameText, priceText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
