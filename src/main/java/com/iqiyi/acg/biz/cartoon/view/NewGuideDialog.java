/*
 * A DialogFragment that shows a guide layout full-width on a transparent window. A tap anywhere on
 * the layout dismisses it, and the back key and outside taps do not cancel it.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.acg.R;

public class NewGuideDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog() is not null here because the dialog is created before onCreateView when the
        // fragment is shown as a dialog.
        Window window = getDialog().getWindow();
        // Inflating against the content view with attachToRoot false keeps the layout params of
        // the XML root without adding the view yet.
        View view = inflater.inflate(R.layout.dialog_new_guide, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGuideDialog.this.dismiss();
            }
        });
        // Without this, the back key or an outside tap could close the guide without the tap
        // handler running.
        setCancelable(false);
        return view;
    }
}
