/*
 * Builds and immediately shows a non-cancelable dialog from a layout, with day and night colors
 * applied through ThemeViews. The constructor inflates the view, creates and shows the dialog,
 * then wires its views; callers then fill it with updateDialog and attach a listener with
 * setClickListener. Either button reports its index to the listener and then dismisses the dialog.
 * The type given at construction sets the button layout in updateDialog: 1 places two buttons side
 * by side, 2 stacks them, and any other value shows only the left button.
 */
package com.iqiyi.commoncashier.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.commoncashier.R;

public class CashierDialog {
    private Context context;
    private LoadingDialogFactory dialog;
    private View dialogView;
    /**
     * Read only by updateDialog; 1 and 2 select the two-button layouts, any other value the
     * single-button layout.
     */
    private int dialogType;
    private LinearLayout buttonLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private View buttonLine;
    /**
     * May stay null; clicks still dismiss the dialog without a listener.
     */
    private OnButtonClickListener clickListener;

    public CashierDialog(Context context, int type) {
        this.context = context;
        this.dialogType = type;
        // Refreshes night mode before inflating and coloring, so the ThemeViews calls in initViews
        // pick the current theme's resources.
        ThemeViews.refreshNightMode(context);
        this.dialogView = View.inflate(context, R.layout.p_common_dialog, null);
        dialog = LoadingDialogFactory.create(context, dialogView);
        dialog.setCancelable(false);
        // The dialog is visible before initViews and updateDialog run, so it shows layout defaults
        // until updateDialog is called.
        dialog.show();
        initViews();
    }

    /**
     * which is 0 for the left button and 1 for the right button.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int which);
    }

    public void setClickListener(OnButtonClickListener listener) {
        this.clickListener = listener;
    }

    private void initViews() {

        if (dialogView != null) {
            ThemeViews.setBackgroundRes(dialogView.findViewById(R.id.dialog_container), R.drawable.p_draw_10dp_white, R.drawable.p_draw_10dp_fa444d5c);
            ThemeViews.setBackgroundColorRes((View) dialogView.findViewById(R.id.dialog_line), R.color.p_color_e1e1e1, R.color.p_color_5f6572);
            buttonLine = dialogView.findViewById(R.id.dialog_btn_line);
            ThemeViews.setBackgroundColorRes(buttonLine, R.color.p_color_e1e1e1, R.color.p_color_5f6572);
            titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
            contentView = (TextView) dialogView.findViewById(R.id.dialog_content);
            buttonLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_btn_ll);
            leftButton = (TextView) dialogView.findViewById(R.id.dialog_btn_left);
            rightButton = (TextView) dialogView.findViewById(R.id.dialog_btn_right);
            ThemeViews.setTextColorRes(titleView, R.color.p_color_040f26, R.color.p_color_dfe3eb);
            ThemeViews.setTextColorRes(contentView, R.color.p_color_040f26, R.color.p_color_dfe3eb);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        // The listener runs before dismiss, so it can still act while the dialog
                        // is showing.
                        clickListener.onButtonClick(0);
                    }
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onButtonClick(1);
                    }
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    public void updateDialog(String title, String content, String firstButtonText, String secondButtonText) {
        // Does nothing when the view or dialog is missing; otherwise each view is hidden when its
        // text is empty.
        if (dialogView != null && dialog != null) {
            titleView.setText(title);
            contentView.setText(content);
            leftButton.setText(firstButtonText);
            rightButton.setText(secondButtonText);
            titleView.setVisibility(BaseCoreUtil.isEmpty(title) ? View.GONE : View.VISIBLE);
            contentView.setVisibility(BaseCoreUtil.isEmpty(content) ? View.GONE : View.VISIBLE);
            leftButton.setVisibility(BaseCoreUtil.isEmpty(firstButtonText) ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(BaseCoreUtil.isEmpty(secondButtonText) ? View.GONE : View.VISIBLE);
            ThemeViews.setTextColorRes(leftButton, R.color.p_color_8e939e, R.color.p_color_aeb2b8);
            ThemeViews.setTextColorRes(rightButton, R.color.p_color_FF7E00, R.color.p_color_eb7f13);
            LinearLayout.LayoutParams layoutParams;
            // 270dp is the full button width used by types 2 and 0, and the divider width for type
            // 2.
            int parentWidth = BaseCoreUtil.dipToPx(context, 270f);
            if (dialogType == 1 || dialogType == 2) {
                LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonLine.getLayoutParams();
                buttonParams.width = BaseCoreUtil.dipToPx(context, 0.5f);
                buttonParams.height = BaseCoreUtil.dipToPx(context, 45f);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Type 2 turns the divider into a 270dp by 2dp horizontal line and stacks two
                // 270dp by 45dp buttons. Type 1 keeps a 0.5dp by 45dp vertical line with 134dp
                // buttons beside it, 268.5dp in total.
                if(dialogType == 2) {
                    buttonParams.width = parentWidth;
                    buttonParams.height = BaseCoreUtil.dipToPx(context, 2f);
                    buttonLayout.setOrientation(LinearLayout.VERTICAL);
                } else if(dialogType == 1) {
                    parentWidth = BaseCoreUtil.dipToPx(context, 134f);
                }
                buttonLine.setLayoutParams(buttonParams);
                layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
                layoutParams.width = parentWidth;
                layoutParams.height = BaseCoreUtil.dipToPx(context, 45f);
                leftButton.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
                layoutParams.width = parentWidth;
                layoutParams.height = BaseCoreUtil.dipToPx(context, 45f);
                rightButton.setLayoutParams(layoutParams);
            } else {
                // Forces the left button visible even when firstButtonText is empty, hides the
                // right one, and widens the left to 270dp while its height stays as the layout set
                // it.
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
                layoutParams.width = parentWidth;
                leftButton.setLayoutParams(layoutParams);
            }

        }
    }
}
