/*
 * A float panel that requests the user's coupons and lists them. show makes the panel visible,
 * stores the request maps and sku, binds the dismiss listeners, and starts an asynchronous
 * CouponRequest. On response the coupons are split into usable and unusable, each group sorted by
 * face value descending and then by deadline ascending, and shown in a VipCouponListAdapter. An
 * empty result or a request error hides the panel. The CouponFloatCallback hears onLoadStart
 * before the request and onLoadFinished after the response or error, and it receives the chosen
 * coupon and position when a coupon is clicked or the panel is dismissed.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.font.VipFontUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipCouponListAdapter;
import com.iqiyi.vipcashier.model.CouponInfoList;
import com.iqiyi.vipcashier.model.VipCouponInfo;
import com.iqiyi.vipcashier.request.CouponRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import payutils.CommonUtils;
import payutils.ViewStyleUtils;

import network.ResponseListener;

public class VipCouponFloatView extends RelativeLayout {

    private View contentView;
    private View contentPanel;
    private RecyclerView couponRecycler;
    private View rootLayout;
    private CouponFloatCallback callback;
    private ImageView closeBtn;

    private View darkPanel;
    /**
     * Replaced with a new adapter each time showCoupons runs; it stays null until coupons have
     * been shown once.
     */
    private VipCouponListAdapter couponAdapter = null;
    /**
     * The rows the adapter shows: optional marker entries plus the usable coupons and the unusable
     * coupons.
     */
    private List<VipCouponInfo> couponList = null;
    /**
     * Request parameters passed to CouponRequest; a null argument to show keeps the maps from the
     * previous call.
     */
    private List<Map> dataMaps;
    private String skuId;

    public VipCouponFloatView(Context context) {
        super(context);
        initView();
    }

    public VipCouponFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipCouponFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon_float_view, this);
        closeBtn = contentView.findViewById(R.id.close_btn);
        couponRecycler = contentView.findViewById(R.id.list);
        contentPanel = contentView.findViewById(R.id.contentPanel);
        rootLayout = contentView.findViewById(R.id.root_layout);
        darkPanel = contentView.findViewById(R.id.darkpannel);
    }

    /**
     * The panel becomes visible before the request, so it is on screen while loading and is hidden
     * again if the result is empty or fails.
     */
    public void show(List<Map> maps, String onlyGetBestCoupon, String skuId) {
        this.setVisibility(VISIBLE);
        this.skuId = skuId;
        setDataMaps(maps);
        bindListeners();
        loadCoupons(onlyGetBestCoupon);
    }

    private void hide() {
        this.setVisibility(GONE);
    }

    /**
     * onLoadStart and onLoadFinished always come in pairs: the success path and the error path
     * each end with onLoadFinished.
     */
    private void loadCoupons(final String onlyGetBestCoupon) {
        if (callback != null) {
            callback.onLoadStart();
        }

        CouponRequest.fetchCoupons(dataMaps).enqueue(new ResponseListener<CouponInfoList>() {
            @Override
            public void onResponse(CouponInfoList response) {
                if (response != null) {
                    // buildCouponList, which resets couponList, runs only when the response
                    // carries a non-empty list. showCoupons then hides the panel if couponList is
                    // empty.
                    if (response.mArrayList != null && !response.mArrayList.isEmpty()) {
                        buildCouponList(response.mArrayList);
                    }
                    showCoupons(onlyGetBestCoupon);
                } else {
                    hide();
                }

                if (callback != null) {
                    callback.onLoadFinished();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                hide();
                if (callback != null) {
                    callback.onLoadFinished();
                }
            }
        });
    }

    private void setDataMaps(List<Map> maps) {
        if (maps != null) {
            dataMaps = maps;
        }
    }

    /**
     * The close button and the dark backdrop share one listener that hides the panel and reports
     * the adapter's sku and selected position, or "" and 0 when no adapter exists yet. It is
     * rebound on each show.
     */
    private void bindListeners() {
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (callback != null) {
                    callback.onCouponSelected(couponAdapter != null ? couponAdapter.getSkuId() : "",
                            couponAdapter != null ? couponAdapter.getSelectedPosition() : 0);
                }
            }
        };
        if (closeBtn != null) {
            closeBtn.setOnClickListener(listener);
        }

        if (darkPanel != null) {
            darkPanel.setOnClickListener(listener);
        }

        // Restyles the content panel's background on every show.
        ViewStyleUtils.setShadowBackground(contentPanel, -460292, 16.0f, 16.0f, 0f, 0f);
    }

    /**
     * Builds a new layout manager and adapter for each result and sets the adapter's source tag to
     * the onlyGetBestCoupon value. Clicking a coupon hides the panel before reporting the coupon
     * id and position.
     */
    private void showCoupons(String onlyGetBestCoupon) {
        if (couponList == null || couponList.isEmpty()) {
            hide();
            return;
        }

        couponRecycler.setVisibility(VISIBLE);
        couponRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        couponAdapter = new VipCouponListAdapter(getContext());
        couponAdapter.setSourceTag(onlyGetBestCoupon);
        couponRecycler.setAdapter(couponAdapter);
        couponAdapter.setData(couponList, new VipCouponListAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(String couponId, int position) {
                hide();
                if (callback != null) {
                    callback.onCouponSelected(couponId, position);
                }
            }
        });
        couponAdapter.notifyDataSetChanged();

        // Height is capped only after the rows are set, so the measurement includes the new list.
        setHeight();
    }

    /**
     * Tags every coupon with the current sku and with view type 2 when usable or 3 when not. When
     * both groups exist, the result is marker (0, ""), the sorted usable coupons, marker (1, ""),
     * then the sorted unusable coupons. Example: 2 usable and 1 unusable give 5 entries. With only
     * one group there are no markers.
     */
    private void buildCouponList(List<VipCouponInfo> infos) {
        clearCoupons();
        if (infos == null || infos.isEmpty()) {
            return;
        }

        ArrayList<VipCouponInfo> usableCoupons = new ArrayList<>();
        ArrayList<VipCouponInfo> unUsableCoupons = new ArrayList<>();

        for (VipCouponInfo info : infos) {
            info.mSkuid = skuId;
            if (info.isUsable()) {
                info.mViewType = 2;
                usableCoupons.add(info);
            } else {
                info.mViewType = 3;
                unUsableCoupons.add(info);
            }
        }
        // 可用优惠券，按券面额从大到小排序，面额相同时按失效时间从早到晚排序。
        if (!usableCoupons.isEmpty()) {
            couponList = sortCoupons(usableCoupons);
        }

        if (!unUsableCoupons.isEmpty()) {
            if (couponList != null) {
                // couponList is the usableCoupons ArrayList itself, because sortCoupons sorts in
                // place and returns the same list, so inserting into it is allowed here.
                couponList.add(0, new VipCouponInfo(0, ""));
                couponList.add(new VipCouponInfo(1, ""));
                couponList.addAll(sortCoupons(unUsableCoupons));
            } else {
                couponList = sortCoupons(unUsableCoupons);
            }
        }
    }

    /**
     * The bottom margin is 76dp for the standard font type or 82dp otherwise, and 0 when a bottom
     * cashier is present.
     */
    public void adjustBottomMargin(boolean withBottomCashier) {
        if (contentPanel == null) return;

        int marginBottom;
        if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.STANDARD) {
            marginBottom = CommonUtils.dpToPx(getContext(), 76.0f);
        } else {
            marginBottom = CommonUtils.dpToPx(getContext(), 82.0f);
        }

        if (withBottomCashier) {
            marginBottom = 0;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        contentPanel.setLayoutParams(layoutParams);
    }


    public void setCallback(CouponFloatCallback callback) {
        this.callback = callback;
    }

    /**
     * Measures the panel with no width or height limits and pins its height to 438dp only when the
     * natural height is taller. A pinned height is never reset to a smaller value here, so it
     * stays at 438dp for later, shorter lists.
     */
    public void setHeight() {
        if (contentPanel == null) return;

        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentPanel.measure(widthSpec, heightSpec);
        if (contentPanel.getMeasuredHeight() > CommonUtils.dpToPx(getContext(), 438.0f)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
            lp.height = CommonUtils.dpToPx(getContext(), 438.0f);
            contentPanel.setLayoutParams(lp);
        }
    }

    /**
     * 排序
     */
    private List<VipCouponInfo> sortCoupons(List<VipCouponInfo> list) {
        // A null list gives a new empty list, and a single-element list is returned as it is.
        // Longer lists are sorted in place and the same list object is returned.
        if (list == null) {
            return new ArrayList<>();
        }
        if (list.size() == 1) {
            return list;
        }

        Collections.sort(list, new Comparator<VipCouponInfo>() {
            @Override
            public int compare(VipCouponInfo info1, VipCouponInfo info2) {
                // Arguments are swapped so the higher face value comes first: fee 10 sorts before
                // fee 5.
                int cp = Double.compare(info2.getFeeValue(), info1.getFeeValue());
                if (cp != 0) {
                    return cp;
                }

                // For equal fees, the earlier deadline comes first: deadlines 100 and 200 keep
                // that order. The long difference is mapped to ±1 instead of being cast to int,
                // which could give the wrong sign.
                long comp = info1.deadlineTime - info2.deadlineTime;
                if (comp != 0) {
                    return comp > 0 ? 1 : -1;
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * Empties the old list object in place before dropping the reference.
     */
    private void clearCoupons() {
        if (couponList != null) {
            couponList.clear();
            couponList = null;
        }
    }

    /**
     * onLoadStart and onLoadFinished bracket each coupon request. onCouponSelected carries a
     * coupon id on coupon clicks, and the adapter's sku on dismiss, together with a position.
     */
    public interface CouponFloatCallback {
        /**
         * 优惠券数据请求开始
         */
        void onLoadStart();

        /**
         * 优惠券处理完成
         */
        void onLoadFinished();

        void onCouponSelected(String uuid, int position);
    }

}
