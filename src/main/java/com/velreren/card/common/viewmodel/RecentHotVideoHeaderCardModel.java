/*
 * Builds a card's top header from a CardTopBanner: an icon sized from a ratio string, a title and
 * sub name, and an operation area taken from the banner's first item. The constructor's
 * checkOperation picks whether the operation is shown and which of four kinds it is, and clears
 * item_list when it is hidden. prepareData turns on automatic top and bottom padding. bindViewData
 * caches the operation ColorStateList on first use and fills the reused ViewHolder. It calls
 * setOperationColor to apply the default colour, or one from the item's meta extra, and the
 * trailing mark then copies that colour. When nothing is shown, the whole operation layout is
 * hidden.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 近期热门视频的卡片标题
 */
public class RecentHotVideoHeaderCardModel extends AbstractCardHeader<RecentHotVideoHeaderCardModel.ViewHolder> {
    private boolean mOperationShown;
    /**
     * Operation kind: 1 shows click_event.txt, 2 shows the first meta text when there is no click
     * event, 3 shows a blank label for a supported click event with no text, and 4 is a supported
     * click event whose first meta has extra_type 22.
     */
    private int mOperationTag;
    /**
     * Default operation text colours, loaded from the plugin's "card_operation_text" colour on the
     * first bind and then kept by this model.
     */
    private ColorStateList operationColor;

