/*
 * Shows up to three vertical poster slots, each with a title and a subtitle, and picks one of two
 * layouts from the first block's card. bindViewData fills the slots in order from mBList and hides
 * any slot past the end of the list. It sets each title's line limit from how many meta entries
 * the block has. A block whose second meta entry has extra_type 10 gets a subtitle styled with an
 * icon. Once layout has run, a posted task measures the shown slots and sets the text row to 45dp
 * or 60dp. The icon drawable is loaded once and then kept across binds.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ThreeVerticalImagesCardModel extends AbstractCardItem<ThreeVerticalImagesCardModel.ViewHolder> {
	/**
	 * Starts as the list given to the constructor, and bindViewData points it at mBList whenever
	 * the two differ.
	 */
	private List<_B> localBlockItems;
	/**
	 * Loaded on the first bind and reused on later binds. Its bounds are set again each time it is
	 * attached to a subtitle.
	 */
	private Drawable icon;
    /**
     * Extra click parameters passed with every bindClickData call. It stays null unless initExtra
     * ran on a search page.
     */
    Bundle bundle = null;

	public ThreeVerticalImagesCardModel(CardStatistics statistics, List<_B> t, CardModelHolder holder) {
		super(statistics, t, holder);
		this.localBlockItems = t;
        initExtra();
	}
    @Override
    public int getModelType() {
        return 46;
    }

    /**
     * Runs from the constructor, so it sees isInSearchPage and ptype as the superclass constructor
     * left them. If ptype is 5, for example, s_ptype becomes "1-5-1".
     */
    protected void initExtra(){
        if(isInSearchPage){
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE","1-16-1");
            bundle.putString("s_ptype","1-"+ptype+"-1");
            bundle.putString("CLICK_CPOS","1");
        }
    }
	
	@Override
	public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
		Card card = null;
		String bg_mode = "";
		// Only the first block's card decides the layout. A null or empty list, a null card or an
		// empty bg_mode all leave bg_mode as "", which selects the default layout.
		if (CollectionUtils.valid(mBList) && (card = mBList.get(0).card) != null && !StringUtils.isEmpty(card.bg_mode)) {
			bg_mode = card.bg_mode;
		}
		if("1".equals(bg_mode)){
		    return inflateView(parentView, resourceTool, "card_three_vertical_images_qx");
		}else{
		    return inflateView(parentView, resourceTool, "card_three_vertical_images");
		}
	}

	@Override
	public void bindViewData(final Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, viewHolder, resourceTool, dependence);
		setPadding(context, viewHolder.mRootView, -23, 0, -23, 0);
		// Keeps the local reference on the list that is being bound now.
		if (mBList != localBlockItems) {
			localBlockItems = mBList;
		}
		if (mBList == null) {
			return;
		}
		if (icon == null) {
			icon = ContextCompat.getDrawable(context,
					resourceTool.getResourceIdForDrawable("qixiu_user_icon"));
		}
		// Walks all three slots, not just the list's length, so that slots left over from a longer
		// list are hidden again.
		for (int i = 0; i < viewHolder.subViewHolders.size(); i++) {
			SubViewHolder subViewHolder = viewHolder.subViewHolders.get(i);
			if (i < mBList.size()) {
				_B item = mBList.get(i);
				subViewHolder.mPosterLayout.setVisibility(View.VISIBLE);
				setPoster(item, subViewHolder.mPoster);
				setMeta(item, resourceTool, new TextView[]{subViewHolder.mMeta,
						subViewHolder.mSubMeta});
				setMarks(this, viewHolder, item, subViewHolder.mPosterLayout,
						subViewHolder.mPoster, resourceTool, dependence);
				// The poster, title and subtitle of a slot share the same click data, so a tap on
				// any of them does the same thing.
				viewHolder.bindClickData(subViewHolder.mPosterLayout, getClickData(i),bundle);
				viewHolder.bindClickData(subViewHolder.mMeta, getClickData(i),bundle);
				viewHolder.bindClickData(subViewHolder.mSubMeta, getClickData(i),bundle);
				// When this check on meta with 2 is true, the title gets two lines and the rest of
				// the styling for the slot is skipped.
				if (StringUtils.isEmptyList(item.meta, 2)) {
					setMaxLine(subViewHolder.mMeta, 2);
					continue;
				}
				// For type 10, the title is cut to one line with an ending ellipsis. The subtitle
				// loses its outer frame, turns opaque grey, and shows the icon at 12dp square with
				// a 5dp gap to its left.
				if (item.meta.get(1).extra_type == 10) {
					setMeta(item, resourceTool, new TextView[]{subViewHolder.mMeta,
							subViewHolder.mSubMeta});
					subViewHolder.mSubMeta.setOuterFrameType(OuterFrameTextView.Type.NON);
					setMaxLine(subViewHolder.mMeta, 1);
					subViewHolder.mMeta.setEllipsize(TextUtils.TruncateAt.END);
					subViewHolder.mSubMeta.setTextColor(0xff666666);
					// setCompoundDrawables draws the drawable at its current bounds, so without
					// this call the icon would not get a visible size.
					icon.setBounds(0, 0, UIUtils.dip2px(context, 12),
							UIUtils.dip2px(context, 12));
					subViewHolder.mSubMeta.setCompoundDrawables(icon, null,
							null, null);
					subViewHolder.mSubMeta.setCompoundDrawablePadding(UIUtils
							.dip2px(context, 5));
					subViewHolder.mSubMeta.setPostDrawListener(null);
				} else {
					// The title gets one line when a second meta entry exists and two lines
					// otherwise.
					boolean isSubTitleExist = item.meta.size() > 1;
					if (isSubTitleExist) {
						setMaxLine(subViewHolder.mMeta, 1);
					} else {
						setMaxLine(subViewHolder.mMeta, 2);
					}
					// Clears any icon left on this subtitle by an earlier bind of a recycled view.
					subViewHolder.mSubMeta.setCompoundDrawables(null, null,
							null, null);
				}
			} else {
				// INVISIBLE keeps the empty poster's space, so the slots that are shown stay in
				// their columns. GONE removes the text views from layout entirely.
				subViewHolder.mPosterLayout.setVisibility(View.INVISIBLE);
				subViewHolder.mMeta.setVisibility(View.GONE);
				subViewHolder.mSubMeta.setVisibility(View.GONE);
			}
		}
		// Posting defers the check until after layout, when getLineCount reflects the real text
		// width.
		viewHolder.metaLayout.post(new Runnable() {
			@Override
			public void run() {
				// The row is 45dp only when no shown slot's subtitle has text and every shown title
				// fits on one line. Otherwise it is 60dp.
				boolean isShort = true;
				for (int i = 0; i < viewHolder.subViewHolders.size(); i++) {
					SubViewHolder subViewHolder = viewHolder.subViewHolders
							.get(i);
					// Hidden slots are skipped, so a card with one block is measured on that slot
					// alone.
					if (subViewHolder.mPosterLayout.getVisibility() != View.VISIBLE) {
						continue;
					}
					if ((subViewHolder.mSubMeta.getText() != null && subViewHolder.mSubMeta
							.getText().length() > 0) || subViewHolder.mMeta.getLineCount() > 1) {
						isShort = false;
						break;
					}
				}
				ViewGroup.LayoutParams layoutParams = viewHolder.metaLayout
						.getLayoutParams();
				if (isShort) {
					layoutParams.height = UIUtils.dip2px(45);
				} else {
					layoutParams.height = UIUtils.dip2px(60);
				}
				viewHolder.metaLayout.requestLayout();
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
		return new ViewHolder(rootView, resourceTool);
	}

	/**
	 * Finds the three slots by the suffixes 1 to 3. Each poster is looked up inside its own poster
	 * layout, while titles and subtitles are looked up from the root. The list order matches the
	 * block index.
	 */
	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		View metaLayout;
		List<SubViewHolder> subViewHolders;

		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			metaLayout = mRootView.findViewById(R.id.metaLayout);
			subViewHolders = new ArrayList<>(3);
			SubViewHolder subViewHolder = new SubViewHolder();
			subViewHolder.mPosterLayout = (RelativeLayout) mRootView
					.findViewById(resourceTool
							.getResourceIdForID("poster_layout_1"));
			subViewHolder.mPoster = (ImageView) subViewHolder.mPosterLayout
					.findViewById(resourceTool.getResourceIdForID("poster"));
			subViewHolder.mMeta = (TextView) mRootView
					.findViewById(resourceTool.getResourceIdForID("meta1"));
			subViewHolder.mSubMeta = (OuterFrameTextView) mRootView
					.findViewById(resourceTool.getResourceIdForID("sub_title1"));

			subViewHolders.add(subViewHolder);

			subViewHolder = new SubViewHolder();
			subViewHolder.mPosterLayout = (RelativeLayout) mRootView
					.findViewById(resourceTool
							.getResourceIdForID("poster_layout_2"));
			subViewHolder.mPoster = (ImageView) subViewHolder.mPosterLayout
					.findViewById(resourceTool.getResourceIdForID("poster"));
			subViewHolder.mMeta = (TextView) mRootView
					.findViewById(resourceTool.getResourceIdForID("meta2"));
			subViewHolder.mSubMeta = (OuterFrameTextView) mRootView
					.findViewById(resourceTool.getResourceIdForID("sub_title2"));

			subViewHolders.add(subViewHolder);

			subViewHolder = new SubViewHolder();
			subViewHolder.mPosterLayout = (RelativeLayout) mRootView
					.findViewById(resourceTool
							.getResourceIdForID("poster_layout_3"));
			subViewHolder.mPoster = (ImageView) subViewHolder.mPosterLayout
					.findViewById(resourceTool.getResourceIdForID("poster"));
			subViewHolder.mMeta = (TextView) mRootView
					.findViewById(resourceTool.getResourceIdForID("meta3"));
			subViewHolder.mSubMeta = (OuterFrameTextView) mRootView
					.findViewById(resourceTool.getResourceIdForID("sub_title3"));

			subViewHolders.add(subViewHolder);
		}
	}

	/**
	 * Views for one slot, filled in by the ViewHolder constructor.
	 */
	public static class SubViewHolder {
		RelativeLayout mPosterLayout;
		ImageView mPoster;
		TextView mMeta;
		OuterFrameTextView mSubMeta;
	}
}
