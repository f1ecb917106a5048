/*
 * Builds and binds the header row at the top of a card: a leading icon, a title with an optional
 * subtitle, a hidden speech animation slot, and a right-side operation area with optional text,
 * image and arrow mark. The constructor runs checkOperation once to decide from the banner's first
 * item whether the operation area shows and which of four modes it uses. createView builds the
 * view tree in code with fixed ids, and ViewHolder resolves those same ids by name. bindViewData
 * fills the icon and titles, then the operation area through setOperation, then the background.
 * Per-holder and per-model caches (holder mode tag, header color, operation color) let it skip
 * repeated view changes.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.card.common.R;

import java.math.BigDecimal;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.property.QYProperties;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HeaderCardModel extends AbstractCardHeader<HeaderCardModel.ViewHolder> {

    /**
     * Set only by checkOperation. When true, item_list is non-null with at least one element, and
     * setOperation reads element 0 without further checks.
     */
    protected boolean mOperationShown;
    /**
     * Loaded from the "card_operation_text" color resource on the first bind and reused
     * afterwards. setOperationColor applies it before any per-item color override.
     */
    private ColorStateList operationColor;
    /**
     * Mode chosen in checkOperation: 1 is a supported click event with text, 2 is no click event
     * but meta[0] has text, 3 is a supported click event without text, and 4 is a supported click
     * event whose meta[0].extra_type is 22. Mode 4 is checked first, so it wins over 1 and 3. The
     * value is meaningful only while mOperationShown is true.
     */
    private int mOperationTag;

    /**
     * Last color applied by bindNewBg. 0 means nothing is cached, so bindViewData resets it to 0
     * after painting the white resource, which forces the next bindNewBg call to repaint.
     */
    int headerBgColor = 0;

    public HeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder modelHolder) {
        super(cardStatistics, topBanner, modelHolder);
        // Runs only here, so later changes to mTopBanner.item_list are not re-evaluated for this
        // model.
        checkOperation();
    }

    /**
     * Only the first item decides the outcome. When no operation will show, item_list is set to
     * null on the banner itself, so every later reader of that banner sees no items.
     */
    protected void checkOperation() {
        if (mTopBanner == null || mTopBanner.item_list == null || mTopBanner.item_list.isEmpty()) {
            mOperationShown = false;
            if (mTopBanner != null) {
                mTopBanner.item_list = null;
            }
        } else {
            _B item = mTopBanner.item_list.get(0);
            // When an item has a click event, only that event and meta[0].extra_type decide the
            // mode. Meta text is looked at only when click_event is null.
            if (item.click_event != null) {
                // An unsupported click event hides the operation even if the item also carries
                // text or meta.
                if (CardVersionControl.isSupported(item.click_event)) {
                    mOperationShown = true;
                    // Example: meta[0].extra_type 22 with click_event.txt "More" still gives mode
                    // 4, not 1.
                    if (!CollectionUtils.isNullOrEmpty(item.meta) && item.meta.get(0).extra_type == 22) {
                        mOperationTag = 4;
                    } else if (!TextUtils.isEmpty(item.click_event.txt)) {
                        mOperationTag = 1;
                    } else {
                        mOperationTag = 3;
                    }
                } else {
                    mOperationShown = false;
                }
            } else if (CollectionUtils.valid(item.meta) && !TextUtils.isEmpty(item.meta.get(0).text)) {
                mOperationShown = true;
                mOperationTag = 2;
            } else {
                mOperationShown = false;
            }

            if (!mOperationShown) {
                mTopBanner.item_list = null;
            }
        }
    }

    @Override
    public int getModelType() {
        // Pad clients report the parent's pad model type; every other client reports 7.
        if(QYProperties.isClientPad()) {
            return getPadModeType();
        }
        return 7;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rs) {
        return createCardHeaderLayout(parent);
    }

    @Override
    protected LottieAnimationView getSpeechLottieView(HeaderCardModel.ViewHolder viewHolder, ResourcesToolForPlugin rs) {
        LottieAnimationView lottieView = null;
        if(viewHolder != null && viewHolder.mRootView  != null) {
            // The view is found by the "lottieView" id name, which createCardHeaderLayout assigns
            // to the animation view. The method returns null when the holder or its root view is
            // missing.
            lottieView = (LottieAnimationView) viewHolder.mRootView.findViewById(rs.getResourceIdForID("lottieView"));
        }
        return lottieView;
    }

    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        // Both flags are set on every prepareData, after the parent has run, so the parent cannot
        // override them here.
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }

    @Override
    public void bindViewData(final Context context, final HeaderCardModel.ViewHolder holder, ResourcesToolForPlugin rs, IDependenceHandler dependence) {
        super.bindViewData(context, holder, rs, dependence);

        // This class changes no views when there is no banner, so a reused holder keeps whatever
        // the previous bind left.
        if (mTopBanner == null) return;

        if (operationColor == null) {
            operationColor = context.getResources().getColorStateList(rs.getResourceIdForColor("card_operation_text"));
        }

        String icon = mTopBanner.icon;

        // A non-empty icon_bigger replaces icon. The chosen URL is then used for both sizing and
        // loading.
        if (!TextUtils.isEmpty(mTopBanner.icon_bigger)) {
            icon = mTopBanner.icon_bigger;
        }

        if (!TextUtils.isEmpty(icon)) {
            String icon_type = mTopBanner.icon_type;
            String icon_size = mTopBanner.icon_size;

            // The cast matches createCardHeaderLayout, which places mIcon in a RelativeLayout.
            // reSizeIcon changes the size only when icon_type is set; otherwise the size from
            // creation or the previous bind stays.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mIcon.getLayoutParams();
            reSizeIcon(context, layoutParams, icon_type, icon_size);

            holder.mIcon.setLayoutParams(layoutParams);

            holder.mIcon.setTag(icon);
            ImageLoader.loadImage(holder.mIcon);
            holder.mIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIcon.setVisibility(View.GONE);
        }

        String card_name = mTopBanner.card_name;
        String subname = mTopBanner.subname;

        // The title column is hidden only when both the title and the subtitle are empty.
        if (TextUtils.isEmpty(card_name) && TextUtils.isEmpty(subname)) {
            holder.mTitleLayout.setVisibility(View.GONE);
        } else {
            holder.mTitleLayout.setVisibility(View.VISIBLE);
        }

        // card and page are dereferenced without checks. Only these four page types set the title
        // to 16sp; other pages keep the size from the text appearance or from an earlier bind of
        // the same holder.
        Page page = mTopBanner.card.page;
        if ("search".equals(page.page_t) || "prevue_info".equals(page.page_t) || "star_info".equals(page.page_t) || "play_list".equals(page.page_t)) {
            holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        if (!TextUtils.isEmpty(card_name)) {
            holder.mTitle.setText(mTopBanner.card_name);
            holder.mTitle.setVisibility(View.VISIBLE);

            setCardTitleColor(holder.mTitle);
        } else {
            holder.mTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subname)) {
            holder.mSubName.setText(mTopBanner.subname);
            holder.mSubName.setVisibility(View.VISIBLE);
            // With a title, the subtitle is a single line ending in an ellipsis. Without a title,
            // it may wrap to two lines.
            if (!TextUtils.isEmpty(card_name)) {
                holder.mSubName.setSingleLine(true);
                holder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.mSubName.setSingleLine(false);
                holder.mSubName.setMaxLines(2);
            }
        } else {
            holder.mSubName.setVisibility(View.GONE);
        }

        setOperation(context, holder);

        // Without a style color the root first gets the white resource, and the cache reset lets
        // the pad branch of setCardBackground repaint over it even with the same color as before.
        if (mTopBanner.card.style == null || mTopBanner.card.style.card_name_color == 0) {
            holder.mRootView.setBackgroundResource(rs.getResourceIdForColor("color_white"));
            headerBgColor = 0;
        }
        setCardBackground(context, holder, rs, dependence);
    }

    /**
     * Extra click data used only on the search-page branch of setOperation. Example: ptype "x"
     * gives CLICK_PTYPE "x" and s_ptype "1-x-4". ptype comes from the parent class.
     */
    private Bundle initPtypeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("CLICK_PTYPE", ptype);
        bundle.putString("s_ptype", "1-" + ptype + "-4");
        return bundle;
    }

    /**
     * icon_type and icon_size are "w:h" strings. Each side is the type times the size, truncated
     * to an int, halved, then read as dp. Example: icon_type "2:1" with icon_size "30:20" gives
     * width 60/2 = 30dp and height 20/2 = 10dp. With no icon_size, "1:1" gives 24/2 = 12dp for
     * each side. The method returns unchanged on a null context, null params or an empty
     * icon_type.
     */
    protected void reSizeIcon(Context context, ViewGroup.LayoutParams layoutParams, String icon_type, String icon_size) {
        if (context == null || layoutParams == null) {
            return;
        }
        if (TextUtils.isEmpty(icon_type)) {
            return;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float icon_size_width;
        float icon_size_height;
        if (TextUtils.isEmpty(icon_size)) {
            // Without icon_size both base sides use 24, in the same units as icon_size.
            icon_size_height = 24f;
            icon_size_width = icon_size_height;
        } else {
            // Each string must hold two colon-separated numbers. Fewer parts throw
            // ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException, both
            // uncaught here.
            String[] icon_sizes = icon_size.split(":");
            icon_size_width = Float.parseFloat(icon_sizes[0]);
            icon_size_height = Float.parseFloat(icon_sizes[1]);
        }
        float icon_width = 1;
        float icon_height = 1;
        if (!TextUtils.isEmpty(icon_type)) {
            String[] icon_type_sizes = icon_type.split(":");
            icon_width = Float.parseFloat(icon_type_sizes[0]);
            icon_height = Float.parseFloat(icon_type_sizes[1]);
        }
        // BigDecimal multiplies the two floats, and intValue truncates before halving. Example:
        // 2.5 × 5 = 12.5 becomes 12, then 6dp. The pixel result is truncated again by the int
        // cast.
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (BigDecimal.valueOf(icon_width).multiply(BigDecimal.valueOf(icon_size_width)).intValue()) / 2f, displayMetrics);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (BigDecimal.valueOf(icon_height).multiply(BigDecimal.valueOf(icon_size_height)).intValue()) / 2f, displayMetrics);
    }

    /**
     * holder.mOperationTag remembers the mode last applied to that holder. The mode-2 removal of
     * drawables and padding therefore runs only when a holder switches into mode 2, not on every
     * bind.
     */
    protected void setOperation(Context context, HeaderCardModel.ViewHolder holder) {
        if (mOperationShown) {
            _B item = mTopBanner.item_list.get(0);
            String operation_name = null;
            if (mOperationTag == 1) {
                operation_name = item.click_event.txt;
                if (holder.mOperationTag != 1) {
                    holder.mOperationTag = 1;
                }
            } else if (mOperationTag == 2) {
                operation_name = item.meta.get(0).text;
                if (holder.mOperationTag != 2) {
                    // Mode 2 removes compound drawables and padding from the text view. Nothing
                    // here restores them when the holder later switches to another mode.
                    holder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.mOperation.setPadding(0, 0, 0, 0);
                    holder.mOperationTag = 2;
                }
            } else if (mOperationTag == 3) {
                // A single space passes the non-empty check below. A mode-3 operation therefore
                // gets its text view, arrow mark and click binding even though it has no label.
                operation_name = " ";
                if (holder.mOperationTag != 3) {
                    holder.mOperationTag = 3;
                }
            } else if (mOperationTag == 4) {
                operation_name = item.click_event.txt;
                if (holder.mOperationTag != 4) {
                    holder.mOperationTag = 4;
                }
            }

            if (!TextUtils.isEmpty(operation_name)) {
                holder.mOperation.setText(operation_name);
                setOperationColor(holder, item);

                if (holder.mOperationMark != null) {
                    // The arrow mark shows for modes 1 and 3 and hides for modes 2 and 4. The null
                    // check covers holders whose root has no mark view.
                    if (mOperationTag == 2 || mOperationTag == 4) {
                        holder.mOperationMark.setVisibility(View.GONE);
                    } else {
                        holder.mOperationMark.setVisibility(View.VISIBLE);
                    }
                }
                holder.mOperation.setVisibility(View.VISIBLE);

                // Only a search-page card with show_type 113 and subshow_type 26 passes the ptype
                // bundle with the click data.
                if (isInSearchPage && getCard().show_type == 113 && getCard().subshow_type == 26) {
                    holder.bindClickData(holder.mOperationLayout, getClickData(0), initPtypeBundle());
                } else {
                    holder.bindClickData(holder.mOperationLayout, getClickData(0));
                }

            } else {
                if (holder.mOperationMark != null) {
                    holder.mOperationMark.setVisibility(View.GONE);
                }
                holder.mOperation.setVisibility(View.GONE);
            }

            String image_url = null;
            // Mode 4 prefers meta[0].extra.img. Every other case, and mode 4 without that image,
            // falls back to the item's own img.
            if (mOperationTag == 4 && item.meta != null && !CollectionUtils.isNullOrEmpty(item.meta) &&
                    item.meta.get(0).extra != null && !TextUtils.isEmpty(item.meta.get(0).extra.img)) {
                image_url = item.meta.get(0).extra.img;
            } else {
                image_url = mTopBanner.item_list.get(0).img;
            }
            if (!TextUtils.isEmpty(image_url)) {
                holder.mOperationIcon.setTag(image_url);
                ImageLoader.loadImage(holder.mOperationIcon);
                holder.mOperationIcon.setVisibility(View.VISIBLE);

                // Click data is bound here without the ptype bundle, whichever branch above ran.
                holder.bindClickData(holder.mOperationLayout, getClickData(0));
                // The text is capped at 8 ems beside an image and at 16 ems without one.
                holder.mOperation.setMaxEms(8);
            } else {
                holder.mOperation.setMaxEms(16);
                holder.mOperationIcon.setVisibility(View.GONE);
            }

            // The whole operation area stays visible when either an image or a label exists.
            if (!TextUtils.isEmpty(image_url) || !TextUtils.isEmpty(operation_name)) {
                holder.mOperationLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mOperationLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mOperationLayout.setVisibility(View.GONE);
        }
    }

    private void setOperationColor(HeaderCardModel.ViewHolder holder, _B item) {
        // The comparison is by reference. setTextColor therefore runs whenever the view holds
        // another ColorStateList instance, including after an earlier per-item color override.
        if (operationColor != null && holder.mOperation.getTextColors() != operationColor) {
            holder.mOperation.setTextColor(operationColor);
        }

        if (item != null && !CollectionUtils.isNullOrEmpty(item.meta)) {
            TEXT.Extra extra = item.meta.get(0).extra;
            if (extra != null && extra.color != null) {
                // A color that parses to 0 is ignored, so the default operation color stays.
                int colorValue = ColorUtil.parseColor(extra.color);
                if (colorValue != 0) {
                    holder.mOperation.setTextColor(colorValue);
                }
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new HeaderCardModel.ViewHolder(rootView, resourceTool);
    }

    @Override
    protected void setCardBackground(Context context, HeaderCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        // Non-pad clients use the parent's background logic. On pads, a card without a style color
        // gets one of three fixed colors chosen by show_type and subshow_type, applied through
        // bindNewBg.
        if(QYProperties.isClientNotPad()) {
            super.setCardBackground(context, holder, resourceTool, dependenceHandler);
        } else {
            if (mTopBanner.card.style == null || mTopBanner.card.style.card_name_color == 0) {
                Card card = mTopBanner.card;
                if (card.show_type == 115 && card.subshow_type == 5) {
                    bindNewBg(holder.mRootView, -986896);
                } else if (card.show_type == 213) {
                    bindNewBg(holder.mRootView, -14935012);
                } else {
                    bindNewBg(holder.mRootView, -15461356);
                }
            } else if (this.mBaseCard instanceof Card) {
                Card styleCard = (Card) this.mBaseCard;
                holder.mRootView.setBackgroundColor(styleCard.style.bg_color);
            }
        }
    }

    private void bindNewBg(View rootView, int bgVal) {
        // This skips setBackgroundColor when the color matches the cached one. That is why
        // bindViewData resets the cache after painting white.
        if(bgVal != headerBgColor) {
            headerBgColor = bgVal;
            rootView.setBackgroundColor(headerBgColor);
        }
    }

    /**
     * Builds a horizontal row with two children. On the left is a 60dp-tall RelativeLayout with a
     * 12dp left margin that holds the icon, the title column and the speech animation. On the
     * right is a 60dp operation RelativeLayout holding the image, the text and the arrow mark. The
     * ids set here must match the names ViewHolder looks up.
     */
    private View createCardHeaderLayout(ViewGroup parent) {
        Context context = ContextUtils.getOriginalContext(parent.getContext());
        Resources resources = context.getResources();
        LinearLayout cardHeaderRootView = new LinearLayout(context);
        cardHeaderRootView.setOrientation(LinearLayout.HORIZONTAL);
        cardHeaderRootView.setLayoutParams(ViewUtils.generateDefaultLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout rootView = new RelativeLayout(context);

        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.getDisplayMetrics()));
        rootLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.getDisplayMetrics());
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.setLayoutParams(rootLayoutParams);

        cardHeaderRootView.addView(rootView);


        QiyiDraweeView mIcon = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) resources.getDimension(R.dimen.card_top_banner_icon_size), (int) resources.getDimension(R.dimen.card_top_banner_icon_size));
        mIcon.setId(R.id.card_top_banner_icon);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.getDisplayMetrics());
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIcon.setLayoutParams(iconParams);
        rootView.addView(mIcon);


        LinearLayout mTitleLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleLayout.setId(R.id.card_top_banner_title_layout);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The title column sits right of the icon, and the speech animation sits right of the
        // title column, so all three read left to right.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.card_top_banner_icon);
        mTitleLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleLayout.setLayoutParams(titleLayoutParams);
        rootView.addView(mTitleLayout);



        TextView mTitle = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.getDisplayMetrics()));
        mTitle.setId(R.id.card_top_banner_title);
        mTitle.setTextAppearance(context, R.style.CardTitle);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        mTitle.setIncludeFontPadding(false);
        mTitle.setMaxLines(1);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setLayoutParams(titleParams);
        mTitleLayout.addView(mTitle);
        mTitle.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.getDisplayMetrics()), 0);

        TextView mSubName = new TextView(context);
        LinearLayout.LayoutParams subnameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSubName.setId(R.id.card_top_banner_sub_name);
        subnameParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.getDisplayMetrics());

        mSubName.setMaxLines(2);
        mSubName.setTextColor(resources.getColor(R.color.color_meta_sub_title));
        // The size comes from a dimension resource in pixels, truncated to an int before it is
        // applied.
        mSubName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) resources.getDimension(R.dimen.card_text_size_11dp));
        mSubName.setVisibility(View.GONE);
        mSubName.setLayoutParams(subnameParams);
        mTitleLayout.addView(mSubName);

        LottieAnimationView speechLottieView = new LottieAnimationView(context);
        RelativeLayout.LayoutParams speechLottieLayoutParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, resources.getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, resources.getDisplayMetrics()));
        speechLottieView.setId(R.id.lottieView);
        speechLottieLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        speechLottieLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.card_top_banner_title_layout);
        speechLottieView.setVisibility(View.GONE);
        speechLottieView.setLayoutParams(speechLottieLayoutParams);
        rootView.addView(speechLottieView);

        RelativeLayout mOperationLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams operationLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, resources.getDisplayMetrics()));
        mOperationLayout.setId(R.id.card_top_banner_operation_layout);
        operationLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mOperationLayout.setGravity(Gravity.CENTER_VERTICAL);
        mOperationLayout.setLayoutParams(operationLayoutParams);
        cardHeaderRootView.addView(mOperationLayout);
        mOperationLayout.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.getDisplayMetrics()), 0);

        QiyiDraweeView mOperationIcon = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams operationIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, resources.getDisplayMetrics()));
        mOperationIcon.setId(R.id.card_top_banner_operation_icon);
        operationIconParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.getDisplayMetrics());
        // The image sits left of the text, and the text sits left of the arrow mark.
        // RelativeLayout resolves these id rules at layout time, so they work even though the text
        // view is added later.
        operationIconParams.addRule(RelativeLayout.LEFT_OF, R.id.card_top_banner_operation);
        mOperationIcon.setAdjustViewBounds(true);
        mOperationIcon.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61f, resources.getDisplayMetrics()));
        operationIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mOperationIcon.setScaleType(ImageView.ScaleType.FIT_END);
        mOperationIcon.setImageResource(R.drawable.card_operation_background);
        mOperationIcon.setVisibility(View.GONE);
        mOperationIcon.setLayoutParams(operationIconParams);
        mOperationLayout.addView(mOperationIcon);

        QiyiDraweeView mOperationMark = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams operationMarkParams = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.getDisplayMetrics()));
        mOperationMark.setId(R.id.card_top_banner_operation_mark);
        operationMarkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        operationMarkParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mOperationMark.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mOperationMark.setImageResource(R.drawable.card_top_banner_operation_arrow_new);
        mOperationMark.setVisibility(View.GONE);
        mOperationMark.setLayoutParams(operationMarkParams);
        mOperationLayout.addView(mOperationMark);

        TextView mOperationTextView = new TextView(context);
        RelativeLayout.LayoutParams operationTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mOperationTextView.setId(R.id.card_top_banner_operation);
        mOperationTextView.setTextAppearance(context, R.style.CardOperationText);
        // When the arrow mark is GONE, the LEFT_OF rule falls back to the parent edge, so the text
        // moves to the right edge.
        operationTextViewParams.alignWithParent = true;
        operationTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        operationTextViewParams.addRule(RelativeLayout.LEFT_OF, R.id.card_top_banner_operation_mark);
        mOperationTextView.setGravity(Gravity.CENTER);
        mOperationTextView.setVisibility(View.VISIBLE);
        mOperationTextView.setLayoutParams(operationTextViewParams);
        mOperationLayout.addView(mOperationTextView);

        return cardHeaderRootView;
    }

    /**
     * Looks up each view by its resource name through the resource tool. mOperationTag starts at
     * 0, which matches no mode, so the first setOperation on a new holder runs the mode-2 setup
     * when needed.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        protected ImageView mIcon;
        TextView mTitle;
        TextView mSubName;
        protected ImageView mOperationIcon;
        protected TextView mOperation;
        private View mTitleLayout;
        protected QiyiDraweeView mOperationMark;
        protected RelativeLayout mOperationLayout;
        private int mOperationTag;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            mIcon = (ImageView) findViewById("card_top_banner_icon");
            mTitle = (TextView) findViewById("card_top_banner_title");
            mSubName = (TextView) findViewById("card_top_banner_sub_name");
            mOperationIcon = (ImageView) findViewById("card_top_banner_operation_icon");
            mOperation = (TextView) findViewById("card_top_banner_operation");
            mTitleLayout = (View) findViewById("card_top_banner_title_layout");
            mOperationMark = (QiyiDraweeView) findViewById("card_top_banner_operation_mark");
            mOperationLayout = (RelativeLayout) findViewById("card_top_banner_operation_layout");
        }
    }
}
