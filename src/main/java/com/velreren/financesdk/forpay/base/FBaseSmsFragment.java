/*
 * Abstract base for an SMS-code screen placed inside a state layout that switches between the
 * code-entry pane and a loading view. onCreateView inflates the layout and finds the wrapper and
 * SmsLayout. onViewCreated wires the back, code-complete and resend callbacks to the abstract
 * hooks and builds the state manager with one loading state. initStateLayout then shows loading,
 * showBottomButton fills that state's action area, and showContentView returns to an emptied code
 * pane. Dark-theme changes recolour the wrapper, the SMS layout, any loading dialog and the
 * loading state.
 */
package com.velreren.financesdk.forpay.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;
import com.iqiyi.finance.commonforpay.state.core.StateManager;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.state.inner.LoadingState;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.finance.commonforpay.viewbean.SmsViewBean;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.velreren.financesdk.forpay.R;

public abstract class FBaseSmsFragment extends PayBaseFragment {

    private StateWrapperLayout stateWrapper;

    protected SmsLayout smsLayout;
    protected StateManager stateLayoutManager;
    /**
     * Built in onViewCreated and null before that; subclasses may read it directly.
     */
    protected LoadingState innerState;

    @ColorInt
    protected int getLoadingColor() {
        return FDarkThemeAdapter.getColor(getContext(), R.color.f_color_default_loading_color);
    }

    @Override
    protected void onDarkThemeChanged(boolean isDark) {
        super.onDarkThemeChanged(isDark);
        stateWrapper.setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        smsLayout.setBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.f_bg_top_corner_dialog));
        FDarkThemeAdapter.adaptSmsLayout(getContext(), smsLayout, R.color.f_color_sms_resend);
        // A single button gets the plain white drawable; two buttons get the rb and lb drawables
        // and a grey negative label. Exceptions are swallowed, so the loading state is still
        // themed.
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isSingleButton()) {
                    loadingDialog.setPositiveBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                    loadingDialog.setPositiveTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
                } else {
                    loadingDialog.setPositiveTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
                    loadingDialog.setPositiveBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                    loadingDialog.setNegativeTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.f_hint_color_grey));
                    loadingDialog.setNegativeBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception ex) {}
        }
        // innerState is null until onViewCreated has built it.
        applyDarkTheme(innerState);
    }

    protected abstract void onSmsInput(String input);

    protected abstract void onResend();

    protected void onBackClick() {
        doback();
    }

    /**
     * Only switches to the already built loading state; before onViewCreated it does nothing.
     */
    public void initStateLayout() {
        if (innerState != null && stateLayoutManager != null) {
            stateLayoutManager.showState(innerState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.f_p_sms_layout, container, false);
        // Looked up here rather than in onViewCreated, so both exist before the superclass
        // onViewCreated runs.
        stateWrapper = view.findViewById(R.id.root_container);
        smsLayout = view.findViewById(R.id.smsLayout);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        smsLayout.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        smsLayout.setOnSmsChangeListener(new SmsLayout.SmsChangeListener() {
            @Override
            public void onInputComplete(String input, CodeInputLayout layout) {
                onSmsInput(input);
            }

            @Override
            public void onResendClick() {
                onResend();
            }
        });
        // Rebuilt each time onViewCreated runs, so a recreated view gets a fresh manager tied to
        // the new wrapper.
        stateLayoutManager = new StateManager(getContext(), stateWrapper);
        innerState = new LoadingState();
        // Read once; later theme passes use the default loading colour resource rather than
        // getLoadingColor.
        innerState.setLoadingColor(getLoadingColor());
        // Reapplies theme colours whenever the loading view is created, so a view built later
        // still matches the current theme.
        innerState.setViewLifecycleObserver(new ViewLifecycleObserver<FrameLayout>() {
            @Override
            public void onViewCreated(FrameLayout view) {
                applyDarkTheme(innerState);
            }
        });
        stateLayoutManager.addState(innerState);
    }

    public void showContentView() {
        if (stateLayoutManager != null) {
            // Clears the entered code before showing content, so the pane reappears empty.
            smsLayout.clearCode();
            stateLayoutManager.showContent();
        }
    }

    /**
     * Only stores title, description, footer and click action on the loading state; nothing
     * changes on screen until that state is shown. Calls made before onViewCreated are dropped.
     */
    public void showBottomButton(String title, String desc, String footer, View.OnClickListener action) {
        if (innerState != null && stateLayoutManager != null) {
            innerState.setActionInfo(title, desc, footer, action);
        }
    }

    private void applyDarkTheme(LoadingState state) {
        FDarkThemeAdapter.adaptLoadingState(getContext(), state, R.color.f_color_default_loading_color);
    }

    /**
     * Ignored until onCreateView has found the SmsLayout.
     */
    protected void setSmsData(SmsViewBean data) {
        if (smsLayout != null) {
            smsLayout.setSmsData(data);
        }
    }
}
