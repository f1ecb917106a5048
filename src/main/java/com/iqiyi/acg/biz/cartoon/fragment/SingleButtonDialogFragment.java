/*
 * Dialog with a title, one confirm button and a close icon. The title and button text come from
 * the "title" and "btn_title" argument strings. Listeners given to the two setters are read in
 * onViewCreated and attached there. Without a close listener the close icon just dismisses, and
 * the window is set to 285dp wide on each resume.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.velreren.baselib.utils.ui.DensityUtils;
/**
 * 单按钮dialog
 */
public class SingleButtonDialogFragment extends AcgBaseDialogFragment {
    Button confirmButton;
    ImageView closeButton;
    TextView tv_title;

    /**
     * Both listeners are read only in onViewCreated, so they must be set before the dialog's view
     * is created to take effect.
     */
    private View.OnClickListener clickListener;
    private View.OnClickListener closeClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ComicMarkDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.cartoon_dialog_anim);
        View dialogView = inflater.inflate(R.layout.fragment_single_button_dialog, parent, false);
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        confirmButton = view.findViewById(R.id.btn_click);
        closeButton = view.findViewById(R.id.close);

        // The arguments must be set: without them getArguments returns null and the next line
        // throws NullPointerException. A missing key just gives null text.
        Bundle b = getArguments();
        String title = b.getString("title");
        String btn_title = b.getString("btn_title");

        tv_title.setText(title);
        confirmButton.setText(btn_title);
        // Without a listener the confirm button has no click handler and does not dismiss the
        // dialog.
        if (clickListener != null) {
            confirmButton.setOnClickListener(clickListener);
        }
        if (closeClickListener == null) {
            // The default is stored in the field itself, so it stays in place until
            // setCloseClickListener replaces it.
            closeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            };
        }
        closeButton.setOnClickListener(closeClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = DensityUtils.dip2px(getActivity(), 285.0F);
        // 285dp converted to pixels for the width, with the height wrapping the content; applied
        // on every resume.
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);//设置弹窗宽高
    }



    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setCloseClickListener(View.OnClickListener listener){
        // A custom close listener replaces the default dismiss, so it must dismiss the dialog
        // itself if that is wanted.
        closeClickListener = listener;
    }
}
