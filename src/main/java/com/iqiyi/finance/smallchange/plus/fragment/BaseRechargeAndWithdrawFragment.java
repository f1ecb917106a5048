/*
 * Base fragment for the recharge and withdraw screens, generic over a presenter type that is
 * created lazily. onCreate reads the type, source code and product code from the arguments.
 * onViewCreated binds the shared views, hides the content behind a loading view, sets up
 * keyboard-aware scrolling and then calls initListeners. A subclass passes its data to
 * onDataLoaded, which either shows the content and calls the refresh hooks in a fixed order, or
 * shows an empty view whose tap reloads. As a TextWatcher, each text change restarts a one-second
 * timer that calls onDelayedCheck, unless a request is running or canAutoCheck returns false.
 */
package com.iqiyi.finance.smallchange.plus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.money.ScrollAdjustHelper;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawProductModel;
import com.iqiyi.finance.smallchange.plus.view.PwdDialog;
import com.iqiyi.finance.smallchange.plus.view.RechargeAndWithdrawCommonView;
import com.iqiyi.finance.smallchange.plus.view.SmsDialog;
import com.iqiyi.finance.smallchange.plus.view.pop.DimensionUtils;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 充值提现公共父类
 */

public abstract class BaseRechargeAndWithdrawFragment<T> extends PayBaseFragment implements TextWatcher{

    /**
     * This and the following view fields are bound in onViewCreated and are null until then.
     */
    public RechargeAndWithdrawCommonView commonView;
    public ScrollView contentScrollView;
    public RelativeLayout bottomView;
    public LinearLayout protocolLayout;
    public CheckBox protocolCheck;
    public TextView protocolContent;
    public Handler handler;
    public T presenter;
    /**
     * Static, so the value is shared across all instances. setupScrollAdjust overwrites it with
     * 10dp converted to pixels.
     */
    public static int edgeMargin = 30;
    /**
     * Static and shared across instances; the keyboard callbacks in setupScrollAdjust set and
     * clear it.
     */
    public static boolean isKeyboardShown = false;
    public View securityNoticeLayout;
    public Activity activity;
    /**
     * While true, scheduleTextCheck does not queue a delayed check.
     */
    public boolean isRequesting;
    public String productCode;
    public String sourceCode;
    public RechargeAndWithdrawHomeModel homeModel;
    /**
     * If the arguments bundle exists but has no "RechargeType" key, Bundle.getInt yields 0 and
     * replaces this default of 1.
     */
    public int mType = 1;
    public PwdDialog pwdDialog;
    public SmsDialog smsDialog;

    public abstract void initTitle();

    public abstract T createPresenter();

    public void setPresenter(T t) {
    this.presenter = t;
    };

    public T getPresenter() {
        // Created on first access unless setPresenter has already supplied one.
        if (presenter == null) {
            presenter = createPresenter();
        }

        return presenter;
    }

    public abstract void initListeners();

    public abstract void refreshHeader();

    public abstract void refreshInfo();

    public abstract void refreshProducts();

    public abstract void refreshBottom();

