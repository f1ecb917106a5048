package org.velreren.android.plugin.debug.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The base of the plugin center's debug pages: a page names its layout, finds its views in
 * initView (its onCreateView calls it) and fills them in bindViewData once the view stands.
 */
public abstract class PluginCenterBaseDebugFragment extends Fragment implements View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void initView(View contentView);

    protected abstract void bindViewData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViewData();
    }
}
