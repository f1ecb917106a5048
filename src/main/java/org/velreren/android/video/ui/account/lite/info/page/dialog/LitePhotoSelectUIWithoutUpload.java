/*
 * Shows the same avatar source dialog as LitePhotoSelectUI but hands its work to
 * LiteSelectPhotoHelperHolder. Its success callback forwards the picture URL without touching
 * LiteSelfInfoShowHelper's need-icon flag. mFrom is restored from the arguments or the saved state
 * and chooses the next page in jumpToNext: LiteEditInfoUINew, LiteSingeAvatarUI, or finishing the
 * activity. The helper receives both buttons' ids and all activity results and reports back
 * through the IEditInfoUI methods.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelectPhotoHelperHolder;

/**
 * 选头像
 */
public class LitePhotoSelectUIWithoutUpload extends LiteBaseFragment implements IEditInfoUI {
    /**
     * Same tag string as LitePhotoSelectUI, so a fragment manager lookup by this tag can return
     * either class.
     */
    public final static String TAG = "LitePhotoSelectUI";

    /**
     * Also the same key string as in LitePhotoSelectUI, used here both for the arguments and for
     * the saved state.
     */
    public final static String FROM = "LitePhotoSelectUI_FROM";

    // 昵称和头像都没有传了icon
    public final static int FROM_NICKNAME_ICON = 100;
    // 单独的头像传了icon
    public final static int FROM_SINGLE_AVATAR = 102;

    private View mContentView;
    private ImageView mCloseImg;
    private ImageView mBackImg;
    private TextView mTakePhotoTex;
    private TextView mSelectPhotoTex;

    private LiteSelectPhotoHelperHolder mPhotoHelper;

    private int mFrom;

    /**
     * 函数入口
     *
     * @param activity FragmentActivity
     * @param from     从哪里跳过来的
     */
    public static void show(FragmentActivity activity, int from) {
        LitePhotoSelectUIWithoutUpload litePhotoSelectUI = newInstance(from);
        litePhotoSelectUI.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * 函数入口
     *
     * @param from 从哪里跳过来的
     */
    public static LitePhotoSelectUIWithoutUpload newInstance(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt(FROM, from);
        LitePhotoSelectUIWithoutUpload litePhotoSelectUI = new LitePhotoSelectUIWithoutUpload();
        litePhotoSelectUI.setArguments(bundle);
        return litePhotoSelectUI;
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_half_info_pic_select, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the entry point from the arguments; a recreated fragment reads it
        // from the state saved below.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mFrom = bundle.getInt(FROM);
            }
        } else {
            mFrom = savedInstanceState.getInt(FROM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps mFrom across recreation, so routing after a returned result still matches the
        // entry point.
        outState.putInt(FROM, mFrom);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();

        // The helper receives this fragment as both host and IEditInfoUI listener, plus the saved
        // state. The click handlers and onActivityResult call it without a null check, so it must
        // be created here first.
        mPhotoHelper = new LiteSelectPhotoHelperHolder(mActivity, this, this, mContentView, savedInstanceState);

        mCloseImg = mContentView.findViewById(R.id.psdk_half_info_close);
        mBackImg = mContentView.findViewById(R.id.psdk_half_info_back);
        mTakePhotoTex = mContentView.findViewById(R.id.psdk_half_info_images_left);
        mSelectPhotoTex = mContentView.findViewById(R.id.psdk_half_info_images_right);

        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow passes "" and close passes null; jumpToNext hands either value on
                // unchanged.
                jumpToNext(mFrom, "");
            }
        });

        mTakePhotoTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own view id, which is how the helper tells the two
                // actions apart.
                mPhotoHelper.onClickRadioButton(v.getId());
            }
        });

        mSelectPhotoTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoHelper.onClickRadioButton(v.getId());
            }
        });

        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToNext(mFrom, null);
            }
        });

        return createDialog(mContentView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the helper after the base class handling.
        mPhotoHelper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        jumpToNext(mFrom, null);
    }

    @Override
    public void unfreezeSaveButton() {

    }

    @Override
    public void onResultNotOK() {

    }

    @Override
    public void onUploadSuccess(String picUrl) {
        jumpToNext(mFrom, picUrl);
    }

    @Override
    public void onTextChanged(String text) {

    }

    // 跳转到下一页
    private void jumpToNext(int from, String picUrl) {
        switch (from) {
            case FROM_NICKNAME_ICON: {
                dismiss();
                LiteEditInfoUINew.show(mActivity, picUrl);
                break;
            }

            case FROM_SINGLE_AVATAR: {
                dismiss();
                LiteSingeAvatarUI.show(mActivity, picUrl);
                break;
            }
            default: {
                finishActivity();
                break;
            }
        }
    }
}