    public RecentHotVideoHeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder modelHolder) {
        super(cardStatistics, topBanner, modelHolder);
        checkOperation();
    }

    protected void checkOperation() {
        // A null banner is tolerated here. A missing or empty list leaves the operation hidden.
        if (mTopBanner == null || mTopBanner.item_list == null || mTopBanner.item_list.isEmpty()) {
            mOperationShown = false;
            if (mTopBanner != null) {
                mTopBanner.item_list = null;
            }
            return;
        }

        _B blockItem = mTopBanner.item_list.get(0);

        if (blockItem.click_event == null) {
            // Operation icon and text.
            if (CollectionUtils.valid(blockItem.meta)
                && !TextUtils.isEmpty(blockItem.meta.get(0).text)) {
                mOperationShown = true;
                mOperationTag = 2;
            } else {
                mOperationShown = false;
            }
        } else {
            if (CardVersionControl.isSupported(blockItem.click_event)) {
                mOperationShown = true;
                // Tag 4 is tested before the text check. Example: a supported click event with txt
                // set and meta[0].extra_type 22 gives tag 4, not 1.
                if (!CollectionUtils.isNullOrEmpty(blockItem.meta) && blockItem.meta.get(0).extra_type == 22) {
                    mOperationTag = 4;
                } else if (!TextUtils.isEmpty(blockItem.click_event.txt)) {
                    mOperationTag = 1;
                } else {
                    mOperationTag = 3;
                }
            } else {
                mOperationShown = false;
            }
        }


        // Keeps item_list non-null only while the operation is shown, which bindViewData depends
        // on when it reads item 0.
        if (!mOperationShown) {
            mTopBanner.item_list = null;
        }
    }

    @Override
    public int getModelType() {
        return 7;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_header_recent_hot_video");
    }

    // Enables the automatic top and bottom padding.
    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    @Override
    public void bindViewData(Context context, RecentHotVideoHeaderCardModel.ViewHolder viewHolder, ResourcesToolForPlugin mResourceToolForPlugin, IDependenceHandler mDependence) {
        super.bindViewData(context, viewHolder, mResourceToolForPlugin, mDependence);

        if (mTopBanner != null) {
            // Loaded once and reused, so later binds of this model skip the resource lookup.
            if (operationColor == null) {
                operationColor = context.getResources().getColorStateList(mResourceToolForPlugin.getResourceIdForColor("card_operation_text"));
            }
                if (!CardTextUtils.isNullOrEmpty(mTopBanner.icon)) {
                String icon_type = mTopBanner.icon_type;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.mIcon.getLayoutParams();
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int width;
                int height;
                if (CardTextUtils.isNullOrEmpty(icon_type)) {
                    width = height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
                } else {
                    // icon_type is a "width:height" ratio relative to 25dp
                    String[] results = icon_type.split(":");
                    // Both parts must parse as floats. Example: "2:1" gives 50dp by 25dp, which is
                    // then converted to pixels.
                    float newWidth = Float.parseFloat(results[0]);
                    float newHeight = Float.parseFloat(results[1]);
                    width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(newWidth)).intValue(), displayMetrics);
                    height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(newHeight)).intValue(), displayMetrics);
                }
                params.width = width;
                params.height = height;
                viewHolder.mIcon.setLayoutParams(params);
                viewHolder.mIcon.setTag(mTopBanner.icon);
                ImageLoader.loadImage(viewHolder.mIcon);
                viewHolder.mIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIcon.setVisibility(View.GONE);
            }

            // Title and sub name.
            String titleStr = mTopBanner.card_name;
            String subTitleStr = mTopBanner.subname;
            if (CardTextUtils.isNullOrEmpty(titleStr) && CardTextUtils.isNullOrEmpty(subTitleStr)) {
                viewHolder.mTitleLayout.setVisibility(View.GONE);
            } else {
                viewHolder.mTitleLayout.setVisibility(View.VISIBLE);
            }

            if (!CardTextUtils.isNullOrEmpty(titleStr)) {
                viewHolder.mTitle.setText(mTopBanner.card_name);
                viewHolder.mTitle.setVisibility(View.VISIBLE);
                setCardTitleColor(viewHolder.mTitle);
            } else {
                viewHolder.mTitle.setVisibility(View.GONE);
            }

            if (!CardTextUtils.isNullOrEmpty(subTitleStr)) {
                viewHolder.mSubName.setText(mTopBanner.subname);
                viewHolder.mSubName.setVisibility(View.VISIBLE);
                // With a title present, the sub name stays on one ellipsized line; without one, it
                // may wrap.
                if (!CardTextUtils.isNullOrEmpty(titleStr)) {
                    viewHolder.mSubName.setSingleLine(true);
                    viewHolder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    viewHolder.mSubName.setSingleLine(false);
                    viewHolder.mSubName.setEllipsize(null);
                }
            } else {
                viewHolder.mSubName.setVisibility(View.GONE);
            }

            // Operation click event.
            if (mOperationShown) {
                String operationText = null;
                _B blockItem = mTopBanner.item_list.get(0);
                if (mOperationTag == 1) {
                    operationText = blockItem.click_event.txt;
                    // The holder is reused across models. Its own tag records the kind it last
                    // showed, so per-kind changes run only when the kind differs.
                    if (viewHolder.mOperationTag != 1) {
                        viewHolder.mOperationTag = 1;
                    }
                } else if (mOperationTag == 2) {
                    operationText = blockItem.meta.get(0).text;
                    if (viewHolder.mOperationTag != 2) {
                        // Meta-text operations drop any compound drawable and keep 8dp of right
                        // padding.
                        viewHolder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        viewHolder.mOperation.setPadding(0, 0, UIUtils.dip2px(context, 8.0f), 0);
                        viewHolder.mOperationTag = 2;
                    }
                } else if (mOperationTag == 3) {
                    // A single space is not empty, so the label is still shown and the click is
                    // bound.
                    operationText = " ";
                    if (viewHolder.mOperationTag != 3) {
                        viewHolder.mOperationTag = 3;
                    }
                } else if (mOperationTag == 4) {
                    // Tag 4 shows the click event text, which may be empty. In that case the text
                    // and mark are hidden below, while the icon can still show.
                    operationText = blockItem.click_event.txt;
                    if ((viewHolder.mOperationTag != 4)) {
                        viewHolder.mOperationTag = 4;
                    }
                }

                if (!TextUtils.isEmpty(operationText)) {
                    viewHolder.mOperation.setText(operationText);
                    // The colour is set before the mark copies the text colours, so the mark
                    // matches any meta override.
                    setOperationColor(viewHolder, blockItem);

                    if (viewHolder.mOperationMark != null) {
                        // Kinds 1 and 3 get a " >" mark. Kinds 2 and 4 blank it and use INVISIBLE,
                        // which, unlike GONE, keeps its space in the layout.
                        if (mOperationTag != 2 && mOperationTag != 4) {
                            viewHolder.mOperationMark.setText(" >");
                            viewHolder.mOperationMark.setTextColor(viewHolder.mOperation.getTextColors());
                            viewHolder.mOperationMark.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.mOperationMark.setText("");
                            viewHolder.mOperationMark.setVisibility(View.INVISIBLE);
                        }

                    }
                    viewHolder.mOperation.setVisibility(View.VISIBLE);
                    viewHolder.bindClickData(viewHolder.mOperationLayout, getClickData(0));
                } else {
                    if (viewHolder.mOperationMark != null) {
                        viewHolder.mOperationMark.setVisibility(View.GONE);
                    }
                    viewHolder.mOperation.setVisibility(View.GONE);
                }

                String operationIcon;
                // Tag 4 prefers the meta extra image. Otherwise, or when that image is empty, the
                // item's own img is used.
                if (mOperationTag == 4 && blockItem.meta != null && !CollectionUtils.isNullOrEmpty(blockItem.meta) && blockItem.meta.get(0).extra != null &&
                    !CardTextUtils.isNullOrEmpty(blockItem.meta.get(0).extra.img) ) {
                    operationIcon = blockItem.meta.get(0).extra.img;
                } else {
                    operationIcon = mTopBanner.item_list.get(0).img;
                }
                if (!CardTextUtils.isNullOrEmpty(operationIcon)) {
                    viewHolder.mOperationIcon.setTag(operationIcon);
                    ImageLoader.loadImage(viewHolder.mOperationIcon);
                    viewHolder.mOperationIcon.setVisibility(View.VISIBLE);
                    viewHolder.bindClickData(viewHolder.mOperationLayout, getClickData(0));
                    // With an icon the label is capped at 8 ems, and without one at 16.
                    viewHolder.mOperation.setMaxEms(8);
                } else {
                    viewHolder.mOperation.setMaxEms(16);
                    viewHolder.mOperationIcon.setVisibility(View.GONE);
                }

                // The whole layout is hidden only when there is neither icon nor text, for example
                // tag 4 with empty txt and no image.
                if (CardTextUtils.isNullOrEmpty(operationIcon) && TextUtils.isEmpty(operationText)) {
                    viewHolder.mOperationLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.mOperationLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // Hiding the container covers the text, mark and icon together.
                viewHolder.mOperationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * First resets to the cached default, so a reused holder does not keep a colour from an
     * earlier item. It then applies meta[0].extra.color if one is set.
     */
    private void setOperationColor(RecentHotVideoHeaderCardModel.ViewHolder holder, _B blockItem) {
        if (operationColor != null) {
            // Reference comparison: setTextColor is skipped only when the view already holds this
            // same ColorStateList object.
            if (holder.mOperation.getTextColors() != operationColor) {
                holder.mOperation.setTextColor(operationColor);
            }
        }

        if (blockItem == null || CollectionUtils.isNullOrEmpty(blockItem.meta)) return;

        TEXT.Extra extra = blockItem.meta.get(0).extra;

        if (extra != null && extra.color != null) {
            int textColor = ColorUtil.parseColor(extra.color);
            // A parsed value of 0 is treated as no colour, and the default stays.
            if (textColor != 0) {
                holder.mOperation.setTextColor(textColor);
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new RecentHotVideoHeaderCardModel.ViewHolder(convertView, resourceToolForPlugin);
    }

    /**
     * Views are found by resource name. Field initializers run after the super constructor
     * returns, so the lookups happen once the base holder is set up.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        protected ImageView mIcon = (ImageView)findViewById("card_top_banner_icon");
        TextView mTitle = (TextView)findViewById("card_top_banner_title");
        TextView mSubName = (TextView)findViewById("card_top_banner_sub_name");
        private ImageView mOperationIcon = (ImageView)findViewById("card_top_banner_operation_icon");
        protected TextView mOperation = (TextView)findViewById("card_top_banner_operation");
        private View mTitleLayout = (View)findViewById("card_top_banner_title_layout");
        protected TextView mOperationMark = (TextView)findViewById("card_top_banner_operation_mark");
        protected RelativeLayout mOperationLayout = (RelativeLayout)findViewById("card_top_banner_operation_layout");
        /**
         * Starts at 0, which matches no kind, so the first bind applies its per-kind changes.
         */
        private int mOperationTag;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);

        }
    }
}
