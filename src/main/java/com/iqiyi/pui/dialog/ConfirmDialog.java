/*
 * Static helpers that build and show passport alert dialogs on an Activity: warnings, one-button
 * notices, agreement confirmation, multi-choice and verification pickers, a fingerprint guide and
 * the two logout confirmations. Many of them replace an empty message with the
 * R.string.psdk_member_sign_in_failed fallback, send a pingback when the dialog appears, and
 * dismiss the dialog before handing control to the caller's listener. The logout path starts at
 * showLogoutConfirm, which reads a stored flag to choose between showLogOffDialog and
 * showLogOffSaveDialog. Those two dialogs record the user's choice under LOGOUT_LAST_SAVE_CHECKED
 * in a per-user preference file before calling the callback. The Alert2 builders pass through
 * buildAlert2 and showAlert2Dialog to the AuthDialogs implementation, with no checkbox text.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.register.RegisterHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.dialog.AlertDialog3;
import org.velreren.basecore.widget.dialog.EmotionalConstance;
import org.velreren.basecore.widget.dialog.EmotionalDialog2;
import org.velreren.basecore.widget.dialog.EmotionalDialog3;
import org.velreren.basecore.widget.dialog.GeneralAlertDialog;
import org.velreren.video.module.icommunication.Callback;

public class ConfirmDialog extends AuthDialogs {

    /**
     * Returns whatever the AuthDialogs chain returns, with no title and no checkbox. An empty msg
     * is replaced by the fallback string here, so the message passed on is never empty.
     */
    public static Dialog buildTwoButtonAlert(Activity activity, String msg, String posiBtnText,
                                             View.OnClickListener posiListener, String negBtnText, View.OnClickListener negListener) {

        // The same fallback check is repeated further down the chain, but once it has been applied
        // here the later checks always receive a non-empty message.
        String msgInfo = (StringUtils2.isEmpty(msg)) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;
        return buildAlert2(activity, null, msgInfo, posiBtnText, posiListener, negBtnText, negListener);

    }


    //两个按钮的对话框
    public static void showWarnDialog(final Activity activity, String title, String msg,
                                      String posiBtnText,
                                      final View.OnClickListener posiListener,
                                      String negBtnText,
                                      final View.OnClickListener negListener) {

        // Returns without sending the pingback or building anything if the activity is not alive,
        // so no dialog is attached to a finishing or destroyed window.
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }

        String msgInfo = (StringUtils2.isEmpty(msg)) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;

        // The "psprt_pop" pingback is sent before the dialog is built, so it counts the attempt to
        // show, not a user action.
        PingbackSender.sendHuPingback("psprt_pop");

        new AlertDialog2.Builder(activity)
                .setImage(R.drawable.psdk_icon_dialog_warn)
                .setTitle(title)
                .setMessage(msgInfo)
                .setPositiveButton(posiBtnText, new DialogInterface.OnClickListener() {
                    // Each button dismisses first and then calls the caller's listener. Any new
                    // dialog the listener opens therefore appears after this one has closed.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        invokeListener(posiListener);
                    }
                })
                .setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        invokeListener(negListener);
                    }
                }).setCanceledOnTouchOutside(false).show();


    }


    /**
     * Produces a single-button alert: the button text and listener go into the negative slot of
     * buildTwoButtonAlert, and the positive text and listener are passed as null.
     */
    public static Dialog buildSimpleAlert(Activity activity,
                                          String message, String buttonText, View.OnClickListener listener) {
        String msg = (StringUtils2.isEmpty(message)) ? activity.getString(R.string.psdk_member_sign_in_failed) : message;
        return buildTwoButtonAlert(activity, msg, null, null, buttonText, listener);
    }


    /**
     * Same as showOkDialog with no dismiss listener. term and rpage only select which pingback the
     * OK button sends.
     */
    public static void showInfoDialog(Activity activity,
                                      String msg, String term, String rpage) {
        showOkDialog(activity, msg, term, rpage, null);

    }

    /**
     * The optional dismiss listener is attached to the dialog itself. It runs on every dismissal,
     * including the one the OK button triggers.
     */
    public static void showOkDialog(final Activity activity, String msg, final String term, final String rpage, DialogInterface.OnDismissListener listener) {
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }
        String msgInfo = (StringUtils2.isEmpty(msg)) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;

        AlertDialog1 dialog = (AlertDialog1) new AlertDialog1.Builder(activity)
                .setMessage(msgInfo)
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null term sends no pingback. Term "P00117" sends the fixed passport
                        // pingback. Any other term goes to sendPsprtStat together with rpage and
                        // the "1/1" argument. The pingback is sent before the dialog is dismissed.
                        if (null != term) {
                            if ("P00117".equals(term)) {
                                PingbackSender.sendPassportPingback("psprt_ok", "al_ronpwd");
                            } else {
                                PassportPingbackUtils.sendPsprtStat(rpage, term, "1/1");
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(listener)
                .setCanceledOnTouchOutside(false)
                .show();
        // In large-font mode, the message and button sizes on the shown dialog are enlarged to 21
        // and 25 dp respectively. These sizes override whatever the builder applied.
        if (FontSizeHelper.isLargeFontMode()) {
            setTextSizeDp(dialog.getMessageView(), 21);
            setTextSizeDp(dialog.getPositiveBtn(), 25);
        }
    }


    /**
     * iagree 二次确认框样式
     * 在ssdk内部用于二次确认用户协议,可以被外部调用
     *
     * @param activity
     * @param agreementText    弹框文字内容
     * @param cancelListener   左侧"取消"点击回调
     * @param agreeListener    右侧"同意"点击回调
     * @param rPage            pingback rpage
     * @param positiveTextRes  iAgree弹框中，右侧按钮文字
     */
    public static void showAgreementDialog(final Activity activity, String agreementText, final View.OnClickListener cancelListener, final View.OnClickListener agreeListener, final String rPage, int positiveTextRes) {
        // A null activity or empty text counts as a refusal: the cancel listener runs at once and
        // nothing is shown. Callers therefore always get exactly one of their two listeners,
        // provided a button is pressed.
        if (activity == null || StringUtils2.isEmpty(agreementText)) {
            invokeListener(cancelListener);
            return;
        }
        // The exposure pingback is sent before the text is changed or the dialog is built.
        PingbackSender.sendPingback21(rPage, "pssdkhf-puw");
        agreementText = agreementText.replace("我已阅读并", "请阅读并");
        //注册协议内容
        AlertDialog2 dialog =(AlertDialog2) new AlertDialog2.Builder(activity)
                .setMessage(agreementText)
                .setAutoDismiss(false)
                .setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                    // Auto-dismiss is turned off, so each handler must dismiss the dialog itself.
                    // Each one dismisses, runs its listener, and then sends its click pingback.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        invokeListener(agreeListener);
                        PingbackSender.sendPagePingback("pssdkhf-puw-agree", "pssdkhf-puw", rPage);
                    }
                })
                .setNegativeButton(R.string.psdk_log_off_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        invokeListener(cancelListener);
                        PingbackSender.sendPagePingback("pssdkhf-puw-cancel", "pssdkhf-puw", rPage);
                    }
                })
                .show();
        // These adjustments are made on the views of the dialog after show(). They replace the
        // builder's default message size and positive-button color.
        TextView message = dialog.getMessageView();
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        TextView positiveBtn = dialog.getPositiveBtn();
        // primaryColor comes from the current theme and goes to Color.parseColor. A string that
        // Color.parseColor cannot read makes it throw IllegalArgumentException.
        String primaryColor = ThemeManager.getInstance().getTheme().primaryColor;
        positiveBtn.setTextColor(Color.parseColor(primaryColor));
        //额外处理，让部分文字样式显示不同
        StringUtils2.setAgreementSpan(message, agreementText, Color.parseColor(primaryColor));

    }

    /**
     * Builds a plain Dialog from the choice layout instead of an AlertDialog builder. Button 1 and
     * button 2 carry the caller's options, and button 4 is a fixed Cancel.
     */
    public static void showChoiceDialog(Activity activity,
                                        String message, String posiBtnText,
                                        final View.OnClickListener posiListener,
                                        String neuBtnText,
                                        final View.OnClickListener neuListener) {

        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_choice, null);

        TextView tvText = contentView.findViewById(R.id.tv_text);
        TextView tvBtn1 = contentView.findViewById(R.id.tv_btn1);
        TextView tvBtn2 = contentView.findViewById(R.id.tv_btn2);
        TextView tvBtn3 = contentView.findViewById(R.id.tv_btn3);
        TextView tvBtn4 = contentView.findViewById(R.id.tv_btn4);
        View vDivider3 = contentView.findViewById(R.id.v_divider3);
        // The layout's third button and its divider are always hidden here, so only three rows
        // remain.
        tvBtn3.setVisibility(View.GONE);
        vDivider3.setVisibility(View.GONE);

        String msgInfo = (StringUtils2.isEmpty(message)) ? activity.getString(R.string.psdk_member_sign_in_failed) : message;
        tvText.setText(msgInfo);


        tvBtn1.setText(posiBtnText);
        tvBtn2.setText(neuBtnText);
        tvBtn4.setText(activity.getString(R.string.psdk_btn_cancel));

        tvBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                invokeListener(posiListener);
            }
        });

        tvBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                invokeListener(neuListener);
            }
        });

        // The Cancel row only dismisses the dialog. No caller listener is notified.
        tvBtn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The title is cleared and outside touches are ignored before the inflated view is
        // installed and shown.
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        dialog.show();

        // Unlike showWarnDialog, this dialog sends its pingback after show().
        PingbackSender.sendHuPingback("psprt_pop");
    }

    //三个按钮的对话框
    public static void showThreeButtonDialog(final Activity activity,
                                             String title,

                                             String s1, final View.OnClickListener l1,
                                             String s2, final View.OnClickListener l2,
                                             String s3, final View.OnClickListener l3) {

        // title acts as the dialog's main text here, so an empty title falls back to the same
        // sign-in-failed string used for messages elsewhere.
        String msgInfo = (StringUtils2.isEmpty(title)) ? activity.getString(R.string.psdk_member_sign_in_failed) : title;
        PingbackSender.sendHuPingback("psprt_pop");

        // s1, s2 and s3 map to the positive, neutral and negative buttons in that order. Each
        // button dismisses the dialog and then calls its matching listener.
        new AlertDialog3.Builder(activity)
                .setImage(R.drawable.psdk_icon_dialog_question)
                .setTitle(msgInfo)
                .setPositiveButton(s1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        invokeListener(l1);
                    }
                })
                .setNeutralButton(s2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        invokeListener(l2);
                    }
                })
                .setNegativeButton(s3, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        invokeListener(l3);
                    }
                }).setCanceledOnTouchOutside(false).show();

    }

    //登录失败弹窗
    public static void showSignInFailedDialog(final Activity activity, String msg, DialogInterface.OnDismissListener listener) {

        // The single button only dismisses the dialog. Callers react through the dismiss listener,
        // which also runs if the dialog is closed another way.
        String msgInfo = (StringUtils2.isEmpty(msg)) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;
        PingbackSender.sendHuPingback("psprt_pop");

        new AlertDialog1.Builder(activity)
                .setMessage(msgInfo)
                .setPositiveButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(listener)
                .setCanceledOnTouchOutside(false).show();
    }

    /**
     * Shows the logout dialog that offers to keep the account's saved login. Auto-dismiss is off,
     * so every button handler must call dismiss itself.
     */
    public static void showLogOffSaveDialog(final Activity activity, final Callback callback) {

        final EmotionalDialog3 dialog = (EmotionalDialog3) new EmotionalDialog3.Builder(activity)
                .setMessage(R.string.psdk_log_off_alert_msg_save)
                .setAutoDismiss(false)
                .setPositiveBtnCss("base_view_alert_q3_confirm_green")
                .setMessageCss("base_view_alert_q3_cancel_black")
                .setPositiveButton(R.string.psdk_log_off_top, new DialogInterface.OnClickListener() {
                    // The keep-login choice writes "1" to LOGOUT_LAST_SAVE_CHECKED in the
                    // preference file named after the current user's id, then reports "save" to
                    // the callback. The id is read through getCurrentUser().getLoginResponse(), so
                    // the dialog assumes a logged-in user.
                    public void onClick(DialogInterface dialog, int id) {
                        PingbackSender.sendPagePingback("logout_keep_token", "logout_op", "logout");
                        dialog.dismiss();
                        SharedPrefs.putString("LOGOUT_LAST_SAVE_CHECKED", "1", PassportSpHelper.buildSpName(PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId()));
                        if (null != callback) {
                            callback.onSuccess("save");
                        }
                    }
                })
                .setNeutralButton(R.string.psdk_log_off_middle, new DialogInterface.OnClickListener() {
                    // The plain-logout choice writes "0" under the same key and then calls
                    // onSuccess(null). A null result is how the callback tells this choice apart
                    // from "save".
                    public void onClick(DialogInterface dialog, int id) {
                        PingbackSender.sendPagePingback("logout_confirm", "logout_op", "logout");
                        SharedPrefs.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportSpHelper.buildSpName(PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId()));
                        dialog.dismiss();
                        if (null != callback) {
                            callback.onSuccess(null);
                        }
                    }
                })
                .setNegativeButton(R.string.psdk_log_off_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only sends its pingback and dismisses. The callback is not
                        // invoked, so the caller gets no signal that logout was abandoned.
                        PingbackSender.sendPagePingback("logout_cancel", "logout_op", "logout");
                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog is shown first, and then its message, negative button, icon and positive
        // button are restyled on their views.
        dialog.show();
        TextView tvMsg = dialog.getMessageView();
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvMsg.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView negativeBtn = dialog.getNegativeBtn();
        negativeBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        ImageView iconView = dialog.getIconView();
        // loadImage takes only the view, so the logout icon source stored as the view's tag just
        // before is what tells it which image to load.
        iconView.setTag(EmotionalConstance.getLogOutIcon(activity));
        ImageLoader.loadImage(iconView);
        // When the activity does not belong to the current app according to InterflowSdk, the
        // positive button's text is recolored to a fixed ARGB value.
        if (!InterflowSdk.isCurrentApp(activity)) {
            TextView positive = dialog.getPositiveBtn();
            positive.setTextColor(0xFF00B32D);
        }
    }


    /**
     * Shows a one-button notice with a title. The OK button only dismisses, and the dismiss
     * listener carries any follow-up.
     */
    public static void showTitledDialog(final Activity activity,
                                        String title, String msg,
                                        DialogInterface.OnDismissListener dismissListener) {

        String msgInfo = (StringUtils2.isEmpty(msg)) ? activity.getString(R.string.psdk_member_sign_in_failed) : msg;
        PingbackSender.sendHuPingback("psprt_pop");

        new AlertDialog1.Builder(activity)
                .setTitle(title)
                .setMessage(msgInfo)
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(dismissListener)
                .setCanceledOnTouchOutside(false).show();

    }


    //显示四个选择框的对话框
    public static void showVerificationDialog(Activity activity,
                                              String message,
                                              String posiBtnText,
                                              final View.OnClickListener posiListener,
                                              String neuBtnText,
                                              final View.OnClickListener neuListener,
                                              boolean hide2,
                                              String negBtnText,
                                              final View.OnClickListener negListener,
                                              boolean show3,
                                              String cancelBtnText,
                                              final View.OnClickListener cancelListener) {

        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_verification, null);
        TextView tvText = contentView.findViewById(R.id.tv_text);
        TextView tvBtn1 = contentView.findViewById(R.id.tv_btn1);
        TextView tvBtn2 = contentView.findViewById(R.id.tv_btn2);
        TextView tvBtn3 = contentView.findViewById(R.id.tv_btn3);
        TextView tvBtn4 = contentView.findViewById(R.id.tv_btn4);
        View vDivider3 = contentView.findViewById(R.id.v_divider3);
        View vDivider2 = contentView.findViewById(R.id.v_divider2);

        String msgInfo = (StringUtils2.isEmpty(message)) ? activity.getString(R.string.psdk_member_sign_in_failed) : message;
        tvText.setText(msgInfo);

        tvBtn1.setText(posiBtnText);
        tvBtn2.setText(neuBtnText);
        tvBtn3.setText(negBtnText);
        tvBtn4.setText(cancelBtnText);

        tvBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows 1 to 3 dismiss the dialog, send their own passport pingback under
                // "new_account", and then call their listener, in that order.
                dialog.dismiss();
                PingbackSender.sendPassportPingback("bind_account", "new_account");
                invokeListener(posiListener);
            }
        });

        tvBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PingbackSender.sendPassportPingback("login_account", "new_account");

                invokeListener(neuListener);
            }
        });

        tvBtn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PingbackSender.sendPassportPingback("register_account", "new_account");

                invokeListener(negListener);
            }
        });

        // Hiding a row also hides the divider above it, so no stray separator is left when row 2
        // or row 3 is gone.
        if (hide2) {
            tvBtn2.setVisibility(View.GONE);
            vDivider2.setVisibility(View.GONE);
        }

        if (!show3) {
            vDivider3.setVisibility(View.GONE);
            tvBtn3.setVisibility(View.GONE);
        }

        // Unlike showChoiceDialog, the cancel row here takes caller text and a caller listener.
        tvBtn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                invokeListener(cancelListener);
            }
        });

        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        dialog.show();
        // The "new_account" exposure pingback is sent only after the dialog is shown.
        PingbackSender.sendHuPingback("new_account");

    }

    //确认按钮可选显示的对话框
    public static Dialog showOptionalDialog(Activity activity,
                                            String title,
                                            String msg,
                                            String negBtnText,

                                            String posiBtnText,
                                            final View.OnClickListener posiListener, boolean isShowPositiveBtn) {

        // The builder is held as its generic base type so that the optional positive button can be
        // added to it conditionally after the first chained calls.
        GeneralAlertDialog.AbstractBuilder<AlertDialog2, AbstractAlertDialog.Builder<AlertDialog2>> builder =
                new AlertDialog2.Builder(activity);
        builder.setTitle(title).setMessage(msg).setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setCanceledOnTouchOutside(false);

        // When the flag is false, posiBtnText and posiListener are ignored entirely.
        if (isShowPositiveBtn) {
            builder.setPositiveButton(posiBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    invokeListener(posiListener);
                }
            });
        }
        return builder.show();
    }

    /**
     * Adds the null checkbox argument and forwards to showAlert2Dialog.
     */
    public static Dialog buildAlert2(Activity activity, String title,
                                     String msg,
                                     String posiBtnText,
                                     View.OnClickListener posiListener,
                                     String negBtnText,
                                     View.OnClickListener negListener) {

        return showAlert2Dialog(activity, title, msg, posiBtnText, posiListener, negBtnText, negListener, null);

    }

    public static Dialog showAlert2Dialog(Activity activity, String title,
                                          String msg,
                                          String posiBtnText,
                                          View.OnClickListener posiListener,
                                          String negBtnText,
                                          View.OnClickListener negListener, String checkBoxText) {

        // The AuthDialogs qualifier is required. This static method hides the superclass method
        // with the same signature, so an unqualified call would resolve back to this method and
        // recurse without end.
        return AuthDialogs.showAlert2Dialog(activity, title, msg, posiBtnText, posiListener, negBtnText, negListener, checkBoxText);

    }

    /**
     * Returns without showing anything if the activity is null or finishing. Otherwise it shows
     * the fingerprint-enable guide with Cancel and Open buttons.
     */
    public static void showFingerprintGuideDialog(AccountBaseActivity pActivity, final View.OnClickListener cancelListener,
                                                  final View.OnClickListener openListener) {
        if (pActivity == null || pActivity.isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(pActivity).inflate(R.layout.psdk_dialog_finger_register_guide, null);
        ImageView finger = (ImageView) contentView.findViewById(R.id.psdk_iv_finger);
        String negBtnText = pActivity.getString(R.string.psdk_btn_cancel);
        String posiBtnText = pActivity.getString(R.string.psdk_btn_open);
        PingbackSender.sendHuPingback("psprt_pop");

        // In dark mode, the custom content view gets a dark background and the dark finger image,
        // because that view is supplied to the dialog as-is.
        if (StringUtils2.isDarkMode(pActivity)) {
            contentView.setBackgroundColor(StringUtils2.parseColor("#1E2126"));
            finger.setImageResource(R.drawable.psdk_login_finger_logo_dark);
        }
        Dialog showAlert2 = new AlertDialog2.Builder(pActivity)
                .setContentView(contentView)
                .setPositiveBtnCss("base_view_alert_n2_confirm_green")
                .setNegativeButton(negBtnText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                invokeListener(cancelListener);
                            }
                        })
                .setPositiveButton(posiBtnText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                invokeListener(openListener);
                            }
                        }).show();
        // The key listener returns true for the back key on both its down and up events. This
        // consumes the key, so back cannot close the dialog. Together with the outside-touch
        // setting below, this leaves the two buttons as the only way out.
        showAlert2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        showAlert2.setCanceledOnTouchOutside(false);
    }

    /**
     * Only logs the request and forwards it to PassportDialogs.showRegisterDialog.
     */
    public static void showRegisterDialog(final PBActivity pActivity) {
        PassportLog.logPassport("ConfirmDialog---->", "show register dialog");
        PassportDialogs.showRegisterDialog(pActivity);
    }
    /**
     * Checks run in order and each one silently returns: youth mode first, then a non-Activity
     * context, then an activity that is no longer alive. None of these paths invokes the callback.
     */
    public static void showLogoutConfirm(final Context context, final Callback callback) {
        if (PassportHelper.checkYouthModel()) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
       if(!StringUtils2.isActivityAlive(activity)){
           return;
       }
        // Reads the flag from the shared passport preference file, not from the per-user file. A
        // missing value defaults to "0", and any value other than "1" selects the plain logout
        // dialog.
        String save = SharedPrefs.getString("confirm_save_info_when_logout", "0", "com.iqiyi.passportsdk.SharedPreferences");
        if (!"1".equals(save)) {
            showLogOffDialog(activity, callback);
        } else {
            // Only the save-offering path sends the default "logout" pingback before showing its
            // dialog.
            PingbackSender.sendPingbackDefault("logout");
            showLogOffSaveDialog(activity, callback);
        }

    }
    /**
     * Shows the simple logout confirmation. Confirm writes "0" to LOGOUT_LAST_SAVE_CHECKED and
     * calls onSuccess(null). Cancel only dismisses.
     */
    public static void showLogOffDialog(final Activity activity, final Callback callback) {

        Dialog dialog = new EmotionalDialog2.Builder(activity)
                .setMessage(R.string.psdk_log_off_alert_msgnew)
                .setAutoDismiss(false)
                .setPositiveButton(R.string.psdk_log_off_l, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The per-user preference write happens only when a callback is supplied,
                        // so with a null callback the confirm button just closes the dialog.
                        if (null != callback) {
                            SharedPrefs.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportSpHelper.buildSpName(PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId()));
                            callback.onSuccess(null);
                        }
                    }
                })
                .setNegativeButton(R.string.psdk_log_off_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // The builder result is cast to EmotionalDialog2 to reach its message and icon views. As
        // in the save variant, the icon is loaded from the tag set just before loadImage.
        dialog.show();
        ((EmotionalDialog2) dialog).getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ImageView iconView = ((EmotionalDialog2) dialog).getIconView();
        iconView.setTag(EmotionalConstance.getLogOutIcon(activity));
        ImageLoader.loadImage(iconView);
    }


}
