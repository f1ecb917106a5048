/*
 * Hosts the plugin center screens. On creation it fills the main container with either a detail
 * page, when the launching intent carries a non-empty "plugin_id", or the plugin list, then
 * registers the title bar and status bar with the skin manager; onDestroy undoes both
 * registrations. Fragments call back into it to set the title, to show or hide one shared loading
 * dialog, and to open a plugin's detail page over the hidden list on the back stack. Back, from
 * the key or the title bar logo, closes the popup menu and records the result for the caller. It
 * then pops fragments until one entry remains and finishes after that. The title bar's overflow
 * item opens a popup offering feedback and a password-change dialog, both aimed at the current
 * package name.
 */
package org.velreren.android.plugin.ui.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.basecore.utils.ExceptionUtils;
import com.velreren.plugin.R;

import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.custom_service.CustomServiceChangePwdDialog;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.android.plugin.ui.contract.IPluginCenterContainerContract;
import org.velreren.android.plugin.ui.views.fragment.PluginDetailPageFragment;
import org.velreren.android.plugin.ui.views.fragment.PluginListFragment;
import com.velreren.baselib.immersion.ImmersionBar;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.Titlebar;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.view.SkinStatusBar;
import org.velreren.video.qyskin.view.SkinTitleBar;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@RouterMap("iqiyi://router/plugin")
public class PluginActivity extends PluginBaseActivity implements MenuItem.OnMenuItemClickListener, View.OnClickListener, IPluginCenterContainerContract.IPluginCenterView {

    /**
     * Help type sent with the feedback route in goFeedBack.
     */
    private static final int FEEDBACK_TYPE_PLUGIN_CENTER = 24;
    IPluginCenterContainerContract.IPluginCenterPresenter presenter;

