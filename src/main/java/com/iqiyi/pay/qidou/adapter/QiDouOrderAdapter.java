/*
 * Shows QiDou recharge products as selectable rows: fixed rows display an amount with its RMB
 * price, and an editable row lets the user type a custom amount. getView binds each recycled row
 * and attaches one TextWatcher per EditText the first time that view is seen. viewChange then
 * applies the checked or unchecked look and switches the editable row between its preset amount
 * and an input box. Row clicks go through onItemClick, which checks the products matching by
 * amount and index, clears the rest, reports the choice to IOnQiDouSelectedCallback and redraws.
 * The watcher writes typed values back into the product tagged on the EditText, caps them at
 * mLimitMax and reports each change through the same callback.
 */
package com.iqiyi.pay.qidou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.QiDouFormatter;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

/**
 * 奇豆订单列表Adapter
 */
public class QiDouOrderAdapter extends BaseAdapter {
	/** 数据 */
	private ArrayList<QiDouProduct> orders = null;
	/** 奇豆和人民币兑换比例 */
	private double precent = 100;
	/** 背景Color */
	private String selectBackColor;
	/** 字体Color */
	private String selecteTitleColor;

	private Activity mActivity;
	/** 监听 */
	private IOnQiDouSelectedCallback mQiDouSelctedCallback;

	/**
	 * Set after the first TextWatcher is attached and never cleared. Each row view's EditText
	 * gets its own watcher, and the tag set in getView picks which product it edits.
	 */
	private boolean hasAddListener = false;
	/** 限制的最大值 */
	private int mLimitMax;
	/**
	 * Shared by all rows. processCheckedLogic flips it on each bind of a checked editable row that
	 * has a preset amount, so successive binds alternate between showing that amount and an empty
	 * input. Any unchecked editable bind resets it to false.
	 */
	private boolean isShowDefaultValue;
	/**
	 * When this is "qidou", typed numbers are multiplied by precent and the label shows the
	 * result; any other value stores the typed number unchanged.
	 */
	private String adapterType = "";
	/** banner 背景Color */
	private String selectedBannerBackColor;

	public QiDouOrderAdapter(Activity mActivity){
		this.mActivity = mActivity;
	}
	
	public void setOnQiDouSelectedCallback(IOnQiDouSelectedCallback mQiDouSelctedCallback){
		this.mQiDouSelctedCallback = mQiDouSelctedCallback;
	}
	
	public void initColor(String selectBackColor, String selecteTitleColor, String selectedBannerBackColor){
		this.selectBackColor = selectBackColor;
		this.selecteTitleColor = selecteTitleColor;
		this.selectedBannerBackColor = selectedBannerBackColor;

	}
	
	/**
	 * Keeps the caller's list reference itself and redraws, so later changes to that list appear
	 * on the next notify.
	 */
	public void updateData(ArrayList<QiDouProduct> updateOrders){
		orders = updateOrders;
		notifyDataSetChanged();
	}
	
	/**
	 * limitMax caps values typed into the editable row; going over it rewrites the text and fires
	 * onOverLimitMax.
	 */
	public void setLimit(int rechargeValue,int limitMax){
		this.mLimitMax = limitMax;
	}
	
	public void setPrecent(double precent){
		this.precent = precent;
	}
	@Override
	public int getCount() {
		return orders==null ? 0: orders.size();
	}

