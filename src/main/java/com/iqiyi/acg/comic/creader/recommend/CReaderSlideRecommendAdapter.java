/*
 * Binds a list of related-recommendation beans into item views inflated from
 * view_creader_slide_recommend_item, with one holder per item. The adapter keeps the list given to
 * setData and looks beans up by position, returning null outside the range. The holder's bind then
 * fills in a cover image and badge, a title, up to three tags, a chapter-count subtitle, and a
 * type label with its color. The bean's business code drives the label text, the label color and,
 * in portrait mode, the cover size: 1 means animation, 3 means light novel, and other values fall
 * back to comic. Every bind helper does nothing when its target view is missing.
 */
package com.iqiyi.acg.comic.creader.recommend;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.List;

public class CReaderSlideRecommendAdapter extends RecyclerView.Adapter<CReaderSlideRecommendAdapter.ReaderRecommentViewHolder> {
    /**
     * The list is held by reference, not copied. It may be null before setData, and getItemCount
     * treats that as zero items.
     */
    private List<RelatedRecommendBean> mRelatedRecommendBeans;

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mRelatedRecommendBeans) ? 0 : mRelatedRecommendBeans .size();
    }

    public List<RelatedRecommendBean> getRelatedRecommendBeans() {
        return mRelatedRecommendBeans;
    }

    /**
     * Range-checked lookup: a negative or past-the-end position yields null instead of throwing.
     * So does any position while the list is null or empty.
     */
    public RelatedRecommendBean getBeanByPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mRelatedRecommendBeans.get(position);
        }
        return null;
    }

    /**
     * Replaces the whole list and triggers a full rebind. The adapter keeps this same reference,
     * so later changes made to the list are seen by getItemCount.
     */
    public void setData(List<RelatedRecommendBean> mCards) {
        this.mRelatedRecommendBeans = mCards;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CReaderSlideRecommendAdapter.ReaderRecommentViewHolder holder, int position) {
        // A null bean from an out-of-range position makes bind return at once, leaving the
        // holder's views unchanged.
        holder.bind(getBeanByPosition(position));
    }

    @NonNull
    @Override
    public ReaderRecommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReaderRecommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_creader_slide_recommend_item, parent, false));
    }



    protected static class ReaderRecommentViewHolder extends RecyclerView.ViewHolder {
        private CommonItemCoverView coverView;
        private TextView titleView;
        private TextView tagsView;
        private TextView subtitleView;
        private View businessTagView;
        private TextView tagsTitleView;
        private TextView tagsDotView;

        private int colorAnimation; //动画的颜色
        private int colorLightNovel;   //轻小说的颜色
        private int colorComic; //漫画的颜色

        /**
         * Selects the portrait or landscape cover size in buildCoverUrl. It starts false, so the
         * _320_180 suffix applies unless it is changed.
         */
        private boolean isPortrait = false; //当前是否是竖图模式
        public ReaderRecommentViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(com.iqiyi.commonwidget.R.id.recommend_cover);
            coverView.setTagMargin(0);
            titleView = itemView.findViewById(com.iqiyi.commonwidget.R.id.recommend_title);
            tagsView = itemView.findViewById(com.iqiyi.commonwidget.R.id.recommend_tags);
            subtitleView = itemView.findViewById(com.iqiyi.commonwidget.R.id.recommend_subtitle);
            businessTagView = itemView.findViewById(com.iqiyi.commonwidget.R.id.recommend_business_tag);
            tagsTitleView = itemView.findViewById(com.iqiyi.commonwidget.R.id.recommend_tags_title);
            tagsDotView = itemView.findViewById(com.iqiyi.commonwidget.R.id.recommend_tags_dot);

            // The three type colors are parsed once per holder, then returned by getTypeColor on
            // every bind.
            colorAnimation = Color.parseColor("#EEA7A7");
            colorLightNovel = Color.parseColor("#ADA4D8");
            colorComic = Color.parseColor("#82D7A9");

        }

        public void bind(RelatedRecommendBean relatedRecommendBean) {
            if (relatedRecommendBean == null) {
                return;
            }

            // The cover URL gets a size suffix from the business code and orientation before
            // loading. The badge gets the bean's icon URL unchanged.
            bindCover(buildCoverUrl(relatedRecommendBean.business, relatedRecommendBean.image, isPortrait), coverView);
            bindBadge(relatedRecommendBean.icon, coverView);
            bindText(relatedRecommendBean.title, titleView);
            bindText(joinTags(relatedRecommendBean.tags), tagsView);

            // The dot is shown only when hasTags finds a non-empty tag. An all-empty or null tag
            // list hides it, and joinTags also gives an empty string then.
            applyVisibility(hasTags(relatedRecommendBean.tags) ? View.VISIBLE : View.GONE, tagsDotView);

            // Only updateStatus 1 counts as finished. For example, a total of 120 gives "全120话",
            // and a latest order of 35 gives "更新至35话".
            boolean isOver = relatedRecommendBean.updateStatus == 1;
            String text = "";
            text += isOver ? "全" : "更新至";
            text += (isOver ? relatedRecommendBean.totalChapterCount : relatedRecommendBean.latestEpisodeOrder);
            text += "话";
            bindText(text, subtitleView);
            // Text, the businessTagView value and color all key off business. For example, 3 gives
            // 轻小说 in #ADA4D8, and 7 gives 漫画 in #82D7A9 on tagsTitleView while businessTagView is
            // left untouched.
            bindText(getTypeLabel(relatedRecommendBean.business), tagsTitleView);
            bindTypeLabel(relatedRecommendBean.business, businessTagView);
            bindTextColor(getTypeColor(relatedRecommendBean.business), tagsTitleView);

        }

        private void applyVisibility(int visibility, @Nullable View view) {
            if (view == null) {
                return;
            }
            // Returns early when the view already has the requested visibility.
            if (view.getVisibility() == visibility) {
                return;
            }
            view.setVisibility(visibility);
        }

        /**
         * True when at least one element is non-null and non-empty. A null or empty list gives
         * false.
         */
        private boolean hasTags(List<String> tags) {
            int tagLength = 0;
            if (!CollectionUtils.isEmpty(tags)){
                for (String tag : tags) {
                    if (!TextUtils.isEmpty(tag)) {
                        tagLength ++;
                    }
                }
            }
            return tagLength > 0;
        }

        /**
         * Picks a width_height suffix and hands it to ImageUtils.appendSizeSuffix. Landscape
         * always uses _320_180, whatever the business code.
         */
        private String buildCoverUrl(int business, String url, boolean isPortrait) {
            String ending;
            if (isPortrait) {
                // business 1 (animation) uses a taller portrait size
                ending = business == 1 ? "_440_608" : "_330_440";
            } else {
                ending = "_320_180";
            }
            url = ImageUtils.appendSizeSuffix(url, ending);
            return url;
        }

        @ColorInt
        private int getTypeColor(int type) {
            if (type == 1) {
                return colorAnimation;
            } else if (type == 3) {
                return colorLightNovel;
            } else {
                return colorComic;
            }
        }

        private String getTypeLabel(int type) {
            if (type == 1) {
                return "动画";
            } else if (type == 3) {
                return "轻小说";
            } else {
                return "漫画";
            }
        }

        /**
         * Joins up to three non-empty tags, each followed by a space, so the result ends with a
         * trailing space. For example, ["A", "", "B", "C", "D"] gives "A B C ". A null or empty
         * list gives "".
         */
        public String joinTags(List<String> kinds) {
            if (!CollectionUtils.isEmpty(kinds)) {
                StringBuilder stringBuilder = new StringBuilder();
                int index = 0;
                for (String kind : kinds) {
                    if (!TextUtils.isEmpty(kind)) {
                        stringBuilder.append(kind).append(" ");
                        index ++;
                    }

                    // This is checked after every element, so the loop stops as soon as the third
                    // non-empty tag is added. Empty entries do not count toward the limit.
                    if (index >= 3) {
                        break;
                    }
                }
                return stringBuilder.toString();
            } else {
                return "";
            }
        }

        private void bindText(String text, @Nullable TextView textView) {
            if (textView == null) {
                return;
            }
            textView.setText(text);
        }

        private void bindTypeLabel(int type, @Nullable View tagView) {
            if (tagView == null) {
                return;
            }
            // Only types 1 to 3 have a label. For any other type, or when the view is not a
            // TextView, the view's existing text is left as it is.
            if (type <= 0 || type >= 4) {
                return;
            }
            if (!(tagView instanceof  TextView)) {
                return;
            }
            TextView textTagView = (TextView) tagView;
            switch (type) {
                case 2:
                    textTagView.setText("漫画");
                    break;

                case 1:
                    textTagView.setText("动画");
                    break;

                case 3:
                    textTagView.setText("轻小说");
                    break;
            }

        }

        private void bindTextColor(@ColorInt int color, @Nullable TextView textView) {
            if (textView == null) {
                return;
            }
            textView.setTextColor(color);
        }

        private void bindCover(String url, @Nullable CommonItemCoverView tagView) {
            if (tagView == null) {
                return;
            }
            // Logs each final cover URL, including the size suffix, under the "Recommend" tag
            // before loading it.
            LogUtils.log("Recommend", "cover : "+ url);
            tagView.setCoverImageUrl(url);
        }

        private void bindBadge(String url, @Nullable CommonItemCoverView tagView) {
            if (tagView == null) {
                return;
            }
            LogUtils.log("Recommend", "cover : "+ url);
            // The icon URL goes to the cover view's badge slot, not to a separate image view.
            tagView.setBadgeTag(url);
        }
    }
}
