/*
 * Full-screen popup holding two gender radio buttons plus cancel and confirm views. It only
 * inflates and looks up the views; the caller reads the radio state and attaches listeners through
 * the getters. A tap on the root layout dismisses it.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

public class SexModifyPopupMenu extends PopupWindow {
    private View root;
    private TextView tv_cancel, tv_sexy_ok;
    private RadioButton boyButton, girlButton;

    /**
     * Package-private, so only classes in this package can read which radio button is checked.
     */
    RadioButton getGirlButton() {
        return girlButton;
    }

    RadioButton getBoyButton() {
        return boyButton;
    }

    public TextView getTv_cancel() {
        return tv_cancel;
    }

    public TextView getTv_sexy_ok() {
        return tv_sexy_ok;
    }

    public SexModifyPopupMenu(Activity context){
        // MATCH_PARENT in both directions makes the root layout, and its dismiss listener, span
        // the whole window.
        super(context.getLayoutInflater().inflate(R.layout.psdk_sex_modify_popup_menu, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root = getContentView();
        findViews();
    }

    private void findViews() {
        girlButton = (RadioButton) root.findViewById(R.id.girl);
        boyButton = (RadioButton) root.findViewById(R.id.boy);
        tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
        tv_sexy_ok = (TextView) root.findViewById(R.id.tv_sexy_ok);
        root.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
