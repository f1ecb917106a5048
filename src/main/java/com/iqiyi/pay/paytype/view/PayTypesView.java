/*
 * Renders a vertical list of payment methods and tracks which one is checked. Each update wipes
 * all child views and holders and may add a monthly-pay title. It then splits the input by is_hide
 * into an always-visible expand group and a fold group that sits behind an other-methods toggle
 * row. The adapter set through setPayTypeItemAdapter builds and redraws every row, so it must be
 * set before update or no rows appear. Row clicks go through IOnPayTypeSelectedCallback, which can
 * veto the change, and selection by code goes through the public setSelected.
 */
package com.iqiyi.pay.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.paytype.models.PayType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.video.pay.R;

public class PayTypesView extends LinearLayout {

	/**
	 * These are used both as map keys in getPayTypeGroupData and as the value written into each
	 * PayType.groupId.
	 */
	private static final String PT_GROUP_FOLD = "PT_GROUP_FOLD";
	private static final String PT_GROUP_EXPAND = "PT_GROUP_EXPAND";

	private LinearLayout mFoldViewGroup;
	/**
	 * Holds the holders of every row currently built, across both groups. setSelected(String)
	 * searches only these, so it finds nothing before the first update.
	 */
	private List<ItemHolder> mItemHolders = new ArrayList<ItemHolder>();
	private ItemHolder mSelectedItemHolder;
	/**
	 * Not reset by update, so a fold group that was opened stays open after the next update.
	 */
	private boolean mFoldViewIsShowing;
	private LinearLayout mExpandViewGroup;
	private View otherPayDiv;
	private IOnPayTypeSelectedCallback mOnPayTypeSelectedCallback;
	private IOnFoldViewClickCallback mOnFoldViewClickCallback;
	private IOnPayTitleClickCallback mIOnPayTitleClickCallback;
	private IPayTypeItemViewAdapter mPayTypeItemAdapter;

	public PayTypesView(Context context) {
		super(context);
		init(context);
	}

