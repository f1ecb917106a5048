/*
 * Runs the youth-mode identity appeal page. The page type and JSON come from the activity's
 * transform Bundle, and applyPageType picks a layout. Types 0 and 1 show the phone-plus-photo
 * form, type 2 shows the ID-card suffix form, and any other type logs and leaves. A photo is
 * chosen through EditNameIconViewHolder, which reports back through this page's EditInfoView
 * callbacks. onIconSaved records the URL and updates the submit button. The phone form calls
 * checkRealName2, and the suffix form calls verifyIdentityTailNum2, whose token opens the
 * youth-model setup route. Tapping the photo shows a full-size overlay, which a back key or a tap
 * closes.
 */
package com.iqiyi.pexui.youth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.iface.PsdkYouthApi;
import com.iqiyi.passportsdk.register.RequestCallbackNew;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.pexui.editinfo.EditNameIconViewHolder;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import psdk.v.PDV;
import psdk.v.PLL;
import psdk.v.SimpleTextWatcher;

public class PsdkYouthAppealPage extends PUIPage implements View.OnClickListener, EditInfoView {

    private static final String TAG = "PsdkYouthAppealPage--->";

    /**
     * Bundle.getInt returns 0 for a missing key, so absent data selects type 0.
     */
    private int pageType;
    /**
     * Stays null when the string is empty or fails to parse; the apply methods then only switch
     * layouts.
     */
    private JSONObject youthJson;

    private PLL identityLayout;
    private PLL identityTailLayout;
    private PLL fullPicLayout;

    private TextView realNameText;
    private TextView tailRealNameText;
    private TextView uploadText;
    private TextView submitCheckText;
    private TextView tailSubmitView;
    private TextView tailTopTipsText;
    private TextView tailTipsText;

    /**
     * Read by handleKeyEvent so that back closes the overlay before anything else.
     */
    private boolean fullPicShown = false;
    private PDV identityPicView;
    private PDV fullPicView;
    private EditText phoneNumEdit;
    private ImageView phoneClearView;
    private EditText tailIdentityEdit;
    private ImageView tailClearView;

    /**
     * Set only by onIconSaved, together with hasPic, and sent as the photo in the phone appeal.
     */
    private String picUrl;
    /**
     * Taken from the JSON and passed to both appeal requests.
     */
    private String processId;
    private String realName;
    /**
     * Expected suffix length from the JSON. It stays 0 unless type 2 data arrives.
     */
    private int idNoSuffixLen;
    private EditNameIconViewHolder editNameIconHolder;
    private boolean hasPic = false;

    /**
     * Leaves the layout's default text in place when no name was provided.
     */
    private void initData() {
        if (!StringUtils2.isEmpty(realName)) {
            realNameText.setText(realName);
            tailRealNameText.setText(realName);
        }
    }

