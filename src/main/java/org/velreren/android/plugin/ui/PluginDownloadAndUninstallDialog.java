/*
 * Shows a two-button prompt, either for uninstalling or for continuing a download, and turns the
 * button press into an action code for the caller's listener. createDialogAndShow requires an
 * Activity context, and getDialogInfo picks the four texts by type. The builder wires an OK and a
 * Cancel listener, and each dismisses the clicked dialog. OK reports ACTION_DOWNLOAD_CONTINUE for
 * both known types, and Cancel reports ACTION_DOWNLOAD_CANCEL for any type.
 */
package org.velreren.android.plugin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velreren.plugin.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.velreren.basecore.widget.CustomDialog;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginDownloadAndUninstallDialog {
    private static final String TAG = "PluginDownloadAndUninstallDialog";
    /**
     * Action codes delivered to IPluginDialogStateChangeListener.
     */
    public static final int ACTION_DOWNLOAD_CONTINUE = 100;
    public static final int ACTION_DOWNLOAD_CANCEL = 101;

    /**
     * Prompt types accepted by createDialogAndShow; they choose the texts and the OK behaviour.
     */
    public static final int UNINSTALL_PROMPT = 0;
    public static final int DOWNLOAD_PROMPT = 1;

    private Context context;
    /**
     * Overwritten with the builder's result on every show.
     */
    private Dialog dialog;
    private IPluginDialogStateChangeListener stateChangeListener;

    public PluginDownloadAndUninstallDialog(Context context, IPluginDialogStateChangeListener stateChangeListener) {
        this.context = context;
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * A null context also fails the instanceof check, so it is only logged and no dialog appears.
     */
    public void createDialogAndShow(final int type, final String pkgName) {
        if(!(context instanceof Activity)) {
            PluginDebugLog.log(TAG, "createDialogAndShow, context is null or not an activity context : ");
        } else {
            createDialogAndShowInternal(type, pkgName);
        }
    }

        /**
         * Each listener receives the type and the state listener; the dialog the user clicked is
         * handed to its onClick, which dismisses it.
         */
        private void createDialogAndShowInternal(int type, String pkgName) {
        HashMap<String, String> dialogInfo = getDialogInfo(type, pkgName);
        dialog = new CustomDialog.Builder((Activity)context)
                .setTitle(dialogInfo.get(DIALOG_TITLE))
                .setMessage(dialogInfo.get(DIALOG_MSG))
                .setPositiveButton(dialogInfo.get(DIALOG_OK_TEXT), new OKBtnClickListener(type, null, stateChangeListener))
                .setNegativeButton(dialogInfo.get(DIALOG_CANCEL_TEXT), new CancelBtnClickListener(type, null, stateChangeListener))
                .showDialog();
    }

    /**
     * Keys used only to carry the four texts from getDialogInfo to the builder.
     */
    private static final String DIALOG_TITLE = "TITLE";
    private static final String DIALOG_MSG = "MESSAGE";
    private static final String DIALOG_OK_TEXT = "OK_TEXT";
    private static final String DIALOG_CANCEL_TEXT = "CANCEL_TEXT";

    /**
     * An unknown type leaves all four texts empty, so a dialog still appears but without words.
     * For UNINSTALL_PROMPT with package name p, the title is p and the message is
     * plugin_uninstall_prompt_voice formatted with p.
     */
    private HashMap<String, String> getDialogInfo(int type, String pkgName) {
        HashMap<String, String> dialogInfo = new HashMap<>();
        String title = "";
        String message = "";
        String okText = "";
        String cancelText = "";
        switch (type) {
            case UNINSTALL_PROMPT:
                title = pkgName;
                // getString with an argument formats the resource, inserting pkgName into its
                // placeholder.
                message = context.getString(R.string.plugin_uninstall_prompt_voice, pkgName);
                okText = context.getResources().getString(R.string.plugin_uninstall);
                cancelText = context.getResources().getString(R.string.plugin_download_cancel);
                break;
            case DOWNLOAD_PROMPT:
                title = context.getResources().getString(R.string.plugin_down_prompt);
                message = context.getString(R.string.plugin_down_prompt_cancle_voice, pkgName);
                okText = context.getResources().getString(R.string.plugin_down_prompt_contue);
                cancelText = context.getResources().getString(R.string.plugin_down_prompt_cancle);
                break;
            default:
                break;
        }
        dialogInfo.put(DIALOG_TITLE, title);
        dialogInfo.put(DIALOG_MSG, message);
        dialogInfo.put(DIALOG_OK_TEXT, okText);
        dialogInfo.put(DIALOG_CANCEL_TEXT, cancelText);
        return dialogInfo;
    }

    /**
     * Keeps the state listener strongly, so the callback fires for as long as this click listener
     * lives; the type is not consulted.
     */
    private static class CancelBtnClickListener implements DialogInterface.OnClickListener {
        private IPluginDialogStateChangeListener listener;
        private int type;
        private WeakReference<Dialog> dialogWeakReference;

        public CancelBtnClickListener(int type, Dialog builder, IPluginDialogStateChangeListener listener) {
            this.type = type;
            this.dialogWeakReference = new WeakReference<>(builder);
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(dialog != null) {
                dialog.dismiss();
            }
            // The weak reference may hold nothing; onDownloadCancel then skips its own dismiss but
            // still notifies the listener.
            onDownloadCancel(dialogWeakReference.get());
        }

        private void onDownloadCancel(Dialog dlg) {
            if(dlg != null) {
                dlg.dismiss();
            }
            if(listener != null) {
                listener.onPluginDialogStateChanged(ACTION_DOWNLOAD_CANCEL);
            }
        }
    }

    /**
     * Holds the state listener only weakly; if it has been collected, a click just dismisses the
     * dialog and reports nothing.
     */
    private static class OKBtnClickListener implements DialogInterface.OnClickListener {
        private WeakReference<IPluginDialogStateChangeListener> listenerWeakReference;
        private int type;
        private WeakReference<Dialog> dialogWeakReference;

        public OKBtnClickListener(int type, Dialog builder, IPluginDialogStateChangeListener listener) {
            this.type = type;
            this.dialogWeakReference = new WeakReference<>(builder);
            this.listenerWeakReference = new WeakReference<IPluginDialogStateChangeListener>(listener);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(dialog != null) {
                dialog.dismiss();
            }
            Dialog dlg = dialogWeakReference.get();
            IPluginDialogStateChangeListener listener = listenerWeakReference.get();
            // Unknown types only dismiss.
            switch (type) {
                case UNINSTALL_PROMPT:
                    onUninstallPlugin(listener);
                    break;
                case DOWNLOAD_PROMPT:
                    //那就是继续下载
                    onDownloadContinue(dlg, listener);
                    break;
                default:
                    break;
            }

        }

        /**
         * Confirming an uninstall is reported with ACTION_DOWNLOAD_CONTINUE, the same code as
         * continuing a download, so a listener shared by both prompts cannot tell them apart by
         * code alone.
         */
        private void onUninstallPlugin(IPluginDialogStateChangeListener listener) {
            if(listener != null) {
                listener.onPluginDialogStateChanged(ACTION_DOWNLOAD_CONTINUE);
            }
        }

        private void onDownloadContinue(Dialog dlg, IPluginDialogStateChangeListener listener) {
            if(dlg != null) {
                dlg.dismiss();
            }
            if(listener != null) {
                listener.onPluginDialogStateChanged(ACTION_DOWNLOAD_CONTINUE);
            }
        }
    }


}
