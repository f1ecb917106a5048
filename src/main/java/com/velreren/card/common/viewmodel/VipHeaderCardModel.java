/*
 * A header card built from a CardTopBanner, showing an icon, a title, one or two subtitles and an
 * optional operation element taken from the banner's first item. The constructor runs
 * checkOperation once, which sets mOperationShown and mOperationTag and clears item_list whenever
 * nothing is shown. bindViewData reads those results to choose between arrow text, meta text and a
 * clickable title. It also sizes and loads the icon from icon_size and icon_type, sets each text's
 * visibility and picks the background. The ViewHolder keeps its own operation tag, so a reused
 * holder re-applies the meta-text styling only when the kind of operation changes.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipHeaderCardModel extends AbstractCardHeader<VipHeaderCardModel.ViewHolder> {

    /** 是否展示operation */
	private boolean mOperationShown;
	
	/** operation分类：0 无文字，1 文字带箭头，2 meta文字，3 标题可点击 */
	private int mOperationTag; 

	public VipHeaderCardModel(CardStatistics cardStatistics, CardTopBanner topBanner,
			CardModelHolder cardModelHolder) {
		super(cardStatistics, topBanner, cardModelHolder);
		// This runs after super, relying on mTopBanner having been set there, and it fixes the
		// operation state for the model's lifetime.
		checkOperation();
	}
	
    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        // Both flags are set after super.prepareData, so these values are the ones that remain.
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }
    
    protected void checkOperation() {
        // With no banner or no items, the operation is hidden, and an empty list is normalised to
        // null.
        if (mTopBanner == null || mTopBanner.item_list == null || mTopBanner.item_list.isEmpty()) {
        	mOperationShown = false;
        	if (mTopBanner != null)
        		mTopBanner.item_list = null;
            return;
        }
        
        // Only the first item decides the operation; the others are never read here.
        _B item = mTopBanner.item_list.get(0);
        if (item.click_event != null) {
        	// For a supported click event, non-empty txt gives tag 1 (text with arrow), except
        	// that show_type 113 with subshow_type 18 gives tag 0. Empty txt gives tag 3, where
        	// the title becomes the click target. An unsupported event hides the operation.
        	if (CardVersionControl.isSupported(item.click_event)) {
        		mOperationShown = true;
        		if (!TextUtils.isEmpty(item.click_event.txt)) {
        			Card card = item.card;
        			if (card == null || !(card.show_type == 113 && card.subshow_type == 18)) {
        				mOperationTag = 1;
        			} else {
        				mOperationTag = 0;
        			}
        		} else {
        			mOperationTag = 3;
        		}
        	} else {
        		mOperationShown = false;
        	}
        } else {
	        // Without a click event, a non-empty first meta text gives tag 2; otherwise the
	        // operation is hidden.
	        if (CollectionUtils.valid(item.meta) && !TextUtils.isEmpty(item.meta.get(0).text)) {
	        	mOperationShown = true;
	        	mOperationTag = 2;
	        } else {
	        	mOperationShown = false;
	        }
	    }
        // Clearing the list here is what lets bindViewData assume a non-empty item_list whenever
        // mOperationShown is true.
        if (!mOperationShown) {
            mTopBanner.item_list = null;
        }
    }

	/**
	 * 返回自身CARD的类型
	 * @see org.velreren.basecore.card.view.AbstractCardModel#getModelType()
	 */
	@Override
	public int getModelType() {
		return 11;
	}
	
    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin rest) {
        return inflateView(viewGroup, rest, "card_header_vip");
    }
	
    @Override
    public  void bindViewData(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler){
        super.bindViewData(context, viewHolder, resourcesTool, dependenceHandler);
        if (mTopBanner == null)
        	return;
        
        if (!StringUtils.isEmptyStr(mTopBanner.icon)) {
            String icon_type = mTopBanner.icon_type;
            String icon_size = mTopBanner.icon_size;
            float sizeW = 15f, sizeH = 15f;
            // icon_size must have exactly two ':' parts. Each part falls back to 1 if parsing
            // fails, and any other shape counts as 1:1. Each part is then halved: "30:40" gives 15
            // by 20, "1:1" gives 0.5 by 0.5, and with no icon_size the size stays 15 by 15.
            if (!TextUtils.isEmpty(icon_size)) {
            	String[] pieces = icon_size.split(":");
            	float w = 1, h = 1;
            	if (pieces.length == 2) {        		
            		w = StringUtils.parseFloat(pieces[0], 1);
            		h = StringUtils.parseFloat(pieces[1], 1);
            	}
            	
            	sizeW = BigDecimal.valueOf(w).divide(BigDecimal.valueOf(2), 4).floatValue();
            	sizeH = BigDecimal.valueOf(h).divide(BigDecimal.valueOf(2), 4).floatValue();
            }
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mIcon.getLayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = 0, height = 0;
            // Without icon_type, the icon is a square of sizeW dp and sizeH is unused. With
            // icon_type "w:h", each side is size times factor truncated to an int before the dp
            // conversion. For example, 15 by 15 with "2:1" gives 30dp by 15dp, and 7.5 with factor
            // 1 becomes 7dp.
            if (StringUtils.isEmptyStr(icon_type)) {
        		width = height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeW, dm);
            } else {
	            String[] pieces = icon_type.split(":");
	        	float w = 1, h = 1;
	        	if (pieces.length == 2) {        		
	        		w = StringUtils.parseFloat(pieces[0], 1);
	        		h = StringUtils.parseFloat(pieces[1], 1);
	        	}
	        	width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(sizeW).multiply(BigDecimal.valueOf(w)).intValue(), dm);
	        	height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BigDecimal.valueOf(sizeH).multiply(BigDecimal.valueOf(h)).intValue(), dm);
            }
            
            layoutParams.width = width;
			layoutParams.height = height;
			viewHolder.mIcon.setLayoutParams(layoutParams);
            // The URL is stored as the view's tag, and loadImage is then given only the view.
            viewHolder.mIcon.setTag(mTopBanner.icon);
            ImageLoader.loadImage(viewHolder.mIcon);
            viewHolder.mIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIcon.setVisibility(View.GONE);
        }
        
        String card_name = mTopBanner.card_name;
        String subname = mTopBanner.subname;
        String icon = mTopBanner.icon;
        // The title row is hidden only when the title, the subtitle and the icon are all empty, so
        // an icon alone keeps the row visible.
        if (StringUtils.isEmptyStr(card_name) && StringUtils.isEmptyStr(subname) && StringUtils.isEmptyStr(icon)) {
            viewHolder.mTitleLayout.setVisibility(View.GONE);
        } else {
            viewHolder.mTitleLayout.setVisibility(View.VISIBLE);
        }
        
        if (!StringUtils.isEmptyStr(card_name)) {
            viewHolder.mTitle.setText(mTopBanner.card_name);
            viewHolder.mTitle.setVisibility(View.VISIBLE);
            setCardTitleColor(viewHolder.mTitle);
        } else {
            viewHolder.mTitle.setVisibility(View.GONE);
        }
        
        if (!StringUtils.isEmptyStr(subname)) {
            viewHolder.mSubName.setText(mTopBanner.subname);
            viewHolder.mSubName.setVisibility(View.VISIBLE);
            // Next to a title, the subtitle is kept to one ellipsized line; on its own it may
            // wrap.
            if (!StringUtils.isEmptyStr(card_name)) {
            	viewHolder.mSubName.setSingleLine(true);
            	viewHolder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            } else {
            	viewHolder.mSubName.setSingleLine(false);
            	viewHolder.mSubName.setEllipsize(null);
            }
        } else {
            viewHolder.mSubName.setVisibility(View.GONE);
        }
        
        if (!mOperationShown) {
        	viewHolder.mOperation.setVisibility(View.GONE);
        	viewHolder.mOperationIcon.setVisibility(View.GONE);
        } else {
        	// item_list is non-empty here because checkOperation clears it whenever the operation
        	// is hidden.
        	_B item = mTopBanner.item_list.get(0);
        	String text = null;
        	// Tag 1 sets the end arrow drawable on every bind, while tag 2 clears the drawables
        	// and sets an 8dp right padding only when the holder last showed another tag.
        	if (mOperationTag == 1) {
        		text = item.click_event.txt;
        		int id = resourcesTool.getResourceIdForDrawable("ic_vip_top_banner_enter_arrow");
        		viewHolder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
        		if (viewHolder.mOperationTag != 1) {
        			viewHolder.mOperationTag = 1;
        		}
        	} else if (mOperationTag == 2){
        		text = item.meta.get(0).text;
        		if (viewHolder.mOperationTag != 2) {
        			viewHolder.mOperation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        			viewHolder.mOperation.setPadding(0, 0, UIUtils.dip2px(context, 8), 0);
        			viewHolder.mOperationTag = 2;
        		}
        	} else if (mOperationTag == 3) {
    			Bundle click_bundle = null;
                // On the search page, two ptype strings are built, with the item's p_type appended
                // when present. For example, p_type "5" gives CLICK_PTYPE "1-19-5-1" and s_ptype
                // "1-" + ptype + "-1-5".
                if (isInSearchPage) {
                	click_bundle = new Bundle();
                	String suffix = "", pTypeSuffix = "";
                	if (item.other != null && !StringUtils.isEmpty(pTypeSuffix = item.other.get("p_type"))) {
                		suffix = "-" + pTypeSuffix;
                	}
                	click_bundle.putString("CLICK_PTYPE", "1-19" + suffix + "-1");
                	click_bundle.putString("s_ptype", "1-" + ptype + "-1" + suffix);
                }
    			// For tag 3, the title carries the click, with a null bundle outside the search
    			// page. The text stays null, so the operation text is hidden below.
    			viewHolder.bindClickData(viewHolder.mTitle, getClickData(0), click_bundle);
        		if (viewHolder.mOperationTag != 3) {
        			viewHolder.mOperationTag = 3;
        		}
        	}
        	 
        	// The text is null for tags 0 and 3, so the operation text shows only for tags 1 and 2
        	// and is bound to item 0's click data.
        	if (!TextUtils.isEmpty(text)) {
	        	viewHolder.mOperation.setText(text);
	        	viewHolder.mOperation.setVisibility(View.VISIBLE);
	        	viewHolder.bindClickData(viewHolder.mOperationLayout, getClickData(0));
        	} else {
	        	viewHolder.mOperation.setVisibility(View.GONE);
        	}
        	
        	// The operation icon depends only on the first item's img, whatever the tag, including
        	// tag 0.
        	String operationIcon = mTopBanner.item_list.get(0).img;
        	if (!StringUtils.isEmpty(operationIcon)) {
	        	viewHolder.mOperationIcon.setTag(operationIcon);
	        	ImageLoader.loadImage(viewHolder.mOperationIcon);
	        	viewHolder.mOperationIcon.setVisibility(View.VISIBLE);
	        	viewHolder.bindClickData(viewHolder.mOperationIcon, getClickData(0));
        	} else { 
        		viewHolder.mOperationIcon.setVisibility(View.GONE);
        	}
        }
        

        // When bg_mode is empty and no card_name_color is set, the background becomes white, or
        // 0xfff0f0f0 for show_type 115 with subshow_type 5. A set name color leaves the background
        // as it is, and setCardBackground runs in every case.
        if (TextUtils.isEmpty(mTopBanner.card.bg_mode)) {
        	if (mTopBanner.card.style != null && mTopBanner.card.style.card_name_color != 0) {
        		
        	} else {
        		if (mTopBanner.card.show_type == 115 && mTopBanner.card.subshow_type == 5) {
        			viewHolder.mRootView.setBackgroundColor(0xfff0f0f0);
            	} else {
            		viewHolder.mRootView.setBackgroundResource(resourcesTool.getResourceIdForColor("color_white"));
            	} 
        	}
        }
        setCardBackground(context, viewHolder, resourcesTool, dependenceHandler);
        
        
        // In the 100/33 style, the subtitle moves to mSubName2 and is colored with the style's
        // btn_color, overriding the mSubName visibility chosen earlier.
        if (mTopBanner.card.show_type == 100 && mTopBanner.card.subshow_type == 33) {
            // 此样式下副标题改用mSubName2展示
            viewHolder.mSubName.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(mTopBanner.subname)) {
                viewHolder.mSubName2.setVisibility(View.VISIBLE);
                viewHolder.mSubName2.setText(mTopBanner.subname);
                if (mTopBanner.card.style != null) {
                    viewHolder.mSubName2.setTextColor(mTopBanner.card.style.btn_color);
                }
            } else {
                viewHolder.mSubName2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mSubName2.setVisibility(View.GONE);
        }
    }

	/**
	 * 假如卡片有自定义事件的话，可以在此注册ViewHolder,沿用这种风格
	 * @see org.velreren.basecore.card.view.AbstractCardModel#onCreateViewHolder(android.view.View, org.velreren.pluginlibrary.utils.ResourcesToolForPlugin)
	 * 
	 * @param itemView		绑定必要的样式属性
	 * @param rest			操作所需插件
	 * @return				viewHolder     样式主类
	 */
	@Override
	public org.velreren.basecore.card.view.AbstractCardModel.ViewHolder onCreateViewHolder(
			View itemView, ResourcesToolForPlugin rest) {
		return new ViewHolder(itemView, rest);
	}

	/**
	 * ViewHolder是此卡片内容的主要展示类。
     * 内部主要包括的内容有根据img规则获取的图片url来加载图片，设置文字显示。绑定点击事件等。
	 *
	 */
    public static class ViewHolder extends AbstractCardModel.ViewHolder  {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mSubName;
        private TextView mSubName2;
	    private ImageView mOperationIcon;
	    private TextView mOperation;
	    private LinearLayout mTitleLayout;
	    private LinearLayout mOperationLayout;
	    /**
	     * This remembers which operation kind this reused holder last applied, so the tag 2
	     * styling is set only when the kind changes.
	     */
	    private int mOperationTag;
        
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			mIcon = (ImageView) findViewById("card_top_banner_icon");
			mTitle = (TextView) findViewById("card_top_banner_title");
			mSubName = (TextView) findViewById("card_top_banner_sub_name");
			mSubName2 = (TextView) findViewById("card_top_banner_sub_name2");
		    mOperationIcon = (ImageView) findViewById("card_top_banner_operation_icon");
		    mOperation = (TextView) findViewById("card_top_banner_operation");
		    mTitleLayout = (LinearLayout) findViewById("card_top_banner_title_layout");
		    mOperationLayout = (LinearLayout) findViewById("card_top_banner_operation_layout");
		    
		}
    }
    

}
