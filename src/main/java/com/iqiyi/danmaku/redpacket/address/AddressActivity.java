/*
 * Loads a prize contact record (name, phone, address) from "/user/info/address" for the action
 * code in the intent. From the response it picks one of four numeric states and inflates the
 * ViewStub layout for that state. State 0 is an editable form; a valid submit posts to
 * "/user/info/update", stores the trimmed values in addressInfo and switches to the read-only
 * state 2. State 2's edit button returns to state 0 only while the expiry time lies ahead. States
 * 1 and 3 offer no editing. A full-screen loading dialog covers the load, any failure swaps the
 * body for a retry view, and back in state 0 asks for confirmation before leaving.
 */
package com.iqiyi.danmaku.redpacket.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.presenter.request.RequestHelper;
import com.iqiyi.danmaku.contract.view.inputpanel.VipConfirmDialog;
import com.iqiyi.danmaku.redpacket.model.PrizeInfo;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;

import org.teldetix.video.social.GiftRequest;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class AddressActivity extends Activity implements View.OnClickListener{

    /**
     * Two sets of fields are kept, the editable form and the read-only copy, because a session can
     * inflate both layouts and move between them.
     */
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;

    private EditText shownNameInput;
    private EditText shownPhoneInput;
    private EditText shownAddressInput;

    private View submitView;
    private Button submitButton;
    private ViewStub submitStub;

    private Dialog   loadingDialog;
    private ViewStub noEditStub;
    private View noEditView;

    private View invalidView;
    private ViewStub invalidStub;

    private View bodyView;
    private View emptyView;

    /**
     * Holds -1 until the intent or the response sets it. The values 0 to 3 select a layout in
     * showAddressViews, and handleBack treats 0 specially.
     */
    private int  state = -1;
    /**
     * Created empty in onCreate, filled by copyFrom on a successful load and updated after a
     * successful submit. It is the single source for prefilling both the form and the read-only
     * fields.
     */
    private PrizeInfo addressInfo;

    private VipConfirmDialog confirmDialog;
    private VipConfirmDialog  outDateDialog;

    private TextView bottomHintView;

    /**
     * Defaults to "" and is replaced only by non-null extras, so request params and pingbacks
     * never receive null.
     */
    private String actionCode = "";
    private String eventId = "";


    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.name_clear) {
            nameInput.setText("");
        } else if (id == R.id.phone_clear) {
            phoneInput.setText("");
        } else if (id == R.id.address_clear) {
            addressInput.setText("");
        } else if (id == R.id.iv_back) {
            handleBack();
        } else if (id == R.id.btn_edit) {
            DanmakuPingbackHelper.sendAwardContactStat("submit_block", "info_edit", eventId);
            // Editing is allowed only when an expiry time is set (not -1) and the current time is
            // still before it. With -1, or a time already passed, the out-of-date dialog is shown
            // instead.
            if (addressInfo.getExpiredTime() != -1 && System.currentTimeMillis() < addressInfo.getExpiredTime()) {
                setState(0);
            } else {
                showOutDateDialog();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // The intent value holds only until loadAddress succeeds, which overwrites it. It still
        // decides back handling while loading.
        state = getIntent().getIntExtra("state", -1);
        actionCode = getIntent().getStringExtra("action_code") == null ?
                     "" : getIntent().getStringExtra("action_code");
        eventId = getIntent().getStringExtra("event_id") == null ?
                  "" : getIntent().getStringExtra("event_id");

        DanmakuPingbackHelper.sendAwardContactPingback(eventId);

        // Built before the request so that the callbacks and clicks always have an instance to
        // copy into and read from.
        addressInfo = new PrizeInfo();
        initLoadingDialog();
        loadAddress();
    }

    private void loadAddress() {
        // Each callback path dismisses this dialog: onError and onFail through showErrorState,
        // onSuccess directly.
        loadingDialog.show();
        GiftRequest.GiftRequestBuilder builder = new GiftRequest.GiftRequestBuilder("/user/info/address");
        builder.addParam("actionCode", actionCode);
        RequestHelper.send(builder.build(), new BaseRequestCallback<PrizeInfo>() {
            @Override
            protected void onError(String url, String s1) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku]", "getAddressFailed");
                showErrorState();
            }

            @Override
            public void onFail(int i, Object httpResult) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku]", "getAddressFailed");
                showErrorState();
            }

            @Override
            protected void onSuccess(String url, PrizeInfo info) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (info != null) {
                    addressInfo.copyFrom(info);
                    // Decision table: expired with empty contact gives 1, expired with contact
                    // gives 3, not expired with empty contact gives 0, not expired with contact
                    // gives 2. For example, isExpired false and isContactEmpty false yields state
                    // 2, the read-only view with an edit button.
                    if (addressInfo.isExpired()) {
                        if (addressInfo.isContactEmpty()) {
                            state = 1;
                        } else {
                            state = 3;
                        }
                    } else  {
                        if (addressInfo.isContactEmpty()) {
                            state = 0;
                        } else {
                            state = 2;
                        }
                    }
                    showAddressViews();
                }
            }
        });
    }

    private void initConfirmDialog() {
        confirmDialog = new VipConfirmDialog(this);
        confirmDialog.setTitle(getResources().getString(R.string.danmaku_address_confirm_title));
        confirmDialog.setLeftText(getResources().getString(R.string.danmaku_address_later));
        confirmDialog.setRightText(getResources().getString(R.string.danmaku_address_now));
        confirmDialog.setLeftTextColor(getResources().getColor(R.color.address_text_color_primary));
        confirmDialog.setRightTextColor(getResources().getColor(R.color.danmaku_address_retry));
        // The left button leaves the screen and drops any unsaved form input. The right button
        // only closes the dialog so the user stays on the form.
        confirmDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.finish();
            }
        });
        confirmDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }



    private void initLoadingDialog() {
        // Built once and reused on every retry. The light theme makes it cover the whole screen,
        // and both its own back button and cancelling route to handleBack.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, android.R.style.Theme_Light);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            final View loadingView = getLayoutInflater().inflate(R.layout.loading_dialog_layout, null);
            loadingView.findViewById(R.id.loading_body);
            loadingView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });

            loadingDialog.setContentView(loadingView);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handleBack();
                }
            });
            // Makes sure the inflated loading content is visible each time the dialog appears.
            loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void initErrorView() {
        // Wired only on the first failure, because showErrorState calls this only while emptyView
        // is null. Retry reruns loadAddress, which shows the loading dialog again.
        emptyView = findViewById(R.id.empty_view);
        Button retryButton = findViewById(R.id.address_retry);
        findViewById(R.id.iv_back).setOnClickListener(this);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               loadAddress();
            }
        });

        TextView networkHint = findViewById(R.id.network_hint);
        showNetworkHint(networkHint);
    }

    private void showAddressViews() {
        // Runs after each successful load, and from setState when the layout the new state needs
        // has not been inflated yet. Making a ViewStub visible inflates its layout in place; the
        // inflated root is then looked up by its own id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        bottomHintView = findViewById(R.id.address_bottom_hint);
        if (bodyView == null) {
            bodyView = findViewById(R.id.address_body_view);
        }
        bodyView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // The description text is shown whatever the state.
        bottomHintView.setText(addressInfo.getDescription());
        switch (state) {
            case 0:
                submitStub = findViewById(R.id.address_submit_body);
                submitStub.setVisibility(View.VISIBLE);
                submitView = findViewById(R.id.address_submit_body_inflate);
                submitButton = submitView.findViewById(R.id.btn_submit);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (validateInput()) {
                            submitAddress();
                        }
                    }
                });

                loadPrizeImage((QiyiDraweeView) submitView.findViewById(R.id.prize_icon), "http://images.example/app/barrage/dm_redpacket_award_banner_iphone@3x.png");
                View nameClearButton = submitView.findViewById(R.id.name_clear);
                nameClearButton.setOnClickListener(this);
                View phoneClearButton = submitView.findViewById(R.id.phone_clear);
                phoneClearButton.setOnClickListener(this);
                View addressClearButton = submitView.findViewById(R.id.address_clear);
                addressClearButton.setOnClickListener(this);

                nameInput  = submitView.findViewById(R.id.et_name);
                // The last argument selects the length cap in InputLimitWatcher: 0 caps the name
                // at 30, 1 the phone at 11 and 2 the address at 100 trimmed characters.
                nameInput.addTextChangedListener(new InputLimitWatcher(nameInput, nameClearButton, 0));
                nameInput.setOnFocusChangeListener(new ClearButtonFocusListener(nameInput, nameClearButton));

                phoneInput = submitView.findViewById(R.id.et_phone);
                phoneInput.addTextChangedListener(new InputLimitWatcher(phoneInput, phoneClearButton, 1));
                phoneInput.setOnFocusChangeListener(new ClearButtonFocusListener(phoneInput, phoneClearButton));

                addressInput = submitView.findViewById(R.id.et_detailed_addr);
                addressInput.addTextChangedListener(new InputLimitWatcher(addressInput, addressClearButton, 2));
                addressInput.setOnFocusChangeListener(new ClearButtonFocusListener(addressInput, addressClearButton));
                break;
            case 1:
                // Expired with no contact: only the expired image is shown, with no fields.
                invalidStub = findViewById(R.id.address_invalid);
                invalidStub.setVisibility(View.VISIBLE);
                invalidView = findViewById(R.id.address_invalid_infalte);
                loadPrizeImage((QiyiDraweeView) invalidView.findViewById(R.id.address_out_date_icon), "http://images.example/app/barrage/dm_redpacket_award_expired_iphone@3x.png");
                break;
            case 2:
                noEditStub = findViewById(R.id.address_show_not_edit);
                noEditStub.setVisibility(View.VISIBLE);
                noEditView = findViewById(R.id.address_show_not_edit_infalte);
                // Not expired with contact on file: read-only values plus an edit button that
                // leads to setState(0).
                noEditView.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
                noEditView.findViewById(R.id.btn_edit).setOnClickListener(this);
                loadPrizeImage((QiyiDraweeView) noEditView.findViewById(R.id.prize_icon), "http://images.example/app/barrage/dm_redpacket_award_banner_iphone@3x.png");

                shownNameInput = noEditView.findViewById(R.id.et_name);
                shownNameInput.setText(addressInfo.getContact());

                shownPhoneInput  = noEditView.findViewById(R.id.et_phone);
                shownPhoneInput.setText(addressInfo.getPhone());

                shownAddressInput = noEditView.findViewById(R.id.et_detailed_addr);
                shownAddressInput.setText(addressInfo.getAddress());
                break;
            case 3:
                noEditStub = findViewById(R.id.address_show_not_edit);
                noEditStub.setVisibility(View.VISIBLE);
                noEditView = findViewById(R.id.address_show_not_edit_infalte);
                // Expired with contact on file: the edit button and the tag labels are hidden, and
                // the value fields lose their left margin.
                noEditView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
                noEditView.findViewById(R.id.tag_name).setVisibility(View.GONE);
                noEditView.findViewById(R.id.tag_phone).setVisibility(View.GONE);
                noEditView.findViewById(R.id.tag_address).setVisibility(View.GONE);
                loadPrizeImage((QiyiDraweeView) noEditView.findViewById(R.id.prize_icon), "http://images.example/app/barrage/dm_redpacket_award_banner_iphone@3x.png");

                shownNameInput = noEditView.findViewById(R.id.et_name);
                shownNameInput.setText(addressInfo.getContact());

                shownPhoneInput  = noEditView.findViewById(R.id.et_phone);
                shownPhoneInput.setText(addressInfo.getPhone());

                shownAddressInput = noEditView.findViewById(R.id.et_detailed_addr);
                shownAddressInput.setText(addressInfo.getAddress());

                removeLeftMargin(shownNameInput);
                removeLeftMargin(shownPhoneInput);
                removeLeftMargin(shownAddressInput);
                break;
        }
    }

    private void showErrorState() {
        // Dismisses the loading dialog, wires the retry view on first use and hides the body so
        // that only the error view remains.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (emptyView == null) {
            initErrorView();
        }
        emptyView.setVisibility(View.VISIBLE);
        if (bodyView == null) {
            bodyView = findViewById(R.id.address_body_view);
        }
        bodyView.setVisibility(View.GONE);
    }


    private void showOutDateDialog() {
        // Built once; it has a single acknowledge button that just closes it.
        if (outDateDialog == null) {
            outDateDialog = new VipConfirmDialog(this);
            outDateDialog.setTitle(getResources().getString(R.string.danmaku_address_out_date));
            outDateDialog.setLeftTextRes(R.string.dlg_positive);
            outDateDialog.hideRightButton();
            outDateDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outDateDialog.dismiss();
                }
            });
        }
        outDateDialog.show();
    }

    private void submitAddress() {
        KeyboardUtils.hideKeyboard(submitView);
        // The button shows the submitting label until a callback restores it; each of the three
        // outcomes sets it back.
        submitButton.setText(getResources().getString(R.string.danmaku_address_submitting));
        DanmakuPingbackHelper.sendAwardContactStat("submit_block", "info_submit", eventId);

        GiftRequest.GiftRequestBuilder builder = new GiftRequest.GiftRequestBuilder("/user/info/update");
        builder.addParam("actionCode", actionCode);
        builder.addParam("contact", nameInput.getText().toString().trim());
        builder.addParam("phone", phoneInput.getText().toString().trim());
        builder.addParam("address", addressInput.getText().toString().trim());

        RequestHelper.send(builder.build(), new BaseRequestCallback<Object>() {
            @Override
            protected void onError(String s, String s1) {
                submitButton.setText(getResources().getString(R.string.btn_submit));
                PromptUtils.showAppToastResource(R.string.danmaku_address_submit_fail);
            }

            @Override
            public void onFail(int i, Object httpResult) {
                submitButton.setText(getResources().getString(R.string.btn_submit));
                PromptUtils.showAppToastResource(R.string.danmaku_address_submit_fail);
            }

            @Override
            protected void onSuccess(String s, Object success) {
                submitButton.setText(getResources().getString(R.string.btn_submit));
                PromptUtils.showAppToastResource(R.string.danmaku_address_submit_success);
                // The same trimmed values that were sent are stored, so the read-only view matches
                // what the server received.
                addressInfo.setAddress(addressInput.getText().toString().trim());
                addressInfo.setContact(nameInput.getText().toString().trim());
                addressInfo.setPhone(phoneInput.getText().toString().trim());
                // Switches to the read-only layout without reloading from the server.
                setState(2);
            }
        });

    }


    private void showNetworkHint(TextView networkHint) {
        String networkSetting = getResources().getString(R.string.danmaku_address_network_error);
        SpannableString spanString = new SpannableString(networkSetting);
        // The clickable span covers characters from index 5 up to 11 of the resource string, so
        // that string must be at least 11 characters long or setSpan throws. A tap opens a router
        // page with a url param.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                QYIntent intent = new QYIntent("iqiyi://router/net_error_tips");
                intent.withParams("url", "http://play.example/vplay-video/api/vlog_list.action");
                ActivityRouter.getInstance().start(AddressActivity.this, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#00cc36"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();

            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        networkHint.setMovementMethod(LinkMovementMethod.getInstance());
        networkHint.setTextColor(Color.parseColor("#666666"));
        networkHint.setText(spanString);
    }


    /**
     * Enforces the per-field length cap while the user types and toggles the field's clear button.
     */
    class InputLimitWatcher implements TextWatcher {
        private EditText input;
        private View clearButton;
        private int     limitType;

        InputLimitWatcher(EditText input, View clearButton, int limitType) {
            this.clearButton = clearButton;
            this.limitType = limitType;
            this.input = input;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Length is measured on trimmed text, so an empty or all-blank field hides the clear
            // button and skips the cap check.
            int length = input.getText().toString().trim().length();
            if (length == 0) {
                clearButton.setVisibility(View.GONE);
                return;
            }
            // Changes while the field lacks focus skip both the clear button and the cap check.
            if (input.isFocused()) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                return;
            }


            // Example: on the phone field (type 1), typing a twelfth digit gives length 12, which
            // is over 11, so a toast is shown and the inserted range is cut.
            if (limitType == 0 && length > 30) {
                showToast(getResources().getString(R.string.danmaku_address_name_limit));
                trimExceeding(start, count);
            } else if (limitType == 1 && length > 11) {
                showToast(getResources().getString(R.string.danmaku_address_phone_limit));
                trimExceeding(start, count);
            } else if (limitType == 2 && length > 100) {
                showToast(getResources().getString(R.string.danmaku_address_detail_limit));
                trimExceeding(start, count);
            }
        }

        // Removes the just-inserted text that pushed the input over its limit.
        private void trimExceeding(int start, int count) {
            // Works on the trimmed text using start and count from onTextChanged. Example:
            // s="123456789012", start=11, count=1 keeps "12345678901", and since 12 is not less
            // than 12 nothing is appended. setText fires onTextChanged again, but the length is
            // now within the cap. If trimming shifted positions so that the indices fall outside
            // the text, the exception is caught and the text is left as it was.
            StringBuilder builder = new StringBuilder();
            String s = input.getText().toString().trim();
            try {
                builder.append(s.substring(0, start));
                if (start + count < s.length()) {
                    builder.append(s.substring(start + count));
                }
                input.setText(builder.toString());
                input.setSelection(builder.toString().length());
            } catch (StringIndexOutOfBoundsException e) {
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    /**
     * Shows the clear button only while the field has focus and holds non-blank text.
     */
    static class ClearButtonFocusListener implements View.OnFocusChangeListener {
        private EditText input;
        private View    clearButton;


        ClearButtonFocusListener(EditText input, View clearButton) {
            this.clearButton = clearButton;
            this.input = input;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus || input.getText().toString().trim().length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleBack() {
        // The loading dialog is closed first so the confirm dialog or finish is not blocked by it.
        // Only state 0 asks before leaving; every other state finishes directly.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (state == 0) {
            if (confirmDialog == null) {
                initConfirmDialog();
            }
            confirmDialog.show();
        } else {
            finish();
        }
    }

    private void loadPrizeImage(QiyiDraweeView imageView, String imageUrl) {
        // The URL is kept as the tag, and passing the old controller lets Fresco reuse it when the
        // image is replaced.
        imageView.setTag(imageUrl);
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(imageUrl))
                .setOldController(imageView.getController())
                .build());
    }


    private void removeLeftMargin(View view) {
        // Assumes the view sits in a LinearLayout; any other parent type makes this cast throw.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        params.leftMargin = 0;
        view.setLayoutParams(params);
    }

    /**
     * Moves between the form (0) and the read-only view (2) without reloading. Any other value is
     * only stored.
     */
    private void setState(int currentState) {
        state = currentState;
        switch (state) {
            case 0:
                // Arriving from state 2, the form has not been inflated yet. state is already 0,
                // so showAddressViews inflates the form. noEditView exists here because this path
                // is reached only from the edit button inside it.
                if (submitStub == null) {
                    showAddressViews();
                }
                submitStub.setVisibility(View.VISIBLE);
                submitView.setVisibility(View.VISIBLE);
                noEditView.setVisibility(View.GONE);
                noEditStub.setVisibility(View.GONE);

                nameInput.setText(addressInfo.getContact());
                phoneInput.setText(addressInfo.getPhone());
                addressInput.setText(addressInfo.getAddress());
                nameInput.requestFocus();
                // Prefills from addressInfo and puts the cursor at the end of the name.
                nameInput.setSelection(addressInfo.getContact().length());
                break;
            case 2:
                // After the first successful submit from state 0, the read-only layout is inflated
                // now with state already 2.
                if (noEditStub == null) {
                    showAddressViews();
                }
                submitStub.setVisibility(View.GONE);
                submitView.setVisibility(View.GONE);
                noEditStub.setVisibility(View.VISIBLE);
                noEditView.setVisibility(View.VISIBLE);
                shownAddressInput.setText(addressInfo.getAddress());
                shownNameInput.setText(addressInfo.getContact());
                shownPhoneInput.setText(addressInfo.getPhone());
                break;
        }
    }

    private boolean validateInput() {
        // Checks run in order and stop at the first failure, each with its own toast. Example: a
        // name of "A" passes the empty check but fails the two-character minimum. The upper caps
        // are enforced only by InputLimitWatcher.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            String name = getResources().getString(R.string.danmaku_address_name_empty);
            showToast(name);
            return false;
        }

        if (nameInput.getText().toString().trim().length() < 2) {
            String nameLimit = getResources().getString(R.string.danmaku_address_name_limit);
            showToast(nameLimit);
            return false;
        }

        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            String phoneHint = getResources().getString(R.string.danmaku_address_phone_empty);
            showToast(phoneHint);
            return false;
        }
        // The phone must be exactly 11 characters, measured on the untrimmed text, unlike the
        // other checks.
        if (phoneInput.getText().toString().length() != 11) {
            String phoneHint = getResources().getString(R.string.danmaku_address_phone_error);
            showToast(phoneHint);
            return false;
        }

        if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
            String nameHint = getResources().getString(R.string.danmaku_address_empty);
            showToast(nameHint);
            return false;
        }
        return true;

    }

    public void showToast(String content) {
        PromptUtils.showToast(this, content, Toast.LENGTH_SHORT);
    }
}
