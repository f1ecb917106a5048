/*
 * Builds and shows the account module's modal dialogs from static methods. Each takes the host
 * Activity and fills text into either a CustomDialog made through its Builder or a plain Dialog
 * inflated from a layout, then wires the button clicks. Button handlers dismiss the dialog before
 * calling the caller's listener, if one was given. Most methods replace an empty message with the
 * psdk_member_sign_in_failed string, turn off closing by an outside touch, and end with
 * PassportPingback.show(PSPRT_POP) once the dialog is visible. The register and logout protocol
 * dialogs pass their own string resources to one private builder, showProtocolDialog, and the
 * class keeps no state of its own between calls.
 */
package org.velreren.android.video.ui.account.dialog;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.iqiyi.acg.wxapi.WXEntryActivity;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.helper.RegisterLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CustomDialog;

public class ConfirmDialog {
    /**
     * Event name passed to PassportPingback.show after most dialogs appear.
     * showWhenRemoteSwiterOff, showCloseProtect, showdialogWhenVerifyPhone, the titled
     * seven-argument show and the protocol dialogs make no such call. showVerificationChoice
     * passes its own name instead.
     */
    private static final String PSPRT_POP = "psprt_pop";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ConfirmDialog() {
    }

    /**
     * Log tag, used only by the one-argument showRegisterProtocolDialog.
     */
    private static final String TAG = "ConfirmDialog---->";