    public abstract void refreshFooter();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for use in onCreate and setPhoneTitle; onAttach runs before onCreate, so it is set
        // by then.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Keeps the soft keyboard hidden when the screen first opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if(bundle != null){
            mType = bundle.getInt("RechargeType");
            sourceCode = bundle.getString("v_fc");
            productCode = bundle.getString("prod");
        }
    }

    public abstract View createContentView (View rootView, ViewGroup bottomView, boolean createPayTypeView);

    public abstract int getBottomHeight ();

    public abstract void onKeyboardHidden();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.f_plus_fragment_recharge_withdraw, container, false);
        RelativeLayout paymentBottomLayout = (RelativeLayout) contentView.findViewById(R.id.bottom_view);
        // The subclass builds its own content into the root and the bottom layout; the returned
        // view is not used here.
        createContentView(contentView, paymentBottomLayout, true);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonView = (RechargeAndWithdrawCommonView) findViewById(R.id.cmmon_view);
        contentScrollView = (ScrollView)findViewById(R.id.content_scrollview);
        bottomView = (RelativeLayout)findViewById(R.id.recharge_bottom);
        protocolLayout = (LinearLayout)findViewById(R.id.protocol_lin);
        protocolCheck = (CheckBox)findViewById(R.id.protocol_check);
        protocolContent = (TextView)findViewById(R.id.protocol_content);
        securityNoticeLayout = findViewById(R.id.ecurity_notice_layout);
        // Content stays hidden behind the loading view until onDataLoaded receives a non-null
        // model.
        setContentVisible(false);
        showLoading2();
        setupScrollAdjust();
        initListeners();
    }

    public void setContentVisible(boolean isVisible) {
        contentScrollView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The hooks run in order: title, header, info, products, bottom, then footer. A null model
     * shows the empty view instead.
     */
    public void onDataLoaded(RechargeAndWithdrawHomeModel homeModel) {
        this.homeModel = homeModel;
        dismissLoading();
        if (homeModel != null) {
            hideEmptyView();
            showContent();
            initTitle();
            refreshHeader();
            refreshInfo();
            refreshProducts();
            refreshBottom();
            refreshFooter();
        } else {
            showEmptyView();
        }
    }

    private void showContent() {
        setContentVisible(true);
        hideEmptyView();
    }

    private void showEmptyView() {
        setContentVisible(false);
        // Tapping the empty view reloads only when the network is available; otherwise the tap
        // does nothing.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils2.isNetAvailable(getActivity())) {
                    showLoading2();
                    reloadData();
                }
            }
        });
    }

    public abstract void reloadData();

    /**
     * 处理弹出键盘的时候，底部安全保障条的逻辑
     */
    private void setupScrollAdjust() {
        // For example, on a screen with density 3.0, 10dp gives 30 pixels, which
        // ScrollAdjustHelper receives as the margin.
        edgeMargin = (int) DimensionUtils.dipToPx(getContext(), 10.0F);
        ScrollAdjustHelper.adjust(contentScrollView, contentScrollView, bottomView, edgeMargin, new ScrollAdjustHelper.Callback() {
            @Override
            public int onKeyboardShow() {
                isKeyboardShown = true;
                securityNoticeLayout.setVisibility(View.VISIBLE);
                // The notice is made visible before its height is returned to the helper.
                return securityNoticeLayout.getHeight();
            }

            @Override
            public void onKeyboardHide() {
                isKeyboardShown = false;
                securityNoticeLayout.setVisibility(View.GONE);
                // Lets the subclass react after the notice bar is hidden again.
                onKeyboardHidden();
            }


            @Override
            public int provideBottomHeight() {
                return getBottomHeight();
            }
        });
    }

    public String getSourceCode(){
        return sourceCode;
    }

    /**
     * 设置电话标题
     */
    public void setPhoneTitle(String title) {
        // Both the attached activity and a non-null title are needed before the phone title view
        // is looked up.
        if (activity != null && title != null) {
            TextView phoneTitle  =  (TextView) findViewById(com.iqiyi.basefinance.R.id.phoneTitle);
            phoneTitle.setText(title);
        }
    }

    public abstract void onDelayedCheck();

    public abstract boolean canAutoCheck();

    /**
     * Acts as a debounce: each call clears everything pending on this handler and posts a fresh
     * one-second check. For example, three keystrokes 300 ms apart produce a single onDelayedCheck
     * one second after the last keystroke.
     */
    public void scheduleTextCheck() {
        if (!isRequesting && canAutoCheck()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Passing null removes every callback and message on this handler, not only earlier
            // check runnables.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDelayedCheck();
                }
            }, 1000);
        }
    }

    /**
     * Drops a check that is still pending; it does nothing if no check was ever scheduled.
     */
    public void cancelTextCheck() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }




    /**
     * 显示结果提示弹窗
     * @param urlTip  图片地址
     * @param titleText 提示文字
     * @param listener 监听器
     */
    public void showResultDialog (String urlTip, final String titleText, final View.OnClickListener listener) {
        View dialog_view = View.inflate(getActivity(), R.layout.p_w_plus_result_dialog, null);
        if (dialog_view != null) {
            ImageView imageTip = (ImageView) dialog_view.findViewById(R.id.cartoon_icon);
            // The image URL is passed through the view's tag, which is the only input given to
            // ImageLoader2.loadImage. INVISIBLE instead of GONE keeps the icon's space in the
            // layout.
            if (!CommonUtils2.isEmpty(urlTip)) {
                imageTip.setTag(urlTip);
                ImageLoader2.loadImage(imageTip);
                imageTip.setVisibility(View.VISIBLE);
            } else {
                imageTip.setVisibility(View.INVISIBLE);
            }
            TextView textContent = (TextView) dialog_view.findViewById(R.id.content);
            TextView textOk = (TextView) dialog_view.findViewById(R.id.ok_button);
            textContent.setText(titleText);
            textOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before the dialog is dismissed.
                    listener.onClick(v);
                    dismissLoading();
                }
            });

            // Stored in the inherited loadingDialog field. setCancelable(false) stops the back key
            // and outside taps from closing it.
            loadingDialog = PayDialog.newInstance(getActivity(), dialog_view);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    @Override
    public void onBackIntercepted() {
    }

    @Override
    public boolean interceptBackPressed() {
        // Returning false leaves back presses to the default handling.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only this callback schedules a check; the before- and after-change callbacks do nothing.
        scheduleTextCheck();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void bindTextWatcher(EditText editText) {
        // Removing first means binding the same EditText twice still leaves only one registration
        // of this watcher.
        editText.removeTextChangedListener(this);
        editText.addTextChangedListener(this);
    }

    public RechargeAndWithdrawProductModel findSelectedProduct(List<RechargeAndWithdrawProductModel> list) {
        // A null or empty list gives null. Otherwise the first product whose checked is "1" wins,
        // and null comes back when none is checked.
        if (list == null || list.size() == 0) {
            return null;
        }
        for (RechargeAndWithdrawProductModel model : list) {
            if (model.checked.equals("1")) {
                return model;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending delayed check so onDelayedCheck does not run after the views are
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
