/*
 * Holds typed references to thirteen child views of an inflated dialog layout whose root is a
 * RelativeLayout, so callers avoid repeated findViewById calls. inflate builds the view tree from
 * the layout resource, optionally adds it to a parent, and hands the root to bind, which resolves
 * every child by id and calls the private constructor. All fields are final and are set only
 * there. A missing child stops bind with a NullPointerException naming it, so a partly filled
 * binding is never returned.
 */
package com.iqiyi.acg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;

public final class DialogGameFightRemindBinding implements ViewBinding {
    /**
     * Root of the tree passed to bind, cast to RelativeLayout; getRoot returns it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final SimpleDraweeView animGameFight;

    @NonNull
    public final SimpleDraweeView bgGameFightRemind;

    @NonNull
    public final ImageView imgCloseGame;

    @NonNull
    public final ImageView imgDotGame;

    @NonNull
    public final SimpleDraweeView imgGame1;

    @NonNull
    public final SimpleDraweeView imgGame2;

    @NonNull
    public final SimpleDraweeView imgGame3;

    @NonNull
    public final SimpleDraweeView imgGameMe;

    @NonNull
    public final ImageView imgSeeFight;

    @NonNull
    public final RelativeLayout rlAllOtherFighter;

    @NonNull
    public final RelativeLayout rlBg;

    /**
     * Found by R.id.root below the root, or the root itself if it carries that id, since
     * findViewById also checks the view it is called on.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView tvGameFightTitle;

    /**
     * Only bind calls this, after every lookup has succeeded, so each argument is non-null.
     */
    private DialogGameFightRemindBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView animGameFight,
            @NonNull SimpleDraweeView bgGameFightRemind, @NonNull ImageView imgCloseGame,
            @NonNull ImageView imgDotGame, @NonNull SimpleDraweeView imgGame1, @NonNull SimpleDraweeView imgGame2,
            @NonNull SimpleDraweeView imgGame3, @NonNull SimpleDraweeView imgGameMe,
            @NonNull ImageView imgSeeFight, @NonNull RelativeLayout rlAllOtherFighter,
            @NonNull RelativeLayout rlBg, @NonNull RelativeLayout rootLayout,
            @NonNull TextView tvGameFightTitle) {
        this.rootView = rootView;
        this.animGameFight = animGameFight;
        this.bgGameFightRemind = bgGameFightRemind;
        this.imgCloseGame = imgCloseGame;
        this.imgDotGame = imgDotGame;
        this.imgGame1 = imgGame1;
        this.imgGame2 = imgGame2;
        this.imgGame3 = imgGame3;
        this.imgGameMe = imgGameMe;
        this.imgSeeFight = imgSeeFight;
        this.rlAllOtherFighter = rlAllOtherFighter;
        this.rlBg = rlBg;
        this.rootLayout = rootLayout;
        this.tvGameFightTitle = tvGameFightTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, so the parent only supplies layout params, then adds the root by
     * hand when attachToParent is true; in that case parent must be non-null, or addView throws a
     * NullPointerException. Either way the tree goes through bind, so a layout missing a required
     * id fails here.
     */
    @NonNull
    public static DialogGameFightRemindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_game_fight_remind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each child of rootView by id and returns a new binding; rootView must be a
     * RelativeLayout, or the cast at the end throws ClassCastException.
     */
    @NonNull
    public static DialogGameFightRemindBinding bind(@NonNull View rootView) {
        // Views are looked up in order; the first missing one is named in the exception.
        String missingName;
        // Each failed lookup breaks out of this labeled block straight to the throw; only an
        // unbroken run of successes reaches the return.
        missingId: {
            // missingName is set before each lookup, so at a break it already holds the label of
            // the view that failed.
            missingName = "animGameFight";
            SimpleDraweeView animGameFight = rootView.findViewById(R.id.anim_game_fight);
            if (animGameFight == null) {
                break missingId;
            }

            missingName = "bgGameFightRemind";
            SimpleDraweeView bgGameFightRemind = rootView.findViewById(R.id.bg_game_fight_remind);
            if (bgGameFightRemind == null) {
                break missingId;
            }

            missingName = "imgCloseGame";
            ImageView imgCloseGame = rootView.findViewById(R.id.img_close_game);
            if (imgCloseGame == null) {
                break missingId;
            }

            missingName = "imgDotGame";
            ImageView imgDotGame = rootView.findViewById(R.id.img_dot_game);
            if (imgDotGame == null) {
                break missingId;
            }

            missingName = "imgGame1";
            SimpleDraweeView imgGame1 = rootView.findViewById(R.id.img_game_1);
            if (imgGame1 == null) {
                break missingId;
            }

            // Example: a layout without img_game_2 leaves missingName as imgGame2, skips the seven
            // remaining lookups, and the thrown message reads Missing required view with ID:
            // imgGame2.
            missingName = "imgGame2";
            SimpleDraweeView imgGame2 = rootView.findViewById(R.id.img_game_2);
            if (imgGame2 == null) {
                break missingId;
            }

            missingName = "imgGame3";
            SimpleDraweeView imgGame3 = rootView.findViewById(R.id.img_game_3);
            if (imgGame3 == null) {
                break missingId;
            }

            missingName = "imgGameMe";
            SimpleDraweeView imgGameMe = rootView.findViewById(R.id.img_game_me);
            if (imgGameMe == null) {
                break missingId;
            }

            missingName = "imgSeeFight";
            ImageView imgSeeFight = rootView.findViewById(R.id.img_see_fight);
            if (imgSeeFight == null) {
                break missingId;
            }

            missingName = "rlAllOtherFighter";
            RelativeLayout rlAllOtherFighter = rootView.findViewById(R.id.rl_all_other_fighter);
            if (rlAllOtherFighter == null) {
                break missingId;
            }

            missingName = "rlBg";
            RelativeLayout rlBg = rootView.findViewById(R.id.rl_bg);
            if (rlBg == null) {
                break missingId;
            }

            // The label here is root, the id's name, not the field name rootLayout.
            missingName = "root";
            RelativeLayout rootLayout = rootView.findViewById(R.id.root);
            if (rootLayout == null) {
                break missingId;
            }

            missingName = "tvGameFightTitle";
            TextView tvGameFightTitle = rootView.findViewById(R.id.tv_game_fight_title);
            if (tvGameFightTitle == null) {
                break missingId;
            }

            return new DialogGameFightRemindBinding((RelativeLayout) rootView, animGameFight,
                    bgGameFightRemind, imgCloseGame, imgDotGame, imgGame1, imgGame2, imgGame3,
                    imgGameMe, imgSeeFight, rlAllOtherFighter, rlBg, rootLayout, tvGameFightTitle);
        }
        // Reached only through a break; the message ends with the last label assigned to
        // missingName.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
