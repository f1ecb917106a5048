/*
 * Shows a half-screen page where the user picks one of two image sources, hands the choice to
 * AvatarUploadHelper and then moves on to the next page with an icon URL. The integer entry source
 * is read from the arguments on first creation or from saved state after recreation, and it alone
 * decides where handleResult goes. The helper is built in onCreateContentView and also receives
 * the results forwarded from onActivityResult, so it relies on the view having been created first.
 * The fragment is the helper's EditInfoView: showLoading and dismissLoading drive the activity's
 * loading bar, and onIconSaved routes the saved URL onward on the UI thread.
 */
package com.iqiyi.pexui.info.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.pexui.info.helper.AvatarUploadHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LitePhotoSelectUI extends LiteBaseFragment implements EditInfoView {
    /**
     * 入口来源
     */
    private int fromSource;

    /**
     * 处理上传照片的对象
     */
    private AvatarUploadHelper photoHelper;

    /**
     * Inflated layout root; initTitleBar and every findViewById in onCreateContentView read from
     * it, so it has to be assigned before they run.
     */
    private View contentView;
    private ImageView closeButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView leftImagesText;
    private TextView rightImagesText;

    /**
     * Hides the default title container and shows the centred title with the guide text; a title
     * extra on the intent may overwrite this text later in onCreateContentView.
     */
    private void initTitleBar() {
        contentView.findViewById(R.id.psdk_half_info_title).setVisibility(View.GONE);
        TextView titleText = contentView.findViewById(R.id.psdk_half_info_title_middle);
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.psdk_change_info_guide_icon_title_new);
        }
    }

    /**
     * Leaving without saving passes the current account icon to the next page; if the
     * icon-modify-limited flag is set for the current user, null is passed instead.
     */
    private void handleBack() {
        String iconUrl = null;
        if (!PassportSpHelper.isIconModifyLimitedOfCurrentUser()) {
            iconUrl = PBUtil.getIcon();
        }
        handleResult(fromSource, iconUrl);
    }

    /**
     * 外部调用的入口
     *
     * @param from 入口来源
     * @return fragment
     */
    public static LitePhotoSelectUI newInstance(int from) {
        // The source is stored under the same key that onCreate and onSaveInstanceState use, so
        // all three must keep matching.
        Bundle bundle = new Bundle();
        bundle.putInt("LitePhotoSelectUI_FROM", from);
        LitePhotoSelectUI liteEditGuideUI = new LitePhotoSelectUI();
        liteEditGuideUI.setArguments(bundle);
        return liteEditGuideUI;
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void updateSaveState() {
        // ignore
    }

    /**
     * Clearing the limit flag before routing means a later handleBack for this user passes
     * PBUtil.getIcon() rather than null.
     */
    @Override
    public void onIconSaved(final String iconUrl) {
        // 保存头像成功，标记头像已改
        PassportSpHelper.setIconModifyLimitedOfCurrentUser(false);

        // handleResult opens another page, so it is posted to the UI thread whatever thread
        // reported the save.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleResult(fromSource, iconUrl);
            }
        });
    }

    @Override
    public void onTextEdited(String text) {
    }

    @Override
    public void onPhotoChanged(String message) {
    }

    /**
     * Picks the landscape layout when the activity reports a centred view; both layouts must
     * define every view id looked up in onCreateContentView.
     */
    protected View getContentView() {
        return View.inflate(mActivity, mActivity.isCenterView() ? R.layout.psdk_half_info_pic_select_land : R.layout.psdk_half_info_pic_select, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking the request code; the helper decides which
        // ones it handles.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBackKeyEvent() {
        handleBack();
    }

    /**
     * On a fresh start the source comes from the arguments, after recreation from saved state; if
     * neither holds the key the field stays 0, which routes every exit to finishing the activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                fromSource = arguments.getInt("LitePhotoSelectUI_FROM");
            }
        } else {
            fromSource = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
        }

    }

    @Override
    @NonNull
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        // 初始化标题
        initTitleBar();
        // The fragment fills both callback parameters, and the saved state is passed as received,
        // which is null on a first start.
        photoHelper = new AvatarUploadHelper(mActivity, this, this, savedInstanceState);

        closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setIconByMode(closeButton, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);

        backButton = contentView.findViewById(R.id.psdk_half_info_back);
        backButton.setVisibility(View.VISIBLE);
        StringUtils2.setIconByMode(backButton, org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon_dark,
                org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon);
        leftImagesText = contentView.findViewById(R.id.psdk_half_info_images_left);
        rightImagesText = contentView.findViewById(R.id.psdk_half_info_images_right);

        titleText = contentView.findViewById(R.id.psdk_half_info_title_middle);

        // A non-empty title extra on the activity intent replaces the default guide title; an
        // absent or empty one keeps it.
        String title = StringUtils2.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
                PingbackSender.sendRpagePingback("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });

        // Both image options call the same helper method with the clicked view id, so the helper
        // tells the two sources apart by id; only the pingback differs.
        leftImagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoHelper.onClick6(v.getId());
                PingbackSender.sendRpagePingback("psprt_photo", "psprt_embed_icon_upload");
            }
        });
        rightImagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoHelper.onClick6(v.getId());
                PingbackSender.sendRpagePingback("psprt_album", "psprt_embed_icon_upload");

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
                PingbackSender.sendRpagePingback("psprt_close", "psprt_embed_icon_upload");
            }
        });

        // Page-view pingback, sent each time the content view is built.
        PingbackSender.sendPingbackDefault("psprt_embed_icon_upload");

        return createContentView(contentView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the source after the fragment is recreated.
        outState.putInt("LitePhotoSelectUI_FROM", fromSource);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    public static void showPage(LiteAccountActivity activity, int from) {
        LitePhotoSelectUI ui = newInstance(from);
        ui.show(activity, "LitePhotoSelectUI");
    }

    /**
     * Routes by entry source: 1000 opens the edit-info page and 1002 the single-avatar page, each
     * given iconUrl, which may be null; any other value finishes the activity.
     */
    private void handleResult(int from, String iconUrl) {
        if (from == 1000) {
            LiteEditInfoUINew.showPage(mActivity, iconUrl);
        } else if (from == 1002) {
            LiteSingeAvatarUI.showPage(mActivity, iconUrl);
        } else {
            finishActivity();
        }
    }
}
