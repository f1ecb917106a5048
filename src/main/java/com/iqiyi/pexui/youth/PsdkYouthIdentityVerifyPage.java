/*
 * Lets a user confirm their identity by entering a real name and an identity tail number, then
 * moves on to the youth appeal page. When the view is created, readTransformData reads process_id
 * from a JSON string in the Bundle that the activity hands over. Text watchers and focus listeners
 * keep the two clear icons and the next button in step with the inputs. Tapping next runs
 * submitVerify, which checks both inputs locally, shows a loading bar and calls
 * PsdkYouthApi.verifyRealName2 with the stored processId. On success, the process_id and real_name
 * from the response are packed into a new Bundle, and this page is replaced by the appeal page.
 */
package com.iqiyi.pexui.youth;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.iface.PsdkYouthApi;
import com.iqiyi.passportsdk.register.RequestCallbackNew;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.PassportSdkFacade;
import psdk.v.SimpleTextWatcher;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;

/*
 * 青少年身份验证页面
 */
public class PsdkYouthIdentityVerifyPage extends PUIPage implements View.OnClickListener {

    /**
     * Holds the identity tail number: submitVerify checks its text with
     * StringUtils2.isIdentityTailValid, and its clear icon is identityClearButton.
     */
    private EditText phoneInput;
    private EditText realNameInput;
    private TextView nextButton;
    private ImageView identityClearButton;
    private ImageView realNameClearButton;
    /**
     * Set once by readTransformData in onViewCreated and sent unchanged to verifyRealName2; it
     * stays null when the transform data is not a Bundle or its JSON fails to parse.
     */
    private String processId;

    /**
     * Checks run in order, name first and then tail number; the first failure shows a toast and
     * returns, so no request is sent and no loading bar is shown.
     */
    private void submitVerify() {
        String realName = realNameInput.getText().toString();
        try {
            // The name check counts bytes, not characters: any name of two bytes or fewer is
            // rejected. If the named charset is unsupported, the exception jumps to the catch
            // below, which only logs it, so the user sees nothing.
            if(realName.getBytes("").length <= 2) {
                ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_name);
                return;
            }
            String tailNum = phoneInput.getText().toString();
            if(!StringUtils2.isIdentityTailValid(tailNum)) {
                ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
                return;
            }
            KeyboardUtils.hideSoftInput(realNameInput);
            activity.showLoginLoadingBar(null);
            // All three callbacks dismiss the loading bar first, so it never stays up after a
            // reply.
            PsdkYouthApi.verifyRealName2(realName, tailNum, processId, new RequestCallbackNew<JSONObject>() {
                @Override
                public void onSuccess(JSONObject api) {
                    PsdkYouthIdentityVerifyPage.this.activity.dismissLoadingBar();
                    // The appeal page gets the values the server returns, not the name the user
                    // typed.
                    String proId = JsonUtil2.getStringValue(api, "process_id");
                    String userName = JsonUtil2.getStringValue(api, "real_name");
                    //跳转申诉信息填写页
                    goToAppealPage(proId, userName);
                };

                @Override
                public void onNetworkError(Object error) {
                    PsdkYouthIdentityVerifyPage.this.activity.dismissLoadingBar();
                    ToastHelper.showToastRes(PassportSdkFacade.getAppContext(), R.string.psdk_net_err);
                }

                @Override
                public void onFailed(String code, String failReason) {
                    PsdkYouthIdentityVerifyPage.this.activity.dismissLoadingBar();
                    // Only failReason reaches the user; the failure code is ignored.
                    AuthDialogs.showSignInFailedLogged(PsdkYouthIdentityVerifyPage.this.activity, failReason, null);
                }
            });
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    private void readTransformData() {
        Object transformData = activity.getTransformData();
        if(transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            String pro = bundle.getString("youth_json_data");

            try {
                JSONObject data = new JSONObject(pro);
                processId = JsonUtil2.getStringValue(data, "process_id");
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
    }

    /**
     * Only checks that both fields are non-empty; format checks wait until submitVerify runs.
     */
    private void updateNextButton() {
        String realName = realNameInput.getText().toString();
        String tailNum = phoneInput.getText().toString();
        nextButton.setEnabled(!StringUtils2.isEmpty(realName) && !StringUtils2.isEmpty(tailNum));
    }

    private void setIdentityClearVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the input layout does not shift as
        // it toggles.
        identityClearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setRealNameClearVisible(boolean visible) {
        realNameClearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_layout_youth_indetity_info;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.psdk_iv_real_name_clear) {
            // Clearing the text fires afterTextChanged, which hides the clear icon and disables
            // the next button.
            realNameInput.setText(null);

        } else if(id == R.id.psdk_identity_clear) {
            phoneInput.setText(null);

        } else if(id == R.id.psdk_tv_next) {
            submitVerify();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before any view lookup, so processId is already set when the user can first tap
        // next.
        readTransformData();
        realNameClearButton = view.findViewById(R.id.psdk_iv_real_name_clear);
        realNameClearButton.setOnClickListener(PsdkYouthIdentityVerifyPage.this);
        realNameInput = view.findViewById(R.id.psdk_et_realname);
        identityClearButton = view.findViewById(R.id.psdk_identity_clear);
        identityClearButton.setOnClickListener(PsdkYouthIdentityVerifyPage.this);
        nextButton = view.findViewById(R.id.psdk_tv_next);
        nextButton.setOnClickListener(PsdkYouthIdentityVerifyPage.this);
        phoneInput = view.findViewById(R.id.psdk_et_phone_num);
        realNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clears done in onClick, so the icon and button
                // always match the current text.
                setRealNameClearVisible(s.length() > 0);
                updateNextButton();
            }
        });

        realNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    String realName = realNameInput.getText().toString();
                    setRealNameClearVisible(!StringUtils2.isEmpty(realName));
                } else {
                    // Losing focus hides the icon even when text remains; focusing again or typing
                    // shows it again.
                    setRealNameClearVisible(false);
                }
            }
        });

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setIdentityClearVisible(s.length() > 0);
                updateNextButton();
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    String phone = phoneInput.getText().toString();
                    setIdentityClearVisible(!StringUtils2.isEmpty(phone));
                } else {
                    setIdentityClearVisible(false);
                }
            }
        });
    }

    /**
     * The parameter processId shadows the field. The values are written as JSON text under the
     * same bundle key that readTransformData reads. If either value is null, JSONObject.put leaves
     * that key out.
     */
    private void goToAppealPage(String processId, String realName) {
        Bundle bundle = new Bundle();
        JSONObject data = new JSONObject();
        try {
            data.put("process_id", processId);
            data.put("real_name", realName);
            bundle.putString("youth_json_data", String.valueOf(data));
            activity.replaceUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), true, bundle);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

}
