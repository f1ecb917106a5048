/*
 * Runs a form for creating an album from a cover image, a title of at most 10 characters and a
 * brief of at most 200 characters, then hands the cleaned values to CreateAlbumPresenter. Text
 * watchers enforce the limits and re-evaluate the finish button after each edit, and
 * checkFinishState marks the button selected only when all three inputs are present. The cover is
 * picked or edited through March requests to ImagePickerComponent, and onMessageEvent handles
 * ImageEditInfo and creation-result payloads arriving as ValueHolder events. Success returns the
 * new album to the caller through setResult. Time between onResume and onPause is summed and
 * reported from onDestroy.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.presenter.CreateAlbumPresenter;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.TextCleaner;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.dataloader.beans.community.CreateAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageEditInfo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

public class CreateAlbumActivity extends AcgBaseCompatMvpActivity<CreateAlbumPresenter>
        implements ICreateAlbumActivity, View.OnClickListener {

    /**
     * Enforced by mContentWatcher, which cuts longer text down to this many characters.
     */
    private static final int MAX_CONTENT_LEN = 200;
    /**
     * Applied by mTitleWatcher after line breaks are removed, so a pasted multi-line title is
     * joined first and then cut.
     */
    private static final int MAX_TITLE_LEN = 10;

    private ImageView albumBack;
    private TextView albumFinish;
    private EditText albumTitle;
    private EditText albumContent;
    private SimpleDraweeView albumCover;
    /**
     * Null until onMessageEvent receives an ImageEditInfo with a resultImage; null means no cover
     * has been chosen.
     */
    private ImageEditInfo mAlbumCoverItem;
    private LoadingDialog2 mLoadingDialog;
    private Context mContext;
    /**
     * Kept as fields so each watcher can detach itself while it rewrites its own field and then
     * reattach.
     */
    private TextWatcher mContentWatcher;
    private TextWatcher mTitleWatcher;

    private void bindView() {
        albumBack = findViewById(R.id.create_album_back);
        albumFinish = findViewById(R.id.create_album_finish);
        albumTitle = findViewById(R.id.create_album_title);
        albumContent = findViewById(R.id.create_album_brief);
        albumCover = findViewById(R.id.create_album_cover);
    }

    /**
     * The selected state is only visual: onClick still checks the inputs itself. Title and brief
     * must be non-blank after trimming, so a brief of only spaces keeps the button unselected.
     */
    private void checkFinishState() {
        if (mAlbumCoverItem != null
                && albumContent.getText().toString().trim().length() > 0
                && albumTitle.getText().toString().trim().length() > 0) {
            albumFinish.setSelected(true);
        } else {
            albumFinish.setSelected(false);
        }
    }

    private void hideCreateLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * A null token or a missing service is skipped. Any exception from the input method service is
     * swallowed so a touch never fails because of the keyboard.
     */
    private void hideKeyboard(IBinder token) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && token != null) {
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Requires bindView and mContext to be set first, since every view field and DisplayUtils are
     * used here.
     */
    private void initView() {
        albumBack.setOnClickListener(this);
        albumFinish.setOnClickListener(this);
        albumCover.setOnClickListener(this);

        mContentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String oldContentStr = s.toString();
                // For example, pasting 250 characters keeps the first 200 and moves the cursor to
                // the end. Detaching the watcher around setText stops the rewrite from re-entering
                // onTextChanged.
                if (oldContentStr.length() > MAX_CONTENT_LEN) {
                    ToastHelper.showToastRes(mContext, R.string.over_album_content_limit_tip);
                    String newContent = oldContentStr.substring(0, MAX_CONTENT_LEN);
                    albumContent.removeTextChangedListener(mContentWatcher);
                    albumContent.setText(newContent);
                    albumContent.setSelection(newContent.length());
                    albumContent.addTextChangedListener(mContentWatcher);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFinishState();
            }
        };
        albumContent.addTextChangedListener(mContentWatcher);

        mTitleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( !TextUtils.isEmpty(s) ) {
                    String oldContentStr = s.toString();
                    // The text is rewritten only when cleaning or cutting changed it. A change in
                    // letter case alone does not count as a change.
                    String newContent = TextCleaner.removeLineBreaks(s.toString(), false);
                    if ( newContent.length() > MAX_TITLE_LEN ) {
                        newContent = newContent.substring(0, MAX_TITLE_LEN);
                    }
                    if ( !oldContentStr.equalsIgnoreCase(newContent) ) {
                        albumTitle.removeTextChangedListener(mTitleWatcher);
                        albumTitle.setText(newContent);
                        albumTitle.setSelection(newContent.length());
                        albumTitle.addTextChangedListener(mTitleWatcher);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFinishState();
            }
        };
        albumTitle.addTextChangedListener(mTitleWatcher);

        albumContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mPresenter.sendClickPingBack("hdam0102", "mkalbum_intro");
            }
        });
        albumTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mPresenter.sendClickPingBack("hdam0102", "mkalbum_title");
            }
        });

        // Leaves room for the other controls. For example, a 2000 px screen with 300 dp equal to
        // 900 px gives the brief a 1100 px cap, and a zero or negative result leaves the height
        // unbounded.
        int maxTextHeight = DisplayUtils.getScreenHeight(mContext)
                - DisplayUtils.dpToPxSafe(mContext, 300.0F);
        if ( maxTextHeight > 0 ) {
            albumContent.setMaxHeight(maxTextHeight);
        }

        // Focuses the title and asks for the keyboard. checkFinishState then sets the initial
        // button state, which starts unselected because nothing has been entered.
        requestInputFocus();
        checkFinishState();
    }

    /**
     * Uses untrimmed text, so whitespace alone counts as unsaved input. Leaving is treated as
     * empty only when title, brief and cover are all absent.
     */
    private boolean isEmptyToLeave() {
        if (albumTitle.getText() != null && !TextUtils.isEmpty(albumTitle.getText().toString())) {
            return false;
        }
        if (albumContent.getText() != null && !TextUtils.isEmpty(albumContent.getText().toString())) {
            return false;
        }
        return mAlbumCoverItem == null;
    }

    /**
     * Compares raw screen coordinates with the view's window location. It returns true when the
     * touch falls outside the focused EditText, so taps inside an input keep the keyboard open.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // 点击的是输入框区域，保留点击EditText的事件
            return !(event.getRawX() > left) || !(event.getRawX() < right) || !(event.getRawY() > top) || !(event.getRawY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is still passed on to super so the tapped
        // view handles it normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (isEmptyToLeave()) {
            super.onBackPressed();
        } else {
            // With unsaved input, a dialog is built whose positive button dismisses it and then
            // performs the normal back action. The negative button only dismisses it.
            CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
            confirmDialog.setMessage("放弃此次编辑？");
            confirmDialog.setPositiveButton("放弃", view -> {
                confirmDialog.dismissDialog();
                super.onBackPressed();
            });
            confirmDialog.setNegativeButton("取消", view -> confirmDialog.dismissDialog());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == albumBack) {
            mPresenter.sendClickPingBack("hdam0101", "mkalbum_back");
            onBackPressed();
        } else if (v == albumFinish) {
            mPresenter.sendClickPingBack("hdam0101", "mkalbum_done");
            // The title is trimmed and has its runs of spaces collapsed. The brief is cleaned and
            // has its line breaks removed before validation, so input that cleans down to nothing
            // is rejected like empty input.
            String albumTitleStr = albumTitle.getText().toString().trim();
            albumTitleStr = TextCleaner.collapseSpaces(albumTitleStr);
            String albumBriefStr = albumContent.getText().toString();
            albumBriefStr = TextCleaner.cleanText(albumBriefStr, false, false);
            albumBriefStr = TextCleaner.removeLineBreaks(albumBriefStr, true);
            if (TextUtils.isEmpty(albumTitleStr) || TextUtils.isEmpty(albumBriefStr) || mAlbumCoverItem == null) {
                ToastHelper.showToast(this, "封面、标题、简介都需要哦");
            } else {
                // A prohibited user gets a toast and no request is made, even when all fields are
                // valid.
                if (UserInfoModule.isProhibited()) {
                    ToastHelper.showToastRes(this, R.string.prohibit_status_create_album);
                } else {
                    // 创建合辑
                    mPresenter.createAlbum(albumTitleStr, albumBriefStr,
                            mAlbumCoverItem == null ? null : mAlbumCoverItem.resultImage);
                }
            }
        } else if (v == albumCover) {
            mPresenter.sendClickPingBack("hdam0102", "mkalbum_cover");
            // Without a usable cover path, the picker opens in single-selection append mode with
            // editing. Otherwise the original image and its scale matrix are sent back for
            // re-editing.
            if (mAlbumCoverItem == null || mAlbumCoverItem.resultImage == null || TextUtils.isEmpty(mAlbumCoverItem.resultImage.path)) {
                // 未设置封面则打开选图界面
                March.newRequest("ImagePickerComponent", this, "action_append")
                        .extra("extra_is_append_pic", true)
                        .extra("extra_multi_mode", false)
                        .extra("extra_need_to_edit", true)
                        .extra("extra_pingback_rpage", "albummk")
                        .extra("extra_pingback_block", "hdam0103")
                        .extra("extra_pingback_rseat_prefix", "mkalbum_")
                        .build()
                        .execute();
            } else {
                // 已有封面，只需进入编辑就行了
                March.newRequest("ImagePickerComponent", this, "action_edit_image")
                        .extra("extra_edit_image", mAlbumCoverItem.originImage)
                        .extra("extra_edit_scale_matrix", mAlbumCoverItem.scaleMatrix)
                        .extra("extra_pingback_rpage", "albummk")
                        .extra("extra_pingback_block", "hdam0103")
                        .extra("extra_pingback_rseat_prefix", "mkalbum_")
                        .build()
                        .execute();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate. The status bar style is applied ahead of the base activity
        // setup.
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_activity);
        mContext = this;
        bindView();
        initView();
        mPresenter.sendCreateAlbumPagePingBack();
    }

    @Override
    public void onCreateAlbumFailed(Throwable throwable) {
        hideCreateLoadingDialog();
        // Without a network the connectivity message wins. Otherwise a non-empty ApiException
        // message replaces the default failure text, and any other throwable gets the default.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastHelper.showToastRes(mContext, R.string.network_invalid_error);
        } else {
            String errorInfo = getResources().getString(R.string.create_album_failed);
            if (throwable != null && throwable instanceof ApiException) {
                ApiException apiException = (ApiException) throwable;
                if (!TextUtils.isEmpty(apiException.getMessage())) {
                    errorInfo = apiException.getMessage();
                }
            }
            ToastHelper.showToast(mContext, errorInfo);
        }
    }

    @Override
    public void onCreateAlbumSuccess(FeedAlbumBean albumBean) {
        hideCreateLoadingDialog();
        // A null bean is reported as a failure. Otherwise the bean is returned under
        // "new_album_bean" with RESULT_OK and the activity closes.
        if (albumBean == null) {
            ToastHelper.showToastRes(mContext, R.string.create_album_failed);
        } else {
            Intent intent = new Intent();
            albumBean.setType(33);
            intent.putExtra("new_album_bean", albumBean);
            ToastHelper.showToastRes(mContext, R.string.create_album_success);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // mTotalTime holds only the foreground time summed by onPause.
            mPresenter.sendTimePingback(mTotalTime);
        }
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        super.onMessageEvent(valueHolder);
        if (valueHolder == null) {
            return;
        }
        switch (valueHolder.code) {
            case 41:
                if (valueHolder.payload instanceof CreateAlbumBean) {
                    CreateAlbumBean createAlbumBean = (CreateAlbumBean) valueHolder.payload;
                    // A payload with a missing album, an empty id or the id "0" is routed to the
                    // failure path with a plain Throwable, so the default failure text is shown.
                    if (createAlbumBean.getAlbum() == null || TextUtils.isEmpty(createAlbumBean.getAlbum().getAlbumId())
                            || createAlbumBean.getAlbum().getAlbumId().equals("0")) {
                        onCreateAlbumFailed(new Throwable("unknown"));
                    } else {
                        onCreateAlbumSuccess(createAlbumBean.getAlbum());
                    }
                } else if (valueHolder.payload instanceof Throwable) {
                    onCreateAlbumFailed((Throwable) valueHolder.payload);
                }
                break;
            case 37:
                if (valueHolder.payload instanceof ImageEditInfo) {
                    ImageEditInfo imageEditInfo = (ImageEditInfo) valueHolder.payload;
                    // A payload without a resultImage keeps the old cover, but the finish state is
                    // still re-checked.
                    if (imageEditInfo != null && imageEditInfo.resultImage != null) {
                        mAlbumCoverItem = imageEditInfo;
                        albumCover.setImageURI(Uri.parse("file:///" + mAlbumCoverItem.resultImage.path));
                    }
                    checkFinishState();
                }
                break;
        }
    }

    private long mStartTime;
    private long mTotalTime;

    @Override
    protected void onPause() {
        super.onPause();
        // Adds each foreground span, measured from the timestamp set in onResume, so several
        // resume and pause cycles accumulate.
        mTotalTime += System.currentTimeMillis() - mStartTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    public void requestInputFocus() {
        // Makes the title focusable before requesting focus so the keyboard can attach to it.
        // Failures from the input method service are ignored.
        albumTitle.setFocusable(true);
        albumTitle.setFocusableInTouchMode(true);
        albumTitle.requestFocus();
        try {
            InputMethodManager inputManager = (InputMethodManager) albumTitle.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(albumTitle, 0);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void showCreateLoadingDialog() {
        // Created once on first use and reused for later requests. hideCreateLoadingDialog
        // dismisses it only if it is showing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    @Override
    public CreateAlbumPresenter getPresenter() {
        return new CreateAlbumPresenter(this);
    }
}
