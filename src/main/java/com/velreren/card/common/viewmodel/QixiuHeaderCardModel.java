/*
 * Builds a card's top header from a CardTopBanner: an optional icon sized from a ratio string, a
 * title and sub name, and an optional operation area on the right that comes from the banner's
 * first item. The constructor runs checkOperation once. It decides whether the operation is shown
 * and which of three kinds it is, stores that in mOperationShown and mOperationTag, and drops
 * item_list when nothing is shown. bindViewData then reads those two fields to fill a reused
 * ViewHolder. The holder's own mOperationTag remembers the kind it last showed, so layout tweaks
 * run only when the kind changes.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 用于奇秀 card top banner
 */
public class QixiuHeaderCardModel extends AbstractCardHeader<QixiuHeaderCardModel.ViewHolder> {
    /**
     * Set by checkOperation. When true, item_list is non-null with at least one entry, and
     * bindViewData relies on that without checking.
     */
    private boolean mOperationShown;
    /**
     * Operation kind: 1 shows click_event.txt, 2 shows the first meta text of an item with no
     * click event, 3 shows a blank label for a supported click event with no text. It only matters
     * while mOperationShown is true.
     */
    private int mOperationTag;

    public QixiuHeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder modelHolder) {
        super(cardStatistics, topBanner, modelHolder);
        // Must run here, once the base constructor has stored the banner, because bindViewData
        // reads the flags it sets.
        checkOperation();
    }

    /**
     * Classifies only the banner's first item. Example: an item with a supported click_event whose
     * txt is empty gives shown = true, tag 3. An item with no click_event and an empty meta list
     * gives shown = false.
     */
    protected void checkOperation() {
        if (CollectionUtils.valid(mTopBanner.item_list)) {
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
                // An unsupported click event hides the operation even if the item has text or
                // meta.
                if (CardVersionControl.isSupported(blockItem.click_event)) {
                    if (!TextUtils.isEmpty(blockItem.click_event.txt)) {
                        mOperationShown = true;
                        mOperationTag = 1;
                    } else {
                        mOperationShown = true;
                        mOperationTag = 3;
                    }
                } else {
                    mOperationShown = false;
                }
            }
        } else {
            mOperationShown = false;
        }

        // Clearing the list when hidden keeps item_list non-null exactly when the operation is
        // shown.
        if (!mOperationShown) {
            mTopBanner.item_list = null;
        }
    }

    @Override
    public int getModelType() {
        return 9;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_header_qx");
    }

    @Override
    public void bindViewData(Context context, QixiuHeaderCardModel.ViewHolder viewHolder,
                             ResourcesToolForPlugin mResourceToolForPlugin, IDependenceHandler mDependence) {
        super.bindViewData(context, viewHolder, mResourceToolForPlugin, mDependence);

        if (mTopBanner != null) {
            if (!StringUtils.isEmptyStr(mTopBanner.icon)) {
                String icon_type = mTopBanner.icon_type;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.mIcon.getLayoutParams();
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int width;
                int height;
                if (StringUtils.isEmptyStr(icon_type)) {
                    // With no ratio the icon is a 25dp square, converted to pixels for this
                    // screen's density.
                    width = height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
                } else {
                    // icon_type is a "width:height" ratio relative to 25dp
                    String[] results = icon_type.split(":");
                    // Example: icon_type "1.5:1" gives 25 x 1.5 = 37.5, which intValue truncates
                    // to 37dp wide, and 25dp high. The string needs a colon so that results has
                    // two parts.
                    float newWidth = StringUtils.parseFloat(results[0], 1f);
                    float newHeight = StringUtils.parseFloat(results[1], 1f);
                    width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(newWidth)).intValue(), displayMetrics);
                    height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(25).multiply(BigDecimal.valueOf(newHeight)).intValue(), displayMetrics);
                }
                params.width = width;
                params.height = height;
                viewHolder.mIcon.setLayoutParams(params);
                // The image URL goes on the view's tag before loadImage, which is given only the
                // view.
                viewHolder.mIcon.setTag(mTopBanner.icon);
                ImageLoader.loadImage(viewHolder.mIcon);
                viewHolder.mIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIcon.setVisibility(View.GONE);
            }

            // Title and sub name.
            String titleStr = mTopBanner.card_name;
            String subTitleStr = mTopBanner.subname;
            // The wrapper is hidden only when both strings are empty, so either one alone keeps it
            // visible.
            if (StringUtils.isEmptyStr(titleStr) && StringUtils.isEmptyStr(subTitleStr)) {
                viewHolder.mTitleLayout.setVisibility(View.GONE);
            } else {
                viewHolder.mTitleLayout.setVisibility(View.VISIBLE);
            }

            if (!StringUtils.isEmptyStr(titleStr)) {
                viewHolder.mTitle.setText(mTopBanner.card_name);
                viewHolder.mTitle.setVisibility(View.VISIBLE);
                setCardTitleColor(viewHolder.mTitle);
            } else {
                viewHolder.mTitle.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmptyStr(subTitleStr)) {
                viewHolder.mSubName.setText(mTopBanner.subname);
                viewHolder.mSubName.setVisibility(View.VISIBLE);
                // With a title beside it, the sub name is kept to one ellipsized line; shown
                // alone, it may wrap.
                if (!StringUtils.isEmptyStr(titleStr)) {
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
                // Index 0 exists because mOperationShown is only true when checkOperation found a
                // non-empty list.
                _B blockItem = mTopBanner.item_list.get(0);
                if (mOperationTag == 1) {
                    operationText = blockItem.click_event.txt;
                    // The holder is reused across models. Its tag records the kind it last showed,
                    // so per-kind view changes run only when the kind differs.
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
                    // A single space is not empty, so the branch below still shows the label and
                    // binds the click.
                    operationText = " ";
                    if (viewHolder.mOperationTag != 3) {
                        viewHolder.mOperationTag = 3;
                    }
                }

                // Text and click binding go together. An empty label hides the text and the mark,
                // and no click data is bound at this point.
                if (!TextUtils.isEmpty(operationText)) {
                    viewHolder.mOperation.setText(operationText);
                    if (viewHolder.mOperationMark != null) {
                        viewHolder.mOperationMark.setVisibility(View.VISIBLE);
                    }
                    viewHolder.mOperation.setVisibility(View.VISIBLE);
                    viewHolder.bindClickData(viewHolder.mOperationLayout, getClickData(0));
                } else {
                    if (viewHolder.mOperationMark != null) {
                        viewHolder.mOperationMark.setVisibility(View.GONE);
                    }
                    viewHolder.mOperation.setVisibility(View.GONE);
                }

                // When an icon is present, the click data is bound again and the label is capped
                // at 8 ems to leave room. Without an icon it may take 16.
                String operationIcon = mTopBanner.item_list.get(0).img;
                if (!StringUtils.isEmpty(operationIcon)) {
                    viewHolder.mOperationIcon.setTag(operationIcon);
                    ImageLoader.loadImage(viewHolder.mOperationIcon);
                    viewHolder.mOperationIcon.setVisibility(View.VISIBLE);
                    viewHolder.bindClickData(viewHolder.mOperationLayout, getClickData(0));
                    viewHolder.mOperation.setMaxEms(8);
                } else {
                    viewHolder.mOperation.setMaxEms(16);
                    viewHolder.mOperationIcon.setVisibility(View.GONE);
                }
            } else {
                // Hides the text, mark and icon one by one; the layout container itself keeps its
                // current visibility.
                viewHolder.mOperation.setVisibility(View.GONE);
                if (viewHolder.mOperationMark != null) {
                    viewHolder.mOperationMark.setVisibility(View.GONE);
                }
                viewHolder.mOperationIcon.setVisibility(View.GONE);
            }

            // The background is applied last, after all content has been bound.
            setCardBackground(context, viewHolder, mResourceToolForPlugin, mDependence);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new QixiuHeaderCardModel.ViewHolder(convertView, resourceToolForPlugin);
    }

    /**
     * Views are found by resource name. Field initializers run after the super constructor
     * returns, so these lookups happen once the base holder is set up.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mIcon = (ImageView)findViewById("card_top_banner_icon");
        TextView mTitle = (TextView)findViewById("card_top_banner_title");
        TextView mSubName = (TextView)findViewById("card_top_banner_sub_name");
        ImageView mOperationIcon = (ImageView)findViewById("card_top_banner_operation_icon");
        TextView mOperation = (TextView)findViewById("card_top_banner_operation");
        View mTitleLayout = (View)findViewById("card_top_banner_title_layout");
        TextView mOperationMark = (TextView)findViewById("card_top_banner_operation_mark");
        View mOperationLayout = (View)findViewById("card_top_banner_operation_layout");
        /**
         * Last operation kind bound into this holder. It starts at 0, which matches no kind, so
         * the first bind always applies its per-kind changes.
         */
        int mOperationTag;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
        }
    }
}