    private static final String TAG = "PluginActivity";
    private SkinTitleBar mTitleBar;
    private LoadingDialog mLoadingBar;
    private PopupWindow mPopupMenu;
    /**
     * Package that the menu actions target. It starts as the intent's "plugin_id" and moves with
     * goDetailPage or setCurrentPackageName, so feedback and the password dialog follow the page
     * opened last.
     */
    private String mCurrentPackageName;

    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets the content view here, so the fragment container and the
        // findViewById calls below depend on this running first.
        super.onCreate(savedInstanceState);
        mCurrentPackageName = getIntent().getStringExtra("plugin_id");
        fillActivityWithFragment(mCurrentPackageName);
        mTitleBar = findViewById(R.id.phoneTitleLayout);
        registerStatusBarSkin(TAG);
        // Registered under TAG; onDestroy unregisters the same key through the equal string
        // literal.
        QYSkinManager.getInstance().register(TAG, mTitleBar);
        mTitleBar.setOnMenuItemClickListener(this);
        // The logo takes the same path as the back key, including the activity result.
        mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doBackPressed();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // The literal equals TAG, so this removes exactly the registrations made in onCreate.
        unRegisterStatusBarSkin("PluginActivity");
        QYSkinManager.getInstance().unregister("PluginActivity");

    }

    protected void registerStatusBarSkin(String id) {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_mask).init();
        SkinStatusBar mStatusManager = (SkinStatusBar) findViewById(R.id.status_bar_mask);
        QYSkinManager.getInstance().register(id, mStatusManager);
    }

    protected void unRegisterStatusBarSkin(String id) {
        ImmersionBar.with(this).destroy();
        QYSkinManager.getInstance().unregister(id);
    }

    private void fillActivityWithFragment(String packageName) {
        Fragment fragment;
        if (!TextUtils.isEmpty(packageName)) {
            fragment = new PluginDetailPageFragment();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Copies the extras so that adding "plugin_id" leaves the intent's own bundle
                // untouched. The detail page receives every launch extra plus the id.
                bundle = new Bundle(bundle);
            } else {
                bundle = new Bundle();
            }
            bundle.putString("plugin_id", packageName);
            fragment.setArguments(bundle);
        } else {
            fragment = new PluginListFragment();
        }
        // The first page also goes on the back stack, so the stack holds one entry while only that
        // page is shown. doBackPressed relies on this count to finish rather than pop to an empty
        // container.
        replaceFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
    }


    public void doBackPressed() {
        dismissPopupMenu();
        // Set on every back, even when only a fragment pops, so the caller sees the install state
        // as of the last back press.
        putActivityResult();
        try {
            FragmentManager fm = getSupportFragmentManager();
            // One entry means only the first page is left. Popping it would leave the container
            // empty, so the activity finishes instead.
            if (fm.getBackStackEntryCount() == 1) {
                super.finish();
            } else {
                fm.popBackStack();
            }
        } catch (Exception e) {
            // Any failure while reading or popping the stack ends in finishing the activity.
            super.finish();
        }
    }

    /**
     * 设置Activity返回值：插件包名及其是否已安装
     */
    public void putActivityResult() {
        // Reads the launching intent rather than mCurrentPackageName. A list launch therefore sets
        // no result, even after a detail page was opened from it.
        String packageName = getIntent().getStringExtra("plugin_id");
        if (!TextUtils.isEmpty(packageName)) {
            boolean isInstalled = PluginController.getInstance().isPackageInstalled(packageName);
            Intent intent = new Intent();
            intent.putExtra("plugin_id", packageName);
            intent.putExtra("plugin_installed", isInstalled);
            // Result code 10, with the package name and its installed flag as extras.
            setResult(10, intent);
        }
    }


    @Override
    public void setPresenter(IPluginCenterContainerContract.IPluginCenterPresenter customServicePresent) {
        presenter = customServicePresent;
    }

    public void setTopTitle(String title, View.OnClickListener longClickListener) {
        mTitleBar.setTitle(title);
        // A null listener keeps whatever click handling the title bar already has.
        if (longClickListener != null) {
            mTitleBar.setOnClickListener(longClickListener);
        }
    }

    @Override
    public void setTopTitle(int resId) {
        // Ids of zero or below are ignored and the current title stays.
        if (resId > 0) {
            mTitleBar.setTitle(resId);
        }
    }

    @Override
    public Titlebar getTitleBar() {
        return mTitleBar;
    }

    /**
     * One dialog is reused until dismissLoadingBar clears it. The key listener is reinstalled on
     * every call, so the back behavior follows the latest caller's isConsumeBackKey.
     */
    public void showLoadingBar(String message, boolean cancelable, final boolean isConsumeBackKey) {
        if (StringUtils.isEmpty(message)) {
            // A null or empty message is shown as an empty string.
            message = "";
        }
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingDialog(this);
        }
        mLoadingBar.setCancelable(cancelable);
        mLoadingBar.setCanceledOnTouchOutside(false);
        mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // On back the dialog is closed, then the key is consumed or passed to the
                // activity's onKeyDown. Menu is always swallowed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissLoadingBar();
                    flag = isConsumeBackKey || PluginActivity.this.onKeyDown(keyCode, event);
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    flag = true;
                }
                return flag;
            }
        });
        try {
            mLoadingBar.show(message);
        } catch (Exception e) {
            // A failed show is logged and dropped, so callers continue as if it had appeared.
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void dismissLoadingBar() {
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
            // The field is cleared only when the dialog was showing. A dialog created but not
            // showing stays and is reused.
            mLoadingBar = null;
        }
    }

    @Override
    public void showLoadingBar(String message) {
        // The fragments' default is a dialog that cannot be cancelled and does not consume back.
        // Back therefore closes it and also reaches onKeyDown.
        showLoadingBar(message, false, false);
    }

    @Override
    public void onClick(View view) {
        // Every popup item click closes the menu before acting.
        dismissPopupMenu();
        if (view.getId() == R.id.plugin_feedback) {
            goFeedBack(mCurrentPackageName);
        } else if (view.getId() == R.id.plugin_modify_service_pwd) {
            PluginPingbackHelper.sendDetailClickPingback(mCurrentPackageName, "plugin_code");
            // 修改服务密码
            DialogFragment dialogFragment = new CustomServiceChangePwdDialog();
            Bundle b = new Bundle();
            b.putString("plugin_id", mCurrentPackageName);
            dialogFragment.setArguments(b);
            dialogFragment.show(getSupportFragmentManager(), "ChangePwdDialog");
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.plugin_feedback) {
            goFeedBack(mCurrentPackageName);
        } else if (item.getItemId() == R.id.title_bar_dot_more) {
            showPopupMenu();
        }
        // Reports the click as unhandled in every case.
        return false;
    }

    private void dismissPopupMenu() {
        if (null != mPopupMenu && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
        // Cleared even when the window was not showing, so showPopupMenu always builds a new
        // popup.
        mPopupMenu = null;
    }

    private void showPopupMenu() {
        dismissPopupMenu();
        mPopupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = getLayoutInflater().inflate(R.layout.plugin_menu_pop_layout, null);
        TextView chargePwdBtn = contentView.findViewById(R.id.plugin_modify_service_pwd);
        // Without a password the item is disabled and gets no listener, so only feedback responds.
        if (CustomServiceController.pwdNotSetYet()) {
            chargePwdBtn.setEnabled(false);
        } else {
            chargePwdBtn.setEnabled(true);
            chargePwdBtn.setOnClickListener(this);
        }
        contentView.findViewById(R.id.plugin_feedback).setOnClickListener(this);
        mPopupMenu.setOutsideTouchable(true);
        // The background is set together with outside-touchable so that a touch outside the popup
        // closes it.
        mPopupMenu.setBackgroundDrawable(new ColorDrawable());
        mPopupMenu.setContentView(contentView);
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Clears the field when the popup closes by any route, so dismissPopupMenu skips a
                // window that is already closed.
                mPopupMenu = null;
            }
        });
        // The popup drops down from the title bar's overflow icon.
        View containerView = mTitleBar.findViewById(R.id.title_bar_dot_more);
        mPopupMenu.showAsDropDown(containerView);
    }

    /**
     * Switches the menu target to the new package. The detail page gets the id plus a "serverid"
     * of "plug_center", and the calling fragment is hidden beneath it.
     */
    public void goDetailPage(Fragment fragment, String packageName) {
        mCurrentPackageName = packageName;
        PluginDetailPageFragment detailPageFragment = new PluginDetailPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("plugin_id", packageName);
        args.putString("serverid", "plug_center");
        detailPageFragment.setArguments(args);
        openFragment(fragment, detailPageFragment);
    }

    private void goFeedBack(String packageName) {
        QYIntent intent = new QYIntent("iqiyi://router/feedback");
        intent.withParams("help_type", FEEDBACK_TYPE_PLUGIN_CENTER).withParams("selected_plugin_pkg", packageName);

        ActivityRouter.getInstance().start(this, intent);
    }

    public void setCurrentPackageName(String currentPackageName) {
        mCurrentPackageName = currentPackageName;
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager compatFM = getSupportFragmentManager();
        FragmentTransaction ft = compatFM.beginTransaction();
        // The class name is both the lookup tag and the back-stack entry name, so each fragment
        // class has one tag.
        String tag = fragment.getClass().toString();
        ft.replace(R.id.mainContainer, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    private void openFragment(final Fragment from, Fragment to) {
        final FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = to.getClass().toString();

        // The caller is hidden, not removed, so popping the entry shows it again with its state
        // intact. PluginListFragment then reloads through onHiddenChanged.
        ft.hide(from);

        final Fragment fragment;
        // If a fragment with this tag already exists, it is shown again and the new instance, with
        // its arguments, goes unused.
        if ((fragment = fm.findFragmentByTag(tag)) != null) {
            ft.show(fragment);
        } else {
            ft.add(R.id.mainContainer, to, tag);
        }
        ft.addToBackStack(tag);
        ft.commit();
    }
}
