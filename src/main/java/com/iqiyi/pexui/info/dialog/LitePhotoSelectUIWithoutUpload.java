/*
 * Shows the same two-option picture picker as the upload page, but hands the choice to
 * AvatarLocalHelper and passes an image string on to the next page instead of uploading it. It
 * keeps two values across recreation, the entry source and the fromSingleAvatar flag, reading them
 * from the arguments on first creation and from saved state afterwards, under the keys newInstance
 * writes. LiteSingeAvatarUI opens this page with source 102, so handleResult sends the result back
 * to a new single-avatar page and passes the flag along. Activity results are forwarded to the
 * helper, and when onIconSaved is called it routes its string through handleResult on the UI
 * thread.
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
import com.iqiyi.pexui.info.helper.AvatarLocalHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LitePhotoSelectUIWithoutUpload extends LiteBaseFragment implements EditInfoView {

    /**
     * 入口来源
     */
    private int fromSource;

    /**
     * Inflated layout root that initTitleBar and all view lookups read from, so it is assigned
     * first in onCreateContentView.
     */
    private View contentView;

    /**
     * 处理选取照片的对象
     */
    private AvatarLocalHelper photoHelper;

    private TextView leftImagesText;
    private TextView rightImagesText;

    private ImageView closeButton;
    private ImageView backButton;
    private TextView titleText;
    //通过单独修改头像界面进入，需要展现单独修改头像界面
    private boolean fromSingleAvatar=false;

    /**
     * Hides the default title container and shows the centred guide title; the intent's title
     * extra, when present, overwrites it afterwards.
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
     * 外部调用的入口
     *
     * @param fromSource 入口来源
     * @return fragment
     */
    public static LitePhotoSelectUIWithoutUpload newInstance(int fromSource, boolean fromSingleAvatar) {
        // Both values are written under the keys that onCreate and onSaveInstanceState read; a
        // renamed key would silently fall back to 0 and false.
        Bundle bundle = new Bundle();
        bundle.putInt("LitePhotoSelectUI_FROM", fromSource);
        bundle.putBoolean("from_single_avatar_show_page", fromSingleAvatar);
        LitePhotoSelectUIWithoutUpload liteEditGuideUI = new LitePhotoSelectUIWithoutUpload();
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

    @Override
    public void onIconSaved(final String iconUrl) {
        // No icon-limit flag is touched here; the string is only posted to the UI thread and
        // routed, because handleResult shows another page.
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
     * Landscape layout when the activity reports a centred view, portrait otherwise; both must
     * contain every id looked up below.
     */
    protected View getContentView() {
        return View.inflate(mActivity, mActivity.isCenterView()?R.layout.psdk_half_info_pic_select_land:R.layout.psdk_half_info_pic_select, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper without filtering the request code.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBackKeyEvent() {
        // The back key passes null, so a single-avatar page opened from here takes its placeholder
        // branch.
        handleResult(fromSource, null);
    }

    /**
     * Defaults are source 0 and flag false when no arguments exist; after recreation both come
     * from saved state instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                fromSource = arguments.getInt("LitePhotoSelectUI_FROM");
                fromSingleAvatar = arguments.getBoolean("from_single_avatar_show_page");
            }
        } else {
            fromSource = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
            fromSingleAvatar = savedInstanceState.getBoolean("from_single_avatar_show_page");
        }

    }

    @Override
    @NonNull
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        // 初始化标题
        initTitleBar();
        // The fragment fills both callback parameters; the saved state is passed as received and
        // is null on a first start.
        photoHelper = new AvatarLocalHelper(mActivity, this, this, savedInstanceState);

        closeButton = contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setIconByMode(closeButton, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);

        backButton = contentView.findViewById(R.id.psdk_half_info_back);
        StringUtils2.setIconByMode(backButton, org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon_dark,
                org.velreren.android.video.ui.account.R.drawable.psdk_back_42_icon);

        leftImagesText = contentView.findViewById(R.id.psdk_half_info_images_left);
        rightImagesText = contentView.findViewById(R.id.psdk_half_info_images_right);

        // The back button passes an empty string while close and the back key pass null;
        // LiteSingeAvatarUI tests the path with TextUtils.isEmpty, so all three end in its
        // placeholder image.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleResult(fromSource, "");
                PingbackSender.sendRpagePingback("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });

        titleText = contentView.findViewById(R.id.psdk_half_info_title_middle);

        // A non-empty title extra on the intent replaces the default title set by initTitleBar.
        String title = StringUtils2.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        // Both options call the same helper method with the clicked view id, so the id is what
        // picks the source; only the pingback name differs.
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
        // Closing passes null, so the next page gets no image.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleResult(fromSource, null);
                PingbackSender.sendRpagePingback("psprt_close", "psprt_embed_icon_upload");
            }
        });

        // Page-view pingback, sent once per content view creation.
        PingbackSender.sendPingbackDefault("psprt_embed_icon_upload");

        return createContentView(contentView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so onCreate can restore them after recreation.
        outState.putInt("LitePhotoSelectUI_FROM", fromSource);
        outState.putBoolean("from_single_avatar_show_page",fromSingleAvatar);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    /**
     * Uses the same fragment tag as LitePhotoSelectUI.
     */
    public static void showPage(LiteAccountActivity activity, int fromSource, boolean fromSingleAvatar) {
        LitePhotoSelectUIWithoutUpload ui = newInstance(fromSource, fromSingleAvatar);
        ui.show(activity, "LitePhotoSelectUI");
    }

    /**
     * Routes by source: 100 opens the edit-info page, 102 the single-avatar page with
     * fromSingleAvatar forwarded, and any other value finishes the activity. Example: opened from
     * LiteSingeAvatarUI with 102 and true, a string p leads to
     * LiteSingeAvatarUI.showPage(activity, p, true), so the new page keeps the standalone exit
     * behaviour.
     */
    private void handleResult(int from, String imageUrl) {
        if (from == 100) {
            LiteEditInfoUINew.showPage(mActivity, imageUrl);
        } else if (from == 102) {
            LiteSingeAvatarUI.showPage(mActivity, imageUrl, fromSingleAvatar);
        } else {
            finishActivity();
        }
    }
}
