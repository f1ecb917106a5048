/*
 * Binds a feed section whose root is the parent it was inflated into. inflate adds the layout's
 * views to the given parent and then binds on that parent. bind collects a nested
 * FeedItemMangaSingleBinding for the included item, plus an arrow image, a RecyclerView and two
 * TextViews. The nested binding is built as soon as its root is found, so its own lookups run
 * before the remaining ones here.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.commonwidget.R;

public final class FeedItemMangaViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FeedItemMangaSingleBinding includeContentManga;

    @NonNull
    public final ImageView ivArrowManga;

    @NonNull
    public final RecyclerView rvContentManga;

    @NonNull
    public final TextView tvHintManage;

    @NonNull
    public final TextView tvTitleManga;

    private FeedItemMangaViewBinding(@NonNull View rootView,
            @NonNull FeedItemMangaSingleBinding includeContentManga,
            @NonNull ImageView ivArrowManga, @NonNull RecyclerView rvContentManga,
            @NonNull TextView tvHintManage, @NonNull TextView tvTitleManga) {
        this.rootView = rootView;
        this.includeContentManga = includeContentManga;
        this.ivArrowManga = ivArrowManga;
        this.rvContentManga = rvContentManga;
        this.tvHintManage = tvHintManage;
        this.tvTitleManga = tvTitleManga;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedItemMangaViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // @NonNull is not enforced at run time, so this check throws a NullPointerException naming
        // the parameter before any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout's views to parent, so the parent becomes
        // this binding's root and is what bind searches.
        inflater.inflate(R.layout.feed_item_manga_view, parent);
        return bind(parent);
    }

    @NonNull
    public static FeedItemMangaViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.include_content_manga;
            View includeContentManga = ViewBindings.findChildViewById(rootView, id);
            if (includeContentManga == null) {
                break missingId;
            }
            // A missing child inside the included item throws from
            // FeedItemMangaSingleBinding.bind, before iv_arrow_manga and the later IDs are
            // checked, and that error names the nested ID.
            FeedItemMangaSingleBinding binding_includeContentManga = FeedItemMangaSingleBinding.bind(includeContentManga);

            id = R.id.iv_arrow_manga;
            ImageView ivArrowManga = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivArrowManga == null) {
                break missingId;
            }

            id = R.id.rv_content_manga;
            RecyclerView rvContentManga = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvContentManga == null) {
                break missingId;
            }

            id = R.id.tv_hint_manage;
            TextView tvHintManage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvHintManage == null) {
                break missingId;
            }

            id = R.id.tv_title_manga;
            TextView tvTitleManga = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitleManga == null) {
                break missingId;
            }

            // Unlike the single-item binding, the root is stored uncast as View, so a parent of
            // any type works.
            return new FeedItemMangaViewBinding(rootView, binding_includeContentManga, ivArrowManga,
                    rvContentManga, tvHintManage, tvTitleManga);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