    private void initView(View bodyView) {
        identityLayout = bodyView.findViewById(R.id.psdk_ll_identity_layout);
        // All three sections start hidden; applyPageType later reveals exactly one of the two
        // forms.
        identityLayout.setVisibility(View.GONE);

        identityTailLayout = bodyView.findViewById(R.id.psdk_ll_identity_tail_layout);
        identityTailLayout.setVisibility(View.GONE);

        fullPicLayout = bodyView.findViewById(R.id.psdk_ll_full_pic);
        fullPicLayout.setVisibility(View.GONE);

        realNameText = bodyView.findViewById(R.id.psdk_tv_realname);

        phoneNumEdit = bodyView.findViewById(R.id.psdk_et_phone_num);
        phoneClearView = bodyView.findViewById(R.id.psdk_phone_clear);
        phoneClearView.setOnClickListener(this);

        uploadText = bodyView.findViewById(R.id.psdk_click_upload_tv);
        uploadText.setOnClickListener(this);

        identityPicView = bodyView.findViewById(R.id.psdk_iv_identity_pic);
        identityPicView.setOnClickListener(this);

        fullPicView = bodyView.findViewById(R.id.psdk_iv_full_pic);
        fullPicView.setOnClickListener(this);
        // The holder gets this page as its listeners; its picture result lands in identityPicView
        // and comes back through onIconSaved.
        editNameIconHolder = new EditNameIconViewHolder(activity, this, this, bodyView, null);
        editNameIconHolder.avatarView = identityPicView;
        editNameIconHolder.setYouthMode(true);

        submitCheckText = bodyView.findViewById(R.id.psdk_tv_submit_check);
        submitCheckText.setOnClickListener(this);

        phoneNumEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The submit state is rechecked only while text is present, while the clear icon
                // tracks whether there is any text.
                if (s.length() > 0) {
                    updateSubmitState();
                }
                setPhoneClearVisible(s.length() > 0);
            }
        });

        phoneNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and non-empty.
                if (hasFocus) {
                    setPhoneClearVisible(!StringUtils2.isEmpty(phoneNumEdit.getText().toString()));
                } else {
                    setPhoneClearVisible(false);
                }
            }
        });

        tailRealNameText = bodyView.findViewById(R.id.psdk_tv_tail_real_name);
        tailIdentityEdit = bodyView.findViewById(R.id.psdk_et_tail_identity_card);
        tailClearView = bodyView.findViewById(R.id.psdk_tail_identity_clear);
        tailClearView.setOnClickListener(this);

        tailTipsText = bodyView.findViewById(R.id.psdk_tv_tail_identity_tips);
        tailTopTipsText = bodyView.findViewById(R.id.psdk_tv_tail_top_tips);

        tailSubmitView = bodyView.findViewById(R.id.psdk_tv_tail_submit);
        tailSubmitView.setOnClickListener(this);

        tailIdentityEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 尾号位数填满才可提交
                int length = s.length();
                // Enabled only at the exact length. With idNoSuffixLen 4, "123" is disabled and
                // "1234" is enabled.
                tailSubmitView.setEnabled(length == idNoSuffixLen);
                setTailClearVisible(s.length() > 0);
            }
        });

        tailIdentityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setTailClearVisible(!StringUtils2.isEmpty(tailIdentityEdit.getText().toString()));
                } else {
                    setTailClearVisible(false);
                }
            }
        });
    }

    private void parseTransformData() {
        Object object = activity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            pageType = bundle.getInt("youth_page_type");
            String jsonStr = bundle.getString("youth_json_data");
            if (!StringUtils2.isEmpty(jsonStr)) {
                try {
                    youthJson = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    // A parse failure is logged, and youthJson keeps its previous value.
                    ExceptionLogger.printStackTrace(e);
                }
            }
        }
    }

    private void setTailClearVisible(boolean show) {
        // INVISIBLE rather than GONE, so the field's layout does not shift as the icon toggles.
        tailClearView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void setPhoneClearVisible(boolean show) {
        phoneClearView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showIdentityLayout() {
        identityTailLayout.setVisibility(View.GONE);
        identityLayout.setVisibility(View.VISIBLE);
    }

    private void showTailLayout() {
        identityTailLayout.setVisibility(View.VISIBLE);
        identityLayout.setVisibility(View.GONE);
    }

    /**
     * Without a photo the button is always disabled. With one, it is enabled once the phone text
     * is non-blank; this branch never disables it.
     */
    private void updateSubmitState() {
        if (!hasPic) {
            submitCheckText.setEnabled(false);
        } else {
            String phoneNumStr = phoneNumEdit.getText().toString();
            if (!StringUtils2.isBlank(phoneNumStr)) {
                submitCheckText.setEnabled(true);
            }
        }
    }

    private void showFullPic() {
        // Taps on the thumbnail are ignored until a photo has been saved.
        if (!hasPic) {
            return;
        }

        fullPicShown = true;
        fullPicLayout.setVisibility(View.VISIBLE);
        fullPicView.setImageURI(picUrl);
    }

    private void hideFullPic() {
        fullPicShown = false;
        fullPicLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_layout_youth_appeal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the holder can finish the camera or gallery result it started.
        editNameIconHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_phone_clear) {
            phoneNumEdit.setText(null);
        } else if (id == R.id.psdk_click_upload_tv) {
            editNameIconHolder.showAvatarPopup();
        } else if (id == R.id.psdk_tv_submit_check) {
            submitPhoneAppeal();
        } else if (id == R.id.psdk_tail_identity_clear) {
            tailIdentityEdit.setText(null);
        } else if (id == R.id.psdk_tv_tail_submit) {
            submitTailAppeal();
        } else if (id == R.id.psdk_iv_identity_pic) {
            showFullPic();
        } else if (id == R.id.psdk_iv_full_pic) {
            hideFullPic();
        }
    }

    private void submitPhoneAppeal() {
        String phoneNumStr = phoneNumEdit.getText().toString();
        // Validated as a mainland number using area code "86", the same code sent with the
        // request.
        if (!StringUtils2.isPhoneValid("86", phoneNumStr)) {
            ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_phone_num);
            return;
        }

        if (!hasPic) {
            ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_please_upload_pic);
            return;
        }

        // Both checks pass before the keyboard is hidden and the loading bar shown; each callback
        // below dismisses it.
        KeyboardUtils.hideSoftInput(phoneNumEdit);

        activity.showLoginLoadingBar(null);
        PsdkYouthApi.checkRealName2(processId, phoneNumStr,"86", picUrl, new RequestCallbackNew<String>() {
            @Override
            public void onNetworkError(Object obj) {
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_net_err);
            }

            @Override
            public void onSuccess(String message) {
                activity.dismissLoadingBar();
                // On success the server message is shown, and dismissing the dialog sends a back
                // key to leave the page.
                AuthDialogs.showSignInFailedLogged(activity, message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.sendBackKey();
                    }
                });
            }

            @Override
            public void onFailed(String code, String error) {
                activity.dismissLoadingBar();
                // On failure the error is shown with no dismiss action, so the user stays and can
                // retry.
                AuthDialogs.showSignInFailedLogged(activity, error, null);
            }
        });
    }

    private void submitTailAppeal() {
        String idCardStr = tailIdentityEdit.getText().toString();
        // With idNoSuffixLen 0, any input fails here, so the substrings below never get a negative
        // index.
        if (StringUtils2.isEmpty(idCardStr) || idCardStr.length() != idNoSuffixLen) {
            ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
            return;
        }

        // With idNoSuffixLen 4, "123X" splits into "123" and "X". The front must be all digits,
        // and the last character may also be x or X.
        String frontHalf = idCardStr.substring(0, idNoSuffixLen - 1);
        if (!StringUtils2.isDigits(frontHalf)) {
            ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
            return;
        }

        String last = idCardStr.substring(idNoSuffixLen - 1, idNoSuffixLen);
        if (!StringUtils2.isDigits(last) && !"x".equalsIgnoreCase(last)) {
            ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_please_enter_corrent_tail_identity);
            return;
        }

        KeyboardUtils.hideSoftInput(tailIdentityEdit);

        submitIdCheck(idCardStr);
    }

    private void submitIdCheck(String idCardStr) {
        activity.showLoginLoadingBar(null);
        PsdkYouthApi.verifyIdentityTailNum2(processId, idCardStr, new RequestCallbackNew<String>() {
            @Override
            public void onNetworkError(Object obj) {
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity.getApplicationContext(), R.string.psdk_net_err);
            }

            @Override
            public void onSuccess(String token) {
                activity.dismissLoadingBar();

                // The route receives type 4 and the server token, and this activity then finishes,
                // so back does not return here.
                QYIntent qyIntent = new QYIntent("iqiyi://router/youth_model_set");
                qyIntent.withParams("type", 4);
                qyIntent.withParams("token", token);
                ActivityRouter.getInstance().start(activity, qyIntent);

                activity.finish();
            }

            @Override
            public void onFailed(String code, String error) {
                activity.dismissLoadingBar();
                AuthDialogs.showSignInFailedLogged(activity, error, null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the temporary photo files the holder created while picking.
        editNameIconHolder.clearTempFiles();
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        activity.showLoadingBar(null, false);
    }

    @Override
    public void onPhotoChanged(String photoUrl) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onTextEdited(String text) {

    }

    @Override
    public void onIconSaved(String text) {
        // Empty results are ignored. Otherwise the photo is recorded and displayed, submit is
        // rechecked, and the label changes to upload again.
        if (!StringUtils2.isEmpty(text)) {
            picUrl = text;
            hasPic = true;
            identityPicView.setImageURI(text);
            updateSubmitState();
            uploadText.setText(R.string.psdk_upload_again);
        }
    }

    @Override
    public void updateSaveState() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: transform data is needed by applyPageType, which also needs the views
        // bound by initView.
        parseTransformData();
        initView(view);
        applyPageType(pageType, youthJson);
    }

    private void applyPageType(int pageType, JSONObject json) {
        switch (pageType) {
            case 0:
                applyPageData(json);
                break;
            case 1:
                applyUploadInfo(json);
                break;
            case 2:
                applyTailInfo(json);
                break;
            default:
                PassportLog.logPassport(TAG, "none of useful pageType");
                // An unknown type backs out of the page instead of showing an empty form.
                activity.sendBackKey();
                break;
        }
    }

    private void applyPageData(JSONObject data) {
        if (data != null) {
            realName = JsonUtil2.getStringValue(data, "real_name");
            processId = JsonUtil2.getStringValue(data, "process_id");
            initData();
        }
        showIdentityLayout();
    }

    private void applyUploadInfo(JSONObject data) {
        if (data != null) {
            realName = JsonUtil2.getStringValue(data, "real_name");
            processId = JsonUtil2.getStringValue(data, "process_id");
            initData();
            // Type 1 differs from type 0 only in starting with the upload-again label.
            uploadText.setText(R.string.psdk_upload_again);
        }

        showIdentityLayout();
    }

    private void applyTailInfo(JSONObject data) {
        if (data != null) {
            realName = JsonUtil2.getStringValue(data, "real_name");
            processId = JsonUtil2.getStringValue(data, "process_id");
            String topTip = JsonUtil2.getStringValue(data, "msg");
            idNoSuffixLen = JsonUtil2.getIntValue(data, "id_no_suffix_len");
            // The tip text embeds the suffix length, which also drives the submit check in the
            // text watcher.
            tailTipsText.setText(getString(R.string.psdk_youth_identity_card_id_tail8, idNoSuffixLen));
            if (!StringUtils2.isEmpty(topTip)) {
                tailTopTipsText.setText(topTip);
            }
            initData();
        }

        showTailLayout();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back first closes an open overlay. Otherwise the holder decides whether to consume it,
        // and other keys go to the superclass.
        if (fullPicShown && keyCode == KeyEvent.KEYCODE_BACK) {
            hideFullPic();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return editNameIconHolder.handleBackPressed();
        }

        return super.handleKeyEvent(keyCode, event);
    }
}