    /**
     * Shows a cancel/OK dialog and sends the OK choice to a page that depends on the type of the
     * host activity. It returns without showing anything when the activity is null or already
     * finishing, so no dialog is attached to a window that is going away.
     */
    public static void showLoginProtectTipsDialog(final Activity activity, CharSequence message, final String rPage) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This click is sent before the dialog is built. The named show event at the end is sent
        // after show() returns, so it comes after the generic PSPRT_POP event that show reports.
        PassportPingback.sendClick("psprt_P00908", rPage);
        ConfirmDialog.show(activity, message, activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PassportPingback.sendClick("accguard_unprodevlogin_cancel", rPage);
                // Only a WXEntryActivity host is finished on cancel; any other host stays on its
                // current page.
                if (activity instanceof WXEntryActivity) {
                    activity.finish();
                }

            }
        }, activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PassportPingback.sendClick("accguard_unprodevlogin_ok", rPage);
                // The guard source is stored before the type branches, so it is recorded even when
                // no branch below matches the host.
                LoginInfoManager.getInstance().setAccountGuardSource("accguard_unprodevlogin_QR");
                // PhoneAccountActivity opens the QR login page in place by its UiId ordinal.
                // LiteAccountActivity and WXEntryActivity start the account activity with page 11
                // and then finish themselves. InterflowActivity jumps to page 11, and any other
                // host only records the click and the guard source.
                if (activity instanceof PhoneAccountActivity) {
                    ((PhoneAccountActivity) activity).openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                } else if (activity instanceof LiteAccountActivity || activity instanceof WXEntryActivity) {
                    PassportHelper.toAccountActivity(activity, 11, false, -1);
                    activity.finish();
                } else if (activity instanceof InterflowActivity) {
                    ((InterflowActivity) activity).jumpToPage(11, null);
                }
            }
        });

        PassportPingback.show("accguard_unprodevlogin");
    }


    /**
     * Two-button CustomDialog, returned so the caller has a handle to it. listener_left goes on
     * the negative button and listener_right on the positive one, whose text is set bold through
     * setBtnConfirmBlod(true). Both listeners receive null instead of a View, so they must not
     * rely on their argument.
     */
    public static Dialog show(Activity activity, CharSequence message, String cancel, OnClickListener listener_left, String confirm, OnClickListener listener_right) {
        if (ScreenCapture.isEmpty(message.toString())) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        // setMessage receives message.toString(), so any styling spans in a CharSequence message
        // are dropped and plain text is shown.
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message.toString()).setNegativeButton(cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissal runs before the listener, so a listener that finishes the activity or
                // opens another dialog does so with this one already closing.
                dialog.dismiss();
                if (listener_left != null) {
                    listener_left.onClick(null);
                }
            }
        }).setPositiveButton(confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener_right != null) {
                    listener_right.onClick(null);
                }
            }
        }).setBtnConfirmBlod(true).showDialog();
        // Applied to the dialog that showDialog returns, so it takes effect on the dialog already
        // on screen.
        dialog.setCanceledOnTouchOutside(false);
        PassportPingback.show(PSPRT_POP);
        return dialog;
    }


    /**
     * Single-button version of the dialog above that returns nothing. Its listener, if any, runs
     * after dismissal and receives a null View.
     */
    public static void show(Activity activity, String message, String confirm, final OnClickListener listener_right) {
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message).setPositiveButton(confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener_right != null) {
                    listener_right.onClick(null);
                }
            }
        }).showDialog();
        dialog.setCanceledOnTouchOutside(false);
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * Convenience overload that passes no dismiss listener.
     */
    public static void show(Activity activity, String message, String code, String rpage) {
        show(activity, message, code, rpage, null);
    }

    /**
     * OK-only dialog whose message carries the error code in parentheses. On OK, a non-null code
     * is reported before dismissal. "P00117" sends a fixed click, and any other code goes to
     * sendWithCode together with rpage and "1/1".
     */
    public static void show(Activity activity, String message, final String code, final String rpage, OnDismissListener dismiss) {
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        // Example: message "Try again" with code "E1" becomes "Try again(E1)". A null code leaves
        // the text as it is, while an empty code still appends "()".
        if (code != null) {
            message += "(" + code + ")";
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (code != null) {
                    if (code.equals("P00117")) {
                        PassportPingback.sendClick("psprt_ok", "al_ronpwd");
                    } else {
                        PassportPingback.sendWithCode(rpage, code, "1/1");
                    }
                }
                dialog.dismiss();
            }
        }).showDialog();
        dialog.setCanceledOnTouchOutside(false);
        // Although set after showDialog, the listener still runs when OK or any other path
        // dismisses the dialog; passing null leaves no dismiss listener.
        dialog.setOnDismissListener(dismiss);
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * Three-button dialog built on a plain Dialog from psdk_confirm_dialog_pwd rather than
     * CustomDialog. Labels and listeners pair by position: left with tv_btn1, middle with tv_btn2
     * and right with tv_btn3. Each listener receives the clicked TextView rather than null.
     * setCancelable is not called, so the back key can still cancel it.
     */
    public static void showRetrievePasswordDialog(Activity activity, String message, String left_label, final OnClickListener listener_btn1, String middle_label, final OnClickListener listener_btn2, String right_label, final OnClickListener listener_btn3) {
        TextView btn1, btn2, btn3;
        // The view is inflated with a null parent, so the attributes on its root layout are not
        // applied as layout params. It is set as the whole content below.
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_pwd, null);
        TextView msgTv = (TextView) v.findViewById(R.id.tv_text);
        btn1 = (TextView) v.findViewById(R.id.tv_btn1);
        btn2 = (TextView) v.findViewById(R.id.tv_btn2);
        btn3 = (TextView) v.findViewById(R.id.tv_btn3);
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        msgTv.setText(message);
        btn1.setText(left_label);
        btn2.setText(middle_label);
        btn3.setText(right_label);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn1 != null) {
                    listener_btn1.onClick(v);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn2 != null) {
                    listener_btn2.onClick(v);
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn3 != null) {
                    listener_btn3.onClick(v);
                }
            }
        });
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.show();
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * Titled two-button dialog from psdk_confirm_dialog_insecure. The title is not checked for
     * emptiness, and only the message falls back to the default string.
     */
    public static void showInsecure(Activity activity, String title, String message, String left_label, final OnClickListener listener_btn1, String right_label, final OnClickListener listener_btn2) {
        TextView btn1, btn2;
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_insecure, null);
        TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
        TextView msgTv = (TextView) v.findViewById(R.id.tv_text);
        btn1 = (TextView) v.findViewById(R.id.tv_btn1);
        btn2 = (TextView) v.findViewById(R.id.tv_btn2);
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        titleTv.setText(title);
        msgTv.setText(message);
        btn1.setText(left_label);
        btn2.setText(right_label);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn1 != null) {
                    listener_btn1.onClick(v);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn2 != null) {
                    listener_btn2.onClick(v);
                }
            }
        });
        dialog.setTitle(null);
        // Together with the outside-touch setting below, this means neither the back key nor a tap
        // outside closes the dialog; one of the two buttons must be pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.show();
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * Choice dialog from psdk_confirm_dialog_choice that shows btn1, btn2 and a fixed cancel
     * button btn4. btn3 and its divider are always hidden, so a caller cannot add a third option.
     */
    public static void showChoice(Activity activity, String message, String left_label, final OnClickListener listener_btn1, String middle_label, final OnClickListener listener_btn2) {
        TextView btn1, btn2, btn3, btn4;
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_choice, null);
        TextView msgTv = (TextView) v.findViewById(R.id.tv_text);
        btn1 = (TextView) v.findViewById(R.id.tv_btn1);
        btn2 = (TextView) v.findViewById(R.id.tv_btn2);
        btn3 = (TextView) v.findViewById(R.id.tv_btn3);
        btn4 = (TextView) v.findViewById(R.id.tv_btn4);

        View v_divider3 = v.findViewById(R.id.v_divider3);
        // GONE rather than INVISIBLE, so the hidden row and divider take no space in the layout.
        btn3.setVisibility(View.GONE);
        v_divider3.setVisibility(View.GONE);
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        msgTv.setText(message);
        btn1.setText(left_label);
        btn2.setText(middle_label);
        // The cancel label always comes from psdk_btn_cancel, and btn4 has no caller listener; its
        // click only dismisses.
        btn4.setText(activity.getString(R.string.psdk_btn_cancel));
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn1 != null) {
                    listener_btn1.onClick(v);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn2 != null) {
                    listener_btn2.onClick(v);
                }
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.show();
        PassportPingback.show(PSPRT_POP);
    }


    /**
     * OK-only dialog whose button only dismisses. Any follow-up work belongs in the dismiss
     * listener, which also runs when the dialog is closed some other way.
     */
    public static void show(Activity activity, String message, OnDismissListener dismiss) {
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).showDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismiss);
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * Same as the OK-only show with a dismiss listener, except that it makes no
     * PassportPingback.show call.
     */
    public static void showWhenRemoteSwiterOff(Activity activity, String message, OnDismissListener dismiss) {
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).showDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismiss);
    }

    /**
     * OK-only dialog whose single button takes its label from psdk_multieditinfo_exit_y instead of
     * psdk_btn_OK.
     */
    public static void showKnow(Activity activity, String message, OnDismissListener dismiss) {
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.psdk_multieditinfo_exit_y, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).showDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismiss);
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * OK-only dialog with a title. Only the message gets the empty-text fallback, so the title is
     * passed to the builder as it is, even when null or empty.
     */
    public static void showWithTitle(Activity activity, String title, String message, OnDismissListener dismiss) {
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).showDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismiss);
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * Single-button dialog that only its own button can close.
     */
    public static void showConsumeBackKey(Activity activity, String message, String confirm, final OnClickListener listener_right) {
        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage(message).setPositiveButton(confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener_right != null) {
                    listener_right.onClick(null);
                }
            }
        }).showDialog();
        dialog.setCanceledOnTouchOutside(false);
        // setCancelable(false) stops cancelling by the back key.
        dialog.setCancelable(false);
        // Returning true marks every key event delivered to the dialog as consumed, the back key
        // included, so key presses cannot close it or pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        PassportPingback.show(PSPRT_POP);
    }

    /**
     * Bottom sheet from psdk_dialog_closeprotect in the psdk_passport_bottom_dialog style. The
     * "no" view only dismisses, while the "ok" view dismisses and then calls listener with the
     * clicked view. listener is called without a null check, so callers must pass one. No message
     * fallback or show event is involved here.
     */
    public static void showCloseProtect(Activity activity, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.psdk_passport_bottom_dialog);
        View view = View.inflate(activity, R.layout.psdk_dialog_closeprotect, null);
        view.findViewById(R.id.tv_closeprotect_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_closeprotect_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.setContentView(view);
        // The window attributes are edited after setContentView and before show(), anchoring the
        // sheet to the bottom centre of the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The sheet spans the full screen width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent window background replaces the theme's default window background, so only
        // the inflated layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Offers up to four options from psdk_confirm_dialog_verification, paired by position:
     * tele_password with btn1, msg_auth_code with btn2, account_password with btn3 and sns_login
     * with btn4. btn1 to btn3 each send a fixed click on page "new_account" after dismissal and
     * before their listener. btn4 sends none.
     */
    public static void showVerificationChoice(Activity activity, String message, String tele_password, final OnClickListener listener_btn1, String msg_auth_code, final OnClickListener listener_btn2, String account_password, final OnClickListener listener_btn3, boolean shouldShowRegisterItem, String sns_login, final OnClickListener listener_btn4) {
        TextView btn1, btn2, btn3, btn4;
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.psdk_confirm_dialog_verification, null);
        TextView msgTv = (TextView) v.findViewById(R.id.tv_text);
        btn1 = (TextView) v.findViewById(R.id.tv_btn1);
        btn2 = (TextView) v.findViewById(R.id.tv_btn2);
        btn3 = (TextView) v.findViewById(R.id.tv_btn3);
        btn4 = (TextView) v.findViewById(R.id.tv_btn4);
        View v_divider3 = v.findViewById(R.id.v_divider3);

        if (ScreenCapture.isEmpty(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        msgTv.setText(message);
        btn1.setText(tele_password);
        btn2.setText(msg_auth_code);
        btn3.setText(account_password);
        btn4.setText(sns_login);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PassportPingback.sendClick("bind_account", "new_account");
                if (listener_btn1 != null) {
                    listener_btn1.onClick(v);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PassportPingback.sendClick("login_account", "new_account");
                if (listener_btn2 != null) {
                    listener_btn2.onClick(v);
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PassportPingback.sendClick("register_account", "new_account");
                if (listener_btn3 != null) {
                    listener_btn3.onClick(v);
                }
            }
        });

        // When shouldShowRegisterItem is false, btn3 and v_divider3 are hidden. Its listener stays
        // attached, but a GONE view gets no clicks.
        if (shouldShowRegisterItem == false) {
            v_divider3.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        }

        btn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener_btn4 != null) {
                    listener_btn4.onClick(v);
                }
            }
        });
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.show();
        // The show event uses "new_account" instead of PSPRT_POP.
        PassportPingback.show("new_account");
    }

	/**
     * used in verify phone number
	 */

    public static Dialog showdialogWhenVerifyPhone(Activity activity, String title, String content, String cancel, String confirm, final OnClickListener listener_right, boolean showConfirmButton) {
        // Title/content dialog with no empty-content fallback and no show event. Cancel only
        // dismisses, so listener_right is the only hook for the caller.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title).setMessage(content).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // When showConfirmButton is false, no positive button is added and both confirm and
        // listener_right are ignored, which leaves only the cancel button.
        if (showConfirmButton) {
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener_right != null) {
                        listener_right.onClick(null);
                    }
                }
            }).setBtnConfirmBlod(true);
        }
        CustomDialog dialog = builder.showDialog();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same two-button wiring as the CharSequence show, but with a title, no empty-content fallback
     * and no show event. Both buttons are always present.
     */
    public static Dialog show(Activity activity, String title, String content, String cancel, final OnClickListener listener_left, String confirm, final OnClickListener listener_right) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title).setMessage(content).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener_left != null) {
                    listener_left.onClick(null);
                }
            }
        });
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener_right != null) {
                    listener_right.onClick(null);
                }
            }
        }).setBtnConfirmBlod(true);
        CustomDialog dialog = builder.showDialog();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns null when the activity is null or finishing, so callers must check the result. The
     * body is the psdk_dialog_finger_register_guide layout rather than a message. The cancel and
     * open buttons each dismiss before calling their listener.
     */
    public static Dialog showFingerRegisterGuideDialog(AccountBaseActivity activity, final OnClickListener cancelListener,
                                                       final OnClickListener okListener) {
        CustomDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.psdk_dialog_finger_register_guide, null);
            String cancel = activity.getString(R.string.psdk_btn_cancel);
            String ok = activity.getString(R.string.psdk_btn_open);
            dialog = new CustomDialog.Builder(activity)
                    .setContentView(view)
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (cancelListener != null) {
                                cancelListener.onClick(null);
                            }
                        }
                    })
                    .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (okListener != null) {
                                okListener.onClick(null);
                            }
                        }
                    })
                    .setBtnConfirmBlod(true).showDialog();
            dialog.setCanceledOnTouchOutside(false);
            PassportPingback.show(PSPRT_POP);
        }
        return dialog;
    }

    /**
     * Register protocol dialog whose agree button calls RegisterLoginHelper.confirmRegister with
     * the same activity. No cancel listener reaches the dialog, so disagree only dismisses.
     */
    public static void showRegisterProtocolDialog(final AccountBaseActivity activity) {
        com.iqiyi.psdk.base.utils.PassportLog.d(TAG, "show register dialog");
        showRegisterProtocolDialog(activity, new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(activity);
            }
        });
    }

    /**
     * Passes a null cancel listener, so the disagree button only dismisses.
     */
    public static void showRegisterProtocolDialog(AccountBaseActivity activity, OnClickListener okListener) {
        showRegisterProtocolDialog(activity, null, okListener);
    }

    public static void showRegisterProtocolDialog(AccountBaseActivity activity, final OnClickListener cancelListener,
                                                  final OnClickListener okListener) {
        // PassportSession's extra info is cleared before the dialog is shown on every call, even
        // when showProtocolDialog then returns early because the activity is finishing.
        PassportSession.getInstance().setExtraInfo(null);
        String title = activity.getString(R.string.psdk_rigister_protocol_and_private);
        String registerProtocolUrl = activity.getString(R.string.psdk_register_protocol);
        String bottomTips = activity.getString(R.string.psdk_register_protocol_tips);
        showProtocolDialog(activity, title, registerProtocolUrl, bottomTips, cancelListener, okListener);
    }

    /**
     * Logout counterpart of the register dialog. It uses psdk_logout_protocol as the page address,
     * passes no cancel listener and, unlike the register path, leaves PassportSession untouched.
     */
    public static void showLogoutProtocolDialog(AccountBaseActivity activity,
                                                OnClickListener okListener) {
        String title = activity.getString(R.string.psdk_logout_protocol_text);
        String logoutProtocolUrl = activity.getString(R.string.psdk_logout_protocol);
        String bottomTips = activity.getString(R.string.psdk_logout_dialog_tips_protocol);
        showProtocolDialog(activity, title, logoutProtocolUrl, bottomTips, null, okListener);
    }

    /**
     * Shared protocol dialog: a title, an EzWebView loading protocolUrl and colored bottom tips
     * inside a CustomDialog with disagree and agree buttons. It returns nothing and sends no show
     * event.
     */
    private static void showProtocolDialog(AccountBaseActivity activity, String title,
                                           String protocolUrl, String bottomTips,
                                           final OnClickListener cancelListener,
                                           final OnClickListener okListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.psdk_protocol_common_layout, null);
        String cancel = activity.getString(R.string.psdk_not_agree);
        String confirm = activity.getString(R.string.psdk_agree);
        TextView titleTv = (TextView) view.findViewById(R.id.psdk_protocl_title);
        titleTv.setText(title);
        ((EzWebView) view.findViewById(R.id.psdk_protocl_webview)).loadUrl(protocolUrl);
        TextView textView = (TextView) view.findViewById(R.id.psdk_tv_bottom_tips);
        String theme = PassportManager.getInstance().getThemeColor();
        // A null or empty theme color falls back to "#0bbe06". Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, so a non-empty theme must be a valid
        // color string such as "#RRGGBB".
        int color = Color.parseColor(TextUtils.isEmpty(theme) ? "#0bbe06" : theme);
        ScreenCapture.setColoredText(textView, bottomTips, color);
        // The dialog from showDialog is used only to turn off outside-touch cancel. No reference
        // is kept or returned, so callers cannot dismiss it themselves.
        new CustomDialog.Builder(activity)
                .setContentView(view)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(null);
                        }
                    }
                })
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (okListener != null) {
                            okListener.onClick(null);
                        }
                    }
                })
                .setBtnConfirmBlod(true).showDialog().setCanceledOnTouchOutside(false);
    }

}
