package com.velreren.financesdk.forpay.base;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;

/**
 * The wallet pages' base: each page colours itself for the light or dark theme in applyTheme,
 * called whenever the theme is (re)applied.
 */
public class WalletBaseFragment extends PayBaseFragment {

    @Override
    protected void onDarkThemeChanged(boolean darkTheme) {
        super.onDarkThemeChanged(darkTheme);
        applyTheme(darkTheme);
    }

    protected void applyTheme(boolean darkTheme) {
    }

    /** The title bar (and its title text) in the theme's colours. */
    protected void applyTitleTheme(boolean darkTheme, View titleLayout) {
        if (titleLayout == null || getContext() == null) {
            return;
        }
        titleLayout.setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        TextView title = titleLayout.findViewById(R.id.phoneTitle);
        if (title != null) {
            title.setTextColor(darkTheme ? ContextCompat.getColor(getContext(), R.color.white)
                    : ContextCompat.getColor(getContext(), R.color.p_color_333E53));
        }
    }
}
