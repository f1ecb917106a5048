/*
 * Builds a vertical list of payment options from PayType records and tracks which option is
 * selected. The options are split into an always-shown group and a folded group, which a "more"
 * row reveals. setPayTypes drives everything: rebuildItems groups and sorts the records and asks
 * the item adapter to create and refresh one holder per option. The requested code is then
 * selected and the shown list is logged. Item clicks pass through confirmSelect to the select
 * callbacks before the selection changes. The adapter must be set before setPayTypes; without it
 * no items are created.
 */
package com.iqiyi.payment.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.pingback.PayTypePingback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PayTypesView extends LinearLayout {

    private View subtitleView;
    private LinearLayout foldContainer;
    private LinearLayout expandContainer;
    /**
     * Holder currently marked selected. Every rebuild resets it, and the recommended item sets it
     * while items are created.
     */
    private PayTypeHolder selectedHolder;
    private IPayTypeItemViewAdapter itemAdapter;
    /**
     * The fold state survives rebuilds, so a refreshed list reopens the folded group if it was
     * open.
     */
    private boolean expanded;
    private PayTypeSelectCallback selectListener;
    private PayTypeSelectNewCallback selectNewListener;
    private FoldClickCallback foldClickListener;
    private View switchView;
    /**
     * Every holder from the last rebuild, expanded ones first and then folded ones;
     * setSelected(String) searches this list.
     */
    private List<PayTypeHolder> holders = new ArrayList<>();
    private boolean moreScene;
    /**
     * Pay code of the last accepted click, used for the card-pay flag on the next click. A rebuild
     * does not clear it, and it is separate from the parameter of setPayTypes.
     */
    private String selectedPayCode = "";

    public PayTypesView(Context context) {
        super(context);
        initialize(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PayTypesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
    }

    public void setMoreScene(boolean b) {
        moreScene = b;
    }

    public void setOnFoldViewClickCallback(FoldClickCallback foldClickListener) {
        this.foldClickListener = foldClickListener;
    }

    public void setOnPayTypeSelectedCallback(PayTypeSelectCallback selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnPayTypeSelectedNewCallback(PayTypeSelectNewCallback selectNewListener) {
        this.selectNewListener = selectNewListener;
    }

    public void setPayTypeItemAdapter(IPayTypeItemViewAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
    }

    public void setPayTypes(List<PayType> payTypes, String selectedPayCode) {
        // Items must exist before a code can be selected, and the pingback reads the finished
        // holders. If the code is empty or unknown, the item preselected from its recommend flag
        // stays selected.
        rebuildItems(payTypes);
        setSelected(selectedPayCode);
        PayTypePingback.logPayTypesShown(holders);
    }

    public void setSelected(String payCode) {
        // An empty code keeps the current selection instead of clearing it.
        if (StringUtils2.isEmpty(payCode)) return;

        if (selectedHolder != null && selectedHolder.payType != null) {
            // Returning early when the code already matches avoids redrawing the same item.
            if (TextUtils.equals(selectedHolder.payType.payType, payCode)) return;
        }

        // Only the first holder whose code matches is chosen.
        for (PayTypeHolder item : holders) {
            if (item.payType != null && TextUtils.equals(item.payType.payType, payCode)) {
                setSelected(item);
                break;
            }
        }
    }


    private void rebuildItems(List<PayType> payTypes) {
        holders.clear();
        removeAllViews();
        // Clearing this before items are created lets createItemHolder set it from the new
        // recommend flags.
        selectedHolder = null;

        HashMap<String, List<PayType>> areaMap = groupByFold(payTypes);
        List<PayType> foldAreas = new ArrayList<>();
        List<PayType> notFoldAreas = new ArrayList<>();
        // groupByFold returns null for a null or empty list; the empty defaults then give an empty
        // expanded container and no fold container.
        if (areaMap != null && !areaMap.isEmpty()) {
            foldAreas = areaMap.get("PT_GROUP_FOLD");
            notFoldAreas = areaMap.get("PT_GROUP_EXPAND");
        }

        // With no folded items there is no fold container and no "more" row, so setFoldExpanded
        // below does nothing.
        if (foldAreas.isEmpty()) {
            addExpandItems(notFoldAreas);
        } else {
            addExpandItems(notFoldAreas);
            addFoldItems(foldAreas);
            // The icon of the first folded item decorates the "more" row.
            PayType payType = foldAreas.get(0);
            addMoreEntry(payType != null ? payType.iconUrl : "");
        }
        // The resulting order is: switch view (inserted at index 0, only in the more scene),
        // expanded items, folded items, then the "more" row.
        addSwitchView();
        setFoldExpanded(expanded);
    }

    private List<PayType> clearRecommend(List<PayType> items) {
        if (items == null) return null;
        for (PayType item : items) {
            // Folded items never carry a recommend mark, so updateRecommendState never preselects
            // one of them.
            item.recommend = "";
        }
        return items;
    }

    /**
     * Keeps at most one item marked "1": the first marked item stays, later ones become "0", and
     * if none is marked the first item is marked. Example: values "0","1","1" become "0","1","0",
     * and "0","0" become "1","0".
     */
    private List<PayType> markRecommended(List<PayType> items) {
        if (items == null) return null;

        boolean hasRecommend = false;
        for (int i = 0; i < items.size(); i++) {
            if ("1".equals(items.get(i).recommend)) {
                if (!hasRecommend) {
                    hasRecommend = true;
                } else {
                    items.get(i).recommend = "0";
                }
            }
        }
        if (!hasRecommend && !items.isEmpty()) {
            items.get(0).recommend = "1";
        }
        return items;
    }

    private HashMap<String, List<PayType>> groupByFold(List<PayType> payTypes) {
        if (payTypes == null || payTypes.size() == 0) {
            return null;
        }

        HashMap<String, List<PayType>> groupMap = new HashMap<>();
        List<PayType> foldAreas = new ArrayList<>();
        List<PayType> notFoldAreas = new ArrayList<>();

        // Only is_hide "0" counts as expanded; any other value, null included, folds. Example:
        // A("0"), B("1"), C(null) give expanded [A] and folded [B, C]. groupId and recommend are
        // written onto the passed records.
        for (PayType area : payTypes) {
            if (area == null) continue;
            if ("0".equals(area.is_hide)) {
                area.groupId = "PT_GROUP_EXPAND";
                notFoldAreas.add(area);
            } else {
                area.groupId = "PT_GROUP_FOLD";
                foldAreas.add(area);
            }
        }

        // Both groups are replaced by the lists that PayBaseModel.sort returns.
        foldAreas = PayBaseModel.sort(foldAreas);
        notFoldAreas = PayBaseModel.sort(notFoldAreas);

        // Without any expanded items, the folded ones are shown expanded instead
        List<PayType> expandedItems;
        List<PayType> foldItems;
        if (notFoldAreas.isEmpty()) {
            foldItems = Collections.emptyList();
            expandedItems = foldAreas;
        } else {
            foldItems = foldAreas;
            expandedItems = notFoldAreas;
        }
        // Recommend marks are normalised only after the final grouping, so the recommended item
        // always lands in the expanded group.
        expandedItems = markRecommended(expandedItems);
        foldItems = clearRecommend(foldItems);
        groupMap.put("PT_GROUP_FOLD", foldItems);
        groupMap.put("PT_GROUP_EXPAND", expandedItems);

        return groupMap;
    }

    private void ensureExpandContainer() {
        // When called from rebuildItems, removeAllViews has just nulled the container, so a fresh
        // one is created and added after any views already present.
        if (expandContainer == null) {
            expandContainer = new LinearLayout(getContext());
            expandContainer.setBackgroundColor(Color.TRANSPARENT);
            expandContainer.setOrientation(LinearLayout.VERTICAL);
            addView(expandContainer);
        } else {
            expandContainer.removeAllViews();
        }
    }

    private void ensureFoldContainer() {
        if (foldContainer == null) {
            foldContainer = new LinearLayout(getContext());
            foldContainer.setBackgroundColor(Color.TRANSPARENT);
            foldContainer.setOrientation(LinearLayout.VERTICAL);
            foldContainer.setId(R.id.pay_method_list_fold);
            addView(foldContainer);
        } else {
            foldContainer.removeAllViews();
        }
    }

    @Override
    public void removeAllViews() {
        // Dropping the references makes the ensure methods create and attach new containers.
        // Otherwise their else branches would clear containers that are no longer attached to this
        // view.
        if (expandContainer != null) {
            expandContainer.removeAllViews();
            expandContainer = null;
        }
        if (foldContainer != null) {
            foldContainer.removeAllViews();
            foldContainer = null;
        }
        super.removeAllViews();
    }

    private void addExpandItems(List<PayType> items) {
        ensureExpandContainer();
        addItems(items, expandContainer);
    }

    private void addFoldItems(List<PayType> items) {
        ensureFoldContainer();
        addItems(items, foldContainer);
    }

    private void addItems(List<PayType> items, ViewGroup parent) {
        // The index is the position within this group, so numbering restarts at 0 for the folded
        // items.
        for (int i = 0; i < items.size(); i++) {
            PayType payType = items.get(i);
            boolean last = i == items.size() - 1;
            PayTypeHolder itemHolder = createItemHolder(payType, i, last);
            // A null holder means no adapter is set, so the loop stops without adding anything.
            if (itemHolder == null || itemHolder.view == null) break;
            holders.add(itemHolder);
            parent.addView(itemHolder.view);
            // The view is attached before the adapter's update pass runs.
            updateItemView(itemHolder);
        }
    }

    private void addMoreEntry(String url) {
        // The "more" row: tapping it toggles the folded group and reports the new state to the
        // fold callback.
        subtitleView = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        subtitleView.setBackgroundColor(ApiConfig.isDarkMode(getContext()) ? 0xff131f30 : 0xffffffff);
        TextView tvSubtitleView = subtitleView.findViewById(R.id.txt_p1);
        ImageView arrowImage = subtitleView.findViewById(R.id.iv_p1);
        ImageView plusImage = subtitleView.findViewById(R.id.iv_p2);

        if (arrowImage != null) {
            arrowImage.setVisibility(View.GONE);
            // The arrow icon shows only when the first folded item has an icon URL. The URL is
            // stored as the view's tag before the view is handed to ImageLoader2.loadImage.
            if (!TextUtils.isEmpty(url)) {
                arrowImage.setVisibility(View.VISIBLE);
                arrowImage.setTag(url);
                ImageLoader2.loadImage(arrowImage);
            }
        }
        if (plusImage != null) {
            plusImage.setTag("http://images.example/common/20210420/2e15d2a38c384f4e9d7a9f5740975acb.png");
            ImageLoader2.loadImage(plusImage);
        }
        if (tvSubtitleView != null) {
            tvSubtitleView.setText(getContext().getString(R.string.pay_vip_more_selectpm));
            tvSubtitleView.setTextColor(ApiConfig.isDarkMode(getContext()) ? 0xffdfe3eb : 0xff6d7380);
        }

        subtitleView.setId(R.id.other_pay_method);
        addView(subtitleView);
        subtitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setFoldExpanded(!expanded);
                notifyFoldChanged();
            }
        });
    }

    private void setFoldExpanded(boolean expand) {
        // Does nothing without a folded group. Expanding shows the folded items and hides the
        // "more" row; collapsing only hides the folded items.
        if (foldContainer == null) return;

        expanded = expand;

        if (expanded) {
            foldContainer.setVisibility(VISIBLE);
            subtitleView.setVisibility(GONE);
        } else {
            foldContainer.setVisibility(GONE);
        }
    }

    private void notifyFoldChanged() {
        if (foldClickListener != null) {
            foldClickListener.onFoldStateChanged(expanded);
        }
    }

    private void addSwitchView() {
        // In the more scene, every rebuild inflates a new switch view and places it first; its
        // click goes to selectNewListener.onSwitchClicked.
        if (moreScene) {
            switchView = (RelativeLayout) View.inflate(getContext(), R.layout.p_com_switch_view, null);
            switchView.findViewById(R.id.layout_switch).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectNewListener != null) {
                        selectNewListener.onSwitchClicked();
                    }
                }
            });
            addView(switchView, 0);
            switchView.setVisibility(VISIBLE);
        } else {
            if (switchView != null) {
                switchView.setVisibility(VISIBLE);
            }
        }
    }

    private void updateItemView(PayTypeHolder itemHolder) {
        // Without an adapter, holders are not redrawn.
        if (itemAdapter == null) return;
        itemAdapter.onUpdateView(itemHolder, this);
    }

    /**
     * Returns 0 both when nothing is selected and for the first item of either group, because
     * indices are counted per group.
     */
    public int getSelectedPayIndex() {
        return selectedHolder == null ? 0 : selectedHolder.index;
    }

    public PayType getSelectedPayType() {
        return selectedHolder == null ? null : selectedHolder.payType;
    }

    private void setSelected(PayTypeHolder holder) {
        // The previous holder is cleared and redrawn before the new one is marked, so the old item
        // appears unselected. The holder passed in must not be null.
        if (selectedHolder != null) {
            selectedHolder.selected = false;
            updateItemView(selectedHolder);
        }
        selectedHolder = holder;
        selectedHolder.selected = true;
        updateItemView(selectedHolder);
    }

    private PayTypeHolder createItemHolder(PayType payType, int index, boolean lastOne) {
        if (itemAdapter == null) return null;

        // The adapter must return a holder with a non-null view, since the view is used below
        // without a check.
        PayTypeHolder holder = itemAdapter.onCreateViewHolder(getContext(), payType, index, this);
        holder.last = lastOne;
        updateRecommendState(holder);
        // Only the recommended item comes out selected; it becomes selectedHolder and seeds
        // selectedPayCode if that is still empty.
        if (holder.selected) {
            selectedHolder = holder;
            if (TextUtils.isEmpty(selectedPayCode)) {
                selectedPayCode = payType.payType;
            }
        }

        // Storing the holder as the view's tag lets the shared click logic recover it.
        holder.view.setTag(holder);
        holder.view.setId(R.id.each_pay_method);
        holder.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PayTypeHolder itemHolder = (PayTypeHolder) view.getTag();
                if (itemHolder == null) return;

                // The selection changes only when the callbacks allow it.
                if (confirmSelect(itemHolder)) {
                    setSelected(itemHolder);
                    if (selectNewListener != null) {
                        // isCardPay is true when either the previous code or the clicked code is
                        // "70"; for example, moving from "70" to any other code reports true.
                        // selectedPayCode is updated afterwards, and only when selectNewListener
                        // is set.
                        boolean isCardPay = selectedPayCode.equals("70") || itemHolder.payType.payType.equals("70");
                        selectNewListener.onPayTypeSelected(itemHolder.payType, isCardPay);
                        selectedPayCode = itemHolder.payType.payType;
                    }
                    // Logged for every accepted click, with or without listeners.
                    PayTypePingback.logPayTypeSelected(itemHolder);
                }
            }
        });
        return holder;
    }

    private void updateRecommendState(PayTypeHolder itemHolder) {
        // Overwrites selected from the recommend flag, so only "1" yields true.
        itemHolder.selected = "1".equals(itemHolder.payType.recommend);
    }

    private boolean confirmSelect(PayTypeHolder itemHolder) {
        // selectListener takes precedence, and selectNewListener is asked only when selectListener
        // is unset. With neither set, every click is accepted.
        if (selectListener != null && itemHolder != null) {
            return selectListener.shouldSelectPayType(itemHolder.payType, itemHolder.index);
        }

        if (selectNewListener != null && itemHolder != null) {
            return selectNewListener.shouldSelectPayType(itemHolder.payType, itemHolder.index);
        }
        return true;
    }

    public interface PayTypeSelectCallback {
        boolean shouldSelectPayType(PayType payType, int index);
    }

    public interface PayTypeSelectNewCallback {
        boolean shouldSelectPayType(PayType payType, int index);

        void onSwitchClicked();

        void onPayTypeSelected(PayType payType, boolean isCardPay);
    }

    public interface FoldClickCallback {
        void onFoldStateChanged(boolean expanded);
    }

    /**
     * Adapters subclass this to carry the item view. index is the position within the item's
     * group, and last marks the final item of that group.
     */
    public static abstract class PayTypeHolder {
        public PayType payType;
        public int index;
        public boolean selected;
        public boolean last;
        View view;

        public PayTypeHolder(View view, PayType payType, int index) {
            this.payType = payType;
            this.index = index;
            this.view = view;
        }

        public Context getContext2() {
            // Requires the view to be non-null.
            return view.getContext();
        }
    }

}
