/*
 * Binds a single feed item view tree rooted at a LinearLayout. bind looks up eight child views by
 * ID in a fixed order and casts each one to its declared widget type. The results go into final
 * public fields, so callers reach the views without further lookups. This class has no inflate
 * method; it binds an existing view, as FeedItemMangaViewBinding does for its included item.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.commonwidget.R;

import org.velreren.basecore.widget.QiyiDraweeView;

public final class FeedItemMangaSingleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivCollectionMangaSingle;

    @NonNull
    public final QiyiDraweeView ivCoverMangaSingle;

    @NonNull
    public final FrameLayout layoutCollectionMangaSingle;

    @NonNull
    public final TextView tvBusinessMangaSingle;

    /**
     * This field is declared as a plain View, so bind does no cast for it and accepts any view
     * type with that ID.
     */
    @NonNull
    public final View tvDividerMangaSingle;

    @NonNull
    public final TextView tvNameStatusMangaSingle;

    @NonNull
    public final TextView tvTagMangaSingle;

    @NonNull
    public final TextView tvTitleMangaSingle;

    /**
     * Only bind calls this constructor, and only after all eight lookups succeed, so no field ends
     * up null.
     */
    private FeedItemMangaSingleBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivCollectionMangaSingle, @NonNull QiyiDraweeView ivCoverMangaSingle,
            @NonNull FrameLayout layoutCollectionMangaSingle,
            @NonNull TextView tvBusinessMangaSingle, @NonNull View tvDividerMangaSingle,
            @NonNull TextView tvNameStatusMangaSingle, @NonNull TextView tvTagMangaSingle,
            @NonNull TextView tvTitleMangaSingle) {
        this.rootView = rootView;
        this.ivCollectionMangaSingle = ivCollectionMangaSingle;
        this.ivCoverMangaSingle = ivCoverMangaSingle;
        this.layoutCollectionMangaSingle = layoutCollectionMangaSingle;
        this.tvBusinessMangaSingle = tvBusinessMangaSingle;
        this.tvDividerMangaSingle = tvDividerMangaSingle;
        this.tvNameStatusMangaSingle = tvNameStatusMangaSingle;
        this.tvTagMangaSingle = tvTagMangaSingle;
        this.tvTitleMangaSingle = tvTitleMangaSingle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedItemMangaSingleBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up; it is set before each findChildViewById so that a break
        // leaves it naming the missing view.
        int id;
        // The labeled block gives a single failure exit: any null lookup breaks to the code after
        // the block, and full success returns from inside it, so the throw is reached only when a
        // view is missing.
        missingId: {
            id = R.id.iv_collection_manga_single;
            ImageView ivCollectionMangaSingle = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCollectionMangaSingle == null) {
                break missingId;
            }

            id = R.id.iv_cover_manga_single;
            // The cast throws ClassCastException if the view with this ID is not a QiyiDraweeView
            // or a subclass of it.
            QiyiDraweeView ivCoverMangaSingle = (QiyiDraweeView) ViewBindings.findChildViewById(rootView, id);
            if (ivCoverMangaSingle == null) {
                break missingId;
            }

            id = R.id.layout_collection_manga_single;
            FrameLayout layoutCollectionMangaSingle = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutCollectionMangaSingle == null) {
                break missingId;
            }

            id = R.id.tv_business_manga_single;
            TextView tvBusinessMangaSingle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvBusinessMangaSingle == null) {
                break missingId;
            }

            id = R.id.tv_divider_manga_single;
            View tvDividerMangaSingle = ViewBindings.findChildViewById(rootView, id);
            if (tvDividerMangaSingle == null) {
                break missingId;
            }

            id = R.id.tv_name_status_manga_single;
            TextView tvNameStatusMangaSingle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNameStatusMangaSingle == null) {
                break missingId;
            }

            id = R.id.tv_tag_manga_single;
            TextView tvTagMangaSingle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTagMangaSingle == null) {
                break missingId;
            }

            id = R.id.tv_title_manga_single;
            TextView tvTitleMangaSingle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitleMangaSingle == null) {
                break missingId;
            }

            // Casting the root to LinearLayout matches the return type of getRoot.
            return new FeedItemMangaSingleBinding((LinearLayout) rootView, ivCollectionMangaSingle,
                    ivCoverMangaSingle, layoutCollectionMangaSingle, tvBusinessMangaSingle,
                    tvDividerMangaSingle, tvNameStatusMangaSingle, tvTagMangaSingle,
                    tvTitleMangaSingle);
        }
        // getResourceName turns the numeric ID into its package:type/entry name. For example, if
        // the first view is found but iv_cover_manga_single is not, id still holds that ID and the
        // message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
