/*
 * Binds CartoonPopularBean ranking entries into the two row kinds supplied by
 * ClassifyRecyclerViewAdapter: one top row that holds the first three entries side by side, and
 * common rows for the rest, numbered from rank 4. rankType decides whether the daily (vv_day) or
 * weekly (vv_week) play count is formatted and shown. Both holders read topItems and commonItems
 * from the base adapter and send taps to the base adapter's itemClickListener when it is not null.
 */
package com.iqiyi.acg.biz.cartoon.classify.cartoon;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommonItemImageView;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.model.CartoonPopularBean;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
public class CartoonPopularRecyclerViewAdapter extends ClassifyRecyclerViewAdapter<CartoonPopularBean> {

    /**
     * Only the exact value "day" selects vv_day; any other value, including "" or null, selects
     * vv_week.
     */
    private String rankType = "";

    public CartoonPopularRecyclerViewAdapter(Context context, ItemClickListener<CartoonPopularBean> itemClickListener, String rankType) {
        super(context, itemClickListener);
        this.rankType = rankType;
    }

    @Override
    protected CommonViewHolder createCommonViewHolder(ViewGroup parent) {
        return new PopularCommonViewHolder(mInflater.inflate(
                R.layout.view_cartoon_popular_comic_common_item, parent, false));
    }

    @Override
    protected TopViewHolder createTopViewHolder(ViewGroup parent) {
        return new PopularTopViewHolder(
                mInflater.inflate(R.layout.view_cartoon_popular_comic_top_item, parent, false));
    }

    public class PopularTopViewHolder extends TopViewHolder {

        /**
         * The three slots map to top entries 0, 1 and 2, in the same order as the other arrays.
         */
        View[] titleContainers = new View[3];
        SimpleDraweeView[] iconViews;
        SimpleDraweeView[] tagViews;
        TextView[] titleViews;
        TextView[] playAmountViews;

        PopularTopViewHolder(View itemView) {
            super(itemView);

            titleContainers[0] = itemView.findViewById(R.id.view_popular_title_item1_container);
            titleContainers[1] = itemView.findViewById(R.id.view_popular_title_item2_container);
            titleContainers[2] = itemView.findViewById(R.id.view_popular_title_item3_container);

            iconViews = new SimpleDraweeView[3];
            iconViews[0] = itemView.findViewById(R.id.sdv_icon_item_comiclist1);
            iconViews[1] = itemView.findViewById(R.id.sdv_icon_item_comiclist2);
            iconViews[2] = itemView.findViewById(R.id.sdv_icon_item_comiclist3);

            tagViews = new SimpleDraweeView[3];
            tagViews[0] = itemView.findViewById(R.id.top_tag1);
            tagViews[1] = itemView.findViewById(R.id.top_tag2);
            tagViews[2] = itemView.findViewById(R.id.top_tag3);

            titleViews = new TextView[3];
            titleViews[0] = itemView.findViewById(R.id.title_item_comiclist1);
            titleViews[1] = itemView.findViewById(R.id.title_item_comiclist2);
            titleViews[2] = itemView.findViewById(R.id.title_item_comiclist3);

            playAmountViews = new TextView[3];
            playAmountViews[0] = itemView.findViewById(R.id.tv_popular_num_value_1);
            playAmountViews[1] = itemView.findViewById(R.id.tv_popular_num_value_2);
            playAmountViews[2] = itemView.findViewById(R.id.tv_popular_num_value_3);
        }

        @Override
        public void bind(int adapterPosition) {
            // topItems must hold at least three entries, because entries 0 to 2 are read without a
            // size check.
            for (int positionOffset = 0; positionOffset < 3; positionOffset++) {
                final CartoonPopularBean bean = topItems.get(positionOffset);
                String thumbnail = bean.album_pic_url;
                // A null picture URL or title leaves that view unchanged instead of clearing it.
                if (thumbnail != null) {
                    iconViews[positionOffset].setImageURI(thumbnail);
                }

                String title = bean.album_name;
                if (title != null) {
                    titleViews[positionOffset].setText(title);
                }

                // The tag image is loaded only when sub_url is non-empty, and it is then sized
                // from its own pixel dimensions.
                if (!TextUtils.isEmpty(bean.sub_url)) {
                    setAdjustedImage(tagViews[positionOffset], bean.sub_url);
                }

                String playAmountStr = CountFormatUtils.formatCount(
                        TextUtils.equals(rankType, "day") ? bean.vv_day : bean.vv_week);

                playAmountViews[positionOffset].setText(playAmountStr);

                // Each iteration captures its own final bean, so each of the three containers
                // reports its own entry; the listener is replaced on every bind.
                titleContainers[positionOffset].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(bean);
                        }
                    }
                });
            }
        }

        /**
         * Sizes the tag view to one third of the loaded image's pixel size, read as dp. Because
         * the division is on ints before the density multiply, a 100px-wide image at density 3
         * becomes 33 * 3 = 99px.
         */
        public void setAdjustedImage(final SimpleDraweeView imageView, String imageUrl) {
            // The same LayoutParams object is changed inside the callback and then set again, so
            // the new size is applied only after the image has loaded.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // With no image info the view keeps its layout size.
                    if (imageInfo != null) {
                        // 角标按原图像素的 1/3 以 dp 显示
                        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
                        float height = imageInfo.getHeight() / 3 * metrics.density;
                        float width = imageInfo.getWidth() / 3 * metrics.density;
                        params.width = (int) width;
                        params.height = (int) height;
                        imageView.setLayoutParams(params);
                    }
                }
            };
            // Passing the view's current controller lets Fresco reuse it when the row is rebound.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setOldController(imageView.getController())
                    .setUri(Uri.parse(imageUrl))
                    .build();
            imageView.setController(draweeController);
        }
    }

    public class PopularCommonViewHolder extends CommonViewHolder {

        CommonItemImageView coverView;
        TextView rankNumberView;

        PopularCommonViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.common_item);
            rankNumberView = itemView.findViewById(R.id.tv_rank_number);
        }

        @Override
        public void bind(int position) {
            // position indexes commonItems, whose first entry is shown as rank 4 because ranks 1
            // to 3 sit in the top row.
            final CartoonPopularBean bean = commonItems.get(position);
            if (bean != null) {
                if (bean.album_pic_url != null) {
                    coverView.setCoverImageUrl(bean.album_pic_url);
                }
                if (bean.album_name != null) {
                    coverView.setName(bean.album_name);
                }

                // Equal counts mean the series is complete: latest 12 of total 12 shows "全12集",
                // while 8 of 12 shows "更新至8集".
                if (bean.latest_episode == bean.total_episode_num) {
                    coverView.setUpdateInfo("全" + bean.total_episode_num + "集");
                } else {
                    coverView.setUpdateInfo("更新至" + bean.latest_episode + "集");
                }

                if (!TextUtils.isEmpty(bean.sub_url)) {
                    coverView.setBadgeTagUrl(bean.sub_url);
                }

                String playAmountStr = CountFormatUtils.formatCount(
                        TextUtils.equals(rankType, "day") ? bean.vv_day : bean.vv_week);
                coverView.setPlayAmountInfo(playAmountStr);
                rankNumberView.setVisibility(View.VISIBLE);
                // Example: position 0 shows "4" and position 6 shows "10".
                rankNumberView.setText(String.valueOf(position + 4));

                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(bean);
                        }
                    }
                });
            }
        }
    }
}
