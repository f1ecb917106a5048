/*
 * Shows a titled, horizontally scrolling list of bundle add-ons and tracks which of them count as
 * selected for checkout. bindData stores the caller's list and derives selectedList from it. It
 * then binds the titles and builds a fresh adapter over that same list. The getters turn
 * selectedList into a JSON array or a comma-joined string of product codes. Because the adapter
 * and this view share bundleList, updateSelectedList must run again after item flags change before
 * the getters see the change. setViptype must be called before bindData, since the type is read
 * only when the adapter is built.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.log.Log2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipOpenBuddleAdapter;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.BundleItem;
import com.iqiyi.vipcashier.model.BundleModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipBunndleView extends RelativeLayout {

    private View rootView;
    private View rootLayout;

    private TextView leftTitle;
    private TextView rulesTitle;

    private RecyclerView recyclerView;
    private VipOpenBuddleAdapter adapter;

    /**
     * Shared by reference with the adapter; null after clearData or after a bind with missing
     * input.
     */
    private List<BundleItem> bundleList;
    /**
     * Subset of bundleList whose items are selected and not locked. It is null whenever bundleList
     * is null, and an empty list, not null, when no item qualifies.
     */
    private List<BundleItem> selectedList;

    private String viptype;

    public VipBunndleView(Context context) {
        super(context);
        initViews();
    }

    public VipBunndleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipBunndleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipBunndleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public interface BundleCallback {

    }

    public void setIOnBunddleViewCallback(BundleCallback onCallback) {

    }

    private void hideRecycler() {
        recyclerView.setVisibility(GONE);
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_buddle, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        leftTitle = rootView.findViewById(R.id.buddle_left_title);
        rulesTitle = rootView.findViewById(R.id.buddle_rules_title);
        recyclerView = rootView.findViewById(R.id.buddleview);
    }

    /**
     * Drops only the data; views, adapter and visibility stay as they were, so the getters return
     * null or empty until the next bind.
     */
    public void clearData() {
        bundleList = null;
        selectedList = null;
    }

    /**
     * update selected bundle list
     */
    public void updateSelectedList() {
        // Rebuilt from scratch on each call, keeping item order. Example: items flagged selected
        // 1/unlocked, 1/locked and 0/unlocked yield a list holding only the first.
        selectedList = null;
        if (bundleList != null) {
            selectedList = new ArrayList<>();
            for (int i = 0; i < bundleList.size(); i++) {
                if (bundleList.get(i).selected == 1 && !bundleList.get(i).locked) {
                    selectedList.add(bundleList.get(i));
                }
            }
        }
    }

    /**
     * bind data
     */
    public void bindData(final BundleModel model, List<BundleItem> list, boolean ifShowAll) {

        // A missing model or list hides the whole view and resets both lists, so no earlier
        // selection reaches the getters.
        if (model == null || list == null) {
            setVisibility(GONE);
            bundleList = null;
            selectedList = null;
            return;
        }

        // apply background
        applyRootBackground();

        bundleList = list;
        // Must follow the assignment above, since it reads bundleList.
        updateSelectedList();

        // bind title
        bindTitle(model);

        setupRecyclerView();

        // Visible when ifShowAll is set, otherwise only when the first item is locked. For
        // example, ifShowAll false with an unlocked first item hides the view even though the
        // recycler was filled, and an empty list with ifShowAll false is hidden.
        setVisibility(ifShowAll || (list.size() > 0 && list.get(0).locked) ? VISIBLE : GONE);
    }

    /**
     * apply background
     */
    public void applyRootBackground() {
        if (rootLayout != null) {
            TextImageHelper.setRoundBackground(rootLayout, CashierThemeConfig.colorWhite, 6f);
        }
    }

    /**
     * set up recycler view
     */
    public void setupRecyclerView() {
        // A null or empty list hides only the recycler; the titles may still show.
        if (bundleList == null || bundleList.size() < 1) {
            hideRecycler();
            return;
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setVisibility(VISIBLE);
        // A new adapter is built on each bind, with the current viptype and the same list object
        // as bundleList.
        adapter = new VipOpenBuddleAdapter(getContext(), bundleList, viptype);
        recyclerView.setAdapter(adapter);
    }

    /**
     * get selected bundle data
     */
    public String getSelecteBunddleJson() {
        // Each selected item becomes an object with productCode, amount, skuId and skuAmount, in
        // selectedList order. An empty string, not "[]", means nothing is selected, and a
        // JSONException is logged while that item's object is not added.
        if (selectedList != null && selectedList.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectedList.size(); i++) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("productCode", selectedList.get(i).productCode);
                    object.put("amount", selectedList.get(i).amount);
                    object.put("skuId", selectedList.get(i).skuId);
                    object.put("skuAmount", selectedList.get(i).skuAmount);
                    array.put(i, object);
                } catch (JSONException e) {
                    Log2.logException(e);
                }
            }
            return array.toString();
        }
        return "";
    }

    public List<BundleItem> getSelectedBuddleList() {
        return selectedList;
    }

    public String getSelectedBunddleStr() {
        String product = "";
        if (selectedList != null && selectedList.size() > 0) {
            // Joins codes with commas, so A and B give "A,B". The comma depends on whether the
            // result so far is empty, so a leading empty code adds none: "" then B gives "B".
            for (int i = 0; i < selectedList.size(); i++) {
                if (StringUtils2.isEmpty(product)) {
                    product = product + selectedList.get(i).productCode;
                } else {
                    product = product + "," + selectedList.get(i).productCode;
                }
            }
        }
        return product;
    }

    public void setViptype(String viptype) {
        this.viptype = viptype;
    }

    private void bindTitle(final BundleModel model) {
        leftTitle.setText(model.title);
        leftTitle.setTextColor(CashierThemeConfig.colorTransparentDark);

        // Hidden first so a rebind without secTitle removes a link shown earlier.
        rulesTitle.setVisibility(GONE);
        if (!StringUtils2.isEmpty(model.secTitle)) {
            rulesTitle.setVisibility(VISIBLE);
            rulesTitle.setText(model.secTitle);
            rulesTitle.setTextColor(CashierThemeConfig.colorOverlayGray);
            rulesTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens secUrl through the dispatcher with action type 6. The model is
                    // captured, so a click uses the model from the bind that set this listener.
                    JumpAction action = new JumpAction();
                    action.url = model.secUrl;
                    ActionDispatcher.dispatch(getContext(), 6, action);
                }
            });
        }
    }

}
