/*
 * Shows a bottom-anchored share dialog whose grid lists the platforms a presenter reports as
 * usable, and reports user actions back to that presenter. show stores the activity and params,
 * creates a SharePresenter around this view and hands control to it. The IView callbacks then
 * build or reuse the dialog, fill and animate the grid, or show a debug tip. The root view,
 * dialog, item list and adapter are built once and reused by later show calls, while the context,
 * params and presenter fields are replaced each time. ShareBizHelper keeps a shared flag for
 * whether the dialog is showing.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.share.R;
import com.velreren.share.anim.SpringChainAnimator;
import com.velreren.share.contract.ShareContract;
import com.velreren.share.debug.BugHelper;
import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.share.helper.ShareBizHelper;
import com.velreren.share.presenter.SharePresenter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.share.bean.ShareParams;

public class SNSSharePopWindow implements ShareContract.IView, View.OnClickListener {
    private ShareParams mShareBean;
    private Context mContext;
    /**
     * Built once by initShareView and reused afterwards. It stays null until initDialog gets past
     * the single-platform check.
     */
    private Dialog mDialog;

    //分享界面
    private View mRootView;
    private GridView mGridView;
    private ArrayList<ShareItem> shareItems;
    private ArrayAdapter<ShareItem> arrayAdapter;
    private ImageView mClose;
    private TextView mDialogTitleTv;
    private TextView mDialogSubTitleTv;
    private ShareContract.IPresenter mIpresenter;
    /**
     * Created in initGv, so it stays null until the share view is first built. The dismiss
     * listener allows for that null.
     */
    private SpringChainAnimator springChainAnimator;

    public void show(Activity context, ShareParams params) {
        mShareBean = params;
        mContext = context;
        // Each call makes a new presenter. The grid click, back-key and cancel handlers read
        // mIpresenter when the event happens, so they talk to the latest presenter.
        mIpresenter = new SharePresenter(this);
        // The dismiss listener keeps copies of its values, so an already-built dialog gets a new
        // listener here. On the first call the dialog does not exist yet, and initShareView
        // installs the listener later.
        if (mDialog != null) {
            mDialog.setOnDismissListener(new DialogDismissListener(mContext, springChainAnimator, mIpresenter, mShareBean));
        }
        mIpresenter.show(context, params);
    }

    @Override
    public void initPop(Context context, ShareParams params) {
        initDialog(context, params);
    }

    @Override
    public void showPlatfroms() {
        setDialogState();
    }

    @Override
    public void showDebugDialog(Activity context, ShareParams params, String msg) {
        warnTestEngineerForDebug(context, params, msg);
    }

    public void showDialog() {
        // The flag is cleared first so it stays false when the dialog is not built or the activity
        // is gone. It is set to true only after show returns.
        ShareBizHelper.setIsDialogShow(false);
        if (mDialog != null) {
            Activity context = null;
            if (mContext instanceof Activity) {
                context = (Activity) mContext;
            }
            // A context that is not an Activity becomes null here and is treated like a finishing
            // activity, so nothing is shown.
            if (!checkCurrentActivityExist(context)) {
                return;
            }

            mDialog.show();
            ShareBizHelper.setIsDialogShow(true);
        }
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The close icon wired up in initShareView is the only view this handler checks for.
        if (v.getId() == R.id.dialog_cancel) {
            mIpresenter.doDismissByCancelBtnEvent(mContext, mShareBean);
        }
    }

    private void initShareView() {
        if (mRootView == null) {
            // Inflated only once, so later calls keep this view and the titles set below reflect
            // the params of the first share.
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_player_share_entry, null);
            initGv();
            mClose = (ImageView) mRootView.findViewById(R.id.dialog_cancel);
            mDialogTitleTv = (TextView) mRootView.findViewById(R.id.tex_left_title);
            mDialogSubTitleTv = (TextView) mRootView.findViewById(R.id.dialog_sub_title);
            setDialogTitle();
            mClose.setOnClickListener(this);
            mRootView.setFocusable(true);
            mRootView.setFocusableInTouchMode(true);
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.AreaChooseDialog);
            mDialog.setContentView(mRootView);
            // Pins the dialog to the bottom edge at full width, over a transparent window
            // background.
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Captures the current mContext, animator, presenter and mShareBean. Later show calls
            // replace it with one holding their values, unlike the key listener, which reads the
            // fields at event time.
            mDialog.setOnDismissListener(new DialogDismissListener(mContext, springChainAnimator, mIpresenter, mShareBean));
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Reacts only when the back key is released, so one press notifies the
                    // presenter once. Returning false lets the dialog still handle the key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        mIpresenter.doDismissByKeyDownEvent(mContext, mShareBean);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Assign the sharepage GridView
     */
    private void notifyGv() {
        // shareItems is the same list the adapter was built on. Clearing and refilling it here,
        // then calling notifyDataSetChanged, refreshes the grid.
        shareItems.clear();
        List<String> usefulPlatforms = mIpresenter.getUsefulSharePlatforms(mContext, mShareBean);
        // Keys without a case below are skipped, so the grid shows only recognised platforms, in
        // the order the presenter gives them.
        for (String platform : usefulPlatforms) {
            switch (platform) {
                case "wechat":
                    shareItems.add(new ShareItem("wechat", R.string.sns_title_weixin_friends, R.drawable.share_sdk_login_wx));
                    break;
                case "wechat_pyq":
                    shareItems.add(new ShareItem("wechat_pyq", R.string.sns_title_weixin_friendsquan, R.drawable.share_sdk_login_pyq));
                    break;
                case "qq":
                    shareItems.add(new ShareItem("qq", R.string.sns_title_qq, R.drawable.share_sdk_login_qq));
                    break;
                case "qqzone":
                    shareItems.add(new ShareItem("qqzone", R.string.sns_title_qzone, R.drawable.share_sdk_login_qzone));
                    break;
                case "paopao":
                    shareItems.add(new ShareItem("paopao", R.string.sns_title_paopao, R.drawable.share_sdk_login_pp));
                    break;
                case "sina":
                    shareItems.add(new ShareItem("sina", R.string.sns_title_weibo, R.drawable.share_sdk_login_sina));
                    break;
                case "copylink":
                    shareItems.add(new ShareItem("copylink", R.string.sns_title_link, R.drawable.share_sdk_login_link));
                    break;
            }
        }
        int listSize = shareItems.size();
        // Fewer than four items set the column count to the item count; for example, two platforms
        // give two columns. Four or more items keep the current column count.
        if (listSize < 4) {
            mGridView.setNumColumns(listSize);
        }
        arrayAdapter.notifyDataSetChanged();
        ShareBizHelper.sendPingback(mShareBean, 0);
        springChainAnimator.start();
        // When the BugHelper flag is set, the animator also receives debug settings tied to the
        // dialog and its title view.
        if (BugHelper.setanim) {
            springChainAnimator.debugSetting((Activity) mContext, mDialog, mRootView.findViewById(R.id.tex_left_title));
        }
    }

    private void initGv() {
        mGridView = (GridView) mRootView.findViewById(R.id.gv_share);
        shareItems = new ArrayList<ShareItem>();
        // Resource id 0 is passed because getView inflates its own item layout. It reuses
        // convertView when the grid recycles a cell.
        arrayAdapter = new ArrayAdapter<ShareItem>(mContext, 0, shareItems) {
            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.main_player_share_item, parent, false);
                }
                ShareItem item = shareItems.get(position);

                TextView inc = (TextView) convertView.findViewById(R.id.tv_share_item);
                inc.setText(item.nameId);
                // The icon is drawn above the label as a top compound drawable.
                inc.setCompoundDrawablesWithIntrinsicBounds(0, item.iconId, 0, 0);
                return convertView;
            }
        };
        mGridView.setAdapter(arrayAdapter);
        //click GridView item event
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes shareItems directly, matching the order the adapter
                // shows.
                String platform = shareItems.get(position).platform;
                mIpresenter.doItemClickEvent(mContext, mShareBean, platform);
            }
        });
        // The animator drives this grid. notifyGv starts it, and the dismiss listener releases it.
        springChainAnimator = new SpringChainAnimator(mGridView);
    }


    private void dismiss() {
        // Only a showing dialog is dismissed, so calling this before the dialog exists, or twice,
        // does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void setDialogState() {
        notifyGv();
        DebugLog.log("SNSSharePopWindow", "intent to show share dialog" + mShareBean.toString());
    }


    private void setDialogTitle() {
        if (mDialogTitleTv != null) {
            // A null or empty title leaves the layout's default text in place.
            if (!TextUtils.isEmpty(mShareBean.getDialogTitle())) {
                mDialogTitleTv.setText(mShareBean.getDialogTitle());
            }
        }

        if (mDialogSubTitleTv != null) {
            // The subtitle is made visible only when the params carry one, and this method never
            // hides it again.
            if (!TextUtils.isEmpty(mShareBean.getDialogSubTitle())) {
                mDialogSubTitleTv.setVisibility(View.VISIBLE);
                mDialogSubTitleTv.setText(mShareBean.getDialogSubTitle());
            }
        }
    }

    private void initDialog(Context context, ShareParams params) {
        // Null arguments return without building or showing anything.
        if (context == null || params == null) {
            return;
        }
        try {
            // When the presenter handles the share directly for the platform named in the params,
            // no dialog is built or shown.
            if (handleSinglePaltform(params.getPlatfrom())) {
                return;
            }

            if (mDialog == null) {
                initShareView();
            }
            showDialog();
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged and swallowed, so the
            // caller sees no error.
            e.printStackTrace();
            DebugLog.log("SNSSharePopWindow", "initDialog exception: " + e.getMessage());
        }
    }

    private boolean handleSinglePaltform(String platfromStr) {
        return mIpresenter.sendSingleShare(mContext, mShareBean, platfromStr);
    }

    /**
     * Static, and it holds the context through a SoftReference, so the dialog's listener keeps no
     * strong path to the activity or the outer view. Its fields are fixed at construction.
     */
    static class DialogDismissListener implements DialogInterface.OnDismissListener {
        SoftReference<Context> softReference;
        SpringChainAnimator animator;
        ShareContract.IPresenter presenter;
        ShareParams params;

        public DialogDismissListener(Context context, SpringChainAnimator animator, ShareContract.IPresenter presenter, ShareParams params) {
            this.softReference = new SoftReference<Context>(context);
            this.animator = animator;
            this.presenter = presenter;
            this.params = params;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (animator != null) {
                animator.release();
            }
            // The animator is released before the presenter hears of the dismissal. If the soft
            // reference has been cleared, the presenter receives a null context.
            presenter.doDialogDismissEvent(softReference.get(), params);
        }
    }

    private void warnTestEngineerForDebug(Activity context, ShareParams params, String msg) {
        // The presenter is told, with the activity passed in here, when the debug tip closes.
        BugHelper.tipsForDebug(context, params, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mIpresenter.doWarnDialogDissmissEvent(context);
            }
        });
    }

    private boolean checkCurrentActivityExist(Activity context) {
        // isDestroyed exists only from API 17, so older devices check just for null and finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context == null || context.isFinishing() || context.isDestroyed()) {
                return false;
            }
        } else {
            if (context == null || context.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * One grid cell, holding the platform key sent to the presenter on click, a string resource
     * for the label and a drawable resource for the icon.
     */
    private class ShareItem {
        String platform;
        int nameId;
        int iconId;

        ShareItem(String platform, int nameId, int iconId) {
            this.platform = platform;
            this.nameId = nameId;
            this.iconId = iconId;
        }
    }
}
