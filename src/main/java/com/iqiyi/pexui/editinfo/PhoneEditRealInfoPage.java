/*
 * Lets the user edit either the nickname (editType 1) or the self-introduction (any other type),
 * chosen from the bundle the activity hands over in onViewCreated. A text watcher enforces the
 * length limit, updates the count label, and enables the top-bar save button only while the text
 * differs from initialText. Saving validates the length and calls
 * PassportExtraApi.updateNicknameOrIntro; on code A00000 it stores the text on the local user and
 * leaves, and on code P00600 it fetches nickname recommendations shown in a flexbox list. Back,
 * from the top bar or the key, goes through checkExit, and exitAllowed lets a later exit skip the
 * unsaved-changes dialog.
 */
package com.iqiyi.pexui.editinfo;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.iqiyi.passportsdk.bean.NicknameRecInfo;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PBSpUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import psdk.v.PLL;
import psdk.v.SimpleTextWatcher;
import com.iqiyi.pui.dialog.PassportDialogs;

public class PhoneEditRealInfoPage extends PUIPage implements View.OnClickListener {

    /**
     * Shows the tip message from the strategy JSON, picked by editType in showTips.
     */
    private TextView errorTips;

    private PLL recommendLayout;

    private RecyclerView recommendList;
    private TextView countTips;
    private ImageView clearButton;
    private EditText inputEdit;

    /**
     * 32 in nickname mode and 280 in intro mode, measured with getChineseAwareLength rather than
     * String.length().
     */
    private int maxLength;

    /**
     * Baseline for enabling save: the imported name from the bundle, else the stored value as
     * chosen in onViewCreated; it may stay null.
     */
    private String initialText;

    /**
     * 1 selects nickname editing; every other value selects self-intro editing.
     */
    private int editType = 1;

    private String pingbackPage;

    /**
     * "0" when the shared-preference flag says the field still needs filling, else "1"; it is sent
     * with every pingback of this page.
     */
    private String pingbackFlag;

