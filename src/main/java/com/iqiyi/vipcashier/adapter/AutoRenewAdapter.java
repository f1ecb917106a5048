/*
 * Turns one AutoRenewData into a vertical run of typed rows for the auto-renew page. The
 * constructor decides once which rows appear and in what order, storing their view-type codes in
 * viewtypelist. getItemViewType reads the code at each position, onCreateViewHolder maps it to a
 * layout and a holder subclass, and onBindViewHolder hands the whole data object to that holder's
 * bindData. Every holder keeps the context and the callback held by the adapter when it was
 * created. BaseViewHolder's helpers forward user events to that callback, open jump urls or start
 * the VIP cashier.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData.AutoRenewVip;
import com.iqiyi.vipcashier.autorenew.viewholder.AgreeViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.AutoRenewTabViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.AutoRenewTitleViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.AutoRenewViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.BlankViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.FootViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.ProductViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.PromiseViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.UserInfoViewHolder;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.Location;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

public class AutoRenewAdapter extends RecyclerView.Adapter<AutoRenewAdapter.BaseViewHolder> {

    /**
     * View-type codes stored in viewtypelist; each must have a branch in onCreateViewHolder to get
     * a holder.
     */
    private static final int AUTO_RENEW_ITEM = 1;
    private static final int PRODUCT_ITEM = 2;
    private static final int PROMISE_TIEM = 3;
    private static final int AGREE_ITEM = 4;
    private static final int BLANK_ITEM = 5;
    private static final int USER_INFO = 6;
    private static final int AUTO_RENEW_TAB = 7;
    private static final int AUTO_RENEW_TITLE = 8;
    private static final int FOOT = 9;

    private AutoRenewData autoRenewData;
    private List<Integer> viewtypelist;
    private Context mContext;
    private AutoRenewCallback mListener;
    /**
     * Set only when more than one AutoRenewVip exists, so a tab strip row is added.
     */
    private boolean hasTabList = false;
    /**
     * Set only when there is no AutoRenewVip but the product recommendation list is non-empty, so
     * a title row and one product row are used instead.
     */
    private boolean hasSingleTab = false;

    /**
     * Row order is fixed: user info, then tabs and vips or title and products or a blank row, then
     * promise, agreement and foot. Example: three vips, a non-null promise list and both agreement
     * and help locations give USER_INFO, AUTO_RENEW_TAB, three AUTO_RENEW_ITEM, PROMISE_TIEM,
     * AGREE_ITEM, FOOT, for 8 rows in total.
     */
    public AutoRenewAdapter(@NonNull final Context context, @NonNull final AutoRenewData data) {
        super();
        this.mContext = context;
        this.autoRenewData = data;
        hasTabList = false;
        hasSingleTab = false;

        viewtypelist = new ArrayList<Integer>();

        // user info
        viewtypelist.add(USER_INFO);

        // tab list
        List<AutoRenewVip> autoRenewViplist = autoRenewData.autoRenewVipList;
        int renewListSize = (autoRenewViplist == null) ? 0 : autoRenewViplist.size();
        // A single vip gets its AUTO_RENEW_ITEM row but no tab row.
        if (renewListSize > 0) {
            if (autoRenewData.autoRenewVipList.size() > 1) {
                hasTabList = true;
                viewtypelist.add(AUTO_RENEW_TAB);
            }
            // One row per vip, so the item rows sit at the positions right after the tab row.
            for (int i = 0; i < autoRenewData.autoRenewVipList.size(); ++i) {
                viewtypelist.add(AUTO_RENEW_ITEM);
            }
        } else {
            int productListSize = (autoRenewData.productRecommendInfoList == null) ? 0 : autoRenewData.productRecommendInfoList.size();
            // product
            if (productListSize > 0) {
                hasSingleTab = true;
                viewtypelist.add(AUTO_RENEW_TITLE);
                // The whole product list shares one PRODUCT_ITEM row, however many products it
                // holds.
                viewtypelist.add(PRODUCT_ITEM);
            } else {
                // blank
                viewtypelist.add(BLANK_ITEM);
            }
        }

        // promise
        if (autoRenewData.servicePromiseGroupLocationList != null) {
            viewtypelist.add(PROMISE_TIEM);
        }

        // agreement和客服入口同时存在时才展示
        if (autoRenewData.autoRenewServiceAgreementLocation != null
                && autoRenewData.helpAndFeedbackLocation != null) {
            viewtypelist.add(AGREE_ITEM);
        }
        // The foot row is always last, so the list never has fewer than three rows.
        viewtypelist.add(FOOT);
    }


    @Override
    public int getItemCount() {
        int count = 0;
        if (viewtypelist != null) {
            count = viewtypelist.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (viewtypelist != null) {
            viewType = viewtypelist.get(position);
        }
        return viewType;
    }

    public boolean hasSingleTab() {
        return hasSingleTab;
    }

    public boolean hasTabList() {
        return hasTabList;
    }

    /**
     * Only swaps the data read at bind time; the row layout built by the constructor stays as it
     * was.
     */
    public void setData(@NonNull final AutoRenewData data) {
        this.autoRenewData = data;
    }

    /**
     * Holders take the listener when they are created, so a listener set after rows exist only
     * reaches holders created later.
     */
    public void setOnCallback(@Nullable final AutoRenewCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each holder gets the full data object plus its position and picks out its own part.
        holder.bindData(position, autoRenewData);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        View view = null;
        if (AUTO_RENEW_ITEM == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_list_unit, parent, false);
            holder = new AutoRenewViewHolder(view, mContext, mListener);
        } else if (PRODUCT_ITEM == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_product_list, parent, false);
            holder = new ProductViewHolder(view, mContext, mListener);
        } else if (PROMISE_TIEM == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_service_promise, parent, false);
            holder = new PromiseViewHolder(view, mContext, mListener);
        } else if (AGREE_ITEM == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_agreement, parent, false);
            holder = new AgreeViewHolder(view, mContext, mListener);
        } else if (BLANK_ITEM == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_data_null_style3_layout, parent, false);
            holder = new BlankViewHolder(view, mContext, mListener);
        } else if (USER_INFO == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_user, parent, false);
            holder = new UserInfoViewHolder(view, mContext, mListener);
        } else if (AUTO_RENEW_TITLE == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_title, parent, false);
            holder = new AutoRenewTitleViewHolder(view, mContext, mListener);
        } else if (AUTO_RENEW_TAB == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_tab_list, parent, false);
            holder = new AutoRenewTabViewHolder(view, mContext, mListener);
        } else if (FOOT == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_foot, parent, false);
            holder = new FootViewHolder(view, mContext, mListener);
        }

        return holder;
    }

    /**
     * Base for every row holder; subclasses override bindData, and the notify methods skip the
     * callback when it is null.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder  {
        protected Context mContext;
        protected AutoRenewCallback mListener;

        public BaseViewHolder(View itemView, Context context, AutoRenewCallback listener) {
            super(itemView);
            this.mContext = context;
            this.mListener = listener;
        }

        protected void bindData(int position, AutoRenewData data) {
        }

        /**
         * Returns 1 for zero or one entries and 2 for more; the list must not be null because its
         * size is read directly.
         */
        protected int getTabStyle(List<AutoRenewVip> list) {
            int style = 1;
            int len = list.size();
            if (len > 1) {
                style = 2;
            }
            return style;
        }

        protected void notifyVipSelected(AutoRenewVip autoRenewVip) {
            if (mListener != null) {
                mListener.onVipSelected(autoRenewVip);
            }
        }

        /**
         * The view must contain the three promise_unit views. The icon url goes into the image
         * view's tag before ImageLoader2.loadImage is called with that view.
         */
        protected void bindPromise(View view, Location location) {
            ImageView imageURL = (ImageView) view.findViewById(R.id.promise_unit_img);
            final TextView promiseTitle = (TextView) view.findViewById(R.id.promise_unit_title);
            final TextView promiseSub = (TextView) view.findViewById(R.id.promise_unit_subtitle);
            if (!StringUtils2.isEmpty(location.icon)) {
                imageURL.setTag(location.icon);
                ImageLoader2.loadImage(imageURL);
            }
            // The text is split at its first newline only. Example: "A\nB\nC" gives title "A" and
            // subtitle "B\nC". Text without a newline sets neither view and applies no colors.
            if (!StringUtils2.isEmpty(location.text) && location.text.contains("\n")) {

                int index = location.text.indexOf("\n");
                promiseTitle.setText(location.text.substring(0, index));
                promiseSub.setText(location.text.substring(index+1));

                ThemeViews.setTextColorValue(promiseTitle, 0xFF040F26, 0xFFDFE3EB);
                ThemeViews.setTextColorValue(promiseSub, 0xFF8E949E, 0xFF696B71);
            }

            // A click listener is attached only for a non-empty url, and it uses the location
            // captured here.
            if (!StringUtils2.isEmpty(location.url)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(location.url);
                    }
                });
            }
        }

        protected void notifyVipAction(AutoRenewVip autoRenewVip) {
            if (mListener != null) {
                mListener.onVipAction(autoRenewVip);
            }
        }

        protected void notifyLinkClick(Context context, String url, String buttonText, String content, boolean showClose) {
            if (mListener != null) {
                mListener.onLinkClick(context, url, buttonText, content, showClose);
            }
        }

        protected void notifyTabChanged(int position, int tabStyle) {
            if (mListener != null) {
                mListener.onTabChanged(position, tabStyle);
            }
        }

        /**
         * Empty urls are ignored. Uses the item view's own context rather than the stored one.
         */
        public void openUrl(String jumpUrl) {
            if (!StringUtils2.isEmpty(jumpUrl) ){
                JumpAction jumpAction = new JumpAction();
                jumpAction.url = jumpUrl;
                ActionDispatcher.dispatch(itemView.getContext(), 6, jumpAction);
            }
        }



        /**
         * Chooses the action from actionType: "1" opens the url, "2" starts payment, and "3" and
         * "4" dispatch a jump with other codes. Any other value, including null, does nothing
         * because the string literal is the receiver of equals.
         */
        protected void dispatchAction(String actionType,
                                      String jumpUrl,
                                      String amount,
                                      String renew,
                                      String vipType,
                                      String fc,
                                      String fv,
                                      String productCode,
                                      String cashierFc,
                                      String cashierFv,
                                      String marketExtendContent,
                                      String s2,
                                      String s3,
                                      String s4) {
            if ("1".equals(actionType)) {
                openUrl(jumpUrl);
            } else if ("2".equals(actionType)) { // 支付

                // The listener hears about payment before the cashier is opened.
                if (mListener != null) {
                    mListener.onPayStarted();
                }

                // The configuration uses cashierFc and cashierFv for its fc and fv values.
                PayConfiguration configuration = (new PayConfiguration.Builder())
                        .setVipCashierType(vipType)
                        .setFc(cashierFc)
                        .setFv(cashierFv)
                        .setAmount(amount)
                        .setVipPayAutoRenew(renew)
                        .setMarketExtendContent(marketExtendContent)
                        .setS2(s2)
                        .setS3(s3)
                        .setS4(s4)
                        .build();
                QYPayTask.toVipCashier(mContext, configuration);
            } else if ("3".equals(actionType)) {
                JumpAction jumpAction = new JumpAction();
                jumpAction.url = jumpUrl;
                ActionDispatcher.dispatch(mContext, 4, jumpAction);
            } else if ("4".equals(actionType)) {
                JumpAction jumpAction = new JumpAction();
                jumpAction.url = jumpUrl;
                ActionDispatcher.dispatch(mContext, 10, jumpAction);
            }
        }
    }

    /**
     * Events raised by the row holders through the BaseViewHolder notify helpers and
     * dispatchAction; onPayStarted fires just before the cashier is launched.
     */
    public interface AutoRenewCallback {
        void onVipSelected(AutoRenewVip autoRenewVip);
        void onVipAction(AutoRenewVip autoRenewVip);
        void onLinkClick(Context context, String url, String fv, String content, boolean showClose);
        void onTabChanged(int position, int tabStyle);
        void onPayStarted();
    }
}
