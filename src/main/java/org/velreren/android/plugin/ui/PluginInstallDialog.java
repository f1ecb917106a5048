/*
 * Asks the user, inside an Activity, to install a plugin before it is opened. When
 * PluginController has an online instance for the package with an icon URL, a custom image layout
 * is shown; otherwise a CustomDialog shows text looked up by package name. Show, button,
 * outside-touch and dismiss events each send a pingback, and dismissing finishes the host when it
 * is a PluginInstallDialogActivity. OK continues the install with the stored intent, except that
 * the image variant opens the plugin directly when its state is already InstalledState.
 */
package org.velreren.android.plugin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.plugin.R;

import java.lang.ref.WeakReference;

import org.velreren.android.plugin.activity.PluginInstallDialogActivity;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class PluginInstallDialog {
    private static final String TAG = "PluginInstallDialog";
    private static final int NORMAL = 0;
    private static final int WITH_IMAGE = 1;

    private Activity activity;
    private String pluginPkgName;
    /**
     * Passed on unchanged to the install or launch call when the user confirms.
     */
    private Intent intent;
    /**
     * The dialog currently built, used to block a second show while it is visible; reset to null
     * when the image layout cannot be inflated.
     */
    private Dialog dialog;

    public PluginInstallDialog(Activity activity,String pluginPkgName, Intent intent) {
        this.activity = activity;
        this.pluginPkgName = pluginPkgName;
        this.intent = intent;
    }

    /**
     * Only a dialog that is still showing blocks the call; a dismissed one is replaced by a new
     * build.
     */
    public void createAndShowDialog() {
        if(dialog != null && dialog.isShowing()) {
            PluginDebugLog.log(TAG, "createAndShowDialog, dialog is not null or dialog is showing");
            return;
        }
        PluginDebugLog.log(TAG, "createAndShowDialog, pkgName: " + pluginPkgName);
        OnLineInstance onlineInstance = PluginController.getInstance().getPluginInstance(pluginPkgName);

        // A missing instance or an empty icon_url keeps NORMAL; an instance with any non-empty
        // icon_url selects WITH_IMAGE.
        int dialogType = NORMAL;
        if(onlineInstance != null && !TextUtils.isEmpty(onlineInstance.icon_url)) {
            dialogType = WITH_IMAGE;
        }
        createAndShowDialogInternal(dialogType);
    }

    private void createAndShowDialogInternal(final int dialogType) {
        switch (dialogType) {
            case NORMAL:
                createAndShowNormalDialog();
                break;
            case WITH_IMAGE:
                createAndShowDialogWithImage();
                break;
            default:
                break;
        }
    }

    /**
     * Picks a per-package message if one exists: for package name a.b.c the resource looked up is
     * plugin_install_a_b_c, because Android resource names cannot contain dots. A lookup result of
     * 0 or less keeps plugin_install_default, and an empty package name skips the lookup entirely.
     */
    private void createAndShowNormalDialog() {
        String message =  activity.getString(R.string.plugin_install_default);
        if(!TextUtils.isEmpty(pluginPkgName)) {
            String shortPkgName = pluginPkgName.replace('.','_');
            if(ResourcesTool.getResourceIdForString("plugin_install_"+shortPkgName) > 0) {
                message =  activity.getString(ResourcesTool.getResourceIdForString("plugin_install_"+shortPkgName));
            }
        }
        // The outside-touch listener only sends a pingback, while the dismiss listener runs after
        // every way of closing. As a result, each close also sends a dismiss pingback and may
        // finish the host activity.
        dialog = new CustomDialog.Builder(activity).setTitle(R.string.plugin_install_prompt)
                .setMessage(message)
                .setOnOutClickListener(new PluginDialogOutClickListener(pluginPkgName))
                .setOnDismissListener(new PluginDialogDismissListener(activity, pluginPkgName))
                .setPositiveButton(R.string.plugin_install, new NormalOKBtnClickListener(activity, intent, pluginPkgName))
                .setNegativeButton(R.string.plugin_download_cancel, new NormalCancelBtnClickListener(pluginPkgName))
                .showDialog();
        PluginPingbackHelper.sendDialogShowPingback(pluginPkgName,"");
    }

    private void createAndShowDialogWithImage() {
        // The dialog has to exist before the content view is built, because the image buttons
        // capture this field into weak references at that moment; in the other order they would
        // hold nothing to dismiss.
        dialog = new Dialog(activity);
        View contentView = getContentViewAndSetClickListener();
        // Resetting the field keeps later calls from treating a dialog that was never shown as the
        // current one; no show pingback is sent in this case.
        if (contentView == null) {
            dialog = null;
            return;
        }

        // Android requires window features to be requested before content is set, so this order
        // cannot be swapped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Here the pingback listener is an ordinary cancel listener, so back presses and outside
        // touches that cancel the dialog send the click-out pingback.
        dialog.setOnCancelListener(new PluginDialogOutClickListener(pluginPkgName));
        dialog.setOnDismissListener(new PluginDialogDismissListener(activity, pluginPkgName));

        Window window = dialog.getWindow();

        // Makes the window background transparent so only the layout draws. The layout flags need
        // API 16 and status bar colouring needs API 21, so each is applied only from those
        // versions on.
        if(window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        dialog.show();

        PluginPingbackHelper.sendDialogShowPingback(pluginPkgName,"");
    }

    private View getContentViewAndSetClickListener() {
        View contentView = View.inflate(activity, R.layout.plugin_image_dialog_layout, null);
        if(contentView != null) {
            contentView.setFocusableInTouchMode(true);
            contentView.setFocusable(true);
            TextView okTextView = (TextView) contentView.findViewById(R.id.qyplugin_install_dialog_ok_btn);
            // Both buttons receive the intent and the current dialog at construction, and they
            // keep the dialog only weakly.
            okTextView.setOnClickListener(new ImageOKBtnClickListener(intent, dialog, pluginPkgName, activity));
            View cancelBtn = contentView.findViewById(R.id.qyplugin_install_dialog_cancel_btn);
            cancelBtn.setOnClickListener(new ImageCancelBtnClickListener(pluginPkgName, dialog));
            ImageView imageView = (ImageView) contentView.findViewById(R.id.qyplugin_install_dialog_im);
            OnLineInstance instance = PluginController.getInstance().getPluginInstance(pluginPkgName);
            if(instance != null && !TextUtils.isEmpty(instance.icon_url)) {
                // The URL is set as the view's tag, and loadImage receives only the view.
                imageView.setTag(instance.icon_url);
                ImageLoader.loadImage(imageView);
            }
        }
        return contentView;
    }

    /**
     * Holds the activity weakly; only a PluginInstallDialogActivity host is finished, so a dialog
     * shown over any other activity leaves that activity open. The dismiss pingback is sent on
     * every dismissal.
     */
    private static class PluginDialogDismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<Activity> activityWeakReference;
        private String pluginPkgName;

        public PluginDialogDismissListener(Activity activity, String pkgName) {
            this.pluginPkgName = pkgName;
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Activity activity = activityWeakReference.get();
            // 统一将所有的dialog moudule关闭
            if (activity instanceof PluginInstallDialogActivity) {
                activity.finish();
            }
            PluginPingbackHelper.sendDialogDismissPingback(pluginPkgName,"");
        }
    }

    /**
     * Implements OnCancelListener despite its name and only records the outside-click pingback.
     */
    private static class PluginDialogOutClickListener implements DialogInterface.OnCancelListener {
        private String pluginPkgName;

        public PluginDialogOutClickListener(String pkgName) {
            this.pluginPkgName = pkgName;
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            PluginPingbackHelper.sendDialogClickOutPingback(pluginPkgName,"");
        }
    }

    /**
     * Dismisses the clicked dialog, records the OK pingback and continues the install. The context
     * comes from a weak reference and may reach continueInstallPlugin as null.
     */
    private static class NormalOKBtnClickListener implements DialogInterface.OnClickListener {
        private WeakReference<Context> contextWeakReference;
        private Intent bundle;
        private String pluginId;

        public NormalOKBtnClickListener(Context context, Intent bundle, String pluginId) {
            this.contextWeakReference = new WeakReference<>(context);
            this.bundle = bundle;
            this.pluginId = pluginId;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
            PluginPingbackHelper.sendDialogClickOKPingback(pluginId,"");
            PluginStartHelper.continueInstallPlugin(contextWeakReference.get(), bundle, pluginId);
        }
    }

    /**
     * Unlike the normal OK button, this one checks the plugin state at click time.
     */
    private static class ImageOKBtnClickListener implements View.OnClickListener {
        private Intent bundle;
        private WeakReference<Dialog> dialogWeakReference;
        private String pluginId;
        private WeakReference<Context> contextWeakReference;
        public ImageOKBtnClickListener(Intent bundle, Dialog dialog, String pluginId, Context context) {
            this.bundle = bundle;
            this.dialogWeakReference = new WeakReference<>(dialog);
            this.pluginId = pluginId;
            this.contextWeakReference = new WeakReference<>(context);
        }
        @Override
        public void onClick(View v) {
            Dialog dlg = dialogWeakReference.get();
            if (dlg != null) {
                dlg.dismiss();
            }
            PluginPingbackHelper.sendDialogClickOKPingback(pluginId,"");
            installPlugin();
        }

        private void installPlugin() {
            OnLineInstance onLineInstance = PluginController.getInstance().getPluginInstance(pluginId);
            Context context = contextWeakReference.get();
            // An instance whose state is InstalledState is launched with the stored intent; a
            // missing instance or any other state goes on to the install flow. The context may be
            // null if the activity has been collected.
            if (onLineInstance != null && onLineInstance.mPluginState instanceof InstalledState) {
                PluginStarter.invokePlugin(context, bundle);
            } else {
                PluginStartHelper.continueInstallPlugin(contextWeakReference.get(), bundle, pluginId);
            }
        }
    }

    /**
     * Dismisses through the weak reference, which may be empty, then records the cancel pingback.
     */
    private static class ImageCancelBtnClickListener implements View.OnClickListener {
        private WeakReference<Dialog> dialogWeakReference;
        private String pluginPkgName;

        public ImageCancelBtnClickListener(String pId, Dialog dialog) {
            this.pluginPkgName = pId;
            this.dialogWeakReference = new WeakReference<>(dialog);
        }
        @Override
        public void onClick(View v) {
            Dialog dlg = dialogWeakReference.get();
            if(dlg != null) {
                dlg.dismiss();
            }
            PluginPingbackHelper.sendDialogClickCancelPingback(pluginPkgName,"");
        }
    }

    /**
     * Dismisses the clicked dialog and records the cancel pingback; unlike the OK button, it
     * starts nothing.
     */
    private static class NormalCancelBtnClickListener implements DialogInterface.OnClickListener {
        private String pluginPkgName;

        public NormalCancelBtnClickListener(String pluginPackageName) {
            pluginPkgName = pluginPackageName;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(dialog != null) {
                dialog.dismiss();
            }
            PluginPingbackHelper.sendDialogClickCancelPingback(pluginPkgName,"");
        }
    }
}
