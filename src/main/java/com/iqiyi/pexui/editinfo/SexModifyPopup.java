/*
 * Full-screen popup holding a two-option picker with cancel and confirm labels. The constructor
 * inflates the layout, makes the window focusable but not closable by outside touches, and makes a
 * tap on the root layout dismiss it. Callers get the radio buttons and the cancel and confirm
 * views through the accessors and attach their own listeners.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.exui.R;

public class SexModifyPopup extends PopupWindow {
    private View contentView;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    private TextView cancelView;
    private TextView okView;

    public SexModifyPopup(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.psdk_sex_modify_popup_menu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.contentView = getContentView();
        // The window is MATCH_PARENT both ways, so outside touches cannot close it; the
        // root-layout click listener set in initViews handles dismissal instead.
        setOutsideTouchable(false);
        setFocusable(true);
        initViews();
    }

    private void initViews() {
        girlRadio = contentView.findViewById(R.id.girl);
        // Both radios get their background from PBUIHelper, with false for the girl button and
        // true for the boy button.
        PBUIHelper.setRadioButtonBg(girlRadio, false);
        boyRadio = contentView.findViewById(R.id.boy);
        PBUIHelper.setRadioButtonBg(boyRadio, true);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        okView = contentView.findViewById(R.id.tv_sexy_ok);
        contentView.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The radio getters are package-private, so only classes in this package reach them, while the
     * cancel and confirm views are public.
     */
    RadioButton getBoyRadio() {
        return boyRadio;
    }

    RadioButton getGirlRadio() {
        return girlRadio;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getOkView() {
        return okView;
    }
}
