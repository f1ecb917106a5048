/*
 * Shows the open-screen ad as a full-screen dialog by hosting an OpenAdvertisementFragment that is
 * never added through a fragment manager. The dialog creates that fragment, calls each of its
 * lifecycle methods by hand right after its own super call, and puts the fragment's view inside
 * its own container. The fragment reports back through OpenADCallback: a shown ad records the
 * hot-ad time, and a skip or a close dismisses the dialog. setBackgroundResId and the disable*Anim
 * overrides return this, so a caller can chain these settings.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.ad.IACGOpenADView;
import com.iqiyi.commonwidget.dialog.AcgDialogFullscreen;

public class OpenADHotDialogFragment extends AcgDialogFullscreen implements IACGOpenADView.OpenADCallback{
    private OpenAdvertisementFragment adFragment;
    /**
     * -1 means no background; any other value is used as the resource id of a full-size view drawn
     * behind the ad.
     */
    private int backgroundResId = -1;

    /**
     * The callback is set here and again in onDialogInit, so the inner fragment can reach the
     * dialog from the moment the fragment exists.
     */
    public OpenADHotDialogFragment() {
        adFragment = new OpenAdvertisementFragment();
        adFragment.setOnOpenADCallback(this);
    }

    @Override
    public void onAdShow2() {
        // Stores the hot-ad show time, which OpenADPresenter.isShowAllowedNow later checks against
        // a two-hour interval.
        adFragment.updateHotAdTime();
    }

    public OpenADHotDialogFragment setBackgroundResId(int id) {
        backgroundResId = id;
        return this;
    }

    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup rootView, @Nullable Bundle bundle) {
        super.initView(layoutInflater, rootView, bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adFragment.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adFragment.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup dialogContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if(null == dialogContainer) {
            return null;
        }
        // The background view is added before the ad view, so it is drawn underneath it.
        if(backgroundResId != -1) {
            View backgroundView = new View(getContext());
            FrameLayout.LayoutParams backgroundLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            backgroundView.setBackgroundResource(backgroundResId);
            dialogContainer.addView(backgroundView, backgroundLayoutParams);
        }
        // The inner view is inflated against the dialog's container argument but added to
        // dialogContainer. onViewCreated then receives dialogContainer, so the inner fragment's
        // findViewById still finds its own views among its descendants.
        dialogContainer.addView(adFragment.onCreateView(inflater, container, savedInstanceState));
        return dialogContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The inner onDestroy releases its presenter, clears its callback and cancels the
        // countdown, so no close call reaches this dialog after that.
        adFragment.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adFragment.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        adFragment.onDetach();
    }

    @Override
    public void onDialogInit() {
        super.onDialogInit();
        adFragment.setOnOpenADCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adFragment.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        adFragment.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adFragment.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAdSkip2() {
        // A tap on the ad dismisses the dialog here. The inner fragment follows the ad's click
        // route only after this call returns.
        closeDialog(true);
    }

    @Override
    public void onAdClose() {
        closeDialog(true);
    }

    @Override
    public OpenADHotDialogFragment disableEnterAnim(boolean disable) {
        super.disableEnterAnim(disable);
        return this;
    }

    @Override
    public OpenADHotDialogFragment disableExitAnim(boolean disable) {
        super.disableExitAnim(disable);
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        adFragment.onAttach(activity);
    }
}