    /**
     * Once true, back and the exit check close the page without the unsaved-changes dialog.
     */
    private boolean exitAllowed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_fragment_edit_nickname_selfinfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected boolean shouldSetLoginBackground() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_iv_nickname_clear) {
            // Clearing runs the text watcher, which hides this button and updates the counter and
            // the save button.
            inputEdit.setText(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View layoutNickName = view.findViewById(R.id.rl_nickname);
        View layoutSelfIntro = view.findViewById(R.id.rl_self_intro);
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // Without a Bundle, editType stays 1 and initialText stays null.
            editType = bundle.getInt("KEY_EDIT_REAL_INFO_TYPE", 1);
            initialText = bundle.getString("KEY_EDIT_INFO_IMPORT_NAME");
        }
        errorTips = view.findViewById(R.id.psdk_tv_tips);
        recommendLayout = view.findViewById(R.id.psdk_ll_nick_rec);
        UserInfo uInfo = PassportSdkFacade.getCurrentUser();
        if (editType == 1) {
            // Read from the preference that saveLocalInfo clears after a successful nickname save.
            pingbackFlag = PBSpUtil.isNeedNickname() ? "0" : "1";
            countTips = view.findViewById(R.id.psdk_tv_nickname_num_tips);
            // The clear button and recommendation list are looked up only in nickname mode and
            // stay null in intro mode, which is why the watcher and initInputText check
            // clearButton.
            clearButton = view.findViewById(R.id.psdk_iv_nickname_clear);
            inputEdit = view.findViewById(R.id.psdk_et_nickname);
            FontSizeHelper.applyTextViewFontSize(inputEdit, 1);

            recommendList = view.findViewById(R.id.psdk_nick_rec);
            inputEdit.setHint(R.string.psdk_editinfo_good_name_hint);
            maxLength = 32;
            clearButton.setOnClickListener(this);
            layoutNickName.setVisibility(View.VISIBLE);
            layoutSelfIntro.setVisibility(View.GONE);
            // Prefills the current nickname only when the nickname is not flagged as needed and
            // nothing was imported, so a user who must still choose a name starts with an empty
            // field.
            if (!PBSpUtil.isNeedNickname() && StringUtils2.isEmpty(initialText)) {
                initialText = uInfo.getLoginResponse().uname;
            }
            pingbackPage = "nkname_edit";
        } else {
            pingbackFlag = PBSpUtil.isNeedSelfIntro() ? "0" : "1";
            countTips = view.findViewById(R.id.psdk_tv_self_intro_num_tips);
            inputEdit = view.findViewById(R.id.psdk_et_self_intro);
            FontSizeHelper.applyTextViewFontSize(inputEdit, 1);
            inputEdit.setHint(R.string.psdk_editinfo_intro_hint);
            maxLength = 280;
            layoutNickName.setVisibility(View.GONE);
            layoutSelfIntro.setVisibility(View.VISIBLE);
            // Intro mode prefills from the stored intro whenever nothing was imported.
            if (StringUtils2.isEmpty(initialText)) {
                initialText = uInfo.getLoginResponse().self_intro;
            }
            pingbackPage = "sign_edit";
        }
        PBPingback.sendPingbackWithMcnt(pingbackPage, pingbackFlag);

        // initTopBar runs before bindTextWatcher, so its setEnabled(false) is the default that the
        // watcher then recomputes when initInputText sets the text.
        initTopBar();
        loadTips();
        bindTextWatcher();
    }

    private void bindTextWatcher() {
        inputEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String wrapStr = String.valueOf(s);
                if (StringUtils2.isEmpty(wrapStr) && clearButton!=null) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    if (clearButton!=null) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
                int realLen = PsdkUtils.getChineseAwareLength(wrapStr);
                // Example: a nickname measuring 33 exceeds 32, so a toast shows and truncateText
                // shortens it; its setText re-enters this method with the shorter text, which
                // takes the else branch and updates the counter.
                if (realLen > maxLength) {
                    if (editType == 1) {
                        ToastHelper.showToast(activity, R.string.psdk_half_info_nickname_within_number);
                        truncateText(wrapStr, 32);
                    } else {
                        ToastHelper.showToast(activity, R.string.psdk_intro_max);
                        truncateText(wrapStr, 280);
                    }
                } else {
                    countTips.setText(realLen + "/" + maxLength);
                }
                // Runs on every change, including the setText calls from initInputText,
                // truncateText and recommendation taps.
                refreshSaveButton();
            }
        });
        // Called after the watcher is attached, so setting the initial text already updates the
        // counter, the clear button and the save button.
        initInputText();
    }

    private void refreshSaveButton() {
        TextView btnSave =  ((PhoneAccountActivity)activity).getTopRightButton();
        // Casts the host to PhoneAccountActivity, so another host throws ClassCastException.
        btnSave.setEnabled(isTextChanged());
    }

    private void initInputText() {
        if (!TextUtils.isEmpty(initialText)) {
            inputEdit.setText(initialText);
            // Places the cursor at the end of the prefilled text.
            inputEdit.setSelection(inputEdit.getText().toString().length());
        } else {
            // With no initial text, setText is not called and the watcher does not run, so the
            // counter is set here, e.g. "0/280" in intro mode.
            countTips.setText("0/" + maxLength);
            if (clearButton!=null) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
        inputEdit.requestFocus();
        PBUIHelper.showSoftKeyboard(inputEdit, activity);
    }

    private void initTopBar() {
        PhoneAccountActivity activity = (PhoneAccountActivity)this.activity;
        ImageView btnBack = activity.getTopLeftBackBtn();
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editType == 1) {
                    PBPingback.sendClickWithFlag("back", "top_navigation_bar", "nkname_edit", pingbackFlag);
                } else {
                    PBPingback.sendClickWithFlag("back", "top_navigation_bar", "sign_edit", pingbackFlag);
                }
                onBackClick();
            }
        });
        TextView btnSave = activity.getTopRightButton();
        btnSave.setVisibility(View.VISIBLE);
        // Removes any icons the shared top-bar button may carry.
        btnSave.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Starts disabled; the watcher enables it once the text differs from initialText.
        btnSave.setEnabled(false);
        btnSave.setText(R.string.psdk_phone_my_account_save);
        FontSizeHelper.applyTextViewFontSize(btnSave, 2);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editType == 1) {
                    PBPingback.sendClickWithFlag("save_nkname", "top_navigation_bar", "nkname_edit", pingbackFlag);
                } else {
                    PBPingback.sendClickWithFlag("save_sign", "top_navigation_bar", "sign_edit", pingbackFlag);
                }
                hideKeyboard();
                validateAndSave();
            }
        });
    }

    private void validateAndSave() {
        String text = inputEdit.getText().toString();
        // Length is measured the same way as in the watcher.
        int realLen = PsdkUtils.getChineseAwareLength(text);
        if (editType == 1) {
            // A nickname is accepted for measured lengths 4 to 32 inclusive, e.g. 3 shows the
            // illegal-nickname toast and 32 is saved; the intro argument is sent empty.
            if (realLen <= 32 && realLen >= 4) {
                saveNickOrIntro(text, "");
            } else {
                ToastHelper.showToast(activity.getApplicationContext(), R.string.psdk_half_info_nickname_must_be_legal);
            }
        } else {
            // An intro of any length up to 280 is saved, an empty one included; the nickname
            // argument is sent empty.
            if (realLen > 280) {
                ToastHelper.showToast(activity.getApplicationContext(), R.string.psdk_intro_max);
            } else {
                saveNickOrIntro("", text);
            }
        }
    }

    private void saveNickOrIntro(String nickName, String selfIntro) {
        UserInfo info = PassportSdkFacade.getCurrentUser();
        // No request is made and no message is shown when the user has no login response.
        if(info.getLoginResponse() == null) {
            return;
        }
        updateNickOrIntro(nickName, selfIntro);
    }

    private void updateNickOrIntro (final String realName, final String selfIntro) {
        // Each path through the callbacks below dismisses this loading bar.
        activity.showLoadingBar(getString(R.string.psdk_tips_saving),false);
        PassportExtraApi.updateNicknameOrIntro(realName, selfIntro, new ICallback<String>() {
            @Override
            public void onFailed(Object e) {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                // On network failure in nickname mode, recommendations are still fetched for the
                // attempted nickname. In intro mode realName is "" and nothing is fetched.
                if (editType == 1) {
                    fetchNickRecommend(realName);
                }
            }

            @Override
            public void onSuccess(String data) {
                activity.dismissLoadingBar();

                if(!isAdded()){
                    return;
                }

                JSONObject jsonObj = null;
                try {
                    // A reply that is not a JSON object shows the save-failed toast and keeps the
                    // page open.
                    jsonObj = new JSONObject(data);
                } catch (JSONException e) {
                    PassportLog.log("PhoneEditRealInfoPage-->", e.getMessage());
                    ToastHelper.showToast(activity.getApplicationContext(), R.string.psdk_half_info_save_failed);
                    return;
                }
                String code = JsonUtil2.readString(jsonObj, "code");
                String msg = JsonUtil2.readString(jsonObj, "msg");

                // Success stores the text locally and closes the page through finishPage.
                if ("A00000".equals(code)) {
                    ToastHelper.showToast(activity.getApplicationContext(), R.string.psdk_half_info_save_success);
                    saveLocalInfo();
                    exitAllowed = true;
                    finishPage();
                } else {
                    if ("P00181".equals(code)) {
                        // For P00181 the page stays open, but a later back exits without the
                        // unsaved-changes dialog.
                        exitAllowed = true;
                    }

                    if ("P00600".equals(code)) {
                        // For P00600 recommendations are fetched for the rejected name, and the
                        // field is replaced by the reply's candidateNick when one is present.
                        fetchNickRecommend(realName);
                        fillCandidateNick(jsonObj);
                    }
                    // Every non-success code also shows the server msg as a toast.
                    ToastHelper.showToastText(activity.getApplicationContext(), msg);
                }
            }
        });
    }

    private void hideKeyboard() {
        PBUIHelper.hideSoftkeyboard(activity);
    }

    private void fillCandidateNick(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }

        JSONObject obj = JsonUtil2.readObject(jsonObj, "data");
        // Reads data.candidateNick from the reply; an empty value leaves the input unchanged.
        String candidateNick = JsonUtil2.readString(obj, "candidateNick");

        if (StringUtils2.isEmpty(candidateNick)) {
            return;
        }
        // Only nickname mode takes the candidate; the setText runs the watcher, which updates the
        // counter and the save button.
        if (editType == 1 && inputEdit != null) {
            inputEdit.setText(candidateNick);
        }
    }

    private void finishPage () {
        // Set before sendBackKey, so a back key that reaches handleKeyEvent passes to super
        // instead of running the exit check again.
        exitAllowed = true;
        activity.sendBackKey();
    }

    private void saveLocalInfo() {
        UserInfo userInfo = PassportSdkFacade.copyCurrentUser();
        // Stores the field's text as it is when the reply arrives.
        String text = inputEdit.getText().toString();
        if (editType == 1) {
            userInfo.getLoginResponse().uname = text;
            // Clearing the need flag makes later visits send pingbackFlag "1" and, in nickname
            // mode, allows prefilling from the stored name.
            PBSpUtil.setNeedNickname(false);
            PBPingback.sendClickWithFlag("save_nkname_suc", "", pingbackPage, pingbackFlag);
        } else {
            userInfo.getLoginResponse().self_intro = text;
            // The intro flag is stored against the current user id.
            PBSpUtil.setNeedSelfIntro(false, PBUtil.getUserId());
            PBPingback.sendClickWithFlag("save_sign_suc", "", pingbackPage, pingbackFlag);
        }
        PassportSdkFacade.saveUserInfo(userInfo);
    }

    private void loadTips() {
        String jsonResponse = PassportSpHelper.getMsgTip();
        // Uses the cached tip JSON when present; otherwise it requests the strategy and shows the
        // reply without caching it here, and a failure only logs.
        if (StringUtils2.isEmpty(jsonResponse)) {
            PBAPI.requestStrategy(new ICallback<String>() {
                @Override
                public void onSuccess(String sgy) {
                    showTips(sgy);
                }
                @Override
                public void onFailed(Object e) {
                    PassportLog.log("PhoneEditRealInfoPage-->", "tips is null ,so return");
                }
            });
            return;
        }
        showTips(jsonResponse);
    }

    private void showTips (String sgy) {
        try {
            final JSONArray nicknameTips = new JSONArray(sgy);
            int index = 0;
            if (editType == 1) {
                index = 0;
            }else {
                index = 1;
            }
            // The tip array holds the nickname tip at index 0 and the intro tip at index 1; an
            // empty msg leaves the tip view unchanged.
            String msg = JsonUtil2.readString(JsonUtil2.getObjectAt(nicknameTips, index), "msg");
            if (StringUtils2.isEmpty(msg)) {
                return;
            }
            errorTips.setText(msg);
        } catch (final JSONException e) {
            // A malformed array is logged and the tip view keeps its layout text.
            PassportLog.log("PhoneEditRealInfoPage-->", e.getMessage());
        }
    }

    /**
     * Hides the keyboard first, then either shows the unsaved-changes dialog or leaves.
     */
    private void onBackClick() {
        PBUIHelper.hideSoftkeyboard(activity);
        checkExit();
    }

    // 判断是否需要处理已经编辑的数据后再退出
    private void checkExit () {
        // The dialog needs an attached fragment for getString and the host activity.
        if (!isAdded()) {
            return;
        }
        UserInfo info = PassportSdkFacade.getCurrentUser();
        String originText;
        if (editType == 1) {
            // Compares against the value stored on the current user, not initialText, so imported
            // text that differs from the stored value counts as unsaved.
            originText = info.getLoginResponse().uname;
        } else {
            originText = info.getLoginResponse().self_intro;
        }
        String curText = inputEdit.getText().toString();
        // The dialog appears only when the field is non-empty, no exit was allowed yet and the
        // text differs from the stored value; an empty field always exits directly.
        if (!TextUtils.isEmpty(curText) && !exitAllowed && !curText.equals(originText)) {
            PassportDialogs.buildAlert2(activity, null, getString(R.string.psdk_phone_my_account_is_save),
                    getString(R.string.psdk_phone_my_account_not_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitAllowed = true;
                            finishPage();
                        }
                    },
                    getString(R.string.psdk_phone_my_account_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saving from the dialog closes the page only if the server returns
                            // A00000.
                            validateAndSave();
                        }
                    });
        } else {
            finishPage();
        }
    }

    private void truncateText(String originString, int maxLen) {

        // Drops one trailing char at a time until the measured length is at most maxLen.
        while (PsdkUtils.getChineseAwareLength(originString) > maxLen) {
            originString = originString.substring(0, originString.length()-1);
        }
        // Read before setText, which moves the cursor.
        int editTxtCurPos = inputEdit.getSelectionEnd();
        countTips.setText(PsdkUtils.getChineseAwareLength(originString) + "/" + maxLength); //计数也需要更新
        inputEdit.setText(originString);
        // Keeps the cursor where it was unless the new string is shorter, e.g. cursor 40 on a
        // 32-char result lands at 32, while cursor 10 stays at 10.
        int newPos = Math.min(editTxtCurPos, originString.length());
        inputEdit.setSelection(newPos);
    }

    private boolean isTextChanged() {
        // A null initialText never equals the text, so save stays enabled in that case.
        boolean ret = (!inputEdit.getText().toString().equals(initialText));
        return ret;
    }

    private void showNickRecommend(List<NicknameRecInfo> recInfos) {
        recommendLayout.setVisibility(View.VISIBLE);
        // Each time recommendations arrive, a new adapter replaces any earlier one.
        NickRecommendAdapter nickRecommendAdapter = new NickRecommendAdapter(recInfos, activity);
        nickRecommendAdapter.setClickNickListener(new NickRecommendAdapter.NickClickListener() {
            @Override
            public void onNickClicked(NicknameRecInfo nickInfo) {

                if (nickInfo == null) {
                    return;
                }
                String nickName = nickInfo.nickName;

                if (TextUtils.isEmpty(nickName)) {
                    return;
                }

                inputEdit.setText(nickName);
                // Setting the text runs the watcher, and then the cursor moves to the end.
                inputEdit.setSelection(inputEdit.getText().length());

                PBPingback.sendClick(nickInfo.type, "nick_recommend", pingbackPage);
            }
        });
        FlexboxLayoutManager manager = new FlexboxLayoutManager(activity);
        // Entries wrap into rows laid out left to right, so short nicknames share a line.
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setAlignItems(AlignItems.STRETCH);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        recommendList.setLayoutManager(manager);
        recommendList.setAdapter(nickRecommendAdapter);

        // Sent once per display with no item type, apart from the per-tap pingback.
        PBPingback.sendClick(null, "nick_recommend", pingbackPage);
    }

    private void fetchNickRecommend(String nick) {
        // Failures and non-success codes are only logged and leave the page unchanged.
        PassportExtraApi.getNickRecommend(nick, new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                if(!isAdded()){
                    return;
                }

                String code = JsonUtil2.readString(data, "code");
                if ("A00000".equals(code)) {
                    JSONArray array = JsonUtil2.readArray(data, "data");
                    List<NicknameRecInfo> recInfos = NicknameRecInfo.getNicknameRecInfoList(array);
                    // The list is shown only for a success code with at least one entry; otherwise
                    // the layout keeps its previous visibility.
                    if (recInfos.size() > 0) {
                        showNickRecommend(recInfos);
                    }
                } else {
                    PassportLog.logPassport("PhoneEditRealInfoPage-->", "nickRecommend code is " +code);
                }
            }

            @Override
            public void onFailed(Object error) {
                PassportLog.logPassport("PhoneEditRealInfoPage-->", "nickRecommend onFailed");
            }
        });
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // back key goes through the same exit check as the top back button
        if (!exitAllowed && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }
}
