/*
 * Shows the banned-user screen with a message and a button whose texts depend on whether the
 * suspension is temporary. It first reads stored error-code info through PayBannedUserTool.
 * Entries with code A10013 fill the temporary texts and entries with A10014 fill the permanent
 * ones, each in simplified and traditional variants. bindData then picks the set by suspension
 * state and system language, and falls back to string resources for any text still empty. The back
 * icon only closes the screen, while the button calls UserLoginTools.modifyAccountPwd and then
 * closes it.
 */
package org.velreren.android.video.banneduser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;

public class BannedUserActivity extends PayBaseActivity implements View.OnClickListener {

    private TextView contentTv;
    private TextView nextBtn;
    private ImageView titleBackImg;

    /**
     * Server-supplied texts, filled by initTipsAccountCloseFromServer. They stay null when no
     * matching entry carries a value.
     */
    private String content_text_temp;
    private String button_text_temp;
    private String content_text_forever;
    private String button_text_forever;

    /**
     * Traditional-script variants, used whenever the system language is not exactly zh_CN.
     */
    private String content_text_temp_tw;
    private String button_text_temp_tw;
    private String content_text_forever_tw;
    private String button_text_forever_tw;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_banned_user);
        // initViews must run first, because bindData writes into contentTv and nextBtn.
        initViews();
        bindData();
    }

    private void initViews() {
        titleBackImg = (ImageView) findViewById(R.id.phoneTopBack);
        contentTv = (TextView) findViewById(R.id.p_content_tv);
        nextBtn = (TextView) findViewById(R.id.p_btn);
        titleBackImg.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    private void bindData() {
        // Fills the text fields before they are read below. If nothing is stored, the fields stay
        // null and the resource fallbacks apply.
        initTipsAccountCloseFromServer();

        String temp_content;
        String temp_button;

        // True selects the temporary texts, false the permanent ones.
        boolean isTemp = UserInfoTools.isVipSuspendNow();
        if (isTemp) {
            // This is an exact string match, so any other value, such as zh_TW or en_US, falls
            // through to the traditional fields.
            if (ContextUtil.getSysLangString().equals("zh_CN")) {
                temp_content = content_text_temp;
                temp_button = button_text_temp;
            } else {
                temp_content = content_text_temp_tw;
                temp_button = button_text_temp_tw;
            }

            // TextUtils.isEmpty is true for both null and "", so a missing server text and a blank
            // one both use the bundled string.
            if (TextUtils.isEmpty(temp_content)) {
                temp_content = getString(R.string.banned_user_tips_content_tmp);
            }
            if (TextUtils.isEmpty(temp_button)) {
                temp_button = getString(R.string.banned_user_button_text_tmp);
            }
        } else {
            if (ContextUtil.getSysLangString().equals("zh_CN")) {
                temp_content = content_text_forever;
                temp_button = button_text_forever;
            } else {
                temp_content = content_text_forever_tw;
                temp_button = button_text_forever_tw;
            }
            if (TextUtils.isEmpty(temp_content)) {
                temp_content = getString(R.string.banned_user_tips_content_forever);
            }
            if (TextUtils.isEmpty(temp_button)) {
                temp_button = getString(R.string.banned_user_button_text_forever);
            }
        }
        contentTv.setText(temp_content);
        nextBtn.setText(temp_button);
    }

    private void initTipsAccountCloseFromServer() {
        // Returns null when the stored row is absent or cannot be read or deserialized, and then
        // all fields keep their defaults.
        ErrorCodeInfoReturn errorCodeInfo = PayBannedUserTool.getErrorCodeInfo(this);
        if (errorCodeInfo != null) {
            List<ErrorCodeInfoReturn.ErrorCodeInfo> iInfoList = errorCodeInfo.concurrent;
            if (iInfoList != null) {
                // Entries are scanned in list order. A later entry with the same code overwrites
                // earlier values, but only with non-empty ones, so blanks never clear a text
                // already set.
                for (ErrorCodeInfoReturn.ErrorCodeInfo info : iInfoList) {
                    if (!TextUtils.isEmpty(info.mbd_error_code)
                            && info.mbd_error_code.equals("A10013")) {
                        if (!TextUtils.isEmpty(info.proper_title)) {
                            content_text_temp = info.proper_title;
                        }
                        if (!TextUtils.isEmpty(info.button_name)) {
                            button_text_temp = info.button_name;
                        }

                        if (!TextUtils.isEmpty(info.proper_title_traditional)) {
                            content_text_temp_tw = info.proper_title_traditional;
                        }
                        if (!TextUtils.isEmpty(info.button_name_traditional)) {
                            button_text_temp_tw = info.button_name_traditional;
                        }

                    }

                    // This is a separate check rather than an else branch, but an entry's code
                    // cannot equal both values, so each entry feeds at most one set.
                    if (!TextUtils.isEmpty(info.mbd_error_code)
                            && info.mbd_error_code.equals("A10014")) {
                        if (!TextUtils.isEmpty(info.proper_title)) {
                            content_text_forever = info.proper_title;
                        }
                        if (!TextUtils.isEmpty(info.button_name)) {
                            button_text_forever = info.button_name;
                        }

                        if (!TextUtils.isEmpty(info.proper_title_traditional)) {
                            content_text_forever_tw = info.proper_title_traditional;
                        }
                        if (!TextUtils.isEmpty(info.button_name_traditional)) {
                            button_text_forever_tw = info.button_name_traditional;
                        }
                    }
                }
            }
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.phoneTopBack) {
            finish();
        } else if (view.getId() == R.id.p_btn) {
            // The screen is finished right after the password flow is started, so returning from
            // that flow does not come back here.
            onBtnClick();
            finish();
        }
    }

    private void onBtnClick() {
        // The fixed value 15 is passed through unchanged as the third argument.
        int feedback=15;
        UserLoginTools.modifyAccountPwd(this, getPackageName(),feedback);
    }
}
