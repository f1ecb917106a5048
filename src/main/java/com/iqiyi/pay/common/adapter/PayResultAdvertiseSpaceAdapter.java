/*
 * Renders the marketing ad cards on a payment result screen in a RecyclerView and handles taps on
 * their buttons. The host supplies the ad list through setAdSpaceModel, along with the cashier
 * mode flag and the pay result. The mode decides both the row count and which layout each row
 * gets. In common cashier mode one row holds all one to three ads side by side in a one, two or
 * three slot layout; otherwise each ad gets its own single-card row. Binding loads images and
 * texts, sends a show pingback for each bound ad and wires the button, whose tag records whether a
 * coupon was already claimed; a tap either claims a coupon over the network or opens an H5 or
 * registered business page, then sends a click pingback.
 */
package com.iqiyi.pay.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayBasePingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.biz.PayRegisteredTask;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.pay.common.models.PayResultGetCouponModel;
import com.iqiyi.pay.common.pingback.CommonPingbackHelper;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class PayResultAdvertiseSpaceAdapter extends RecyclerView.Adapter<PayResultAdvertiseSpaceAdapter.BaseViewHolder> {
    private final static String TAG = "PayResultAdvertiseSpace" +
            "Adapter";
    /**
     * These counts serve both as the item count returned in common cashier mode and as the list
     * sizes that pick the one, two or three slot layout in getItemViewType.
     */
    private static final int ONE_AD_SPACE_ITEM = 1;
    private static final int TWO_AD_SPACE_ITEM = 2;
    private static final int THREE_AD_SPACE_ITEM = 3;
    /**
     * Ads to show, taken from the model; read by getItemViewType, getItemCount, the two-slot
     * holder and the ad count in click pingbacks.
     */
    private List<PayResultAdSpaceItemModel> markets;
    /**
     * Only used to supply the partner value (bzid) for pingbacks; while it is null, bzid is sent
     * empty.
     */
    private CashierPayResultInternal mCashierPayResult;
    private PayResultAdSpaceModel adSpaceModel;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Chooses the layout scheme and row count, the order of the title and description lines, and
     * the rpage pingback value.
     */
    private boolean isCommonCashier;

    /**
     * The inflater is created once from the context and shared by all view holders.
     */
    public PayResultAdvertiseSpaceAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * markets is only replaced when the new model and its list are both non-null; otherwise
     * adSpaceModel takes the new value while the earlier markets list stays in place.
     */
    public void setAdSpaceModel(PayResultAdSpaceModel adSpaceModel) {
        this.adSpaceModel = adSpaceModel;
        if (null == this.adSpaceModel || null == this.adSpaceModel.markets) {
            return;
        }
        this.markets = this.adSpaceModel.markets;
    }

    public void setCommonCashier(boolean isCommonCashier) {
        this.isCommonCashier = isCommonCashier;
    }

    public void setmCashierPayResult(CashierPayResultInternal mCashierPayResult) {
        this.mCashierPayResult = mCashierPayResult;
    }

    /**
     * Maps the constants returned by getItemViewType to holders, each inflating its own layout
     * into the parent without attaching it; any other value throws.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case OneAdvertiseSpaceViewHolder.VIEW_TYPE:
                return new OneAdvertiseSpaceViewHolder(parent);
            case TwoAdvertiseSpaceViewHolder.VIEW_TYPE:
                return new TwoAdvertiseSpaceViewHolder(parent);
            case ThreeAdvertiseSpaceViewHolder.VIEW_TYPE:
                return new ThreeAdvertiseSpaceViewHolder(parent);
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }

    }

    /**
     * Example: in common cashier mode three ads give 1002 and two give 1001; outside it a single
     * ad gives 1000 and any other count also falls through to 1000, one card per row. In common
     * cashier mode a count of zero or above three would throw, but getItemCount returns 0 in those
     * cases, so this is not reached.
     */
    @Override
    public int getItemViewType(int position) {
        final int count = null != markets ? markets.size() : 0;
        if (isCommonCashier || count == 1) {
            switch (count) {
                case ONE_AD_SPACE_ITEM:
                    return OneAdvertiseSpaceViewHolder.VIEW_TYPE;
                case TWO_AD_SPACE_ITEM:
                    return TwoAdvertiseSpaceViewHolder.VIEW_TYPE;
                case THREE_AD_SPACE_ITEM:
                    return ThreeAdvertiseSpaceViewHolder.VIEW_TYPE;
                default:
                    throw new IllegalStateException("Invalid view type: " + position);
            }
        }

        return OneAdvertiseSpaceViewHolder.VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every holder receives the whole model and picks its items itself, either by position or
        // by fixed index.
        holder.bind(position, adSpaceModel);
    }

    /**
     * In common cashier mode the whole list fits in one row, so the count is 1 for one to three
     * ads and 0 otherwise (null, empty or more than three). Otherwise there is one row per ad, or
     * 0 when markets is null.
     */
    @Override
    public int getItemCount() {
        if (isCommonCashier) {
            if (markets != null && !markets.isEmpty() && markets.size() <= THREE_AD_SPACE_ITEM) {
                return ONE_AD_SPACE_ITEM;
            }
        } else if (markets != null) {
            return markets.size();
        }
        return 0;
    }

    /**
     * The tag is set to false on every bind, meaning no coupon has been claimed from this button;
     * getCoupon flips it to true on success and toProcessClickLogic reads it. Rebinding a recycled
     * button resets it to false.
     */
    private void setOnclick(final PayResultAdSpaceItemModel adSpaceItemModel, final Button button) {
        button.setTag(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toProcessClickLogic(adSpaceItemModel, button);
            }
        });
    }

    /**
     * Variant that hides a failed image with INVISIBLE, so the view keeps its space in the layout.
     */
    private void setBackground(String url, final View view) {
        setBackground(url, view, false);
    }

    /**
     * Loads the image asynchronously and applies it as the view's background. An empty URL makes
     * no request and leaves the view's current background and visibility as they are. A failed
     * load or a null bitmap hides the view, using GONE when isGone is true so the layout
     * collapses, otherwise INVISIBLE. Exceptions thrown while starting the load are only logged.
     */
    private void setBackground(String url, final View view, final boolean isGone) {
        try {
            if (!BaseCoreUtil.isEmpty(url)) {
                ImageLoader.loadImage(mContext, url, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int code) {
                        view.setVisibility(isGone ? View.GONE : View.INVISIBLE);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        if (bitmap != null) {
                            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
                            view.setBackgroundDrawable(bd);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(isGone ? View.GONE : View.INVISIBLE);
                        }

                    }
                });
            }
        } catch (Exception e) {
            DbLog.e(TAG, "return error data");
        }
    }

    /**
     * In common cashier mode the title goes on the first line and the description on the second;
     * otherwise the two swap. Both colors are parsed before any text is set. An unparsable or
     * missing color therefore throws into the catch and leaves both text views and the root's
     * visibility untouched. A null item hides the root view but keeps its space.
     */
    private void setText(PayResultAdSpaceItemModel adSpaceItemModel, TextView firstLineTv, TextView
            secondLineTv, View rootView) {
        try {
            if (adSpaceItemModel != null) {
                String firstText = "";
                String secondText = "";
                int firstLineColor, secondLineColor;
                if (isCommonCashier) {
                    firstText = adSpaceItemModel.title;
                    firstLineColor = Color.parseColor(adSpaceItemModel.titleColor);

                    secondText = adSpaceItemModel.description;
                    secondLineColor = Color.parseColor(adSpaceItemModel.descriptionColor);
                } else {
                    firstText = adSpaceItemModel.description;
                    firstLineColor = Color.parseColor(adSpaceItemModel.descriptionColor);

                    secondText = adSpaceItemModel.title;
                    secondLineColor = Color.parseColor(adSpaceItemModel.titleColor);
                }

                firstLineTv.setText(firstText);
                secondLineTv.setText(secondText);
                firstLineTv.setTextColor(firstLineColor);
                secondLineTv.setTextColor(secondLineColor);

                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            DbLog.e(TAG, "data error");
        }
    }

    /**
     * A non-empty couponsLink means the button claims a coupon first: while the tag is false a tap
     * sends the claim request, and once getCoupon has set it to true a tap navigates. Items
     * without a coupon link navigate on every tap.
     */
    private void toProcessClickLogic(PayResultAdSpaceItemModel adSpaceItemModel, Button receiveBtn) {
        boolean isToGetCoupon = !BaseCoreUtil.isEmpty(adSpaceItemModel.couponsLink);
        if (isToGetCoupon) {
            // The cast relies on setOnclick having stored a Boolean tag before any click can
            // happen.
            boolean isGetCouponSuccess = (boolean) (receiveBtn.getTag());
            if (isGetCouponSuccess) {
                jumpToSpecifiedPage(mContext, adSpaceItemModel);
            } else {
                getCoupon(adSpaceItemModel, receiveBtn);
            }

        } else {
            jumpToSpecifiedPage(mContext, adSpaceItemModel);
        }
    }

    /**
     * Navigates according to the item's type, then sends the click pingback even when the type was
     * unknown and only a toast was shown.
     */
    private void jumpToSpecifiedPage(Context context, PayResultAdSpaceItemModel model) {
        if (model == null) {
            return;
        }
        String type = model.type != null ? model.type : "";
        // A null type is treated as an empty one. Only "h5" and "biz"
        // navigate; anything else only shows a toast.
        switch (type) {
            case "h5":
                //jump to H5 browser  page
                toH5Page(model);
                break;

            case "biz":
                toGoRegister(model);
                //go to Register Page
                break;

            default:
                //type is wrong
                PayToast.showCustomToast(context, "type is wrong");
                break;
        }

        // The ad count goes into the block name; for example, two ads give block marketing_2, and
        // a null list reports 1.
        sendClickPingback(String.valueOf(markets != null ? markets.size() : 1), model);
    }

    /**
     * Opens the item's H5 link in the payment webview; nothing happens without a context, an item
     * or a non-empty link.
     */
    private void toH5Page(PayResultAdSpaceItemModel model) {
        boolean isToH5Page = mContext != null && model != null && !BaseCoreUtil.isEmpty(model.H5Link);
        if (isToH5Page) {
            QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
            builder.setUrl(model.H5Link);
            QYPayWebviewBean bean = builder.build();
            PayBaseInfoUtils.toWebview(mContext, bean);
        }
    }

    /**
     * Passes the item's bizData to initRegisteredData on the shared PayRegisteredTask instance;
     * skipped when bizData is empty or the context is missing.
     */
    private void toGoRegister(PayResultAdSpaceItemModel model) {
        boolean isToRegister = mContext != null && model != null && !BaseCoreUtil.isEmpty(model.bizData);
        if (isToRegister) {
            PayRegisteredTask.getInstance().initRegisteredData(mContext, model.bizData);
        }
    }

    /**
     * Sends the coupon request to the item's couponsLink and updates the button asynchronously
     * when the response arrives.
     */
    private void getCoupon(PayResultAdSpaceItemModel adSpaceItemModel, final Button receiveBtn) {
        boolean isToGetCoupon = adSpaceItemModel != null && !BaseCoreUtil.isEmpty(adSpaceItemModel.couponsLink);
        if (isToGetCoupon) {
            CommonPayRequestBuilder.getCouponReq(adSpaceItemModel.couponsLink).sendRequest(new INetworkCallback<PayResultGetCouponModel>() {
                @Override
                public void onResponse(PayResultGetCouponModel data) {
                    // Only the response code A00000 counts as success: the tag becomes true so the
                    // next tap navigates, and the label switches to the p_go_to_use string. Any
                    // other code or a null body disables the button and shows p_has_been_looted,
                    // so further taps do nothing.
                    if (data != null && "A00000".equals(data.code)) {
                        receiveBtn.setTag(true);
                        receiveBtn.setEnabled(true);
                        receiveBtn.setText(mContext.getString(R.string.p_go_to_use));
                    } else {
                        receiveBtn.setEnabled(false);
                        receiveBtn.setText(mContext.getString(R.string.p_has_been_looted));
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    // A network failure only logs, leaving the tag false and the button unchanged,
                    // so a later tap retries the claim.
                    DbLog.i(TAG, e.toString());
                }
            });
            // The coupon click pingback is sent as soon as the request is issued, before and
            // regardless of its outcome; its rseat carries a _use suffix.
            sendClickCouponPingback(String.valueOf(markets != null ? markets.size() : 1), adSpaceItemModel);
        }
    }

    /**
     * With a non-empty btnNane the button gets that text, its color and a background image loaded
     * asynchronously, and a failed image load keeps the current background; without a btnNane the
     * label falls back to p_ok. The text is set before the color is parsed, so a bad color keeps
     * the new text but skips the color and the background load, and is only logged.
     */
    private void setBtnName(PayResultAdSpaceItemModel adSpaceItemModel, final Button receiveBtn) {
        if (null == adSpaceItemModel || receiveBtn == null) {
            return;
        }

        try {
            if (!BaseCoreUtil.isEmpty(adSpaceItemModel.btnNane)) {
                receiveBtn.setText(adSpaceItemModel.btnNane);
                receiveBtn.setTextColor(Color.parseColor(adSpaceItemModel.buttonNameColor));

                ImageLoader.loadImage(mContext, adSpaceItemModel.buttonBackgroud, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int code) {
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        if (bitmap != null) {
                            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
                            receiveBtn.setBackgroundDrawable(bd);
                        }
                    }
                });
            } else if (mContext != null) {
                receiveBtn.setText(mContext.getString(R.string.p_ok));
            }
        } catch (Exception e) {
            DbLog.e(TAG, "data error");
        }
    }

    /**
     * Show event (t=21), sent on every bind of an ad, so rebinding sends it again; block carries
     * the item's rseat.
     */
    private void sendAdSpaceShowPingback(PayResultAdSpaceItemModel adSpaceItemModel) {
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback
                .add("t", "21")
                .add("rpage", getRpage())
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", getRseat(adSpaceItemModel))
                .add("bzid", getPartner())
                .send();
    }

    /**
     * A null item gives an empty string; an item whose own rseat is null returns that null.
     */
    private String getRseat(PayResultAdSpaceItemModel adSpaceItemModel) {
        return adSpaceItemModel != null ? adSpaceItemModel.rseat : "";
    }

    /**
     * Click event (t=20); unlike the show event, block holds the marketing_N group name and the
     * item's rseat goes into its own field.
     */
    private void sendClickPingback(String adCount, PayResultAdSpaceItemModel adSpaceItemModel) {
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback
                .add("t", "20")
                .add("rpage", getRpage())
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "marketing_" + adCount)
                .add("rseat", getRseat(adSpaceItemModel))
                .add("bzid", getPartner())
                .send();
    }

    private void sendClickCouponPingback(String adCount, PayResultAdSpaceItemModel adSpaceItemModel) {
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback
                .add("t", "20")
                .add("rpage", getRpage())
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "marketing_" + adCount)
                .add("rseat", getRseat(adSpaceItemModel) + "_use")
                .add("bzid", getPartner())
                .send();
    }

    /**
     * rpage tells the two cashier result pages apart in all three pingback kinds.
     */
    private String getRpage() {
        return isCommonCashier ? "common_cashier_result" : "qidou_cashier_result";
    }

    private String getPartner() {
        if (mCashierPayResult != null) {
            return mCashierPayResult.getPartner();
        }
        return "";
    }

    /**
     * Single-card layout, used for the one-ad row in common cashier mode and for every row outside
     * it.
     */
    class OneAdvertiseSpaceViewHolder extends BaseViewHolder {
        /**
         * The three view type constants only need to differ from each other; getItemViewType
         * returns them and onCreateViewHolder switches on them.
         */
        static final int VIEW_TYPE = 1000;

        private RelativeLayout oneAdSpaceRl;
        private ImageView iconImg;
        private TextView firstLineTv;
        private TextView secondLineTv;
        private Button receiveBtn;

        public OneAdvertiseSpaceViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_common_result_one_ad_space_layout, parent,
                    false));

            oneAdSpaceRl = (RelativeLayout) itemView.findViewById(R.id.p_one_ad_space_rl);
            iconImg = (ImageView) itemView.findViewById(R.id.icon);
            firstLineTv = (TextView) itemView.findViewById(R.id.p_first_line_tv);
            secondLineTv = (TextView) itemView.findViewById(R.id.p_second_line_tv);
            receiveBtn = (Button) itemView.findViewById(R.id.p_receive_btn);
        }

        @Override
        void bind(int position, PayResultAdSpaceModel adSpaceModel) {
            super.bind(position, adSpaceModel);
            // position indexes the model's list directly; in common cashier mode the only row is
            // position 0, and outside it row i shows ad i.
            if (adSpaceModel != null && null != adSpaceModel.markets && !adSpaceModel.markets.isEmpty()) {
                PayResultAdSpaceItemModel adSpaceItemModel = adSpaceModel.markets.get(position);
                setBackground(adSpaceItemModel.cardBackground, oneAdSpaceRl);
                // A failed logo load collapses the icon (GONE), while a failed card background
                // load only makes the card invisible.
                setBackground(adSpaceItemModel.logo, iconImg, true);
                setText(adSpaceItemModel, firstLineTv, secondLineTv, oneAdSpaceRl);
                setBtnName(adSpaceItemModel, receiveBtn);
                setOnclick(adSpaceItemModel, receiveBtn);
                sendAdSpaceShowPingback(adSpaceItemModel);
            }
        }
    }

    /**
     * Two-slot layout for exactly two ads in common cashier mode; both slots are filled from
     * indices 0 and 1 in one row, so position is not used.
     */
    class TwoAdvertiseSpaceViewHolder extends BaseViewHolder {
        static final int VIEW_TYPE = 1001;

        private LinearLayout leftAdSpaceLl;
        private ImageView leftIconImg;
        private TextView leftFirstLineTv;
        private TextView leftSecondLineTv;
        private Button leftReceiveBtn;

        private LinearLayout rightAdSpaceLl;
        private ImageView rightIconImg;
        private TextView rightFirstLineTv;
        private TextView rightSecondLineTv;
        private Button rightReceiveBtn;

        public TwoAdvertiseSpaceViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_common_result_two_ad_space_layout, parent,
                    false));

            leftAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_left_ad_space);
            leftIconImg = (ImageView) leftAdSpaceLl.findViewById(R.id.icon);
            leftFirstLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_first_line_tv);
            leftSecondLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_second_line_tv);
            leftReceiveBtn = (Button) leftAdSpaceLl.findViewById(R.id.p_third_line_btn);

            rightAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_right_ad_space);
            rightIconImg = (ImageView) rightAdSpaceLl.findViewById(R.id.icon);
            rightFirstLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_first_line_tv);
            rightSecondLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_second_line_tv);
            rightReceiveBtn = (Button) rightAdSpaceLl.findViewById(R.id.p_third_line_btn);
        }

        @Override
        void bind(int position, PayResultAdSpaceModel adSpaceModel) {
            super.bind(position, adSpaceModel);
            // The emptiness check is on the model's list, but the items are read from the
            // adapter's markets field, which setAdSpaceModel sets from that list when it is
            // non-null; at least two entries are needed.
            if (adSpaceModel != null && null != adSpaceModel.markets && !adSpaceModel.markets.isEmpty()) {
                //set left content
                PayResultAdSpaceItemModel leftAdSpaceItemModel = markets.get(0);
                setBackground(leftAdSpaceItemModel.cardBackground, leftAdSpaceLl);
                setBackground(leftAdSpaceItemModel.logo, leftIconImg);
                setText(leftAdSpaceItemModel, leftFirstLineTv, leftSecondLineTv, leftAdSpaceLl);

                sendAdSpaceShowPingback(leftAdSpaceItemModel);
                //set right content
                PayResultAdSpaceItemModel rightAdSpaceItemModel = markets.get(1);
                setBackground(rightAdSpaceItemModel.cardBackground, rightAdSpaceLl);
                setBackground(rightAdSpaceItemModel.logo, rightIconImg);
                setText(rightAdSpaceItemModel, rightFirstLineTv, rightSecondLineTv, rightAdSpaceLl);

                sendAdSpaceShowPingback(rightAdSpaceItemModel);

                //set left button status and bg
                setBtnName(leftAdSpaceItemModel, leftReceiveBtn);
                // Buttons are configured only after both slots have their content and show
                // pingbacks, and each button gets its own click handler bound to its own item.
                setOnclick(leftAdSpaceItemModel, leftReceiveBtn);

                //set right button status and bg
                setBtnName(rightAdSpaceItemModel, rightReceiveBtn);
                setOnclick(rightAdSpaceItemModel, rightReceiveBtn);

            }
        }
    }

    /**
     * Three-slot layout for exactly three ads in common cashier mode, reading indices 0 to 2 from
     * the model's list; position is not used.
     */
    class ThreeAdvertiseSpaceViewHolder extends BaseViewHolder {
        static final int VIEW_TYPE = 1002;

        private LinearLayout leftAdSpaceLl;
        private ImageView leftIconImg;
        private TextView leftFirstLineTv;
        private TextView leftSecondLineTv;
        private Button leftReceiveBtn;

        private LinearLayout midAdSpaceLl;
        private ImageView midIconImg;
        private TextView midFirstLineTv;
        private TextView midSecondLineTv;
        private Button midReceiveBtn;

        private LinearLayout rightAdSpaceLl;
        private ImageView rightIconImg;
        private TextView rightFirstLineTv;
        private TextView rightSecondLineTv;
        private Button rightReceiveBtn;

        public ThreeAdvertiseSpaceViewHolder(ViewGroup parent) {
            super(mLayoutInflater.inflate(R.layout.p_common_result_three_ad_space_layout, parent,
                    false));

            leftAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_left_ad_space);
            leftIconImg = (ImageView) leftAdSpaceLl.findViewById(R.id.icon);
            leftFirstLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_first_line_tv);
            leftSecondLineTv = (TextView) leftAdSpaceLl.findViewById(R.id.p_second_line_tv);
            leftReceiveBtn = (Button) leftAdSpaceLl.findViewById(R.id.p_third_line_btn);

            midAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_mid_ad_space);
            midIconImg = (ImageView) midAdSpaceLl.findViewById(R.id.icon);
            midFirstLineTv = (TextView) midAdSpaceLl.findViewById(R.id.p_first_line_tv);
            midSecondLineTv = (TextView) midAdSpaceLl.findViewById(R.id.p_second_line_tv);
            midReceiveBtn = (Button) midAdSpaceLl.findViewById(R.id.p_third_line_btn);

            rightAdSpaceLl = (LinearLayout) itemView.findViewById(R.id.p_right_ad_space);
            rightIconImg = (ImageView) rightAdSpaceLl.findViewById(R.id.icon);
            rightFirstLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_first_line_tv);
            rightSecondLineTv = (TextView) rightAdSpaceLl.findViewById(R.id.p_second_line_tv);
            rightReceiveBtn = (Button) rightAdSpaceLl.findViewById(R.id.p_third_line_btn);

        }

        @Override
        void bind(int position, PayResultAdSpaceModel adSpaceModel) {
            super.bind(position, adSpaceModel);
            // Unlike the single card, each slot's icon becomes INVISIBLE on a failed logo load, so
            // the slot keeps the icon's space.
            if (adSpaceModel != null && null != adSpaceModel.markets && !adSpaceModel.markets.isEmpty()) {
                //set left content
                PayResultAdSpaceItemModel leftAdSpaceItemModel = adSpaceModel.markets.get(0);
                setBackground(leftAdSpaceItemModel.cardBackground, leftAdSpaceLl);
                setBackground(leftAdSpaceItemModel.logo, leftIconImg);
                setText(leftAdSpaceItemModel, leftFirstLineTv, leftSecondLineTv, leftAdSpaceLl);

                sendAdSpaceShowPingback(leftAdSpaceItemModel);
                //set mid content
                PayResultAdSpaceItemModel midAdSpaceItemModel = adSpaceModel.markets.get(1);
                setBackground(midAdSpaceItemModel.cardBackground, midAdSpaceLl);
                setBackground(midAdSpaceItemModel.logo, midIconImg);
                setText(midAdSpaceItemModel, midFirstLineTv, midSecondLineTv, midAdSpaceLl);

                sendAdSpaceShowPingback(midAdSpaceItemModel);

                //set right content
                PayResultAdSpaceItemModel rightAdSpaceItemModel = adSpaceModel.markets.get(2);
                setBackground(rightAdSpaceItemModel.cardBackground, rightAdSpaceLl);
                setBackground(rightAdSpaceItemModel.logo, rightIconImg);
                setText(rightAdSpaceItemModel, rightFirstLineTv, rightSecondLineTv, rightAdSpaceLl);

                sendAdSpaceShowPingback(rightAdSpaceItemModel);

                //set left button status and bg
                setBtnName(leftAdSpaceItemModel, leftReceiveBtn);
                setOnclick(leftAdSpaceItemModel, leftReceiveBtn);

                //set mid button status and bg
                setBtnName(midAdSpaceItemModel, midReceiveBtn);
                setOnclick(midAdSpaceItemModel, midReceiveBtn);

                //set right button status and bg
                setBtnName(rightAdSpaceItemModel, rightReceiveBtn);
                setOnclick(rightAdSpaceItemModel, rightReceiveBtn);

            }
        }
    }

    /**
     * Common base that lets the adapter bind any layout through one bind call; its bind only logs,
     * and each subclass calls it first.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position, PayResultAdSpaceModel adSpaceModel) {
            DbLog.i(TAG, "baseViewHolder bind");
        }
    }
}
