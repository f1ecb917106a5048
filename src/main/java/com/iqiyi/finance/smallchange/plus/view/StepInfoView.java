/*
 * Draws a three-step progress indicator. init inflates one layout and sizes the two dividers
 * between the step numbers, and the three setters then mark one, two or all three steps as
 * reached. Each setter writes every number's selected state, both divider backgrounds and all
 * three label colors. Whichever setter is called last therefore fully decides the display, and
 * they can be called in any order.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.smallchange.R;

/**
 * 升级步骤说明
 */
public class StepInfoView extends RelativeLayout {

    private View rootView;
    private TextView firstNumber;
    private TextView secondNumber;
    private TextView thirdNumber;
    private View firstDivider;
    private View secondDivider;
    private TextView firstStepText;
    private TextView secondStepText;
    private TextView thirdStepText;

    public StepInfoView(Context context) {
        super(context);
        init();
    }

    public StepInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StepInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StepInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_plus_upgrade_step_info, this);
        firstNumber = (TextView) rootView.findViewById(R.id.number1);
        secondNumber = (TextView) rootView.findViewById(R.id.number2);
        thirdNumber = (TextView) rootView.findViewById(R.id.number3);
        firstDivider = rootView.findViewById(R.id.divider1);
        secondDivider = rootView.findViewById(R.id.divider2);
        firstStepText = (TextView) rootView.findViewById(R.id.step1);
        secondStepText = (TextView) rootView.findViewById(R.id.step2);
        thirdStepText = (TextView) rootView.findViewById(R.id.step3);
        // Each divider gets a third of CommonUtils2.getWidth minus a 69dp allowance, and integer
        // division drops the remainder. For example, 1080 / 3 = 360, and if dip2px returns 207 the
        // width is 153 px. A result of -1 or -2 would be read as MATCH_PARENT or WRAP_CONTENT.
        int width = CommonUtils2.getWidth(getContext()) / 3 - CommonUtils2.dip2px(getContext(), 69.0F);
        // The cast requires each divider's parent to be a RelativeLayout. setLayoutParams is
        // called again so that the changed width triggers a relayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstDivider.getLayoutParams();
        layoutParams.width = width;
        firstDivider.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) secondDivider.getLayoutParams();
        layoutParams.width = width;
        secondDivider.setLayoutParams(layoutParams);
    }

    /**
     * Step one reached: only the first number is selected, yet the first divider already turns
     * blue, while the second divider and the later labels keep the inactive color.
     */
    public void setStepOneActive() {
        firstNumber.setSelected(true);
        secondNumber.setSelected(false);
        thirdNumber.setSelected(false);
        firstDivider.setBackgroundResource(R.color.f_plus_update_step_blue);
        secondDivider.setBackgroundResource(R.color.f_plus_recharge_desc_color);
        firstStepText.setTextColor(getResources().getColor(R.color.f_plus_update_step_blue));
        secondStepText.setTextColor(getResources().getColor(R.color.f_plus_recharge_desc_color));
        thirdStepText.setTextColor(getResources().getColor(R.color.f_plus_recharge_desc_color));
    }

    /**
     * Both dividers turn blue once step two is reached; only the third number and its label remain
     * inactive.
     */
    public void setStepTwoActive() {
        firstNumber.setSelected(true);
        secondNumber.setSelected(true);
        thirdNumber.setSelected(false);
        firstDivider.setBackgroundResource(R.color.f_plus_update_step_blue);
        secondDivider.setBackgroundResource(R.color.f_plus_update_step_blue);
        firstStepText.setTextColor(getResources().getColor(R.color.f_plus_update_step_blue));
        secondStepText.setTextColor(getResources().getColor(R.color.f_plus_update_step_blue));
        thirdStepText.setTextColor(getResources().getColor(R.color.f_plus_recharge_desc_color));
    }

    /**
     * Dividers are set exactly as in setStepTwoActive; this differs only by selecting the third
     * number and coloring its label.
     */
    public void setAllStepsActive() {
        firstNumber.setSelected(true);
        secondNumber.setSelected(true);
        thirdNumber.setSelected(true);
        firstDivider.setBackgroundResource(R.color.f_plus_update_step_blue);
        secondDivider.setBackgroundResource(R.color.f_plus_update_step_blue);
        firstStepText.setTextColor(getResources().getColor(R.color.f_plus_update_step_blue));
        secondStepText.setTextColor(getResources().getColor(R.color.f_plus_update_step_blue));
        thirdStepText.setTextColor(getResources().getColor(R.color.f_plus_update_step_blue));
    }
}
