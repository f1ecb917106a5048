/*
 * Shows a success dialog after a redemption, configured entirely from fragment arguments. onCreate
 * copies the arguments into fields. onCreateView then picks one of two layouts from dialogType.
 * Type 1 shows a coupon title, optional chapter and qidou reward rows and a jump message; any
 * other value shows only a title and a fixed message. The jump text and close icon carry VIEW_TAG
 * values that onClick switches on, and the optional RedeemActionListener hears about jumps and
 * dismissals. Arguments must be set before the fragment is created, because they are read only
 * once, in onCreate.
 */
package com.iqiyi.acg.basewidget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.publicresources.R;

public class RedeemSuccessDialog extends BaseCustomizeDialogFragment implements View.OnClickListener {
    /**
     * Selects the layout in onCreateView: 1 means the coupon layout and any other value means the
     * plain layout. It is 0 when the argument is absent.
     */
    private int dialogType;
    private String title;
    /**
     * Starts true so jumping stays enabled when no arguments were supplied at all.
     */
    private boolean enableJump = true;
    private String chapterTitle;
    /**
     * A count of 0 or less hides the chapter row; qidouNum follows the same rule for its row.
     */
    private int chapterNum;
    private String qidouTitle;
    private int qidouNum;
    private String jumpMsg;

    /**
     * Optional; every call site checks it for null, so the dialog works without one.
     */
    private RedeemActionListener listener;

    public void setListener(RedeemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyWindowOffset() {
        // Converts 10dp to pixels for the current density and subtracts that from the window's
        // vertical offset.
        int offset = DensityUtils.dip2px(getContext(), 10f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y -= offset;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments every field keeps its default, so title stays null and the plain
        // layout shows an empty title.
        if(arguments != null) {
            dialogType = arguments.getInt("REDEEM_COUPON_DIALOG_TYPE", 0);
            // The default string is used when the key is missing or holds null, but an empty
            // string passes through unchanged to the plain layout.
            title = arguments.getString("REDEEM_COUPON_TITLE",
                    getResources().getString(R.string.redeem_coupon_success_fun_title));
            enableJump = arguments.getBoolean("REDEEM_COUPON_FUN_ENABLE_JUMP", true);
            chapterTitle = arguments.getString("REDEEM_COUPON_COUPON_CHAPTER_TITLE");
            chapterNum = arguments.getInt("REDEEM_COUPON_COUPON_CHAPTER_NUM");
            qidouTitle = arguments.getString("REDEEM_COUPON_COUPON_QIDOU_TITLE");
            qidouNum = arguments.getInt("REDEEM_COUPON_COUPON_QIDOU_NUM");
            jumpMsg = arguments.getString("REDEEM_COUPON_COUPON_JUMP_MSG");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_redeem_coupon, null);
        TextView titleTv = (TextView) view.findViewById(R.id.redeem_coupon_result_title);
        RelativeLayout chapterLayout = (RelativeLayout) view.findViewById(R.id.redeem_coupon_dialog_chapter_container);
        TextView chapterTitleTv = (TextView) view.findViewById(R.id.redeem_coupon_dialog_chapter_title);
        TextView chapterNumTv = (TextView) view.findViewById(R.id.redeem_coupon_dialog_chapter_num);
        RelativeLayout qidouLayout = (RelativeLayout) view.findViewById(R.id.redeem_coupon_dialog_qidou_container);
        TextView qidouTitleTv = (TextView) view.findViewById(R.id.redeem_coupon_dialog_qidou_title);
        TextView qidouNumTv = (TextView) view.findViewById(R.id.redeem_coupon_dialog_qidou_num);
        View paddingView = view.findViewById(R.id.redeem_coupon_dialog_padding);
        TextView jumpTv = (TextView) view.findViewById(R.id.redeem_coupon_dialog_jump_msg);
        jumpTv.setTag(VIEW_TAG.JUMP);
        jumpTv.setOnClickListener(this);
        ImageView jumpIv = (ImageView) view.findViewById(R.id.redeem_coupon_dialog_jump_arrow);
        ImageView closeIv = (ImageView) view.findViewById(R.id.redeem_coupon_dialog_close);
        closeIv.setTag(VIEW_TAG.CLOSE);
        closeIv.setOnClickListener(this);
        // Jump colour and arrow visibility depend only on enableJump and apply to both layouts.
        jumpTv.setTextColor(getResources().getColor(enableJump ? R.color.redeem_coupon_msg_jump_green : R.color.redeem_coupon_msg_jump_gray));
        jumpIv.setVisibility(enableJump ? View.VISIBLE : View.GONE);
        switch (dialogType) {
            // Listed first, but it matches any type other than 1, including the absent-argument
            // value 0.
            default: {
                titleTv.setText(title);
                chapterLayout.setVisibility(View.GONE);
                qidouLayout.setVisibility(View.GONE);
                paddingView.setVisibility(View.GONE);
                // With jumping disabled the text becomes a non-jump message, yet clicking it still
                // dismisses the dialog.
                jumpTv.setText(getResources().getString(enableJump ? R.string.redeem_coupon_success_fun_msg_jump : R.string.redeem_coupon_success_fun_msg));
                break;
            }
            case 1: {
                // Unlike the plain layout, an empty title here falls back to the coupon title
                // resource.
                titleTv.setText(TextUtils.isEmpty(title) ?
                        getResources().getString(R.string.redeem_coupon_success_coupon_title) : title);
                if(chapterNum > 0) {
                    chapterLayout.setVisibility(View.VISIBLE);
                    chapterTitleTv.setText(TextUtils.isEmpty(chapterTitle) ?
                            getResources().getString(R.string.redeem_coupon_success_coupon_chapter) : chapterTitle);
                    // For example, chapterNum 3 is shown as "+3"; qidouNum is formatted the same
                    // way below.
                    chapterNumTv.setText("+" + String.valueOf(chapterNum));
                } else {
                    chapterLayout.setVisibility(View.GONE);
                }
                if(qidouNum > 0) {
                    qidouLayout.setVisibility(View.VISIBLE);
                    qidouTitleTv.setText(TextUtils.isEmpty(qidouTitle) ?
                            getResources().getString(R.string.redeem_coupon_success_coupon_qidou) : qidouTitle);
                    qidouNumTv.setText("+" + String.valueOf(qidouNum));
                } else {
                    qidouLayout.setVisibility(View.GONE);
                }
                // The padding view is shown only in the coupon layout.
                paddingView.setVisibility(View.VISIBLE);
                jumpTv.setText(TextUtils.isEmpty(jumpMsg) ?
                        getResources().getString(R.string.redeem_coupon_success_coupon_msg_jump) : jumpMsg);
                break;
            }
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog goes away: the jump text, the close icon, or any other
        // dismissal.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two views tagged in onCreateView reach the switch; clicks from any other view
        // are ignored.
        if (v != null && v.getTag() instanceof VIEW_TAG) {
            VIEW_TAG tag = (VIEW_TAG) v.getTag();
            switch (tag) {
                case JUMP: {
                    // The dialog closes even when jumping is disabled. When jumping is enabled,
                    // the listener gets onJump first and then onDismiss once the dismissal
                    // completes.
                    if (enableJump && listener != null) {
                        listener.onJump();
                    }
                    dismiss();
                    break;
                }
                case CLOSE: {
                    dismiss();
                    break;
                }
            }
        }
    }

    public interface RedeemActionListener {
        void onJump();

        void onDismiss();
    }

    private enum VIEW_TAG {
        JUMP,
        CLOSE
    }
}
