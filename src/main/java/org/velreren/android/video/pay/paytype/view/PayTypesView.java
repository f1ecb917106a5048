/*
 * Renders payment-method rows in two groups: an expanded group that is always shown, and a
 * collapsible fold group toggled by an "other payment methods" row. It also tracks which single
 * row is checked. update splits the list by is_hide in getPayTypeGroupData, sorts each group with
 * PayBaseModel.sort and settles the recommended row. It then builds rows through
 * addPayMethodListView, where each ItemHolder decides at construction whether it starts checked,
 * using mSelectedItem or else the recommend flag. Row clicks go through setSelected, which
 * unchecks the previous holder, and then reach the registered callback. mFoldViewIsShowing
 * outlives each rebuild, so the fold state the user chose is kept.
 */
package org.velreren.android.video.pay.paytype.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.basecore.imageloader.ImageLoader;

public class PayTypesView extends LinearLayout {

    /**
     * The holder currently drawn as checked. Right after update it can still point at a row from
     * the previous build, until a matching new ItemHolder calls setSelected.
     */
    private ItemHolder mSelectedItem;
    private IOnPayTypeSelectedCallback mOnPayTypeSelectedCallback;
    private IOnFoldViewClickCallback mOnFoldViewClickCallback;
    private LinearLayout mExpandViewGroup;
    private LinearLayout mFoldViewGroup;
    /**
     * Not reset by update or removeAllViews, so every rebuild reapplies the last fold state.
     */
    private boolean mFoldViewIsShowing;
    /**
     * Inflated by addOtherPayDiv only when the fold group has rows. It is hidden when the fold
     * group is shown.
     */
    private View otherPayDiv;

    /**
     * This key and PT_GROUP_EXPAND are the keys of the map built by getPayTypeGroupData, and are
     * also written into each PayType.groupId.
     */
    private static final String PT_GROUP_FOLD = "PT_GROUP_FOLD";
    private static final String PT_GROUP_EXPAND = "PT_GROUP_EXPAND";

    public PayTypesView(Context context) {
        super(context);
        init(context);
    }

    public PayTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTypesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnPayTypeSelectedCallback(IOnPayTypeSelectedCallback onPayTypeSelectedCallback) {
        this.mOnPayTypeSelectedCallback = onPayTypeSelectedCallback;
    }

    public void setOnFoldViewClickCallback(IOnFoldViewClickCallback onFoldViewClickCallback) {
        this.mOnFoldViewClickCallback = onFoldViewClickCallback;
    }

    private void init(Context context) {

    }

    public PayType getSelectedPayType() {
        return mSelectedItem == null ? null : mSelectedItem.payType;
    }

    /**
     * Does nothing while no fold group exists, and then the flag keeps its old value. Hiding the
     * group does not bring otherPayDiv back; a visible one appears only when update inflates a new
     * one.
     */
    public void showFoldView(boolean isShow) {
        if (mFoldViewGroup != null) {
            mFoldViewIsShowing = isShow;
            if (isShow) {
                mFoldViewGroup.setVisibility(View.VISIBLE);
                otherPayDiv.setVisibility(View.GONE);
            } else {
                mFoldViewGroup.setVisibility(View.GONE);
            }
        }
    }

    public void update(List<PayType> payTypeList) {
        // Drops both group views, so every update builds fresh rows. mSelectedItem is kept for
        // matching in updateCheckedStat while the new list still holds its pay type. The saved
        // fold state is reapplied at the end.
        removeAllViews();
        // Drops the selection when no new entry has the same payType and cardId. New rows then
        // fall back to the recommend flag in updateCheckedStat.
        if (mSelectedItem != null && !containsPayType(payTypeList, mSelectedItem.payType)) {
            mSelectedItem = null;
        }

        HashMap<String, List<PayType>> payTypesGroup = getPayTypeGroupData(payTypeList);
        List<PayType> foldPayTypes = new ArrayList<PayType>();
        List<PayType> expandPayTypes = new ArrayList<PayType>();
        // getPayTypeGroupData returns null for a null or empty list. Both lists then stay empty
        // and only an empty expanded group is added.
        if (payTypesGroup != null && !payTypesGroup.isEmpty()) {
            foldPayTypes = payTypesGroup.get(PT_GROUP_FOLD);
            expandPayTypes = payTypesGroup.get(PT_GROUP_EXPAND);
        }

        // The expanded group is always added first, so it sits on top. The fold group and then the
        // toggle row follow only when fold rows exist.
        if (foldPayTypes.isEmpty()) {
            updateExpandViewGroup(expandPayTypes);
        } else {
            updateExpandViewGroup(expandPayTypes);
            updateFoldViewGroup(foldPayTypes);
            addOtherPayDiv();
        }

        // set 显示是否
        showFoldView(mFoldViewIsShowing);
    }