	@Override
	public QiDouProduct getItem(int position) {
		// Positions past the end give null, which getView treats as a row with nothing to bind.
		return (orders!=null && orders.size()>position)  ? orders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = convertView;
		if(contentView == null) {
			contentView = View.inflate(mActivity, R.layout.p_qd_order_custom_item, null);
		}
		final QiDouProduct mQiDouProduct = getItem(position);
		// A missing product leaves the inflated or recycled view as it is.
		if(mQiDouProduct == null)
			return contentView;
		
		EditText mEdit = (EditText) contentView.findViewById(R.id.num_tv);
		TextView txtView = (TextView) contentView.findViewById(R.id.name_tv);
		TextView mNumUnitView = (TextView) contentView.findViewById(R.id.num_unit);
		TextView promotionView = (TextView) contentView.findViewById(R.id.promotion_tv);
		LinearLayout clickLayout = (LinearLayout) contentView.findViewById(R.id.mul_layout_click);
		
		// The tag keyed by R.id.num_tv marks an EditText that already has a watcher, so recycled
		// views don't stack watchers. The watcher reads the product from the plain tag set below,
		// so it follows whichever product the view is bound to now.
		if(mEdit.getTag(R.id.num_tv) == null)
			setQDNubEdit(mQiDouProduct, mEdit, txtView);
		if(mQiDouProduct.canEdit){
			mEdit.setFocusable(true);
			// Editable rows only clear their labels here; viewChange fills them in according to
			// the checked state.
			mEdit.setTag(mQiDouProduct);
			
			txtView.setText("");
			mNumUnitView.setText("");
		}else{
			mEdit.setFocusable(false);
			// The tag is set before setText so the watcher sees a non-editable product and ignores
			// this programmatic change.
			mEdit.setTag(mQiDouProduct);
			txtView.setText(mQiDouProduct.amount+mActivity.getString(R.string.p_qd_qd));
			mEdit.setText(QiDouFormatter.qdFormat(mQiDouProduct.amount, precent));
			mNumUnitView.setText(mActivity.getString(R.string.p_rmb_yuan));
		}
		
		if(!BaseCoreUtil.isEmpty(mQiDouProduct.sale_promotion)){
			promotionView.setVisibility(View.VISIBLE);
			promotionView.setText(mQiDouProduct.sale_promotion);
			promotionView.setTextColor(ParseUtil.parseColor(selecteTitleColor));
			promotionView.setBackgroundColor(ParseUtil.parseColor(selectedBannerBackColor));
			// The promotion banner on an unchecked row is dimmed to half opacity.
			if(!mQiDouProduct.isChecked){
				promotionView.setAlpha(0.5f);
			}else {
				promotionView.setAlpha(1f);
			}
		}else {
			promotionView.setVisibility(View.GONE);
		}
		clickLayout.setTag(mQiDouProduct);
		// A new listener on each bind; it reads the product back from clickLayout's tag and
		// reports the click with isAuto true.
		clickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(v,true);
			}
		});

		// Runs after the EditText tag is set, because its setText calls fire the watcher, which
		// reads that tag to decide whether to write back.
		viewChange(contentView, mQiDouProduct); // 更新颜色以及输入框相应的变化
		contentView.setTag(mQiDouProduct);

		return contentView;
	}
	
	private void setQDNubEdit(final QiDouProduct mQiDouProduct, final EditText mEdit, final TextView txtView){
		if(mEdit == null)
			return;
			
			mEdit.addTextChangedListener(new TextWatcher() {
				// Last parsed value, or -1 when the text is not a number. It is kept between
				// callbacks so afterTextChanged's refreshView can use it, and it keeps its old
				// value when the sequence is null.
				int mCount = -1;
				
				@Override
				public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {
					// Only a checked editable product reacts, so setText on other rows never
					// changes amounts or fires callbacks.
					if(!isEditableChecked())
						return;
					
					if(sequence!=null) {
						mCount = ParseUtil.parseInt(sequence.toString(), -1);
					}

					if(mCount > 0) {
						// With a limit of 2000, typing 2500 resets the text to "2000", moves the
						// cursor to the end and sets mCount to 2000. The nested setText calls this
						// method again with 2000, which passes the check.
						if(mCount > mLimitMax) {
							mEdit.setText(String.valueOf(mLimitMax));
							mEdit.setSelection(mEdit.getText().length());
							mCount = mLimitMax;
							
							sendRechargeLimit();
						}

						if(mEdit.getTag() != null && (mEdit.getTag() instanceof QiDouProduct)) {
							QiDouProduct qiDouProduct = (QiDouProduct) mEdit.getTag();
							if(qiDouProduct != null) {
								// In "qidou" mode with precent 100, typing 5 stores amount "500";
								// otherwise it stores "5". Either way the change is reported with
								// isAuto false.
								if("qidou".equals(getAdapterType())) {
									qiDouProduct.amount = String.valueOf(mCount * ((int)precent));
								}else {
									qiDouProduct.amount = String.valueOf(mCount);
								}
								sendUserSelected(qiDouProduct,false);
							}
						}
					}else {
						// A zero or non-numeric value reports a null selection only when the text
						// is empty. A lone "0" is cleared in afterTextChanged, and that clear
						// comes back here as empty text.
						if(sequence==null || sequence.length()==0) {
							sendUserSelecteNull(false);
						}
					}
				}
				
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if(!isEditableChecked())
						return;
					
				if(s!=null) {
					String sequence = s.toString();
					if(1 == sequence.length() && "0".equals(sequence)) {// 单独输入的0直接清空
						s.clear();
					}
				}	
					
				refreshView();
				}
				
				private boolean isEditableChecked() {
					Object tag = mEdit.getTag();
					return tag instanceof QiDouProduct && ((QiDouProduct) tag).canEdit && ((QiDouProduct) tag).isChecked;
				}
				
				private void refreshView() {
					if("qidou".equals(getAdapterType())) {
						if(txtView!=null) {
							if(mCount> 0) {
								txtView.setText(mCount * ((int) precent) + mActivity.getString(R.string.p_qd_qd));
							}else {
								txtView.setText(mActivity.getString(R.string.pay_common_qd_edhint));
							}
						}
					}
				}

			});
			// Marks this EditText as having its watcher, checked at the next bind.
			mEdit.setTag(R.id.num_tv, Boolean.TRUE);
			hasAddListener = true;
	}
	
	public void onItemClick(View v,boolean isAuto){
		if(orders==null || v.getTag()==null || !(v.getTag() instanceof QiDouProduct))
			return;
		QiDouProduct mQiDouProduct = (QiDouProduct) v.getTag();
		onItemClick(mQiDouProduct,isAuto);
	}

	public void setSelectedOrder(QiDouProduct mQiDouProduct){
		onItemClick(mQiDouProduct,false);
	}

	/**
	 * A product matches when both its amount string and its index are equal. A checked editable
	 * row sends the product and then null, so the listener ends with no selection until the user
	 * types. The redraw happens even when there is no list.
	 */
	public void onItemClick(QiDouProduct mQiDouProduct,boolean isAuto){
		if(orders!=null && mQiDouProduct != null) {
			for(QiDouProduct product : orders) {
				if(product.amount.equals(mQiDouProduct.amount) && product.index == mQiDouProduct.index) {
					product.isChecked = true;
					sendUserSelected(product,isAuto);
					if(product.canEdit)
						sendUserSelecteNull(isAuto);
				}else {
					product.isChecked = false;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	private void viewChange(View itemView, QiDouProduct mQiDouProduct) {
		LinearLayout mulLayout = (LinearLayout) itemView.findViewById(R.id.mul_layout);
		mulLayout.setSelected(mQiDouProduct.isChecked);
		
		View clickLayout = itemView.findViewById(R.id.mul_layout_click);
		TextView txtView = (TextView) itemView.findViewById(R.id.name_tv);
		EditText mEdit = (EditText) itemView.findViewById(R.id.num_tv);
		TextView mNumUnitView = (TextView) itemView.findViewById(R.id.num_unit);
		txtView.setSelected(mQiDouProduct.isChecked);
		
		// Checked rows take the colours set through initColor; unchecked rows fall back to fixed
		// resource colours and the normal background.
		if(mQiDouProduct.isChecked) {
			txtView.setTextColor(ParseUtil.parseColor(selecteTitleColor));
			mNumUnitView.setTextColor(ParseUtil.parseColor(selecteTitleColor));
			mEdit.setTextColor(ParseUtil.parseColor(selecteTitleColor));
            GradientDrawable bgShape = (GradientDrawable) mulLayout.getResources().getDrawable(R.drawable.p_draw_qidou_unit_pressed);
            bgShape.setColor(ParseUtil.parseColor(selectBackColor));
            mulLayout.setBackgroundDrawable(bgShape);
		}else {
			txtView.setTextColor(txtView.getResources().getColor(R.color.p_color_999999));
			mNumUnitView.setTextColor(mNumUnitView.getResources().getColor(R.color.p_color_333333));
			mEdit.setTextColor(mEdit.getResources().getColor(R.color.p_color_333333));
			mulLayout.setBackgroundDrawable(mulLayout.getResources().getDrawable(R.drawable.p_draw_qidou_unit_normal));
		}
		
		clickLayout.setSelected(mQiDouProduct.isChecked);
		mEdit.setSelected(mQiDouProduct.isChecked);

		// A non-editable row can't take focus, so tapping its number never opens input.
		if (mQiDouProduct.canEdit) {
			if (mQiDouProduct.isChecked) {
				processCheckedLogic(mQiDouProduct, txtView, mEdit, mNumUnitView);
			} else {
				isShowDefaultValue = false;
				processUncheckedLogic(mQiDouProduct, txtView, mEdit, mNumUnitView);
			}
		} else {
			mEdit.setFocusable(false);
			mEdit.setFocusableInTouchMode(false);
		}
	}

	private void processUncheckedLogic(QiDouProduct mQiDouProduct, TextView txtView, EditText mEdit, TextView mNumUnitView) {
		// The keyboard is hidden whenever an unchecked editable row is bound.
		BaseCoreUtil.hideSoftkeyboard(mActivity);

		// An empty or "-1" amount means no preset amount, so the row shows the "other amount" text
		// with editing turned off.
		if (BaseCoreUtil.isEmpty(mQiDouProduct.amount) || "-1".equals(mQiDouProduct.amount)) {
			showOtherAmount(txtView, mEdit, mNumUnitView);
		} else {
			showDefaultAmount(mQiDouProduct, txtView, mEdit, mNumUnitView);
		}

	}

	private void processCheckedLogic(QiDouProduct mQiDouProduct, TextView txtView, EditText mEdit, TextView mNumUnitView) {
		// A checked editable row with no preset amount goes straight to input mode.
		if (BaseCoreUtil.isEmpty(mQiDouProduct.amount) || "-1".equals(mQiDouProduct.amount)) {
			inputAmount(txtView, mEdit, mNumUnitView);
		} else {
			if (isShowDefaultValue) {
				isShowDefaultValue = false;
				inputAmount(txtView, mEdit, mNumUnitView);
			} else {
				isShowDefaultValue = true;
				showDefaultAmount(mQiDouProduct, txtView, mEdit, mNumUnitView);
			}

		}
	}

	private void showOtherAmount(TextView txtView, EditText mEdit, TextView mNumUnitView) {
		mEdit.setText(mActivity.getString(R.string.p_qd_otherqd_rmb));
		txtView.setText("");
		mEdit.setCursorVisible(false);
		mEdit.setFocusable(false);
		mEdit.setFocusableInTouchMode(false);
		mNumUnitView.setText("");
	}

	private void showDefaultAmount(QiDouProduct mQiDouProduct, TextView txtView, EditText mEdit, TextView mNumUnitView) {
		mEdit.setText(QiDouFormatter.qdFormat(mQiDouProduct.amount, precent));
		mNumUnitView.setText(mActivity.getString(R.string.p_rmb_yuan));
		txtView.setText(mQiDouProduct.amount + mActivity.getString(R.string.p_qd_qd));
		// Focusability is left as it is; only the cursor is hidden.
		mEdit.setCursorVisible(false);
	}

	private void inputAmount(TextView txtView, EditText mEdit, TextView mNumUnitView) {
		// Clearing the text first, while the row is checked and tagged, makes the watcher report a
		// null selection before focus and the keyboard arrive.
		mEdit.setText("");
		txtView.setText(mActivity.getString(R.string.pay_common_qd_edhint));
		mEdit.setFocusableInTouchMode(true);
		mEdit.setFocusable(true);
		mEdit.requestFocus();
		mEdit.setCursorVisible(true);
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		showSoftKeyboard(mActivity);
		mNumUnitView.setText(mActivity.getString(R.string.p_rmb_yuan));
	}
	
	/**
	 * With no listener set, selection events are dropped.
	 */
	private void sendUserSelected(QiDouProduct mQiDouProduct,boolean isAuto){
		if(mQiDouSelctedCallback != null)
			mQiDouSelctedCallback.onQiDouOrderSelected(mQiDouProduct,isAuto);
	}
	
	private void sendUserSelecteNull(boolean isAuto){
		this.sendUserSelected(null,isAuto);
	}
	
	private void sendRechargeLimit(){
		if(mQiDouSelctedCallback != null)
			mQiDouSelctedCallback.onOverLimitMax();
	}
	
	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public void setShowDefaultValue(boolean showDefaultValue) {
		this.isShowDefaultValue = showDefaultValue;
	}

	// 显示软键盘
	private void showSoftKeyboard(Activity activity) {
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(activity.getCurrentFocus() != null){
				imm.showSoftInput(activity.getCurrentFocus(), 0);
			}else{
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * onQiDouOrderSelected gets null when the editable row has no usable amount. isAuto is true
	 * for row clicks and false for typing and setSelectedOrder.
	 */
	public static interface IOnQiDouSelectedCallback{
		public void onQiDouOrderSelected(QiDouProduct mQiDouProduct, boolean isAuto);
		public void onOverLimitMax();
	}
}
