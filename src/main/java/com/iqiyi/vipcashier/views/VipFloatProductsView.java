/*
 * Drives a floating product picker made of a title with close controls, a switch between two
 * product lists, and a RecyclerView of MixProductsData groups. setData must run before show. It
 * stores texts and lists and seeds two selection slots from the first two entries of primaryItems,
 * or of secondaryItems when primaryItems has fewer than two. show applies the background and texts
 * and builds the adapter, and the switch flips vipMode and rebuilds both. Choosing an item fills a
 * slot, rewrites selection flags across both lists, stores the matched items in primaryItems and
 * secondaryItems, reports through OnChangeListener and hides the panel.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.utils.PayDrawableUtils;
import com.iqiyi.basepay.utils.PaySkinManager;
import com.iqiyi.vipcashier.adapter.MixProductsAdapter;
import com.iqiyi.vipcashier.model.MixProductsData;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.pingback.CashierTracker;

import java.util.List;

public class VipFloatProductsView extends LinearLayout {

    private View rootView;
    private View rootLayout;

    private View upTransparentPanel;

    private TextView mixTitleView;
    private ImageView closeButton;

    private ImageView switcherView;
    private TextView  autoStatusView;
    private TextView autoStatusView2;

    private RecyclerView recyclerView;
    private MixProductsAdapter adapter;

    private String pageId;
    private String productType;
    /**
     * Selects what is shown. true uses alternateProducts and the On texts, false uses
     * normalProducts and the Off texts. The switch flips it in place, and it is passed to the
     * listener and tracker.
     */
    private boolean vipMode = false;

    private String title;

    private String autoStatusOnText;
    private String autoStatusOffText;

    private String autoStatus2OnText;
    private String autoStatus2OffText;


    /**
     * Hold the chosen items for each list, index 0 for the first slot and 1 for the second. A
     * selection writes them with set(0) and set(1), so each list must already hold at least two
     * entries and allow set.
     */
    private List<ProductItem>  primaryItems;
    private List<ProductItem>  secondaryItems;

    /**
     * Groups shown by the adapter. Their ProductItem flags are rewritten in place on each
     * selection, so the objects the caller passed in change too.
     */
    private List<MixProductsData> normalProducts;
    private List<MixProductsData> alternateProducts;

    /**
     * Each slot is described by a productId, skuType, code and id. Matching compares productId
     * plus id when the slot's skuType equals the fixed sku-type string, and code otherwise.
     */
    private String firstProductId;
    private String secondProductId;

    private String firstSkuType;
    private String secondSkuType;

    private int firstSelectedCode;
    private int secondSelectedCode;

    private int firstSelectedId;
    private int secondSelectedId;

    /**
     * Optional. When it is null, picks and closes are only tracked.
     */
    private OnChangeListener changeListener;


    public void setOnChange(OnChangeListener checkedListener) {
        this.changeListener = checkedListener;
    }


    public VipFloatProductsView(Context context) {
        super(context);
        initViews();
    }

    public VipFloatProductsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipFloatProductsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipFloatProductsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflating with this view as parent attaches the layout and returns this view, so rootView is
     * this LinearLayout. The list is laid out vertically.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.a0h, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        upTransparentPanel = rootView.findViewById(R.id.up_transparent_pannel);

        mixTitleView = rootView.findViewById(R.id.mixTitle);
        closeButton = rootView.findViewById(R.id.closeBtn);

        switcherView = rootView.findViewById(R.id.switcherimg);
        autoStatusView = rootView.findViewById(R.id.autoStatus);
        autoStatusView2 = rootView.findViewById(R.id.autoStatus2);

        recyclerView = rootView.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Fills root_layout with the skin color, two corner radii of 8 and two of 0. show reapplies it
     * each time, so skin changes are picked up.
     */
    public void applyBackground() {
        if (rootLayout != null) {
            PayDrawableUtils.setRoundCornerBackground(rootLayout,
                    PaySkinManager.getInstance().getColor("color_0xfff7f8fa_0xff131f30"),
                    8.0F, 8.0F, 0.0F, 0.0F);
        }
    }

    /**
     * Stores everything by reference and turns productType into a String for tracking. When
     * neither list has two entries, the slot fields keep whatever an earlier call or the defaults
     * left. Example: a one-entry primaryItems and a three-entry secondaryItems seed both slots
     * from secondaryItems entries 0 and 1.
     */
    public void setData(boolean vipMode, int productType, String pageId, String title, String autoStatusOnText,
                        String autoStatusOffText, String autoStatus2OnText, String autoStatus2OffText,
                        List<ProductItem>  primaryItems, List<ProductItem>  secondaryItems,
                        List<MixProductsData> normalProducts, List<MixProductsData> alternateProducts) {

        this.vipMode = vipMode;

        this.productType = String.valueOf(productType);

        this.pageId = pageId;

        this.title = title;

        this.autoStatusOffText = autoStatusOffText;
        this.autoStatusOnText = autoStatusOnText;

        this.autoStatus2OnText = autoStatus2OnText;
        this.autoStatus2OffText = autoStatus2OffText;

        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;

        if (this.primaryItems != null && this.primaryItems.size() >= 2) {
            firstProductId = this.primaryItems.get(0).productId;
            secondProductId = this.primaryItems.get(1).productId;

            firstSkuType = this.primaryItems.get(0).skuType;
            secondSkuType = this.primaryItems.get(1).skuType;

            // The fixed sku-type string decides which key identifies the item: id for that type,
            // code for any other. The other key is set to -1.
            if ("94f865839c851009".equals(firstSkuType)) {
                firstSelectedId = this.primaryItems.get(0).id;
                firstSelectedCode = -1;
            } else {
                firstSelectedId = -1;
                firstSelectedCode = this.primaryItems.get(0).code;
            }

            if ("94f865839c851009".equals(secondSkuType)) {
                secondSelectedId = this.primaryItems.get(1).id;
                secondSelectedCode = -1;
            } else {
                secondSelectedId = -1;
                secondSelectedCode = this.primaryItems.get(1).code;
            }
        } else if (this.secondaryItems != null && this.secondaryItems.size() >= 2){
            firstProductId = this.secondaryItems.get(0).productId;
            secondProductId = this.secondaryItems.get(1).productId;

            firstSkuType = this.secondaryItems.get(0).skuType;
            secondSkuType = this.secondaryItems.get(1).skuType;

            if ("94f865839c851009".equals(firstSkuType)) {
                firstSelectedId = this.secondaryItems.get(0).id;
                firstSelectedCode = -1;
            } else {
                firstSelectedId = -1;
                firstSelectedCode = this.secondaryItems.get(0).code;
            }

            if ("94f865839c851009".equals(secondSkuType)) {
                secondSelectedId = this.secondaryItems.get(1).id;
                secondSelectedCode = -1;
            } else {
                secondSelectedId = -1;
                secondSelectedCode = this.secondaryItems.get(1).code;
            }
        }

        this.normalProducts = normalProducts;
        this.alternateProducts = alternateProducts;
    }

    /**
     * Call after setData. Each call rebinds texts and listeners, builds a new adapter, and reports
     * a show event with the page id, product type and mode.
     */
    public void show() {

        setVisibility(VISIBLE);

        applyBackground();

        bindTitleAndClose();

        bindSwitcher();

        bindRecyclerAdapter();

        CashierTracker.sendFloatShow(pageId, productType, vipMode);
    }

    /**
     * Also called by the switch, so it rereads vipMode to choose the On or Off texts. Tapping the
     * transparent upper panel or the close button hides the panel and reports index -1 with the
     * lists unchanged, so the listener can tell a close from a pick of slot 0 or 1.
     */
    private void bindTitleAndClose() {
        mixTitleView.setText(title);

        mixTitleView.setTextColor(PaySkinManager.getInstance().getColor("color_0xff222222_0xdbffffff"));

        if (vipMode) {
            autoStatusView.setText(autoStatusOnText);
            autoStatusView2.setText(autoStatus2OnText);
        } else {
            autoStatusView.setText(autoStatusOffText);
            autoStatusView2.setText(autoStatus2OffText);
        }

        autoStatusView.setTextColor(PaySkinManager.getInstance().getColor("color_0xff666666_0x75ffffff"));
        autoStatusView2.setTextColor(PaySkinManager.getInstance().getColor("color_0xffa57459_0xff936456"));

        OnClickListener closeClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);

                if (changeListener != null) {
                    changeListener.onChange(vipMode, primaryItems, secondaryItems, -1, normalProducts, alternateProducts);
                }

                CashierTracker.sendFloatClick(pageId, productType, vipMode);
            }
        };
        upTransparentPanel.setOnClickListener(closeClick);
        closeButton.setOnClickListener(closeClick);
    }

    /**
     * The switch image and both status texts share one listener. A tap flips vipMode, redraws the
     * switch, reselects the texts and rebuilds the adapter from the other list before tracking the
     * new mode. Flags set by earlier picks live in both shared lists, so they carry over to the
     * other list.
     */
    private void bindSwitcher() {

        if (vipMode) {
            switcherView.setBackgroundResource(R.drawable.p_switch_open);
        } else {
            switcherView.setBackgroundResource(R.drawable.p_switch_close);
        }

        OnClickListener switcherClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                vipMode = !vipMode;

                if (vipMode) {
                    switcherView.setBackgroundResource(R.drawable.p_switch_open);
                } else {
                    switcherView.setBackgroundResource(R.drawable.p_switch_close);
                }

                bindTitleAndClose();

                bindRecyclerAdapter();

                CashierTracker.sendSwitchClick(vipMode);
            }
        };

        autoStatusView.setOnClickListener(switcherClick);

        autoStatusView2.setOnClickListener(switcherClick);

        switcherView.setOnClickListener(switcherClick);
    }

    /**
     * Builds a new adapter on every call rather than swapping its data, so the list always matches
     * the current mode.
     */
    private void bindRecyclerAdapter() {
        if (vipMode) {
            adapter = new MixProductsAdapter(vipMode, getContext(), alternateProducts);
        } else {
            adapter = new MixProductsAdapter(vipMode, getContext(), normalProducts);
        }

        recyclerView.setAdapter(adapter);

        adapter.setOnItemSelectListener(new MixProductsAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean checkBtn, ProductItem productItem, String fc) {

                boolean bChecked;

                int index = 0;

                // An item whose productId equals the second slot's fills slot 1 and makes bChecked
                // false. Any other item fills slot 0 with bChecked true. secondProductId is
                // dereferenced, so setData must have seeded the slots.
                if (secondProductId.equals(productItem.productId)) {
                    secondProductId = productItem.productId;
                    secondSelectedCode = productItem.code;
                    secondSelectedId = productItem.id;
                    secondSkuType = productItem.skuType;

                    index = 1;
                    bChecked = false;
                } else {
                    firstProductId = productItem.productId;
                    firstSelectedCode = productItem.code;
                    firstSelectedId = productItem.id;

                    firstSkuType = productItem.skuType;

                    index = 0;
                    bChecked = true;
                }

                // Rewrites the flags on every item of alternateProducts. An item matching slot 0
                // gets selectStatus 1 and becomes secondaryItems[0], and one matching slot 1 gets
                // selectStatus 2 and becomes secondaryItems[1]. All others are cleared. selected
                // and checked are true only for the slot just picked: picking slot 1 gives slot
                // 0's item false and slot 1's item true. An item matching both slots counts as
                // slot 0.
                for (int i=0; i<alternateProducts.size(); i++) {
                    for (int j=0; j<alternateProducts.get(i).productList.size(); j++) {
                        ProductItem pdItem = alternateProducts.get(i).productList.get(j);

                        if (firstProductId.equals(pdItem.productId) &&
                                ((firstSelectedCode == pdItem.code && !"94f865839c851009".equals(firstSkuType)) ||
                                        (firstSelectedId == pdItem.id && "94f865839c851009".equals(firstSkuType)))) {

                            alternateProducts.get(i).productList.get(j).selected = bChecked;
                            alternateProducts.get(i).productList.get(j).checked = bChecked;
                            alternateProducts.get(i).productList.get(j).selectStatus = 1;

                            secondaryItems.set(0, alternateProducts.get(i).productList.get(j));
                        } else if (secondProductId.equals(pdItem.productId) &&
                                ((secondSelectedCode == pdItem.code && !"94f865839c851009".equals(secondSkuType)) ||
                                        (secondSelectedId == pdItem.id && "94f865839c851009".equals(secondSkuType)))) {

                            alternateProducts.get(i).productList.get(j).selected = !bChecked;
                            alternateProducts.get(i).productList.get(j).checked = !bChecked;
                            alternateProducts.get(i).productList.get(j).selectStatus = 2;

                            secondaryItems.set(1, alternateProducts.get(i).productList.get(j));
                        } else {
                            alternateProducts.get(i).productList.get(j).selected = false;
                            alternateProducts.get(i).productList.get(j).checked = false;
                            alternateProducts.get(i).productList.get(j).selectStatus = 0;
                        }
                    }
                }

                // Runs the same pass over normalProducts, writing the matched items into
                // primaryItems, so both lists mark the same two slots whichever one is on screen.
                for (int i=0; i<normalProducts.size(); i++) {
                    for (int j=0; j<normalProducts.get(i).productList.size(); j++) {
                        ProductItem pdItem = normalProducts.get(i).productList.get(j);

                        if (firstProductId.equals(pdItem.productId) &&
                                ((firstSelectedCode == pdItem.code && !"94f865839c851009".equals(firstSkuType)) ||
                                        (firstSelectedId == pdItem.id && "94f865839c851009".equals(firstSkuType)))) {

                            normalProducts.get(i).productList.get(j).selected = bChecked;
                            normalProducts.get(i).productList.get(j).checked = bChecked;
                            normalProducts.get(i).productList.get(j).selectStatus = 1;

                            primaryItems.set(0, normalProducts.get(i).productList.get(j));
                        } else if (secondProductId.equals(pdItem.productId) &&
                                ((secondSelectedCode == pdItem.code && !"94f865839c851009".equals(secondSkuType)) ||
                                        (secondSelectedId == pdItem.id && "94f865839c851009".equals(secondSkuType)))) {

                            normalProducts.get(i).productList.get(j).selected = !bChecked;
                            normalProducts.get(i).productList.get(j).checked = !bChecked;
                            normalProducts.get(i).productList.get(j).selectStatus = 2;

                            primaryItems.set(1, normalProducts.get(i).productList.get(j));
                        } else {
                            normalProducts.get(i).productList.get(j).selected = false;
                            normalProducts.get(i).productList.get(j).checked = false;
                            normalProducts.get(i).productList.get(j).selectStatus = 0;
                        }
                    }
                }

                // Reports the slot just filled, 0 or 1, before the panel hides.
                if (changeListener != null) {
                    changeListener.onChange(vipMode, primaryItems, secondaryItems, index, normalProducts, alternateProducts);
                }

                setVisibility(GONE);

                // Tracks the picked item by productId plus id or code, chosen by the same sku-type
                // rule as the slots.
                CashierTracker.sendFloatClick(productItem.productId,
                        String.valueOf("94f865839c851009".equals(productItem.skuType) ? productItem.id : productItem.code),
                        vipMode);
            }
        });
    }

    /**
     * Called with index 0 or 1 on a pick and -1 on close. vipMode is the mode at that moment, and
     * the lists are the same objects this view holds.
     */
    public interface OnChangeListener {
        public void onChange(boolean vipMode, List<ProductItem> primaryItems,
                             List<ProductItem>  secondaryItems,
                             int index, List<MixProductsData> normalProducts, List<MixProductsData> alternateProducts);
    }
}