    /**
     * Matches on both payType and cardId, so two bank cards under one payType count as different
     * rows. A null list or null selection gives false.
     */
    private boolean containsPayType(List<PayType> payTypeList, PayType selected) {
        if (payTypeList != null && selected != null) {
            for (PayType payType : payTypeList) {
                if (payType != null && selected.payType.equals(payType.payType)
                        && selected.cardId.equals(payType.cardId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Redraws the checked image of the current selection without changing which row is selected.
     */
    public void refreshCheckedImg() {
        if (mSelectedItem != null) {
            setCheckImage(true, mSelectedItem.checkedView);
        }
    }

    /** 用于设置推荐, 如果没有推荐，默认第一个推荐 */
    private List<PayType> setPayTypeRecom(List<PayType> payTypeList) {
        // Mutates the PayType objects themselves. If no entry has recommend "1", the first entry
        // in sorted order gets it; for example, recommend values "" and "0" turn the first into
        // "1". An empty list is left unchanged.
        if (payTypeList != null) {
            boolean hasExistRecom = false;
            for (PayType payType : payTypeList) {
                if ("1".equals(payType.recommend)) {
                    hasExistRecom = true;
                    break;
                }
            }
            if (!hasExistRecom && !payTypeList.isEmpty()) {
                payTypeList.get(0).recommend = "1";
            }
        }
        return payTypeList;
    }

    /**
     * Blanks every entry's recommend, so no fold row can start checked through the recommend
     * fallback in updateCheckedStat.
     */
    private List<PayType> clearPayTypeRecom(List<PayType> payTypeList) {
        if (payTypeList != null) {
            for (PayType payType : payTypeList) {
                payType.recommend = "";
            }
        }
        return payTypeList;
    }

    /**
     * Returns null for null or empty input. Otherwise the map holds both keys, possibly with empty
     * lists, and null entries are skipped.
     */
    private HashMap<String, List<PayType>> getPayTypeGroupData(List<PayType> payTypes) {

        HashMap<String, List<PayType>> result = null;

        if (payTypes != null && payTypes.size() != 0) {

            result = new HashMap<String, List<PayType>>();
            List<PayType> foldPayTypes = new ArrayList<PayType>();
            List<PayType> expandPayTypes = new ArrayList<PayType>();

            for (PayType payType : payTypes) {
                if (payType == null)
                    continue;

                // Only an is_hide of exactly "0" goes to the expanded group. Any other value,
                // including "" or "1", is folded.
                if ("0".equals(payType.is_hide)) {
                    payType.groupId = PT_GROUP_EXPAND;
                    expandPayTypes.add(payType);
                } else {
                    payType.groupId = PT_GROUP_FOLD;
                    foldPayTypes.add(payType);
                }
            }

            foldPayTypes = PayBaseModel.sort(foldPayTypes);
            expandPayTypes = PayBaseModel.sort(expandPayTypes);

            // When no entry is marked expanded, all entries become the expanded group and the fold
            // list is empty, so update draws no toggle row. For example, two entries with is_hide
            // "1" both show expanded, and the first is recommended if neither was.
            if (expandPayTypes.isEmpty()) {
                // 将折叠的判为常规展示
                expandPayTypes = foldPayTypes;
                foldPayTypes = Collections.emptyList();
            } else {
                // 正常情况下，需要清除折叠支付方式的推荐
                clearPayTypeRecom(foldPayTypes);
            }
            // 如果没有推荐，默认第一个推荐
            setPayTypeRecom(expandPayTypes);

            result.put(PT_GROUP_FOLD, foldPayTypes);
            result.put(PT_GROUP_EXPAND, expandPayTypes);
        }

        return result;
    }

    @Override
    public void removeAllViews() {
        // Nulling the group references makes the init methods create fresh groups and add them
        // again. Otherwise they would only clear groups that are no longer children of this view.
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
        // A new toggle row is inflated on every update that has fold rows.
        otherPayDiv = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        TextView otherPay = (TextView)otherPayDiv.findViewById(R.id.txt_p1);
        otherPay.setText(getContext().getString(R.string.pay_vip_other_selectpm));
        otherPayDiv.setId(R.id.other_pay_method);
        addView(otherPayDiv);
        otherPayDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles before notifying, so the callback receives the state after the click.
                showFoldView(!mFoldViewIsShowing);
                notifyFoldViewClick();
            }
        });
    }

    private void updateFoldViewGroup(List<PayType> payTypes) {
        initFoldViewGroup();
        addPayMethodListView(payTypes, mFoldViewGroup);
    }

    /**
     * After update's removeAllViews this always takes the create branch. The clearing branch
     * applies only if it is called while a group is still attached.
     */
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
     * i is the position within the given group, so expanded and fold rows both count from 0.
     * onSelected later receives this index. Each row is attached before its contents are filled
     * in.
     */
    private void addPayMethodListView(List<PayType> payTypes, ViewGroup viewGroup) {
        // 逐个加载支付方式控件
        for (int i = 0; i < payTypes.size(); i++) {
            PayType payType = payTypes.get(i);
            ItemHolder itemHolder = new ItemHolder(payType, i);
            viewGroup.addView(itemHolder.itemView);
            updatePayTypeItemView(payType, i, itemHolder);
        }
    }

    private void updatePayTypeItemView(final PayType payType, final int index, ItemHolder itemHolder) {
        // 设置支付图标
        if ("CARDPAY".equals(payType.payType) && !TextUtils.isEmpty(payType.iconUrl)) {
            itemHolder.payTypeIcon.setTag(payType.iconUrl);
            ImageLoader.loadImage(itemHolder.payTypeIcon);
        } else {
            setPayTypeImg(payType.payType, itemHolder.payTypeIcon);
        }

        // 设置支付名称
        itemHolder.nameText.setText(payType.name);

        // 设置文案
        if (!BaseCoreUtil.isEmpty(payType.promotion)) {
            itemHolder.promotionText.setText(payType.promotion);
            itemHolder.promotionText.setVisibility(View.VISIBLE);
        } else if ("CARDPAY".equals(payType.payType) && TextUtils.isEmpty(payType.cardId)) {
            itemHolder.promotionText.setBackgroundColor(Color.WHITE);
            itemHolder.promotionText.setPadding(0, 0, 0, 0);
            itemHolder.promotionText.setTextColor(getResources().getColor(R.color.p_color_999999));
            itemHolder.promotionText.setText(getContext().getString(R.string.p_w_default_promotion));
            itemHolder.promotionText.setVisibility(View.VISIBLE);
        } else {
            itemHolder.promotionText.setVisibility(View.GONE);
        }

        // The constructor already decided isChecked. setSelected makes this row mSelectedItem and
        // unchecks the previous one. When several expanded rows carry recommend "1", each takes
        // over in turn and the last one built stays checked.
        if (itemHolder.isChecked) {
            setSelected(itemHolder);
        }

        itemHolder.itemView.setId(R.id.each_pay_method);
        itemHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes back from the view tag that the ItemHolder constructor set.
                ItemHolder clickItem = (ItemHolder) v.getTag();
                if (clickItem != null) {
                    setSelected(clickItem);
                    notifySelected(clickItem);
                }
            }
        });
    }

    /**
     *
     * @param isChecked 是否选中
     */
    private void setCheckImage(boolean isChecked, ImageView view){
        if (view != null) {
            if (isChecked) {
                view.setImageResource(R.drawable.p_payment_checked);
            } else {
                view.setImageResource(R.drawable.p_payment_unchecked);
            }
        }
    }

    private void notifySelected(ItemHolder holder) {
        if (mOnPayTypeSelectedCallback != null && holder != null) {
            mOnPayTypeSelectedCallback.onSelected(holder.payType, holder.index);
        }
    }

    private void notifyFoldViewClick() {
        if (mOnFoldViewClickCallback != null) {
            mOnFoldViewClickCallback.onFoldClick(mFoldViewIsShowing);
        }
    }

    /**
     * Unchecks the previous holder's image before checking the new one, so at most one row reached
     * through mSelectedItem shows as checked. Reselecting the same holder leaves it checked.
     */
    private void setSelected(ItemHolder itemHolder) {

        if (mSelectedItem != null) {
            mSelectedItem.isChecked = false;
            setCheckImage(false, mSelectedItem.checkedView);
        }

        mSelectedItem = itemHolder;
        mSelectedItem.isChecked = true;
        setCheckImage(true, mSelectedItem.checkedView);
    }

    /**
     * 设置支付图标
     */
    private void setPayTypeImg(String payType, ImageView iconView) {
        if (iconView != null) {
            if ("ALIPAYEASY".equals(payType) ||
                    "ALIPAYGLOBAL".equals(payType) ||
                    "ALIPAYDUTV3".equals(payType)) {
                iconView.setImageResource(R.drawable.p_pay_ali_icon);
            } else if ("WECHATAPPV3".equals(payType)) {
                iconView.setImageResource(R.drawable.p_pay_wx_icon);
            } else if ("CARDPAY".equals(payType)) {
                iconView.setImageResource(R.drawable.p_pay_qy_bank);
            } else if ("IQIYIWALLET".equals(payType)) {
                iconView.setImageResource(R.drawable.p_pay_qy_wallet);
            }
        }
    }

    /**
     * Binds one inflated row to its PayType and its position within its group.
     */
    private class ItemHolder {

        ViewGroup itemView;
        ImageView payTypeIcon;
        ImageView checkedView;
        TextView promotionText;
        TextView nameText;

        PayType payType;
        int index;
        boolean isChecked;

        /**
         * updateCheckedStat runs before inflation and reads mSelectedItem, which may still hold
         * the previous build's holder.
         */
        ItemHolder(PayType payType, int index) {
            this.payType = payType;
            this.index = index;
            updateCheckedStat();

            itemView = (RelativeLayout) View.inflate(getContext(), R.layout.p_float_each_pay_method_info, null);
            itemView.setTag(this);
            payTypeIcon = (ImageView) itemView.findViewById(R.id.img_1);
            checkedView = (ImageView) itemView.findViewById(R.id.img_2);
            promotionText = (TextView) itemView.findViewById(R.id.txt_p_other);
            nameText = (TextView) itemView.findViewById(R.id.txt_p1);
        }

        /**
         * With a selection, the row is checked only if both payType and cardId match. For example,
         * selected CARDPAY card "A" against a new CARDPAY card "B" stays unchecked. Without a
         * selection, the row is checked when recommend is "1".
         */
        private void updateCheckedStat() {
            PayType selectPayType = mSelectedItem == null ? null : mSelectedItem.payType;
            if (selectPayType != null) {
                isChecked = selectPayType.payType.equals(payType.payType);
                isChecked = isChecked && selectPayType.cardId.equals(payType.cardId);
            } else {
                isChecked = "1".equals(payType.recommend);
            }
        }
    }

    /**
     * index is the row's position within its own group, not within the whole list.
     */
    public interface IOnPayTypeSelectedCallback {
        public void onSelected(PayType payType, int index);
    }

    /**
     * isShowing is the fold state after the click has toggled it.
     */
    public interface IOnFoldViewClickCallback {
        public void onFoldClick(boolean isShowing);
    }

}
