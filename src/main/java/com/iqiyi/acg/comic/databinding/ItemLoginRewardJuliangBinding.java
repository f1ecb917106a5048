/*
 * Binds a ConstraintLayout row holding one image and three texts, which callers reach through
 * public final fields. inflate inflates the layout, may attach it, then hands the root to bind,
 * which looks up the four children by ID in order and builds the binding only when all exist;
 * otherwise it throws a NullPointerException naming the first missing one.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ItemLoginRewardJuliangBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView rewardImage;

    @NonNull
    public final TextView limitTimeText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView useTipsText;

    private ItemLoginRewardJuliangBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView rewardImage,
            @NonNull TextView limitTimeText, @NonNull TextView titleText, @NonNull TextView useTipsText) {
        this.rootView = rootView;
        this.rewardImage = rewardImage;
        this.limitTimeText = limitTimeText;
        this.titleText = titleText;
        this.useTipsText = useTipsText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLoginRewardJuliangBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater only takes layout params from parent; attaching, when
        // requested, is done by addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_login_reward_juliang, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLoginRewardJuliangBinding bind(@NonNull View rootView) {
        // Name of the first required view that is missing.
        String missingId;
        // Each lookup sets missingId first, so a break leaves the name of the failing view; if
        // only R.id.tv_reward_title_juliang is absent, the error message ends with
        // tvRewardTitleJuliang.
        missingId: {
            missingId = "imgLoginRewardJuliang";
            ImageView rewardImage = rootView.findViewById(R.id.img_login_reward_juliang);
            if (rewardImage == null) {
                break missingId;
            }

            missingId = "tvRewardLimitTime";
            TextView limitTimeText = rootView.findViewById(R.id.tv_reward_limit_time);
            if (limitTimeText == null) {
                break missingId;
            }

            missingId = "tvRewardTitleJuliang";
            TextView titleText = rootView.findViewById(R.id.tv_reward_title_juliang);
            if (titleText == null) {
                break missingId;
            }

            missingId = "tvRewardUseTips";
            TextView useTipsText = rootView.findViewById(R.id.tv_reward_use_tips);
            if (useTipsText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a layout whose top view has another type
            // fails here with ClassCastException after all four lookups pass.
            return new ItemLoginRewardJuliangBinding((ConstraintLayout) rootView, rewardImage, limitTimeText,
                    titleText, useTipsText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
