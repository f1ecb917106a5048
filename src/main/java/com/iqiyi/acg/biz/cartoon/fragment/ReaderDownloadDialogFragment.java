/*
 * Black three-button dialog shown from the reader to choose a download option. Style and
 * cancelability are fixed in onCreate and the window animation in onCreateView. The message and
 * the three action labels are filled once the view exists, and a 285dp width is applied on each
 * resume. A tap on an action button is mapped to id 1, 2 or 3 and passed to the ActionListener,
 * and every click dismisses the dialog, so the caller sets the listener before showing it.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.velreren.baselib.utils.ui.DensityUtils;
public class ReaderDownloadDialogFragment extends AcgBaseDialogFragment implements View.OnClickListener {

    private TextView tv_message;
    private View ll_divi_title;
    /**
     * Optional: when it is null, clicks still dismiss the dialog but no choice is reported.
     */
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogBlack);
        // Cancelable, so the back key closes the dialog without onClick running and without any
        // action being reported.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The animation is set on the dialog's window before the content is inflated.
        getDialog().getWindow().setWindowAnimations(R.style.cartoon_dialog_anim);
        return inflater.inflate(R.layout.cartoon_dialog_three_button_black, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_message = view.findViewById(R.id.cartoon_dialog_tv_message);
        ll_divi_title = view.findViewById(R.id.cartoon_dialog_ll_divi_title);
        View ll_divi1 = view.findViewById(R.id.cartoon_dialog_ll_divi1);
        View ll_divi2 = view.findViewById(R.id.cartoon_dialog_ll_divi2);

        TextView tv_action1 = view.findViewById(R.id.cartoon_dialog_tv_action1);
        TextView tv_action2 = view.findViewById(R.id.cartoon_dialog_tv_action2);
        TextView tv_action3 = view.findViewById(R.id.cartoon_dialog_tv_action3);

        // setMessage writes to tv_message and ll_divi_title, so it works only after the lookups
        // above; a call before onViewCreated would hit null fields.
        setMessage(R.string.read_download_dialog_title);
        tv_action1.setText(R.string.read_download_dialog_next20);
        tv_action1.setOnClickListener(this);
        tv_action1.setVisibility(View.VISIBLE);

        tv_action2.setText(R.string.read_download_dialog_next_all);
        tv_action2.setOnClickListener(this);
        tv_action2.setVisibility(View.VISIBLE);

        tv_action3.setText(R.string.read_download_dialog_all);
        tv_action3.setOnClickListener(this);
        tv_action3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Converts 285dp to pixels; for example, on a density of 3.0 the width is 855 px. It is
        // set on every resume so the width holds each time the dialog returns to the foreground.
        int width = DensityUtils.dip2px(getActivity(), 285.0F);
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);//设置弹窗宽高
    }

    /**
     * 设置消息
     */
    public void setMessage(int resource) {
        // The int is treated as a string resource id, not as text.
        tv_message.setText(resource);
        tv_message.setVisibility(View.VISIBLE);
        ll_divi_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (actionListener != null) {
            // 0 means the view is none of the three buttons, and then the listener is not called.
            int actionId = 0;
            switch (view.getId()) {
                case R.id.cartoon_dialog_tv_action1:
                    actionId = 1;
                    break;
                case R.id.cartoon_dialog_tv_action2:
                    actionId = 2;
                    break;
                case R.id.cartoon_dialog_tv_action3:
                    actionId = 3;
                    break;
            }
            if (actionId != 0) {
                actionListener.onActionSelected(actionId);
            }
        }
        // Runs whether or not a listener is set or a button matched.
        dismiss();
    }

    /**
     * Receives 1, 2 or 3 for the first, second or third action button.
     */
    public interface ActionListener {
        void onActionSelected(int actionId);
    }
}