	public PayTypesView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PayTypesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
	}

	// 设置选定回调
	public void setOnPayTypeSelectedCallback(
			IOnPayTypeSelectedCallback onPayTypeSelectedCallback) {
		mOnPayTypeSelectedCallback = onPayTypeSelectedCallback;
	}

	// 设置展开项点击回调
	public void setOnPayTitleClickCallbackPlaceholderGuard() {
	}

	public void setOnFoldViewClickCallback(
			IOnFoldViewClickCallback onFoldViewClickCallback) {
		this.mOnFoldViewClickCallback = onFoldViewClickCallback;
	}

	// 设置标题右侧点击回调
	public void setOnPayTitleClickCallback(IOnPayTitleClickCallback callback) {
		mIOnPayTitleClickCallback = callback;
	}

	public void setPayTypeItemAdapter(IPayTypeItemViewAdapter adapter) {
		mPayTypeItemAdapter = adapter;
	}

	/**
	 * Builds the list without a monthly title, then selects selectedPayType. If that code is empty
	 * or absent, the recommended row checked during building stays selected.
	 */
	public void update(List<PayType> payTypes, String selectedPayType) {
		update(payTypes, false, "");
		setSelected(selectedPayType);
	}

	public void update(List<PayType> payTypes, String selectedPayType , boolean isSupportMonthlyPay , String serviceProtocolName) {
		update(payTypes, isSupportMonthlyPay, serviceProtocolName);
		setSelected(selectedPayType);
	}

	private void update(List<PayType> payTypes, boolean isSupportMonthlyPay, String serviceProtocolName) {
		// Holders and the selection are reset before rebuilding, so setSelected never unchecks or
		// matches a row from the previous list.
		mItemHolders.clear();
		removeAllViews();
		mSelectedItemHolder = null;
		showPayTitle(isSupportMonthlyPay, serviceProtocolName);
		HashMap<String, List<PayType>> groupDatas = getPayTypeGroupData(payTypes);
		List<PayType> foldViewList = new ArrayList<>();
		List<PayType> expandViewList = new ArrayList<>();
		// groupDatas is null for a null or empty input, which leaves both lists empty so only an
		// empty expand group is added.
		if (groupDatas != null && !groupDatas.isEmpty()) {
			foldViewList = groupDatas.get(PT_GROUP_FOLD);
			expandViewList = groupDatas.get(PT_GROUP_EXPAND);
		}
		// The expand group is added first, so it sits above the fold group. The toggle row is
		// added only when there is something to fold, and it goes below the fold group.
		if (foldViewList.isEmpty()) {
			updateExpandViewGroup(expandViewList);
		} else {
			updateExpandViewGroup(expandViewList);
			updateFoldViewGroup(foldViewList);
			addOtherPayDiv();
		}
		// Reapplies the kept fold state to the new fold group; with no fold group this does
		// nothing.
		showFoldView(mFoldViewIsShowing);
	}

	public PayType getSelectedPayType() {
		return mSelectedItemHolder == null ? null : mSelectedItemHolder.payType;
	}

	/**
	 * Opening the fold group also hides the toggle row, so that row cannot close it again; closing
	 * only hides the group. otherPayDiv must exist whenever the fold group does, which update
	 * ensures by adding it right after.
	 */
	private void showFoldView(boolean fold) {
		if (mFoldViewGroup != null) {
			mFoldViewIsShowing = fold;
			if (mFoldViewIsShowing) {
				mFoldViewGroup.setVisibility(View.VISIBLE);
				otherPayDiv.setVisibility(View.GONE);
			} else {
				mFoldViewGroup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Acts only when monthly pay is supported. With a protocol name it adds a 50dp title card
	 * showing the monthly-pay label and the clickable protocol name, followed by a 1dp divider
	 * inset 15dp. Without one it adds a plain 15dp white spacer.
	 */
	private void showPayTitle(boolean isSupportMonthlyPays, String protoclName) {
		if (isSupportMonthlyPays) {
			if (!BaseCoreUtil.isEmpty(protoclName)) {
				View v = inflate(getContext(), R.layout.p_vip_title_card, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 50));
				v.setLayoutParams(params);
				TextView leftTv = (TextView) v.findViewById(R.id.left_title);
				leftTv.setText(getContext().getString(R.string.p_monthly_pay_type));
				TextView rightTv = (TextView) v.findViewById(R.id.right_title);
				if (!BaseCoreUtil.isEmpty(protoclName)) {
					rightTv.setText(protoclName);
					rightTv.setVisibility(VISIBLE);
					rightTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The callback's boolean result is ignored here.
							if(mIOnPayTitleClickCallback!=null){
								mIOnPayTitleClickCallback.onClick();
							}
						}
					});
				} else {
					rightTv.setVisibility(GONE);
				}
				addView(v);
				View labelView = new View(getContext());
				labelView.setBackgroundColor(getResources().getColor(R.color.p_color_f4f6f8));
				LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 1));
				labelViewParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 15);
				labelView.setLayoutParams(labelViewParams);
				addView(labelView);
			} else {
				View labelView = new View(getContext());
				labelView.setBackgroundColor(getResources().getColor(R.color.white));
				LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(), 15));
				labelView.setLayoutParams(labelViewParams);
				addView(labelView);
			}
		}
	}


	/**
	 * Keeps at most one recommended entry, then guarantees one: the first "1" stays, later ones
	 * become "0", and if none was "1" the first entry gets it. For example, recommend values
	 * ["0","1","1"] become ["0","1","0"], and ["","0"] become ["1","0"]. Edits the PayType objects
	 * in place.
	 */
	private List<PayType> setRecommendPayType(List<PayType> payTypes) {
		if (payTypes == null) {
			return null;
		}
		boolean findRecommend = false;
		for (int i = 0; i < payTypes.size(); i++) {
			if ("1".equals(payTypes.get(i).recommend)) {
				if (!findRecommend) {
					findRecommend = true;
				} else {
					payTypes.get(i).recommend = "0";
				}
			}
		}
		if (!findRecommend && !payTypes.isEmpty()) {
			payTypes.get(0).recommend = "1";
		}
		return payTypes;
	}

	/**
	 * Blanks recommend on every folded entry so that none of them starts checked.
	 */
	private List<PayType> clearRecommendPayType(List<PayType> payTypes) {
		if (payTypes == null) {
			return null;
		}
		for (PayType payType : payTypes) {
			payType.recommend = "";
		}
		return payTypes;
	}

	/**
	 * Only an is_hide of exactly "0" goes to the expand list; any other value, including the empty
	 * default, goes to the fold list. Null entries are dropped and groupId is overwritten on each
	 * PayType. Both lists pass through PayBaseModel.sort before grouping.
	 */
	private HashMap<String, List<PayType>> getPayTypeGroupData(List<PayType> payTypes) {
		if (payTypes == null || payTypes.size() == 0) {
			return null;
		}
		HashMap<String, List<PayType>> payTypeGroups = new HashMap<String, List<PayType>>();
		List<PayType> mainPayTypes = new ArrayList<PayType>();
		List<PayType> morePayTypes = new ArrayList<PayType>();
		for (PayType payType : payTypes) {
			if (payType == null) continue;
			if ("0".equals(payType.is_hide)) {
				payType.groupId = PT_GROUP_EXPAND;
				morePayTypes.add(payType);
			} else {
				payType.groupId = PT_GROUP_FOLD;
				mainPayTypes.add(payType);
			}
		}

		List<PayType> mainList = PayBaseModel.sort(mainPayTypes);
		List<PayType> moreList = PayBaseModel.sort(morePayTypes);
		// without visible items, the hidden ones are shown expanded instead
		if (moreList.isEmpty()) {
			moreList = mainList;
			mainList = Collections.emptyList();
		}

		// Recommendation is fixed after the swap above, so when every entry was folded the first
		// of them becomes the default choice.
		setRecommendPayType(moreList);
		clearRecommendPayType(mainList);
		payTypeGroups.put(PT_GROUP_FOLD, mainList);
		payTypeGroups.put(PT_GROUP_EXPAND, moreList);
		return payTypeGroups;
	}

	/**
	 * Nulls the group fields so the init methods create and attach new groups on the next update
	 * instead of clearing detached ones. update itself calls this.
	 */
	@Override
	public void removeAllViews() {
		if (mExpandViewGroup != null) {
			mExpandViewGroup.removeAllViews();
			mExpandViewGroup = null;
		}
		if (mFoldViewGroup != null) {
			mFoldViewGroup.removeAllViews();
			mFoldViewGroup = null;
		}
		super.removeAllViews();
	}

	private void addOtherPayDiv() {
		// Rebuilt on each update that has a fold group. Clicking it toggles the fold group and
		// then reports the new state.
		otherPayDiv = (RelativeLayout) inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
		((TextView) otherPayDiv.findViewById(R.id.txt_p1)).setText(getContext().getString(R.string.pay_vip_other_selectpm));
		otherPayDiv.setId(R.id.other_pay_method);
		addView(otherPayDiv);

		otherPayDiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showFoldView(!mFoldViewIsShowing);
				notifyFoldViewClick();
			}
		});
	}

	private void updateFoldViewGroup(List<PayType> payTypes) {
		initFoldViewGroup();
		addPayMethodListView(payTypes, mFoldViewGroup);
	}

	private void initFoldViewGroup() {
		if (mFoldViewGroup == null) {
			mFoldViewGroup = new LinearLayout(getContext());
			mFoldViewGroup.setBackgroundColor(Color.TRANSPARENT);
			mFoldViewGroup.setOrientation(LinearLayout.VERTICAL);
			mFoldViewGroup.setId(R.id.pay_method_list_fold);
			addView(mFoldViewGroup);
		} else {
			mFoldViewGroup.removeAllViews();
		}
	}

	private void updateExpandViewGroup(List<PayType> payTypes) {

		initExpandViewGroup();
		addPayMethodListView(payTypes, mExpandViewGroup);
	}

	private void initExpandViewGroup() {
		if (mExpandViewGroup == null) {
			mExpandViewGroup = new LinearLayout(getContext());
			mExpandViewGroup.setBackgroundColor(Color.TRANSPARENT);
			mExpandViewGroup.setOrientation(LinearLayout.VERTICAL);
			addView(mExpandViewGroup);
		} else {
			mExpandViewGroup.removeAllViews();
		}
	}

	/**
	 * Indexes restart at 0 in each group, and the last row of each group gets isLastItem. The loop
	 * stops at the first row that could not be built, which happens for every row when no adapter
	 * is set.
	 */
	private void addPayMethodListView(List<PayType> payTypes, ViewGroup viewGroup) {
		for (int i = 0; i < payTypes.size(); i++) {
			PayType payType = payTypes.get(i);
			ItemHolder holder = generateItemHolder(payType, i, i == payTypes.size() - 1);
			if (holder == null || holder.itemView == null) {
				break;
			}
			mItemHolders.add(holder);
			viewGroup.addView(holder.itemView);
			updatePayTypeItemView(holder);
		}
	}

	/**
	 * Checked state comes from recommend, so after both groups are built the selection is the
	 * expand group's recommended row. The holder is stored as the view tag so the shared click
	 * listener can recover it.
	 */
	private ItemHolder generateItemHolder(PayType payType, int index, boolean isLatest) {
		if (mPayTypeItemAdapter == null) {
			return null;
		}
		ItemHolder holder = mPayTypeItemAdapter.onCreateViewHolder(getContext(), payType, index, this);
		holder.isLastItem = isLatest;
		updateCheckedStat(holder);
		if (holder.isChecked) {
			mSelectedItemHolder = holder;
		}
		holder.itemView.setTag(holder);
		holder.itemView.setId(R.id.each_pay_method);
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemHolder holder = (ItemHolder) v.getTag();
				// Selection changes only if the callback allows it.
				if (holder != null && notifySelected(holder)) {
					setSelected(holder);
				}
			}
		});
		return holder;
	}


	private void updatePayTypeItemView(ItemHolder holder) {
		if (mPayTypeItemAdapter == null) {
			return;
		}
		mPayTypeItemAdapter.onUpdateView(holder, this);
	}

	// return whether can select or not
	private boolean notifySelected(ItemHolder holder) {
		if (mOnPayTypeSelectedCallback != null && holder != null) {
			return mOnPayTypeSelectedCallback.onSelected(holder.payType, holder.index);
		}
		return true;
	}

	private void notifyFoldViewClick() {
		if (mOnFoldViewClickCallback != null) {
			mOnFoldViewClickCallback.onFoldClick(mFoldViewIsShowing);
		}
	}

	/**
	 * Unchecks and redraws the previous row before checking and redrawing the new one, so at most
	 * one row is checked. selectedItem must not be null.
	 */
	private void setSelected(ItemHolder selectedItem) {
		// cancel original selected
		if (mSelectedItemHolder != null) {
			mSelectedItemHolder.isChecked = false;
			updatePayTypeItemView(mSelectedItemHolder);
		}

		// set current selected
		mSelectedItemHolder = selectedItem;
		mSelectedItemHolder.isChecked = true;
		updatePayTypeItemView(mSelectedItemHolder);
	}

	/**
	 * Does nothing for an empty code or when the current row already has it. Otherwise it checks
	 * the first row whose payType matches, and leaves the selection as it is when none does.
	 */
	public void setSelected(String defaultPayType) {
		if (BaseCoreUtil.isEmpty(defaultPayType)) {
			return;
		}
		if (mSelectedItemHolder != null) {
			if (mSelectedItemHolder.payType != null && TextUtils.equals(mSelectedItemHolder.payType.payType, defaultPayType)) {
				return;
			}
		}
		for (ItemHolder holder : mItemHolders) {
			if (holder.payType != null && TextUtils.equals(holder.payType.payType, defaultPayType)) {
				setSelected(holder);
				break;
			}
		}
	}

	/**
	 * Returning false vetoes the selection. position is the row's index within its own group.
	 */
	public interface IOnPayTypeSelectedCallback {
		boolean onSelected(PayType payType, int position);
	}

	public interface IOnFoldViewClickCallback {
		void onFoldClick(boolean isShowing);
	}

	public interface IOnPayTitleClickCallback {
		boolean onClick();
	}

	/**
	 * Created by the adapter for one row. itemView is package-private and is set only through the
	 * constructor.
	 */
	public abstract static class ItemHolder {
		View itemView;
		public PayType payType;
		public int index;
		public boolean isLastItem;
		public boolean isChecked;

		public ItemHolder(View itemView, PayType payType, int index) {
			this.payType = payType;
			this.index = index;
			this.itemView = itemView;
		}

		public Context getContext() {
			return itemView.getContext();
		}

		public Resources getResources() {
			return itemView.getContext().getResources();
		}
	}

	/**
	 * A row is checked only when its recommend is exactly "1".
	 */
	private void updateCheckedStat(ItemHolder holder) {
		holder.isChecked = "1".equals(holder.payType.recommend);
	}
}
