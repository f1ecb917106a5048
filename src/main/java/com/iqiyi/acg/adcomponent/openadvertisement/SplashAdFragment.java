/*
 * Inflates the splash ad layout and keeps a reference to its ad container once the view exists, so
 * callers can reach that container through getAdContainer.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

public class SplashAdFragment extends AcgBaseCompatFragment {

    /**
     * Returns null until onViewCreated has run. Nothing clears the field afterwards, so it still
     * holds the old container after the view is destroyed.
     */
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    private ViewGroup adContainer;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_splash_ad_view, container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.splash_ad_container);
    }
}
