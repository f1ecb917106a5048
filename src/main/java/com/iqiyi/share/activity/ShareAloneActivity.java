/*
 * Hosts the common share dialog and has no content of its own. A sticky main-thread event with
 * code 4 carries a Bundle of options, and the handler builds and shows the dialog from it. Every
 * close path goes through dismissDialog, which also finishes this activity. The status bar is made
 * transparent on creation so that only the bottom sheet shows.
 */
package com.iqiyi.share.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.share.ShareComponent;
import com.iqiyi.share.share.AcgCommonShareDialog;
import com.iqiyi.share.share.ShareActionHandler;
import com.velreren.baselib.immersion.ImmersionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareAloneActivity extends AcgBaseCompatActivity {

    CommonShareBean shareBean;
    boolean showDefaultTitle;
    /**
     * includedTypes replaces the default share targets, while excludedTypes is appended after them
     * rather than filtered out.
     */
    ArrayList<String> includedTypes, excludedTypes;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentStatusBar().init();
    }


    /**
     * Because the subscription is sticky, the last posted event is delivered on registration even
     * if it was posted earlier. Events with other codes are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ValueHolder event) {
        // 4：弹出通用分享弹窗
        if (event.code == 4) {
            Bundle bundle = (Bundle) event.payload;

            boolean canCancel = bundle.getBoolean(ShareComponent.KEY_IS_CANCELABLE);
            boolean isShowCancel = bundle.getBoolean(ShareComponent.KEY_IS_SHOW_DEFAULT_CANCEL);
            showDefaultTitle = bundle.getBoolean(ShareComponent.KEY_SHOW_DEFAULT_TITLE);
            shareBean = (CommonShareBean) bundle.getSerializable(ShareComponent.KEY_SHARE_BEAN);

            includedTypes = bundle.getStringArrayList(ShareComponent.KEY_ITEM_LIST);
            excludedTypes = bundle.getStringArrayList(ShareComponent.KEY_APPEND_ITEM_LIST);


            // cancelable=false here is overwritten below by canCancel. The default cancel row
            // still appears when isShowCancel is false, because showCancel=true lets the dialog
            // fill in its own cancel label.
            AcgCommonShareDialog dialog =
                    AcgCommonShareDialog.newInstance(ShareAloneActivity.this, false, true, showDefaultTitle);

            // The dialog calls this from onDismiss, so the activity finishes however the sheet
            // closes.
            dialog.setDismissListener(new AcgCommonShareDialog.DialogActionListener() {
                @Override
                public void onAction(Dialog dialog) {
                    dismissDialog(dialog);
                }
            });
            dialog.setItemClickListener(new ShareActionHandler(ShareAloneActivity.this, shareBean, false));
            if (null != includedTypes && includedTypes.size() > 0) {
                dialog.setShareItems(includedTypes);
            }
            if (null != excludedTypes && excludedTypes.size() > 0) {
                dialog.addShareItems(excludedTypes);

            }



            if (dialog != null) {
                dialog.setCancelable(canCancel);
                if (isShowCancel) {
                    dialog.setCancelAction("取消", new AcgCommonShareDialog.DialogActionListener() {
                        @Override
                        public void onAction(Dialog dialog) {
                            dismissDialog(dialog);
                        }
                    });
                }
                dialog.showSafely();
            }
        }
    }



    /**
     * The isShowing check avoids a second dismiss when this runs after the sheet has already gone.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }

 


}
