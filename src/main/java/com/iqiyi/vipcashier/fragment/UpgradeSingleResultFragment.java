/*
 * Shows the outcome of a single-title upgrade purchase and reports it to the pingback and QoS
 * senders. onCreate reads the order code, an optional failure reason and a QoS record from the
 * arguments. onViewCreated binds and sizes the views, then, if setPresenter was called first,
 * shows loading and asks the presenter to query the order. The presenter answers through
 * updateView, which fills the content panel on success, re-queries on an empty code, or fills the
 * fallback panel. The shared resultState then decides how handleClose finishes the activity from
 * the close buttons or the back key.
 */
package com.iqiyi.vipcashier.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.PayCacheUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.basepay.view.HorizontalDashedLine;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.SingleResultGiftAdapter;
import com.iqiyi.vipcashier.contract.IUpgradeSingleResultContact$IUpgradeSingleResultView;
import com.iqiyi.vipcashier.contract.MessageCallback;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;
import com.iqiyi.vipcashier.pingback.PayResultPingback;
import com.iqiyi.vipcashier.presenter.UpgradeSingleResultPresenter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

public class UpgradeSingleResultFragment extends PayBaseFragment implements IUpgradeSingleResultContact$IUpgradeSingleResultView {

    private View rootView;
    private View contentPanel;
    private View dataNullPanel;

    private TextView titleView;
    private View titleBack1;
    private View titleBack2;
    private ImageView closeButton;
    private View assistPanel;
    private TextView subTitleView;
    private View payFeePanel;
    private TextView payFeeKey;
    private TextView payFeeValue;
    private View payMoviePanel;
    private TextView payMovieKey;
    private TextView payMovieValue;
    private TextView payMarketValue;
    private View payStartPanel;
    private TextView payStartKey;
    private TextView payStartValue;
    private View payEndPanel;
    private View vipDeadlinePanel;
    private View vipProductPanel;
    private TextView vipProductKey;
    private TextView vipProductValue;
    private TextView vipDeadlineKey;
    private TextView vipDeadlineValue;

    private HorizontalDashedLine dashLine;

    private RecyclerView giftView;
    private SingleResultGiftAdapter giftAdapter;

    /**
     * Order identifier read from the argument URI; sent to the presenter on the first query and on
     * every retry.
     */
    private String orderCode;

    private TextView payEndKey;
    private TextView payEndValue;


    private Handler handler;

    /**
     * Query source; when it is null, onViewCreated sends no query and the retry runnable does
     * nothing.
     */
    private MessageCallback presenter;

    /**
     * Failure reason passed in the arguments; when non-empty it overrides any failCode that
     * updateView would derive.
     */
    private String failReason;
    private String failCode="";
    private String checkTime="";
    /**
     * How handleClose finishes: 0 after success, 2 after an empty-code failure, 3 after a null or
     * other failure. It stays -1 until a result arrives, and handleClose treats -1 like failure.
     */
    private int resultState =-1;

    /**
     * Counts automatic re-queries after empty codes. Only updateView increments it and nothing
     * resets it, so one fragment makes at most two retries.
     */
    private int retryCount = 0;

    /**
     * QoS record from the arguments, or null if none was passed. Each final result path fills its
     * step, check time and fail fields, sets diy_closed to "1" and sends it.
     */
    private QosDataModel qosModel = null;

