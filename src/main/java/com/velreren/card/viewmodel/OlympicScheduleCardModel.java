/*
 * Shows a schedule entry from the first _B in mBList: a poster, five meta fields, marks, a play
 * button and a click on the whole card. bindMetas fills the project, date, time and two meta views
 * from meta. The fifth meta entry is then applied again to mMeta2, either as highlighted text
 * through TitleFlashLightTool or through bindMeta. The other map's icon_status picks the play
 * button image, and isInSearchPage adds a statistics bundle whose last segment is 2 to the click.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OlympicScheduleCardModel extends AbstractCardItem<OlympicScheduleCardModel.ViewHolder> {

	public OlympicScheduleCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
		super(cardStatistics, bList, cardModelHolder);
	}

	@Override
	public int getModelType() {
		return 196;
	}

	@Override
	public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
		return inflateView(viewGroup, resourceTool, "card_olympic_schedule");
	}

	@Override
	public void bindViewData(Context context, ViewHolder mViewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
		super.bindViewData(context, mViewHolder, resourceTool, dependence);
		// Only the first entry is used; if it is null, every binding below is skipped.
		_B bItem = mBList.get(0);
		if (bItem != null) {
			setPoster(bItem, mViewHolder.mPoster);
			bindMetas(resourceTool, bItem.meta, 4, mViewHolder.mProject,mViewHolder.mDateText, mViewHolder.mTimeText, mViewHolder.mMeta1, mViewHolder.mMeta2);
			// setMarks receives the root cast to RelativeLayout, so the root of the inflated
			// card_olympic_schedule layout must be one.
			setMarks(this, mViewHolder, bItem, (RelativeLayout) mViewHolder.mRootView, mViewHolder.mRootView,resourceTool, dependence);
			// Meta entry 4 overrides mMeta2 when meta has at least five entries. If
			// its text is missing, mMeta2 becomes INVISIBLE but keeps its layout space.
			if (bItem.meta!=null && bItem.meta.size() > 4 && bItem.meta.get(4) != null && !TextUtils.isEmpty(bItem.meta.get(4).text)){//对应的数据才修改
				TEXT t_title = bItem.meta.get(4);
				// Text containing <<< goes through TitleFlashLightTool with the extra's styling;
				// with no extra, mMeta2 keeps what bindMetas gave it.
				if (t_title.text.contains("<<<")){
					if (t_title.extra != null) {
						boolean extraIsBold = "1".equals(t_title.extra.is_bold);
                        boolean extraIsItalic = "1".equals(t_title.extra.is_italic);
                        // The color falls back to 0xff999999 and the highlight falls back to that
                        // color, so with neither color nor highlight_color set both are
                        // 0xff999999; is_bold and is_italic count only when exactly "1".
                        int colorExtra = ColorUtil.parseColor(t_title.extra.color, 0xff999999);
                        int highlightColorExtra = ColorUtil.parseColor(t_title.extra.highlight_color, colorExtra);
                        mViewHolder.mMeta2.setTextColor(colorExtra);
						SpannableString titleFlashLightSp = TitleFlashLightTool.getTitleFlashLightSp(t_title.text, highlightColorExtra, extraIsBold, extraIsItalic);
						mViewHolder.mMeta2.setText(titleFlashLightSp);
						mViewHolder.mMeta2.setVisibility(View.VISIBLE);
					}
				}else {
					// Without the marker, meta entry 4 is bound into mMeta2 the ordinary way.
					bindMeta(resourceTool, mViewHolder.mMeta2, t_title, 4);
				}
			} else {
				mViewHolder.mMeta2.setVisibility(View.INVISIBLE);
			}
			// Status 1 and 2 swap the drawable and show the button, and 0 hides it. Any other
			// value leaves the button as the view already had it.
			if (bItem.other != null && bItem.other.containsKey("icon_status")) {
				if ("1".equals(bItem.other.get("icon_status"))) {
					mViewHolder.mbtn.setImageResource(resourceTool.getResourceIdForDrawable("olympic_schedule_play"));
					mViewHolder.mbtn.setVisibility(View.VISIBLE);
				} else if ("2".equals(bItem.other.get("icon_status"))) {
					mViewHolder.mbtn.setImageResource(resourceTool.getResourceIdForDrawable("olympic_schedule_play2"));
					mViewHolder.mbtn.setVisibility(View.VISIBLE);
				} else if ("0".equals(bItem.other.get("icon_status"))) {//不显示图标
					mViewHolder.mbtn.setVisibility(View.INVISIBLE);
				}
			}
			Bundle bundle = null;
			if (isInSearchPage) {
				bundle = new Bundle();
				bundle.putString("CLICK_PTYPE", "1-24-2-" + 2);
				bundle.putString("s_ptype", "1-" + ptype + "-2-" + 2);
			}
			// With ptype 9 on a search page, CLICK_PTYPE is 1-24-2-2 and s_ptype is 1-9-2-2;
			// otherwise the bundle is null.
			mViewHolder.bindClickData(mViewHolder.mRootView, getClickData(0), bundle);
		}
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
		// Declared to return the base holder type, but the object returned is always this file's
		// ViewHolder, the type bindViewData takes.
		return new ViewHolder(convertView, resourceTool);
	}

	public static class ViewHolder extends AbstractCardModel.ViewHolder {
		// 图标
		private ImageView mPoster, mbtn;
		private TextView mProject;
		private TextView mDateText;//日期
		private TextView mTimeText;//时间
		private TextView mMeta1;
		private TextView mMeta2;

		/**
		 * All seven views are looked up by id in the root; bindViewData relies on every one of
		 * them.
		 */
		public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
			super(rootView, resourceTool);
			mPoster = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("poster"));
			mbtn = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("btn_play"));
			mProject = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("project"));
			mDateText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("dateText"));
			mTimeText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("timeText"));
			mMeta1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta1"));
			mMeta2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta2"));
		}

	}

}
