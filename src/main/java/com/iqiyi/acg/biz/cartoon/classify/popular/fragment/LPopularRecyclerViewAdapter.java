/*
 * Binds LBook entries into a ranked list made of one header row with three featured books and
 * numbered rows below it. The base ClassifyRecyclerViewAdapter asks for holders through
 * createTopViewHolder and createCommonViewHolder. The holders read its topItems and commonItems
 * and send taps to its itemClickListener, which LPopularListFragment turns into a detail request.
 * Top slots skip empty fields, while common rows also reset brief, tag icon and first category on
 * each bind.
 */
package com.iqiyi.acg.biz.cartoon.classify.popular.fragment;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.runtime.basemodel.light.LBook;

/**
 * Binds LBook entries. topItems fills a three-slot top row and commonItems fills common rows,
 * which are numbered from 4.
 */
public class LPopularRecyclerViewAdapter extends ClassifyRecyclerViewAdapter<LBook> {
    public LPopularRecyclerViewAdapter(Context context, ItemClickListener<LBook> itemClickListener) {
        super(context, itemClickListener);
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_popular_lightning_common_item, parent, false);
        return new PopularCommonViewHolder(view);
    }

    @Override
    protected TopViewHolder createTopViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.view_popular_lightning_top_item, parent, false);
        return new PopularTopViewHolder(view);
    }

    public class PopularTopViewHolder extends TopViewHolder {

        /**
         * One entry per top slot, indexes 0 to 2, for the container, cover, title and numViews.
         */
        View[] itemContainers = new View[3];
        SimpleDraweeView[] iconViews;
        TextView[] titleViews;
        TextView[] numViews;

        PopularTopViewHolder(View itemView) {
            super(itemView);
            itemContainers[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            itemContainers[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            itemContainers[2] = itemView.findViewById(R.id.view_popular_title_item3_container);

            iconViews = new SimpleDraweeView[3];
            iconViews[0] = itemView.findViewById(R.id.sdv_icon_item_comiclist1);
            iconViews[1] = itemView.findViewById(R.id.sdv_icon_item_comiclist2);
            iconViews[2] = itemView.findViewById(R.id.sdv_icon_item_comiclist3);

            titleViews = new TextView[3];

            titleViews[0] = itemView.findViewById(R.id.title_item_comiclist1);
            titleViews[1] = itemView.findViewById(R.id.title_item_comiclist2);
            titleViews[2] = itemView.findViewById(R.id.title_item_comiclist3);

            numViews = new TextView[3];

            // numViews are filled with the book's author text in bind.
            numViews[0] = itemView.findViewById(R.id.tv_popular_num_value_1);
            numViews[1] = itemView.findViewById(R.id.tv_popular_num_value_2);
            numViews[2] = itemView.findViewById(R.id.tv_popular_num_value_3);
        }

        @Override
        public void bind(int position) {
            // position is ignored. topItems must hold at least three books or get throws
            // IndexOutOfBoundsException.
            for (int index = 0; index < 3; index ++) {
                final LBook book = topItems.get(index);
                String pic = book.cover;
                // TextUtils.isEmpty skips both null and empty strings, so a slot with no cover or
                // name keeps its current content.
                if (!TextUtils.isEmpty(pic)) iconViews[index].setImageURI(pic);
                String title = book.name;
                if (!TextUtils.isEmpty(title)) {
                    titleViews[index].setText(title);
                }
                String authors = book.author;
                if (!TextUtils.isEmpty(authors)) {
                    // An author that is the literal text "null" clears the view, while an empty
                    // author leaves it unchanged.
                    if (authors.equals("null")) {
                        numViews[index].setText("");
                    } else {
                        numViews[index].setText(authors);
                    }
                }

                itemContainers[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(book);
                        }
                    }
                });
            }
        }
    }

    public class PopularCommonViewHolder extends CommonViewHolder {

        SimpleDraweeView iconView;
        SimpleDraweeView tagIconView;
        TextView titleView;
        TextView authorView;
        TextView tagView1;
        TextView tagView2;
        TextView tagView3;
        TextView numView;
        TextView briefView;


        public PopularCommonViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.sdv_icon_item_comiclist);
            tagIconView = itemView.findViewById(R.id.iv_tag);
            titleView = itemView.findViewById(R.id.title_item_comiclist);
            authorView = itemView.findViewById(R.id.author_item_comiclist);
            tagView1 = itemView.findViewById(R.id.tv1_classify_item_comiclist);
            tagView2 = itemView.findViewById(R.id.tv2_classify_item_comiclist);
            tagView3 = itemView.findViewById(R.id.tv3_classify_item_comiclist);
            numView = itemView.findViewById(R.id.tv_num_item_comiclist);
            briefView = itemView.findViewById(R.id.tv_brief);
        }

        @Override
        public void bind(int position) {
            // position is used directly as an index into commonItems.
            final LBook book = commonItems.get(position);
            if (book != null) {
                // Here only null is checked, unlike the top slots, so an empty cover string is
                // still parsed and passed to the view.
                if (book.cover != null) {
                    iconView.setImageURI(Uri.parse(book.cover));
                }
                if (book.name != null) {
                    titleView.setText(book.name);
                }
                if (book.author != null) {
                    String authors = book.author;
                    if (authors.equals("null")) {
                        authors = "";
                    }
                    authorView.setText(authors);
                }

                // brief and the tag icon are cleared when missing, so a recycled row does not keep
                // the previous book's values; passing a null Uri clears the image.
                if (!TextUtils.isEmpty(book.brief)) {
                    briefView.setText(book.brief);
                } else {
                    briefView.setText("");
                }

                if (!TextUtils.isEmpty(book.icon)) {
                    tagIconView.setImageURI(Uri.parse(book.icon));
                } else {
                    tagIconView.setImageURI((Uri) null);
                }
                // Only the first category is shown, in tagView1, and it is hidden when categoryVos
                // is null or empty; tagView2 and tagView3 are not set here.
                if (book.categoryVos != null && book.categoryVos.size() > 0)  {
                    tagView1.setVisibility(View.VISIBLE);
                    tagView1.setText(book.categoryVos.get(0).name);
                } else {
                    tagView1.setVisibility(View.GONE);
                }
            }

            // The rank is position + 4, so the first common row reads 4, after the three header
            // books; position 2 shows 6.
            numView.setVisibility(View.VISIBLE);
            numView.setText(String.valueOf(position + 4));

            // The listener is set on every bind, so the row reports the book it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(book);
                    }
                }
            });
        }
    }
}