    /**
     * 更新主视图数据
     * @param result 结果
     */
    @Override
    public void updateView(UpgradeSingleResult result, String chekTime, String failCode, Exception e) {
        // Presenter callback for each query. A null result, the "A00000" success code, an empty
        // code with retries left, and any other code each take their own path. Returns at once if
        // the activity is no longer available.
        if (!isActivityAvailable()) {
            return ;
        }
        this.checkTime = chekTime;
        this.failCode = failCode;

        /***结果为空 */
        if (result == null) {
            // Loading is dismissed only on final paths; the retry path leaves it showing while it
            // waits.
            dismissLoading();
            this.resultState = 3;
            // Failure-code priority: the failReason argument first; otherwise keep an incoming
            // code that starts with "ErrorResponse"; otherwise use "CheckDataNull".
            if (!StringUtils2.isEmpty(this.failReason)) {
                this.failCode = this.failReason;
            }else{
                if (!this.failCode.startsWith("ErrorResponse"))
                    this.failCode = "CheckDataNull";
            }

            onResultShown();
            /**qos*/
            if (qosModel != null) {
                qosModel.diy_step = PingbackSender.RESULT_FAIL;
                qosModel.diy_checktm = this.checkTime;
                // A fail code that is already set is kept. Only an empty one is replaced with a
                // network failure type and a code derived from the exception.
                boolean flag = StringUtils2.isEmpty(qosModel.diy_failcode);   //错误码需要根据exception再次设置
                if (flag) {
                    qosModel.diy_failtype = PingbackDefaultValue.ERR_NET;
                    qosModel.diy_failcode = PingbackCode.fromException(e);
                }
                qosModel.diy_closed = "1";
                QosPingbackSender.send(qosModel);
            }
            // showNullPanel(null) sets resultState to 3 again and sends no QoS, so this path sends
            // the QoS record only once, from the block above.
            showNullPanel(null);
            PingbackSender.setResult(chekTime, PingbackSender.RESULT_EMPTY, 0L);
            PingbackSender.send();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     handleClose();
                }
            });
            return;
        }

        /***结果不为空 */
        /***成功 */
        if ("A00000".equals(result.code)) {
            dismissLoading();
            this.resultState = 0;
            // showResult hides the fallback panel before it fills the content panel.
            showResult(result);
            // Refreshes the account session after a confirmed purchase, so the new entitlement is
            // picked up.
            AccountState.refreshSession();
            this.failCode = "";

            onResultShown();
            /**qos*/
            if(qosModel != null) {
                qosModel.diy_step = PingbackSender.RESULT_SUCCESS;
                qosModel.diy_checktm = this.checkTime;
                // Clears fail fields that an earlier step may have filled, so the success record
                // carries no stale error.
                qosModel.diy_failtype = "";
                qosModel.diy_failcode = "";
                qosModel.diy_closed = "1";
                QosPingbackSender.send(qosModel);
            }
            PingbackSender.setResult(chekTime, PingbackSender.RESULT_SUCCESS, 0L);
            PingbackSender.send(0L);
        } else {
            // An empty code triggers another query. Trace: retryCount 0 becomes 1 and 1 becomes 2,
            // each with a retry; at 2 the third empty response falls to the failure branch, so at
            // most three queries are made.
            if (result.code.equals("") && (retryCount < 2)) {
                retryCount++;

                /*** 等待300毫秒后再 更新.*/
                contentPanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null) {
                            presenter.onMessage(orderCode);
                        }
                    }
                }, 300);
                PingbackSender.setResult(chekTime, PingbackSender.RESULT_FAIL, 0L);
                PingbackSender.send();
            } else {
                /***失败 分错误码跳转 */
                dismissLoading();
                // Same priority as the null path, but the server's code takes the place of the
                // "CheckDataNull" default.
                if (!StringUtils2.isEmpty(this.failReason)) {
                    this.failCode = this.failReason;
                }else{
                    this.failCode = result.code;
                }

                // For a non-null result, showNullPanel sends the QoS record, so this branch does
                // not send it.
                showNullPanel(result);
                PingbackSender.setResult(chekTime, PingbackSender.RESULT_FAIL, 0L);
                PingbackSender.send();
            }
        }
        // Reached by the success, retry and failure paths; the close listener is re-set on each
        // call, and the last one set is used.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
    }

    /**
     * Binds every view of the inflated layout. Call it only after onCreateView, because
     * findViewByIdSafe looks views up in that layout.
     */
    private void initView() {
        rootView = findViewByIdSafe(R.id.rootview);
        contentPanel = findViewByIdSafe(R.id.contentPannel);
        dataNullPanel = findViewByIdSafe(R.id.dataNullPanel);

        // adjustContentHeight calls getLayoutParams on both panels with no null check, so the
        // layout must contain both of these ids.
        adjustContentHeight();
        /***标题相关 */
        titleView = (TextView) findViewByIdSafe(R.id.result_title);
        titleBack1 = findViewByIdSafe(R.id.title_back1);
        titleBack2 = findViewByIdSafe(R.id.title_back2);
        closeButton = (ImageView) findViewByIdSafe(R.id.result_close);

        /***购买提示 */
        assistPanel = findViewByIdSafe(R.id.result_assist_pannel);
        subTitleView = (TextView) findViewByIdSafe(R.id.result_sub_title);

        /***支付金额 */
        payFeePanel = findViewByIdSafe(R.id.pay_fee_pannel);
        payFeeKey = (TextView) findViewByIdSafe(R.id.pay_fee_key);
        payFeeValue = (TextView) findViewByIdSafe(R.id.pay_fee_value);

        /***影片名称 */
        payMoviePanel = findViewByIdSafe(R.id.pay_movie_pannel);
        payMovieKey = (TextView) findViewByIdSafe(R.id.pay_movie_key);
        payMovieValue = (TextView) findViewByIdSafe(R.id.pay_movie_value);

        /***剧集描述 */
        payMarketValue = (TextView) findViewByIdSafe(R.id.pay_market_value);

        /***生效时间 */
        payStartPanel = findViewByIdSafe(R.id.pay_start_pannel);
        payStartKey = (TextView) findViewByIdSafe(R.id.pay_start_key);
        payStartValue = (TextView) findViewByIdSafe(R.id.pay_start_value);

        /***到期时间 */
        payEndPanel = findViewByIdSafe(R.id.pay_end_pannel);
        payEndKey = (TextView) findViewByIdSafe(R.id.pay_end_key);
        payEndValue = (TextView) findViewByIdSafe(R.id.pay_end_value);

        /***vip 商品名称 */
        vipProductPanel = findViewByIdSafe(R.id.pay_vipproduct_pannel);
        vipProductKey = (TextView) findViewByIdSafe(R.id.pay_vipproduct_key);
        vipProductValue = (TextView) findViewByIdSafe(R.id.pay_vipproduct_value);
        /***vip 到期时间 */
        vipDeadlinePanel = findViewByIdSafe(R.id.pay_vipdeadline_pannel);
        vipDeadlineKey = (TextView) findViewByIdSafe(R.id.pay_vipdeadline_key);
        vipDeadlineValue = (TextView) findViewByIdSafe(R.id.pay_vipdeadline_value);

        /***小虚线 */
        dashLine = (HorizontalDashedLine) findViewByIdSafe(R.id.dashline);

        /***礼物view*/
        giftView = (RecyclerView) findViewByIdSafe(R.id.giftView);

        // Background colour comes from the theme that onCreate applied.
        applyBackgroundColor();
    }

    private void applyBackgroundColor(){
        if (contentPanel != null){
            contentPanel.setBackgroundColor(CashierThemeConfig.colorWhite);
        }
        if (dataNullPanel != null){
            dataNullPanel.setBackgroundColor(CashierThemeConfig.colorWhite);
        }
    }

    /**
     * Sizes both panels to the longer screen side minus nine sixteenths of the shorter side.
     * Example: 1080×1920 portrait gives 1920 − 1080·9/16 = 1920 − 607 = 1313 px, where integer
     * division drops the .5. A 1920×1080 landscape screen gives the same 1313.
     */
    private void adjustContentHeight() {
        int screenWidth = StringUtils2.getScreenWidth(getContext());
        int screenHeight = StringUtils2.getScreenHeight(getContext());
        //根据宽高决定contentpanel的指定高度
        int panelHeight ;
        if (screenHeight>=screenWidth){
            panelHeight = screenHeight-screenWidth*9/16;
        }else{
            panelHeight = screenWidth-screenHeight*9/16;
        }
        // The cast requires both panels to sit inside a RelativeLayout. When a panel has no params
        // yet it keeps its layout height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
        if (params != null){
            params.height = panelHeight;
            contentPanel.setLayoutParams(params);
        }
        params = (RelativeLayout.LayoutParams) dataNullPanel.getLayoutParams();
        if (params != null){
            params.height = panelHeight;
            dataNullPanel.setLayoutParams(params);
        }
    }

    /**
     * Ends the host activity with RESULT_OK and an intent extra holding
     * PayCacheUtils.clickPayButton under KEY_CLICK_PAY_BUTTON. It does nothing if the activity is
     * unavailable, null or already finishing.
     */
    public void finishWithPayResult() {
        if (!isActivityAvailable()) {
            return ;
        }else{
            if (getActivity() == null || getActivity().isFinishing()) {
                return ;
            }
            Intent intent = new Intent();

            Bundle bundle = new Bundle();

            bundle.putInt("KEY_CLICK_PAY_BUTTON", PayCacheUtils.clickPayButton);
            intent.putExtras(bundle);

            getActivity().setResult(Activity.RESULT_OK, intent);

            getActivity().finish();
        }
    }

    private void showEpisodeDesc(UpgradeSingleResult data) {
        // Only productType "1" with a non-empty episode description shows this label; in every
        // other case its visibility is left as the layout set it.
        if (payMarketValue != null && data != null && !StringUtils2.isEmpty(data.vodEpisodeDesc)) {
            if ("1".equals(data.productType)) {
                payMarketValue.setText(data.vodEpisodeDesc);
                payMarketValue.setVisibility(View.VISIBLE);
                payMarketValue.setTextColor(0xffbb8b51);
                ThemeViews.setRoundBackground(payMarketValue,0xfffaf4ec, 0x0affffff,2f);
            }
        }
    }

    private void showBuySuccessTitle() {
        titleView.setText(R.string.p_single_result_buy_success);
        titleView.setTextColor(0xffbb8b51);
        // setCompoundDrawables draws a drawable at its bounds, so the 31dp square bounds must be
        // set before it is attached.
        Drawable drawable = getResources().getDrawable(R.drawable.p_result_page_success);
        drawable.setBounds(0, 0, StringUtils2.dipToPx(getContext(), 31.0f), StringUtils2.dipToPx(getContext(), 31.0f));
        titleView.setCompoundDrawables(drawable, null, null, null);
        titleBack1.setVisibility(View.VISIBLE);
        titleBack2.setVisibility(View.VISIBLE);

    }

    /**
     * 显示购买提示
     *
     * @param data
     */
    private void showSubTitle(UpgradeSingleResult data) {
        // With a buy tip, the tip panel is shown and the title keeps a 10dp bottom margin. Without
        // one, the margin grows to 25dp to fill the space.
        if (assistPanel != null && data != null && !StringUtils2.isEmpty(data.episodesBuyTip)) {
            assistPanel.setVisibility(View.VISIBLE);
            subTitleView.setTextColor(0xff666666);
            subTitleView.setText(data.episodesBuyTip);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            lParams.bottomMargin = StringUtils2.dipToPx(getContext(), 10.0f);
        } else {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            lParams.bottomMargin = StringUtils2.dipToPx(getContext(), 25.0f);
        }
    }

    /**
     * Fills the content panel on success. Each show step checks its own fields and hides or leaves
     * its rows, so the order below only sets the on-screen sequence.
     */
    private void showResult(UpgradeSingleResult result) {
        if (dataNullPanel != null) {
            dataNullPanel.setVisibility(View.GONE);
        }

        showBuySuccessTitle();
        showSubTitle(result);
        /***支付价格 */

        showPrice(result);
        /***电影名称 */

        showMovieName(result);
        showEpisodeDesc(result);
        /***生效时间 */
        showStartTime(result);
        /***到期时间 */
        showEndTime(result);
        /***vip 商品名称与 vip 到期时间 */

        showVipInfo(result);
        /***显示礼物*/
            showGiftList(result);

    }

    /**
     * 支付价格
     */
    private void showPrice(UpgradeSingleResult result) {
        if (payFeePanel != null && result != null) {
            payFeePanel.setVisibility(View.VISIBLE);
            // The price is formatted with MoneyFormat.formatFenTwoDecimals; concatenating "" makes
            // the result a String.
            String price = MoneyFormat.formatFenTwoDecimals(result.price) + "";
            payFeeValue.setText(price);
            payFeeKey.setTextColor(0xff666666);
            payFeeValue.setTextColor(0xff222222);
        }
    }

    /**
     * 影片名称
     */
    private void showMovieName(UpgradeSingleResult result) {
        if (payMoviePanel != null && result != null) {
            payMoviePanel.setVisibility(View.VISIBLE);
            String singlePlayName;
            // productType "" appends the episode number to the title. A presale with a shelf time
            // appends the presale label in parentheses. Any other type shows the title alone.
            if ("".equals(result.productType)){
                singlePlayName = result.vodName + result.vodEpisodeNum;
            } else if (result.isPreSale && !StringUtils2.isEmpty(result.shelf)) {
                singlePlayName = result.vodName + "(" + getString(R.string.p_single_presale) + ")";
            } else {
                singlePlayName = result.vodName;
            }

            payMovieValue.setText(singlePlayName);

            payMovieKey.setTextColor(0xff666666);
            payMovieValue.setTextColor(0xff222222);
        }
    }



    /**
     * 开始观看时间
     */
    private void showStartTime(UpgradeSingleResult result) {
        if (payStartPanel != null && result != null) {
            // The start row appears only for a presale with a shelf time, formatted as "yyyy-MM-dd
            // HH:mm"; productType "1" and non-presale items hide it. Key and value colours are set
            // even when the row is hidden.
            if ("1".equals(result.productType) ) {
                payStartPanel.setVisibility(View.GONE);
            } else if (result.isPreSale && !StringUtils2.isEmpty(result.shelf)) {
                String shelf = TimeUtil.formatTimestamp(result.shelf, "yyyy-MM-dd HH:mm");
                payStartPanel.setVisibility(View.VISIBLE);
                payStartValue.setText(shelf);
            } else {
                payStartPanel.setVisibility(View.GONE);
            }

            payStartKey.setTextColor(0xff666666);
            payStartValue.setTextColor(0xff222222);
        }
    }

    /**
     * 到期时间
     */
    private void showEndTime(UpgradeSingleResult result) {
        if (payEndPanel != null && result != null) {
            // Only productType "1" hides the expiry row. Every other case shows vodExpireDateTime
            // as received, without formatting.
            if ("1".equals(result.productType) ) {
                payEndPanel.setVisibility(View.GONE);
            } else if (result.isPreSale && !StringUtils2.isEmpty(result.shelf)) {
                String vodExpireDate = result.vodExpireDateTime;
                payEndPanel.setVisibility(View.VISIBLE);
                payEndValue.setText(vodExpireDate);
            } else {
                String vodExpireDate = result.vodExpireDateTime;
                payEndPanel.setVisibility(View.VISIBLE);

                payEndValue.setText(vodExpireDate);
            }
            payEndKey.setTextColor(0xff666666);
            payEndValue.setTextColor(0xff222222);
        }
    }

    /**
     * vip 商品名称与 vip 到期时间
     *
     * @param result 结果
     */
    private void showVipInfo(UpgradeSingleResult result) {
        if (vipProductPanel != null && vipDeadlinePanel != null && result != null) {
            // Both VIP rows are shown together or hidden together; they need both the VIP type
            // name and the expiry date.
            if (StringUtils2.isEmpty(result.vipTypeName) || StringUtils2.isEmpty(result.vipExpireDate)) {
                vipDeadlinePanel.setVisibility(View.GONE);
                vipProductPanel.setVisibility(View.GONE);
            } else {
                String vipInfo = result.vipTypeName;
                String expireTime = result.vipExpireDate;
                String autoRenewDuration = result.autoRenewDuration;
                if (!StringUtils2.isEmpty(autoRenewDuration)) { // 自动续费

                    // With an auto-renew duration, the auto-renew label and the duration are
                    // appended to the VIP type name.
                    vipInfo = vipInfo  + "" + getString(R.string.p_single_movie_autorenew) + autoRenewDuration ;
                }
                vipDeadlinePanel.setVisibility(View.VISIBLE);
                vipProductPanel.setVisibility(View.VISIBLE);

                vipProductValue.setText(vipInfo);

                vipDeadlineValue.setText(expireTime);



                vipProductKey.setTextColor(0xff666666);
                vipProductValue.setTextColor(0xff222222);
                vipDeadlineKey.setTextColor(0xff666666);
                vipDeadlineValue.setTextColor(0xffbb8b51);
            }
        }
    }


    public void showGiftList(UpgradeSingleResult data) {
        // A null gift list leaves the dash line and the list hidden. A non-null list, even an
        // empty one, shows both.
        if ( giftView != null && data != null && data.giftList != null) {
            dashLine.setVisibility(View.VISIBLE);
            ThemeViews.setHorizontalDashColor(dashLine,  0xffe7e7e7, 0x19ffffff);
            giftView.setVisibility(View.VISIBLE);

            LinearLayoutManager giftManager2 = new GridLayoutManager(getContext(), 1);

            // A one-span vertical GridLayoutManager lays the gifts out as a single column.
            LinearLayoutManager giftManager = new GridLayoutManager(getContext(),1 );
            giftManager.setOrientation(RecyclerView.VERTICAL);
            giftView.setLayoutManager(giftManager);
            // A new adapter is built on each call with the content id of this result.
            giftAdapter = new SingleResultGiftAdapter(getContext(), data.giftList, "", data.contentId);
            giftView.setAdapter(giftAdapter);

        }
    }

    /**
     * Maps resultState to an exit. States 0, 3 and the initial -1 finish with the pay-button
     * extra. State 2 uses finishWithResult from the base class.
     */
    public void handleClose() {
        if (this.resultState == 0) {
            finishWithPayResult();
        } else if(this.resultState == 1){
            finishWithPayResult();
            onResultShown();
        } else if(this.resultState == 2){
            finishWithResult();
        } else {
            finishWithPayResult();
        }
    }

    /**
     * Fills the fallback panel for a null or failed result. It sets resultState, sends QoS for
     * non-null results, and always ends with a pay-result-show pingback.
     */
    private void showNullPanel(UpgradeSingleResult data) {
        if(dataNullPanel==null)
            dataNullPanel = findViewByIdSafe(R.id.dataNullPanel);
        dataNullPanel.setVisibility(View.VISIBLE);

        // The fallback panel has its own close button. It is wired to handleClose like the main
        // one, so closing behaves the same on either panel.
        ImageView dataNullClose = (ImageView) dataNullPanel.findViewById(R.id.result_close_2);

        dataNullClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });

        TextView title1 = (TextView) dataNullPanel.findViewById(R.id.nulltitle1);
        TextView  title2 = (TextView) dataNullPanel.findViewById(R.id.nulltitle2);

        // A null result gets the generic query-failed text and no second line; its QoS was already
        // sent by updateView.
        if (data == null) {
            this.resultState = 3;
            title1.setText(getString(R.string.p_single_pay_query_wrong));
            title2.setVisibility(View.GONE);
        } else if ("".equals(data.code)) {
            // An empty code here means retries ran out; the server's message is shown as is.
            this.resultState = 2;
            title1.setText(data.msg);
            title2.setVisibility(View.GONE);

            onResultShown();
            /**qos*/
            if(qosModel != null) {
                qosModel.diy_step = PingbackSender.RESULT_FAIL;
                qosModel.diy_checktm = this.checkTime;
                boolean flag = StringUtils2.isEmpty(qosModel.diy_failcode);
                if (flag) {
                    // For non-null results the failure type is data, not network, and the fail
                    // code is the server's code; a fail code set earlier is kept.
                    qosModel.diy_failtype = PingbackDefaultValue.ERR_DATA;
                    qosModel.diy_failcode = data.code;
                }
                qosModel.diy_closed = "1";
                QosPingbackSender.send(qosModel);
            }

        } else if ("".equals(data.code)) {
            this.resultState = 1;
            title1.setText(getString(R.string.p_result_pay_processing) + "...");

            title2.setText(getString(R.string.p_result_pay_refresh));
            title2.setVisibility(View.VISIBLE);
            title2.setTextColor(0xff68400b);

            TextImageHelper.setStrokeBackground(title2,0xffffe9ca,0xffe7bb78,2);

            title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (presenter!=null){
                                    showDefaultLoading();
                                    presenter.onMessage(orderCode);
                                }
                            }
                        }, 500);
                }
            });

        } else {
            // Any other code gets the generic query-failed text and resultState 3, so the close
            // button finishes with the pay-button extra.
            this.resultState = 3;
            title1.setText(getString(R.string.p_single_pay_query_wrong));
            title2.setVisibility(View.GONE);

            onResultShown();
            /**qos*/
            if(qosModel != null) {
                qosModel.diy_step = PingbackSender.RESULT_FAIL;
                qosModel.diy_checktm = this.checkTime;
                boolean flag = StringUtils2.isEmpty(qosModel.diy_failcode);
                if (flag) {
                    qosModel.diy_failtype = PingbackDefaultValue.ERR_DATA;
                    qosModel.diy_failcode = data.code;
                }
                qosModel.diy_closed = "1";
                QosPingbackSender.send(qosModel);
            }
        }

        PayResultPingback.sendPayResultShow();
    }


    private void onResultShown(){

    }


    /**
     * A null argument is replaced by a new UpgradeSingleResultPresenter bound to this view. Call
     * this before onViewCreated so the first query is sent.
     */
    @Override
    public void setPresenter(MessageCallback presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new UpgradeSingleResultPresenter(this);
        }
    }


    @Override
    public void onBackPressedInFragment() {
        super.onBackPressedInFragment();
        // Back runs the same close logic as both close buttons, so the activity finishes with the
        // result matching resultState.
        handleClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ApiConfig is initialised with the host activity before the arguments are read or any
        // query runs.
        ApiConfig.init((Context) getActivity());

        CashierThemeConfig.applyThemeByType("");

        Uri uri = UriBundle.toUri(getArguments());
        Bundle args = getArguments();
        // The fields are read only when the arguments exist and convert to a URI; otherwise
        // orderCode stays null and that null is what gets queried.
        if (uri != null && args != null) {
            orderCode = uri.getQueryParameter("orderCode");
            failReason = args.getString("fail");
            args.getString("paytype");
            args.getString("cash");
            args.getString("dopayrequesttime");
            qosModel = (QosDataModel) args.getSerializable("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.p_upgrade_single_result_fragment,container,false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the handler reference and closes any loading indicator left by a query still in
        // progress.
        handler = null;
        dismissLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the query, because updateView writes to them when the presenter
        // answers.
        initView();

        if (presenter != null) {
            showDefaultLoading();
            presenter.onMessage(orderCode);
        }
    }

}
