/*
 * Full-screen popup offering two radio buttons plus cancel and confirm text views. It wires no
 * listeners to these itself and hands them out through getters so the caller attaches its own
 * handling, while a click on the root layout dismisses it.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;

public class SexModifyPopupMenu extends PopupWindow {
    private View root;

    /**
     * Package-private, so only classes in this package can read which option is checked.
     */
    RadioButton getGirlButton() {
        return girlButton;
    }

    RadioButton getBoyButton() {
        return boyButton;
    }

    private RadioButton girlButton;
    private RadioButton boyButton;

    public TextView getTv_cancel() {
        return tv_cancel;
    }

    private TextView tv_cancel;

    public TextView getTv_sexy_ok() {
        return tv_sexy_ok;
    }

    private TextView tv_sexy_ok;

    public SexModifyPopupMenu(Activity context) {
        super(context.getLayoutInflater().inflate(R.layout.psdk_sex_modify_popup_menu, null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // root must be set before findViews, which looks up every view from it.
        root = getContentView();
        findViews();
    }

    private void findViews() {
        girlButton = (RadioButton) root.findViewById(R.id.girl);
        boyButton = (RadioButton) root.findViewById(R.id.boy);
        tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
        tv_sexy_ok = (TextView) root.findViewById(R.id.tv_sexy_ok);
        View view = root.findViewById(R.id.root_layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
