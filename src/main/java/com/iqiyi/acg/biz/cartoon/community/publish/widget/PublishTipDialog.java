/*
 * Dialog fragment that shows the first-publish tip layout, wires its close icon through initClose,
 * and overrides initParamsTop to place the window higher than the base position.
 */
package com.iqiyi.acg.biz.cartoon.community.publish.widget;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class PublishTipDialog extends BaseCustomizeDialogFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // any container.
        View view = inflater.inflate(R.layout.dialogfragment_first_publish_tip, null);
        initClose(view.findViewById(R.id.icon_close));
        return view;
    }

    @Override
    protected void initParamsTop() {
        // Shift the dialog up by half the status bar height
        int dy = ScreenUtils.getStatusBarHeight(getActivity()) / 2;
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Integer division: a 75 px status bar gives dy 37, so y drops by 37; setAttributes is
        // then required to apply it.
        params.y -= dy;
        mWindow.setAttributes(params);
    }
}
