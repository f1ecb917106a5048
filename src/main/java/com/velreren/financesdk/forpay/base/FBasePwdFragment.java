/*
 * Abstract base for a password-entry screen placed inside a state layout that switches between the
 * password pane and a loading view. onViewCreated finds the wrapper and PasswordLayout, wires the
 * back button and the input-complete callback, then calls the superclass. Subclasses receive the
 * entered code through onInputComplete. initStateLayout creates the state manager and loading
 * state on first use and shows loading; showContentView returns to a cleared password pane.
 * Dark-theme changes recolour the wrapper, the password layout, any loading dialog and the loading
 * state.
 */
package com.velreren.financesdk.forpay.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;
import com.iqiyi.finance.commonforpay.state.core.StateManager;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.state.inner.LoadingState;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.finance.commonforpay.viewbean.PasswordViewBean;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;
import com.velreren.financesdk.forpay.R;

public abstract class FBasePwdFragment extends PayBaseFragment {

    private StateWrapperLayout stateWrapper;
    /**
     * Created together with stateLayoutManager in initStateLayout; null until then.
     */
    private LoadingState innerState;

    protected StateManager stateLayoutManager;
    protected PasswordLayout passwordLayout;

    @Override
    protected void onDarkThemeChanged(boolean isDark) {
        super.onDarkThemeChanged(isDark);
        stateWrapper.setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        passwordLayout.setBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.f_bg_top_corner_dialog));
        FDarkThemeAdapter.adaptPasswordLayout(getContext(), passwordLayout);
        // Dialog buttons are restyled by layout: a single button gets the plain white drawable,
        // while two buttons get the rb and lb drawables plus a grey negative label. Any exception
        // here is swallowed, so the loading state below is still themed.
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
        // innerState stays null until initStateLayout has run.
        applyDarkTheme(innerState);
    }

    protected abstract void onInputComplete(String input);

    protected void onBackClick() {
        doback();
    }

    /**
     * The manager is created only once, while it is null, so later calls just show loading again.
     * The observer reapplies theme colours whenever the loading view is created, so a view built
     * after the last theme change still matches.
     */
    public void initStateLayout() {
        if (stateLayoutManager == null) {
            stateLayoutManager = new StateManager(getContext(), stateWrapper);
            innerState = new LoadingState();
            innerState.setViewLifecycleObserver(new ViewLifecycleObserver<FrameLayout>() {
                @Override
                public void onViewCreated(FrameLayout view) {
                    applyDarkTheme(innerState);
                }
            });
            // Read once at creation. Overriding getLoadingColor changes this initial colour, but
            // later theme passes use the default loading colour resource instead.
            innerState.setLoadingColor(getLoadingColor());
            stateLayoutManager.addState(innerState);
        }
        if (innerState != null && stateLayoutManager != null) {
            stateLayoutManager.showState(innerState);
        }
    }

    protected void clearInput() {
        if (passwordLayout != null) {
            passwordLayout.clearPassword();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.f_p_pwd_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        // Fields are bound before super.onViewCreated, so code run from the superclass call
        // already sees them set.
        stateWrapper = (StateWrapperLayout) findViewByIdSafe(R.id.root_container);
        passwordLayout = (PasswordLayout) findViewByIdSafe(R.id.pwdLayout);
        passwordLayout.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        passwordLayout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String input, CodeInputLayout layout) {
                // Qualified because the anonymous listener declares a method with the same name,
                // which would otherwise hide this one.
                FBasePwdFragment.this.onInputComplete(input);
            }
        });
        super.onViewCreated(view, bundle);
    }

    @ColorInt
    protected int getLoadingColor() {
        return FDarkThemeAdapter.getColor(getContext(), R.color.f_color_default_loading_color);
    }

    /**
     * Does nothing before initStateLayout. Otherwise it clears the typed code first, so the pane
     * reappears empty.
     */
    public void showContentView() {
        if (stateLayoutManager != null) {
            passwordLayout.clearPassword();
            stateLayoutManager.showContent();
        }
    }

    /**
     * Valid only after onViewCreated has assigned passwordLayout.
     */
    public ImageView getTopLeftImage() {
        return passwordLayout.getTopLeftImg();
    }

    public TextView getTopRightText() {
        return passwordLayout.getTopRightTv();
    }

    private void applyDarkTheme(LoadingState state) {
        FDarkThemeAdapter.adaptLoadingState(getContext(), state, R.color.f_color_default_loading_color);
    }

    /**
     * Ignored until the view has been created.
     */
    protected void setPasswordData(PasswordViewBean data) {
        if (passwordLayout != null) {
            passwordLayout.setPasswordData(data);
        }
    }
}
