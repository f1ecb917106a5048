/*
 * Shows a guide popup image decoded from a local file path, and a tap on the image runs the given
 * ClickEventBean through ActionManager. The path must be set before the view is built, since
 * initView decodes it at once and closes the dialog when the path is empty or decoding fails.
 * Showing the dialog records the current time under lastShowDayLong, which HomePopWindowManager
 * reads to limit the popup to one showing per day. On dismissal a weakly held DismissCallback is
 * told once.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.lang.ref.WeakReference;

public class HomeGuideDialogFragment extends AcgBaseDialogFragment {

    ImageView closeButton;
    ImageView contentImage;
    private ClickEventBean clickEvent;
    /**
     * Held weakly, so if nothing else keeps the callback reachable it may be collected and no
     * dismiss is reported.
     */
    private WeakReference<DismissCallback> dismissCallback;
    private String imagePath;

    private void initData() {
        // Without a path there is nothing to show, so the dialog closes instead of appearing
        // empty.
        if (TextUtils.isEmpty(imagePath)) {
            performClose();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile returns null for a missing or undecodable file, which also closes the dialog.
        if (bitmap != null && !bitmap.isRecycled()) {
            contentImage.setImageBitmap(bitmap);
        } else {
            performClose();
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not applied.
        mDialogView = inflater.inflate(R.layout.home_popup_homepage, null);
        closeButton = mDialogView.findViewById(R.id.cross_promotion_close);
        closeButton.setOnClickListener(v -> performClose());

        contentImage = mDialogView.findViewById(R.id.cross_promotion_content);
        contentImage.setOnClickListener(v -> {
            // Without a click event the image tap does nothing and sends no pingback.
            if (clickEvent != null) {
                getPresenter().sendClickPingBack(AnalyticsKeys.HOME_PAGE, "3000100", "window");
                ActionManager.getInstance().execRouter(getContext(), clickEvent);
            }
        });
        initData();
    }

    @Override
    public void onShow() {
        getPresenter().sendPagePingBack(AnalyticsKeys.HOME_PAGE, null, null);

        try {
            // 记录本次展示时间，首页弹窗每天只展示一次
            SharedPreferences sharedPreferences = com.iqiyi.passportsdk.model.AppContextHolder.context.getSharedPreferences("Comic_Plugin_Settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            long lastDay = System.currentTimeMillis();
            edit.putLong("lastShowDayLong", lastDay).apply();
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onClose() {
        getPresenter().sendClickPingBack(AnalyticsKeys.HOME_PAGE, "3000100", "closead");
    }

    @Override
    public void onDismiss() {
        // The reference is cleared after the first call so a repeated dismissal does not notify
        // twice.
        if (dismissCallback != null) {
            DismissCallback callback = dismissCallback.get();
            if (callback != null) {
                callback.dismiss();
            }
            dismissCallback = null;
        }
    }

    /**
     * Setters return this so callers can chain the configuration before show.
     */
    public HomeGuideDialogFragment setClickEvent(ClickEventBean mClickEvent) {
        this.clickEvent = mClickEvent;
        return this;
    }

    public HomeGuideDialogFragment setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public HomeGuideDialogFragment setDismissCallback(DismissCallback mDismissCallback) {
        if (mDismissCallback == null) {
            this.dismissCallback = null;
        } else {
            dismissCallback = new WeakReference<>(mDismissCallback);
        }
        return this;
    }

    /**
     * These overrides narrow the return type so chaining keeps this class.
     */
    public HomeGuideDialogFragment setDialogEnterAnimResId(int mDialogEnterAnimResId) {
        super.setDialogEnterAnimResId(mDialogEnterAnimResId);
        return this;
    }

    public HomeGuideDialogFragment setPriorityLevel(int priorityLevel) {
        super.setPriorityLevel(priorityLevel);
        return this;
    }

    public interface DismissCallback {
        public void dismiss();
    }
}
