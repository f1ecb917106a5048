/*
 * Binds the view_mine_import_sub_entrance layout to typed fields: a reward-tips icon and two
 * ConstraintLayout sub-buttons, plus two pairs of icons, titles and subtitles. inflate builds the
 * layout without attaching it, adds it to the parent only when asked, then passes the root to
 * bind. bind looks up every child by ID in a fixed order and stops at the first one that is
 * missing. Only bind calls the private constructor, so any instance it returns has every field set
 * and never reassigned.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

import org.velreren.basecore.widget.QiyiDraweeView;

public final class ViewMineImportSubEntranceBinding implements ViewBinding {
    /**
     * The layout's top view, returned by getRoot; it is the same object that was passed to bind.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final QiyiDraweeView tipsRewardIcon;

    @NonNull
    public final ImageView functionBtnIcon;

    @NonNull
    public final ImageView functionBtnIcon2;

    @NonNull
    public final TextView functionBtnSubtitle;

    @NonNull
    public final TextView functionBtnSubtitle2;

    @NonNull
    public final TextView functionBtnTitle;

    @NonNull
    public final TextView functionBtnTitle2;

    @NonNull
    public final ConstraintLayout subFunctionBtn1;

    @NonNull
    public final ConstraintLayout subFunctionBtn2;

    /**
     * Private so that instances come only from bind, after all nine lookups have found their
     * views.
     */
    private ViewMineImportSubEntranceBinding(@NonNull LinearLayout rootView,
                                             @NonNull QiyiDraweeView tipsRewardIcon,
                                             @NonNull ImageView functionBtnIcon,
                                             @NonNull ImageView functionBtnIcon2,
                                             @NonNull TextView functionBtnSubtitle,
                                             @NonNull TextView functionBtnSubtitle2,
                                             @NonNull TextView functionBtnTitle,
                                             @NonNull TextView functionBtnTitle2,
                                             @NonNull ConstraintLayout subFunctionBtn1,
                                             @NonNull ConstraintLayout subFunctionBtn2) {
        this.root = rootView;
        this.tipsRewardIcon = tipsRewardIcon;
        this.functionBtnIcon = functionBtnIcon;
        this.functionBtnIcon2 = functionBtnIcon2;
        this.functionBtnSubtitle = functionBtnSubtitle;
        this.functionBtnSubtitle2 = functionBtnSubtitle2;
        this.functionBtnTitle = functionBtnTitle;
        this.functionBtnTitle2 = functionBtnTitle2;
        this.subFunctionBtn1 = subFunctionBtn1;
        this.subFunctionBtn2 = subFunctionBtn2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewMineImportSubEntranceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets the root take its layout params from the
        // parent without being added yet; attaching happens on the next line, and a null parent
        // with attachToParent true throws there.
        View root = inflater.inflate(R.layout.view_mine_import_sub_entrance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Inflation alone does not check the layout, so every route to a binding goes through
        // bind's lookups.
        return bind(root);
    }

    @NonNull
    public static ViewMineImportSubEntranceBinding bind(@NonNull View rootView) {
        // Each step records the name of the view it looks up, so a failed lookup reports it.
        String missingId;
        // A break from any step jumps past the return straight to the throw below, carrying the
        // name set just before it.
        missingId: {
            missingId = "ivTipsRewardMineFunctionSub";
            QiyiDraweeView tipsRewardIcon = rootView.findViewById(R.id.iv_tips_reward_mine_function_sub);
            if (tipsRewardIcon == null) {
                break missingId;
            }

            missingId = "mineFunctionSubBtnIcon";
            ImageView functionBtnIcon = rootView.findViewById(R.id.mine_function_sub_btn_icon);
            if (functionBtnIcon == null) {
                break missingId;
            }

            missingId = "mineFunctionSubBtnIcon2";
            ImageView functionBtnIcon2 = rootView.findViewById(R.id.mine_function_sub_btn_icon2);
            if (functionBtnIcon2 == null) {
                break missingId;
            }

            missingId = "mineFunctionSubBtnSubtitle";
            TextView functionBtnSubtitle = rootView.findViewById(R.id.mine_function_sub_btn_subtitle);
            if (functionBtnSubtitle == null) {
                break missingId;
            }

            missingId = "mineFunctionSubBtnSubtitle2";
            TextView functionBtnSubtitle2 = rootView.findViewById(R.id.mine_function_sub_btn_subtitle2);
            if (functionBtnSubtitle2 == null) {
                break missingId;
            }

            missingId = "mineFunctionSubBtnTitle";
            TextView functionBtnTitle = rootView.findViewById(R.id.mine_function_sub_btn_title);
            if (functionBtnTitle == null) {
                break missingId;
            }

            missingId = "mineFunctionSubBtnTitle2";
            TextView functionBtnTitle2 = rootView.findViewById(R.id.mine_function_sub_btn_title2);
            if (functionBtnTitle2 == null) {
                break missingId;
            }

            missingId = "subFunctionBtn1";
            ConstraintLayout subFunctionBtn1 = rootView.findViewById(R.id.sub_function_btn_1);
            if (subFunctionBtn1 == null) {
                break missingId;
            }

            missingId = "subFunctionBtn2";
            ConstraintLayout subFunctionBtn2 = rootView.findViewById(R.id.sub_function_btn_2);
            if (subFunctionBtn2 == null) {
                break missingId;
            }

            // The cast needs the bound root to be a LinearLayout; any other root type throws
            // ClassCastException here, after all lookups succeed.
            return new ViewMineImportSubEntranceBinding((LinearLayout) rootView, tipsRewardIcon,
                    functionBtnIcon, functionBtnIcon2, functionBtnSubtitle, functionBtnSubtitle2,
                    functionBtnTitle, functionBtnTitle2, subFunctionBtn1, subFunctionBtn2);
        }
        // The message uses the camelCase name, not the resource ID, for example "Missing required
        // view with ID: mineFunctionSubBtnTitle" when mine_function_sub_btn_title is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
