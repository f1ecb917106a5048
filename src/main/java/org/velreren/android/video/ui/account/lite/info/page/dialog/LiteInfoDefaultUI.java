/*
 * Shows a half-screen dialog that presents the user's current nickname and an avatar as defaults,
 * and lets the user accept or improve them. newInstance packs the entry point and an optional
 * image URL into arguments, onCreate reads them back, and onCreateDialog shows the URL's image or
 * a placeholder. Confirming moves on to the gender dialog, then the birthday dialog, as
 * LiteSelfInfoShowHelper's flags require, or closes the activity. The improve button opens either
 * the nickname-only dialog or the full edit dialog, depending on the entry point.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import psdk.v.PDV;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * 头像默认昵称（单独）的页面
 */
public class LiteInfoDefaultUI extends LiteBaseFragment {
    public final static String TAG = "LiteInfoDefaultUI";

    // 从何入入口进入页面的标识
    public final static String KEY_FROM = "KEY_FROM";
    public final static int FROM_AVATAR_NICKNAME = 200;
    public final static int FROM_NICKNAME_SINGLE = 201;

    // 没有头像的情况就不传这个了
    public final static String KEY_IMGURL = "KEY_IMG_URL";

    private View mContentView;
    private ImageView mCloseImg;
    private PDV mAvatarImg;
    private TextView mDefaultNicknameTex;
    private TextView mConfirmTex;
    private TextView mBetterTex;

    /**
     * Stays 0 when no arguments were set, and the improve button handles 0 the same as
     * FROM_AVATAR_NICKNAME.
     */
    private int mFrom;
    private String mFromImgUrl;

    /**
     * 函数入口
     *
     * @param activity FragmentActivity
     */
    public static void show(FragmentActivity activity, int from) {
        show(activity, from, null);
    }

    /**
     * 函数入口
     *
     * @param activity FragmentActivity
     */
    public static void show(FragmentActivity activity, int from, String imgUrl) {
        LiteInfoDefaultUI liteDefaultNicknameAndAvatarUI = newInstance(from, imgUrl);
        liteDefaultNicknameAndAvatarUI.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * 函数入口
     */
    public static LiteInfoDefaultUI newInstance(int from, String imgUrl) {
        LiteInfoDefaultUI liteDefaultNicknameAndAvatarUI = new LiteInfoDefaultUI();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        bundle.putString(KEY_IMGURL, imgUrl);
        liteDefaultNicknameAndAvatarUI.setArguments(bundle);
        return liteDefaultNicknameAndAvatarUI;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the photo dialogs, mFrom is not written in onSaveInstanceState; it is read again
        // from the arguments whenever onCreate runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getInt(KEY_FROM);
            mFromImgUrl = bundle.getString(KEY_IMGURL);
        }
    }

    private View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_half_info_avater_nickname_default, null);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();

        mCloseImg = mContentView.findViewById(R.id.psdk_half_info_close);
        mAvatarImg = mContentView.findViewById(R.id.psdk_half_info_avatar);
        mDefaultNicknameTex = mContentView.findViewById(R.id.psdk_half_info_text_default);

        // The nickname is read from the current user when the dialog is built and filled into the
        // template string.
        String nickName = PassportUserInfo.getUserName();
        mDefaultNicknameTex.setText(mActivity.getString(R.string.psdk_half_info_text_default, nickName));

        mConfirmTex = mContentView.findViewById(R.id.psdk_half_info_confirm);
        mBetterTex = mContentView.findViewById(R.id.psdk_half_info_better);

        if (!TextUtils.isEmpty(mFromImgUrl)) {
            mAvatarImg.setImageURI(Uri.parse(mFromImgUrl));
        } else {
            mAvatarImg.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        // Accepting keeps the defaults and walks the remaining steps in a fixed order: gender
        // first, then birthday, and the activity ends when neither is needed. Each branch
        // dismisses this dialog before showing the next one.
        mConfirmTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LiteSelfInfoShowHelper.isNeedGender()){
                    dismiss();
                    LiteGenderUI.show(mActivity);
                } else if(LiteSelfInfoShowHelper.isNeedBirth()){
                    dismiss();
                    LiteBirthUI.show(mActivity);
                } else {
                    finishActivity();
                }
            }
        });

        mBetterTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next editor is shown before this dialog is dismissed. The image URL from the
                // arguments is handed on to LiteEditInfoUINew unchanged.
                if (mFrom == FROM_NICKNAME_SINGLE) {
                    LiteSingleNicknameUI.show(mActivity);
                } else {
                    LiteEditInfoUINew.show(mActivity, mFromImgUrl);
                }
                dismiss();
            }
        });

        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // Runs on the finished content view just before it is wrapped into the dialog.
        PViewConfig.apply(mContentView);
        return createDialog(mContentView);
    }

    @Override
    protected void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    protected void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }
}
