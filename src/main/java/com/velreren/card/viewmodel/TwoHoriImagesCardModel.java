/*
 * Builds and fills a card row of two side-by-side poster tiles, each with a poster image and up to
 * two text lines beneath it, drawn from the first two entries of mBList. createView picks one of
 * two hand-built layouts from the first entry's card.bg_mode. onCreateViewHolder wraps that root
 * in a ViewHolder, which finds each tile's child views by resource id. bindViewData then fills
 * both tiles, using the mMetaNum value that prepareData last stored to choose how many text lines
 * show. The eventDatas array keeps one click payload per tile slot across binds.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.card.R;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TwoHoriImagesCardModel extends AbstractCardItem<TwoHoriImagesCardModel.ViewHolder> {
    /**
     * Extras for the whole-tile click. Only initExtra creates it, and only in search pages;
     * otherwise it stays null and is passed as null to bindClickData.
     */
    private Bundle bundle;
    /**
     * Text-line mode copied from the first entry's card by prepareData. A value of 1 shows a title
     * of up to two lines, 0 hides all text, and any other value shows a one-line title plus a sub
     * title. Starts at 0.
     */
    private int mMetaNum;
    /**
     * One reusable click payload per tile slot. bindViewData creates each one lazily and refills
     * it on later binds rather than allocating a new one.
     */
    private EventData[] eventDatas = new EventData[2];

    /**
     * Runs the base constructor first, then initExtra, so the search-page click bundle exists
     * before any bind.
     */
    public TwoHoriImagesCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
        initExtra();
    }

    /**
     * Calls the base preparation, then copies meta_num from the first entry's card. With an
     * invalid list the previous value, initially 0, stays in place.
     */
    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        if (CollectionUtils.valid(mBList)) {
            mMetaNum = mBList.get(0).card.meta_num;
        }
    }

    /**
     * Reads isInSearchPage and ptype as they stand when the constructor calls this. Outside search
     * pages bundle stays null.
     */
    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            // Fixed click keys for search pages. The s_ptype value wraps ptype between "1-" and
            // "-1", so a ptype of 16 gives "1-16-1".
            bundle.putString("CLICK_PTYPE", "1-16-1");
            bundle.putString("CLICK_CPOS", "1");
            bundle.putString("s_ptype", "1-" + this.ptype + "-1");
        }
    }

	/**
	 * Returns the constant 27 on every call as this model's type number.
	 */
	@Override
	public int getModelType() {
		return 27;
	}

    /**
     * Chooses the layout from the first entry's card.bg_mode, where only the exact string "1"
     * selects the Qx variant. An invalid list, a null card or an empty bg_mode all fall back to
     * the standard layout. Both variants give the two tiles the ids poster_layout_1 and
     * poster_layout_2, which ViewHolder looks up.
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        String bg_mode = "";
        if (CollectionUtils.valid(mBList)) {
            Card card = mBList.get(0).card;
            if (card != null && !StringUtils.isEmpty(card.bg_mode)) {
                bg_mode = card.bg_mode;
            }
        }
        if ("1".equals(bg_mode)) {
            return createCardTwoHoriImagesQx(parent);
        }
        return createCardTwoHoriImages(parent);
    }

    /**
     * Fills both tile slots on each bind, and slot i uses mBList entry i when that entry exists.
     * Because a holder can be bound again with other data, the branches set the visibility of the
     * text views explicitly instead of relying on what an earlier bind left.
     */
    @Override
    public void bindViewData(final Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Applied to the root view on every bind, before the tiles are filled.
        setPadding(context, holder.mRootView, -23, 0, -23, 0);

        // The whole fill is skipped when StringUtils.isEmpty reports the list as empty, and the
        // tiles then keep their earlier content.
        if (!StringUtils.isEmpty(mBList)) {
            SubViewHolder subViewHolder;
            // Loops over exactly the two slots the ViewHolder built, not over mBList, so any
            // entries past the second are ignored.
            for (int i = 0; i < 2; i++) {
                subViewHolder = holder.subViewHolders[i];

                if (i < mBList.size()) {
                    subViewHolder.mLayout.setVisibility(View.VISIBLE);
                    _B block = mBList.get(i);

                    setPoster(block, subViewHolder.mPoster);
                    // Chooses the lines by mMetaNum. A value of 1 gives a title of up to two lines
                    // and no sub title, and 0 gives no text. Any other value, for example 2, gives
                    // a one-line title plus a sub title. The uploader row starts hidden in every
                    // case and only the extra_type 6 path below shows it.
                    if (mMetaNum == 1) {
                        setMaxLine(subViewHolder.mMetaTitle, 2);
                        subViewHolder.mMetaTitle.setVisibility(View.VISIBLE);
                        subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                        subViewHolder.mUploaderLayout.setVisibility(View.GONE);

                    } else if (mMetaNum == 0) {
                        subViewHolder.mMetaTitle.setVisibility(View.GONE);
                        subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                        subViewHolder.mUploaderLayout.setVisibility(View.GONE);

                    } else {
                        setMaxLine(subViewHolder.mMetaTitle, 1);
                        subViewHolder.mMetaTitle.setVisibility(View.VISIBLE);
                        subViewHolder.mMetaSubTitle.setVisibility(View.VISIBLE);
                        subViewHolder.mUploaderLayout.setVisibility(View.GONE);
                    }

                    // With mMetaNum 1 only the title is passed to setMeta. Otherwise both text
                    // views are passed, even when mMetaNum is 0 and both were just hidden.
                    if (mMetaNum == 1) {
                        setMeta(block, resourceTool, subViewHolder.mMetaTitle);
                    } else {
                        setMeta(block, resourceTool, subViewHolder.mMetaTitle, subViewHolder.mMetaSubTitle);

                        // Only the standard tile has a view with the meta_layout id. For Qx tiles
                        // metaLayout is null, so this resize is skipped. The box becomes 45dp when
                        // the sub title is GONE and 60dp otherwise, which matches the height it is
                        // built with.
                        if (subViewHolder.metaLayout != null && subViewHolder.metaLayout.getLayoutParams() != null) {
                            if (subViewHolder.mMetaSubTitle.getVisibility() == View.GONE) {
                                subViewHolder.metaLayout.getLayoutParams().height = UIUtils.dip2px(45);
                            }else{
                                subViewHolder.metaLayout.getLayoutParams().height = UIUtils.dip2px(60);
                            }
                            subViewHolder.metaLayout.requestLayout();
                        }

                        // Runs only when the entry has at least two meta items and the sub title
                        // is still visible after setMeta. The second item, at index 1, decides
                        // whether the uploader row replaces the sub title.
                        if (block.meta != null && block.meta.size() > 1 && subViewHolder.mMetaSubTitle.getVisibility() == View.VISIBLE) {
                            TEXT meta = block.meta.get(1);

                            // extra_type 6 swaps the sub title for the uploader avatar and name.
                            // Any other type keeps the plain sub title and marks it not clickable.
                            if (meta.extra_type == 6) {
                                subViewHolder.mUploaderLayout.setVisibility(View.VISIBLE);
                                subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                                setMetaSubscription(meta, subViewHolder);
                            } else {
                                subViewHolder.mUploaderLayout.setVisibility(View.GONE);
                                subViewHolder.mMetaSubTitle.setVisibility(View.VISIBLE);
                                subViewHolder.mMetaSubTitle.setClickable(false);
                            }

                            // Types 5 and 6 bind the uploader row and the sub title to the same
                            // payload. If extra_events holds a "button" event, the block becomes
                            // the data along with that event. Without it, the meta item itself
                            // becomes the data with no event, and both bindings pass the extra
                            // argument 3.
                            if (meta.extra_type == 5 || meta.extra_type == 6) {
                                EVENT event = block.extra_events == null ? null : block.extra_events.get("button");
                                if (event != null) {
                                    // The payload for slot i is created once; after that only its
                                    // event and data fields are overwritten. So a payload first
                                    // built from a meta item is reused later for a block, and the
                                    // reverse.
                                    if (eventDatas[i] == null) {
                                        eventDatas[i] = new EventData(this, block, event);
                                        eventDatas[i].setCardStatistics(mStatistics);
                                    }
                                    eventDatas[i].event = event;
                                    eventDatas[i].data = block;
                                    holder.bindClickData(subViewHolder.mUploaderLayout, eventDatas[i]);
                                    holder.bindClickData(subViewHolder.mMetaSubTitle, eventDatas[i]);
                                } else {
                                    if (eventDatas[i] == null) {
                                        eventDatas[i] = new EventData(this, meta);
                                        eventDatas[i].setCardStatistics(mStatistics);
                                    }
                                    eventDatas[i].event = null;
                                    eventDatas[i].data = meta;
                                    holder.bindClickData(subViewHolder.mUploaderLayout, eventDatas[i], 3);
                                    holder.bindClickData(subViewHolder.mMetaSubTitle, eventDatas[i], 3);
                                }
                            }
                        }
                    }
                    // For every slot that has an entry, whatever the text mode, marks are applied
                    // and the whole tile is bound to getClickData(i) with bundle. That bundle is
                    // null outside search pages.
                    setMarks(this, holder, block, subViewHolder.mLayout, subViewHolder.mPoster, resourceTool, dependence);
                    holder.bindClickData(subViewHolder.mLayout, getClickData(i), bundle);

                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's weighted share. With a
                    // one-entry list, the left tile stays at half width and the right half is left
                    // blank.
                    subViewHolder.mMetaSubTitle.setVisibility(View.GONE);
                    subViewHolder.mMetaTitle.setVisibility(View.GONE);
                    subViewHolder.mLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Fills the uploader row from meta.extra when extra_type is 6. The avatar address is stored in
     * the view's tag before ImageLoader.loadImage, which is given only the view, so the tag is set
     * first.
     */
    private void setMetaSubscription(TEXT meta, SubViewHolder holder) {
        if (meta.extra_type == 6) {
            holder.mUploaderAvatar.setTag(meta.extra.avatar);
            ImageLoader.loadImage(holder.mUploaderAvatar);
            holder.mUploaderName.setText(meta.extra.name);
        }
    }

    /**
     * Wraps the root that createView returned. The ViewHolder finds both tiles by id, so the root
     * has to come from one of the two row builders here.
     */
    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }


    /**
     * Builds the bg_mode "1" row: a horizontal LinearLayout with its own background colour and
     * horizontal padding, holding two Qx tiles. Views are created on the context from
     * ContextUtils.getOriginalContext, and the root gets layout params generated for parent.
     */
    private View createCardTwoHoriImagesQx(ViewGroup parent) {
        Context context = parent.getContext();
        context = ContextUtils.getOriginalContext(context);
        Resources resources = context.getResources();
        LinearLayout result = new LinearLayout(context);
        result.setBackgroundColor(resources.getColor(R.color.qixiu_bg));
        result.setOrientation(LinearLayout.HORIZONTAL);

        // The dimension comes back in pixels and is truncated to int before use as left and right
        // padding.
        int pd = (int) resources.getDimension(R.dimen.card_padding_horizontal);
        result.setPadding(pd, 0, pd, 0);

        ViewGroup.LayoutParams rootLp = ViewUtils.generateDefaultLayoutParams(parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        result.setLayoutParams(rootLp);

        //左
        View view1 = createUnitHoriImageTopTextBottomQx(context);
        // A width of 0dp with weight 1 on both tiles splits the row equally. The 3dp right margin
        // here and the 3dp left margin on the right tile leave a 6dp gap. For example, 1080 px of
        // space inside the padding at density 3 gives each tile (1080 - 18) / 2 = 531 px.
        LayoutParams view1Lp = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), LayoutParams.WRAP_CONTENT);
        view1.setId(R.id.poster_layout_1);
        view1Lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        view1Lp.weight = 1;
        view1.setLayoutParams(view1Lp);
        result.addView(view1);


        //右
        View view2 = createUnitHoriImageTopTextBottomQx(context);
        LayoutParams view2Lp = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), LayoutParams.WRAP_CONTENT);
        view2.setId(R.id.poster_layout_2);
        view2Lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        view2Lp.weight = 1;
        view2.setLayoutParams(view2Lp);
        result.addView(view2);

        return result;
    }


    /**
     * Builds the default row: a horizontal LinearLayout holding two standard tiles, with no extra
     * background colour or padding set here.
     */
    private View createCardTwoHoriImages(ViewGroup parent) {
        Context context = parent.getContext();
        context = ContextUtils.getOriginalContext(context);
        Resources resources = context.getResources();
        LinearLayout result = new LinearLayout(context, null, R.style.CardModelBase);
        result.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams rootLp = ViewUtils.generateDefaultLayoutParams(parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        result.setLayoutParams(rootLp);

        //左
        View view1 =  createUnitHoriImageTopTextBottom(context);
        LayoutParams view1Lp = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), LayoutParams.WRAP_CONTENT);
        view1.setId(R.id.poster_layout_1);
        // Only the left tile has a margin in this row, so the gap between the tiles is 1dp. Both
        // tiles still get weight 1 on a 0dp width, so they take equal shares.
        view1Lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        view1Lp.weight = 1;
        view1.setLayoutParams(view1Lp);
        result.addView(view1);


        //右
        View view2 = createUnitHoriImageTopTextBottom(context);
        LayoutParams view2Lp = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), LayoutParams.WRAP_CONTENT);
        view2.setId(R.id.poster_layout_2);
        view2Lp.weight = 1;
        view2.setLayoutParams(view2Lp);
        result.addView(view2);

        return result;
    }



    /**
     * Builds one Qx tile as a RelativeLayout: the poster on top, then a title below it. The sub
     * title and the uploader row are both placed directly below the title, so they share one slot,
     * and bindViewData never leaves both visible. This tile has no meta_layout container and no
     * gradient view.
     */
    private View createUnitHoriImageTopTextBottomQx(Context context) {
        Resources resources = context.getResources();
        RelativeLayout result = new RelativeLayout(context);
        result.setBackgroundColor(resources.getColor(R.color.qixiu_bg));

        //封面
        QiyiDraweeView poster = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams posterLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        poster.setId(R.id.poster);
        poster.setScaleType(ScaleType.CENTER_CROP);
        poster.getHierarchy().setPlaceholderImage(R.drawable.phone_category_detail_rec_horizontal_big_default_qx, ScalingUtils.ScaleType.CENTER_CROP);
        // Sets the pressed-state overlay colour and enables the pressed-state change, so a touched
        // poster shows that colour.
        poster.setPressedStateOverlayColor(resources.getColor(R.color.card_poster_mask_black_alpha_40)); poster.setEnablePressStateChange(true);
        // The height follows the width. At 1.724, a poster 531 px wide is about 308 px tall, and
        // the placeholder is center-cropped into that box.
        poster.setAspectRatio(1.724f);
        poster.setLayoutParams(posterLp);
        result.addView(poster);

        //meta title
        TextView metaTitle = new TextView(context);
        RelativeLayout.LayoutParams metaTitleLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        metaTitle.setId(R.id.meta_title);
        metaTitleLp.addRule(RelativeLayout.BELOW, R.id.poster);
        metaTitleLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());
        metaTitle.setSingleLine(true);
        metaTitle.setTextColor(resources.getColor(R.color.qixiu_bg_meta));
        // Dimension resources are already in pixels, so sizes are set with COMPLEX_UNIT_PX to
        // avoid scaling them a second time.
        int metaSize = (int) resources.getDimension(R.dimen.card_text_size_13dp);
        metaTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, metaSize);
        metaTitle.setLayoutParams(metaTitleLp);
        result.addView(metaTitle);

        //meta sub title
        TextView metaSubTitle = new TextView(context);
        RelativeLayout.LayoutParams metaSubTitleLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        metaSubTitle.setId(R.id.meta_sub_title);
        metaSubTitleLp.addRule(RelativeLayout.BELOW, R.id.meta_title);
        metaSubTitleLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        metaSubTitle.setSingleLine(true);
        metaSubTitle.setTextColor(resources.getColor(R.color.qixiu_bg_meta));
        int metaSubSize = (int) resources.getDimension(R.dimen.card_text_size_11dp);
        metaSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, metaSubSize);
        metaSubTitle.setLayoutParams(metaSubTitleLp);
        result.addView(metaSubTitle);

        // Starts GONE. bindViewData shows it only for a second meta item of extra_type 6.
        RelativeLayout uploaderUserInfo = new RelativeLayout(context);
        RelativeLayout.LayoutParams uploaderUserInfoLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        uploaderUserInfo.setId(R.id.uploader_user_info);
        uploaderUserInfoLp.addRule(RelativeLayout.BELOW, R.id.meta_title);
        uploaderUserInfoLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        uploaderUserInfo.setVisibility(View.GONE);
        uploaderUserInfo.setLayoutParams(uploaderUserInfoLp);
        result.addView(uploaderUserInfo);

        //上传者头像
        QiyiDraweeView uploaderAvatar = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams uploaderAvatarLp = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()));
        uploaderAvatar.setId(R.id.uploader_avatar);
        uploaderAvatar.setBackgroundResource(R.drawable.face_icon_xlarge);
        uploaderAvatar.setScaleType(ScaleType.CENTER_CROP);
        // Reuses the hierarchy's rounding settings when it has any, otherwise creates new ones. It
        // then turns on circle rounding, so the 25dp avatar is drawn as a circle.
        RoundingParams maskingParams = uploaderAvatar.getHierarchy().getRoundingParams();
        if (maskingParams == null) {
            maskingParams = new RoundingParams();
        }
        maskingParams.setRoundAsCircle(true);
        uploaderAvatar.getHierarchy().setRoundingParams(maskingParams);
        uploaderAvatar.setLayoutParams(uploaderAvatarLp);
        uploaderUserInfo.addView(uploaderAvatar);

        //上传者名字
        TextView uploaderUserName = new TextView(context);
        RelativeLayout.LayoutParams uploaderUserNameLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        uploaderUserName.setId(R.id.uploader_name);
        uploaderUserName.setTextAppearance(context, R.style.MetaTitle);
        uploaderUserNameLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        uploaderUserNameLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        uploaderUserNameLp.addRule(RelativeLayout.RIGHT_OF, R.id.uploader_avatar);
        uploaderUserName.setLayoutParams(uploaderUserNameLp);
        uploaderUserInfo.addView(uploaderUserName);
        return result;
    }




    /**
     * Builds one standard tile. It has a poster 101dp high and a 40dp view laid over the poster's
     * bottom edge. Below the poster sits a 60dp vertical meta_layout holding the title, the sub
     * title and the hidden uploader row.
     */
    private View createUnitHoriImageTopTextBottom(Context context) {
        Resources resources = context.getResources();
        RelativeLayout result = new RelativeLayout(context);

        //封面
        QiyiDraweeView poster = new QiyiDraweeView(context);
        // The poster height is fixed at 101dp, so unlike the Qx poster it does not follow the tile
        // width; at density 3 it is 303 px.
        RelativeLayout.LayoutParams posterLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 101, resources.getDisplayMetrics()));
        poster.setId(R.id.poster);
        poster.setScaleType(ScaleType.CENTER_CROP);
        poster.getHierarchy().setPlaceholderImage(R.drawable.df_1, ScalingUtils.ScaleType.FIT_XY);
        poster.setPressedStateOverlayColor(resources.getColor(R.color.card_poster_mask_black_alpha_40));
        poster.setLayoutParams(posterLp);
        result.addView(poster);

        //meta_gradient

        View metaGradient = new View(context);
        // Added after the poster, so it is drawn on top of it and aligned to its bottom edge.
        RelativeLayout.LayoutParams  metaGradientLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics()));
        metaGradientLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        metaGradient.setBackgroundResource(R.drawable.poster_gradient);
        metaGradient.setLayoutParams(metaGradientLp);
        result.addView(metaGradient);

        //meta title, meta sub title
        LinearLayout metaLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams metaLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics()));
        metaLayout.setId(R.id.meta_layout);
        metaLayoutLp.addRule(RelativeLayout.BELOW, R.id.poster);
        metaLayout.setOrientation(LinearLayout.VERTICAL);
        metaLayout.setLayoutParams(metaLayoutLp);
        result.addView(metaLayout);

        TextView metaTitle = new TextView(context);
        LinearLayout.LayoutParams metaTitleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        metaTitle.setId(R.id.meta_title);
        metaTitle.setTextAppearance(context, R.style.MetaTitle);
        metaTitleLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, resources.getDisplayMetrics());
        metaTitle.setEllipsize(TextUtils.TruncateAt.END);
        metaTitle.setIncludeFontPadding(true);
        metaTitle.setMaxLines(1);
        // Single-line mode is switched off so that only the max-lines limit caps the title.
        // bindViewData calls setMaxLine with 1 or 2 depending on mMetaNum.
        metaTitle.setSingleLine(false);
        metaTitle.setLayoutParams(metaTitleLp);
        metaLayout.addView(metaTitle);

        // The 12dp side padding insets the title text from the tile edges.
        metaTitle.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), 0);



        TextView metaSubTitle = new TextView(context);
        LinearLayout.LayoutParams metaSubTitleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        metaSubTitle.setId(R.id.meta_sub_title);
        metaSubTitle.setTextAppearance(context, R.style.MetaSubTitle);
        metaSubTitleLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics());
        metaSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        metaSubTitle.setIncludeFontPadding(true);
        metaSubTitle.setMaxLines(1);
        metaSubTitle.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,resources.getDisplayMetrics()));
        metaSubTitle.setLayoutParams(metaSubTitleLp);
        metaLayout.addView(metaSubTitle);

        // The sub title gets 12dp of padding on the left but only 6dp on the right.
        metaSubTitle.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics()), 0);

        // The uploader row sits inside meta_layout under the sub title. It stays hidden until the
        // extra_type 6 path shows it and hides the sub title.
        RelativeLayout uploaderUserInfo = new RelativeLayout(context);
        LinearLayout.LayoutParams uploaderUserInfoLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        uploaderUserInfo.setId(R.id.uploader_user_info);
        uploaderUserInfoLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        uploaderUserInfo.setVisibility(View.GONE);
        uploaderUserInfo.setLayoutParams(uploaderUserInfoLp);
        metaLayout.addView(uploaderUserInfo);

        uploaderUserInfo.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), 0);

        //上传者头像
        QiyiDraweeView uploaderAvatar = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams uploaderAvatarLp = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics()));
        uploaderAvatar.setId(R.id.uploader_avatar);
        uploaderAvatar.setBackgroundResource(R.drawable.face_icon_subscribe);
        uploaderAvatar.setScaleType(ScaleType.CENTER_CROP);
        // Same circle rounding as the Qx avatar, here drawn over a different background drawable.
        RoundingParams maskingParams = uploaderAvatar.getHierarchy().getRoundingParams();
        if (maskingParams == null) {
            maskingParams = new RoundingParams();
        }
        maskingParams.setRoundAsCircle(true);
        uploaderAvatar.getHierarchy().setRoundingParams(maskingParams);
        uploaderAvatar.setLayoutParams(uploaderAvatarLp);
        uploaderUserInfo.addView(uploaderAvatar);

        //上传者名字
        TextView uploaderUserName = new TextView(context);
        RelativeLayout.LayoutParams uploaderUserNameLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        uploaderUserName.setId(R.id.uploader_name);
        uploaderUserName.setTextAppearance(context, R.style.MetaTitle);
        uploaderUserNameLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        uploaderUserNameLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        uploaderUserNameLp.addRule(RelativeLayout.RIGHT_OF, R.id.uploader_avatar);
        uploaderUserName.setLayoutParams(uploaderUserNameLp);
        uploaderUserInfo.addView(uploaderUserName);

        return result;
    }

    /**
     * Holds the child views of one tile, filled by ViewHolder.initSubViewHolder. metaLayout is
     * null for Qx tiles, which have no meta_layout view.
     */
    static class SubViewHolder {
        RelativeLayout mLayout;
        QiyiDraweeView mPoster;
        TextView mMetaTitle;
        TextView mMetaSubTitle;

        View metaLayout;

        //上传者信息
        View mUploaderLayout;
        ImageView mUploaderAvatar;
        TextView mUploaderName;
    }

    /**
     * Finds the two tiles under the root and caches their children in two SubViewHolders. Slot 0
     * is the left tile and slot 1 the right, matching the mBList index used in bindViewData.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Ids are resolved by name through resourceTool and cached in static fields shared by
         * every holder. A value of 0 means not yet resolved, so each lookup runs again only while
         * it keeps returning 0.
         */
        private static int sId_poster_layout_1, sId_poster_layout_2, sId_poster, sId_meta_title, sId_meta_sub_title, sId_uploader_user_info, sId_uploader_avatar, sId_uploader_name;
        SubViewHolder[] subViewHolders = new SubViewHolder[2];

        ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);

            // The names given here have to resolve to the same ids the builders set from R.id;
            // otherwise findViewById returns null for those views.
            if (sId_poster_layout_1 == 0) {
                sId_poster_layout_1 = resourceTool.getResourceIdForID("poster_layout_1");
            }
            if (sId_poster_layout_2 == 0) {
                sId_poster_layout_2 = resourceTool.getResourceIdForID("poster_layout_2");
            }
            if (sId_poster == 0) {
                sId_poster = resourceTool.getResourceIdForID("poster");
            }
            if (sId_meta_title == 0) {
                sId_meta_title = resourceTool.getResourceIdForID("meta_title");
            }
            if (sId_meta_sub_title == 0) {
                sId_meta_sub_title = resourceTool.getResourceIdForID("meta_sub_title");
            }
            if (sId_uploader_user_info == 0) {
                sId_uploader_user_info = resourceTool.getResourceIdForID("uploader_user_info");
            }
            if (sId_uploader_avatar == 0) {
                sId_uploader_avatar = resourceTool.getResourceIdForID("uploader_avatar");
            }
            if (sId_uploader_name == 0) {
                sId_uploader_name = resourceTool.getResourceIdForID("uploader_name");
            }

            subViewHolders[0] = new SubViewHolder();
            subViewHolders[1] = new SubViewHolder();

            // Each poster's maximum width is half the screen width in integer division, for
            // example 540 px on a 1080 px or 1081 px wide screen.
            int singleaWidth = ScreenUtils.getScreenWidth() / 2;
            // The casts rely on the tile roots being RelativeLayouts, which both tile builders
            // create.
            initSubViewHolder(subViewHolders[0], (RelativeLayout) mRootView.findViewById(sId_poster_layout_1), singleaWidth);
            initSubViewHolder(subViewHolders[1], (RelativeLayout) mRootView.findViewById(sId_poster_layout_2), singleaWidth);
        }

        private void initSubViewHolder(SubViewHolder subViewHolder, RelativeLayout subRootView, int singleWidth) {
            subViewHolder.mLayout = subRootView;
            subViewHolder.mPoster = (QiyiDraweeView) subRootView.findViewById(sId_poster);
            subViewHolder.mMetaTitle = (TextView) subRootView.findViewById(sId_meta_title);
            subViewHolder.mMetaSubTitle = (TextView) subRootView.findViewById(sId_meta_sub_title);
            subViewHolder.mUploaderLayout = subRootView.findViewById(sId_uploader_user_info);
            subViewHolder.mUploaderAvatar = (ImageView) subRootView.findViewById(sId_uploader_avatar);
            subViewHolder.mUploaderName = (TextView) subRootView.findViewById(sId_uploader_name);
            // Looked up by R.id directly, unlike the other ids. For Qx tiles findViewById returns
            // null here.
            subViewHolder.metaLayout = subRootView.findViewById(R.id.meta_layout);
            subViewHolder.mPoster.setMaxWidth(singleWidth);
        }
    }
}
